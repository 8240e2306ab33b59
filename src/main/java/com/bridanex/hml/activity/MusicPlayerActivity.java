/*
 * Plays one audio track passed in through intent extras, either from a copy previously saved in a
 * fixed folder on external storage or by streaming its URL, by driving a bound background player
 * service through its binder. onCreate reads the extras and views, prepares the local file path
 * and the service connection, then binds, and playback starts by itself once the service connects.
 * The service reports state back through the MediaCallbacks methods, and a Handler created here
 * turns position updates into the timer text, seek bar and buffering spinner. An AsyncTask saves
 * the URL to the local file with a progress bar and label, while the intialStage and playPause
 * flags decide whether the play button starts the track afresh or resumes it.
 */
package com.bridanex.hml.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.interfaces.CallListener;
import com.bridanex.hml.music_handler.CallReceiver;
import com.bridanex.hml.service.AudioActionBinder;
import com.bridanex.hml.service.BackgroundPlayerService;
import com.bridanex.hml.utility.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import timber.log.Timber;

public class MusicPlayerActivity extends AppCompatActivity implements AudioActionBinder.MediaCallbacks {

    /**
     * Tag passed to Timber and Bugfender logging calls.
     */
    String TAG = "MusicPlayerActivity";

    /**
     * Request codes told apart in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCodePhone = 1;
    public static final int RequestPermissionCodeStorage = 2;
    /**
     * Dialog id that onCreateDialog answers with a horizontal progress dialog.
     */
    public static final int progress_bar_type = 0;
    TextView textViewDuration, textViewTimer;
    /**
     * True means the next start goes through playAudio. It is set true by initalizeData and
     * onCompleted and false by playAudio.
     */
    private boolean intialStage = true;
    public ProgressBar pb;
    /**
     * True once the play button has started or resumed audio; while it is true, play taps do
     * nothing.
     */
    private boolean playPause;
    RelativeLayout relativeLayoutMedia;
    SeekBar seekBar;
    private ProgressDialog pDialog;
    ImageView imageViewPlay, imageViewPause, imgDelete;
    ProgressBar progressBar;
    /**
     * Latest position read from the service, in the units getAudioPosition returns.
     */
    private long updatedTime = 0;
    /**
     * True between onStart and onStop.
     */
    boolean active = false;

    /**
     * Stays null until onServiceConnected, and bindAudioService binds only while it is null.
     */
    private AudioActionBinder audioServiceBinder = null;
    /**
     * Built once by createAudioProgressbarUpdater and handed to the binder on every playAudio
     * call.
     */
    private Handler audioProgressUpdateHandler = null;
    /**
     * Built in initalizeData, which has to run before bindAudioService because bindService
     * receives this field.
     */
    ServiceConnection serviceConnection;


    TextView tvTitle, tvDownload, tvDownloaded;
    String title;
    String media_title;
    String media_url;
    String media_duration;
    SessionManager session;
    /**
     * Path of the local copy, built from media_title in initalizeData.
     */
    File file;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        // The order matters: initalizeView reads the extras and finds the views, initalizeData
        // fills those views and creates serviceConnection, and only then can the service be bound.
        initalizeView();
        initalizeData();

        bindAudioService();

        // On an incoming call, a click on the pause button is simulated so the service, the
        // buttons and playPause all change just as they would after a user tap.
        CallReceiver.bindListener(new CallListener() {
            @Override
            public void callReceived(int callType) {
                if (audioServiceBinder.isPlaying()) {
                    imageViewPause.performClick();
                }
            }
        });

        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isStreamAudio reflects the mode chosen by the last playAudio, so a network check
                // applies only to streamed audio and a local copy plays offline.
                if (audioServiceBinder.isStreamAudio()) {
                    if (Utils.isNetworkConnected(MusicPlayerActivity.this)) {

                        if (!playPause) {
                            if (intialStage) {
                                playAudio();
                            } else {
                                audioServiceBinder.resumeAudio();
                            }
                            playPause = true;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!playPause) {
                        if (intialStage) {
                            playAudio();
                        } else {
                            audioServiceBinder.resumeAudio();
                        }
                        playPause = true;
                    }
                }
            }
        });

        // The buttons are swapped right away instead of waiting for onAudioPaused, and clearing
        // playPause lets the next play tap resume.
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewPause.setVisibility(View.GONE);
                imageViewPlay.setVisibility(View.VISIBLE);
                audioServiceBinder.pauseAudio();
                playPause = false;
            }
        });

        tvDownload.setOnClickListener(view -> {
            // Without storage permission the request dialog is shown and the user has to tap again
            // once it is granted.
            if (checkPermissionStorage()) {
                if (Utils.isNetworkConnected(MusicPlayerActivity.this)){
                    // An AsyncTask can run only once, so onPostExecute puts a new task in this
                    // field after a failure; after success this button is hidden.
                    downloadFileFromURL.execute(media_url);
                }else {
                    Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
                }
            } else {
                requestPermissionStorage();
            }
        });

        imgDelete.setOnClickListener(view -> {
            if (checkPermissionStorage()) {
                if (Utils.isNetworkConnected(MusicPlayerActivity.this)){
                    // Even after confirmation, the file is removed only if it exists and its
                    // canonical path lies inside the download folder.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MusicPlayerActivity.this);
                    builder.setMessage(getResources().getString(R.string.delete_downloaded));
                    builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                        if (file.exists() && isInDownloadFolder(file)) {
                            file.delete();
                            Toast.makeText(MusicPlayerActivity.this, getResources().getString(R.string.file_delete_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                    });
                    AlertDialog alert = builder.create();
                    // Not cancelable, so the dialog closes only through its yes or no button.
                    alert.setCancelable(false);
                    alert.show();
                }else {
                    Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
                }
            } else {
                requestPermissionStorage();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The handler's own setProgress calls arrive with
                // fromUser false, so they do not loop back into seekTo. lastPosition is reset so a
                // backward seek is not taken for a stall: after a seek from 60000 to 10000, the
                // next update of 10200 is greater than 0 and hides the spinner, whereas against
                // 60000 it would have shown it.
                if (fromUser) {
                    lastPosition = 0;
                    audioServiceBinder.seekTo(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Both branches run the same sequence: source, stream flag, context, then the handler, which
     * is created before being handed over so the binder never gets a null one.
     */
    private void playAudio() {
        // Play the downloaded copy when present, otherwise stream from the URL
        if (file.exists() && isInDownloadFolder(file)) {
            progressBar.setVisibility(View.INVISIBLE);

            audioServiceBinder.setAudioFileUri(Uri.fromFile(file));
            audioServiceBinder.setStreamAudio(false);
            audioServiceBinder.setContext(getApplicationContext());
            createAudioProgressbarUpdater();
            audioServiceBinder.setAudioProgressUpdateHandler(audioProgressUpdateHandler);
            audioServiceBinder.startAudio();

            playPause = true;
        } else {
            // The spinner stays up until onAudioPlayStarted or an advancing position hides it.
            // Playback is started even without a network, with only a toast as warning.
            progressBar.setVisibility(View.VISIBLE);

            audioServiceBinder.setAudioFileUrl(media_url);
            audioServiceBinder.setStreamAudio(true);
            audioServiceBinder.setContext(getApplicationContext());
            createAudioProgressbarUpdater();
            audioServiceBinder.setAudioProgressUpdateHandler(audioProgressUpdateHandler);
            audioServiceBinder.startAudio();

            playPause = true;

            if (!Utils.isNetworkConnected(this)) {
                Toast.makeText(getApplicationContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
        // From here on the play button resumes, until a completed track sets intialStage again.
        intialStage = false;
    }


    long lastPosition = 0;

    /**
     * Creates the handler only once, so repeat calls keep the same instance that the binder
     * already holds.
     */
    private void createAudioProgressbarUpdater() {

        if (audioProgressUpdateHandler == null) {
            audioProgressUpdateHandler =
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            if (msg.what == audioServiceBinder.AUDIO_CURRENT_TIME_UPDATE && audioServiceBinder != null) {
                                updatedTime = audioServiceBinder.getAudioPosition();
                                // Example: 3,725,000 gives 3725 seconds, then 62 minutes and 5
                                // seconds, then 1 hour and 2 minutes, shown as "01:02:05". 185,000
                                // shows as " 03:05", with a leading space when the hour is zero.
                                int seconds = (int) (updatedTime / 1000);
                                int minutes = seconds / 60;
                                seconds = seconds % 60;
                                int hour = minutes / 60;
                                minutes = minutes % 60;

                                if (hour == 0)
                                    textViewTimer.setText(" " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                                else
                                    textViewTimer.setText(String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" +
                                            String.format("%02d", seconds));
                                // Progress uses the same units as the maximum set in
                                // onAudioPlayStarted and the value sent back through seekTo.
                                seekBar.setProgress((int) updatedTime);

                                // Show the buffering indicator while position isn't advancing during playback
                                if (updatedTime > lastPosition) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    lastPosition = updatedTime;

                                } else {
                                    // The pause button is visible only while playing, so a paused
                                    // track whose position stands still does not bring up the
                                    // spinner.
                                    if (imageViewPause.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    };
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection's callback then
     * starts playback.
     */
    private void bindAudioService() {
        if (audioServiceBinder == null) {
            bindService(new Intent(MusicPlayerActivity.this, BackgroundPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initalizeView() {
        // The saved language is applied to the resources before any strings are looked up later.
        // Missing extras leave the four media fields null.
        session = new SessionManager(getApplicationContext());
        String sLocale = session.getLANGUAGE();
        changeLocale(sLocale);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            media_title = extras.getString("media_title");
            media_url = extras.getString("media_url");
            media_duration = extras.getString("media_duration");
        }
        imageViewPlay = findViewById(R.id.img_play);
        imageViewPause = findViewById(R.id.img_pause);
        textViewTimer = findViewById(R.id.text_timer);
        textViewDuration = findViewById(R.id.text_duration);
        relativeLayoutMedia = findViewById(R.id.relative_media);
        progressBar = findViewById(R.id.progressbar);
        seekBar = findViewById(R.id.seek_bar);
        tvTitle = findViewById(R.id.tv_title);
        tvDownload = findViewById(R.id.tv_download);
        tvDownloaded = findViewById(R.id.tv_downloaded);
        imgDelete = findViewById(R.id.img_delete);
        pb = findViewById(R.id.pb);
        downloadFileFromURL = new DownloadFileFromURL();

        // Phone permission is asked for once at start, and the answer only produces a toast.
        if (checkPermissionPhone()) {
            Timber.d(TAG, "onCreate: ");
        } else {
            requestPermissionPhone();
        }
    }

    /**
     * True only when the permission has been granted.
     */
    public boolean checkPermissionPhone() {
        int PermissionPhone = ContextCompat.checkSelfPermission(
                MusicPlayerActivity.this,
                android.Manifest.permission.READ_PHONE_STATE);
        return PermissionPhone == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionStorage() {
        int PermissionStorage = ContextCompat.checkSelfPermission(
                MusicPlayerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return PermissionStorage == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionStorage() {
        ActivityCompat.requestPermissions(this, new
                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCodeStorage);
    }


    private void requestPermissionPhone() {
        ActivityCompat.requestPermissions(MusicPlayerActivity.this, new
                String[]{android.Manifest.permission.READ_PHONE_STATE}, RequestPermissionCodePhone);
    }

    /**
     * Both request codes only show a toast; the download or delete is not retried. An empty result
     * array, as when the request is interrupted, shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCodePhone:
                if (grantResults.length > 0) {
                    boolean PermissionPhone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (PermissionPhone) {
                        Toast.makeText(getApplicationContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.permission_allow, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case RequestPermissionCodeStorage:
                if (grantResults.length > 0) {
                    boolean PermissionStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (PermissionStorage) {
                        Toast.makeText(getApplicationContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.permission_allow, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Puts the screen in the stopped state: zero progress, play button shown, and both flags set
     * so the first start is a fresh one.
     */
    private void initalizeData() {
        pb.setProgress(0);
        textViewTimer.setText("00:00");
        tvTitle.setText(title);
        textViewDuration.setText(media_duration);

        imageViewPlay.setVisibility(View.VISIBLE);
        imageViewPause.setVisibility(View.GONE);
        intialStage = true;
        playPause = false;
        seekBar.setProgress(0);


        // mutate gives these views their own copy of the drawable, so changing the stroke and
        // color does not alter other views built from the same resource. The casts require both
        // backgrounds to be GradientDrawables.
        GradientDrawable drawable = (GradientDrawable) tvDownload.getBackground().mutate();
        drawable.setStroke(2, getResources().getColor(R.color.c_3_skyblue));
        GradientDrawable drawable1 = (GradientDrawable) tvDownloaded.getBackground().mutate();
        drawable1.setColor(getResources().getColor(R.color.c_3_skyblue));

        // The folder is created if it is missing; the result of mkdirs is not checked.
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.hml.hml/data/hml/data/hml/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The name is media_title with a leading dot and an ".enc" suffix. If that file already
        // exists, the screen starts in the downloaded state with the delete icon shown.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.hml.hml/data/hml/data/hml/." + media_title + ".enc");
        if (file.exists()) {
            tvDownload.setVisibility(View.INVISIBLE);
            tvDownloaded.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        }

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioServiceBinder = (AudioActionBinder) service;
                audioServiceBinder.setMediaCallbacks(MusicPlayerActivity.this);

                if (intialStage) {
                    playAudio();
                    intialStage = false;
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only a running task asks for confirmation; a pending or finished one closes at once.
        if (downloadFileFromURL.getStatus() == AsyncTask.Status.RUNNING) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MusicPlayerActivity.this);
            builder.setMessage( R.string.download_cancel_confirmation);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // cancel(true) interrupts the background thread, and the partial file in the
                // folder is removed before closing.
                downloadFileFromURL.cancel(true);
                if (file.exists() && isInDownloadFolder(file)) {
                    file.delete();
                }
                closePlayer();
            });
            builder.setNegativeButton(R.string.no, (dialog, which) -> {
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            closePlayer();
        }
    }

    /**
     * Canonical paths resolve ".." parts and links before comparing. For example, a media_title of
     * "/../x" yields base + "/./../x.enc", which resolves to the base's parent and fails.
     * Appending the separator keeps a sibling folder whose name starts with the same text from
     * matching. A path that cannot be resolved counts as outside.
     */
    private boolean isInDownloadFolder(File f) {
        try {
            String base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.hml.hml/data/hml/data/hml/").getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void closePlayer() {
        // The service is stopped and unbound whenever it is bound, also after a track has
        // completed. Otherwise the activity just finishes.
        if (audioServiceBinder != null) {
            audioServiceBinder.stopAudio();

            unbindService(serviceConnection);
            // Clears pending position updates so the handler does not touch views after finish.
            audioProgressUpdateHandler.removeCallbacksAndMessages(null);

            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    public void changeLocale(String sLocale) {
        // An empty code leaves the locale as it is.
        if (sLocale.equalsIgnoreCase(""))
            return;
        // forLanguageTag expects hyphens, so a stored code such as "pt_BR" becomes "pt-BR". Both
        // the JVM default and the base context's resources are updated.
        Locale locale = Locale.forLanguageTag(sLocale.replace('_', '-'));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onAudioPlayStarted() {
        imageViewPlay.setVisibility(View.INVISIBLE);
        imageViewPause.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // The maximum comes from the service's total duration, which lines up with the positions
        // the handler feeds to setProgress.
        seekBar.setMax(audioServiceBinder.getTotalAudioDuration());
    }

    @Override
    public void onAudioPaused() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the pause
        // click.
        imageViewPlay.setVisibility(View.VISIBLE);
        imageViewPause.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBuffering(int progress) {
        // Secondary progress shows the buffered amount, in whatever units the service passes.
        seekBar.setSecondaryProgress(progress);
    }

    @Override
    public void onAudioResumed() {
        imageViewPlay.setVisibility(View.INVISIBLE);
        imageViewPause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompleted() {
        // Playback stops, but the service stays bound until closePlayer.
        audioServiceBinder.stopAudio();

        imageViewPlay.setVisibility(View.VISIBLE);
        imageViewPause.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        playPause = false;
        // Setting intialStage again makes the next play tap go through playAudio and start from
        // the beginning rather than resume. lastPosition is cleared so the buffering check starts
        // fresh.
        intialStage = true;
        lastPosition = 0;
    }


    DownloadFileFromURL downloadFileFromURL;

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == progress_bar_type) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
        }
        return null;
    }

    /**
     * Runs in three stages: onPreExecute disables the download button on the UI thread,
     * doInBackground writes the URL's body to file and publishes percentages as strings, and
     * onPostExecute receives null on success or the exception's text on failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvDownload.setText(getResources().getString(R.string.downloading) + " 0" + "%");
            pb.setVisibility(View.VISIBLE);
            tvDownload.setClickable(false);
            tvDownload.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                // The target path is checked before any network traffic; the thrown exception goes
                // to the catch below, which returns its text.
                if (!isInDownloadFolder(file)) {
                    throw new IOException("Invalid media title");
                }

                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The first connection is used only for the content length, which is -1 when
                // unknown; url.openStream opens a second connection to read the body.
                int lengthOfFile = conection.getContentLength();
                // try-with-resources closes both streams, even when an exception is thrown, before
                // the catch deletes the file.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(file)) {

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // total is a long, so total * 100 is computed in long and cannot overflow int
                    // on large files. For example, 15,000,000 of 30,000,000 bytes gives
                    // 1,500,000,000 / 30,000,000 = 50. With no known length no percentage is shown.
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed transfer leaves no partial copy to be played later as the downloaded one.
                if (isInDownloadFolder(file)) {
                    file.delete();
                }
                return e.toString();
            }

            // A null result tells onPostExecute the file was written completely.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The string percentage is parsed back to an int for both the bar and the label.
            pb.setProgress(Integer.parseInt(progress[0]));
            tvDownload.setText(getResources().getString(R.string.downloading) + " " + Integer.parseInt(progress[0]) + "%");
        }


        @Override
        protected void onPostExecute(String file_url) {

            // The bar is hidden for both outcomes.
            pb.setVisibility(View.INVISIBLE);
            // A failure (its message in file_url) offers the download again with a fresh task.
            if (file_url != null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.something_is_wrong, Toast.LENGTH_LONG).show();
                tvDownload.setText(R.string.download);
                tvDownload.setClickable(true);
                tvDownload.setEnabled(true);
                downloadFileFromURL = new DownloadFileFromURL();
                return;
            }
            // Success switches to the same downloaded state that initalizeData shows when the file
            // already exists.
            tvDownload.setVisibility(View.INVISIBLE);
            tvDownloaded.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
            Bugfender.d(TAG, media_title + " downloaded");
        }
    }
}
