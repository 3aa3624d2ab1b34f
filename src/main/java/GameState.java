/*
 * Runs the loading steps and the play of each frame, keeps the score and field state, and moves
 * the game between screens by setting midlet.GMODE_SWITCH. update measures the frame time, then
 * calls play in mode 0 or load in mode 7. play moves the hero, reaps, spawns and steers skeletons
 * in the ten parallel kind/posX/posY slots, counts down the level time, then checks death, goal
 * and time up in that order. startGame must run before play so the hero, field, timers and counts
 * start fresh. The draw methods read the same fields to paint backgrounds and the field.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

///////////////////////////////////////////////////////////////
// GameState
// Used: Loading, the play and the flow between levels
///////////////////////////////////////////////////////////////
public final class GameState
{
	//=================================================
	// Fields
	//=================================================
	public static final int LAST_LEVEL 	= 3;
	/**
	 * Length of one level in ms, 60 s; continueGame restores it too.
	 */
	public static final long LEVEL_TIME = 60000;
	// Scythe reach, and how near a skeleton hurts or a soul is gathered
	public static final int REACH 		= 24;
	/**
	 * Radii in pixels, compared as squares in near.
	 */
	public static final int TOUCH 		= 10;
	public static final int GATHER 		= 12;
	// Plain fills: title, help and credits, level goal, level title, story
	private static final int[] BACKGROUNDS = {0x101828, 0x182018, 0x281818, 0x201028, 0x000000};

	private MainMIDlet	midlet;
	private Random		random 		= new Random();
	public Hero			hero 		= new Hero();
	public DirectGraphics directGraphics;
	public boolean		directGraphicsSet = false;
	public boolean		pauseRequested = false;

	// ms of the last frame
	public long			frameTime 	= 0;
	/**
	 * Set at construction, so the first frame's time runs from then.
	 */
	private long		lastTime 	= System.currentTimeMillis();
	public long			splashTimer = 0;
	public long			continueTimer = 3000;

	/**
	 * Filled with /hero1.png to /hero3.png by load; chosenHero picks the one drawn.
	 */
	public Image[]		playerImages = new Image[3];
	public byte			playerCount = 1;
	public byte			chosenHero 	= 0;
	public int			level 		= 1;
	public boolean		endlessMode = false;
	public boolean		unlocked 	= false;
	public boolean		levelPassed = false;
	public boolean		canRetry 	= false;
	public boolean		gameOverShown = false;
	public boolean		powerUsed 	= false;

	// souls gathered, best endless run, skeletons reaped
	public int			resultCount = 0;
	public int			bestCount 	= 0;
	public int			bonusCount 	= 0;
	public long			levelTime 	= LEVEL_TIME;
	/**
	 * Counts down in play; a skeleton enters when it reaches zero or below.
	 */
	private long		spawnTimer 	= 0;

	public boolean		hintsEnabled = true;
	public boolean		hintPending = false;
	public boolean		hintVisible = false;
	/**
	 * How long, in ms, the first hint stays up after startGame.
	 */
	private long		hintTimer 	= 0;

	// What stands on the field: 0 nothing, 1 skeleton, 2 soul
	public byte[]		kind 		= new byte[10];
	/**
	 * Pixel centre of each slot, drawn and tested only while its kind is not 0.
	 */
	public int[]		posX 		= new int[10];
	public int[]		posY 		= new int[10];

	//=================================================
	// Methods
	//=================================================
	public GameState(MainMIDlet midlet)
	{
		this.midlet = midlet;
	}
///////////////////////////////////////////////////////////////

	public final int goal()
	{
		// Souls needed to pass: 5 at level 1, 15 at LAST_LEVEL.
		return 5 * level;
	}
///////////////////////////////////////////////////////////////

	public final void update()
	{
		long now = System.currentTimeMillis();
		frameTime = now - lastTime;
		lastTime = now;
		// Only mode 0 (play) and mode 7 (loading) have work here; in other modes only the time is
		// updated.
		switch (midlet.GMODE_SWITCH)
		{
			case 0:
				play();
			break;
			case 7:
				load();
			break;
		}
	}
///////////////////////////////////////////////////////////////

	private void load()
	{
		GameScreen cGT = midlet.cGT;
		// Each frame does one step: at progress 0 midlet.initClass(), then at 25, 50 and 75 the
		// portraits hero1 to hero3 go into slots 0 to 2 (progress / 25 - 1).
		if (cGT.progress < 100)
		{
			// One step a frame: the game's parts, then each portrait
			try
			{
				if (cGT.progress == 0) {midlet.initClass();}
				else {playerImages[cGT.progress / 25 - 1] = Image.createImage("/hero" + cGT.progress / 25 + ".png");}
			}
			catch (IOException e)
			{
				// A portrait that fails to load leaves its slot null while the steps go on.
				e.printStackTrace();
			}
			cGT.progress += 25;
			// isLoadingGame turns false as the last step ends, which lets drawLoading show the
			// name.
			if (cGT.progress == 100) {midlet.isLoadingGame = false;}
			return;
		}
		// Once loading is done, the splash holds for 3000 ms of frame time before the title menu.
		splashTimer += frameTime;
		if (splashTimer >= 3000)
		{
			//title
			midlet.cMenu.setMenu((byte)0);
			midlet.GMODE_SWITCH = 1;
			midlet.cSFX.play(5);
		}
	}
///////////////////////////////////////////////////////////////

	public final void startSinglePlayerGame()
	{
		chosenHero = 0;
		startGame();
	}
///////////////////////////////////////////////////////////////

	public final void startGame()
	{
		// The hero starts at screen centre with full energy and appears for 1500 ms, so skeletons
		// cannot hurt it at once.
		hero.appear(midlet.HALF_SCREEN_WIDTH, midlet.HALF_SCREEN_HEIGHT);
		// Clearing every slot empties the field. The level itself is kept, so callers set it
		// first.
		for (int i = 0; i < kind.length; i++) {kind[i] = 0;}
		resultCount = 0;
		bonusCount = 0;
		levelTime = LEVEL_TIME;
		spawnTimer = 0;
		powerUsed = false;
		levelPassed = false;
		// A death while canRetry is set offers a retry instead of game over.
		canRetry = true;
		// Hints show only when enabled, and only for hintTimer's 3000 ms.
		hintPending = hintVisible = hintsEnabled;
		hintTimer = 3000;
	}
///////////////////////////////////////////////////////////////

	public final void continueGame()
	{
		// After time up the level goes on with its time restored
		levelTime = LEVEL_TIME;
		midlet.GMODE_SWITCH = 0;
	}
///////////////////////////////////////////////////////////////

	public final void restartGame()
	{
		// A new endless run
		startGame();
		midlet.GMODE_SWITCH = 0;
	}
///////////////////////////////////////////////////////////////

	public final void onKeyReleased()
	{
		// Only walking falls back to standing on release; a swing or an appearance runs out on its
		// own timer in Hero.update.
		if (hero.state == 1) {hero.state = 0;}
	}
///////////////////////////////////////////////////////////////

	private boolean near(int i, int distance)
	{
		int dx = posX[i] - hero.x;
		int dy = posY[i] - hero.y;
		// Comparing squares avoids a root, and the test is strict. For example, dx 6 and dy 8 give
		// 100, which is within GATHER (144) but not within TOUCH (100).
		return dx * dx + dy * dy < distance * distance;
	}
///////////////////////////////////////////////////////////////

	// Each skeleton within reach leaves its soul; gives how many
	private int reap(int reach)
	{
		int reaped = 0;
		for (int i = 0; i < kind.length; i++)
		{
			if (kind[i] == 1 && near(i, reach))
			{
				// The soul stays where the skeleton stood, to be gathered by walking over it.
				kind[i] = 2;
				reaped++;
			}
		}
		// bonusCount counts every skeleton reaped, whether by swing or by power.
		bonusCount += reaped;
		return reaped;
	}
///////////////////////////////////////////////////////////////

	final void play()
	{
		int keyMask = midlet.cGT.keyMask;
		// The hero moves first so that reaping, touching and gathering all use this frame's
		// position.
		hero.update(keyMask, frameTime, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
		// keyMask must be exactly 128, so the power fires only with no other key down. powerUsed
		// allows it once per startGame.
		if (keyMask == 128 && !powerUsed)
		{
			// Power: every skeleton on screen
			powerUsed = true;
			// Width plus height is more than any distance between two points on screen, so every
			// skeleton turns to a soul.
			reap(midlet.SCREEN_WIDTH + midlet.SCREEN_HEIGHT);
			midlet.cSFX.play(9);
		}
		// Reaping repeats on each frame of the 300 ms swing, which catches skeletons that walk
		// into reach during it.
		if (hero.state == 2 && reap(REACH) > 0) {midlet.cSFX.play(6);}
		// A negative timer stays due until a slot is free.
		boolean spawn = (spawnTimer -= frameTime) <= 0;
		// Speed in pixels per frame: 1 at levels 1 and 2, and 2 at level 3.
		int speed = 1 + level / LAST_LEVEL;
		for (int i = 0; i < kind.length; i++)
		{
			// Only the first empty slot gets a skeleton each frame, and a new skeleton does not
			// move until the next frame.
			if (kind[i] == 0 && spawn)
			{
				// A skeleton comes in from the left or the right edge
				spawn = false;
				// Gap between spawns: 1300 ms at level 1, 1000 at level 2, 700 at level 3.
				spawnTimer = 1600 - 300 * level;
				kind[i] = 1;
				// Even slots enter at the left and odd slots at the right. y runs from 22 to
				// height - 29, so the screen must be taller than 50.
				posX[i] = (i & 1) == 0 ? 4 : midlet.SCREEN_WIDTH - 4;
				posY[i] = 22 + random.nextInt(midlet.SCREEN_HEIGHT - 50);
			}
			else if (kind[i] == 1)
			{
				// Each axis steps toward the hero on its own, so skeletons close in diagonally.
				posX[i] += posX[i] < hero.x ? speed : posX[i] > hero.x ? -speed : 0;
				posY[i] += posY[i] < hero.y ? speed : posY[i] > hero.y ? -speed : 0;
				// While the hero is appearing, skeletons pass over it without harm.
				if (near(i, TOUCH) && hero.state != 3)
				{
					// The skeleton crumbles on the hero
					kind[i] = 0;
					// A hit costs 10 + 5 * level. That is 15 at level 1, so full energy lasts
					// seven hits; energy never drops below 0.
					hero.energy = Math.max(0, hero.energy - 10 - 5 * level);
					midlet.cSFX.play(7);
					midlet.vibrate();
				}
			}
			else if (kind[i] == 2 && near(i, GATHER))
			{
				kind[i] = 0;
				resultCount++;
				midlet.cSFX.play(8);
			}
		}
		levelTime -= frameTime;
		// The hint timer runs only while a hint is pending; when it ends, the hint hides.
		if (hintPending && (hintTimer -= frameTime) <= 0) {hintPending = hintVisible = false;}

		// Death is checked first, so a hit on the frame the goal is reached still ends in death.
		// An endless run has no goal and ends only by time or by death.
		if (hero.energy <= 0) {die();}
		else if (!endlessMode && resultCount >= goal()) {passLevel();}
		else if (levelTime <= 0)
		{
			//time up
			if (endlessMode)
			{
				endRun();
				//endless result
				midlet.GMODE_SWITCH = 14;
			}
			else {midlet.GMODE_SWITCH = 13;} //time up, continue
		}
	}
///////////////////////////////////////////////////////////////

	private void endRun()
	{
		// Settings are saved only for a new best.
		if (resultCount > bestCount)
		{
			bestCount = resultCount;
			midlet.saveSettings();
		}
	}
///////////////////////////////////////////////////////////////

	private void die()
	{
		midlet.cSFX.play(1);
		// In endless mode every death shows the results; in the campaign this happens only while
		// canRetry holds.
		if (endlessMode || canRetry)
		{
			// The retry offer, or the endless results
			if (endlessMode) {endRun();}
			// Rearms GameScreen's intro and its 3000 ms timer before midlet.gameOver takes over.
			midlet.cGT.introDone = false;
			midlet.cGT.timeLeft = 3000;
			midlet.gameOver();
		}
		else
		{
			//game over
			gameOverShown = false;
			midlet.GMODE_SWITCH = 15;
		}
	}
///////////////////////////////////////////////////////////////

	private void passLevel()
	{
		levelPassed = true;
		midlet.cSFX.play(2);
		if (level < LAST_LEVEL)
		{
			// drawLevelComplete shows text 29 while pendingSelect holds.
			midlet.cGT.pendingSelect = playerCount < 4;
			// level rises here, before the screens of the next level read it.
			level++;
			//level complete
			midlet.GMODE_SWITCH = 11;
			return;
		}
		// The campaign is over: the endless run is open
		unlocked = true;
		midlet.saveSettings();
		midlet.isGameInProgress = false;
		midlet.cMenu.inGame = false;
		// setMenu resets the selection to 0, so item 1 is chosen after it.
		midlet.cMenu.setMenu((byte)0);
		midlet.cMenu.selectedItem = 1;
		//thanks
		midlet.GMODE_SWITCH = 16;
	}
///////////////////////////////////////////////////////////////

	private void fill(Graphics graphics, int colour)
	{
		// The clip is reset so that a clip left by earlier drawing cannot cut the fill.
		graphics.setClip(0, 0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
		graphics.setColor(colour);
		graphics.fillRect(0, 0, midlet.SCREEN_WIDTH, midlet.SCREEN_HEIGHT);
	}
///////////////////////////////////////////////////////////////

	public final void drawLoading(Graphics graphics)
	{
		fill(graphics, 0x000000);
		// The name shows once the texts are loaded
		if (!midlet.isLoadingGame) {midlet.cMenu.drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT - 10, 1, 1, 0);}
	}
///////////////////////////////////////////////////////////////

	public final void drawMenuBackground(Graphics graphics, int background)
	{
		fill(graphics, BACKGROUNDS[background]);
		// Only the title background (0) carries the name, text 0, near the top.
		if (background == 0) {midlet.cMenu.drawMessage(graphics, 0, 8, 1, 1, 0);}
	}
///////////////////////////////////////////////////////////////

	public final void drawScreenBackground(Graphics graphics, int background)
	{
		fill(graphics, BACKGROUNDS[background]);
	}
///////////////////////////////////////////////////////////////

	public final void drawGame(Graphics graphics)
	{
		fill(graphics, 0x203020);
		for (int i = 0; i < kind.length; i++)
		{
			// A 6x10 body below the point, with a head 6 pixels across above it.
			if (kind[i] == 1)
			{
				//skeleton
				graphics.setColor(0xEEEEDD);
				graphics.fillRect(posX[i] - 3, posY[i] - 2, 6, 10);
				graphics.fillArc(posX[i] - 3, posY[i] - 8, 6, 6, 0, 360);
			}
			else if (kind[i] == 2)
			{
				//soul
				graphics.setColor(0x66CCFF);
				graphics.fillArc(posX[i] - 3, posY[i] - 3, 6, 6, 0, 360);
			}
		}
		// The hero blinks while appearing
		if (hero.state != 3 || (hero.stateTimer / 150) % 2 == 0)
		{
			// The hero is hidden on every other 150 ms of stateTimer: 1200 / 150 = 8 draws it, and
			// 1050 / 150 = 7 hides it.
			graphics.drawImage(playerImages[chosenHero], hero.x, hero.y, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (hero.state == 2)
		{
			graphics.setColor(0xCCCCCC);
			// The ring shows the scythe's reach, centred on the hero.
			graphics.drawArc(hero.x - REACH, hero.y - REACH, 2 * REACH, 2 * REACH, 0, 360);
		}
		//HUD
		midlet.cGT.drawProgressBar(graphics, hero.energy, 100, midlet.HALF_SCREEN_WIDTH, 2);
		// The bottom line sits one font height above the foot of the screen.
		int y = midlet.SCREEN_HEIGHT - FontSystem.FONTS[0].getHeight();
		// Text 83 with the count, plus the goal after a slash in the campaign, for example 3/5.
		FontSystem.drawString(FontSystem.texts[83] + " " + resultCount + (endlessMode ? "" : "/" + goal()), 2, y, 0, 0, graphics);
		// Whole seconds, floored and never below 0: 59999 ms shows 59.
		String time = Long.toString(Math.max(0, levelTime) / 1000);
		// Right-aligned with a 2-pixel margin.
		FontSystem.drawString(time, midlet.SCREEN_WIDTH - 2 - FontSystem.getStringWidth(time, 0, 0), y, 0, 0, graphics);
		// The hint's text id is 30 + level, which is 31 at level 1.
		if (hintVisible) {midlet.cMenu.drawMessage(graphics, 0, 12, 0, 1, 30 + level);}
	}
///////////////////////////////////////////////////////////////
}
