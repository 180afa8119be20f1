/*
 * Wraps strings into lines and draws them scrolling upward, either as a full-screen page of its
 * own or inline inside GameScreen. wrapText fills the lines array and chooses the mode; drawText
 * paints lines from firstLine down, shifted up by scrollOffset, and stops above a bottom margin.
 * scrollStep and advance move the text on, dropping one line each time the offset passes a
 * threshold. In inline mode GameScreen drives scrolling and painting, and advance raises its
 * chopLevel as lines leave; in full-screen mode this canvas's own thread scrolls every 60 ms while
 * active, and advance may send okCommand to the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends FullCanvas implements Runnable
{
   
   Hanuman game;
   boolean closing;
   boolean active;
   boolean inlineMode;
   boolean fastScroll;   
   /**
    * Pixels added to scrollOffset per step. scrollStep raises it to at most 5 while DOWN is held
    * and lets it fall back to 2, so it stays at 1 only until the first fast scroll.
    */
   byte		scrollSpeed		=1;
      
   Thread   thread;
   
   /**
    * Pixels the text has moved up since firstLine became the top line; advance keeps this value
    * below lineHeight + margin.
    */
   int      scrollOffset;
   int      screenHeight	=getHeight();
   int      screenWidth		=getWidth();
   
   /**
    * wrapText sets this to lineCount and reset clears it; advance compares it with visibleLines.
    */
   int      lastLine;
   /**
    * Index of the first line that drawText did not draw in its last pass.
    */
   int      visibleLines;
   int      lineHeight;
   int      topPad=0;
   
   public int	firstLine;
   public int	lineCount;
   
   Font		font		=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
   Command   okCommand;
   Command   backCommand;
   CommandListener listener;
   /**
    * Starts with five slots; growLines adds five more at a time as wrapText fills the array.
    */
   String[]		  lines				=new String[]{null,null,null,null,null};
   String         title;
   String         spacer=" "; 
   Image		  background;
   Image          panelImage;
   Image		  aboutImage;
   
   /**
    * Lines scrolled off in inline mode since the last chapter change.
    */
   byte			  droppedLines		=0;

   public TextScreen(String title,Hanuman game,CommandListener listener)
   {
      try
      {
		 this.game=game;
         this.listener=listener;
         // The font height plus topPad, less 2 px; this is both the step between drawn lines and
         // the scroll distance per dropped line.
         lineHeight=(font.getHeight()+topPad)-2;
		   if (thread==null)
		   {
		      thread=new Thread(this);
		      thread.start();
		   }
	  }
	  catch(Exception e){}
   }
  
   public final void setTitle(String s,boolean b)
   {
      title=s;
   }
   
   public final void paint(Graphics g)
   { 
      try
      {
		  game.prePaint();
		  g.drawImage(background,0,0,0);
		  g.drawImage(panelImage,0,292,0);
		  // About mode shows the about image with the left command label; otherwise the wrapped
		  // text is drawn from (20, 240).
		  if (Hanuman.aboutMode)
		  {
		   game.labelX=(short)(((screenWidth-title.length()*8)/2)+1);
		   game.drawLabel(g,"About Us",game.labelX,35,0);
           g.drawImage(aboutImage,30,58,0);
           game.labelX=3;
		   game.drawLabel(g,game.leftCommand.getLabel(),1,screenHeight-15,0);
		  }
		  else
		  {
           drawText(g,20,240);
		  }	
		}
		catch(Exception e)
		{
		}
   }
   
   public final void drawText(Graphics g,int x,int y)
   { 
	try
	{
		g.setColor(255,255,255);
	    g.setFont(font);
		if (title!=null&&!inlineMode)
		{
			// The title is centred at 8 px per character: a 10-character title on a screen 240 px
			// wide starts at (240 − 80) / 2 + 1 = 81.
			game.labelX=(short)(((screenWidth-title.length()*8)/2)+1);
			game.drawLabel(g,title,game.labelX,40,0);
		}
		// With no lines, only the spacer is drawn; a single line is drawn centred, and scrollStep
		// leaves a single line in place.
		if (this.lineCount==0)
		{
		     g.drawString(spacer,(screenWidth-font.stringWidth(spacer))/2,y+(this.topPad/2),Graphics.TOP|Graphics.LEFT);
		}
		else if (this.lineCount==1)
		{
		      g.drawString(lines[0],screenWidth/2,y,Graphics.HCENTER|Graphics.TOP);
		}
		else
		{
			int i;
			int printY=y-scrollOffset;
			for (i=this.firstLine; i<this.lineCount; i++) 
			{
				int bottomMargin=0;
				// Drawing stops when a line would reach within bottomMargin px of the bottom. For
				// example, at a height of 320 and bottomMargin 60, no line may end at or below 260.
				if (inlineMode)
			    {
				  if (game.gameScreen.textReady)
				  {
				   bottomMargin=30;
				  }
				  else
				  {
				   bottomMargin=19;
				  }
				}
				else
				{
				 if (Hanuman.aboutMode)
			     {
			  	  bottomMargin=20;
			 	 }
			 	 else
			 	 {
				  bottomMargin=60;
				 }
				}
				if (printY + lineHeight >=screenHeight-bottomMargin) 
				{
				  break;
				}
				// Inline lines go through game.drawLine with lineX, and full-screen lines through
				// game.drawLabel with labelX.
				if (inlineMode)
			    {
			      game.lineX=(short)x;
			      game.drawLine(g,lines[i],game.lineX,printY,1);
			    }
			    else
			    {
			     game.labelX=(short)x;
			     game.drawLabel(g,lines[i],game.labelX,printY,0);
			    }
				printY += lineHeight;
			}
			// visibleLines is the index where drawing stopped, not a count of lines from
			// firstLine.
			visibleLines=i;
		}
		
		if (!inlineMode)
		{
		 game.labelX=3;
		 game.drawLabel(g,game.leftCommand.getLabel(),1,screenHeight-15,0);
		}		
	}   
	catch(Exception e)
	{
	}
   }
   
   public final void run()
   {    
      Thread current=Thread.currentThread();
      while(current==thread)
      {  
         if (active)
         {  
		    // While the thread is active, sound 2 is started on any tick where game.player is
		    // null.
		    if (game.player==null)
			{
			 game.stopSound(1);
			 game.playSound(2);
			}
            if (!Hanuman.aboutMode)
		    scrollStep();
		    repaint();
			try
			{
				synchronized(this){wait(60);}
			} 
		    catch (Exception e){}
		}	 
		else
		{
			try
			{
				 synchronized(this){
				 if (!active) wait();}	
			}
			catch(Exception e)
			{
			}
		}
	}
   }
   
   public final void scrollStep()
   {  
	// fastScroll raises the speed by 1 per step up to 5; without it, the speed falls by 1 per step
	// to no lower than 2, as in 5, 4, 3, 2.
	if (lineCount !=1)
	{
      if (fastScroll)
      {
     	if (scrollSpeed<5)
		{
			scrollSpeed++;
		}
      }
      else
      {
        if (scrollSpeed>2)
		{
			scrollSpeed--;
		}
	  }	
	   advance();
	}
   }
   
   final void advance()
   {
    scrollOffset+=scrollSpeed;
	int margin=0;
	if (!inlineMode)
	{
	 // The margin delays the first dropped line: 150 px on the full-screen page, and inline 15 px
	 // once GameScreen has opened its pad, or 38 px before that.
	 margin=150;
	}
	else
	{
	if (game.gameScreen.textReady)
	{
	margin=15;
	}
	else
	{
	margin=38;
	}
	}
    // Only lineHeight is subtracted, so the first line drops after lineHeight + margin px and
    // each later line after every further lineHeight px.
    if (scrollOffset >= lineHeight+margin)
    {    
      
      firstLine++;
	  if (inlineMode)
	  {
	   // in inline mode the chapter counter follows the scrolled lines
	   if (game.gameScreen.chopLevel<game.gameScreen.maxChop)
	   {
		 droppedLines++;
		 // Chapters 1 and 2 advance after five dropped lines and later chapters after three, so,
		 // starting from chapter 1, chapter 3 begins with the eleventh line; the count stops at
		 // maxChop.
		 if (game.gameScreen.chopLevel<3)
		 {
		   if (droppedLines>4)
		   {
		    game.gameScreen.chopLevel++;
			droppedLines=0;
		   }
		 }
		 else
		 {
		  if (droppedLines>2)
		  {
		   game.gameScreen.chopLevel++;
		   droppedLines=0;
		  }
		 }
	   }
	  }
      // Only lineHeight is taken off, so the leftover pixels carry the motion smoothly into the
      // next line.
      scrollOffset -= lineHeight;  
	}
	// The step ends here while lastLine is above visibleLines − 1; only otherwise does the
	// mode-specific action below run.
	if (lastLine>visibleLines-1)
	{
		return;
	}  
	if (!inlineMode)
	{
	 // Full-screen mode then sends okCommand to the listener; inline mode instead ends
	 // GameScreen's intro if it is still running.
	 listener.commandAction(okCommand,this);
	}
	else if (game.gameScreen.introPhase)
	{
	  game.gameScreen.introPhase=false;
	}
   }
   
   public final void wrapText(String text, boolean fullScreen)
   {
	  int charStart=0;
	  int charLen=0;
      char aChar[];
	  int width=0;
	  int widthLimit;
	  boolean spFlag=false;
	  // fullScreen wraps narrower than the screen and measures at 8 px per character. Otherwise
	  // lines may run 40 px past the screen width, measured in font pixels.
	  if (fullScreen)
	  {
	   // For example, on a screen 240 px wide with an "M" of 10 px, the full-screen limit is 200
	   // and the inline limit is 270.
	   widthLimit=(screenWidth-font.stringWidth("M"))-30;
	   inlineMode=false;
	  }
	  else
	  {
		widthLimit=(screenWidth-font.stringWidth("M"))+40;	
		inlineMode=true;
	  }
      // Wrapping restarts the view at the first line with no scroll offset.
      firstLine=0;
      scrollOffset=0;
	  lineCount=0;
	  lines[lineCount]="";
      String word=null;
      // A space is appended so that the last word is flushed by the space branch like any other
      // word.
      aChar=(text+" ").toCharArray();
	  for (int i=0; i<aChar.length; i++)	
      {
		charLen+=font.charWidth(aChar[i]);
		if ((aChar[i]=='\r')||(aChar[i]=='\n'))
		{
	        // A line break ends the current line at once and starts an empty one.
	        lines[lineCount]+=new String(aChar,charStart,i-charStart);
	        lineCount++;
			growLines(lineCount);
	        lines[lineCount]="";width=0;charLen=0;
	        charStart=i+1;
		}
	    else if (aChar[i]==' ')
	    {
			  // charLen is the pixel width of the word in progress and width is the width of the
			  // finished words on the line; each space adds the word to the line and resets
			  // charLen.
			  lines[lineCount]+=new String(aChar,charStart,i-charStart)+" ";
			  charLen=0;
			  if (fullScreen)
			  {
			   width=(lines[lineCount].length()*8);
			  }
			  else
			  {
			   width=font.stringWidth(lines[lineCount]);
			  }
			  charStart=i+1;
			  spFlag=true;
		    }
			else if ((charLen+width)>widthLimit)
			{
			  	// If the line already holds a word, the overflowing word moves to a new line;
			  	// otherwise a word wider than the limit is cut here and continues on the next
			  	// line.
			  	if (spFlag)
				{
			         lineCount++;
				 growLines(lineCount);
			         lines[lineCount] = new String(aChar,charStart,i-charStart);
				 spFlag=false;
				}
				else
				{
			  	lines[lineCount]+=new String(aChar,charStart,i-charStart);
				lineCount++;
				growLines(lineCount);
				lines[lineCount]="";
				}
	   			charLen=font.charWidth(aChar[i]);
				if (fullScreen)
			    {
			     width=(lines[lineCount].length()*8);
			    }
			    else
			    {
			     width=font.stringWidth(lines[lineCount]);
			    }
				// charStart is set to this character so that it begins the next piece of text.
				charStart=i;
			}			
        }
	// The closing increment turns the last index into a count, and growLines makes sure the array
	// has a slot at that index.
	lineCount++;
	growLines(lineCount);
       lastLine=lineCount;
   }
   // enlarges the line buffer by five entries once it is full
   public final void growLines(int num) 
   {
        if (num == lines.length) {
            // For example, when lineCount reaches 5 with five slots, a ten-slot array receives
            // entries 0 to 4.
            String newlist[] = new String[lines.length + 5];
            System.arraycopy(lines, 0, newlist, 0, lines.length);
            lines = null;
            lines = newlist;
            System.gc();
        }
   }   
   
   public final void keyReleased(int key)
   {
      // Releasing DOWN ends fast scrolling, so scrollStep winds the speed back down.
      if(getGameAction(key)==DOWN)
      {
         fastScroll=false;
      }
   }
   
   public final void removeCommand(Command cmd)
   {
      if (cmd==okCommand)
	  {
         okCommand=null;
	     return;
	  }
     if (cmd==backCommand)
	  {
       backCommand=null;
	  }
   }	
   
   /**
    * Side 0 sets okCommand; any other side sets backCommand.
    */
   public final void addCommand(Command c,int side)
   {  
      if (side==0)
	  {
      okCommand=c;
	  }
      else
	  {
       backCommand=c;
	  }	
   }
   
   /**
    * The listener given to the constructor stays in place; this override changes nothing.
    */
   public final void setCommandListener(CommandListener cl)
   {
   }
   
   
   public final void keyPressed(int key)
   {
      
      // Keys are ignored once hideNotify has set closing, until showNotify clears it.
      if(!closing)
      { 
		if(getGameAction(key)==DOWN)
        {
        fastScroll=true;
		}
        else if (getGameAction(key)==UP)
		{
         // UP moves back one line, but not past the first line.
         if(firstLine>0)
		  {
		   firstLine--;
		  }
		}
		else if (key==KEY_SOFTKEY3||key==KEY_SOFTKEY1)
		{
         // The left and middle soft keys send okCommand to the listener, the same path that
         // advance uses.
         listener.commandAction(okCommand,this);
		}
	  }
   }
   
   public final void startAudio()
   {
    if (!Hanuman.muted)
    game.playSound(2);
   }
   
   public final void stopAudio()
   {
    if (!Hanuman.muted)
    game.stopSound(2);
   }
   
   public final void showNotify()
   {
    startAudio();
   	try
    {
	  background=Image.createImage("/dataform.png");
      panelImage=Image.createImage("/panel_new.png");
      aboutImage=Image.createImage("/about.png");  
	}catch(Exception e){}
	closing=false;
	// Setting active before notify lets the woken thread pass its check inside the lock and resume
	// scrolling.
	active=true;
	try
	{
	synchronized(this)
	{
	 notify();
	}
	}catch(Exception e){}
	repaint();
   }
   
   public final void reset()
   {
    // Rewinds the view and the counters but keeps lines, lineCount and scrollSpeed.
    scrollOffset=0;
	firstLine=0;
	visibleLines=0;
	lastLine=0;
	droppedLines=0;
	fastScroll=false;
   }
   
   public final void hideNotify()
   {
    stopAudio();
	background=null;
	closing=true;
	// Clearing active parks the thread at its next pass.
	active=false;
	System.gc();
   }
}
