/*
 * Presses keys on a running game to check menu movement, the options, the help and credit pages,
 * the quit prompt, the pause menu, the hero choice and saved settings. It also checks the game
 * loop's pause and resume, and playing on after a sound fails to load. Phone gives the running
 * MIDlet and waits on conditions; each test reads the selection, the menu and GMODE_SWITCH after
 * its keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Keys: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft, -7 right soft (back)
public class MenuTest
{
	@Test
	public void titleMenuMovesWrapsAndBackJumpsToExit() throws Exception
	{
		MainMIDlet game = Phone.title();
		// Up from item 0 wraps to the last item, Exit.
		Phone.keys(-1);
		assertEquals(5, game.cMenu.selectedItem);
		// Down wraps to 0, and key 56 then moves on to item 1.
		Phone.keys(-2, 56);
		assertEquals(1, game.cMenu.selectedItem);
		// Back jumps the selection to Exit.
		Phone.keys(-7);
		assertEquals(5, game.cMenu.selectedItem);
		// Continue with no game in progress stays on the title
		Phone.keys(-2, -5);
		assertEquals(1, game.GMODE_SWITCH);
		assertFalse(game.cMenu.inGame);
	}

	@Test
	public void optionsSwitchSettingsAndEndlessOnlyOnceUnlocked() throws Exception
	{
		MainMIDlet game = Phone.title();
		MenuScreen menu = game.cMenu;
		int sfx = menu.sfxSetting, vibra = menu.vibraSetting, hint = menu.hintSetting;
		game.cGS.unlocked = false;
		// Item 2 opens the options.
		Phone.keys(-2, -2, -5);
		assertEquals(1, menu.currentMenu);
		// Toggles items 0, 1 and 2, then tries endless (item 3) while it is still locked.
		Phone.keys(-5, -2, -5, -2, -5, -2, -5);
		assertEquals(-sfx, menu.sfxSetting);
		assertEquals(-vibra, menu.vibraSetting);
		assertEquals(-hint, menu.hintSetting);
		assertEquals(sfx != 1, game.isSfxAvail);
		assertEquals(vibra != 1, game.isVibraAvail);
		assertEquals(hint != 1, game.cGS.hintsEnabled);
		assertFalse(game.cGS.endlessMode);
		game.cGS.unlocked = true;
		Phone.keys(-5);
		assertTrue(game.cGS.endlessMode);
		// Switches endless, hints, vibration and sound back, walking up from item 3, then goes
		// down to Back (item 4).
		Phone.keys(-5, -1, -5, -1, -5, -1, -5, -2, -2, -2, -2, -5);
		assertEquals(sfx == 1, game.isSfxAvail);
		assertEquals(hint, menu.hintSetting);
		assertFalse(game.cGS.endlessMode);
		assertEquals(0, menu.currentMenu);
	}

	@Test
	public void helpAndCreditsTurnPagesAndReturn() throws Exception
	{
		MainMIDlet game = Phone.title();
		// Item 3 opens help, mode 4.
		Phone.keys(-2, -2, -2, -5);
		assertEquals(4, game.GMODE_SWITCH);
		// Two presses right stop at page 1, the last help page.
		Phone.keys(-4, -4);
		assertEquals(1, game.cMenu.helpPage);
		// Back, then item 4 opens the credits (mode 2); three presses right stop at page 2.
		Phone.keys(-7, -2, -5, -4, -4, -4);
		assertEquals(2, game.GMODE_SWITCH);
		assertEquals(2, game.cMenu.creditsPage);
		// Left turns back a page, and fire returns to the title.
		Phone.keys(-3, -5);
		assertEquals(1, game.cMenu.creditsPage);
		assertEquals(1, game.GMODE_SWITCH);
	}

	@Test
	public void exitAsksAndBackCancels() throws Exception
	{
		MainMIDlet game = Phone.title();
		// Back selects Exit, and fire asks for confirmation.
		Phone.keys(-7, -5);
		assertTrue(game.cMenu.confirmQuit);
		Phone.keys(-7);
		assertFalse(game.cMenu.confirmQuit);
		assertEquals(1, game.GMODE_SWITCH);
	}

	@Test
	public void settingSurvivesQuitAndRestart() throws Exception
	{
		MainMIDlet game = Phone.title();
		int hint = game.cMenu.hintSetting;
		// Opens the options and toggles hints, item 2.
		Phone.keys(-2, -2, -5, -2, -2, -5);
		assertEquals(-hint, game.cMenu.hintSetting);
		// Back, Exit, yes
		Phone.keys(-7, -7, -5, -5);
		// Waits until MIDletBridge no longer reports this MIDlet as current before starting a new
		// one.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.game);
		game = Phone.restart();
		assertEquals(-hint, game.cMenu.hintSetting);
		assertEquals(hint != 1, game.cGS.hintsEnabled);
	}

	@Test
	public void pauseMenuContinuesAndLeavesTheGameInProgress() throws Exception
	{
		MainMIDlet game = Phone.title();
		// New game, story, level title, goal: play
		Phone.keys(-2, -5, -5, -5, -5);
		assertEquals(0, game.GMODE_SWITCH);
		// Back pauses to menu 2 in mode 1; back again resumes.
		Phone.keys(-7);
		assertEquals(1, game.GMODE_SWITCH);
		assertEquals(2, game.cMenu.currentMenu);
		Phone.keys(-7);
		assertEquals(0, game.GMODE_SWITCH);
		// Options and help come back to the pause menu
		Phone.keys(-7, -2, -5, -2, -2, -2, -2, -5);
		assertEquals(2, game.cMenu.currentMenu);
		// Item 2 opens help, and fire closes it back onto the pause menu.
		Phone.keys(-2, -2, -5, -5);
		assertEquals(1, game.GMODE_SWITCH);
		assertEquals(2, game.cMenu.currentMenu);
		// Main menu, then the title's Continue
		Phone.keys(-2, -5);
		assertEquals(0, game.cMenu.currentMenu);
		assertFalse(game.cMenu.inGame);
		assertTrue(game.canContinue());
		Phone.keys(-5);
		assertEquals(0, game.GMODE_SWITCH);
		assertTrue(game.cMenu.inGame);
	}

	@Test
	public void heroChoiceSetsTheHeroOfTheLevel() throws Exception
	{
		MainMIDlet game = Phone.title();
		Phone.keys(-2, -5, -5, -5);
		// Three heroes give the choice three items.
		game.cGS.playerCount = 3;
		Phone.keys(-5);
		assertEquals(12, game.GMODE_SWITCH);
		Phone.waitFor(() -> Phone.game.cMenu.currentMenu == 3);
		// Up wraps to the third hero.
		Phone.keys(-1, -5);
		assertEquals(0, game.GMODE_SWITCH);
		assertEquals(2, game.cGS.chosenHero);
	}

	@Test(timeout = 20000)
	public void resumeRightBeforeTheLoopWaitsIsNotLost() throws Exception
	{
		MainMIDlet game = Phone.title();
		GameScreen screen = game.cGT;
		// Reads GameScreen's private loop thread by reflection.
		Field field = GameScreen.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread loop = (Thread) field.get(screen);
		// Pausing the screen parks the loop in its wait.
		screen.hideNotify();
		Phone.waitFor(() -> loop.getState() == Thread.State.WAITING);
		// Wakes the paused loop until it stands at the door of its wait, and resumes it there
		for (boolean resumed = false; !resumed;)
		{
			// Holding the screen's monitor keeps the loop from moving while its state is read.
			synchronized (screen)
			{
				// BLOCKED inside GameScreen means the loop has woken and is waiting for this
				// monitor, so showNotify runs before it can wait again.
				if (loop.getState() == Thread.State.BLOCKED && loop.getStackTrace()[0].getClassName().equals("GameScreen"))
				{
					screen.showNotify();
					resumed = true;
				}
				else {screen.notifyAll();}
			}
		}
		Thread.sleep(300);
		// A lost resume would leave the loop WAITING again.
		assertNotEquals(Thread.State.WAITING, loop.getState());
	}

	@Test
	public void aSoundThatDidNotLoadLeavesTheOthersPlaying() throws Exception
	{
		MainMIDlet game = Phone.title();
		SoundManager sfx = game.cSFX;
		boolean avail = game.isSfxAvail;
		String path = sfx.soundPaths[1];
		// A path with no file makes sound 1 fail to load.
		sfx.soundPaths[1] = "/sfx/None.ott";
		sfx.loadSound(1);
		sfx.soundPaths[1] = path;
		// Sound must be on for play to reach the sound players.
		game.isSfxAvail = true;
		try
		{
			// Playing the failed sound must not stop sound 2 or stop() from working; any exception
			// fails the test.
			sfx.play(1);
			sfx.play(2);
			sfx.stop();
		}
		finally
		{
			game.isSfxAvail = avail;
			// Reloads sound 1 from its restored path for later tests.
			sfx.loadSound(1);
		}
	}
}
