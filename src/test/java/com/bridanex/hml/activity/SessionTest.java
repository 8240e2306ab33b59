/*
 * Exercises the personal session screen, which plays a background track together with a recorded
 * affirmation, and the track chooser reached from it. saveAffirmation recreates what recording
 * leaves behind: a file, a Room row with a 60000 ms duration, and session entries for the
 * affirmation and the default track. Tests open the session from MainActivity. They read playback
 * through the static musicHandlerSound, the screen's musicHandlerRecord, and each handler's
 * private mediaPlayer. The timer text advances only while playing, and leaving through the
 * affirmation link adds the listened time to the Room row.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.room.MyAffirmationModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My session, and choosing its background track. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    Application app;
    SessionManager session;
    long id;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
        // Storage and phone-state permissions are granted before any screen is launched, so the
        // session and track screens start with both.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        session = Device.logIn("asha@example.com", "peaceful123");
    }

    /** What RecordActivity leaves behind when a take is saved. */
    private void saveAffirmation() throws Exception {
        // The file only has to exist at the path that the row and the session both store. The
        // generated Room id is kept in the field so a test can read the updated duration back
        // later.
        File take = new File(app.getFilesDir(), ".take.enc");
        Files.write(take.toPath(), new byte[]{1, 2, 3});
        MyAffirmationModel row = new MyAffirmationModel();
        row.setName("Anxiety");
        row.setPath(take.getPath());
        row.setDuration(60000L);
        id = MyAffirmationDB.getAppDatabase(app).myAffirmationDao().insert(row);
        // The session's affirmation entry refers to the Room row by its id as a string.
        // createMediaSession sets the default track name, source and path, the last two being what
        // getMEDIA_FROM and getMEDIA_PATH return once a track is chosen.
        session.createAffirmation(id + "", "Anxiety", take.getPath(), 0L);
        session.createMediaSession("Soothing Music", "raw", "0");
    }

    private MySessionActivity openFromHome() {
        MainActivity main = Device.launch(MainActivity.class);
        main.findViewById(R.id.tv_my_session).performClick();
        return (MySessionActivity) Device.next();
    }

    /**
     * Each handler keeps its MediaPlayer in a private field named mediaPlayer. Reading it by
     * reflection lets the test check volume and state on its Robolectric shadow.
     */
    private static MediaPlayer player(Object handler) {
        return ReflectionHelpers.getField(handler, "mediaPlayer");
    }

    private static String timer(MySessionActivity screen) {
        return screen.textViewTimer.getText().toString();
    }

    @Test
    public void sessionPlaysTheTrackWithTheAffirmationPausesAndSavesTheTimeListened() throws Exception {
        saveAffirmation();
        MySessionActivity screen = openFromHome();
        assertEquals("Soothing Music", screen.textViewTrackName.getText().toString());
        // musicHandlerSound is read statically from the class, not from the screen, so its state
        // is checked right after each open.
        assertTrue(MySessionActivity.musicHandlerSound.isPlaying());
        assertTrue(screen.musicHandlerRecord.isPlaying());
        // The affirmation plays at volume 0.9. Turning VolumeSwitch on drops the right channel to
        // 0.01, and turning it off restores 0.9.
        assertEquals(0.9f, shadowOf(player(screen.musicHandlerRecord)).getLeftVolume(), 0.001);
        Device.run(3000);
        assertEquals("00:00:03", timer(screen));

        screen.VolumeSwitch.setChecked(true);
        assertEquals(0.01f, shadowOf(player(screen.musicHandlerRecord)).getRightVolume(), 0.001);
        screen.VolumeSwitch.setChecked(false);
        assertEquals(0.9f, shadowOf(player(screen.musicHandlerRecord)).getRightVolume(), 0.001);

        // Pausing stops both players and freezes the timer. Two paused seconds leave 00:00:03, and
        // one second of play after resuming gives 00:00:04, so only playing time is counted.
        screen.buttonPause.performClick();
        assertFalse(MySessionActivity.musicHandlerSound.isPlaying());
        assertFalse(screen.musicHandlerRecord.isPlaying());
        Device.run(2000);
        assertEquals("00:00:03", timer(screen));
        screen.buttonPlay.performClick();
        Device.run(1000);
        assertEquals("00:00:04", timer(screen));

        screen.imageViewInfo.performClick();
        // The info dialog shows the subliminal description rendered from HTML, so both sides are
        // compared as plain text.
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.info_description);
        assertEquals(Html.fromHtml(app.getString(R.string.subliminal_description)).toString(), description.getText().toString());

        // Leaving through the affirmation link adds the time listened to the row's stored 60000
        // ms. About 4 s were played, so the difference must fall between 4000 and 4999 ms.
        screen.ll_MyAffirmation.performClick();
        long listened = MyAffirmationDB.getAppDatabase(app).myAffirmationDao().findById(id).getDuration() - 60000L;
        assertTrue(listened >= 4000 && listened < 5000);
        assertTrue(Device.next() instanceof MyAffirmationActivity);
    }

    @Test
    public void withoutAnAffirmationTheSessionAsksForOne() {
        // With no affirmation in the session, opening the screen shows the session_create toast
        // and the background track does not start.
        openFromHome();
        assertEquals(app.getString(R.string.session_create), ShadowToast.getTextOfLatestToast());
        assertFalse(MySessionActivity.musicHandlerSound.isPlaying());
    }

    @Test
    public void theDefaultTakePlaysWithNoAffirmationChosenAndLeavingStopsEverything() throws Exception {
        // When no affirmation was chosen, a file at this fixed external-storage path is what the
        // record handler plays.
        File take = new File(Environment.getExternalStorageDirectory(), "Android/data/com.hml.hml/data/hml/data/hml/.hml.enc");
        take.getParentFile().mkdirs();
        Files.write(take.toPath(), new byte[]{1, 2, 3});
        MySessionActivity screen = openFromHome();
        assertTrue(screen.musicHandlerRecord.isPlaying());
        screen.onBackPressed();
        assertTrue(Device.next() instanceof MainActivity);

        screen = openFromHome();
        // The player is taken before destroy so its shadow can be checked afterwards: destroy must
        // leave it in END. The timer text must then stay unchanged for 2 s, so no timer updates
        // outlive the activity.
        MediaPlayer record = player(screen.musicHandlerRecord);
        Device.run(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(record).getState());
        String shown = timer(screen);
        Device.run(2000);
        assertEquals(shown, timer(screen));
    }

    @Test
    public void aChosenExpertTrackOrDeviceFileBecomesTheBackground() throws Exception {
        saveAffirmation();
        // The file written under Device.MusicLibrary.folder() becomes the only storage entry,
        // listed with a duration of 01:00 beside the two expert tracks.
        File song = new File(Device.MusicLibrary.folder(), "Forest walk.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});

        MySessionActivity screen = openFromHome();
        screen.ll_SelectATrack.performClick();
        SelectATrackActivity select = (SelectATrackActivity) Device.next();
        ListView expert = select.findViewById(R.id.list_expert);
        ListView storage = select.findViewById(R.id.list_storage);
        assertEquals(2, expert.getAdapter().getCount());
        assertEquals(1, storage.getAdapter().getCount());
        assertEquals("01:00", ((TextView) storage.getAdapter().getView(0, null, storage).findViewById(R.id.text_duration)).getText().toString());

        // Picking expert item 1 returns to a new session screen named Om Sound with media path
        // "1", and the background track plays again.
        shadowOf(expert).performItemClick(1);
        screen = (MySessionActivity) Device.next();
        assertEquals("Om Sound", screen.textViewTrackName.getText().toString());
        assertEquals("1", session.getMEDIA_PATH());
        assertTrue(MySessionActivity.musicHandlerSound.isPlaying());

        screen.ll_SelectATrack.performClick();
        select = (SelectATrackActivity) Device.next();
        // Picking the device file stores source "storage" and the file's full path, and the track
        // name is shown without the .mp3 extension.
        shadowOf((ListView) select.findViewById(R.id.list_storage)).performItemClick(0);
        screen = (MySessionActivity) Device.next();
        assertEquals("Forest walk", screen.textViewTrackName.getText().toString());
        assertEquals("storage", session.getMEDIA_FROM());
        assertEquals(song.getPath(), session.getMEDIA_PATH());
        assertTrue(MySessionActivity.musicHandlerSound.isPlaying());

        // A ringing phone-state broadcast pauses both the background track and the affirmation.
        Device.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(MySessionActivity.musicHandlerSound.isPlaying());
        assertFalse(screen.musicHandlerRecord.isPlaying());
    }
}
