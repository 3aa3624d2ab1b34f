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
    public static final byte GMODE_BOSS_NAME = 9;
    public static final byte GMODE_INTRO_TEXT = 10;
    public static final byte GMODE_ENDLEVEL = 11;
    public static final byte GMODE_POWER = 12;

    public static final byte GMODE_ROUND_START = 13;
    public static final byte GMODE_ROUND_END = 14;

    public static final byte GMODE_END_TEXT = 15;
    public static final byte GMODE_CARNAGE_TEXT = 16;
    public byte GMODE_SWITCH = GMODE_PLAYING;

    
    public GameScreen gameScreen;
    public SoundManager soundManager;

    
    public MenuScreen menuScreen;

    
    public GameState gameState;

    
    public int SCREEN_WIDTH = 0;
    public int SCREEN_HEIGHT = 0;
    public int HALF_SCREEN_WIDTH = 0;
    public int HALF_SCREEN_HEIGHT = 0;

    //GAME UTILITY VARIABLES
    public boolean isGameInProgress = false;
    public boolean isSfxAvail = true, isVibraAvail = true, isHintAvail = true;

    
    public FontSystem fontSystem;

    
    public boolean isLoadingGame = true;
    public String sMidletVer = "0";

    
    public void initClass()
    {
        soundManager = new SoundManager(this);

    
        fontSystem = new FontSystem();
        FontSystem.initialize(this, "", true);

        menuScreen = new MenuScreen(this);

        
        loadSettings();

    
        if (!isSfxAvail)
        {
            menuScreen.sfxSetting = -1;
            setSfxAvail();
        }
        if (!isVibraAvail)
        {
            menuScreen.vibraSetting = -1;
        }

        if (!isHintAvail)
        {
            menuScreen.hintSetting = -1;
            setHintsAvail();
        }
    }

    
    public MainMIDlet() throws IOException
    {

        gameState = new GameState(this);
        gameScreen = new GameScreen(this);

        sMidletVer=this.getAppProperty("MIDlet-Version");
        System.out.println("wersja - " + sMidletVer);

        GMODE_SWITCH = GMODE_INTRO;
    }

    
    public final void vibrate()
    {
        Display disp = Display.getDisplay(this);
        try
        {
            if (menuScreen.vibraSetting == 1)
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

    
    public void setHintsAvail()
    {
        switch (menuScreen.hintSetting)
        {
            case -1:
                if (gameState.hintPending)
                {
                    gameState.hintVisible = false;
                    gameState.hintPending = false;
                }
                gameState.hintsEnabled = false;
                isHintAvail = false;
                break;
            case 1:
                gameState.hintsEnabled = true;
                isHintAvail = true;
                break;
        }
    }

    
    public void setSfxAvail()
    {
        switch (menuScreen.sfxSetting)
        {
            case -1:
                isSfxAvail = false;
                soundManager.stopSoundEffects();
                break;
            case 1:
                isSfxAvail = true;
                soundManager.playSound(5);
                break;
        }
    }

    
    public void gameOver()
    {
        GMODE_SWITCH = GMODE_GAMEOVER;

        menuScreen.setMode((byte) 0);

    }

    
    public void selectLevel()
    {
    }

    
    public void drawHelp()
    {
        GMODE_SWITCH = GMODE_HELP;
        menuScreen.helpIndex = 0;
    }

    
    public void drawHighScore()
    {

        GMODE_SWITCH = GMODE_HISCORE;
    }

    
    public void drawCredits()
    {
        GMODE_SWITCH = GMODE_CREDITS;
        menuScreen.creditsIndex = 0;
    }

    
    public void continueGame()
    {
        if (isGameInProgress)
        {
            GMODE_SWITCH = GMODE_PLAYING;
            soundManager.stopSoundEffects();
        }
        else
        {
            GMODE_SWITCH = GMODE_TITLEMENU;
        }
        gameState.resumeFlag = false;
    }

    
    public boolean canContinue()
    {
        return isGameInProgress;
    }

    
    public void newGame()
    {
        isGameInProgress = true;
    }

    
    public void destroyApp(boolean unconditional)
    {
        soundManager.stopAllSounds();
        saveSettings();
        notifyDestroyed();
    }

    
    public void pauseApp()
    {
        if (gameScreen != null)
        {
            gameScreen.pauseGame();
        }
    }

    
    public void startApp()
    {
        Displayable current = Display.getDisplay(this).getCurrent();
        if (current == null)
        {
            Display.getDisplay(this).setCurrent(gameScreen);
            try
            {
                gameScreen.startThread();
            }
            catch (IOException ex)
            {
                quit();
            }
        }
        else
        {
            Display.getDisplay(this).setCurrent(gameScreen);
            gameScreen.resumeGame();
        }
    }

    
    public void quit()
    {
        destroyApp(false);
    }

    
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
            save[5] = (byte) (gameState.unlocked ? 1 : 0);

            int h1 = 0;
            int h2 = 0;

            // high score is stored as two bytes: high byte at [3], low byte at [4]
            if (gameState.highScore > 255)
            {
                h1 = gameState.highScore / 256;
                save[3] = (byte) h1;
                save[4] = (byte) (gameState.highScore - (h1 * 256));
            }
            else
            {
                save[3] = 0;
                save[4] = (byte) gameState.highScore;
            }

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
            gameState.unlocked = load[5] != 0;

            int h1 = 0;
            int h2 = 0;
            h1 = load[3] & 255;
            h2 = load[4] & 255;

            gameState.highScore = (h1 * 256) + h2;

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
