package com.bridanex.hml.music_handler;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the recorded affirmation over the background track, at a volume set on both channels.
 */
public class MediaPlayerRecord {

    private final Context context;
    private MediaPlayer mediaPlayer;

    public MediaPlayerRecord(Context context) {
        this.context = context;
    }

    public void load(String path, boolean loop) {
        reset();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setLooping(loop);
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void play(float volume) {
        chnageVloume(volume);
        play();
    }

    public void chnageVloume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
