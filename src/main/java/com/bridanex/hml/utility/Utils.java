/*
 * Helpers the screens call: one reports whether the device has a connected active network, and the
 * other titles an action bar and turns on its up arrow, doing nothing when the bar is null.
 */
package com.bridanex.hml.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.ActionBar;

public class Utils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when no network is active (the info is null) and when one exists but is not
        // yet connected.
        return info != null && info.isConnected();
    }

    /**
     * Titles the screen and shows the up arrow, which the screens answer in onSupportNavigateUp.
     */
    public static void setActionBarScreen(String title, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
