/*
 * Runs the game's MIDlet lifecycle and tracks which screen is active through the mode constants in
 * GMODE_SWITCH. The constructor builds the game state and screen and starts in intro mode, while
 * initClass later builds sound, fonts and the menu and applies saved settings. Menu settings use 1
 * for on and -1 for off, and the set*Avail methods copy them into the availability flags and
 * GameState. Options, the unlock flag and the best score live in one RMS record, read during
 * initClass and written in destroyApp.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MainMIDlet extends MIDlet {

    
    
//GAME MODES
    public static final byte GMODE_PLAYING = 0;
    public static final byte GMODE_TITLEMENU = 1;
    public static final byte GMODE_CREDITS = 2;
    public static final byte GMODE_HISCORE = 3;
    public static final byte GMODE_HELP = 4;
    public static final byte GMODE_NEWHISCORE = 5;
    public static final byte GMODE_GAMEOVER = 6;
    public static final byte GMODE_INTRO = 7;
    public static final byte GMODE_LEVEL_TEXT = 8;
    public static final byte GMODE_LEVEL_TITLE = 9;
    public static final byte GMODE_INTRO_TEXT = 10;
    public static final byte GMODE_ENDLEVEL = 11;
    public static final byte GMODE_HERO_CHOICE = 12;

    public static final byte GMODE_TIME_UP = 13;
    public static final byte GMODE_ROUND_END = 14;

    public static final byte GMODE_END_TEXT = 15;
    public static final byte GMODE_THANKS = 16;
    /**
     * Holds one of the GMODE_ constants above; menu actions and game events reassign it.
     */
    public byte GMODE_SWITCH = GMODE_PLAYING;

    
    public GameScreen cGT;
    public SoundManager cSFX;

    
    public MenuScreen cMenu;

    
    public GameState cGS;

    
    /**
     * These start at zero and nothing in this class assigns them.
     */
    public int SCREEN_WIDTH = 0;
    public int SCREEN_HEIGHT = 0;
    public int HALF_SCREEN_WIDTH = 0;
    public int HALF_SCREEN_HEIGHT = 0;

    //GAME UTILITY VARIABLES
    public boolean isGameInProgress = false;
    /**
     * These flags are persisted, so they keep their true defaults only when no saved record
     * exists.
     */
    public boolean isSfxAvail = true, isVibraAvail = true, isHintAvail = true;

    
    public FontSystem fontSystem;

    
    public boolean isLoadingGame = true;
    public String sMidletVer = "0";

    
    /**
     * Order matters: loadSettings writes into cGS, so the constructor must already have run, and
     * cMenu must exist before saved flags are mirrored into its settings. Vibration only gets its
     * menu setting forced off, because no setter is called for it.
     */
    public void initClass()
    {
        cSFX = new SoundManager(this);

    
        fontSystem = new FontSystem();
        FontSystem.initialize(this, "", true);

        cMenu = new MenuScreen(this);

        
        loadSettings();

    
        if (!isSfxAvail)
        {
            cMenu.sfxSetting = -1;
            setSfxAvail();
        }
        if (!isVibraAvail)
        {
            cMenu.vibraSetting = -1;
        }

        if (!isHintAvail)
        {
            cMenu.hintSetting = -1;
            setHintsAvail();
        }
    }

    
    public MainMIDlet() throws IOException
    {

        cGS = new GameState(this);
        cGT = new GameScreen(this);

        // getAppProperty returns null when the descriptor lacks this attribute.
        sMidletVer=this.getAppProperty("MIDlet-Version");
        System.out.println("wersja - " + sMidletVer);

        GMODE_SWITCH = GMODE_INTRO;
    }

    
    /**
     * Vibrates for 255 ms when the menu setting is 1; otherwise vibrate(0) stops any vibration and
     * clears the flag so the off state is saved. Exceptions are swallowed so a device without
     * vibration support does not interrupt the caller.
     */
    public final void vibrate()
    {
        Display disp = Display.getDisplay(this);
        try
        {
            if (cMenu.vibraSetting == 1)
            {
                isVibraAvail = true;
                disp.vibrate(255);
            }
            else
            {
                disp.vibrate(0);
                isVibraAvail = false;
            }
        }
        catch (Exception ex)
        {
        }
    }

    
    /**
     * Only the values -1 and 1 change anything; when hints are turned off, a pending hint is also
     * hidden and cancelled.
     */
    public void setHintsAvail()
    {
        switch (cMenu.hintSetting)
        {
            case -1:
                if (cGS.hintPending)
                {
                    cGS.hintVisible = false;
                    cGS.hintPending = false;
                }
                cGS.hintsEnabled = false;
                isHintAvail = false;
                break;
            case 1:
                cGS.hintsEnabled = true;
                isHintAvail = true;
                break;
        }
    }

    
    /**
     * Turning sound off stops running effects, and turning it on plays effect 5; other values are
     * ignored.
     */
    public void setSfxAvail()
    {
        switch (cMenu.sfxSetting)
        {
            case -1:
                isSfxAvail = false;
                cSFX.stopSoundEffects();
                break;
            case 1:
                isSfxAvail = true;
                cSFX.play(5);
                break;
        }
    }

    
    public void gameOver()
    {
        GMODE_SWITCH = GMODE_GAMEOVER;

        cMenu.setMenu((byte) 0);

    }

    
    public void selectLevel()
    {
    }

    
    public void drawHelp()
    {
        GMODE_SWITCH = GMODE_HELP;
        cMenu.helpPage = 0;
    }

    
    public void drawHighScore()
    {

        GMODE_SWITCH = GMODE_HISCORE;
    }

    
    public void drawCredits()
    {
        GMODE_SWITCH = GMODE_CREDITS;
        cMenu.creditsPage = 0;
    }

    
    /**
     * Resumes play only if a game was started through newGame, otherwise falls back to the title
     * menu; the pause request is cleared either way.
     */
    public void continueGame()
    {
        if (isGameInProgress)
        {
            GMODE_SWITCH = GMODE_PLAYING;
            cSFX.stopSoundEffects();
        }
        else
        {
            GMODE_SWITCH = GMODE_TITLEMENU;
        }
        cGS.pauseRequested = false;
    }

    
    public boolean canContinue()
    {
        return isGameInProgress;
    }

    
    public void newGame()
    {
        isGameInProgress = true;
    }

    
    /**
     * Sound is stopped and settings are saved before notifyDestroyed, and quit also goes through
     * this path.
     */
    public void destroyApp(boolean unconditional)
    {
        cSFX.stop();
        saveSettings();
        notifyDestroyed();
    }

    
    public void pauseApp()
    {
        if (cGT != null)
        {
            cGT.pauseGame();
        }
    }

    
    /**
     * On first launch nothing is displayed yet, so the screen is shown and its thread started, and
     * an IOException ends the app. Later calls after a pause only re-show and resume the screen.
     */
    public void startApp()
    {
        Displayable current = Display.getDisplay(this).getCurrent();
        if (current == null)
        {
            Display.getDisplay(this).setCurrent(cGT);
            try
            {
                cGT.startThread();
            }
            catch (IOException ex)
            {
                quit();
            }
        }
        else
        {
            Display.getDisplay(this).setCurrent(cGT);
            cGT.resumeGame();
        }
    }

    
    public void quit()
    {
        destroyApp(false);
    }

    
    /**
     * Writes an 8-byte record: bytes 0 to 2 are the sound, vibration and hint flags, bytes 3 and 4
     * are the best score, byte 5 is the unlock flag, and bytes 6 and 7 stay zero. The score
     * round-trips only in the range 0 to 65535.
     */
    public final void saveSettings()
    {

        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("ReaperSettings", true);
            byte[] save = new byte[8];

            save[0] = (byte) (isSfxAvail ? 1 : 0);
            save[1] = (byte) (isVibraAvail ? 1 : 0);
            save[2] = (byte) (isHintAvail ? 1 : 0);
            save[5] = (byte) (cGS.unlocked ? 1 : 0);

            // high score is stored as two bytes: high byte at [3], low byte at [4]
            if (cGS.bestCount > 255)
            {
                // Example: 1000 gives h1 = 3, byte 3 = 3 and byte 4 = 1000 - 768 = 232.
                int h1 = cGS.bestCount / 256;
                save[3] = (byte) h1;
                save[4] = (byte) (cGS.bestCount - (h1 * 256));
            }
            else
            {
                save[3] = 0;
                save[4] = (byte) cGS.bestCount;
            }

            // The first record added to a new store gets id 1, so later saves overwrite that same
            // record.
            if (rs.getNumRecords() >= 1)
            {
                rs.setRecord(1, save, 0, save.length);
            }
            else
            {
                rs.addRecord(save, 0, save.length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    
    /**
     * A missing store is silently ignored, which leaves the field defaults in place; other errors
     * are only printed.
     */
    public final void loadSettings()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("ReaperSettings", false);
            byte[] load = rs.getRecord(1);

            isSfxAvail = load[0] != 0;
            isVibraAvail = load[1] != 0;
            isHintAvail = load[2] != 0;
            cGS.unlocked = load[5] != 0;

            // The mask undoes Java's signed bytes: 232 is stored as -24 and reads back as 232, so
            // 3 * 256 + 232 restores 1000.
            int h1 = load[3] & 255;
            int h2 = load[4] & 255;

            cGS.bestCount = (h1 * 256) + h2;

        }
        catch (RecordStoreNotFoundException rex)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception ex)
                {
                }
            }
        }

    }

  


}
