/*
 * Draws a full-screen image menu and animates a star around the highlighted row from a background
 * thread. The host's menuMode picks one of two menus. Mode 1 is a four-row menu (chalisa, sound,
 * info, exit) tracked by menuIndex; any other mode is a two-row menu (about us, description)
 * tracked by subIndex. keyPressed moves these indexes with wrap-around and passes soft-key presses
 * to the command listener. showNotify loads the images, sets running and wakes the thread, and
 * hideNotify clears running and blocks keys. run and paint share the star flags: run advances the
 * blink phase and cycles the focus spot, while paint draws the matching star and clears
 * starVisible.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Extends the Nokia FullCanvas so paint owns the whole screen, including the soft-key area.
 * Implements Runnable so this same object is the body of the animation thread it starts.
 */
public final class MenuCanvas extends FullCanvas implements Runnable {

    /**
     * Screen size is read once in the constructor and used for centring and layout. Clip resets
     * and many star coordinates use a fixed 240 by 320 screen instead.
     */
    int width;
    int height;
    /**
     * Number of entries in items. paint shows the 'No Data' text only when this is negative, and
     * clearItems resets it to 0.
     */
    int itemCount;
    /**
     * Starts at 20 and gets width % 50 added in the constructor; for example, a 240-pixel-wide
     * screen gives 20 + 40 = 60.
     */
    int spacing;
    CommandListener commandListener;     // the command listener associated with this display
    String title;
    /**
     * Set by showNotify and cleared by hideNotify. run animates only while this is true; otherwise
     * it blocks in wait() until showNotify notifies.
     */
    private boolean running;
    /**
     * Set by hideNotify and cleared by showNotify. While it is set, keyPressed returns at once, so
     * no key reaches the menu while the canvas is hidden.
     */
    private boolean inputBlocked;
    /**
     * The animation thread. run keeps looping only while the thread executing it is the one held
     * here.
     */
    private Thread thread;
    Font font;
    int anchor;              // the anchor used to align text
    /**
     * Fixed room for 20 entries; clearItems nulls slots starting from index itemCount and working
     * downward.
     */
    MenuItem[] items;
    /**
     * Soft-key commands, drawn as labels at the bottom corners and fired by KEY_SOFTKEY1 and
     * KEY_SOFTKEY2. When one is null, that key has no label and no action.
     */
    Command leftCommand;
    Command rightCommand;
    /**
     * Holds List.SELECT_COMMAND, although keyPressed passes List.SELECT_COMMAND directly for the
     * middle soft key.
     */
    Command selectCommand;
    /**
     * Owner object. It supplies menuMode, checkState, drawText together with its textX field, and
     * sound loading and playback.
     */
    Hanuman host;
    /**
     * All images stay null until showNotify loads them, and paint draws from them. hideNotify
     * drops only backgroundImage, and showNotify reloads everything on the next show.
     */
    Image backgroundImage;
    Image chalisaImage;
    Image chalisaSelected;
    Image optionsImage;
    Image infoImage;
    Image exitImage;
    Image infoSelected;
    Image exitSelected;
    Image soundOnImage;
    Image soundOffImage;
    Image soundOnSelected;
    Image soundOffSelected;
    Image selectorImage;
    Image starImage;
    Image bottomPanel;
    Image aboutUsImage;
    Image aboutUsSelected;
    Image descriptionImage;
    Image descriptionSelected;
    /**
     * Left x of each centred row, recomputed in paint. In both menus the selector arrow is placed
     * 25 pixels left of chalisaX.
     */
    int chalisaX = 0;
    int infoX = 0;
    int exitX = 0;
    int aboutX = 0;
    int descriptionX = 0;
    int soundX = 0;
    /**
     * Top of the first row. paint sets it to height / 2 - 50, which is 110 on a 320-pixel-high
     * screen.
     */
    int menuY = 0;
    /**
     * Animation flags shared by run and paint. starVisible draws the star image's left 34 columns
     * at the current spot, starBlink adds the next 34 columns, and idle marks the start of a blink
     * cycle, when run may show the star again.
     */
    boolean starVisible = false;
    boolean starBlink = false;
    boolean idle = true;
    /**
     * Only focusLeft is set at the start. Each focus move in run sets the next flag and clears the
     * current one, so the star goes left, middle, right, bottom and back to left, and paint draws
     * it at the spot of the set flag.
     */
    boolean focusLeft = true;
    boolean focusMiddle = false;
    boolean focusRight = false;
    boolean focusBottom = false;
    /**
     * Passes of run spent at the current focus spot. When it reaches 3, run moves focus on and
     * resets it to 0.
     */
    int tickCount = 0;
    /**
     * Highlighted row of the four-row menu, 0 to 3 with wrap-around. subIndex is the same for the
     * two-row menu and holds 0 or 1.
     */
    int menuIndex = 0;
    int subIndex = 0;

    /**
     * Builds the canvas and starts the animation thread straight away; the thread stays parked
     * until showNotify sets running. Any exception during setup is swallowed, leaving the fields
     * not yet reached at their defaults.
     */
    public MenuCanvas(Hanuman host, CommandListener listener, String title) {
        this.running = false;
        try {
            this.items = new MenuItem[20];
            this.spacing = 20;
            this.anchor = Graphics.TOP | Graphics.LEFT;
            this.itemCount = 0;
            this.width = getWidth();
            this.height = getHeight();
            this.host = host;
            this.commandListener = listener;
            this.title = title;
            this.selectCommand = List.SELECT_COMMAND;
            if (this.thread == null) {
                // The new thread finds running false and blocks in wait() until showNotify calls
                // notify, so starting it before the images exist draws nothing.
                this.thread = new Thread(this);
                this.thread.start();
            }
            // Small plain system font. paint sets it on the Graphics before drawing any text.
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.spacing += this.width % 50;
        } catch (Exception ex) {
        }
    }

    /**
     * Draws one frame in this order: white fill, background, bottom panel, the rows of the current
     * menuMode, then the soft-key labels. The selected row gets its highlighted image, the
     * selector arrow and the star. Any exception, such as drawing an image that showNotify has not
     * loaded yet, ends the frame early through the empty catch.
     */
    public final void paint(Graphics gc) {
        try {
            host.checkState();
            // paint the background color for the canvas
            gc.setColor(255, 255, 255);
            gc.fillRect(0, 0, width, height);

            // Height of the Graphics' current font, read before setFont switches to the small
            // font. It is used only to centre the 'No Data' text vertically.
            int h = gc.getFont().getHeight();
            // The background is drawn from the top-left corner, and the white fill above shows
            // wherever the image does not reach.
            gc.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The bottom panel starts at a fixed y of 292, which is 28 pixels above the bottom of
            // a 320-pixel screen.
            gc.drawImage(bottomPanel, 0, 292, Graphics.TOP | Graphics.LEFT);
            gc.setFont(font);
            // A negative itemCount replaces the whole menu with a single 'No Data' line, nudged 1
            // pixel right and down from centre. The soft-key labels are skipped in that case too,
            // because they sit in the else branch.
            if (this.itemCount < 0) {
                gc.drawString("No Data", ((width - gc.getFont().stringWidth(title)) / 2) + 1, (height - h) / 2 + 1, anchor);
            } else {
                // Four-row menu: rows are stacked top to bottom with 10-pixel gaps, so each row
                // starts at menuY plus the heights of the rows above plus 10 per gap.
                if (host.menuMode == 1) {
                    menuY = height / 2 - 50;
                    // Each row is centred horizontally: a 100-pixel image on a 240-pixel screen
                    // gets x = (240 - 100) / 2 = 70.
                    chalisaX = (width - chalisaImage.getWidth()) / 2;
                    gc.drawImage(chalisaImage, chalisaX, menuY, Graphics.TOP | Graphics.LEFT);
                    // The sound row shows the on or off image according to the shared
                    // Hanuman.muted flag, and soundX is centred on whichever image is drawn.
                    if (!Hanuman.muted) {
                        soundX = (width - soundOnImage.getWidth()) / 2;
                        gc.drawImage(soundOnImage, soundX, menuY + chalisaImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        soundX = (width - soundOffImage.getWidth()) / 2;
                        gc.drawImage(soundOffImage, soundX, menuY + chalisaImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                    }

                    // Info and exit rows are centred the same way as the first row.
                    infoX = (width - infoImage.getWidth()) / 2;
                    gc.drawImage(infoImage, infoX, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                    exitX = (width - exitImage.getWidth()) / 2;
                    // Exit row y worked through with 30-pixel rows and menuY 110: 110 + 30 + 10 +
                    // 30 + 10 + 30 + 10 = 230.
                    gc.drawImage(exitImage, exitX, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);

                    // For the selected row, paint draws the selector arrow 25 pixels left of the
                    // row and the highlighted image over the plain one. It then draws the star at
                    // the spot chosen by the focus flag.
                    if (menuIndex == 0) {
                        /******* Aligning stars for Chalisa Button *******/
                        gc.drawImage(selectorImage, chalisaX - 25, menuY - 3, Graphics.TOP | Graphics.LEFT);
                        gc.drawImage(chalisaSelected, chalisaX, menuY, Graphics.TOP | Graphics.LEFT);
                        // Each star spot uses a 34 by 33 clip window. Drawing starImage at the
                        // window's x shows its left 34 columns. Drawing it 34 pixels further left
                        // (145 - 34 = 111) shows columns 34 to 67 instead. The clip goes back to
                        // the full 240 by 320 screen after each draw, so later drawing is not cut.
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip(145, 91, 34, 33);
                                gc.drawImage(starImage, 145, 91, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(145, 91, 34, 33);
                                    gc.drawImage(starImage, 111, 91, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            // Once run has left the idle phase, a blink frame clears starVisible
                            // here. On later frames the left-column draw above is therefore
                            // skipped and only the shifted draw remains, until run moves focus.
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(145, 91, 34, 33);
                                    gc.drawImage(starImage, 111, 91, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                        } else if (focusLeft) {
                            // Left spot: the window is at (52, 106), and the second part is drawn
                            // at 52 - 34 = 18.
                            if (starVisible) {
                                gc.setClip(52, 106, 34, 33);
                                gc.drawImage(starImage, 52, 106, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(52, 106, 34, 33);
                                    gc.drawImage(starImage, 18, 106, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(52, 106, 34, 33);
                                    gc.drawImage(starImage, 18, 106, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            // Middle spot: the window is at (98, 93), and the second part is drawn
                            // at 98 - 34 = 64.
                            if (starVisible) {
                                gc.setClip(98, 93, 34, 33);
                                gc.drawImage(starImage, 98, 93, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(98, 93, 34, 33);
                                    gc.drawImage(starImage, 64, 93, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(98, 93, 34, 33);
                                    gc.drawImage(starImage, 64, 93, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            // Bottom spot: the window is at (116, 112), and the second part is
                            // drawn at 116 - 34 = 82.
                            if (starVisible) {
                                gc.setClip(116, 112, 34, 33);
                                gc.drawImage(starImage, 116, 112, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(116, 112, 34, 33);
                                    gc.drawImage(starImage, 82, 112, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(116, 112, 34, 33);
                                    gc.drawImage(starImage, 82, 112, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    } else if (menuIndex == 1) {
                        /***** Aligning stars for Sound Button ******/
                        gc.drawImage(selectorImage, chalisaX - 25, menuY + chalisaImage.getHeight() + 10 - 7, Graphics.TOP | Graphics.LEFT);
                        // Sound row highlight: soundX is recomputed from whichever selected image
                        // is drawn, so the highlighted image is centred on its own width.
                        if (!Hanuman.muted) {
                            soundX = (width - soundOnSelected.getWidth()) / 2;
                            gc.drawImage(soundOnSelected, soundX, menuY + chalisaImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                        } else {
                            soundX = (width - soundOffSelected.getWidth()) / 2;
                            gc.drawImage(soundOffSelected, soundX, menuY + chalisaImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                        }
                        // Sound-row star spots use fixed bases moved down by chalisaImage height
                        // plus the 10-pixel gap. For example, with a 30-pixel first row the right
                        // spot's y is 87 + 40 = 127.
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip(145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                gc.drawImage(starImage, 145, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusLeft) {
                            // The left spot here sits at x 57 rather than 52, and 3 pixels below
                            // the row-shifted base; its second part is at 57 - 34 = 23.
                            if (starVisible) {
                                gc.setClip(57, 106 + (chalisaImage.getHeight() + 10) + 3, 34, 33);
                                gc.drawImage(starImage, 57, 106 + (chalisaImage.getHeight() + 10) + 3, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(57, 106 + (chalisaImage.getHeight() + 10) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (chalisaImage.getHeight() + 10) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(57, 106 + (chalisaImage.getHeight() + 10) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (chalisaImage.getHeight() + 10) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            if (starVisible) {
                                gc.setClip(98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                gc.drawImage(starImage, 98, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            // The bottom spot sits 4 pixels above the row-shifted base.
                            if (starVisible) {
                                gc.setClip(116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                gc.drawImage(starImage, 116, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    } else if (menuIndex == 2) {
                        /****** Aligning stars for Info Button ******/
                        gc.drawImage(selectorImage, chalisaX - 25, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 - 4, Graphics.TOP | Graphics.LEFT);
                        // Info row: star spots are moved down by two rows, computed as
                        // optionsImage height times 2 plus two 10-pixel gaps; for example, 2 * 30
                        // + 20 = 80 for 30-pixel rows.
                        gc.drawImage(infoSelected, infoX, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip(145, 87 + (optionsImage.getHeight() * 2 + 20) , 34, 33);
                                gc.drawImage(starImage, 145, 87 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(145, 87 + (optionsImage.getHeight() * 2 + 20), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(145, 87 + (optionsImage.getHeight() * 2 + 20), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                        } else if (focusLeft) {
                            // The left spot gets the same +3 nudge and the bottom spot the same -4
                            // nudge as on the sound row, both applied after the two-row shift.
                            if (starVisible) {
                                gc.setClip(57, 106 + (optionsImage.getHeight() * 2 + 20) + 3, 34, 33);
                                gc.drawImage(starImage, 57, 106 + (optionsImage.getHeight() * 2 + 20) + 3, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(57, 106 + (optionsImage.getHeight() * 2 + 20) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (optionsImage.getHeight() * 2 + 20) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(57, 106 + (optionsImage.getHeight() * 2 + 20) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (optionsImage.getHeight() * 2 + 20) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            if (starVisible) {
                                gc.setClip(98, 88 + (optionsImage.getHeight() * 2 + 20), 34, 33);
                                gc.drawImage(starImage, 98, 88 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(98, 88 + (optionsImage.getHeight() * 2 + 20), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(98, 88 + (optionsImage.getHeight() * 2 + 20), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (optionsImage.getHeight() * 2 + 20), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            if (starVisible) {
                                gc.setClip(116, 112 + (optionsImage.getHeight() * 2 + 20) - 4, 34, 33);
                                gc.drawImage(starImage, 116, 112 + (optionsImage.getHeight() * 2 + 20) - 4, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(116, 112 + (optionsImage.getHeight() * 2 + 20) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (optionsImage.getHeight() * 2 + 20) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(116, 112 + (optionsImage.getHeight() * 2 + 20) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (optionsImage.getHeight() * 2 + 20) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    } else if (menuIndex == 3) {
                        /***** Aligning stars for Exit Button ******/
                        gc.drawImage(selectorImage, chalisaX - 25, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage.getHeight() + 10 - 4, Graphics.TOP | Graphics.LEFT);
                        // Exit row: star spots are moved down by three rows, computed as infoImage
                        // height times 3 plus 30; for example, 3 * 30 + 30 = 120 for 30-pixel
                        // rows.
                        gc.drawImage(exitSelected, exitX, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip(145, 87 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                gc.drawImage(starImage, 145, 87 + (infoImage.getHeight() * 3 + 30) , Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 145, 87 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (infoImage.getHeight() * 3 + 30), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(145, 87 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (infoImage.getHeight() * 3 + 30), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusLeft) {
                            // Same three-row shift, with the +3 nudge on the left spot and the -4
                            // nudge on the bottom spot.
                            if (starVisible) {
                                gc.setClip(57, 106 + (infoImage.getHeight() * 3 + 30) + 3, 34, 33);
                                gc.drawImage(starImage, 57, 106 + (infoImage.getHeight() * 3 + 30) + 3, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(57, 106 + (infoImage.getHeight() * 3 + 30) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (infoImage.getHeight() * 3 + 30) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(57, 106 + (infoImage.getHeight() * 3 + 30) + 3, 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (infoImage.getHeight() * 3 + 30) + 3, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            if (starVisible) {
                                gc.setClip(98, 88 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                gc.drawImage(starImage, 98, 88 + (infoImage.getHeight() * 3 + 30), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(98, 88 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (infoImage.getHeight() * 3 + 30), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(98, 88 + (infoImage.getHeight() * 3 + 30), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (infoImage.getHeight() * 3 + 30), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            if (starVisible) {
                                gc.setClip(116, 112 + (infoImage.getHeight() * 3 + 30) - 4, 34, 33);
                                gc.drawImage(starImage, 116, 112 + (infoImage.getHeight() * 3 + 30) - 4, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip(116, 112 + (infoImage.getHeight() * 3 + 30) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (infoImage.getHeight() * 3 + 30) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip(116, 112 + (infoImage.getHeight() * 3 + 30) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (infoImage.getHeight() * 3 + 30) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    }
                } else if (host.menuMode == 2) {
                    // Two-row menu: the about-us row sits at menuY, and the description row sits
                    // below it after a 10-pixel gap, each centred on its own width.
                    menuY = height / 2 - 50;
                    aboutX = (width - aboutUsImage.getWidth()) / 2;
                    gc.drawImage(aboutUsImage, aboutX, menuY, Graphics.TOP | Graphics.LEFT);
                    descriptionX = (width - descriptionImage.getWidth()) / 2;
                    gc.drawImage(descriptionImage, descriptionX, menuY + aboutUsImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                    // The selector x reuses chalisaX, which only the four-row branch computes. It
                    // keeps its value from the last four-row frame, or 0 if none has been drawn.
                    if (subIndex == 0) {
                        gc.drawImage(selectorImage, chalisaX - 25, menuY - 6, Graphics.TOP | Graphics.LEFT);
                        gc.drawImage(aboutUsSelected, aboutX, menuY, Graphics.TOP | Graphics.LEFT);
                        // About-us star spots use fixed coordinates: right (145, 87), left (57,
                        // 109), middle (98, 88) and bottom (116, 108). Each has its second part
                        // drawn 34 pixels to the left inside the same 34 by 33 window.
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip( 145, 87, 34, 33);
                                gc.drawImage(starImage, 145, 87, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 145, 87, 34, 33);
                                    gc.drawImage(starImage, 111, 87, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 145, 87, 34, 33);
                                    gc.drawImage(starImage, 111, 87, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusLeft) {
                            if (starVisible) {
                                gc.setClip( 57, 109, 34, 33);
                                gc.drawImage(starImage, 57, 109, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 57, 109, 34, 33);
                                    gc.drawImage(starImage, 23, 109, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 57, 109, 34, 33);
                                    gc.drawImage(starImage, 23, 109, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            if (starVisible) {
                                gc.setClip( 98, 88, 34, 33);
                                gc.drawImage(starImage, 98, 88, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 98, 88, 34, 33);
                                    gc.drawImage(starImage, 64, 88, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 98, 88, 34, 33);
                                    gc.drawImage(starImage, 64, 88, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            if (starVisible) {
                                gc.setClip( 116, 108, 34, 33);
                                gc.drawImage(starImage, 116, 108, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 116, 108, 34, 33);
                                    gc.drawImage(starImage, 82, 108, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 116, 108, 34, 33);
                                    gc.drawImage(starImage, 82, 108, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    } else if (subIndex == 1) {
                        // For the description row, the selector and star offsets are computed from
                        // chalisaImage height plus the 10-pixel gap.
                        gc.drawImage(selectorImage, chalisaX - 25, menuY - 5 + chalisaImage.getHeight() + 10 - 3, Graphics.TOP | Graphics.LEFT);
                        gc.drawImage(descriptionSelected, descriptionX, menuY + aboutUsImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                        if (focusRight) {
                            if (starVisible) {
                                gc.setClip( 145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                gc.drawImage(starImage, 145, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 145, 87 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 111, 87 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusLeft) {
                            // The left spot for this row has no +3 nudge; the bottom spot keeps
                            // the -4 nudge.
                            if (starVisible) {
                                gc.setClip( 57, 106 + (chalisaImage.getHeight() + 10), 34, 33);
                                gc.drawImage(starImage, 57, 106 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 57, 106 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 57, 106 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 23, 106 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusMiddle) {
                            if (starVisible) {
                                gc.setClip( 98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                gc.drawImage(starImage, 98, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 98, 88 + (chalisaImage.getHeight() + 10), 34, 33);
                                    gc.drawImage(starImage, 64, 88 + (chalisaImage.getHeight() + 10), Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        } else if (focusBottom) {
                            if (starVisible) {
                                gc.setClip( 116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                gc.drawImage(starImage, 116, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                gc.setClip(0, 0, 240, 320);
                                if (starBlink) {
                                    gc.setClip( 116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }
                            if (!idle) {
                                if (starBlink) {
                                    starVisible = false;
                                    gc.setClip( 116, 112 + (chalisaImage.getHeight() + 10) - 4, 34, 33);
                                    gc.drawImage(starImage, 82, 112 + (chalisaImage.getHeight() + 10) - 4, Graphics.TOP | Graphics.LEFT);
                                    gc.setClip(0, 0, 240, 320);
                                }
                            }

                        }
                    }
                }

                // paint the leftCommand only if it exists
                if (leftCommand != null) {
                    // Left label: x 3 is placed in host.textX just before drawText, with the label
                    // 15 pixels above the bottom edge.
                    host.textX = 3;
                    host.drawText(gc, leftCommand.getLabel(), 120, height - 15, 0);
                }

                // paint the rightCommand only if it exists
                if (rightCommand != null) {
                    // The right label is right-aligned at 8 pixels per character plus a 3-pixel
                    // margin. For example, a 4-character label on a 240-wide screen starts at 240
                    // - 32 - 3 = 205; the short cast keeps it in textX's type.
                    host.textX = (short) ((getWidth() - (rightCommand.getLabel().length() * 8)) - 3);
                    host.drawText(gc, rightCommand.getLabel(), 120, height - 15, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * While running, each pass may play a sound, advances the blink state, moves focus after three
     * passes and repaints; outside the idle phase it then waits up to 300 ms. Trace from the start
     * (focusLeft, idle, star hidden): pass 1 shows the star, sets starBlink, clears idle and
     * counts 1, and the next paint clears starVisible. Pass 2 counts 2. Pass 3 counts 3, drops
     * starBlink, moves focus to middle, sets idle and skips the wait.
     */
    public final void run() {
        try {
            Thread t = Thread.currentThread();
            // animate the stars while the canvas is shown
            while (t == thread) {
                if (running) {
                    // Every running pass loads and plays a sound while Hanuman.muted is false, so
                    // the sound repeats at the animation rate.
                    if (!Hanuman.muted) {
                        host.loadSound(1);
                        host.playSound(2);
                    }
                    // A blink cycle starts only when the star is hidden and idle is set. The 20 ms
                    // sleep separates showing the star from starting its blink.
                    if (starVisible == false && idle) {
                        starVisible = true;
                        Thread.sleep(20);
                        starBlink = true;
                    }
                    // In the blink phase each pass sleeps 100 ms and keeps idle cleared, which
                    // also enables the 300 ms wait further down.
                    if (starBlink) {
                        Thread.sleep(100);
                        idle = false;
                    }
                    // Counts three passes at the current spot, then stops the blink and moves
                    // focus on. Setting idle again lets the next pass restart the cycle at the new
                    // spot.
                    if (tickCount < 3) {
                        tickCount++;
                        if (tickCount == 3) {
                            starBlink = false;
                            // Focus order is left, middle, right, bottom, then back to left. Each
                            // move resets tickCount to 0 and sets idle.
                            if (focusLeft) {
                                focusMiddle = true;
                                focusLeft = false;
                                idle = true;
                                tickCount = 0;
                            } else if (focusMiddle) {
                                focusRight = true;
                                focusMiddle = false;
                                idle = true;
                                tickCount = 0;
                            } else if (focusRight) {
                                focusBottom = true;
                                focusRight = false;
                                idle = true;
                                tickCount = 0;
                            } else if (focusBottom) {
                                focusLeft = true;
                                focusBottom = false;
                                idle = true;
                                tickCount = 0;
                            }
                        }
                    }
                    // serviceRepaints first flushes any pending paint, so flags that paint
                    // changes, such as starVisible, are settled before this pass ends. repaint
                    // then queues a frame for the new state.
                    serviceRepaints();
                    repaint();
                    // Only non-idle passes wait. Right after a focus move idle is true, so the
                    // next pass runs without pause. The wait is on this object's monitor, so a
                    // notify can end it early.
                    if (!idle) {
                        synchronized (this) {
                            wait(300);
                        }
                    }
                } else {
                    // not running, make the thread wait
                    try {
                        synchronized (this) {
                            // running is checked inside the same lock that showNotify takes for
                            // notify, so a show cannot slip in between this check and wait(). A
                            // wake-up while running is still false just loops back here.
                            if (!running) wait();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Arrow keys and the 2 and 8 keys move the highlight with wrap-around, and the three soft keys
     * forward commands to the listener. Every key is ignored while inputBlocked is set, which is
     * from hideNotify until the next successful showNotify.
     */
    public final void keyPressed(int keyCode) {
        if (inputBlocked) {
            return;
        }

        // Keys not listed in this switch do nothing.
        switch (keyCode) {
            case FullCanvas.KEY_UP_ARROW:
            case FullCanvas.KEY_NUM2:
                // Up in the four-row menu moves from 0 to 3 by wrapping. Any other menuMode uses
                // subIndex instead, where 0 wraps to 1.
                if (host.menuMode == 1) {
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = 3;
                    }
                } else {
                    if (subIndex > 0) {
                        subIndex--;
                    } else {
                        subIndex = 1;
                    }
                }
                repaint();
                return;
            case FullCanvas.KEY_DOWN_ARROW:
            case FullCanvas.KEY_NUM8:
                // Down mirrors up: 3 wraps to 0 in the four-row menu, and 1 wraps to 0 in the
                // two-row menu.
                if (host.menuMode == 1) {
                    if (menuIndex < 3) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                } else {
                    if (subIndex < 1) {
                        subIndex++;
                    } else {
                        subIndex = 0;
                    }
                }
                repaint();
                return;
            // The middle soft key sends List.SELECT_COMMAND, with this canvas as the displayable.
            case FullCanvas.KEY_SOFTKEY3:
                commandListener.commandAction(List.SELECT_COMMAND, this);
                return;
            // The left and right soft keys act only when a command is assigned to that side.
            case FullCanvas.KEY_SOFTKEY1:
                if (leftCommand != null) {
                    commandListener.commandAction(leftCommand, this);
                }
                return;
            case FullCanvas.KEY_SOFTKEY2:
                if (rightCommand != null) {
                    commandListener.commandAction(rightCommand, this);
                }
                return;
        }
    }

    /**
     * Clears whichever side holds this exact command object, compared by identity. If the same
     * object is on both sides, only the left one is cleared; an unknown command changes nothing.
     */
    public final void removeCommand(Command command) {
        if (command == leftCommand) {
            leftCommand = null;
        } else if (command == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * Side 0 sets the left soft key, and any other value sets the right one. Neither call
     * repaints, so the label appears on the next frame.
     */
    public final void setSoftKey(Command command, int side) {
        if(side==0)leftCommand = command;else rightCommand=command;
    }

    public final void setCommandListener(CommandListener listener){

    }

    /**
     * Only stores the title; paint reads it only when itemCount is negative.
     */
    public final void setTitle(String s){
        this.title=s;
    }

    /**
     * Nulls items from index itemCount down to index 1, then sets itemCount to 0 and repaints.
     */
    public final void clearItems(int i){
        for (int index = this.itemCount; index > 0; index--)
            this.items[index] = null;

        this.itemCount = 0;
        this.repaint();
    }

    /**
     * Runs when the canvas becomes visible. It reloads every image from the application's
     * resources, sets running and notifies under this object's lock to wake run, then unblocks
     * keys and repaints. If any image fails to load, the exception is swallowed before running is
     * set. The animation then stays paused and keys keep their previous blocked state.
     */
    public final void showNotify() {
        try {
            backgroundImage = Image.createImage("/menu/menuImg.jpg");
            chalisaImage = Image.createImage("/menu/chalisa.png");
            optionsImage = Image.createImage("/menu/options.png");
            infoImage = Image.createImage("/menu/info.png");
            exitImage = Image.createImage("/menu/exit.png");
            chalisaSelected = Image.createImage("/menu/chalisa2.png");
            Image.createImage("/menu/options2.png");
            infoSelected = Image.createImage("/menu/info2.png");
            exitSelected = Image.createImage("/menu/exit2.png");
            soundOnImage = Image.createImage("/menu/soundon.png");
            soundOnSelected = Image.createImage("/menu/soundon2.png");
            soundOffImage = Image.createImage("/menu/soundoff.png");
            soundOffSelected = Image.createImage("/menu/soundoff2.png");
            selectorImage = Image.createImage("/menu/selector.png");
            bottomPanel = Image.createImage("/panel_new.png");
            starImage = Image.createImage("/menu/star.png");
            aboutUsImage = Image.createImage("/menu/aboutus.png");
            aboutUsSelected = Image.createImage("/menu/aboutus2.png");
            descriptionImage = Image.createImage("/menu/description.png");
            descriptionSelected = Image.createImage("/menu/description2.png");
            // running is set before notify, so the woken thread sees true and does not wait again.
            running = true;
            synchronized (this) {
                this.notify();
            }
            inputBlocked = false;
            this.repaint();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs when the canvas is hidden: drops the background image, stops the animation, requests
     * garbage collection and blocks keys. No notify is sent, so run notices the change on its next
     * pass, after its current sleep or wait ends.
     */
    public final void hideNotify() {
        backgroundImage = null;

        running = false;
        // System.gc is only a request; it gives the dropped background image a chance to be
        // reclaimed while the canvas is hidden.
        System.gc();
        inputBlocked = true;
    }
}
