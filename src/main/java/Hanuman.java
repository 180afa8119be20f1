import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the screens, routes the menu's commands and plays the music.
 */
public final class Hanuman extends MIDlet implements CommandListener {

	static boolean muted;		// sound off
	static boolean aboutMode;	// the text screen shows About Us

	int menuMode = 1;			// 1 main menu, 2 Info submenu

	Display display;
	SplashCanvas splash;
	MenuCanvas menu;
	TextScreen textScreen;
	GameScreen gameScreen;

	Player player;				// the one player, null when none
	int sound;					// which sound the player holds

	short labelX;				// x of the next drawLabel
	short lineX;				// x of the next drawLine
	short textX;				// x of the next drawText

	Command leftCommand = new Command("Back", Command.BACK, 1);		// the text screen's OK, the submenu's right key
	Command selectCommand = new Command("Select", Command.OK, 1);	// the menu's left key
	Command exitCommand = new Command("Exit", Command.EXIT, 1);		// the main menu's right key

	Image leftSoftKeyImage;		// sound on, on the splash's prompt
	Image rightSoftKeyImage;	// sound off

	public final void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			splash = new SplashCanvas(this);
			menu = new MenuCanvas(this, this, "Menu");
			textScreen = new TextScreen("Info", this, this);
			textScreen.addCommand(leftCommand, 0);
			gameScreen = new GameScreen(this);
			display.setCurrent(splash);
		} else {
			display.setCurrent(display.getCurrent());
		}
	}

	public final void pauseApp() {
		stopSound(sound);
	}

	// Synchronized like the sound methods, so a sound a screen's thread is starting ends first and
	// is the one stopped; muted keeps those threads from starting another.
	public final synchronized void destroyApp(boolean unconditional) {
		muted = true;
		stopSound(sound);
	}

	public final void commandAction(Command c, Displayable d) {
		if (d == textScreen) {
			// Back from About Us or Description to the submenu.
			aboutMode = false;
			showMenu();
		} else if (c == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		} else if (c == leftCommand) {
			menuMode = 1;
			menu.repaint();
		} else if (menuMode == 1) {
			switch (menu.menuIndex) {
				case 0:
					gameScreen.reset();
					gameScreen.chopLevel = 1;
					gameScreen.autoMode = true;
					display.setCurrent(gameScreen);
					break;
				case 1:
					muted = !muted;
					if (muted) stopSound(sound);
					else playSound(2);
					menu.repaint();
					break;
				case 2:
					menuMode = 2;
					menu.repaint();
					break;
				case 3:
					destroyApp(true);
					notifyDestroyed();
					break;
			}
		} else if (menu.subIndex == 0) {
			aboutMode = true;
			textScreen.setTitle("About Us", false);
			display.setCurrent(textScreen);
		} else {
			aboutMode = false;
			textScreen.setTitle("Description", false);
			textScreen.reset();
			textScreen.wrapText(gameScreen.help.getText("Description"), true);
			display.setCurrent(textScreen);
		}
	}

	public final void showMenu() {
		display.setCurrent(menu);
	}

	public final void goBack() {
		showMenu();
	}

	/**
	 * Keeps the menu's soft keys in step with menuMode.
	 */
	public final void checkState() {
		menu.setSoftKey(selectCommand, 0);
		if (menuMode == 1) menu.setSoftKey(exitCommand, 1);
		else menu.setSoftKey(leftCommand, 1);
	}

	public final void prePaint() {
		if (leftSoftKeyImage == null) {
			try {
				leftSoftKeyImage = Image.createImage("/softkey_left.png");
				rightSoftKeyImage = Image.createImage("/softkey_right.png");
			} catch (Exception e) {
				System.out.println("catch soft keys" + e);
			}
		}
	}

	public final void drawLabel(Graphics g, String s, int x, int y, int style) {
		g.drawString(s, labelX, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawLine(Graphics g, String s, int x, int y, int style) {
		g.drawString(s, lineX, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawText(Graphics g, String s, int x, int y, int style) {
		g.drawString(s, textX, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Creates and realizes sound n's player when no player exists.
	 */
	public final synchronized void loadSound(int n) {
		if (player == null) {
			try {
				InputStream in = getClass().getResourceAsStream("/sound" + n + ".mid");
				player = Manager.createPlayer(in, "audio/midi");
				sound = n;
				player.realize();
			} catch (Exception e) {
				System.out.println("catch sound" + e);
			}
		}
	}

	/**
	 * Loops sound n, stopping the other one; nothing while muted or while n already plays.
	 */
	public final synchronized void playSound(int n) {
		if (muted || (player != null && sound == n && player.getState() == Player.STARTED)) {
			return;
		}
		if (sound != n) stopSound(sound);
		loadSound(n);
		try {
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			System.out.println("catch sound" + e);
		}
	}

	public final synchronized void stopSound(int n) {
		if (player != null && sound == n) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.close();
			player = null;
		}
	}
}
