/*
 * Runs a full-screen intro on its own thread: a sound prompt over scrolling tiles, then a logo,
 * then a front image with a flickering chakra and a star hopping between three spots, then the
 * menu. showNotify loads the images, sets loaded and wakes the thread, and hideNotify drops most
 * of them so the thread blocks until the canvas is shown again. Every tick of about 60 ms, run
 * advances counters and flags and asks for a repaint, and paint reads those flags to choose what
 * to draw. keyPressed moves from the prompt to the intro and can skip to the menu once the logo
 * phase is over.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash / intro screen: sound prompt, logo, chakra spin, animated stars and scrolling tiles.
 */
final class SplashCanvas extends FullCanvas implements Runnable {

	private Hanuman game;

	/**
	 * run loops only while this field holds the running thread, so setting it to null stops the
	 * loop.
	 */
	Thread thread;

	/**
	 * 0 is the sound prompt and 1 the intro; only keyPressed moves it forward.
	 */
	byte state;
	/**
	 * Counts run ticks in state 1 up to 50, and the logo is drawn while it is below 50.
	 */
	byte introTicks;
	/**
	 * Counts animation ticks after the logo; at 40 animating goes false and the next paint opens
	 * the menu.
	 */
	byte flashTicks = 0;
	boolean loaded;

	Image logoImage;
	Image frontImage;
	Image[] tileImages = new Image[2];
	Image chakraImage;
	Image starImage;

	/**
	 * starAtFirst, starAtSecond and starAtThird pick the star's position, and exactly one of them
	 * is true at a time; starShown, starPhase and starMoving pick which frame is drawn there.
	 */
	boolean starShown = false;
	boolean starPhase = false;
	boolean starMoving = true;
	boolean starAtFirst = true;
	boolean starAtSecond = false;
	boolean starAtThird = false;
	boolean animating = false;

	/**
	 * Counts ticks at the current star position, and at 5 the star moves on, so 40 animation ticks
	 * give 8 moves.
	 */
	int stepCounter = 0;
	boolean spinFlag = true;
	/**
	 * Runs -1, 1, 3 up to 17 and then wraps back to -1, so the % 19 in drawTiles leaves it
	 * unchanged.
	 */
	byte tileOffset = -1;

	public SplashCanvas(Hanuman game) {
		this.game = game;
		state = 0; // sound prompt
		introTicks = 0;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	final public void startMusic() {
		if (!Hanuman.muted) {
			game.playSound(2);
		}
	}

	final public void stopMusic() {
		if (!Hanuman.muted) {
			game.stopSound(2);
		}
	}

	public final void showNotify() {
		try {
			// Music resumes only after the prompt has been answered.
			if (state > 0) {
				startMusic();
			}
			logoImage = Image.createImage("/logo.png");
			frontImage = Image.createImage("/front/front.png");
			chakraImage = Image.createImage("/front/chakra.png");
			starImage = Image.createImage("/menu/star.png");
			for (byte index = 0; index < 2; index++) {
				tileImages[index] = Image.createImage("/tile/" + (index + 1) + ".png");
			}
			loaded = true;
			// Wakes run if it is blocked in wait() because the images were not loaded.
			synchronized (this) {
				notify();
			}
		} catch (Exception ex) {
			System.out.println("catch front" + ex);
		}
	}

	public final void hideNotify() {
		stopMusic();
		logoImage = null;
		frontImage = null;
		for (byte index = 0; index < 2; index++) {
			tileImages[index] = null;
		}
		loaded = false;
		System.gc();
	}

	public final void run() {
		Thread current = Thread.currentThread();
		while (current == thread) {
			try {
				if (loaded) {
					if (!Hanuman.muted) {
						if (state > 0) game.playSound(2);
					}
					// Toggling this every tick makes paint alternate between the front image and
					// the chakra, which gives the flicker.
					if (spinFlag) spinFlag = false;
					else spinFlag = true;
					if (state == 1 && introTicks < 50) {
						introTicks++;
						if (introTicks == 50) animating = true;
					}

					if (animating && flashTicks < 40) {
						flashTicks++;
						if (flashTicks == 40) animating = false;

						if (!starShown && starMoving) {
							starShown = true;
							// These sleeps lengthen the tick on top of the 60 ms wait.
							Thread.sleep(50);
							starPhase = true;
						}
						if (starPhase) {
							Thread.sleep(50);
							starMoving = false;
						}
						if (stepCounter < 5) {
							stepCounter++;
							if (stepCounter == 5) {
								starPhase = false;
								if (starAtFirst) {
									starAtSecond = true;
									starAtFirst = false;
									starMoving = true;
									stepCounter = 0;
								} else if (starAtSecond) {
									starAtThird = true;
									starAtSecond = false;
									starMoving = true;
									stepCounter = 0;
								} else if (starAtThird) {
									starAtFirst = true;
									starAtThird = false;
									starMoving = true;
									stepCounter = 0;
								}
							}
						}
					}

					// Flushes the pending paint before queuing the next, so frames do not pile up.
					serviceRepaints();
					repaint();
					synchronized (this) {
						wait(60);
					}
				} else {
					synchronized (this) {
						// loaded is checked again under the lock, so a notify that came before
						// this point is not lost.
						if (!loaded) wait();
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	public final void paint(Graphics graphics) {
		game.prePaint();
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.setColor(0, 0, 0);
		try {
			switch (state) {
				case 0: // sound prompt
					drawTiles(graphics);

					graphics.drawString("Enable Sound ?", getWidth() / 2, getHeight() / 2 - 8, Graphics.HCENTER | Graphics.TOP);
					graphics.drawImage(game.leftSoftKeyImage, 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
					graphics.drawImage(game.rightSoftKeyImage, getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
					break;

				case 1: // intro animation
					if (introTicks < 50) {
						graphics.drawImage(logoImage, 0, 0, 0);
					}
					else {
						graphics.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						if (animating) {
							if (!spinFlag) graphics.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
							else graphics.drawImage(chakraImage, 71, 22, Graphics.TOP | Graphics.LEFT);

							if (starAtFirst) {
								if (starShown) {
									// The 34x33 clip shows one frame of the star strip, and
									// drawing it 34 px further left (16 - 34 = -18) shows the
									// second frame.
									graphics.setClip(16, 258, 34, 33);
									graphics.drawImage(starImage, 16, 258, 0);
									graphics.setClip(0, 0, 240, 320);
									if (starPhase) {
										graphics.setClip(16, 258, 34, 33);
										graphics.drawImage(starImage, -18, 258, 0);
										graphics.setClip(0, 0, 240, 320);
									}
								}
								if (!starMoving && starPhase) {
									// Clearing this lets run start the show sequence again after
									// the next position change sets starMoving.
									starShown = false;
									graphics.setClip(16, 258, 34, 33);
									graphics.drawImage(starImage, -18, 258, 0);
									graphics.setClip(0, 0, 240, 320);
								}
							} else if (starAtSecond) {
								if (starShown) {
									graphics.setClip(116, 274, 34, 33);
									graphics.drawImage(starImage, 116, 274, 0);
									graphics.setClip(0, 0, 240, 320);
									if (starPhase) {
										graphics.setClip(116, 274, 34, 33);
										graphics.drawImage(starImage, 82, 274, 0);
										graphics.setClip(0, 0, 240, 320);
									}
								}
								if (!starMoving && starPhase) {
									starShown = false;
									graphics.setClip(116, 274, 34, 33);
									graphics.drawImage(starImage, 82, 274, 0);
									graphics.setClip(0, 0, 240, 320);
								}
							} else if (starAtThird) {
								if (starShown) {
									graphics.setClip(200, 257, 34, 33);
									graphics.drawImage(starImage, 200, 257, 0);
									graphics.setClip(0, 0, 240, 320);
									if (starPhase) {
										graphics.setClip(200, 257, 34, 33);
										graphics.drawImage(starImage, 166, 257, 0);
										graphics.setClip(0, 0, 240, 320);
									}
								}
								if (!starMoving && starPhase) {
									starShown = false;
									graphics.setClip(200, 257, 34, 33);
									graphics.drawImage(starImage, 166, 257, 0);
									graphics.setClip(0, 0, 240, 320);
								}
							}
						} else {
							// Once the 40 animation ticks end, animating is false and the next
							// paint opens the menu and ends the thread.
							thread = null;
							game.showMenu();
						}
					}
					break;
			}
		} catch (Exception ex) {
		}
	}

	public final void drawTiles(Graphics graphics) {
		int x = 0;
		// Starts one row below the bottom edge and fills 19 rows upward, with 8 pairs of 19 px
		// tiles per row (304 px). The tile order swaps on each row to make a checkerboard.
		int y = getHeight() + 19;
		int spare = 0;
		for (int row = 18; row >= 0; row--) {
			for (int col = 0; col <= 7; col++) {
				if (row % 2 == 0) {
					// Subtracting the offset from both x and y scrolls the grid diagonally, 2 px
					// for each paint.
					graphics.drawImage(tileImages[0], x - tileOffset % 19, y - tileOffset % 19, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(tileImages[1], x - tileOffset % 19 + 19, y - tileOffset % 19, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(tileImages[1], x - tileOffset % 19, y - tileOffset % 19, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(tileImages[0], x - tileOffset % 19 + 19, y - tileOffset % 19, Graphics.TOP | Graphics.LEFT);
				}
				x += 38;
			}
			x = 0;
			y -= 19;
		}
		tileOffset += 2;
		if (tileOffset >= 19) tileOffset = -1;
	}

	public final void keyPressed(int keyCode) {
		if (state == 0) {
			switch (keyCode) {
				// The right soft key mutes, and the left one unmutes and starts the music at once;
				// both move to the intro.
				case KEY_SOFTKEY2: // sound off
					Hanuman.muted = true;
					state++;
					repaint();
					break;

				case KEY_SOFTKEY1: // sound on
					Hanuman.muted = false;
					game.playSound(2);
					state++;
					repaint();
					break;
			}
		}
		else {
			// Keys skip to the menu only after the 50 logo ticks have passed.
			if (introTicks >= 50) {
				thread = null;
				game.showMenu();
			}
		}
	}
}
