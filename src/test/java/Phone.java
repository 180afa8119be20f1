import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in MicroEmulator as the phone does, presses its keys and waits on its state.
 */
final class Phone {

	static Hanuman start() {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "Hanuman"});
		Hanuman h = (Hanuman) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> current(h) == h.splash && h.splash.loaded);
		return h;
	}

	/** Starts, answers the sound prompt and skips to the menu once the logo is over. */
	static Hanuman menu(boolean sound) {
		Hanuman h = start();
		key(h, sound ? -6 : -7);
		waitFor(() -> h.splash.introTicks >= 50);
		key(h, -5);
		waitFor(() -> current(h) == h.menu);
		return h;
	}

	/** Starts with sound on and opens the Info submenu. */
	static Hanuman submenu() {
		Hanuman h = menu(true);
		key(h, -2);
		key(h, -2);
		key(h, -5);
		waitFor(() -> h.menuMode == 2);
		return h;
	}

	/** From the main menu opens the story screen and waits until verse 1 is shown whole. */
	static GameScreen story(Hanuman h) {
		key(h, -5);
		GameScreen g = h.gameScreen;
		waitFor(() -> current(h) == g);
		waitFor(() -> shown(h));
		return g;
	}

	static boolean shown(Hanuman h) {
		return h.gameScreen.textReady && h.gameScreen.listIndex == h.textScreen.lineCount;
	}

	static void key(Hanuman h, int code) {
		MIDletBridge.getMIDletAccess(h).getDisplayAccess().keyPressed(code);
	}

	static void release(Hanuman h, int code) {
		MIDletBridge.getMIDletAccess(h).getDisplayAccess().keyReleased(code);
	}

	static Displayable current(Hanuman h) {
		return Display.getDisplay(h).getCurrent();
	}

	static boolean playing(Hanuman h, int sound) {
		Player p = h.player;
		return p != null && h.sound == sound && p.getState() == Player.STARTED;
	}

	/** Counts the pixels of one colour in a rectangle of a painted screen. */
	static int count(Image screen, int x, int y, int w, int hgt, int rgb) {
		int[] pixels = new int[w * hgt];
		screen.getRGB(pixels, 0, w, x, y, w, hgt);
		int n = 0;
		for (int p : pixels) {
			if ((p & 0xffffff) == rgb) n++;
		}
		return n;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
