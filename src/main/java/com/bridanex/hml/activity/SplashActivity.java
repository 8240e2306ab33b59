/*
 * Shows the splash layout for about one second, then opens the next screen based on saved state
 * and finishes. The locale from the session is applied before anything else. A logged-out user
 * goes to LoginActivity. A logged-in user goes to ChooseMeditationNotificationActivity when the
 * meditation flag is set, to ChooseVideoNotificationActivity when only the video flag is set, and
 * to MainActivity otherwise. Each screen it opens gets "from" set to "SplashActivity".
 */
package com.bridanex.hml.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;

import java.util.Locale;

public class SplashActivity extends Activity {

    SessionManager session;
    PrefManagerWelcome prefManagerWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        session = new SessionManager(getApplicationContext());
        prefManagerWelcome = new PrefManagerWelcome(this);
        changeLocale(session.getLANGUAGE());
        // The delay runs on a separate thread so the UI thread is free to draw the splash while it
        // waits.
        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread will sleep for 1000 millisecond
                    sleep(1000);
                } catch (InterruptedException e) {
                    // If the thread is interrupted, the finally block routes right away instead of
                    // after the full second.
                    e.printStackTrace();
                } finally {
                    // Back during the delay has finished the splash: nothing opens after it.
                    if (isFinishing()) return;
                    if(! session.isLoggedIn()){
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("from", "SplashActivity"));
                    }else {
                        // The meditation flag is checked before the video flag, so when both are
                        // true the meditation chooser opens.
                        if (!prefManagerWelcome.isMeditationNotification()) {
                            if (prefManagerWelcome.isVideoNotification()) {
                                startActivity(new Intent(SplashActivity.this, ChooseVideoNotificationActivity.class).putExtra("from", "SplashActivity"));
                            } else {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("from", "SplashActivity"));
                            }
                        } else {
                            startActivity(new Intent(SplashActivity.this, ChooseMeditationNotificationActivity.class).putExtra("from", "SplashActivity"));
                        }
                    }

                    // After the delay redirect to another intent
                    finish();
                }
            }
        };

        // start thread
        background.start();
    }

    /**
     * Replaces "_" with "-" to form a language tag; an empty code returns without changing
     * anything.
     */
    public void changeLocale(String lan) {
        if (lan.equalsIgnoreCase(""))
            return;
        Locale locale = Locale.forLanguageTag(lan.replace('_', '-'));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }
}
