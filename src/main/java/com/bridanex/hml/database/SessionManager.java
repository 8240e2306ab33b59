/*
 * Stores the signed-in user's state in the "BridaNex_V4" preference file and sends the user to
 * LoginActivity when that state is missing or has been wiped. setSession marks the user logged in
 * and stores profile, media choice, affirmation name and auth token in one commit; narrower
 * setters later update single groups of keys. Getters supply fixed defaults for keys never
 * written. logoutUser empties the whole file, so afterwards every getter falls back to its default
 * and isLoggedIn turns false. The purchased SKU list is kept as one JSON string through Gson.
 */
package com.bridanex.hml.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridanex.hml.activity.LoginActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Wraps the "BridaNex_V4" preference file, which holds login state, profile, media choices,
 * reminder time and purchased SKUs. Every setter commits through one shared Editor.
 */
public class SessionManager {

    // -----------------------------------------------------------[MEMBER VARIABLE]
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // -----------------------------------------------------------[PREFRENCE NAME]
    private String DATABASE_NAME = "BridaNex_V4";

    // -----------------------------------------------------------[SESSION KEY]
    private String IS_LOGIN = "IsLoggedIn";
    private String IS_APP_SUBSCRIBED = "is_app_subscribed";
    private String FIRST_NAME = "first_name";
    private String LAST_NAME = "last_name";
    private String EMAIL = "email";
    private String GENDER = "gender";
    private String IMAGE = "image";
    private String NOTIFICATION_ENABLE = "reminder_status";
    private String NOTIFICATION_HOUR = "hour";
    private String NOTIFICATION_MIN = "min";
    /**
     * The key strings "firbase_token" and "puchased_sku" must stay spelled exactly as they are, or
     * values already stored under them can no longer be read.
     */
    private String FIREBASE_TOKEN = "firbase_token";
    private String AUTH_TOKEN = "auth_token";
    private String LANGUAGE = "language";
    private String VIDEO_SIZE = "video_size";
    private String MEDIA_NAME = "media_name";
    private String MEDIA_FROM = "media_from";
    private String MEDIA_PATH = "media_path";
    private String AFFIRMATION_NAME = "affirmation_name";
    private String AFFIRMATION_PATH = "affirmation_path";
    private String AFFIRMATION_ID = "affirmation_id";
    private String AFFIRMATION_DURATION = "affirmation_duration";
    private String PUCHASED_SKU = "puchased_sku";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(DATABASE_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * setSession is the only method that sets IS_LOGIN to true. It leaves the language, Firebase
     * token, reminder settings, SKU list and affirmation id, path and duration untouched, so those
     * keep earlier values. All its keys land together in the single commit at the end.
     */
    public void setSession(boolean isSubscribed, String first_name, String last_name, String email,
                           String gender, String image, String mediaName, String mediaFrom,
                           String mediaPath, String videoSize, String affirmationName, String auth_token) {
        // commit changes
        editor.putBoolean(IS_LOGIN, true);
        editor.putBoolean(IS_APP_SUBSCRIBED, isSubscribed);
        editor.putString(FIRST_NAME, first_name);
        editor.putString(LAST_NAME, last_name);
        editor.putString(EMAIL, email);
        editor.putString(GENDER, gender);
        editor.putString(IMAGE, image);
        editor.putString(MEDIA_NAME, mediaName);
        editor.putString(MEDIA_FROM, mediaFrom);
        editor.putString(MEDIA_PATH, mediaPath);
        editor.putString(VIDEO_SIZE, videoSize);
        editor.putString(AFFIRMATION_NAME, affirmationName);
        editor.putString(AUTH_TOKEN, auth_token);

        editor.commit();

    }


    // -----------------------------------------------------------[INSERT PREFRENCE]

    public void setApp_SUBSCRIBED(boolean isSubscribed) {
        // commit changes
        editor.putBoolean(IS_APP_SUBSCRIBED, isSubscribed);
        editor.commit();

    }

    /**
     * hour and min are kept as strings; getNOTIFICATION_HOUR and getNOTIFICATION_MIN parse them,
     * so "7" and "30" come back as 7 and 30, while non-numeric text falls back to 10 and 0.
     */
    public void createMedtationNotification(boolean reminder_status, String hour, String min) {
        // commit changes
        editor.putBoolean(NOTIFICATION_ENABLE, reminder_status);
        editor.putString(NOTIFICATION_HOUR, hour);
        editor.putString(NOTIFICATION_MIN, min);

        editor.commit();
    }

    public void createMediaSession(String media_name, String media_from, String media_path) {
        // commit changes
        editor.putString(MEDIA_NAME, media_name);
        editor.putString(MEDIA_FROM, media_from);
        editor.putString(MEDIA_PATH, media_path);

        editor.commit();
    }

    /**
     * The single argument is stored under "video_size" and read back by getVIDEO_SIZE, which
     * returns "0" when nothing is stored.
     */
    public void createVideoSize(String media_name) {
        // commit changes
        editor.putString(VIDEO_SIZE, media_name);
        editor.commit();
    }


    /**
     * putLong takes a primitive, so a null duration throws NullPointerException after the three
     * strings are staged but before commit; those staged strings stay in the shared Editor and are
     * written by whichever commit runs next.
     */
    public void createAffirmation(String media_id, String media_name, String media_path, Long duration) {
        // commit changes
        editor.putString(AFFIRMATION_ID, media_id);
        editor.putString(AFFIRMATION_NAME, media_name);
        editor.putString(AFFIRMATION_PATH, media_path);
        editor.putLong(AFFIRMATION_DURATION, duration);
        editor.commit();
    }

    /**
     * @param skus subscribed skus
     */
    public void setSubscribedList(List<String> skus) {

        // using Gson
        Gson gson = new Gson();
        // For example a list holding "a" and "b" is stored as the text ["a","b"], and a null list
        // is stored as the text null.
        String objectString = gson.toJson(skus);

        // commit changes
        editor.putString(PUCHASED_SKU, objectString);
        editor.commit();

    }


    // -----------------------------------------------------------[GET PREFRENCE VALUE]

    /**
     * @return list of previous subscribed sku
     */
    public List<String> getSubscribedList() {
        // using Gson
        Gson gson = new Gson();
        // With nothing stored, json is null and Gson returns null rather than an empty list. A
        // stored text of null also comes back as null, so callers must handle null.
        String json = pref.getString(PUCHASED_SKU, null);
        // The anonymous TypeToken subclass keeps the generic List<String> type at run time, which
        // fromJson needs in order to build a list of strings.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The map keys are the preference key strings "affirmation_id", "affirmation_name" and
     * "affirmation_path". Each missing value is "None", and the duration is not included.
     */
    public HashMap<String, String> getAffirmation() {

        // affirmation data
        HashMap<String, String> affirmations = new HashMap<String, String>();
        // id
        affirmations.put(AFFIRMATION_ID, pref.getString(AFFIRMATION_ID, "None"));
        // name
        affirmations.put(AFFIRMATION_NAME, pref.getString(AFFIRMATION_NAME, "None"));
        // path
        affirmations.put(AFFIRMATION_PATH, pref.getString(AFFIRMATION_PATH, "None"));

        return affirmations;
    }


    public void setGENDER(String Gender) {
        // commit changes
        editor.putString(GENDER, Gender);
        editor.commit();
    }


    public void setFIREBASE_TOKEN(String token) {
        // commit changes
        editor.putString(FIREBASE_TOKEN, token);
        editor.commit();
    }

    public void setAUTH_TOKEN(String auth_token) {
        // commit changes
        editor.putString(AUTH_TOKEN, auth_token);
        editor.commit();
    }


    public void setLANGUAGE(String language) {
        // commit changes
        editor.putString(LANGUAGE, language);
        editor.commit();
    }


    /**
     * Returns false until setSession or setApp_SUBSCRIBED has stored a value.
     */
    public boolean isSubscribed() {
        return pref.getBoolean(IS_APP_SUBSCRIBED, false);
    }

    public String getFIRST_NAME() {
        return pref.getString(FIRST_NAME, "");
    }

    public String getLAST_NAME() {
        return pref.getString(LAST_NAME, "");
    }

    public String getEMAIL() {
        return pref.getString(EMAIL, "");
    }

    public String getGENDER() {
        // Returns "U" when no gender has been stored through setSession or setGENDER.
        return pref.getString(GENDER, "U");
    }

    public String getIMAGE() {
        return pref.getString(IMAGE, "");
    }

    /**
     * Returns null, not an empty string, until a token is stored; getAUTH_TOKEN below behaves the
     * same way.
     */
    public String getFIREBASE_TOKEN() {
        return pref.getString(FIREBASE_TOKEN, null);
    }

    public String getAUTH_TOKEN() {
        return pref.getString(AUTH_TOKEN, null);
    }

    public String getLANGUAGE() {
        return pref.getString(LANGUAGE, "en_US");
    }

    public String getVIDEO_SIZE() {
        return pref.getString(VIDEO_SIZE, "0");
    }

    /**
     * The defaults "Soothing Music", "raw" and "0" from these three getters describe the media
     * selection until createMediaSession or setSession stores one.
     */
    public String getMEDIA_NAME() {
        return pref.getString(MEDIA_NAME, "Soothing Music");
    }

    public String getMEDIA_FROM() {
        return pref.getString(MEDIA_FROM, "raw");
    }

    public String getMEDIA_PATH() {
        return pref.getString(MEDIA_PATH, "0");
    }

    public String getAFFIRMATION_NAME() {
        return pref.getString(AFFIRMATION_NAME, "None");
    }

    public String getAFFIRMATION_PATH() {
        return pref.getString(AFFIRMATION_PATH, "None");
    }

    public String getAFFIRMATION_ID() {
        return pref.getString(AFFIRMATION_ID, "None");
    }

    public String getAFFIRMATION_DURATION() {
        // duration is stored as a long by createAffirmation
        if (!pref.contains(AFFIRMATION_DURATION)) {
            // Returning "None" for an absent key tells "no duration" apart from a stored 0;
            // otherwise the long is turned into decimal text, for example 95000 becomes "95000".
            return "None";
        }
        return String.valueOf(pref.getLong(AFFIRMATION_DURATION, 0));
    }


    public boolean getNOTIFICATION_ENABLE() {
        return pref.getBoolean(NOTIFICATION_ENABLE, false);
    }

    public int getNOTIFICATION_HOUR() {
        // hour is stored as a string by createMedtationNotification
        try {
            // A missing key uses the default "10" and parses to 10; stored text that is not a
            // number lands in the catch and also gives 10.
            return Integer.parseInt(pref.getString(NOTIFICATION_HOUR, "10"));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    public int getNOTIFICATION_MIN() {
        // minute is stored as a string by createMedtationNotification
        try {
            return Integer.parseInt(pref.getString(NOTIFICATION_MIN, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    // -----------------------------------------------------------[CHECK USER LOGIN STATUS]

    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    //=========================================================={@}================

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear() followed by apply() removes every key in this file, including language, reminder
        // settings, tokens and purchased SKUs. apply updates the in-memory values at once and
        // writes the file in the background, so isLoggedIn is already false when LoginActivity
        // starts.
        editor.apply();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // LoginActivity receives the extra "from" set to "SplashActivity". The
        // FLAG_ACTIVITY_NEW_TASK added below is required when _context is not an Activity;
        // checkLogin relies on the same flag.
        i.putExtra("from", "SplashActivity");
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // Returns false on a fresh file and after logoutUser; only setSession sets the flag to
        // true.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
