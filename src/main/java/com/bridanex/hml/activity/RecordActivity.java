/*
 * Records the user reading an affirmation aloud, replays the take in a loop, then saves it as a
 * session or throws it away. The start button calls startRecording, which writes to a fixed
 * scratch file and starts a screen timer. The stop-recording button stops the recorder and clicks
 * play, which loops that scratch file. The stop button ends playback and asks whether to save.
 * Saving posts a free-count update, renames the scratch file to a UUID-named file, stores a Room
 * row and session entries, and opens MySessionActivity. The flags rec, ply and isworking, and the
 * two path fields, carry this state between the handlers.
 */
package com.bridanex.hml.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.room.MyAffirmationModel;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * All recording, playback and saving happen on the main thread, in click and dialog listeners that
 * share the fields below.
 */
public class RecordActivity extends AppCompatActivity {

    List<MyAffirmationModel> list;

    /**
     * rec is 1 while the recorder is running and ply is 1 while the player is looping;
     * onBackPressed and actionBack choose their path from these two flags.
     */
    int rec = 0, ply = 0;
    Menu menu;

    SessionManager session;
    String current_language, cat_name;

    /**
     * Set when recording starts and cleared when the take is saved or discarded, or when starting
     * or preparing fails; while it is set, back does not simply finish.
     */
    boolean isworking = false;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    private TextView textViewTimer, textViewhealingMessage, textViewHealTitle;
    /**
     * file_path is the final UUID-named path for a saved take and file_path_test is the fixed
     * scratch path each take is written to; both stay null until startRecording sets them.
     */
    String file_path = null, file_path_test = null;
    /**
     * Created with the no-argument constructor during construction, so it posts timer ticks to the
     * main thread's looper.
     */
    private Handler customHandler = new Handler();
    /**
     * timeSwapBuff is never changed from 0 in this class, so updatedTime equals the time elapsed
     * since startTime.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    private long startTime = 0L;
    Button buttonStart, buttonStopRecording, buttonStop, buttonPlay;
    MediaRecorder mediaRecorder;
    MediaPlayer mediaPlayerRecord;
    String type;

    /**
     * Inserts one Room row for a saved take and returns the row id the DAO generates; stopPlaying
     * passes that id on to session.createAffirmation.
     */
    private long createNote(String title, String enc_file, Long duration) {
        MyAffirmationDB db = MyAffirmationDB.getAppDatabase(getApplicationContext());
        MyAffirmationModel affirmation = new MyAffirmationModel();
        affirmation.setName(title);
        affirmation.setPath(enc_file);
        affirmation.setDuration(duration);
        // Formatted in the default date style of the default locale, which changeLocale may
        // already have switched to the user's language.
        affirmation.setTime(DateFormat.getDateInstance().format(new Date()));
        long id = db.myAffirmationDao().insert(affirmation);
        Bugfender.d(TAG, "Affirmation Stored");
        return id;
    }

    Random random;
    /**
     * The English strings are always read from the extras; the other-language strings stay empty
     * unless the stored language is something other than en_us.
     */
    String en_title, oth_title = "", en_affirmation, oth_affirmation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Permission is asked for up front on API 23 and above, but setup carries on regardless;
        // each button checks permission again before it acts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        initalizeViews();
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        startRecording();
                    } else {
                        requestPermission();
                    }
                } else {
                    startRecording();
                }
            }
        });
        // The timer is removed and rec reset before the recorder stops. The programmatic click on
        // play then starts looped playback of the new take straight away.
        buttonStopRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    customHandler.removeCallbacks(updateTimerThread);
                    textViewTimer.setText("00:00:00");
                    textViewTimer.setVisibility(View.INVISIBLE);
                    rec = 0;
                    stopRecording();
                    setVisibility();
                    // performClick runs the play listener synchronously, so playback starts before
                    // this handler returns.
                    buttonPlay.performClick();
                } else {
                    requestPermission();
                }
            }
        });
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) throws IllegalArgumentException, SecurityException, IllegalStateException {
                if (checkPermission()) {
                    // file_path_test is set only by startRecording, so play expects a recording to
                    // have started earlier in this screen.
                    File file = new File(file_path_test);
                    if (file.exists()) {
                        // The ply guard keeps a second click from creating a second player while
                        // one is already looping.
                        if (ply == 0) {
                            setVisibility();
                            buttonStop.setVisibility(View.VISIBLE);
                            mediaPlayerRecord = new MediaPlayer();
                            try {
                                mediaPlayerRecord.setDataSource(file_path_test);
                                mediaPlayerRecord.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An empty or unreadable take can't be played, so the user records
                                // again.
                                mediaPlayerRecord.release();
                                buttonStart.setVisibility(View.VISIBLE);
                                isworking = false;
                                Toast.makeText(getApplicationContext(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Playback loops until the stop button or back calls stopPlaying, or
                            // until actionBack or onDestroy releases the player.
                            mediaPlayerRecord.start();
                            ply = 1;
                            mediaPlayerRecord.setVolume(1f, 1f);
                            mediaPlayerRecord.setLooping(true);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.session_deleted, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    requestPermission();
                }
            }
        });
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    // Stopping requires a connection because the save path that follows posts to
                    // the server; without one, playback keeps looping and only the toast appears.
                    if (Utils.isNetworkConnected(RecordActivity.this)) {
                        stopPlaying();
                    } else {
                        Toast.makeText(RecordActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestPermission();
                }
            }
        });
    }

    String TAG = RecordActivity.class.getSimpleName();

    /**
     * Binds the views, applies the stored language before any strings are read, then fills the
     * text, colors and free-count dialog from the intent extras.
     */
    private void initalizeViews() {
        textViewHealTitle = findViewById(R.id.heal_title);
        textViewhealingMessage = findViewById(R.id.healingMessage);
        textViewTimer = findViewById(R.id.text_timer);
        buttonStart = findViewById(R.id.start_record);
        buttonStopRecording = findViewById(R.id.stop_record);
        buttonStop = findViewById(R.id.stop);
        buttonPlay = findViewById(R.id.play);
        random = new Random();

        session = new SessionManager(getApplicationContext());
        current_language = session.getLANGUAGE();
        // Called before the extras are read and the dialogs are built, so the resource strings
        // fetched later come from the stored language.
        changeLocale(current_language);

        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 50.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        // Lets a long affirmation scroll inside its TextView instead of being cut off.
        textViewhealingMessage.setMovementMethod(new ScrollingMovementMethod());

        // Everything that depends on the extras runs only when extras exist. Without them the
        // title and message keep their layout values, and type stays null.
        Bundle bundle_2 = getIntent().getExtras();
        if (bundle_2 != null) {
            type = (String) bundle_2.get("type");
            en_title = (String) bundle_2.get("en_title");
            en_affirmation = (String) bundle_2.get("en_affirmation");

            // The language is compared without case; any value other than en_us switches the text
            // to the other-language strings.
            if (!current_language.equalsIgnoreCase("en_us")) {
                oth_title = (String) bundle_2.get("oth_title");
                oth_affirmation = (String) bundle_2.get("oth_affirmation");
            }

            if (current_language.equalsIgnoreCase("en_us")) {
                textViewHealTitle.setText(en_title);
                // Html.fromHtml followed by toString removes the markup, and trim drops the
                // leading and trailing whitespace that block tags leave behind.
                textViewhealingMessage.setText(Html.fromHtml(en_affirmation).toString().trim());
            } else {
                textViewHealTitle.setText(oth_title);
                textViewhealingMessage.setText(Html.fromHtml(oth_affirmation).toString().trim());
            }

            MyAffirmationDB db = MyAffirmationDB.getAppDatabase(this);
            list = db.myAffirmationDao().getAll();

            // A type of exactly "success" gives a pink theme and any other value gives green. The
            // casts require each background to be a GradientDrawable, and mutate() keeps the color
            // change from reaching other views that share the same drawable resource.
            if (type.equals("success")) {
                GradientDrawable drawable = (GradientDrawable) textViewhealingMessage.getBackground().mutate();
                drawable.setColor(getResources().getColor(R.color.c_1_pink));
                GradientDrawable draw = (GradientDrawable) buttonPlay.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_1_pink));
                draw = (GradientDrawable) buttonStart.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_1_pink));
                draw = (GradientDrawable) buttonStop.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_1_pink));
                draw = (GradientDrawable) buttonStopRecording.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_1_pink));
            } else {
                GradientDrawable drawable = (GradientDrawable) textViewhealingMessage.getBackground().mutate();
                drawable.setColor(getResources().getColor(R.color.c_5_green));
                GradientDrawable draw = (GradientDrawable) buttonPlay.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_5_green));
                draw = (GradientDrawable) buttonStart.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_5_green));
                draw = (GradientDrawable) buttonStop.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_5_green));
                draw = (GradientDrawable) buttonStopRecording.getBackground().mutate();
                draw.setStroke(2, getResources().getColor(R.color.c_5_green));
            }

            // getInt returns 0 when the key is missing, so a missing count shows the dialog too.
            // For example, a count of 1 passes the check and the message reads free_count_des_1,
            // then " 1 ", then free_count_des_2.
            int free_count = bundle_2.getInt("free_count");

            if (free_count <= 1) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(getResources().getString(R.string.free_count_title));
                alertBuilder.setIcon(R.drawable.logo);
                alertBuilder.setMessage(getResources().getString(R.string.free_count_des_1) + " " + bundle_2.getInt("free_count") + " " + getResources().getString(R.string.free_count_des_2));
                alertBuilder.setPositiveButton(getResources().getString(R.string.subscribe_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies five extras from this screen's intent to the subscription screen.
                        // Because of the "" prefix, a missing affirmation_id is sent as the text
                        // "null" rather than as null.
                        Bundle bundle_free = getIntent().getExtras();
                        Bundle bundle = new Bundle();
                        bundle.putString("affirmation_id", "" + bundle_free.getString("affirmation_id"));
                        bundle.putString("affirmation_purchase_id", bundle_free.getString("affirmation_purchase_id"));
                        bundle.putString("title", bundle_free.getString("title"));
                        bundle.putString("purchase_description", bundle_free.getString("purchase_description"));
                        bundle.putString("purchase_title", bundle_free.getString("purchase_title"));

                        Intent intent_subscription = new Intent(RecordActivity.this, SubscriptionAffirmationActivity.class);
                        startActivity(intent_subscription.putExtras(bundle));
                    }
                });

                // Skip has no action of its own; pressing it just closes the dialog and leaves the
                // screen ready to record.
                alertBuilder.setNegativeButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alert_dialog = alertBuilder.create();
                alert_dialog.show();
            }

        }
    }

    /**
     * Updates the UI and starts the timer first, then creates the folder, sets both paths, and
     * builds and starts the recorder; any failure in that last part undoes the UI changes.
     */
    private void startRecording() {
        isworking = true;
        setVisibility();
        buttonStopRecording.setVisibility(View.VISIBLE);
        textViewTimer.setVisibility(View.VISIBLE);

        // startTime anchors the timer; with a zero delay the first tick runs on the next pass of
        // the main loop.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // The folder and any missing parents are created on the first recording; later calls find
        // it already there.
        File HML_file = new File((Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Android/data/com.hml.hml/data/hml/data", "hml");

        if (!HML_file.exists()) {
            HML_file.mkdirs();
        }

        try {

            // Each take gets a fresh UUID with the dashes removed and in upper case, 32 hex
            // characters in all, so every saved session has its own file name.
            String transaction_id = createTransactionID();
            // The leading dot makes the file hidden under the usual Unix naming rule.
            file_path = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Android/data/com.hml.hml/data/hml/data/hml" + "/." + transaction_id + ".enc";
            // Every take overwrites this one scratch file; it is moved to file_path only when the
            // user saves.
            file_path_test = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Android/data/com.hml.hml/data/hml/data/hml" + "/.test.enc";
            // Has to run after file_path_test is set, because mediaRecorderReady passes that path
            // to setOutputFile.
            mediaRecorderReady();
            mediaRecorder.prepare();
            mediaRecorder.start();
            // rec becomes 1 only after start() succeeds. If that fails, rec stays 0 and the screen
            // goes back to how it was before the tap.
            rec = 1;
        } catch (Exception e) {
            e.printStackTrace();
            Bugfender.d(TAG, "Unable to Recording");
            mediaRecorder.release();
            customHandler.removeCallbacks(updateTimerThread);
            textViewTimer.setVisibility(View.INVISIBLE);
            setVisibility();
            buttonStart.setVisibility(View.VISIBLE);
            isworking = false;
            Toast.makeText(RecordActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only when a player exists and is looping. It stops and releases the player, configures
     * a fresh recorder for the scratch path, then asks whether to keep the take.
     */
    private void stopPlaying() {
        if (mediaPlayerRecord != null && ply == 1) {
            mediaPlayerRecord.stop();
            mediaPlayerRecord.release();
            ply = 0;
            mediaRecorderReady();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.save_session));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Utils.isNetworkConnected(RecordActivity.this)) {

                        // The POST carries the stored auth token in a header, and its response is
                        // only logged. The save below carries on without waiting for it.
                        Velocity.post(UtiliyConstants.UrlLocation.UPDATE_FREE_COUNT).withHeader("x-auth-token", session.getAUTH_TOKEN()).connect(new Velocity.ResponseListener() {
                            @Override
                            public void onVelocitySuccess(Velocity.Response response) {
                                String body = new String(response.body.getBytes());
                                Log.e(TAG, "onVelocitySuccess: " + body);
                            }

                            @Override
                            public void onVelocityFailed(Velocity.Response response) {
                                Log.e(TAG, "onVelocityFailed: " + response.body);
                            }
                        });

                        isworking = false;

                        // Any file already at the UUID path is deleted, then the scratch take is
                        // moved there, so the scratch name is free for the next recording.
                        File file_2 = new File(file_path_test);
                        File file = new File(file_path);
                        file.delete();

                        file_2.renameTo(file.getAbsoluteFile());

                        Bugfender.d(TAG, "Session Recorded Successfully");
                        Toast.makeText(getApplicationContext(), R.string.session_success, Toast.LENGTH_SHORT).show();

                        // The take is stored with a duration of 0 under the title currently shown,
                        // which the language menu item may have switched.
                        long id = createNote(textViewHealTitle.getText().toString().trim(), file_path, 0L);
                        session.createAffirmation(id + "", textViewHealTitle.getText().toString().trim(), file_path, 0L);
                        // Stores the media session entry as "Soothing Music" from "raw" with the
                        // value "0".
                        session.createMediaSession("Soothing Music", "raw", String.valueOf(0));
                        Intent intent = new Intent(RecordActivity.this, MySessionActivity.class).putExtra("from", "RecordActivity");
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task, so
                        // back from MySessionActivity does not return here.
                        finishAffinity();
                    } else {
                        // Without a connection the take is deleted and the screen returns to the
                        // start state rather than saving offline.
                        File file_2 = new File(file_path_test);
                        file_2.delete();
                        setVisibility();
                        buttonStart.setVisibility(View.VISIBLE);
                        isworking = false;
                        Toast.makeText(RecordActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing No deletes the scratch take and shows only the start button again.
                    File file_2 = new File(file_path_test);
                    file_2.delete();
                    setVisibility();
                    buttonStart.setVisibility(View.VISIBLE);
                    isworking = false;
                }
            });

            AlertDialog dialog = builder.create();
            // The dialog can't be cancelled, because only its two buttons bring back the start
            // button and clear isworking.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Hides all four buttons; each caller then shows the one button that fits the new state.
     */
    public void setVisibility() {
        buttonStart.setVisibility(View.INVISIBLE);
        buttonStopRecording.setVisibility(View.INVISIBLE);
        buttonPlay.setVisibility(View.INVISIBLE);
        buttonStop.setVisibility(View.INVISIBLE);
    }

    /**
     * The setters follow the order MediaRecorder requires: audio source first, then output format,
     * then encoder, then output file. The result is a 3GP file with AMR narrowband audio written
     * to the scratch path.
     */
    public void mediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file_path_test);
    }

    /**
     * On success the recorder is stopped, reset and released, so it can't be used again; the next
     * recording builds a new one through mediaRecorderReady.
     */
    private void stopRecording() {
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A stop with nothing captured throws. The microphone is still let go.
            mediaRecorder.release();
            Toast.makeText(RecordActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts elapsed milliseconds to hh:mm:ss. For example, 3725000 ms gives 3725 seconds, then
     * 62 minutes and 5 seconds, then 1 hour and 2 minutes, shown as "01:02:05". It reposts itself
     * until the stop-recording handler, a failed start or actionBack removes it.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int hours = mins / 60;
            mins = mins % 60;
            textViewTimer.setText(String.format("%02d", hours) + ":"
                    + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Both permissions go in one request, so in the results index 0 is storage and index 1 is
     * audio.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(RecordActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array comes from an interrupted request, and then nothing
                // happens.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // If either permission is denied, a toast appears and the system settings page
                    // for this app opens so the user can grant it there.
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(RecordActivity.this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RecordActivity.this, R.string.permission_allow, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when both storage and microphone permissions are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The Up arrow finishes at once, without the confirmation that onBackPressed shows while
     * recording.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The language item is hidden when the stored language is English, because there is no second
     * text to switch to.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menu_item_language = menu.findItem(R.id.menu_item_language);
        String language = session.getLANGUAGE();
        if (language.equalsIgnoreCase("en_US")) {
            menu_item_language.setVisible(false);
        } else {
            menu_item_language.setVisible(true);
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_language, menu);
        return true;  // return true so that the menu pop up is opened
    }

    /**
     * Switches between the two texts. With a stored language of fr_fr, the screen starts in
     * French; the first tap shows English and sets current_language to en_us; the next tap shows
     * the other-language text again and restores fr_fr from the session.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_language) {
            if (current_language.equals("en_us")) {
                {
                    textViewHealTitle.setText(oth_title);
                    textViewhealingMessage.setText(Html.fromHtml(oth_affirmation).toString().trim());
                    current_language = session.getLANGUAGE();
                }
            } else {
                {
                    current_language = "en_us";
                    textViewHealTitle.setText(en_title);
                    textViewhealingMessage.setText(Html.fromHtml(en_affirmation).toString().trim());
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * While recording it asks for confirmation; while looping it acts like the stop button, which
     * needs a connection before it offers to save; when idle it finishes. If isworking is set but
     * neither flag is, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isworking) {
            if (rec == 1) {
                dialogBack();
            } else if (ply == 1) {
                buttonStop.performClick();
            }
        } else {
            finish();
        }
    }

    /**
     * Yes leaves through actionBack; No only dismisses the dialog, so recording and the timer
     * carry on.
     */
    public void dialogBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.back_confirmation));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionBack();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Stops the timer and releases whichever of recorder or player is active before leaving. The
     * player is nulled so stopPlaying skips it.
     */
    private void actionBack() {
        // The timer is removed first so that no tick updates the screen after the recorder stops.
        customHandler.removeCallbacks(updateTimerThread);
        if (rec == 1) {
            stopRecording();
        }
        if (ply == 1) {
            mediaPlayerRecord.stop();
            mediaPlayerRecord.reset();
            mediaPlayerRecord.release();
            mediaPlayerRecord = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes, a take that is still looping is released.
        if (mediaPlayerRecord != null && ply == 1) {
            mediaPlayerRecord.release();
        }
    }

    /**
     * An empty language leaves the locale unchanged. Otherwise underscores become dashes, so en_us
     * becomes the tag en-us (language en, region US). That locale becomes the default and is
     * written into the base context's resources, so later getString calls use it.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns a random UUID with the dashes removed and in upper case, which startRecording uses
     * as the saved take's file name.
     */
    public String createTransactionID() throws Exception {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

}
