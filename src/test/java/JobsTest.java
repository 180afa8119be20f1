/*
 * Each test starts the real MIDlet afresh through Phone, presses the phone's key codes (-1 up, -2
 * down, -5 middle, -6 left soft key, -7 right soft key) and polls the MIDlet's fields with
 * Phone.waitFor until the expected state comes, failing after 90 seconds. Screens are checked by
 * painting them into a 240 by 320 image, the emulated device's size, and counting the pixels of
 * one colour in a rectangle.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job of the MIDlet, run in MicroEmulator from the start as the phone runs it.
 */
public class JobsTest {

	/**
	 * A row's box holds 100 × 30 = 3000 pixels, so a count above 1500 means more than half the row
	 * carries this colour.
	 */
	static final int SELECTED = 0xe0a020;	// a highlighted menu row's placeholder colour

	static Image paint(MenuCanvas menu) {
		Image screen = Image.createImage(240, 320);
		menu.paint(screen.getGraphics());
		return screen;
	}

	/** Highlighted pixels in menu row n (rows of 30 px from y 110, 40 px apart). */
	static int highlighted(Hanuman h, int row, int rgb) {
		// Row 3, for example, is counted at x 70 to 169 and y 230 to 259.
		return Phone.count(paint(h.menu), 70, 110 + row * 40, 100, 30, rgb);
	}

	@Test
	public void startAsksForSoundOverScrollingTiles() {
		// Before the sound prompt is answered the splash stays in state 0 with no music, while its
		// tiles keep moving.
		Hanuman h = Phone.start();
		assertEquals(0, h.splash.state);
		Phone.waitFor(() -> h.leftSoftKeyImage != null && h.rightSoftKeyImage != null);
		byte offset = h.splash.tileOffset;
		Phone.waitFor(() -> h.splash.tileOffset != offset);
		assertNull(h.player);
	}

	@Test
	public void soundOnPlaysMusicThenLogoAndFrontLeadToTheMenu() {
		Hanuman h = Phone.start();
		// The left soft key answers the prompt with sound on, which starts the menu's music, sound
		// 2.
		Phone.key(h, -6);
		Phone.waitFor(() -> Phone.playing(h, 2));
		assertFalse(Hanuman.muted);
		Phone.waitFor(() -> h.splash.animating);
		assertEquals(50, h.splash.introTicks);
		Phone.waitFor(() -> Phone.current(h) == h.menu);
		// With no key pressed the front runs all 40 flash ticks; a key press cuts it short, as
		// RulesTest checks.
		assertEquals(40, h.splash.flashTicks);
	}

	@Test
	public void menuSelectionMovesAndWraps() {
		Hanuman h = Phone.menu(true);
		assertTrue(highlighted(h, 0, SELECTED) > 1500);
		// Up from row 0 wraps to row 3 and down from row 3 wraps to row 0; keys 8 and 2 move down
		// and up like the arrows.
		Phone.key(h, -1);
		Phone.waitFor(() -> h.menu.menuIndex == 3);
		assertTrue(highlighted(h, 3, SELECTED) > 1500);
		assertEquals(0, highlighted(h, 0, SELECTED));
		Phone.key(h, -2);
		Phone.waitFor(() -> h.menu.menuIndex == 0);
		Phone.key(h, Canvas.KEY_NUM8);
		Phone.waitFor(() -> h.menu.menuIndex == 1);
		Phone.key(h, Canvas.KEY_NUM2);
		Phone.waitFor(() -> h.menu.menuIndex == 0);
	}

	@Test
	public void chalisaFlowersLampAndScrollLeadToVerseOne() {
		Hanuman h = Phone.menu(true);
		// Selecting row 0 resets the game screen and enters it at verse 1 in auto mode.
		Phone.key(h, -5);
		GameScreen g = h.gameScreen;
		Phone.waitFor(() -> Phone.current(h) == g);
		assertTrue(g.autoMode);
		assertEquals(1, g.chopLevel);
		Phone.waitFor(() -> !g.flowersFlying);
		assertEquals(42, g.redLeftX);
		Phone.waitFor(() -> !g.introPhase);
		assertEquals(5, g.loopCount);
		Phone.waitFor(() -> g.textReady);
		assertEquals(45, g.padCount);
		// Verse 1 is revealed line by line, so when its text is first ready fewer lines are shown
		// than it has.
		assertTrue(g.listIndex < h.textScreen.lineCount);
		Phone.waitFor(() -> Phone.shown(h));
		assertEquals(4, h.textScreen.lineCount);
		assertEquals("Verse 1, line 1", h.textScreen.lines[0].trim());
		assertEquals("Verse 1, line 4", h.textScreen.lines[3].trim());
	}

	@Test
	public void versesPageDownAndUpWithArrowsShowingTheWay() {
		Hanuman h = Phone.menu(true);
		GameScreen g = Phone.story(h);
		Image screen = Image.createImage(240, 320);
		g.paint(screen.getGraphics());
		// The up-arrow box is empty on verse 1, while the down-arrow box is 14 × 14 = 196 pixels
		// of that colour; from verse 2 on the up arrow appears too.
		assertEquals(0, Phone.count(screen, 222, 222, 14, 14, 0xe0e0e0));
		assertEquals(196, Phone.count(screen, 222, 270, 14, 14, 0xe0e0e0));
		Phone.key(h, -2);
		Phone.waitFor(() -> g.chopLevel == 2 && Phone.shown(h));
		assertEquals("Verse 2, line 1", h.textScreen.lines[0].trim());
		g.paint(screen.getGraphics());
		assertEquals(196, Phone.count(screen, 222, 222, 14, 14, 0xe0e0e0));
		Phone.key(h, Canvas.KEY_NUM8);
		Phone.waitFor(() -> g.chopLevel == 3 && Phone.shown(h));
		// Verse 3 has only two lines, so the line count follows the verse shown.
		assertEquals(2, h.textScreen.lineCount);
		assertEquals("Verse 3, line 2", h.textScreen.lines[1].trim());
		Phone.key(h, Canvas.KEY_NUM2);
		Phone.waitFor(() -> g.chopLevel == 2 && Phone.shown(h));
		Phone.key(h, -1);
		Phone.waitFor(() -> g.chopLevel == 1 && Phone.shown(h));
		assertEquals("Verse 1, line 1", h.textScreen.lines[0].trim());
	}

	@Test
	public void manualScrollsTheWholeTextAndAutoShowsTheVerseReached() {
		Hanuman h = Phone.menu(true);
		GameScreen g = Phone.story(h);
		Phone.key(h, -2);
		Phone.waitFor(() -> g.chopLevel == 2 && Phone.shown(h));
		// The middle key switches from auto to manual, which scrolls the whole text; the verse
		// number follows the line at the top, and the left soft key returns to auto at the verse
		// reached.
		Phone.key(h, -5);
		Phone.waitFor(() -> g.manualMode && h.textScreen.lastLine > 0 && h.textScreen.firstLine > 0);
		assertFalse(g.autoMode);
		assertEquals("Verse 2, line 1", h.textScreen.lines[h.textScreen.firstLine].trim());
		Phone.waitFor(() -> g.chopLevel == 3);
		assertEquals("Verse 3, line 1", h.textScreen.lines[h.textScreen.firstLine].trim());
		Phone.key(h, -6);
		Phone.waitFor(() -> g.autoMode && Phone.shown(h));
		assertEquals("Verse 3, line 1", h.textScreen.lines[0].trim());
	}

	@Test
	public void rightSoftKeyLeavesTheStoryForTheMainMenu() {
		Hanuman h = Phone.menu(true);
		Phone.key(h, -5);
		Phone.waitFor(() -> Phone.current(h) == h.gameScreen);
		// The right soft key pauses the story and goes back to the main menu, not the submenu.
		Phone.key(h, -7);
		Phone.waitFor(() -> Phone.current(h) == h.menu && h.gameScreen.paused);
		assertEquals(1, h.menuMode);
	}

	@Test
	public void soundRowTurnsMusicOffAndOn() {
		Hanuman h = Phone.menu(true);
		Phone.waitFor(() -> Phone.playing(h, 2));
		Phone.key(h, -2);
		Phone.waitFor(() -> h.menu.menuIndex == 1);
		Phone.key(h, -5);
		Phone.waitFor(() -> Hanuman.muted && h.player == null);
		// While muted the sound row is drawn in a different colour from the highlight; unmuting
		// restores the highlight and restarts sound 2.
		assertTrue(highlighted(h, 1, 0xa08040) > 1500);
		Phone.key(h, -5);
		Phone.waitFor(() -> !Hanuman.muted && Phone.playing(h, 2));
		assertTrue(highlighted(h, 1, SELECTED) > 1500);
	}

	@Test
	public void infoOpensTheSubmenuWhoseRowsWrapAndBackReturns() {
		Hanuman h = Phone.menu(true);
		// Two downs reach row 2, Info; in the submenu the right soft key reads Back, and Back
		// returns to the main menu with row 2 still selected.
		Phone.key(h, -2);
		Phone.key(h, -2);
		Phone.key(h, -5);
		Phone.waitFor(() -> h.menuMode == 2);
		assertTrue(highlighted(h, 0, SELECTED) > 1500);
		assertEquals("Back", h.menu.rightCommand.getLabel());
		Phone.key(h, -1);
		Phone.waitFor(() -> h.menu.subIndex == 1);
		assertTrue(highlighted(h, 1, SELECTED) > 1500);
		Phone.key(h, -2);
		Phone.waitFor(() -> h.menu.subIndex == 0);
		Phone.key(h, -7);
		Phone.waitFor(() -> h.menuMode == 1);
		assertEquals("Exit", h.menu.rightCommand.getLabel());
		assertEquals(2, h.menu.menuIndex);
	}

	@Test
	public void aboutUsShowsItsImageAndGoesBack() {
		Hanuman h = Phone.submenu();
		Phone.key(h, -5);
		Phone.waitFor(() -> Phone.current(h) == h.textScreen && h.textScreen.aboutImage != null);
		assertTrue(Hanuman.aboutMode);
		assertEquals("About Us", h.textScreen.title);
		Image screen = Image.createImage(240, 320);
		h.textScreen.paint(screen.getGraphics());
		// The About Us image fills all 180 × 180 pixels of its box at 30, 58.
		assertEquals(180 * 180, Phone.count(screen, 30, 58, 180, 180, 0x806040));
		// Back from the text screen clears aboutMode and shows the menu, leaving menuMode at 2 so
		// the submenu is still open.
		Phone.key(h, -6);
		Phone.waitFor(() -> Phone.current(h) == h.menu);
		assertFalse(Hanuman.aboutMode);
		assertEquals(2, h.menuMode);
	}

	@Test
	public void descriptionScrollsFasterWhileDownIsHeldAndReturnsAtItsEnd() {
		Hanuman h = Phone.submenu();
		Phone.key(h, -2);
		Phone.key(h, -5);
		TextScreen t = h.textScreen;
		Phone.waitFor(() -> Phone.current(h) == t);
		assertEquals("Description", t.title);
		assertFalse(t.inlineMode);
		assertEquals("Description, line 1", t.lines[0].trim());
		Phone.key(h, -2);
		// Holding down raises the scroll speed to 5; once the text has scrolled past its last line
		// the screen returns to the submenu by itself.
		Phone.waitFor(() -> t.scrollSpeed == 5);
		Phone.waitFor(() -> t.firstLine > 0);
		Phone.waitFor(() -> Phone.current(h) == h.menu);
		assertTrue(t.firstLine > t.lastLine);
		assertEquals(2, h.menuMode);
		// The held key is released so it does not stay down in the emulator.
		Phone.release(h, -2);
	}

	@Test
	public void exitEndsTheMidlet() {
		Hanuman h = Phone.menu(true);
		// Up wraps to row 3, Exit; destroyApp stops and drops the player before the MIDlet ends.
		Phone.key(h, -1);
		Phone.waitFor(() -> h.menu.menuIndex == 3);
		Phone.key(h, -5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != h);
		assertNull(h.player);
	}

	@Test
	public void storyPlaysSoundOneAndMenuSoundTwoWhileImagesFollowTheScreen() {
		Hanuman h = Phone.menu(true);
		Phone.waitFor(() -> Phone.playing(h, 2));
		Phone.key(h, -5);
		// The story switches the music to sound 1 and loads its background, and returning to the
		// menu switches back to sound 2 and drops the background.
		Phone.waitFor(() -> Phone.playing(h, 1) && h.gameScreen.background != null);
		Phone.key(h, -7);
		Phone.waitFor(() -> Phone.current(h) == h.menu && Phone.playing(h, 2));
		Phone.waitFor(() -> h.gameScreen.background == null);
	}
}
