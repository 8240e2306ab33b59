package com.bridanex.hml.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that keeps the music player's audio going; the screen drives it through the
 * AudioActionBinder it is handed.
 */
public class BackgroundPlayerService extends Service {

    private final AudioActionBinder audioActionBinder = new AudioActionBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return audioActionBinder;
    }

    @Override
    public void onDestroy() {
        audioActionBinder.stopAudio();
        super.onDestroy();
    }
}
