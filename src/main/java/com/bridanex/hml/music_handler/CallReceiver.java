/*
 * Turns phone-state broadcasts into callReceived calls on one static CallListener, passing
 * TelephonyManager's ringing or off-hook constant.
 */
package com.bridanex.hml.music_handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bridanex.hml.interfaces.CallListener;

/**
 * Phone-state receiver: tells the bound player screen when a call rings or is answered, so that
 * it pauses.
 */
public class CallReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it, and bindListener replaces any earlier one.
     */
    private static CallListener listener;

    public static void bindListener(CallListener callListener) {
        listener = callListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Nothing is sent before a listener is bound, or for a broadcast without a state.
        if (listener == null || state == null) {
            return;
        }
        // Only ringing and off-hook are forwarded; idle is dropped.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            listener.callReceived(TelephonyManager.CALL_STATE_RINGING);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            listener.callReceived(TelephonyManager.CALL_STATE_OFFHOOK);
        }
    }
}
