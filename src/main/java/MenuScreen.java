/*
 * Keeps the menu on show and its selection, turns a chosen item into the game's next step, and
 * draws every menu and text screen from the text table. setMenu picks a menu and lays it out, and
 * moveSelection and selectItem act on it. selectItem calls into the midlet or GameState to start,
 * resume, change a setting or leave. The draw methods all centre text through drawCentred, and the
 * page screens split a text at '|' into lines above a bottom prompt.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

///////////////////////////////////////////////////////////////
// MenuScreen
// Used: The menus, their settings and the texts of every screen
///////////////////////////////////////////////////////////////
public final class MenuScreen
{
	//=================================================
	// Fields
	//=================================================
	private MainMIDlet	midlet;
	// Text ids of the items of menu 0 (title), 1 (options) and 2 (pause); menu 3 is the heroes
	private static final byte[][] MENUS = {
		{1, 2, 3, 4, 5, 6},
		{7, 8, 9, 10, 11},
		{1, 3, 4, 14, 6}
	};
	public byte			currentMenu = 0;
	public int			selectedItem = 0;
	public boolean		inGame 		= false;
	public boolean		confirmQuit = false;
	/**
	 * Top of the first item, set by setMenu so the list is centred.
	 */
	public int			menuY 		= 0;
	public int			menuHeight 	= 0;
	/**
	 * Font height plus 2, the step between drawn lines.
	 */
	public int			lineHeight;
	public int			helpPage 	= 0;
	public int			creditsPage = 0;
	/**
	 * 0 shows the souls gathered; any other value shows the level and the skeletons reaped.
	 */
	public int			gameOverIndex = 0;
	// 1 on, -1 off
	public int			sfxSetting 	= 1;
	public int			vibraSetting = 1;
	public int			hintSetting = 1;

	//=================================================
	// Methods
	//=================================================
	public MenuScreen(MainMIDlet midlet)
	{
		this.midlet = midlet;
		lineHeight = FontSystem.FONTS[0].getHeight() + 2;
		// setMenu uses lineHeight, so lineHeight must be set before this call.
		setMenu((byte)0);
	}
///////////////////////////////////////////////////////////////

	public final void setMenu(byte menu)
	{
		currentMenu = menu;
		// Every menu opens on its first item; a caller that wants another item sets selectedItem
		// afterward.
		selectedItem = 0;
		menuHeight = itemCount() * lineHeight;
		// Centred vertically: with 6 items, a line height of 14 and a screen height of 208,
		// menuHeight is 84 and menuY is 62.
		menuY = (midlet.SCREEN_HEIGHT - menuHeight) / 2;
	}
///////////////////////////////////////////////////////////////

	private int itemCount()
	{
		// The hero choice offers as many heroes as are playing, up to the three portraits.
		if (currentMenu == 3) {return Math.min(midlet.cGS.playerCount, 3);}
		return MENUS[currentMenu].length;
	}
///////////////////////////////////////////////////////////////

	public final void moveSelection(int direction)
	{
		// 0 up, 1 down; the selection wraps round
		int count = itemCount();
		// Up adds count - 1, which equals -1 modulo count without going negative. With 6 items, up
		// from 0 goes to 5 and down from 5 goes to 0.
		selectedItem = (selectedItem + (direction == 0 ? count - 1 : 1)) % count;
	}
///////////////////////////////////////////////////////////////

	public final void selectItem(int item)
	{
		GameState cGS = midlet.cGS;
		switch (currentMenu)
		{
			//-----------------------------------------------------------------
			//TITLE
			//-----------------------------------------------------------------
			case 0:
				switch (item)
				{
					case 0:
						// Continue always calls midlet.continueGame; inGame is set only if a game
						// can go on.
						if (midlet.canContinue()) {inGame = true;}
						midlet.continueGame();
					break;
					case 1:
						// A fresh campaign, or an endless run when the option is on
						midlet.newGame();
						// An endless run plays at LAST_LEVEL, so skeletons move at speed 2 and
						// spawn every 700 ms.
						cGS.level = cGS.endlessMode ? GameState.LAST_LEVEL : 1;
						// With one player, the hero choice offers only the first portrait.
						cGS.playerCount = 1;
						inGame = true;
						// level goal (8), or the story (10)
						midlet.GMODE_SWITCH = cGS.endlessMode ? (byte)8 : (byte)10;
					break;
					case 2: setMenu((byte)1); break;
					case 3: midlet.drawHelp(); break;
					case 4: midlet.drawCredits(); break;
					case 5: confirmQuit = true; break;
				}
			break;
			//-----------------------------------------------------------------
			//OPTIONS
			//-----------------------------------------------------------------
			case 1:
				switch (item)
				{
					case 0:
						// Negation flips between 1 and -1, and the midlet then applies the new
						// value.
						sfxSetting = -sfxSetting;
						midlet.setSfxAvail();
					break;
					case 1:
						vibraSetting = -vibraSetting;
						midlet.vibrate();
					break;
					case 2:
						hintSetting = -hintSetting;
						midlet.setHintsAvail();
					break;
					case 3:
						// Endless can be switched only once unlocked is set, as passLevel does
						// after the last level.
						if (cGS.unlocked) {cGS.endlessMode = !cGS.endlessMode;}
					break;
					// Back returns to the pause menu during a game, otherwise to the title.
					case 4: setMenu(inGame ? (byte)2 : (byte)0); break;
				}
			break;
			//-----------------------------------------------------------------
			//PAUSE (IN GAME)
			//-----------------------------------------------------------------
			case 2:
				switch (item)
				{
					case 0: midlet.continueGame(); break;
					case 1: setMenu((byte)1); break;
					case 2: midlet.drawHelp(); break;
					case 3:
						// The game stays in progress; the title's Continue resumes it
						inGame = false;
						setMenu((byte)0);
					break;
					case 4: confirmQuit = true; break;
				}
			break;
			//-----------------------------------------------------------------
			//HERO CHOICE
			//-----------------------------------------------------------------
			case 3:
				// item is both the hero's place in the list and its index into playerImages.
				cGS.chosenHero = (byte)item;
				// Play pauses to menu 2 from here on
				setMenu((byte)2);
			break;
		}
	}
///////////////////////////////////////////////////////////////

	public final void drawMenu(Graphics graphics)
	{
		if (currentMenu == 3)
		{
			// A frame round the chosen hero's portrait, as GameScreen lays them out
			Image portrait = midlet.cGS.playerImages[selectedItem];
			graphics.setColor(0xFFCC00);
			// The frame starts 2 pixels left of the centred portrait, at y 20 + 50 * item, and is
			// 3 pixels wider and taller than the portrait.
			graphics.drawRect((midlet.SCREEN_WIDTH - portrait.getWidth()) / 2 - 2, 20 + 50 * selectedItem, portrait.getWidth() + 3, portrait.getHeight() + 3);
			return;
		}
		// Values in the order of the options' first four items; endless on counts as 1.
		int[] settings = {sfxSetting, vibraSetting, hintSetting, midlet.cGS.endlessMode ? 1 : -1};
		for (int i = 0; i < MENUS[currentMenu].length; i++)
		{
			String item = FontSystem.texts[MENUS[currentMenu][i]];
			// Only options items get an on word (text 12) or an off word (text 13). The fifth
			// item, Back, gets none because i < 4 fails for it.
			if (currentMenu == 1 && i < settings.length) {item += " " + FontSystem.texts[settings[i] == 1 ? 12 : 13];}
			// The selected item is drawn in the highlight colour.
			drawCentred(graphics, item, menuY + i * lineHeight, 0, i == selectedItem ? 1 : 0);
		}
	}
///////////////////////////////////////////////////////////////

	private void drawCentred(Graphics graphics, String text, int y, int font, int colour)
	{
		// x = (width - text width) / 2: 60 pixels of text on a 176-pixel screen start at 58.
		FontSystem.drawString(text, (midlet.SCREEN_WIDTH - FontSystem.getStringWidth(text, font, colour)) / 2, y, font, colour, graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawMessage(Graphics graphics, int x, int y, int font, int colour, int id)
	{
		// The text is always centred; x is not used.
		drawCentred(graphics, FontSystem.texts[id], y, font, colour);
	}
///////////////////////////////////////////////////////////////

	// A label and its number on one centred line
	private void drawValue(Graphics graphics, int y, int id, long value)
	{
		drawCentred(graphics, FontSystem.texts[id] + " " + value, y, 0, 0);
	}
///////////////////////////////////////////////////////////////

	private void drawPrompt(Graphics graphics)
	{
		//press 5
		drawMessage(graphics, 0, midlet.SCREEN_HEIGHT - lineHeight - 2, 0, 1, 26);
	}
///////////////////////////////////////////////////////////////

	// A text whose lines are parted by '|', centred, from y down; then the prompt
	private void drawPage(Graphics graphics, int id, int y)
	{
		// The added '|' closes the last line: "A|B" draws A, then B one line lower.
		String text = FontSystem.texts[id] + "|";
		for (int start = 0, end; (end = text.indexOf('|', start)) >= 0; start = end + 1)
		{
			drawCentred(graphics, text.substring(start, end), y, 0, 0);
			y += lineHeight;
		}
		drawPrompt(graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawOptions(Graphics graphics)
	{
		// Soft-key labels: left yes, right no
		int y = midlet.SCREEN_HEIGHT - lineHeight;
		// Text 15 sits flush left, and text 16 is right-aligned 2 pixels from the edge.
		FontSystem.drawText(15, 0, 2, y, graphics);
		FontSystem.drawText(16, 0, midlet.SCREEN_WIDTH - 2 - FontSystem.getTextWidth(16, 0), y, graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawHelp(Graphics graphics)
	{
		// helpPage counts from text 17, and the page starts two lines down.
		drawPage(graphics, 17 + helpPage, 2 * lineHeight);
	}
///////////////////////////////////////////////////////////////

	public final void drawCredits(Graphics graphics)
	{
		// creditsPage counts from text 19, and the page starts three lines down.
		drawPage(graphics, 19 + creditsPage, 3 * lineHeight);
	}
///////////////////////////////////////////////////////////////

	public final void drawStory(Graphics graphics)
	{
		drawPage(graphics, 22, 2 * lineHeight);
	}
///////////////////////////////////////////////////////////////

	public final void drawLevelTitle(Graphics graphics, int playerCount)
	{
		// Level number in bold highlight, one line above the middle.
		drawCentred(graphics, FontSystem.texts[23] + " " + midlet.cGS.level, midlet.HALF_SCREEN_HEIGHT - lineHeight, 1, 1);
		drawPrompt(graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawLevelGoal(Graphics graphics, int playerCount)
	{
		int y = midlet.HALF_SCREEN_HEIGHT - 2 * lineHeight;
		// An endless run shows text 27 in place of the level and goal. The time line always shows
		// 60, from LEVEL_TIME.
		if (midlet.cGS.endlessMode) {drawMessage(graphics, 0, y, 1, 1, 27);}
		else
		{
			drawCentred(graphics, FontSystem.texts[23] + " " + midlet.cGS.level, y, 1, 1);
			drawValue(graphics, y + 2 * lineHeight, 24, midlet.cGS.goal());
		}
		drawValue(graphics, y + 3 * lineHeight, 25, GameState.LEVEL_TIME / 1000);
		drawPrompt(graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawLevelComplete(Graphics graphics, int playerCount)
	{
		drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT - 2 * lineHeight, 1, 1, 28);
		// Text 29 appears only while GameScreen's pendingSelect holds, which passLevel sets.
		if (midlet.cGT.pendingSelect) {drawMessage(graphics, 0, midlet.HALF_SCREEN_HEIGHT, 0, 0, 29);}
		drawPrompt(graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawGameOver(Graphics graphics)
	{
		GameState cGS = midlet.cGS;
		int y = midlet.HALF_SCREEN_HEIGHT - 2 * lineHeight;
		drawMessage(graphics, 0, y, 1, 1, 79);
		if (gameOverIndex == 0) {drawValue(graphics, y + 2 * lineHeight, 83, cGS.resultCount);}
		else
		{
			drawValue(graphics, y + 2 * lineHeight, 23, cGS.level);
			// bonusCount, the skeletons reaped, is labelled with text 91.
			drawValue(graphics, y + 3 * lineHeight, 91, cGS.bonusCount);
		}
		drawPrompt(graphics);
	}
///////////////////////////////////////////////////////////////

	public final void drawThanks(Graphics graphics)
	{
		// Shown after the last level; text 30 may hold several '|'-parted lines.
		drawPage(graphics, 30, 3 * lineHeight);
	}
///////////////////////////////////////////////////////////////
}
