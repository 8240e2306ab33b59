/*
 * Runs a listening session that plays a background track and an affirmation recording together,
 * with an elapsed-time display. The track comes from the session as either a storage path or one
 * of two bundled raw sounds, and the recording path comes from the session or a fixed fallback
 * path. Play and pause drive both players and the timer fields together, and a switch lowers or
 * restores the recording's volume. Before opening the track picker or the affirmation list, and on
 * back, stopPlayer adds the listened time to the chosen affirmation's stored duration. A call
 * listener registered through CallReceiver pauses playback the same way a pause tap does.
 */
package com.bridanex.hml.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.interfaces.CallListener;
import com.bridanex.hml.music_handler.CallReceiver;
import com.bridanex.hml.music_handler.MediaPlayerRecord;
import com.bridanex.hml.music_handler.MediaPlayerSound;
import com.bridanex.hml.room.MyAffirmationDB;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class MySessionActivity extends AppCompatActivity {
    public static final int RequestPermissionCode = 1;
    /**
     * Has the same value as RequestPermissionCode, so phone permission results land in that case
     * of the switch below.
     */
    public static final int RequestPermissionCodePhone = 1;
    public static final int RequestPermissionCodeStorage = 2;
    /**
     * Static, so the call listener and every instance share it; onDestroy resets it and sets it to
     * null.
     */
    public static MediaPlayerSound musicHandlerSound;
    ImageView buttonPlay;
    ImageView buttonPause;
    ImageView imageViewInfo;
    TextView textViewTimer;
    TextView textViewTrackName;
    TextView textViewAffirmationName;
    File HealMeditation;
    LinearLayout ll_SelectATrack;
    LinearLayout ll_MyAffirmation;
    SwitchCompat VolumeSwitch;
    RelativeLayout relativeLayoutSwitch;
    /**
     * False until playMusic first loads both players; after that, play resumes instead of
     * reloading, and leaving calls stopPlayer only when it is true.
     */
    private boolean intialStage;
    SessionManager session;
    String str_track_name,str_track_from,str_track_path,str_affirmation_name,str_affirmation_id;
    ProgressDialog progress;
    MediaPlayerRecord musicHandlerRecord;
    String TAG = MySessionActivity.class.getSimpleName();
    String file_path = null;
    private Handler customHandler = new Handler();
    /**
     * timeSwapBuff holds milliseconds from earlier play spans, timeInMilliseconds the current span
     * since startTime, and updatedTime their sum.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private long startTime = 0L;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_session);
        buttonPlay = findViewById(R.id.img_play);
        buttonPause = findViewById(R.id.img_pause);
        imageViewInfo = findViewById(R.id.img_info);
        textViewTimer = findViewById(R.id.text_timer);
        textViewTrackName = findViewById(R.id.text_track_name);
        textViewAffirmationName = findViewById(R.id.text_affirmation_name);
        VolumeSwitch =  findViewById(R.id.volume_switch);
        relativeLayoutSwitch = findViewById(R.id.relative_switch);

        session = new SessionManager(getApplicationContext());
        // Applies the stored language to resources looked up after this call, such as the loading
        // message below.
        changeLocale(session.getLANGUAGE());

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        str_track_name = session.getMEDIA_NAME();
        str_track_from = session.getMEDIA_FROM();
        str_track_path = session.getMEDIA_PATH();

        textViewTrackName.setText(str_track_name);

        ll_SelectATrack= findViewById(R.id.ll_select_a_track);
        ll_MyAffirmation= findViewById(R.id.ll_my_affirmation);

        intialStage = false;
        musicHandlerSound = new MediaPlayerSound(getApplicationContext());
        musicHandlerRecord = new MediaPlayerRecord(getApplicationContext());
        firebaseAnalytics.setCurrentScreen(this, "MySession", "Listen");

        str_affirmation_id = session.getAFFIRMATION_ID();
        str_affirmation_name = session.getAFFIRMATION_NAME();

        // "None" means no recording is chosen, so a fixed external-storage path is used; if no
        // file exists there, playMusic shows the session_create message.
        if(session.getAFFIRMATION_PATH().equals("None")){
            file_path= Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Android/data/com.hml.hml/data/hml/data/hml/.hml.enc";
        }else {
            file_path = session.getAFFIRMATION_PATH();
        }
        textViewAffirmationName.setText(str_affirmation_name);
        if (!checkPermissionPhone()) {
            requestPermissionPhone();
        }
        HealMeditation=new File(file_path);

        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        // Pausing through performClick runs the same steps as a user tap, including saving the
        // elapsed time; it only happens while the sound player is playing.
        CallReceiver.bindListener(new CallListener() {
            @Override
            public void callReceived(int callType) {
                if (musicHandlerSound.isPlaying()) {
                    buttonPause.performClick();
                }
            }
        });

        // Playback starts as soon as the screen opens, if permission and files allow it.
        playMusic();

        // mutate() keeps the stroke change off drawables that other views loaded from the same
        // background resource.
        GradientDrawable fg = (GradientDrawable) ll_SelectATrack.getBackground().mutate();
        fg.setStroke(2, getResources().getColor(R.color.c_3_skyblue));
        GradientDrawable fg2 = (GradientDrawable) ll_MyAffirmation.getBackground().mutate();
        fg2.setStroke(2, getResources().getColor(R.color.c_3_skyblue));

        imageViewInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(MySessionActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_info);
                dialog.setTitle(null);
                TextView textViewTitle = dialog.findViewById(R.id.info_title);
                TextView textViewDes = dialog.findViewById(R.id.info_description);
                Button button = dialog.findViewById(R.id.info_close);
                RelativeLayout rl_bg = dialog.findViewById(R.id.rl_background);

                GradientDrawable gd = (GradientDrawable) button.getBackground().mutate();
                gd.setColor(getResources().getColor(R.color.white));
                GradientDrawable dr = (GradientDrawable) rl_bg.getBackground().mutate();
                dr.setColor(getResources().getColor(R.color.light_skyblue));

                dialog.show();
                textViewTitle.setText("");
                textViewDes.setText(Html.fromHtml(getResources().getString(R.string.subliminal_description)));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        VolumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sets the recording to 0.01, nearly silent; unchecked sets 0.9, the same
                // volume as first play. While the recording is not playing, only a message shows,
                // and the switch keeps its new state.
                if(isChecked){
                    if(musicHandlerRecord.isPlaying()) {
                        musicHandlerRecord.chnageVloume(0.01F);
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.session_not_playing, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (musicHandlerRecord.isPlaying()) {
                        musicHandlerRecord.chnageVloume(0.9F);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.session_not_playing, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ll_SelectATrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first saves the listened time before this screen finishes.
                if(intialStage){
                    stopPlayer();
                }
                // Opening the picker needs storage permission; without it the user is asked and
                // stays here.
                if (checkPermissionStorage()) {
                    Intent intent = new Intent(MySessionActivity.this, SelectATrackActivity.class).putExtra("from","MySessionActivity");
                    startActivity(intent);
                    finish();
                }else {
                    requestPermissionStorage();
                }
            }
        });

        ll_MyAffirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(intialStage){
                    stopPlayer();
                }
                // Passes the affirmation id, "None" or a numeric string, which
                // MyAffirmationActivity parses.
                Intent intent =new Intent(MySessionActivity.this, MyAffirmationActivity.class).putExtra("id",str_affirmation_id);
                startActivity(intent);
                finish();
            }
        });

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMusic();
            }
        });

        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The current span is added to timeSwapBuff before the timer stops, so the
                    // next play continues the total: 40 s played, paused, then 5 s more shows
                    // 00:00:45.
                    musicHandlerRecord.pause();
                    musicHandlerSound.pause();
                    relativeLayoutSwitch.setVisibility(View.GONE);
                    buttonPlay.setVisibility(View.VISIBLE);
                    buttonPause.setVisibility(View.GONE);
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
            }
        });

    }
    /**
     * Checks storage permission, a non-null sound player, the recording file and then the track
     * source, in that order. The first successful call loads both players and starts the recording
     * at 0.9; later calls resume them. Each successful branch resets startTime and restarts the
     * timer.
     */
    void playMusic(){
        if(checkPermissionStorage()){
            if (musicHandlerSound != null) {
                if (HealMeditation.exists()) {
                if (str_track_from.equalsIgnoreCase("storage")) {
                File file = new File(str_track_path);
                    if (file.exists()) {
                        if (!intialStage) {
                            intialStage = true;
                            musicHandlerSound.load(str_track_path,true);
                            musicHandlerRecord.load(file_path, true);
                            musicHandlerSound.play();
                            musicHandlerRecord.play(0.9F);
                        } else {
                            musicHandlerSound.play();
                            musicHandlerRecord.play();
                        }
                        buttonPlay.setVisibility(View.INVISIBLE);
                        buttonPause.setVisibility(View.VISIBLE);
                        relativeLayoutSwitch.setVisibility(View.VISIBLE);
                        textViewTimer.setVisibility(View.VISIBLE);
                        startTime = SystemClock.uptimeMillis();
                        customHandler.postDelayed(updateTimerThread, 0);
                    } else {
                        Toast.makeText(this, R.string.selected_track_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else if (str_track_from.equalsIgnoreCase("raw")) {
                    if (!intialStage) {
                        intialStage = true;
                        // Path "0" selects soothing_music and "1" selects ohm_sound; any other
                        // value loads no sound before play is called.
                        if (str_track_path.equalsIgnoreCase("0")) {
                            musicHandlerSound.load(R.raw.soothing_music, true);
                        } else if ((str_track_path.equalsIgnoreCase("1"))) {
                            musicHandlerSound.load(R.raw.ohm_sound, true);
                        }
                        musicHandlerRecord.load(file_path, true);
                        musicHandlerSound.play();
                        musicHandlerRecord.play(0.9F);
                    } else {
                        musicHandlerSound.play();
                        musicHandlerRecord.play();
                    }
                    buttonPlay.setVisibility(View.INVISIBLE);
                    buttonPause.setVisibility(View.VISIBLE);
                    relativeLayoutSwitch.setVisibility(View.VISIBLE);
                    textViewTimer.setVisibility(View.VISIBLE);
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {
                    Toast.makeText(this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                }
            }else {
                // Tells a chosen recording whose file is gone apart from having no recording
                // chosen at all.
                if(!session.getAFFIRMATION_PATH().equals("None")) {
                    Bugfender.d(TAG,"no recorded affirmation.");
                    Toast.makeText(this, R.string.affirmation_not_found, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, R.string.session_create, Toast.LENGTH_SHORT).show();
                }
            }
            }
        }else {
            requestPermissionStorage();
        }
    }
    public boolean checkPermissionPhone() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        return result == PackageManager.PERMISSION_GRANTED;

    }

    public boolean checkPermissionStorage() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;

    }
    private void requestPermissionStorage() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCodeStorage);
    }
    private void requestPermissionPhone() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, RequestPermissionCodePhone);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Only grantResults[0] is read, since each request asks for one permission.
                    boolean PhonePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (PhonePermissionGranted) {
                        Toast.makeText(getApplicationContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.permission_allow, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case RequestPermissionCodeStorage:
                if (grantResults.length > 0) {
                    boolean StoragePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermissionGranted) {
                        Toast.makeText(getApplicationContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.permission_allow, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reports every item as handled, including items other than home.
        return true;
    }
    @Override
    public void onBackPressed() {
        // Saves the listened time, clears this task's activities with finishAffinity, then opens
        // MainActivity.
        if(intialStage){
            stopPlayer();
        }
        finishAffinity();
        startActivity(new Intent(MySessionActivity.this,MainActivity.class));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving by any path, rotation included, stops the timer and both players.
        customHandler.removeCallbacks(updateTimerThread);
        musicHandlerSound.reset();
        musicHandlerRecord.reset();
        // After this, playMusic's null check on the shared field skips playback.
        musicHandlerSound = null;
    }
    /**
     * Adds this session's listened time to the stored duration of the chosen affirmation, if one
     * is chosen ("None" is none), then stops the timer and resets both players.
     */
    private void stopPlayer()
    {

        MyAffirmationDB db = MyAffirmationDB.getAppDatabase(this);

        // "None" skips the duration update; any other id must match a stored record, or
        // getDuration would be called on nothing.
        if (!str_affirmation_id.equals("None")) {
        Long oldDuration = db.myAffirmationDao().findById(Long.parseLong(str_affirmation_id)).getDuration();

        // Adds the session total to the stored value: 60000 stored plus 45000 listened stores
        // 105000 ms. updatedTime holds the value from the timer's last run.
        db.myAffirmationDao().update(oldDuration + updatedTime , Long.parseLong(str_affirmation_id));

        Timber.d("old time = "+oldDuration+"new = "+updatedTime);
        }

        customHandler.removeCallbacks(updateTimerThread);

        musicHandlerSound.reset();
        musicHandlerRecord.reset();

    }
    /**
     * Recomputes the total and posts itself again with zero delay, so it runs on each pass of the
     * main thread until removeCallbacks stops it. For 3725000 ms: secs 3725, mins 62, secs 5,
     * hours 1, mins 2, shown as "01:02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int hours = mins/60;
            mins = mins % 60;
            textViewTimer.setText("" + String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * An empty tag leaves the locale unchanged; underscores become hyphens, so "pt_BR" is read as
     * the tag "pt-BR". The default locale and the base context's resources are both updated.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }
}
