import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game running in MicroEmulator's headless phone, shared by the tests
final class Phone
{
	static MainMIDlet game;

	// Quits the running game (which saves its settings) unless it has quit, starts it anew and
	// waits for it to load
	static MainMIDlet restart() throws Exception
	{
		// Quits only while this game is still the current MIDlet, so a game that has already quit
		// is not quit again.
		if (game != null && MIDletBridge.getCurrentMIDlet() == game) {game.quit();}
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "MainMIDlet"});
		// Requires a MIDlet other than the old one, so the old instance, if still current, does
		// not pass the check.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != game && MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet);
		game = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> !game.isLoadingGame);
		return game;
	}

	// The running game on its title menu, with no game in progress
	static MainMIDlet title() throws Exception
	{
		if (game == null) {restart();}
		waitFor(() -> game.GMODE_SWITCH != 7);
		game.isGameInProgress = false;
		game.cMenu.inGame = false;
		game.cMenu.confirmQuit = false;
		game.cMenu.setMenu((byte)0);
		game.GMODE_SWITCH = 1;
		return game;
	}

	// Presses a key for ms as the phone sends it, and lets the game take it
	static void press(int key, int ms) throws Exception
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
		display.keyPressed(key);
		Thread.sleep(ms);
		display.keyReleased(key);
		// Gives the game time to take the release before the next key arrives.
		Thread.sleep(100);
	}

	/**
	 * Taps each key for 30 ms, about 130 ms per key with the pause after release.
	 */
	static void keys(int... keys) throws Exception
	{
		for (int key : keys) {press(key, 30);}
	}

	// Stops the game loop (as the phone hiding the game does) and keeps the mode, so that a test
	// can set the game up and step it; release() lets the loop run again
	static void hold() throws Exception
	{
		// hideNotify can change the mode, so the mode is saved here and put back once the loop has
		// stopped.
		byte mode = game.GMODE_SWITCH;
		game.cGT.hideNotify();
		Thread.sleep(300);
		game.GMODE_SWITCH = mode;
	}

	static void release()
	{
		game.cGT.showNotify();
	}

	static void waitFor(BooleanSupplier check) throws Exception
	{
		// Checks up to 200 times, 50 ms apart (about 10 seconds), then fails the test if the check
		// is still false.
		for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {Thread.sleep(50);}
		assertTrue(check.getAsBoolean());
	}
}
