/*
 * Persists four on/off flags in a private preference file named "BridaNex_Welcome_V4", kept apart
 * from the session file. Each setter writes one boolean through the Editor made in the constructor
 * and commits it at once, and each getter reads the same key back. A flag that was never written
 * reads as true, so on a fresh install every flag reports true until a setter stores false.
 */
package com.bridanex.hml.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerWelcome {

    // -----------------------------------------------------------[MEMBER VARIABLE]
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // -----------------------------------------------------------[PREFRENCE NAME]
    private static final String PREF_NAME = "BridaNex_Welcome_V4";
    // -----------------------------------------------------------[SESSION KEY]
    private static final String IS_GENDER_SELECTED = "IsVideoPlayed";
    private static final String IS_LANGUAGE_SELECTED = "IsLanguageSelected";
    private static final String IS_MEDITATION_NOTIFICATION = "IsMeditationNotificatoin";
    private static final String IS_VIDEO_NOTIFICATION = "IsVideoNotification";


    public PrefManagerWelcome(Context context) {
        this._context = context;
        // One Editor is created here and reused by every setter.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // -----------------------------------------------------------[INSERT PREFRENCE]

    public void setLanguageSelected(boolean status) {

        // putBoolean only stages the value in the shared Editor; the commit below writes it
        // synchronously, so a getter called right after sees the new value.
        editor.putBoolean(IS_LANGUAGE_SELECTED, status);

        // commit changes
        editor.commit();
    }

    public void setGenderSelected(boolean status) {

        editor.putBoolean(IS_GENDER_SELECTED, status);

        // commit changes
        editor.commit();
    }

    public void setMeditationNotification(boolean status) {

        editor.putBoolean(IS_MEDITATION_NOTIFICATION, status);

        // commit changes
        editor.commit();
    }

    public void setVideoNotification(boolean status) {

        editor.putBoolean(IS_VIDEO_NOTIFICATION, status);

        // commit changes
        editor.commit();
    }

    // -----------------------------------------------------------[GET PREFRENCE VALUE]

    public boolean isLanguageSelected() {
        // Returns true until setLanguageSelected(false) has been committed; the other three
        // getters use the same true default.
        return pref.getBoolean(IS_LANGUAGE_SELECTED, true);
    }

    public boolean isGenderSelected() {
        return pref.getBoolean(IS_GENDER_SELECTED, true);
    }

    public boolean isMeditationNotification() {
        return pref.getBoolean(IS_MEDITATION_NOTIFICATION, true);
    }

    public boolean isVideoNotification() {
        return pref.getBoolean(IS_VIDEO_NOTIFICATION, true);
    }

}
