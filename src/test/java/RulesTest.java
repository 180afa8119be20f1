/*
 * These tests call the screens' and the MIDlet's methods directly from the test thread on a
 * started MIDlet, setting fields by hand to reach bounds and edge cases that key presses alone
 * reach slowly.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the jobs rest on: wrapping and scrolling text, the verse bounds and counters,
 * the texts file, the sound prompt and the one music player.
 */
public class RulesTest {

	@Test
	public void wrapTextBreaksAtNewlinesAndWordsAndGrowsItsLines() {
		TextScreen t = Phone.start().textScreen;
		// The newline forces a break; the joined check below shows each word keeps the one space
		// that follows it.
		t.wrapText("one two\nthree", true);
		assertFalse(t.inlineMode);
		assertEquals(2, t.lineCount);
		assertEquals("one two", t.lines[0]);
		assertEquals("three", t.lines[1].trim());

		String words = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi";
		t.wrapText(words, true);
		int fullScreen = t.lineCount;
		assertTrue(fullScreen >= 3);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < t.lineCount; i++) {
			joined.append(t.lines[i]);
		}
		assertEquals(words + " ", joined.toString());
		// Wrapping with false sets inlineMode and gives fewer lines than the full-screen wrap of
		// the same words.
		t.wrapText(words, false);
		assertTrue(t.inlineMode);
		assertTrue(t.lineCount < fullScreen);

		// Twelve lines must all be kept, so the lines array has to grow past its first size.
		t.wrapText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12", true);
		assertEquals(12, t.lineCount);
		assertEquals("12", t.lines[11].trim());
	}

	@Test
	public void upStepsBackOneLineButNotPastTheFirst() {
		TextScreen t = Phone.start().textScreen;
		// Up takes one line off firstLine but stops at 0.
		t.firstLine = 1;
		t.keyPressed(-1);
		assertEquals(0, t.firstLine);
		t.keyPressed(-1);
		assertEquals(0, t.firstLine);
	}

	@Test
	public void manualScrollCountsFiveLinesForVersesOneAndTwoThenThreeUpTo44() {
		Hanuman h = Phone.start();
		TextScreen t = h.textScreen;
		GameScreen g = h.gameScreen;
		t.reset();
		t.wrapText(g.help.getText("Auto1"), false);
		g.textReady = true;
		g.chopLevel = 1;
		for (int line = 1; line <= 16; line++) {
			while (t.firstLine < line) t.advance();
			assertEquals(line < 5 ? 1 : line < 10 ? 2 : 3 + (line - 10) / 3, g.chopLevel);
		}
		g.chopLevel = 44;
		while (t.firstLine < 22) t.advance();
		assertEquals(44, g.chopLevel);
	}

	@Test
	public void versesStayWithinOneAnd44AndWaitForTheVerseOnScreen() {
		Hanuman h = Phone.start();
		GameScreen g = h.gameScreen;
		// These fields are set by hand to act as if a verse were fully shown in auto mode.
		g.introPhase = false;
		g.autoMode = true;
		g.textReady = true;
		g.chopLevel = 43;
		g.keyPressed(-2);
		assertEquals(44, g.chopLevel);
		assertEquals(1, h.textScreen.lineCount);
		assertEquals("Verse 44, line 1", h.textScreen.lines[0].trim());
		g.textReady = true;
		g.keyPressed(-2);
		assertEquals(44, g.chopLevel);
		g.chopLevel = 1;
		g.keyPressed(-1);
		assertEquals(1, g.chopLevel);
		g.chopLevel = 5;
		// While textReady is false, down does not change the verse.
		g.textReady = false;
		g.keyPressed(-2);
		assertEquals(5, g.chopLevel);
	}

	@Test
	public void manualStartsAtTheFirstLineOfTheVerseShown() {
		Hanuman h = Phone.start();
		GameScreen g = h.gameScreen;
		TextScreen t = h.textScreen;
		g.autoMode = true;
		g.chopLevel = 1;
		// In auto mode the middle key enters manual mode at the first line of the verse shown, and
		// pressing it again returns to auto.
		g.keyPressed(-5);
		assertTrue(g.manualMode);
		assertEquals(0, t.firstLine);
		assertEquals("Verse 1, line 1", t.lines[0].trim());
		g.keyPressed(-5);
		assertTrue(g.autoMode);
		g.chopLevel = 44;
		g.keyPressed(-6);
		assertEquals("Verse 44, line 1", t.lines[t.firstLine].trim());
		g.autoMode = false;
		g.manualMode = false;
		// With neither mode on, the middle key switches neither mode on.
		g.keyPressed(-5);
		assertFalse(g.autoMode || g.manualMode);
	}

	@Test
	public void helpTextReadsEachKeyUpToTheLast() {
		HelpText help = new HelpText("/help.txt");
		// Lines inside an entry keep their newlines, and trimming removes the blank line before
		// the next key.
		assertEquals("Verse 1, line 1\nVerse 1, line 2\nVerse 1, line 3\nVerse 1, line 4", help.getText("Chop1"));
		for (int n = 1; n <= 44; n++) {
			assertTrue(help.getText("Chop" + n).startsWith("Verse " + n + ", line 1"));
		}
		String last = help.getText("Description");
		assertTrue(last.startsWith("Description, line 1\n"));
		// The last entry has no following bracket line, so it runs to the end of the file.
		assertTrue(last.endsWith("Description, line 24"));
		assertNull(help.getText("Chop45"));
	}

	@Test
	public void onePlayerAtATimeAndNoneWhileMuted() {
		Hanuman h = Phone.start();
		// muted is static, so it is set here rather than taken from whatever state came before.
		Hanuman.muted = false;
		h.playSound(2);
		Player two = h.player;
		assertTrue(Phone.playing(h, 2));
		// Playing the sound already started keeps the same player, and switching to sound 1 closes
		// the player of sound 2.
		h.playSound(2);
		assertSame(two, h.player);
		h.playSound(1);
		assertEquals(Player.CLOSED, two.getState());
		assertTrue(Phone.playing(h, 1));
		// Stopping a sound the player does not hold changes nothing.
		h.stopSound(2);
		assertTrue(Phone.playing(h, 1));
		h.stopSound(1);
		assertNull(h.player);
		h.loadSound(1);
		assertEquals(Player.REALIZED, h.player.getState());
		// loadSound does nothing while a player exists, so the sound stays 1.
		h.loadSound(2);
		assertEquals(1, h.sound);
		h.stopSound(1);
		Hanuman.muted = true;
		h.playSound(2);
		assertNull(h.player);
	}

	@Test
	public void soundOffMutesAndAKeySkipsToTheMenuOnlyAfterTheLogo() {
		Hanuman h = Phone.start();
		// With sound off, the middle key pressed before the logo ends is ignored; after the logo,
		// any key, here down, skips to the menu and cuts the flash short.
		Phone.key(h, -7);
		Phone.key(h, -5);
		Phone.waitFor(() -> h.splash.introTicks >= 50);
		assertTrue(Hanuman.muted);
		assertSame(h.splash, Phone.current(h));
		Phone.key(h, -2);
		Phone.waitFor(() -> Phone.current(h) == h.menu && h.menu.focusMiddle);
		assertTrue(h.splash.flashTicks < 40);
		assertNull(h.player);
	}

	@Test
	public void storyOpenedAfterALongerTextRevealsVerseOneFromItsFirstLine() {
		// The longer Description text is opened and closed first, so verse 1 must still be
		// revealed from its first line.
		Hanuman h = Phone.submenu();
		Phone.key(h, -2);
		Phone.key(h, -5);
		Phone.waitFor(() -> Phone.current(h) == h.textScreen);
		Phone.key(h, -5);
		Phone.waitFor(() -> Phone.current(h) == h.menu);
		Phone.key(h, -7);
		Phone.key(h, -1);
		Phone.key(h, -1);
		Phone.waitFor(() -> h.menuMode == 1 && h.menu.menuIndex == 0);
		Phone.key(h, -5);
		GameScreen g = h.gameScreen;
		Phone.waitFor(() -> g.textReady);
		assertTrue(g.listIndex <= h.textScreen.lineCount);
		Phone.waitFor(() -> Phone.shown(h));
		assertEquals(4, g.listIndex);
	}
}
