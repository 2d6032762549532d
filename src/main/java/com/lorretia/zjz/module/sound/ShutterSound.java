/*
 * Static holder of a looping MediaPlayer and a SoundPool, both loaded from the raw resources in
 * SHUTTER_RES_IDS, with flags that mute each. init must be called before any other method, since
 * the play and music methods use the player and pool it creates. playShutter plays the pool entry
 * stored under key 1. The music methods start, pause or rebuild the looping player.
 */
package com.lorretia.zjz.module.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.fgh.hjt.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 快门音效与循环播放的背景音乐
 */
public class ShutterSound {
    private static boolean musicEnabled = true;
    private static boolean soundEnabled = true;//快门声

    // 音效资源
    private static SoundPool soundPool;
    /**
     * Maps caller ids to SoundPool sample ids; only key 1 is filled.
     */
    private static Map<Integer, Integer> soundIdMap;
    //背景音乐
    private static MediaPlayer backgroundPlayer;
    private static Context context;
    private static final int[] SHUTTER_RES_IDS = {
            R.raw.takepictrue
    };

    // 初始化音效
    public static void init(Context context) {
        ShutterSound.context = context;
        initPlayer();
        initSoundPool();
    }

    private static void initSoundPool() {
        // Up to 10 streams at once on the music stream; the last argument is the sample-rate
        // converter quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundIdMap = new HashMap<>();

        // SoundPool.load works in the background, so a play issued before loading finishes may
        // produce no sound.
        soundIdMap.put(1, soundPool.load(context, SHUTTER_RES_IDS[0], 1));
    }

    private static void initPlayer() {
        // nextInt(length) gives an index from 0 to length-1; with the single entry here it is
        // always 0.
        int rangeInt = new Random().nextInt(SHUTTER_RES_IDS.length);
        backgroundPlayer = MediaPlayer.create(context, SHUTTER_RES_IDS[rangeInt]);
        backgroundPlayer.setLooping(true); // 循环播放
    }

    //快门音效
    public static void playSound(int id) {
        if (soundEnabled) {
            Integer soundId = soundIdMap.get(id);
            if (soundId != null) {
                // Plays at full volume on both channels, with priority 1, no loop and normal rate.
                soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        }
    }

    //背景音乐播放
    public static void pauseMusic() {
        if (backgroundPlayer.isPlaying()) {
            backgroundPlayer.pause();
        }
    }

    public static void startMusic() {
        // Only startMusic checks musicEnabled; pauseMusic pauses regardless of the flag.
        if (musicEnabled) {
            backgroundPlayer.start();
        }
    }

    public static void restartMusic() {
        if (backgroundPlayer != null) {
            // The old player is released and a new one is created, so playback begins again from
            // the start.
            backgroundPlayer.release();
        }
        initPlayer();
        startMusic();
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean musicEnabled) {
        ShutterSound.musicEnabled = musicEnabled;
        if (musicEnabled)
            backgroundPlayer.start();
        else
            pauseMusic(); // a stopped player would need prepare() before start() again
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        // This flag is checked only by playSound.
        ShutterSound.soundEnabled = soundEnabled;
    }


    /**
     * 快门声
     */
    public static void playShutter() {
        playSound(1);
    }
}
