package com.bridanex.hml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;



import android.widget.EditText;

import com.bridanex.hml.activity.LoginEmailActivity;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.service.BackgroundPlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import hmlstub.ApiServer;
import hmlstub.BillingService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device where Robolectric leaves it out: the API stand-in on this machine, the
 * manifest's content provider, the app's bound service and the store's billing service, media
 * for MediaPlayer, a microphone for MediaRecorder, and the activities the app starts.
 */
public final class Device {

    public static final int PORT = 8089;
    public static final int MEDIA_DURATION = 60000;
    private static HttpServer api;
    public static BillingService billing;

    private Device() {
    }

    /** A fresh device and a fresh API stand-in: call before each test. */
    public static Application setUp() throws IOException {
        if (api != null) {
            api.stop(0);
        }
        api = ApiServer.start(PORT);
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyAffirmationDB.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");

        BackgroundPlayerService service = Robolectric.setupService(BackgroundPlayerService.class);
        Intent player = new Intent(app, BackgroundPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(), service.onBind(player));

        billing = new BillingService();
        Intent store = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store,
                new ComponentName("com.android.vending", "BillingService"), billing);

        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
        return app;
    }

    /** Builds an activity as the system would, without draining timers that repost themselves. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.create().start().postCreate(null).resume().postResume();
        T activity = controller.get();
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        run(50);
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, launched; null if it started none. */
    public static Activity next() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main thread run for a while of device time. Tasks run a bounded number at a time,
     * and time moves on even while a task reposts itself at once (the screens' timers do).
     */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            long now = SystemClock.uptimeMillis();
            if (now >= end) {
                return;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            long target = !looper.isIdle() ? Math.min(end, now + 100) : next == 0 || next > end ? end : next;
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1, target - now)));
        }
    }

    /**
     * Delivers a broadcast to the manifest receivers it is for (the one it names, or those whose
     * filters match), as the system does; Robolectric registers no manifest receivers here.
     */
    public static void broadcast(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        if (intent.getComponent() != null) {
            names.add(intent.getComponent().getClassName());
        } else {
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                names.add(info.activityInfo.name);
            }
        }
        for (String name : names) {
            Class.forName(name).asSubclass(BroadcastReceiver.class).getDeclaredConstructor().newInstance().onReceive(app, intent);
        }
    }

    /** Logs in through the app's own email login, as a user would, and forgets where it led. */
    public static SessionManager logIn(String email, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginEmailActivity login = launch(LoginEmailActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_submit).performClick();
        SessionManager session = new SessionManager(app);
        until(session::isLoggedIn);
        shadowOf(app).clearNextStartedActivities();
        return session;
    }

    /** Waits for the app to start an activity, then launches it. */
    public static Activity awaitNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** Runs the main thread until the condition holds (answers from the API arrive on it). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            run(10);
        }
    }

    /** The device's music library (MediaStore's audio files): the audio files in its Music folder. */
    public static class MusicLibrary extends ContentProvider {
        public static File folder() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            File[] files = folder().listFiles();
            for (File file : files == null ? new File[0] : files) {
                cursor.addRow(new Object[]{file.getName().replaceFirst("\\.[^.]*$", ""), file.getPath(), MEDIA_DURATION});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The microphone: a recording leaves sound in the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.copy(new File(ApiServer.DATA_DIR, "sound.wav").toPath(), new File(getOutputPath()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
