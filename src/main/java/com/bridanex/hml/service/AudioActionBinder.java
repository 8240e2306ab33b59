/*
 * Holds one MediaPlayer at a time plus its settings, which the binding screen fills in through the
 * setters before calling startAudio. streamAudio chooses the source: the URL when true, or the Uri
 * with the stored context when false. A main-looper timer sends a tick to the progress handler
 * every 500 ms from start or resume until pause, stop or completion. Each state change is also
 * reported through MediaCallbacks when callbacks are set.
 */
package com.bridanex.hml.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * The player that BackgroundPlayerService hands to the screen that binds it: streams a URL or
 * plays a file Uri, reports its state through MediaCallbacks and, while it plays, sends
 * AUDIO_CURRENT_TIME_UPDATE to the progress handler.
 */
public class AudioActionBinder extends Binder {

    public final int AUDIO_CURRENT_TIME_UPDATE = 1;
    /**
     * Milliseconds between progress ticks; each tick's message carries AUDIO_CURRENT_TIME_UPDATE
     * as its what.
     */
    private static final long PROGRESS_INTERVAL = 500;

    public interface MediaCallbacks {
        void onAudioPlayStarted();

        void onAudioPaused();

        void onBuffering(int progress);

        void onAudioResumed();

        void onCompleted();
    }

    private String audioFileUrl;
    private Uri audioFileUri;
    private boolean streamAudio;
    private Context context;
    private MediaPlayer audioPlayer;
    private Handler audioProgressUpdateHandler;
    private MediaCallbacks mediaCallbacks;
    /**
     * Bound to the main looper, so ticks run on the main thread whichever thread calls startAudio.
     */
    private final Handler progressTimer = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (audioProgressUpdateHandler != null) {
                Message message = new Message();
                message.what = AUDIO_CURRENT_TIME_UPDATE;
                audioProgressUpdateHandler.sendMessage(message);
            }
            // Re-posts itself even when no handler is set, so the loop ends only through
            // removeCallbacks.
            progressTimer.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public void setAudioFileUri(Uri audioFileUri) {
        this.audioFileUri = audioFileUri;
    }

    public boolean isStreamAudio() {
        return streamAudio;
    }

    public void setStreamAudio(boolean streamAudio) {
        this.streamAudio = streamAudio;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAudioProgressUpdateHandler(Handler audioProgressUpdateHandler) {
        this.audioProgressUpdateHandler = audioProgressUpdateHandler;
    }

    public void setMediaCallbacks(MediaCallbacks mediaCallbacks) {
        this.mediaCallbacks = mediaCallbacks;
    }

    /**
     * Starts from the beginning: a stream is prepared in the background and starts once ready, a
     * file at once.
     */
    public void startAudio() {
        // Releases any earlier player and its ticks first, so a restart leaves one player and one
        // tick loop.
        stopAudio();
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback, ticks and the started callback all begin here, once the player is
                // prepared.
                mp.start();
                progressTimer.post(progressTask);
                if (mediaCallbacks != null) mediaCallbacks.onAudioPlayStarted();
            }
        });
        audioPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Converts the buffered percentage into milliseconds: 40 percent of a 300000 ms
                // track gives 40 * 300000 / 100 = 120000.
                if (mediaCallbacks != null) mediaCallbacks.onBuffering(percent * mp.getDuration() / 100);
            }
        });
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the track the ticks stop, as they do in pauseAudio and stopAudio.
                progressTimer.removeCallbacks(progressTask);
                if (mediaCallbacks != null) mediaCallbacks.onCompleted();
            }
        });
        try {
            if (streamAudio) {
                // A stream is prepared asynchronously, so startAudio returns before playback
                // begins; a setup IOException is printed and not passed on.
                audioPlayer.setDataSource(audioFileUrl);
                audioPlayer.prepareAsync();
            } else {
                audioPlayer.setDataSource(context, audioFileUri);
                audioPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pauseAudio() {
        // Acts only on a player that is playing, so a repeated pause sends no second
        // onAudioPaused.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            progressTimer.removeCallbacks(progressTask);
            if (mediaCallbacks != null) mediaCallbacks.onAudioPaused();
        }
    }

    public void resumeAudio() {
        // Acts only when a player exists and is not playing, then restarts the ticks and reports
        // onAudioResumed.
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
            progressTimer.post(progressTask);
            if (mediaCallbacks != null) mediaCallbacks.onAudioResumed();
        }
    }

    public void stopAudio() {
        // The ticks are removed before the null check, so they stop even when no player exists.
        progressTimer.removeCallbacks(progressTask);
        if (audioPlayer != null) {
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public void seekTo(int position) {
        if (audioPlayer != null) {
            audioPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /** Milliseconds played. */
    public long getAudioPosition() {
        // Both getters return 0 when no player exists; the int position is widened to long.
        return audioPlayer != null ? audioPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds in all. */
    public int getTotalAudioDuration() {
        return audioPlayer != null ? audioPlayer.getDuration() : 0;
    }
}
