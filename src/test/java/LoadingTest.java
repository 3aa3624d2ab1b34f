/*
 * Checks that a restart loads settings, portraits and texts and reaches the title, and that fire
 * cuts the 3000 ms splash short.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadingTest
{
	@Test
	public void loadsSettingsAndReachesTitle() throws Exception
	{
		MainMIDlet game = Phone.title();
		// Vibration is saved as off, so the restart must load it as -1.
		game.isVibraAvail = false;
		game.saveSettings();
		game = Phone.restart();
		assertEquals(7, game.GMODE_SWITCH);
		Phone.waitFor(() -> Phone.game.GMODE_SWITCH == 1);
		assertEquals(100, game.cGT.progress);
		assertFalse(game.isLoadingGame);
		assertEquals(-1, game.cMenu.vibraSetting);
		assertNotNull(game.cGS.playerImages[2]);
		assertEquals(0, game.cMenu.currentMenu);
		assertEquals("Really quit?", FontSystem.texts[54]);
		// Puts the flag back for later tests.
		game.isVibraAvail = true;
	}

	@Test
	public void fireSkipsTheSplash() throws Exception
	{
		Phone.restart();
		long start = System.currentTimeMillis();
		Phone.keys(-5);
		Phone.waitFor(() -> Phone.game.GMODE_SWITCH == 1);
		// Well under the 3000 ms splash.
		assertTrue(System.currentTimeMillis() - start < 1500);
	}
}
