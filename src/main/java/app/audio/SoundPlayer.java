/*
 * Keeps two mute flags and the current music name as static state for the whole game, and looks
 * assets up through GameContext on every call, so it works only once that loader exists. play
 * decides by whether the name was queued as music: music becomes current and starts if it can, and
 * anything else is played as a one-shot sound. GameContext.load sets both mute flags from the
 * save.
 */
package app.audio;

import app.core.GameContext;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays sounds and music by their bare names. A name queued as music becomes the current music
 * (looping; started by playMusic once loaded); a sound that is not loaded yet is skipped. Muting
 * follows the player's settings.
 */
public class SoundPlayer {
    private static boolean soundMuted, musicMuted;
    /**
     * Null until a music name is played; after that it changes only when another music name is
     * played.
     */
    private static String musicName;

    /** Plays the sound at the volume, or makes the name the current music. */
    public static void play(String name, float volume) {
        AssetLoader assets = GameContext.getAssets();
        // For music the volume argument is not used.
        if (assets.isMusic(name)) {
            musicName = name;
            playMusic();
            return;
        }
        Sound sound = assets.getSound(name);
        // A sound played while muted is dropped, not kept, so unmuting does not replay it.
        if (sound != null && !soundMuted) sound.play(volume);
    }

    public static void play(String name) {
        play(name, 1f);
    }

    public static void playAtVolume(String name, float volume) {
        play(name, volume);
    }

    public static void playWithVolume(String name, float volume) {
        play(name, volume);
    }

    public static void playSoundWithVolume(String name, float volume) {
        play(name, volume);
    }

    public static void playSound(String name, float volume) {
        play(name, volume);
    }

    public static void playSound(String name) {
        play(name);
    }

    /** Plays the sound with any earlier play of it stopped. */
    public static void playOnce(String name) {
        // stop halts every playing instance of the sound, so repeated calls restart it instead of
        // layering.
        stop(name);
        play(name);
    }

    public static void stop(String name) {
        Sound sound = GameContext.getAssets().getSound(name);
        if (sound != null) sound.stop();
    }

    /** Starts the current music, looping, when it is loaded and not muted. */
    public static void playMusic() {
        Music music = musicName == null ? null : GameContext.getAssets().getMusic(musicName);
        // Music already playing is left alone, so repeated calls do not touch it.
        if (music != null && !musicMuted && !music.isPlaying()) {
            music.setLooping(true);
            music.play();
        }
    }

    public static void setSoundMuted(boolean muted) {
        soundMuted = muted;
    }

    public static void setMusicMuted(boolean muted) {
        musicMuted = muted;
        Music music = musicName == null ? null : GameContext.getAssets().getMusic(musicName);
        // pause keeps the position, so unmuting through playMusic carries on from where it
        // stopped.
        if (muted && music != null) music.pause();
        else playMusic();
    }
}
