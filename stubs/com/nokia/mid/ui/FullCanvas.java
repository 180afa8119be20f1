/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas that
 * takes the whole screen, with the key codes of the phone's arrow and soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_SOFTKEY3 = -5;	// middle
	public static final int KEY_SOFTKEY1 = -6;	// left
	public static final int KEY_SOFTKEY2 = -7;	// right

	protected FullCanvas() {
		// Full screen before the subclasses' field initialisers read getWidth() and getHeight().
		setFullScreenMode(true);
	}
}
