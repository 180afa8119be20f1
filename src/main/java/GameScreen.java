/*
 * Animates a devotional scene on a full-screen canvas, then reveals chapter text held in the
 * shared TextScreen. A background thread ticks every 100 ms during the intro and every 80 ms after
 * it, advancing the counters that paint reads. In the intro, five flower images start at the
 * screen centre and move out, then the aarti image follows the arcX/arcY path five times, after
 * which loadText wraps the first text. After the intro, paint sets scrolling, so the thread widens
 * the story pad to 45 steps and sets textReady; auto mode then reveals one line per tick, while
 * manual mode scrolls TextScreen. showNotify and hideNotify load or drop images and wake or park
 * the thread through running and wait/notify on this.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends FullCanvas implements Runnable
{
	Hanuman	game;
	HelpText	help;
	
	private Thread	loopThread;
	/**
	 * The screen size is read once, when the object is built; paint uses it for the white fill,
	 * the arrows and the labels.
	 */
	int		width		=getWidth();
	int		height	=getHeight();
	/**
	 * Highest chapter number; the keys and TextScreen.advance raise chopLevel only while it is
	 * below this value.
	 */
	int		maxChop	=44;
	/**
	 * Number of wrapped lines shown in auto mode; the run loop adds one per tick until it reaches
	 * TextScreen.lineCount.
	 */
	int    listIndex;
	/**
	 * Index into arcX and arcY for the aarti position; it runs from 0 to 25 and wraps, and each
	 * wrap counts one pass in loopCount.
	 */
	byte    frameIndex;
	byte		loopCount;
	byte		blinkTick;
	
    byte    animTick;
	/**
	 * Number of 5 px steps the story pad has been widened, from 0 up to 45.
	 */
	byte		padCount;
	
    /**
     * The two arrays hold the 26 points of the path the aarti image traces during the intro; the
     * same index reads both.
     */
    short[]  arcX;
    short[]  arcY;
    
	/**
	 * The run loop works only while this is true; showNotify sets it and hideNotify clears it.
	 */
	boolean	running;
	boolean	introPhase		=true;
	boolean	paused;
	/**
	 * Set by paint once the intro is over and cleared by the run loop when padCount reaches 45, so
	 * the pad keeps widening until then.
	 */
	boolean	scrolling;
	boolean	textReady;
	boolean	flowersFlying;
	boolean	manualMode;
	boolean	autoMode;
	/**
	 * Toggled on every tick; paint draws lowImages[0] when it is true and lowImages[1] when it is
	 * false, giving a two-frame animation.
	 */
	boolean	flip					=true;
	Image		background;
	Image		panel;
	Image[]	lowImages		=new Image[2];
	Image[]	altImages		=new Image[2];
	Image[]	glowImages		=new Image[3];
	Image		storyPad;
	Image		storyTop;
	Image		aarti;
	Image		redFlower;
	Image		orangeFlower;
	Image		whiteFlower;
	Image		downArrow;
	Image		upArrow;
	int		redLeftX;
	int		redRightX;
	int		orangeLeftX;
	int		whiteX;
	int		flowerY;
	int		flyTicks;
	int		orangeRightX;
	public int	chopLevel		=0;
	/**
	 * Starts the loop thread at once; the thread parks in wait() because running stays false until
	 * showNotify. Any exception here is swallowed, leaving help or the thread unset.
	 */
	public GameScreen(Hanuman game)
	{
		arcX           = new short[] { 90, 82, 74, 68, 62, 58, 56, 58, 61, 65, 70, 76, 81, 86, 92, 98, 105, 110, 114, 116, 117, 115, 112, 109, 104, 96 };
		arcY           = new short[] { 164, 163, 161, 158, 154, 148, 142, 136, 131, 126, 123, 121, 120, 120, 120, 120, 123, 126, 130, 135, 141, 147, 153, 158, 164, 165 };
		try
		{
		 this.game=game;
         help =new HelpText("/help.txt");
		 if (loopThread == null)
		 {
			loopThread = new Thread(this);
			loopThread.start();
		 }			 
		}
		catch (Exception e) {}		
	}
    
    public final void reset()
	{
		game.textScreen.reset();
		frameIndex=0;
		loopCount=0;
		blinkTick=0;
		padCount=0;
		animTick=0;
		introPhase=true;
		textReady=false;
		listIndex=0;
		// All five flowers start at the horizontal centre and at the top edge, ready for the next
		// intro.
		orangeRightX=orangeLeftX=whiteX=redRightX=redLeftX=(width/2);
		flowerY=0;
		flyTicks=0;
		// flowersFlying and introPhase being true, with a zero padCount, make paint and the run
		// loop replay the whole intro.
		flowersFlying=true;
		manualMode=false;
		autoMode=false;
    }
	public  final void loadImages()
	{
		try
		{
			Image.createImage("/menu/menuImg.jpg");
			// This runs on every showNotify, so images dropped by hideNotify are loaded again; if
			// one load fails, the images after it stay null.
			panel=Image.createImage("/panel_new.png");
		    upArrow=Image.createImage("/up-arrow.png");
		    downArrow=Image.createImage("/down-arrow.png");
			background=Image.createImage("/inner/background.png");
			storyTop  =Image.createImage("/inner/storytop.png");
			storyPad  =Image.createImage("/inner/story_pad.png");
			aarti     =Image.createImage("/inner/aarti.png");
			redFlower    =Image.createImage("/flowers/red.png");
		    orangeFlower =Image.createImage("/flowers/orange.png");
		    whiteFlower  =Image.createImage("/flowers/white.png");
			for (byte i=0;i<2;i++)
			{
				lowImages[i]=Image.createImage("/inner/low"+(i+1)+".png");
			}					
		}
		catch(Exception e)
		{
			System.out.println("Error in loadImages() :"+e);
		}
	}
	
	// draws the story scroll, widening the pad by one step per padCount
	private final void drawScroll(Graphics g)
	{
		// The clip widens by step (5 px) per padCount, so at padCount 45 the pad shows 225 px and
		// storyTop is drawn again at x = 4 + 225 = 229.
		int x=4,y=200,step=5,shown=0;
		try
		{
			g.drawImage(storyTop,x,y,0);
			// Each pass draws the whole storyPad but clips it 5 px wider than the pass before, so
			// only the last clip's width shows.
			for (byte i=0;i<padCount;i++)
			{
					if (i%2==0)
					{
						g.setClip(10,210,shown+step,82);
						g.drawImage(storyPad,10,210,0);
						shown+=step;x+=step;
					}
					else
					{
						g.setClip(10,210,shown+step,82);
						g.drawImage(storyPad,10,210,0);
						shown+=step;x+=step;
					}
			}					
			// Restores a full 240 by 320 clip, so later drawing in paint is not cut to the pad
			// area.
			g.setClip(0,0,240,320);	
			g.drawImage(storyTop,x,y,0);
		}
		catch(Exception e)
		{
			System.out.println("in draw path catch"+e);
			e.printStackTrace();
		}
	}
	
	public final void startAudio()
	{
		if (!Hanuman.muted)
		game.playSound(1);
	}

	public final void stopAudio()
	{
		if (!Hanuman.muted)
		game.stopSound(1);
	}	
	
	public final void showNotify()
	{
		try
		{
		    startAudio();
			loadImages();game.stopSound(2);
			running=true;
			// running is set before notify, so the parked loop sees it as true once it wakes
			// inside the same lock.
			synchronized(this){notify();}	
		    paused=false;		 
			repaint();
		}
		catch(Exception e)
		{
        }		
	}
	
	public final void hideNotify()
	{
		stopAudio();
		// Images dropped here are loaded again by loadImages in showNotify before the next paint.
		background=null;
		aarti=null;
        storyPad=null;
		storyTop=null;
		for (int i=0;i<2;i++)
		{
			lowImages[i]=null;
		}
		for (int i=0;i<2;i++)
		{
			altImages[i]=null;
		}
		for (int i=0;i<3;i++)
		{
			glowImages[i]=null;
		}
		System.gc();
	 	// Clearing running parks the loop at its next pass; paused makes keyPressed ignore keys
	 	// until showNotify.
	 	running=false;
        paused=true;		 
	}
	
	public final void run()
	{
		Thread t=Thread.currentThread();
		// The loop keeps running for as long as loopThread refers to this thread.
		while (t==loopThread)
		{
			if (running)
			{
				try
				{
					// blinkTick alternates between 0 and 1, and animTick below cycles through 0, 1
					// and 2, one step per tick.
					if (blinkTick>=1)
					{
						blinkTick=0;
					}
					else
					{
						blinkTick++;
					}
					
						if (flip)
						{
							flip=false;
						}
						else
						{
							flip=true;
						}
					if (scrolling)
					{
						// The pad stops at 45 steps, 225 px wide, and only then is the text marked
						// ready for drawing.
						if (padCount>=45)
						{
							scrolling=false;
							textReady=true;
						}
						else
						{
							
							padCount++;
						}
					}
					if (animTick>=2)
					{
					   animTick=0;
					}
					else
					{
						animTick++;
					}
						// For 39 ticks the red flowers move 2 px apart each, the orange ones move
						// 1 px each in opposite directions, and all of them fall 5 px; at a width
						// of 240, redLeftX ends at 120 − 78 = 42 and flowerY at 195.
						if (flyTicks<=38)
						{
							flyTicks++;
							redLeftX-=2;
							redRightX+=2;
							orangeLeftX++;
							orangeRightX--;
							flowerY+=5;
						}
						else
						{
							flowersFlying=false;
						}
					// Unless the sound is muted, every tick stops sound 2 and plays sound 1.
					if (!Hanuman.muted)
					{
					game.stopSound(2);	
					game.playSound(1);
					}
					// The arc advances only after the flowers settle; one pass takes 26 ticks, so
					// five passes take 130 ticks before the intro ends and the first text is
					// wrapped.
					if (introPhase && !flowersFlying)
					{			
						if (frameIndex<arcX.length-1)
						{
							frameIndex++;
						}
						else
						{
							frameIndex=0;
							loopCount++;
							if (loopCount>=5)
							{ 
								introPhase=false;	
								loadText(0,0);
							}	
						}
					}
					else if (!scrolling)
					{
					  // This branch also runs while the flowers still fly, since the test above
					  // fails then; it is skipped only while the pad widens. Auto mode reveals one
					  // more line per tick, and manual mode scrolls the TextScreen text.
					  if (autoMode)
					  {
					     if (listIndex<game.textScreen.lineCount)
						 {
                           listIndex++;
						 }
					  }
					  else
					  {
					     game.textScreen.scrollStep();
					  }
					}
					// serviceRepaints flushes any paint still pending from the last tick before
					// the next repaint is queued.
					serviceRepaints();
					repaint();
					try
					{
						// The wait is a timed wait on this, so a notify from showNotify can end it
						// early.
						if (introPhase)
						{
							synchronized(this){wait(100);}
						}
						else
						{
							synchronized(this){wait(80);}
						}	
					} 
					catch (Exception e){}
				}
				catch(Exception e)
				{
				}	
			}
			else
			{	
			 	 try
				 {
					 // running is checked again inside the lock, so a notify that showNotify sends
					 // after the outer check is not lost.
					 synchronized(this){
					 if (!running) wait();}	
				 }
				 catch (Exception e){}
			}
		}

	}
	
	public final void loadText(int step,int x)
	{
	    
		// Only step 0 is handled; it wraps the help text for inline drawing, "Auto1" in manual
		// mode and "Chop1" otherwise.
		switch(step)
		{
		  case 0:
		   // The verse is revealed from its first line.
		   listIndex=0;
		   if (manualMode)
		   {
		    game.textScreen.wrapText(help.getText("Auto1"),false);
		   }
		   else
		   {
		   game.textScreen.wrapText(help.getText("Chop1"),false);
		   }
		}
	}
	public final void keyPressed(int code) 
	{
		// All keys are ignored while paused, which holds from hideNotify until showNotify.
		if (!paused)
		{ 	 
			switch(code)
			{
				case KEY_NUM2:
				case KEY_UP_ARROW:
				if (!introPhase)
				{
                 // Chapters change only in auto mode and only once the pad is open; each change
                 // clears the text state and wraps "Chop" plus the new level, so level 3 becomes 2
                 // and loads "Chop2".
                 if (textReady && autoMode)
				 {
				  if (chopLevel>1)
				  {
				    game.textScreen.reset();
					// textReady comes back on the next tick: paint sets scrolling again, and the
					// run loop, finding padCount still at 45, sets textReady.
					textReady=false;
					listIndex=0;
					chopLevel--;
					game.textScreen.wrapText(help.getText("Chop"+chopLevel),false);
					repaint();
				  }
				 }
				}
				break;
				case KEY_NUM8:
				case KEY_DOWN_ARROW:
				if (!introPhase)
				{
				  if (textReady && autoMode)
				  {
				   // The level stops at maxChop, so at level 44 this key does nothing.
				   if (chopLevel<maxChop)
				   {
					 game.textScreen.reset();
					 textReady=false;
					 listIndex=0;
					 chopLevel++;
					 game.textScreen.wrapText(help.getText("Chop"+chopLevel),false);
					 repaint();                		  
				   }
				   }
				}
				break;
				case KEY_NUM5: break;
				case KEY_NUM0: break;			
				case KEY_SOFTKEY1:
				// The left and middle soft keys switch between manual and auto; when neither mode
				// is set, the key does nothing.
				case KEY_SOFTKEY3:
					if (manualMode)
					{
					  autoMode=true;
					  manualMode=false;
					  textReady=false;
					  game.textScreen.reset();
					  listIndex=0;
					  game.textScreen.wrapText(help.getText("Chop"+chopLevel),false);
					  repaint();
					}
					else if (autoMode)
					{
					  manualMode=true;
					  autoMode=false;
					  textReady=false;
					  game.textScreen.reset();
					  game.textScreen.wrapText(help.getText("Auto1"),false);
					  // Manual mode shows the whole "Auto1" text from the chapter's first line.
					  // Chapters 1 and 2 hold five lines each and later chapters three, which
					  // matches TextScreen.advance, so level 7 starts at 10 + 4 × 3 = 22.
					  if (chopLevel==1)
					  {
					    game.textScreen.firstLine=0;
					  }
					  else if (chopLevel==2)
					  {
					    game.textScreen.firstLine=5;
					  }
					  else
					  {
					    game.textScreen.firstLine=10+(chopLevel-3)*3;
					  }
					  
					  repaint();
					}
				break;
				// The right soft key leaves this screen.
				case KEY_SOFTKEY2: game.goBack();break;
			}
		}
	}
	
	public  final void paint(Graphics g)
	{
		try
		{
		game.prePaint();
		g.setColor(255,255,255);
		g.fillRect(0, 0, width, height);
		// The white fill sits under the background image; flip chooses which lowImages frame is
		// drawn at (180, 85).
		g.drawImage(background,0,0,0);
		if (flip)
		{
			g.drawImage(lowImages[0],180,85,0);
		}
		else
		{
			g.drawImage(lowImages[1],180,85,0);
		}
		g.drawImage(panel,0,292,0);
		if (introPhase)
		{
		  if (flowersFlying)			
		  {
		    for (int i=0;i<=flyTicks;i++)
			{
				g.drawImage(redFlower,redLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
                g.drawImage(redFlower,redRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
                g.drawImage(whiteFlower,whiteX,flowerY,(Graphics.TOP|Graphics.LEFT));
                g.drawImage(orangeFlower,orangeLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
                g.drawImage(orangeFlower,orangeRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
			}
          }
		  else
		  {
		   g.drawImage(redFlower,redLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(redFlower,redRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(whiteFlower,whiteX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(orangeFlower,orangeLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(orangeFlower,orangeRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
		  }
		 // The aarti image is drawn 8 px to the right of the current arc point, so frame 6 puts it
		 // at (64, 142).
		 g.drawImage(aarti,arcX[frameIndex]+8,arcY[frameIndex],0);
		}
		else
		{
           g.drawImage(redFlower,redLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(redFlower,redRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(whiteFlower,whiteX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(orangeFlower,orangeLeftX,flowerY,(Graphics.TOP|Graphics.LEFT));
           g.drawImage(orangeFlower,orangeRightX,flowerY,(Graphics.TOP|Graphics.LEFT));
		 // Setting scrolling here is what starts the pad widening after the intro; the run loop
		 // clears it again at 45 steps.
		 scrolling=true;
		 drawScroll(g);
		 if (autoMode)
		 {
		  if (chopLevel<maxChop)
		  {
		    // The down arrow shows while a later chapter exists, and the up arrow shows whenever
		    // chopLevel is above 1, matching the keys that move between chapters.
		    g.drawImage(downArrow,width-18,height-50,0);
		  }
		  if ((chopLevel==maxChop)||(chopLevel>1))
		  {
		    g.drawImage(upArrow,width-18,height-98,0);
		  }
		 }
		 if (autoMode)
		 {
		    if(textReady)
		   {
		     // Only the first listIndex lines are drawn, 15 px apart. The top line sits at y 240
		     // for chapters 3 to 42, at 245 for chapter 44 and at 225 otherwise, so line index 2
		     // of chapter 10 lands at 270.
		     for (int i=0;i<listIndex;i++)
		     {
			   game.lineX=15;
			     if (chopLevel>2&&(chopLevel<=42))
				 {
                   game.drawLine(g,game.textScreen.lines[i],game.lineX,240+i*15,1);
				 }
				 else if (chopLevel==44)
				 {
				   game.drawLine(g,game.textScreen.lines[i],game.lineX,245+i*15,1);
				 }
				 else
				 {
				   game.drawLine(g,game.textScreen.lines[i],game.lineX,225+i*15,1);
				 }
				 
		   }
		   }
		 }
		 else
		 {
			if (textReady)
			{
			 game.lineX=15;
			 // Manual mode lets TextScreen draw its scrolled lines from (15, 260), cut off by its
			 // own bottom margin.
			 game.textScreen.drawText(g,game.lineX,260);
			}
		 }
		}
		if (manualMode)
		{
           // labelX for the right-hand label is the width less 8 px per character and less 3 px,
           // so "BACK" on a screen 240 px wide gives 205.
           game.labelX=(short)((width-"BACK".length()*8)-3);
		   game.drawLabel(g,"BACK",width-1,height-15,0);
           game.labelX=4;
		   game.drawLabel(g,"MANUAL",4,height-15,0);
		}
		else if (autoMode)
		{
          game.labelX=(short)((width-"BACK".length()*8)-3);
		  game.drawLabel(g,"BACK",1,height-15,0);
          game.labelX=4;
		  game.drawLabel(g,"AUTO",4,height-15,0);
		}
	    }
		catch(Exception e)
		{
			System.out.println("in catch paint mthd "+e);
		}
	}
}
