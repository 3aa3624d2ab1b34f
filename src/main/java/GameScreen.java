/*
 * Runs the game's screens on a full-screen canvas. A thread started by startThread repeats a frame
 * loop: it calls the shared game state's update, requests a repaint and waits out the rest of the
 * frame. Both paint and handleKey switch on the midlet's GMODE_SWITCH value to choose what to draw
 * and what a key does, so a key that changes GMODE_SWITCH or menu fields shows up on the next
 * paint. hideNotify and showNotify pause and resume the loop through the paused flag and
 * wait/notify on this object. The constructor sets the screen sizes on the midlet, and the drawing
 * code here reads them.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

///////////////////////////////////////////////////////////////
// GameScreen
// Used: Draw all stages and manage the game
///////////////////////////////////////////////////////////////
public final class GameScreen extends FullCanvas implements Runnable{

	//=================================================
	// Fields
	//=================================================
	private MainMIDlet  midlet;
	/**
	 * Holds a single bit flag for the last in-game key pressed (1, 2, 4, 8, 16, 32, 64, 128 or
	 * 256). keyReleased resets it to 0, so at most one key is reported at a time.
	 */
	public  int			keyMask = 0;
	/**
	 * Marked volatile so the loop thread sees a new value set by startThread. run keeps looping
	 * only while this field still refers to the running thread.
	 */
	private volatile Thread thread = null;

	/**
	 * Set by pauseGame and cleared by resumeGame. The frame loop waits while it is true.
	 */
	private boolean		paused 		= false;
	/**
	 * Set on resume when no game is loading. The first start-menu key pressed afterwards plays
	 * sound 5 and clears it.
	 */
	public boolean		resumed		= false;
	/**
	 * Stays false until timeLeft has counted down in the game-over screen. Until then that screen
	 * ignores keys and shows only its intro message.
	 */
	public boolean		introDone 	= false;
	/**
	 * Counted down by frameTime on each game-over paint. Starting from 3000, introDone is set on
	 * the first paint after the value reaches zero or below.
	 */
	public  long		timeLeft 	= 3000;
	/**
	 * Loading progress drawn by the loading screen against a maximum of 100.
	 */
	public  int			progress 	= 0;
	/**
	 * When set, confirming the level-complete screen raises playerCount by one, up to 4, and then
	 * clears the flag.
	 */
	public  boolean     pendingSelect = false;
	public  boolean     musicActive = false;

	//=================================================
	// Methods
	//=================================================

   	public GameScreen(MainMIDlet midlet)throws IOException 
   	{     
		super();

		this.midlet = midlet;
	
		// The screen size is fixed here rather than read from the canvas. The halves are taken by
		// shifting: 160>>1 = 80 and 128>>1 = 64.
		this.midlet.SCREEN_WIDTH	= 128;
        this.midlet.SCREEN_HEIGHT	= 160;
		this.midlet.HALF_SCREEN_HEIGHT  = this.midlet.SCREEN_HEIGHT>>1;
		this.midlet.HALF_SCREEN_WIDTH   = this.midlet.SCREEN_WIDTH>>1;
    };
///////////////////////////////////////////////////////////////
    
 	public final void hideNotify() 
	{
		// The platform calls this when the canvas is hidden, and the game pauses in response.
		pauseGame();		
	}
///////////////////////////////////////////////////////////////
	
	public final void showNotify() 
	{
		// The platform calls this when the canvas is shown again. It resumes the loop, which wakes
		// from its pause wait.
		resumeGame();
	}
///////////////////////////////////////////////////////////////
	
	public final void pauseGame() 
	{
		// The frame loop sees this flag at its next check and blocks in wait() until resumeGame.
		paused = true;
		// Clearing the flag makes paint fetch a new DirectGraphics from the next Graphics it gets.
		// This step is skipped while a game is loading.
		if(!midlet.isLoadingGame) {midlet.cGS.directGraphicsSet = false;}
		// This flag is raised even during loading. The menu changes and sound stop below happen
		// only when no game is loading.
		midlet.cGS.pauseRequested = true;
		if(!midlet.isLoadingGame)
		{
			// Only in-game mode 0 is moved to the start-menu mode 1. Any other screen keeps its
			// mode.
			if(midlet.GMODE_SWITCH == 0) {midlet.GMODE_SWITCH = 1;}
			// Inside a game, the pause menu 2 is shown unless menu 3 is current, in which case
			// menu 3 is set again. Outside a game, menu 0 is shown.
			if(midlet.cMenu.inGame)
			{
				if(midlet.cMenu.currentMenu != 3) {midlet.cMenu.setMenu((byte)2);}
				else {midlet.cMenu.setMenu((byte)3);}
			}
			else {midlet.cMenu.setMenu((byte)0);}
			midlet.cSFX.stop();
		} 
	}	
///////////////////////////////////////////////////////////////
	
	public synchronized final void resumeGame() 
	{
		// The method is synchronized because notify() must be called while holding this object's
		// lock. Taking the same lock as the loop's pause check also means the cleared flag is seen
		// before the loop waits.
		paused = false;
		// resumed is left false during loading, so the resume sound cannot fire then.
		if(!midlet.isLoadingGame) {resumed = true;}
		notify();
	}
///////////////////////////////////////////////////////////////
	
	public final void run()
	{
		// The loop continues only while the thread field still points at this thread. Starting a
		// new thread or clearing the field therefore ends this one.
		Thread currentThread = Thread.currentThread();
		// An InterruptedException from the timed frame wait is caught outside the loop and ends
		// the thread. Any exception from the pause wait is swallowed inside, and the loop checks
		// again.
		try 
		{
			while (currentThread == thread) 
			{
				// Sleeps until resumeGame() calls notify(); paused is checked again under the lock, so
				// a resume just before the wait is not lost. It rechecks thread so that clearing or
				// replacing the thread field lets this loop exit.
				while(paused && currentThread == thread)
				{
					try {
						synchronized(this) {if(paused) {wait();}}
					}
					catch (Exception exception) {}
				}
				if(!paused)
				{
					long currentTime;
					// throttle when not in game
					if(midlet.GMODE_SWITCH != 0)
					{
						try {
							// This sleep happens before the frame timer starts, so it adds to the
							// frame wait. A menu frame whose update is fast takes about 60 + 67 =
							// 127 ms.
							Thread.sleep(60);
						} catch(InterruptedException e) {}
					}
					currentTime = System.currentTimeMillis();
					midlet.cGS.update();
					// repaint only queues a paint request, so the measured time mostly covers
					// update.
					repaint();
					long elapsedTime = System.currentTimeMillis() - currentTime;		
					// Frame pacing targets about 67 ms per frame (roughly 15 fps), so the wait is at
					// least 1 ms; slower frames skip the wait and only yield.
					if (elapsedTime < 67)
					{
						// A timed wait on this object is used instead of sleep. For example, an
						// update that takes 20 ms leads to a 47 ms wait.
						synchronized(this) {wait(67-elapsedTime);}
					}
					else {
						// Frames of 67 ms or longer skip the wait entirely and only yield the
						// processor.
						Thread.yield();
					}
				}		
			}	
		}
		catch (InterruptedException e) {} 
    };
///////////////////////////////////////////////////////////////
        
	public final void drawProgressBar(Graphics graphics, int progress, int maxProgress,int x,int y)
	{
		//draw progress bar
		graphics.setColor(0xFFFFFF);
		// Draws a 92x7 white frame whose left edge is 47 px left of x and whose top is 1 px above
		// y. A 90x5 black trough goes inside it, then a white fill whose width is scaled to
		// progress.
		graphics.fillRect(x - 47, y - 1, 92, 7);
		graphics.setColor(0x000000);
		graphics.fillRect(x - 46, y, 90, 5);
		graphics.setColor(0xFFFFFF);
		// The fill width is 90 * progress / maxProgress in integer math. For example, 50 of 100
		// gives 45 px. maxProgress must not be zero.
		graphics.fillRect(x - 46, y, (90*progress)/maxProgress, 5);
	}
//*****************************************************************************   
    
	public final void paint(Graphics graphics) 
	{
		// The DirectGraphics is fetched lazily and reused until pauseGame clears the flag.
		if(!midlet.cGS.directGraphicsSet)
		{
			midlet.cGS.directGraphicsSet = true;
			midlet.cGS.directGraphics = DirectUtils.getDirectGraphics(graphics);
		}
		// x and y are scratch positions shared by all the cases.
		int x = 0;
		int y = 0;
		// The mode numbers match the cases in handleKey. Values with no case here draw nothing.
		switch(midlet.GMODE_SWITCH)
		{
			//-----------------------------------------------------------------
			//IN GAME
			//-----------------------------------------------------------------
			case 0:
				midlet.cGS.drawGame(graphics);
			break;
			//-----------------------------------------------------------------
			//Start MENU
			//-----------------------------------------------------------------
			case 1:
				// When this screen is opened from within a game, the current game frame is drawn
				// behind the menu instead of the menu background.
				if(!midlet.cMenu.inGame) {midlet.cGS.drawMenuBackground(graphics,0);}
				else{midlet.cGS.drawGame(graphics);}
				// While a quit is being confirmed, message 54 and the options replace the menu
				// list. In a game the message is centred on the screen; otherwise it is centred on
				// the menu box.
				if(!midlet.cMenu.confirmQuit) {midlet.cMenu.drawMenu(graphics);}
				else
				{
					//draw submenu
					if(midlet.cMenu.inGame)
					{
						midlet.cMenu.drawMessage(graphics,0,midlet.HALF_SCREEN_HEIGHT,0,0,54);
					}
					else
					{
						midlet.cMenu.drawMessage(graphics,0,midlet.cMenu.menuY+(midlet.cMenu.menuHeight/2),0,0,54);
					}
					midlet.cMenu.drawOptions(graphics);
				}
			break;
			//-----------------------------------------------------------------
			//CREDITS
			//-----------------------------------------------------------------
			case 2:
				if(!midlet.cMenu.inGame) {midlet.cGS.drawMenuBackground(graphics,1);}
				else{midlet.cGS.drawGame(graphics);}
				midlet.cMenu.drawCredits(graphics);
			break;
			//-----------------------------------------------------------------
			//HIGH SCORE
			//-----------------------------------------------------------------
			case 3:
			// The high-score mode draws nothing.
			break;
			//-----------------------------------------------------------------
			//HELP MENU
			//-----------------------------------------------------------------
			case 4:
				if(!midlet.cMenu.inGame) {midlet.cGS.drawMenuBackground(graphics,1);}
				else{midlet.cGS.drawGame(graphics);}
				// Case 4 has no break and continues into case 5, which only breaks. The help
				// screen therefore ends after drawHelp, and mode 5 draws nothing.
				midlet.cMenu.drawHelp(graphics);
			case 5:
			break;
			//-----------------------------------------------------------------
			//GAME OVER
			//-----------------------------------------------------------------
			case 6:
			    // The game-over screen first resets the clip and clears to black. Its two branches
			    // are split by introDone.
			    graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRect(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				if (!introDone)
				{
					//introduce next stage msg
					if (!midlet.cGS.endlessMode)
					{
						midlet.cMenu.drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT, 0, 0, 79);
					}
					else
					{
						//Endless Game
						y=midlet.HALF_SCREEN_HEIGHT-(3*midlet.cMenu.lineHeight);
						// The endless layout stacks lines around mid-height. With a lineHeight of
						// 10, message 79 is at y 50, the result line at 70 and the best line at
						// 90.
						midlet.cMenu.drawMessage(graphics, 0, y, 0, 0, 79);
						y=midlet.HALF_SCREEN_HEIGHT-(1*midlet.cMenu.lineHeight);
						int chainSizeWidth = 0;
						chainSizeWidth += FontSystem.getTextWidth(83, 0);
						chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0);
						// Each line is centred from its full width: text 83 plus the count padded
						// with a space on each side. If that totals 60 px, x = (128 - 60) / 2 =
						// 34.
						x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
						FontSystem.drawText(83, 0, x, y, graphics);
						FontSystem.drawString(" "+Integer.toString(midlet.cGS.resultCount)+" ", x+FontSystem.getTextWidth(83, 0), y, 0, 0, graphics);
						y=y+(2*midlet.cMenu.lineHeight);
						chainSizeWidth = 0;	
						chainSizeWidth += FontSystem.getTextWidth(82, 0);
						chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.bestCount)+" ", 0, 0);
						x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
						FontSystem.drawText(82, 0, x, y, graphics);
						FontSystem.drawString(" "+Integer.toString(midlet.cGS.bestCount)+" ", x+FontSystem.getTextWidth(82, 0), y, 0, 0, graphics);
					}
				}
				else
				{
					//Start Menu
					if(!midlet.cGS.endlessMode && !midlet.cGS.levelPassed)
					{
						// After the intro, a normal-mode loss shows message 80 and options when a
						// retry is allowed, and message 79 otherwise.
						if(midlet.cGS.canRetry)
						{
						midlet.cMenu.drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT, 0, 0, 80);
						midlet.cMenu.drawOptions(graphics);
						}
						else
						{
						midlet.cMenu.drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT, 0, 0, 79);
						}
					}
					else 
					{
						// An endless run repeats the intro layout. A passed level shows message 79
						// alone.
						if (midlet.cGS.endlessMode)
						{
							//Endless Game
							y=midlet.HALF_SCREEN_HEIGHT-(3*midlet.cMenu.lineHeight);
							midlet.cMenu.drawMessage(graphics, 0, y, 0, 0, 79);
							y=midlet.HALF_SCREEN_HEIGHT-(1*midlet.cMenu.lineHeight);
							int chainSizeWidth = 0;
							chainSizeWidth += FontSystem.getTextWidth(83, 0);
							chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0);
							x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
							FontSystem.drawText(83, 0, x, y, graphics);
							FontSystem.drawString(" "+Integer.toString(midlet.cGS.resultCount)+" ", x+FontSystem.getTextWidth(83, 0), y, 0, 0, graphics);
							y=y+(2*midlet.cMenu.lineHeight);
							chainSizeWidth = 0;	
							chainSizeWidth += FontSystem.getTextWidth(82, 0);
							chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.bestCount)+" ", 0, 0);
							x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
							FontSystem.drawText(82, 0, x, y, graphics);
							FontSystem.drawString(" "+Integer.toString(midlet.cGS.bestCount)+" ", x+FontSystem.getTextWidth(82, 0), y, 0, 0, graphics);
						}
						else
						{
							//level passed
							midlet.cMenu.drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT, 0, 0, 79);
						}
					}
				}				
				// The countdown runs here, inside paint, so it advances only as fast as frames are
				// painted.
				if(timeLeft <= 0) {introDone = true;}
				else {timeLeft -= midlet.cGS.frameTime;}
			break;
			//-----------------------------------------------------------------
			//LOAD GAME MENU
			//-----------------------------------------------------------------
			case 7:
				midlet.cGS.drawLoading(graphics);
				//draw progress bar
				drawProgressBar(graphics, progress, 100, midlet.SCREEN_WIDTH / 2, midlet.SCREEN_HEIGHT - midlet.SCREEN_HEIGHT / 10);
			break;
			//-----------------------------------------------------------------
			//LEVEL GOAL
			//-----------------------------------------------------------------
			case 8:
				midlet.cGS.drawScreenBackground(graphics, 2);
				midlet.cMenu.drawLevelGoal(graphics, midlet.cGS.playerCount);
			break;
			//-----------------------------------------------------------------
			//LEVEL TITLE
			//-----------------------------------------------------------------
			case 9:
				midlet.cGS.drawScreenBackground(graphics,3);
				midlet.cMenu.drawLevelTitle(graphics, midlet.cGS.playerCount);
			break;
			//-----------------------------------------------------------------
			//STORY
			//-----------------------------------------------------------------
			case 10:
		        midlet.cGS.drawScreenBackground(graphics,4);
	            midlet.cMenu.drawStory(graphics);
			break;
			//-----------------------------------------------------------------
			//LEVEL COMPLETE
			//-----------------------------------------------------------------
			case 11:
		        midlet.cGS.drawScreenBackground(graphics,4);
	            midlet.cMenu.drawLevelComplete(graphics, midlet.cGS.playerCount);
			break;
			//-----------------------------------------------------------------
			//HERO CHOICE
			//-----------------------------------------------------------------
			case 12:
				graphics.setColor(0x000000);
				graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
			    graphics.fillRect(0, 0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				// The title is centred horizontally at the top edge. The clip is set to the full
				// screen again after the text is drawn.
				FontSystem.drawText(76, 0, (midlet.SCREEN_WIDTH-FontSystem.getTextWidth(76, 0))/2, 0, graphics);
				graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				byte maxPlayers;
				// At most three hero images are shown, even when playerCount is 4. They sit 50 px
				// apart at y 22, 72 and 122.
				if((maxPlayers = midlet.cGS.playerCount) > 3) {maxPlayers=3;}
				for(int i=0;i<maxPlayers;i++)
				{
					x = (midlet.SCREEN_WIDTH-midlet.cGS.playerImages[i].getWidth())/2;
					y = 22 + (50 * i);
					graphics.drawImage(midlet.cGS.playerImages[i], x, y, 0);
				}
				// Menu 3 is set again on any frame where another menu is current, so the hero
				// choice always uses that menu.
				if(midlet.cMenu.currentMenu != 3) {midlet.cMenu.setMenu((byte)3);}
				midlet.cMenu.drawMenu(graphics);
			break;
			//-----------------------------------------------------------------
			//TIME UP||CONTINUE (In Game)
			//-----------------------------------------------------------------
			case 13:
				graphics.setColor(0x000000);
				graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
			    graphics.fillRect(0, 0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				// Text 83, the result count and text 84 are drawn as one line centred around one
				// line above mid-height.
				y=midlet.HALF_SCREEN_HEIGHT-midlet.cMenu.lineHeight;
				int chainSizeWidth = 0;
				chainSizeWidth += FontSystem.getTextWidth(83, 0);
				chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0);
				chainSizeWidth += FontSystem.getTextWidth(84, 0);
				x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
				FontSystem.drawText(83, 0, x, y, graphics);
				FontSystem.drawString(" "+Integer.toString(midlet.cGS.resultCount)+" ", x+FontSystem.getTextWidth(83, 0), y, 0, 0, graphics);
				FontSystem.drawText(84, 0, x+FontSystem.getTextWidth(83, 0)+FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0), y, graphics);
				// A second line with text 91 and bonusCount is added only when resultCount is
				// exactly 1.
				if(midlet.cGS.resultCount == 1)
				{
				chainSizeWidth = 0;	
				chainSizeWidth += FontSystem.getTextWidth(91, 0);
				chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.bonusCount)+" ", 0, 0);
				x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
				y=y+midlet.cMenu.lineHeight;
				FontSystem.drawText(91, 0, x, y, graphics);
				FontSystem.drawString(" "+Integer.toString(midlet.cGS.bonusCount)+" ", x+FontSystem.getTextWidth(91, 0), y, 0, 0, graphics);
				}
				//Counter
				if(midlet.cGS.continueTimer <= 0)
				{
					// continueTimer counts down here by frameTime and is clamped at 0. handleKey
					// accepts a continue only after it reaches 0.
					midlet.cGS.continueTimer = 0;
				}
				else{midlet.cGS.continueTimer -= midlet.cGS.frameTime;}
			break;
			//-----------------------------------------------------------------
			//TIME UP||CONTINUE (End Game)
			//-----------------------------------------------------------------
			case 14:
				graphics.setColor(0x000000);
				graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
			    graphics.fillRect(0, 0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				y=midlet.HALF_SCREEN_HEIGHT-(2*midlet.cMenu.lineHeight);
				// This case reuses the chainSizeWidth declared in case 13. The whole switch body
				// is one scope, and the variable is assigned before it is read.
				chainSizeWidth = 0;
				chainSizeWidth += FontSystem.getTextWidth(83, 0);
				chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0);
				chainSizeWidth += FontSystem.getTextWidth(85, 0);
				x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
				FontSystem.drawText(83, 0, x, y, graphics);
				FontSystem.drawString(" "+Integer.toString(midlet.cGS.resultCount)+" ", x+FontSystem.getTextWidth(83, 0), y, 0, 0, graphics);
				FontSystem.drawText(85, 0, x+FontSystem.getTextWidth(83, 0)+FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.resultCount)+" ", 0, 0), y, graphics);
				// The best line is drawn two line heights below the result line.
				y=y+(2*midlet.cMenu.lineHeight);
				chainSizeWidth = 0;	
				chainSizeWidth += FontSystem.getTextWidth(82, 0);
				chainSizeWidth += FontSystem.getStringWidth(" "+Integer.toString(midlet.cGS.bestCount)+" ", 0, 0);
				x = (midlet.SCREEN_WIDTH-chainSizeWidth)/2;
				FontSystem.drawText(82, 0, x, y, graphics);
				FontSystem.drawString(" "+Integer.toString(midlet.cGS.bestCount)+" ", x+FontSystem.getTextWidth(82, 0), y, 0, 0, graphics);
				//Counter
				if(midlet.cGS.continueTimer <= 0)
				{
					midlet.cGS.continueTimer = 0;
				}
				else{midlet.cGS.continueTimer -= midlet.cGS.frameTime;}
			break;
			//-----------------------------------------------------------------
			//GAME OVER MENU
			//-----------------------------------------------------------------
			case 15:
				// gameOverShown is set on every paint of this screen, not just the first one.
				midlet.cGS.gameOverShown = true;
				midlet.cGS.drawScreenBackground(graphics, 4);
				midlet.cMenu.drawGameOver(graphics);
			break;
			//-----------------------------------------------------------------
			//THANKS MSG
			//-----------------------------------------------------------------
			case 16:
			    // The thanks screen clears to black and leaves the rest of the drawing to the
			    // menu.
			    graphics.setClip(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRect(0,0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
				midlet.cMenu.drawThanks(graphics);
	        break;
	        //-----------------------------------------------------------------
		}	
	};
//*****************************************************************************
    
	public final void startThread()throws IOException 
	{
	    // A new thread is made on every call. Any earlier loop exits once it sees the thread field
	    // no longer refers to it.
	    thread = new Thread(this);
	    thread.start();
	};
//*****************************************************************************
    
	public final void keyReleased(int key) 
	{   
		// Any release clears the whole mask, not only the released key's bit. Only in-game mode
		// also passes the release to the game state.
		keyMask = 0;
		if(midlet.GMODE_SWITCH == 0) {midlet.cGS.onKeyReleased();}
	}
///////////////////////////////////////////////////////////////
    
	public final void keyPressed(int key) 
	{   
		// Only presses are routed through handleKey. Releases are handled separately in
		// keyReleased.
		handleKey(key, true);
	}
///////////////////////////////////////////////////////////////
	
	private void handleKey(int key, boolean isKeyPress) 
	{
		// An IllegalArgumentException thrown by any handler below is dropped, so that key press
		// simply has no effect.
		try {
		switch (midlet.GMODE_SWITCH) 
		{
			//-----------------------------------------------------------------
			//IN GAME
			//-----------------------------------------------------------------
			case 0:
				// Each negative device key code is paired with a digit key code (48 to 57 are the
				// number keys, 35 is pound) that has the same effect.
				switch(key)
				{
					case -1:
					case 50:
						keyMask = 1;
						break;
					case -2:
					case 56:
						keyMask = 2;
						break;
					case -3:
					case 52:
						keyMask = 4;
						break;
					case -4:
					case 54:
						keyMask = 8;
						break;	
					case 55:
						keyMask = 32;
						break;
					case 57:
						keyMask = 16;
						break;
					case 35:
					case 48:
						keyMask = 128;
						break;
					case -5:
					case 53:
						keyMask = 64;
						break;
					case -6:
						keyMask = 256;
						break;
					case -7:
						// The -7 key opens pause menu 2 only inside a game. It resets the
						// selection to the first item and flags a pause.
						if(midlet.cMenu.inGame)
						{
							midlet.cMenu.setMenu((byte)2);
							midlet.GMODE_SWITCH = 1;
							midlet.cMenu.selectedItem = 0;
							midlet.cGS.pauseRequested = true;
						}
						break;
				}
			break;
			//---------------------------------------------
			//START MENU
			//---------------------------------------------
			case 1:
				// The sound is played for the first key after resume; that key clears resumed.
				if (key != 0 && resumed // got input after resume and
                		&& midlet.cMenu != null // in the menu
                 		&& !midlet.cMenu.inGame 
                        ) { 
					// resumed is cleared whether or not sound effects are available, so the check
					// runs only once per resume.
					if(midlet.isSfxAvail) // got sounds ? 
					{ 
						// sounds loaded
						midlet.cSFX.play(5); 
						resumed = false;
					} 
					else 
					{ 
						resumed = false; 
					} 
                } 	
				switch(key)
				{
					case -1:
					case 50:
						midlet.cMenu.moveSelection(0);                     
						break;
					case -2:
					case 56:
						midlet.cMenu.moveSelection(1);       
						break;	
					case -5:
					case -6:
					case 53:
						// While the quit confirmation is showing, select ends the application.
						// Otherwise it acts on the highlighted item.
						if(midlet.cMenu.confirmQuit) {midlet.quit();}
						else{midlet.cMenu.selectItem(midlet.cMenu.selectedItem);}
						break;
					case -7:
						//BACK (SQUARE)
						if(midlet.cMenu.currentMenu != 0) 
						{
							// Back from a submenu returns to menu 0, or to pause menu 2 inside a
							// game. From menu 0 itself it only moves the selection to item 5.
							if(!midlet.cMenu.inGame) {midlet.cMenu.setMenu((byte)0);}
							else{midlet.cMenu.setMenu((byte)2);}
							// After returning to pause menu 2, item 0 is selected as soon as no
							// quit confirmation is showing.
							if(midlet.cMenu.currentMenu == 2 && !midlet.cMenu.confirmQuit)
							{
								midlet.cMenu.selectItem(0);
							}
						}
						else {midlet.cMenu.selectedItem = 5;}
						// Back always dismisses a pending quit confirmation.
						if(midlet.cMenu.confirmQuit){midlet.cMenu.confirmQuit = false;}
						break;
				}
			break;
			//---------------------------------------------
			//CREDITS
			//---------------------------------------------
			case 2:
				switch(key)
				{
					case -3:
					case -1:
					case 52:
						// creditsPage is kept in 0..2.
						if(midlet.cMenu.creditsPage > 0) {midlet.cMenu.creditsPage--;}
					break;
					case -4:
					case -2:
					case 54:
						// Right, down and 6 page forward, stopping at page 2.
						if(midlet.cMenu.creditsPage < 2) {midlet.cMenu.creditsPage++;}
					break;
					case -7:
					case -5:
					case -6:
					case 53:
						// Any confirm or back key leaves the credits for the start-menu mode.
						midlet.GMODE_SWITCH = 1;
					break;
				}
			break;
			//---------------------------------------------
			//HIGH SCORE
			//---------------------------------------------
			case 3:
				switch(key)
				{
					case -7:
					case -5:
					case -6:
					case 53:
						midlet.GMODE_SWITCH = 1;
					break;
				}
			break;
			//---------------------------------------------
			//HELP MENU (INGAME)
			//---------------------------------------------
			case 4:
				switch(key)
				{
					case -3:
					case -1:
					case 52:
						// helpPage is kept in 0..1 by these two bounds.
						if(midlet.cMenu.helpPage > 0) {midlet.cMenu.helpPage--;}
					break;
					case -4:
					case -2:
					case 54:
						if(midlet.cMenu.helpPage < 1) {midlet.cMenu.helpPage++;}
					break;
					case -7:
					case -5:
					case -6:
					case 53:
						midlet.GMODE_SWITCH = 1;
					break;
				}
			break;
			//---------------------------------------------
			//GAME OVER
			//---------------------------------------------
			case 6:
				// No key works here until the intro countdown has set introDone.
				if (introDone) 
				{
					//Start Menu
					if(!midlet.cGS.endlessMode && !midlet.cGS.levelPassed)
					{
						switch(key)
						{
							case -5:
							case 53:
								// In a normal-mode loss, select returns to the main menu only when
								// no retry is offered. When a retry is offered, select does
								// nothing.
								if(!midlet.cGS.canRetry)
								{
									//return to main menu
									midlet.GMODE_SWITCH = 1;
									midlet.isGameInProgress = false;
									midlet.cMenu.selectedItem = 1;
									midlet.cMenu.inGame = false;
									midlet.cSFX.play(5);
								}
							break;
							case -6:
								if(midlet.cGS.canRetry)
								{
									// The hero's state and energy are assigned after startGame, so
									// whatever startGame left in them is overwritten. canRetry is
									// cleared, so only one retry is given.
									midlet.cGS.startGame();
									midlet.cGS.hero.state = 3;
									midlet.cGS.hero.energy = 100;
									midlet.cSFX.stop();
									midlet.GMODE_SWITCH = 0;
									midlet.cGS.canRetry = false;
								}
								else
								{
									//return to main menu
									midlet.GMODE_SWITCH = 1;
									midlet.isGameInProgress = false;
									midlet.cMenu.selectedItem = 1;
									midlet.cMenu.inGame = false;
									midlet.cSFX.play(5);
								}
							break;
							case -7:
								//return to main menu
								midlet.GMODE_SWITCH = 1;
								// Returning to the main menu marks the game as no longer in
								// progress, selects item 1 and plays sound 5.
								midlet.isGameInProgress = false;
								midlet.cMenu.selectedItem = 1;
								midlet.cMenu.inGame = false;
								midlet.cSFX.play(5);
							break;
						}
					}
					else 
					{
						//Endless Game,
						switch (key) 
						{
							// In endless mode or after a passed level, select or back goes
							// straight to the main menu.
							case -5:
							case 53:
							case -7:
								midlet.GMODE_SWITCH = 1;
								midlet.isGameInProgress = false;
								midlet.cMenu.selectedItem = 1;
								midlet.cMenu.inGame = false;
								midlet.cSFX.play(5);
								break;
						}
					}
				}
			break;
			//---------------------------------------------
			//LOAD/EXIT MENU (SplashLogo)
			//---------------------------------------------
			case 7:
				switch(key)
				{
					case -5:
					case -6:
					case 53:
						// Setting splashTimer to 3000 ends the splash on the next frame.
						midlet.cGS.splashTimer = 3000;
						// Only select keys skip the splash. Other keys are ignored.
						break;
				}
			break;
			//---------------------------------------------
			//LEVEL GOAL
			//---------------------------------------------
			case 8:
				// Any key leaves the level goal. More than one player goes to hero choice 12.
				// Exactly one player starts a single-player game. A count of 0 or less calls
				// startGame.
				if(midlet.cGS.playerCount > 1) {midlet.GMODE_SWITCH = 12;}
				else
				{
					midlet.cSFX.stop();
					midlet.GMODE_SWITCH = 0;
					if(midlet.cGS.playerCount == 1)
					{
						midlet.cGS.startSinglePlayerGame();
					}
					else
					{
						midlet.cGS.startGame();
					}
				}
			break;
			//---------------------------------------------
			//LEVEL TITLE
			//---------------------------------------------
			case 9:
				switch(key)
				{
					case -5:
					case -6:
					case 53:
						// Select keys move from the level title to the level goal, completing the
						// flow from story 10 to title 9 to goal 8.
						midlet.GMODE_SWITCH = 8;
						break;
				}
			break;
			//---------------------------------------------
			//STORY
			//---------------------------------------------
			case 10:
				switch(key)
				{
					case -5:
					case -6:
					case 53:
						midlet.GMODE_SWITCH = 9;
						break;
				}
			break;
			//---------------------------------------------
			//LEVEL COMPLETE
			//---------------------------------------------
			case 11:
				switch(key)
				{
					case -5:
					case -6:
					case 53:
						if(pendingSelect)
						{
							//we have pending select
							if(midlet.cGS.playerCount < 4) 
							{
								// The count grows by one per pending select and stops at 4. For
								// example, 3 becomes 4, and 4 stays 4.
								midlet.cGS.playerCount++;
							}
							pendingSelect=false;
						}
						// Whether or not a select was pending, the next screen is the level title.
						midlet.GMODE_SWITCH = 9;
						break;
				}
			break;
			//---------------------------------------------
			//HERO CHOICE
			//---------------------------------------------
			case 12:
				switch(key)
				{
					case -1:
					case 50:
						midlet.cMenu.moveSelection(0);                     
					break;
					case -2:
					case 56:
						midlet.cMenu.moveSelection(1);       
					break;
					case -6:
					case -5:
					case 53:
						// The highlighted hero is applied before switching to game mode 0. The
						// game is then started according to playerCount.
						midlet.cMenu.selectItem(midlet.cMenu.selectedItem);
						midlet.GMODE_SWITCH = 0;
						midlet.cSFX.stop();
						if(midlet.cGS.playerCount == 1)
						{
							midlet.cGS.startSinglePlayerGame();
						}
						else
						{
							midlet.cGS.startGame();
						}
					break;
				}
			break;
			//---------------------------------------------
			//TIME UP||CONTINUE (INGAME)
			//---------------------------------------------
			case 13:
				if(midlet.cGS.continueTimer <= 0)
				{
					switch(key)
					{
						case -5:
						case 53:
							//Reset Counter
							midlet.cGS.continueTimer = 3000;
							//continue
							midlet.cGS.continueGame();
							// A continue is accepted only after paint has run continueTimer down
							// to 0. The timer is reset to 3000 for the next time, and the sound is
							// stopped.
							midlet.cSFX.stop();
						break;
					}
				}
			break;
			//---------------------------------------------
			//TIME UP||CONTINUE (EndGame)
			//---------------------------------------------
			case 14:
				if(midlet.cGS.continueTimer <= 0)
				{
					switch(key)
					{
						case -5:
						case 53:
							//Reset Counter
							midlet.cGS.continueTimer = 3000;
							//continue
							midlet.cGS.restartGame();
						// The end-game variant restarts instead of continuing and leaves the sound
						// running.
						break;
					}
				}
			break;
			//---------------------------------------------
			//GAME OVER MENU
			//---------------------------------------------
			case 15:
				switch(key)
				{
					case -3:
					case -1:
					case 52:
						// gameOverIndex is kept in 0..1 by these two bounds.
						if(midlet.cMenu.gameOverIndex > 0) {midlet.cMenu.gameOverIndex--;}
					break;
					case -4:
					case -2:
					case 54:
						if(midlet.cMenu.gameOverIndex < 1) {midlet.cMenu.gameOverIndex++;}
					break;
					case -5:
					case -6:
					case 53:
					case -7:
						// Any confirm or back key resets the game-over selection and returns to
						// main menu 0 with item 1 selected and no game in progress.
						midlet.cSFX.play(5);
						midlet.cMenu.setMenu((byte)0);
						midlet.cMenu.gameOverIndex = 0;
						midlet.cMenu.selectedItem = 1;
						midlet.isGameInProgress = false;
						midlet.cMenu.inGame = false;
						midlet.GMODE_SWITCH = 1;
					break;
				}
			break;
			//---------------------------------------------
			//THANKS MSG
			//---------------------------------------------
			case 16:
				switch(key)
				{
					case -5:
					case 53:
						// Only select keys leave the thanks screen for the start-menu mode.
						midlet.GMODE_SWITCH = 1;
					break;
				}
			break;
			//---------------------------------------------
		}
		} catch (IllegalArgumentException ie) {
			// nothing
		}
	} 
	
	
///////////////////////////////////////////////////////////////
}
