/*
 * Drives the game through its screens with simulated keys and direct calls to GameState.play,
 * checking GMODE_SWITCH and the state after each step. Phone starts or restarts the MIDlet, sends
 * key codes, waits on conditions, and holds or releases the game loop. A test holds the loop while
 * it sets fields and calls play itself, and releases it before sending keys. The @After method
 * releases the loop whichever way a test ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class FlowTest
{
	// A new game, in play, the loop held
	private static GameState playing(boolean endless) throws Exception
	{
		MainMIDlet game = Phone.title();
		game.cGS.endlessMode = endless;
		// Down then fire picks New game, which opens the goal screen (8) in endless mode or the
		// story (10) in the campaign.
		Phone.keys(-2, -5);
		assertEquals(endless ? 8 : 10, game.GMODE_SWITCH);
		// Fire passes the remaining screens until play, mode 0, begins.
		Phone.keys(-5, -5, -5);
		Phone.waitFor(() -> Phone.game.GMODE_SWITCH == 0);
		Phone.hold();
		return game.cGS;
	}

	@After
	public void release()
	{
		Phone.release();
	}

	@Test
	public void newGameGoesThroughStoryTitleAndGoalToPlay() throws Exception
	{
		MainMIDlet game = Phone.title();
		game.cGS.endlessMode = false;
		Phone.keys(-2, -5);
		assertEquals(10, game.GMODE_SWITCH);
		Phone.keys(-5);
		assertEquals(9, game.GMODE_SWITCH);
		Phone.keys(-5);
		assertEquals(8, game.GMODE_SWITCH);
		// Key 50 leaves the goal screen for play.
		Phone.keys(50);
		assertEquals(0, game.GMODE_SWITCH);
		assertEquals(1, game.cGS.level);
		assertEquals(1, game.cGS.playerCount);
		assertTrue(game.cGS.canRetry);
		assertTrue(game.isGameInProgress);
	}

	@Test
	public void levelCompleteAddsAHeroAndTheLastLevelThanks() throws Exception
	{
		GameState state = playing(false);
		// Setting the count to the goal lets one play call pass the level.
		state.resultCount = state.goal();
		state.play();
		assertEquals(11, Phone.game.GMODE_SWITCH);
		assertEquals(2, state.level);
		Phone.release();
		Phone.keys(-5);
		// Fire on level complete goes to the next level's title (9), with a second hero added.
		assertEquals(9, Phone.game.GMODE_SWITCH);
		assertEquals(2, state.playerCount);
		Phone.hold();
		// Jumping to LAST_LEVEL and restarting checks the end of the campaign.
		state.level = GameState.LAST_LEVEL;
		state.startGame();
		state.resultCount = state.goal();
		state.play();
		assertEquals(16, Phone.game.GMODE_SWITCH);
		assertTrue(state.unlocked);
		assertFalse(Phone.game.canContinue());
		Phone.release();
		Phone.keys(-5);
		assertEquals(1, Phone.game.GMODE_SWITCH);
		assertEquals(0, Phone.game.cMenu.currentMenu);
	}

	@Test
	public void deathOffersOneRetryThenGameOver() throws Exception
	{
		GameState state = playing(false);
		state.hero.energy = 0;
		state.play();
		// A first death shows the retry offer, mode 6.
		assertEquals(6, Phone.game.GMODE_SWITCH);
		Phone.release();
		// The soft key is ignored while the intro timer runs.
		Phone.keys(-6);
		assertEquals(6, Phone.game.GMODE_SWITCH);
		// Zeroing timeLeft ends the wait once the loop marks the intro done.
		Phone.game.cGT.timeLeft = 0;
		Phone.waitFor(() -> Phone.game.cGT.introDone);
		Phone.keys(-6);
		assertEquals(0, Phone.game.GMODE_SWITCH);
		assertEquals(100, state.hero.energy);
		// The retry is used up, so the next death goes to game over (15).
		assertFalse(state.canRetry);
		Phone.hold();
		state.hero.energy = 0;
		state.play();
		assertEquals(15, Phone.game.GMODE_SWITCH);
		Phone.release();
		// Down switches the game over screen to its second page.
		Phone.keys(-2);
		assertEquals(1, Phone.game.cMenu.gameOverIndex);
		Phone.keys(-5);
		assertEquals(1, Phone.game.GMODE_SWITCH);
		assertFalse(Phone.game.canContinue());
	}

	@Test
	public void timeUpContinuesTheLevelWithItsTimeRestored() throws Exception
	{
		GameState state = playing(false);
		state.resultCount = 1;
		state.levelTime = 0;
		state.play();
		assertEquals(13, Phone.game.GMODE_SWITCH);
		Phone.release();
		Phone.keys(-5);
		assertEquals(13, Phone.game.GMODE_SWITCH);
		// Fire has no effect until continueTimer runs out.
		Phone.waitFor(() -> state.continueTimer <= 0);
		Phone.keys(-5);
		assertEquals(0, Phone.game.GMODE_SWITCH);
		// The level time is back near 60 s, and the count is kept.
		assertTrue(state.levelTime > GameState.LEVEL_TIME - 1000);
		assertEquals(1, state.resultCount);
	}

	@Test
	public void endlessRunKeepsTheBestAcrossARestart() throws Exception
	{
		GameState state = playing(true);
		int best = state.bestCount + 3;
		state.resultCount = best;
		state.levelTime = 0;
		state.play();
		assertEquals(14, Phone.game.GMODE_SWITCH);
		assertEquals(best, state.bestCount);
		// Zeroing continueTimer skips the wait before fire restarts the run.
		state.continueTimer = 0;
		Phone.release();
		Phone.keys(-5);
		assertEquals(0, Phone.game.GMODE_SWITCH);
		// restartGame began a new run with the count at 0.
		assertEquals(0, state.resultCount);
		Phone.hold();
		state.hero.energy = 0;
		state.play();
		assertEquals(6, Phone.game.GMODE_SWITCH);
		// A death with fewer souls leaves the best alone.
		assertEquals(best, state.bestCount);
		Phone.release();
		// The best is read back from the saved settings after a restart.
		assertEquals(best, Phone.restart().cGS.bestCount);
	}
}
