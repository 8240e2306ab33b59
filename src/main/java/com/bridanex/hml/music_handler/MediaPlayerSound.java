/*
 * Wraps one MediaPlayer that is rebuilt on each load, from a file path or a raw resource, and
 * driven by play, pause and reset. Each load first releases the previous player, so only one
 * exists at a time, and every control is skipped while none is loaded.
 */
package com.bridanex.hml.music_handler;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the session's background track, from a raw resource or a file on the device.
 */
public class MediaPlayerSound {

    private final Context context;
    protected MediaPlayer mediaPlayer;

    public MediaPlayerSound(Context context) {
        this.context = context;
    }

    public void load(String path, boolean loop) {
        reset();
        mediaPlayer = new MediaPlayer();
        try {
            // Prepared synchronously, so play can start as soon as load returns; an IOException is
            // only printed and not passed to the caller.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setLooping(loop);
    }

    public void load(int rawRes, boolean loop) {
        reset();
        mediaPlayer = new MediaPlayer();
        // The raw resource is read by its offset and length within the app package, and the
        // descriptor closes when the block ends, after prepare.
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawRes)) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            // Nulling the field after release makes play, pause and isPlaying do nothing until the
            // next load.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
