/*
 * Checks the game in the headless phone, both through its menu keys and by stepping GameState
 * directly: hero movement, kind 1 entities turning to kind 2, touch costs, the power's
 * once-a-level use, screen bounds and the level hint. play() reaches a new game from the title
 * menu and holds the loop, so a test can place entities and call state.play() itself; the @After
 * hook lets the loop run again for the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PlayTest
{
	// A new game through the menu keys, in play with the hero appeared, the loop held
	private static GameState play() throws Exception
	{
		MainMIDlet game = Phone.title();
		Phone.keys(-2, -5, -5, -5, -5);
		assertEquals(0, game.GMODE_SWITCH);
		Phone.hold();
		GameState state = game.cGS;
		// Zeroing every kind slot leaves only the entities a test places with put(), so counts
		// such as bonusCount come from them alone.
		for (int i = 0; i < state.kind.length; i++) {state.kind[i] = 0;}
		state.hero.state = 0;
		state.frameTime = 0;
		return state;
	}

	/**
	 * Places an entity on the hero's row, dx pixels to the side; dx 0 puts it on the hero, as the
	 * touch test needs.
	 */
	private static void put(GameState state, int i, byte kind, int dx)
	{
		state.kind[i] = kind;
		state.posX[i] = state.hero.x + dx;
		state.posY[i] = state.hero.y;
	}

	@After
	public void release()
	{
		Phone.release();
	}

	@Test
	public void heroMovesReapsAndGathersTheSoul() throws Exception
	{
		GameState state = play();
		int x = state.hero.x;
		put(state, 0, (byte)1, 30);
		Phone.release();
		Phone.press(-4, 200);
		assertTrue(state.hero.x > x);
		Phone.press(-5, 150);
		Phone.waitFor(() -> state.kind[0] == 2);
		assertEquals(1, state.bonusCount);
		Phone.press(54, 600);
		Phone.waitFor(() -> state.resultCount == 1);
	}

	@Test
	public void touchCostsEnergyButNotWhileAppearing() throws Exception
	{
		GameState state = play();
		put(state, 0, (byte)1, 0);
		state.hero.state = 3;
		state.play();
		assertEquals(100, state.hero.energy);
		state.hero.state = 0;
		state.play();
		assertTrue(state.hero.energy < 100);
		assertEquals(0, state.kind[0]);
	}

	@Test
	public void powerReapsEverySkeletonOnceALevel() throws Exception
	{
		GameState state = play();
		put(state, 0, (byte)1, 50);
		put(state, 1, (byte)1, -50);
		// With keyMask 128 one step turns both entities; the second step shows a new one is left
		// alone until startGame() clears powerUsed.
		Phone.game.cGT.keyMask = 128;
		state.play();
		assertEquals(2, state.kind[0]);
		assertEquals(2, state.kind[1]);
		assertEquals(2, state.bonusCount);
		put(state, 0, (byte)1, 50);
		state.play();
		assertEquals(1, state.kind[0]);
		Phone.game.cGT.keyMask = 0;
		state.startGame();
		assertFalse(state.powerUsed);
	}

	@Test
	public void heroStaysOnScreen() throws Exception
	{
		Hero hero = new Hero();
		for (int mask = 1; mask <= 8; mask <<= 1)
		{
			// Each of the masks 1, 2, 4 and 8 gets 100 steps, enough to push the hero against one
			// edge.
			for (int i = 0; i < 100; i++) {hero.update(mask, 67, 128, 160);}
			assertTrue(hero.x >= 8 && hero.x <= 120 && hero.y >= 22 && hero.y <= 132);
		}
	}

	@Test
	public void hintShowsAtTheStartOfALevelAndGoes() throws Exception
	{
		GameState state = play();
		state.hintsEnabled = true;
		state.startGame();
		assertTrue(state.hintVisible);
		state.frameTime = 3000;
		state.play();
		assertFalse(state.hintVisible || state.hintPending);
	}
}
