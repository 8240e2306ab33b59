/*
 * Lets the user pick an app language, highlights the current choice, and on submit saves and
 * applies it, then moves to the next screen. onCreate reads the "from" extra and the saved
 * language from SessionManager, colors the English and Hindi backgrounds, and bolds whichever of
 * those two is saved. A tap on a language view goes to onClick, which only records a code in the
 * lang field and restyles views. Nothing is applied until the submit button calls
 * changeLocale(lang) and opens either MainActivity or LoginActivity.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;

import java.util.Locale;

public class ChooseLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    Locale myLocale;
    SessionManager session;
    PrefManagerWelcome prefManagerWelcome;
    TextView textViewEnglish, textViewJapanese, textViewFrench, textViewGerman, textViewChinese, textViewHindi, textViewSpanish;
    TextView tvSubmit;

    /**
     * lang starts as "en_us", so submitting without tapping a language saves and applies English.
     * from holds the "from" extra and decides which screen opens on submit.
     */
    String lang = "en_us", from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        prefManagerWelcome = new PrefManagerWelcome(this);

        from = getIntent().getStringExtra("from");

        setContentView(R.layout.activity_choose_language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        textViewEnglish = findViewById(R.id.text_english);
        textViewJapanese = findViewById(R.id.text_japanese);
        textViewFrench = findViewById(R.id.text_french);
        textViewGerman = findViewById(R.id.text_german);
        textViewChinese = findViewById(R.id.text_chinese);
        textViewHindi = findViewById(R.id.text_hindi);
        textViewSpanish = findViewById(R.id.text_spanish);
        tvSubmit = findViewById(R.id.tv_submit);

        // mutate() gives this view its own drawable state, so recoloring it does not change other
        // views that load the same background resource; the instanceof check skips recoloring for
        // any other drawable type.
        Drawable background = textViewEnglish.getBackground().mutate();
        if (background instanceof GradientDrawable) {
            // cast to GradientDrawable
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(getResources().getColor(R.color.c_3_skyblue));
        }

        Drawable backgroundHindi = textViewHindi.getBackground().mutate();
        if (backgroundHindi instanceof GradientDrawable) {
            // cast to GradientDrawable
            GradientDrawable gradientDrawable = (GradientDrawable) backgroundHindi;
            gradientDrawable.setColor(getResources().getColor(R.color.c_2_yellow));
        }


        // The comparison ignores case, so a saved "en_us" or "en_US" both mark English; any other
        // saved code leaves both views unhighlighted.
        if (session.getLANGUAGE().equalsIgnoreCase("en_US")) {
            textViewEnglish.setTextColor(getResources().getColor(R.color.black));
            textViewEnglish.setTypeface(textViewEnglish.getTypeface(), Typeface.BOLD);
        } else if (session.getLANGUAGE().equalsIgnoreCase("hi_IN")) {
            textViewHindi.setTextColor(getResources().getColor(R.color.black));
            textViewHindi.setTypeface(textViewEnglish.getTypeface(), Typeface.BOLD);
        }


        setListeners();

        // Submit applies the pending code, then routes: a caller named "MainActivity" (case
        // ignored) goes back to MainActivity, and any other caller clears the welcome language
        // flag and goes to LoginActivity.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLocale(lang);
                if (from.equalsIgnoreCase("MainActivity")) {
                    startActivity(new Intent(ChooseLanguageActivity.this, MainActivity.class));
                } else {
                    prefManagerWelcome.setLanguageSelected(false);
                    startActivity(new Intent(ChooseLanguageActivity.this, LoginActivity.class));
                }
                // finishAffinity closes this screen and the activities below it in the task that
                // share its affinity, so Back cannot reach screens created under the previous
                // locale.
                finishAffinity();
            }
        });
    }

    private void setListeners() {
        textViewEnglish.setOnClickListener(ChooseLanguageActivity.this);
        textViewJapanese.setOnClickListener(ChooseLanguageActivity.this);
        textViewFrench.setOnClickListener(ChooseLanguageActivity.this);
        textViewGerman.setOnClickListener(ChooseLanguageActivity.this);
        textViewChinese.setOnClickListener(ChooseLanguageActivity.this);
        textViewHindi.setOnClickListener(ChooseLanguageActivity.this);
        textViewSpanish.setOnClickListener(ChooseLanguageActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Only English and Hindi toggle against each other: choosing one makes it black and bold
        // and resets the other to white with the default typeface. The other languages only set
        // their code and turn their text yellow, and no later tap resets that yellow.
        switch (view.getId()) {
            case R.id.text_english:
                lang = "en_US";
                textViewEnglish.setTextColor(getResources().getColor(R.color.black));
                textViewEnglish.setTypeface(textViewEnglish.getTypeface(), Typeface.BOLD);

                textViewHindi.setTextColor(getResources().getColor(R.color.white));
                textViewHindi.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.text_hindi:
                lang = "hi_IN";
                textViewHindi.setTextColor(getResources().getColor(R.color.black));
                textViewHindi.setTypeface(textViewHindi.getTypeface(), Typeface.BOLD);

                textViewEnglish.setTextColor(getResources().getColor(R.color.white));
                textViewEnglish.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.text_japanese:
                lang = "ja";
                textViewJapanese.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.text_french:
                lang = "fr";
                textViewFrench.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.text_german:
                lang = "de";
                textViewGerman.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.text_chinese:
                lang = "zh";
                textViewChinese.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.text_spanish:
                lang = "es";
                textViewSpanish.setTextColor(getResources().getColor(R.color.yellow));
                break;
        }
    }

    /**
     * Saves the code to the session, then applies it to both the JVM default locale and the base
     * context's resources. A code such as "hi_IN" gives language "hi" in country "IN", and "ja" is
     * taken as a language only, with no country.
     */
    public void changeLocale(String lang) {
        // An empty code returns before anything is saved, so the session and the current locale
        // stay as they were.
        if (lang.equalsIgnoreCase(""))
            return;
        // The underscore becomes a hyphen because forLanguageTag reads hyphen-separated tags; left
        // as "_", the code would not be read as a language plus region.
        myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
        // The code is stored as given, underscore included, which is the form onCreate compares
        // against on the next visit.
        session.setLANGUAGE(lang);
        Locale.setDefault(myLocale);
        // A fresh Configuration carrying only this locale is pushed to the base context's
        // resources, so resources loaded through that context afterwards use the new language.
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen without applying the pending choice.
        finish();
        return true;
    }
}
