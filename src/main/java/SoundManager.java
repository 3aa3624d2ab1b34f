/*
 * Loads and plays game audio: one looping MIDI track through a single MMAPI Player, and the other
 * clips as Nokia Sound objects built from resource bytes. The constructor fills the paths and
 * sizes, prepares the music player and then loads every effect. Index 5 is the music slot
 * throughout: the Sound loader skips it, and play, stop and playback route it to the Player.
 * Playback only happens when midlet.isSfxAvail is set, and it clears midlet.cGT.musicActive.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {

    /**
     * Holds one Player, at index 0; it is null after a failed load and closed after stopMusic.
     */
    public Player[] players;
    public MainMIDlet midlet;
    public Sound[] sounds;
    public String[] soundPaths;
    /**
     * Buffer lengths for each clip; only the first soundCount of its twelve entries are read.
     */
    public int[] soundSizes;
    public int soundCount;

    public final void playSoundEvent(int i) {
        if (midlet.cGT.musicActive) {
            midlet.cGT.musicActive = false;
        }
        if (midlet.isSfxAvail) {
            switch (i) {
                case 5:
                    playMusic();
                    break;
                default:
                    break;
            }
        }
    }

    public final void playMusic() {
        try {
            // When an earlier load failed, players[0] is null and music stays off; otherwise a
            // fresh player replaces the one stopMusic closed before starting.
            if (players[0] != null) {
                loadMusic();
                System.out.println("mid");
                players[0].start();
            }
        } catch (Exception e) {
        }
    }

    public final void stopMusic() {
        try {
            if (players[0] != null) {
                players[0].stop();
                players[0].deallocate();
                players[0].close();
            }
        } catch (Exception e) {
        }
    }

    private void loadMusic() {
        try {
            InputStream inputstream = getClass().getResourceAsStream(soundPaths[5]);
            players[0] = Manager.createPlayer(inputstream, "audio/midi");
            // A loop count of -1 repeats until stopped; realize must come before prefetch in the
            // MMAPI player states.
            players[0].setLoopCount(-1);
            players[0].realize();
            players[0].prefetch();
        } catch (Exception exception) {

            // The half-built player is closed and cleared so the null checks in playMusic and
            // stopMusic skip it.
            if (players[0] != null) {
                players[0].close();
                players[0] = null;
            }
            
        }
    }
    
    public final void loadAllSounds() {
        for (int j = 0; j < soundCount; j++) {
            loadSound(j);
        }
    }

    public final void loadSound(int i) {
        try {
            if (i != 5) {
                InputStream inputstream = getClass().getResourceAsStream(soundPaths[i]);
                byte[] binaryData = new byte[soundSizes[i]];
                inputstream.read(binaryData);
                inputstream.close();
                sounds[i] = new Sound(binaryData, 1);
            } 
        } catch (Exception exception) {
            // A failed clip stays null, so play and stopSoundEffects skip it.
            if (sounds[i] != null) {
                sounds[i] = null;
            }
            
        }
    }

    public SoundManager(MainMIDlet midlet) {
        soundPaths = new String[] {
            "/sfx/Boss.ott", "/sfx/Death.ott", "/sfx/LevelComplete.ott", "/sfx/Pistolet.ott", "/sfx/Swist.ott", "/sfx/Title.mid", "/sfx/TrafienieKosa.ott", "/sfx/UderzenieWKosci.ott", "/sfx/ZebranieDuszy.ott", "/sfx/UzycieMocy.ott"
        };
        soundSizes = new int[] {
            190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190
        };
        soundCount = 10;

        this.midlet = midlet;
        players = new Player[1];
        // loadMusic needs only soundPaths and players, so it can run before sounds exists.
        loadMusic();
        sounds = new Sound[soundCount];
        loadAllSounds();
    }

    public final void stopSoundEffects() {
        for (int i = 0; i < soundCount; i++) {
            // Index 5 stops music instead, since sounds[5] is null; a sound that failed to load
            // is null too and is skipped.
            if (i != 5) {
                if (sounds[i] != null) {
                    sounds[i].stop();
                }
            } else {
                stopMusic();
            }
        }
    }

    public final void play(int i) {
        if (midlet.isSfxAvail) {
            if (midlet.cGT.musicActive) {
                midlet.cGT.musicActive = false;
            }
            // Every sound and the music stop first, so only one clip sounds at a time.
            stopSoundEffects();
            switch (i) {
                case 5:
                    playSoundEvent(i);
                    break;                    
                // Index 4 deliberately plays nothing.
                case 4:
                    //Swist
                    break;
                default:
                    if (sounds[i] != null) {
                        sounds[i].setGain(100);
                        // Plays the clip once at gain 100.
                        sounds[i].play(1);
                    }
                    break;                
            }
        }
    }

    public final void stop() {
        stopSoundEffects();        
    }

}
