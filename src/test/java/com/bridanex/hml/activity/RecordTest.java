/*
 * Tests recording an affirmation and the list of saved affirmations. The RecordActivity tests log
 * in, open the Healing list and tap its free first row, so each record screen starts from the
 * app's own intent. Device.Microphone copies a sound file into the recorder's output, so every
 * recording leaves a take behind, and dialogs are answered through the latest AlertDialog. The
 * MyAffirmationActivity tests insert rows and create their files directly. They then check the
 * list order, the pin, the purge of rows whose file is gone, deletion, and selection.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.room.MyAffirmationModel;
import com.bridanex.hml.room.MyAffirmationDao;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording an affirmation, and the saved affirmations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Microphone.class)
public class RecordTest {

    Application app;
    SessionManager session;
    /**
     * The Room DAO for saved affirmations, fetched after Device.setUp has reset the database
     * instance, so every test starts with a new database.
     */
    MyAffirmationDao rows;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
        // Grants the microphone and storage permissions that recording needs before any screen
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rows = MyAffirmationDB.getAppDatabase(app).myAffirmationDao();
    }

    /** Logs in, opens the healing list and taps its first, free, affirmation. */
    private RecordActivity recordFromTheList(String email, String password) throws Exception {
        session = Device.logIn(email, password);
        Device.launch(MainActivity.class);
        SuccessListActivity list = Device.launch(SuccessListActivity.class, new Intent(app, SuccessListActivity.class)
                .putExtra("cat_name", "Healing").putExtra("cat_id", 1).putExtra("type", "healing"));
        // Waits for all three rows, so that row 0 exists to be tapped.
        Device.until(() -> list.mRecyclerView.getChildCount() == 3);
        list.mRecyclerView.getChildAt(0).performClick();
        // next() launches the record screen from the intent the tap started, which carries the
        // affirmation's text and free count.
        return (RecordActivity) Device.next();
    }

    /**
     * Clicks one button of the most recent dialog, then runs the main thread for 10 ms so the
     * tasks the click posts can run.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Device.run(10);
    }

    @Test
    public void aSavedTakeLowersTheFreeCountAndStartsTheSession() throws Exception {
        RecordActivity record = recordFromTheList("asha@example.com", "peaceful123");
        TextView message = record.findViewById(R.id.healingMessage);
        assertEquals("Anxiety", ((TextView) record.findViewById(R.id.heal_title)).getText().toString());
        // The list's <br/> markup arrives here as a line break in the message view.
        assertEquals("I am calm.\nI breathe slowly and I am safe.", message.getText().toString());
        assertEquals(app.getColor(R.color.c_5_green), ((GradientDrawable) message.getBackground()).getColor().getDefaultColor());
        // For this account no dialog is showing on entry, unlike the last-free-recording case
        // further down.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        record.buttonStart.performClick();
        // Two seconds of device time move the timer to 00:00:02; Device.run keeps the clock moving
        // even though the timer reposts itself.
        Device.run(2000);
        assertEquals("00:00:02", ((TextView) record.findViewById(R.id.text_timer)).getText().toString());
        record.buttonStopRecording.performClick();
        // Stopping the recording plays the take back on a loop.
        assertTrue(record.mediaPlayerRecord.isPlaying());
        assertTrue(record.mediaPlayerRecord.isLooping());
        record.buttonStop.performClick();
        // Confirming the save starts MySessionActivity and leaves exactly one row, with duration 0
        // and today's date in the default date format.
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(Device.next() instanceof MySessionActivity);
        List<MyAffirmationModel> saved = rows.getAll();
        assertEquals(1, saved.size());
        assertEquals("Anxiety", saved.get(0).getName());
        assertEquals(0L, (long) saved.get(0).getDuration());
        assertEquals(DateFormat.getDateInstance().format(new Date()), saved.get(0).getTime());
        assertTrue(new File(saved.get(0).getPath()).exists());
        // The row's file exists while the temporary take file is gone, and the session now points
        // at the new row's id and path.
        assertFalse(new File(record.file_path_test).exists());
        assertEquals(String.valueOf(saved.get(0).getId()), session.getAFFIRMATION_ID());
        assertEquals(saved.get(0).getPath(), session.getAFFIRMATION_PATH());

        SuccessListActivity list = Device.launch(SuccessListActivity.class, new Intent(app, SuccessListActivity.class)
                .putExtra("cat_name", "Healing").putExtra("cat_id", 1).putExtra("type", "healing"));
        // Reopening the list fetches it again, and the first English row's free count is expected
        // to have dropped from 3 to 2.
        Device.until(() -> list.jsonDataDisease != null);
        assertEquals(2, list.jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(0).getFree_count());
    }

    @Test
    public void noDiscardsTheTakeAndLeavingAsksFirstThenStopsTimerAndTake() throws Exception {
        RecordActivity record = recordFromTheList("asha@example.com", "peaceful123");
        record.buttonStart.performClick();
        Device.run(100);
        // Pressing back during a recording asks for confirmation, and answering No keeps the
        // screen open.
        record.onBackPressed();
        assertEquals(app.getString(R.string.back_confirmation),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(record.isFinishing());

        record.buttonStopRecording.performClick();
        record.buttonStop.performClick();
        // Answering No to the save discards the take file, brings back the start button and saves
        // no row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(record.file_path_test).exists());
        assertEquals(View.VISIBLE, record.buttonStart.getVisibility());
        assertTrue(rows.getAll().isEmpty());

        record.buttonStart.performClick();
        Device.run(1000);
        record.onBackPressed();
        // Confirming back finishes the screen; the timer text must stay frozen through two more
        // seconds of device time, so the timer was stopped as well.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(record.isFinishing());
        String timer = ((TextView) record.findViewById(R.id.text_timer)).getText().toString();
        Device.run(2000);
        assertEquals(timer, ((TextView) record.findViewById(R.id.text_timer)).getText().toString());

        // A fresh record screen built from the same intent is destroyed while its take plays, and
        // its player must reach the END state.
        RecordActivity again = Device.launch(RecordActivity.class, record.getIntent());
        again.buttonStart.performClick();
        again.buttonStopRecording.performClick();
        MediaPlayer take = again.mediaPlayerRecord;
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(take).getState());
    }

    @Test
    public void aTakeThatCannotBeRecordedOrPlayedGivesTheStartButtonBack() throws Exception {
        RecordActivity record = recordFromTheList("asha@example.com", "peaceful123");
        // A plain file created at this path is expected to make the recording fail to start.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.hml.hml/data/hml/data/hml");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        record.buttonStart.performClick();
        // After the failed start, the start button stays visible and the timer stays hidden.
        assertEquals(View.VISIBLE, record.buttonStart.getVisibility());
        assertEquals(View.INVISIBLE, record.findViewById(R.id.text_timer).getVisibility());

        assertTrue(folder.delete());
        record.buttonStart.performClick();
        // With the blocking file deleted the recording starts, but the player is set to throw an
        // IOException for the take's path; the failed playback gives the start button back, and
        // back then finishes the screen without asking.
        ShadowMediaPlayer.addException(DataSource.toDataSource(record.file_path_test), new IOException("empty take"));
        record.buttonStopRecording.performClick();
        assertEquals(View.VISIBLE, record.buttonStart.getVisibility());
        record.onBackPressed();
        assertTrue(record.isFinishing());
    }

    @Test
    public void theLastFreeRecordingOffersTheSubscription() throws Exception {
        // This second account is expected to have one free recording left, so the screen opens
        // with a dialog that puts the count 1 between two string resources.
        RecordActivity record = recordFromTheList("ben@example.com", "breathe4321");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.free_count_des_1) + " 1 " + app.getString(R.string.free_count_des_2),
                shadowOf(dialog).getMessage().toString());
        // Answering Yes opens the purchase screen for this affirmation, with product id
        // hml_affirmation_11 and affirmation id 11.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionAffirmationActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("hml_affirmation_11", subscribe.getStringExtra("affirmation_purchase_id"));
        assertEquals("11", subscribe.getStringExtra("affirmation_id"));
    }

    /**
     * Creates an empty file and inserts a row that points at it, with a fixed duration and date;
     * the id that insert returns is set on the row so tests can pass it as the chosen id.
     */
    private MyAffirmationModel row(String name, File file) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        MyAffirmationModel row = new MyAffirmationModel();
        row.setName(name);
        row.setPath(file.getPath());
        row.setDuration(125000L);
        row.setTime("Dec 1, 2026");
        row.setId(rows.insert(row));
        return row;
    }

    @Test
    public void aDeleteUnpinsAndReusedRowsShowNoPin() throws Exception {
        row("Anxiety", new File(app.getFilesDir(), "a.enc"));
        MyAffirmationModel chosen = row("Back pain", new File(app.getFilesDir(), "b.enc"));
        row("Calm", new File(app.getFilesDir(), "c.enc"));
        // The id extra marks the chosen row, which is the one expected to show the pin.
        MyAffirmationActivity screen = Device.launch(MyAffirmationActivity.class,
                new Intent(app, MyAffirmationActivity.class).putExtra("id", String.valueOf(chosen.getId())));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Deletes the top row twice, confirming each time; in the expected newest-first order
        // these are Calm and then the pinned Back pain, which leaves Anxiety, and run(1000) lets
        // the list update.
        for (int delete = 0; delete < 2; delete++) {
            list.getChildAt(0).findViewById(R.id.image_delete).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            Device.run(1000);
        }
        assertEquals("Anxiety", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        // The remaining row's recycled view must not keep the pin from the deleted row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_pin).getVisibility());
    }

    @Test
    public void myAffirmationsListsPinsPurgesDeletesAndSelects() throws Exception {
        session = new SessionManager(app);
        File dir = new File(app.getFilesDir(), "takes");
        MyAffirmationModel gone = row("Headache", new File(dir, "gone.enc"));
        MyAffirmationModel first = row("Anxiety", new File(dir, "a.enc"));
        MyAffirmationModel last = row("Back pain", new File(dir, "b.enc"));
        // Deleting one row's file makes it a row that the screen is expected to purge when it
        // opens.
        new File(gone.getPath()).delete();

        MyAffirmationActivity screen = Device.launch(MyAffirmationActivity.class,
                new Intent(app, MyAffirmationActivity.class).putExtra("id", String.valueOf(first.getId())));
        // The counter reads (2/5), and the Headache row has been removed from the database.
        assertEquals("(2/5)", ((TextView) screen.findViewById(R.id.text_count)).getText().toString());
        assertEquals(2, rows.getAll().size());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Newest first: Back pain heads the list, while Anxiety, the chosen id, comes second and
        // is the only pinned row.
        assertEquals("Back pain", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_pin).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_pin).getVisibility());

        // Deleting Back pain removes both its file and its row and updates the counter to (1/5).
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(last.getPath()).exists());
        assertEquals(1, rows.getAll().size());
        assertEquals("(1/5)", ((TextView) screen.findViewById(R.id.text_count)).getText().toString());

        Device.run(50);
        // Tapping the remaining row's layout selects it: the session stores its id and name, and
        // MySessionActivity starts.
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        assertEquals(String.valueOf(first.getId()), session.getAFFIRMATION_ID());
        assertEquals("Anxiety", session.getAFFIRMATION_NAME());
        assertTrue(Device.next() instanceof MySessionActivity);
    }
}
