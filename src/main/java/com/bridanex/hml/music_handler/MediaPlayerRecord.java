package com.bridanex.hml.music_handler;

import android.content.Context;

/**
 * Plays the recorded affirmation over the background track, at a volume set on both channels.
 */
public class MediaPlayerRecord extends MediaPlayerSound {

    public MediaPlayerRecord(Context context) {
        super(context);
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
}
