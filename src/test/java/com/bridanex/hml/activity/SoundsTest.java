/*
 * Tests the meditation sound list and the music player it opens, against a local server on
 * Device.PORT. meditations() opens the list from MainActivity and waits for its three rows. Row 0
 * is free, and rows 1 and 2 stay locked until the session's subscribed list names their product.
 * The list test checks taps through the intent each one starts and its extras. The player test
 * drives streaming, pause, a ringing call, completion, download, local playback and deletion on
 * one MusicPlayerActivity, and ends by checking that its service was unbound.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.service.AudioActionBinder;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sounds, and the music player. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    Application app;
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        session = Device.logIn("asha@example.com", "peaceful123");
    }

    /**
     * Waits until the RecyclerView holds all three rows, because they appear only after the screen
     * has started.
     */
    private SoundListActivity meditations() throws Exception {
        MainActivity main = Device.launch(MainActivity.class);
        main.findViewById(R.id.tv_meditation).performClick();
        SoundListActivity sounds = (SoundListActivity) Device.next();
        Device.until(() -> sounds.recyclerView.getChildCount() == 3);
        return sounds;
    }

    private static View row(SoundListActivity sounds, int i) {
        return sounds.recyclerView.getChildAt(i);
    }

    /**
     * Returns the intent the tap started, without switching to that activity, so its extras can be
     * checked while the list stays in use.
     */
    private Intent tap(SoundListActivity sounds, int i) {
        row(sounds, i).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void soundsShowTheirLocksAndInfoAndOpenThePlayerOrThePurchase() throws Exception {
        SoundListActivity sounds = meditations();
        assertEquals("Meditation", sounds.tvTitle.getText().toString());
        assertEquals(View.INVISIBLE, row(sounds, 0).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, row(sounds, 1).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, row(sounds, 2).findViewById(R.id.img_lock).getVisibility());

        // The info icon on row 1 opens a dialog with that sound's title and description instead of
        // opening the row.
        row(sounds, 1).findViewById(R.id.img_info).performClick();
        assertEquals("Inner peace", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_title)).getText().toString());
        assertEquals("Find the quiet inside.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_description)).getText().toString());

        // The free row opens the player with its title, a stream URL on the local server, and the
        // duration text 00:02.
        Intent free = tap(sounds, 0);
        assertEquals(MusicPlayerActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("Body scan", free.getStringExtra("title"));
        assertEquals("http://localhost:" + Device.PORT + "/files/sound.wav", free.getStringExtra("media_url"));
        assertEquals("00:02", free.getStringExtra("media_duration"));

        // A locked row opens the purchase screen with the single meditation's product id and its
        // package's product id and header. For row 2 the default passed is true, so the check
        // fails if is_package is missing or true.
        Intent pack = tap(sounds, 1);
        assertEquals(SubscriptionMeditationActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("hml_meditation_32", pack.getStringExtra("meditation_purchase_id"));
        assertEquals("hml_package_calm", pack.getStringExtra("package_purchase_id"));
        assertEquals("Calm package", pack.getStringExtra("package_header"));
        Intent single = tap(sounds, 2);
        assertFalse(single.getBooleanExtra("is_package", true));

        // After hml_meditation_33 is added to the subscribed list and the list reloads, row 2's
        // lock must disappear. The null check covers the moment the rows are rebuilt, and the tap
        // then opens the player.
        session.setSubscribedList(Collections.singletonList("hml_meditation_33"));
        sounds.loadOnlineData(false);
        Device.run(500);
        Device.until(() -> row(sounds, 2) != null && row(sounds, 2).findViewById(R.id.img_lock).getVisibility() == View.INVISIBLE);
        assertEquals(MusicPlayerActivity.class.getName(), tap(sounds, 2).getComponent().getClassName());
    }

    @Test
    public void playerStreamsPausesResumesCompletesDownloadsAndDeletes() throws Exception {
        SoundListActivity sounds = meditations();
        row(sounds, 0).performClick();
        MusicPlayerActivity player = (MusicPlayerActivity) Device.next();
        assertEquals("Body scan", player.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, player.imageViewPause.getVisibility());
        // The seek bar's maximum is the media length, Device.MEDIA_DURATION. After 3 s the timer
        // reads " 00:03", with a leading space, and the progress lies within 500 of 3000.
        assertEquals(Device.MEDIA_DURATION, player.seekBar.getMax());
        Device.run(3000);
        assertEquals(" 00:03", player.textViewTimer.getText().toString());
        assertEquals(3000, player.seekBar.getProgress(), 500);

        // Paused time is not counted: 00:03 holds through 2 s of pause, and 1 s after resuming
        // gives 00:04.
        player.imageViewPause.performClick();
        Device.run(2000);
        assertEquals(" 00:03", player.textViewTimer.getText().toString());
        player.imageViewPlay.performClick();
        Device.run(1000);
        assertEquals(" 00:04", player.textViewTimer.getText().toString());

        // A ringing call pauses playback and shows the play button. Resuming and running the whole
        // media length ends with play shown and pause hidden.
        Device.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(View.VISIBLE, player.imageViewPlay.getVisibility());
        player.imageViewPlay.performClick();
        Device.run(Device.MEDIA_DURATION);
        assertEquals(View.VISIBLE, player.imageViewPlay.getVisibility());
        assertEquals(View.INVISIBLE, player.imageViewPause.getVisibility());

        // The download finishes when the downloaded label shows. The file must then hold more than
        // 1000 bytes and the delete icon must appear.
        player.tvDownload.performClick();
        Device.until(() -> player.tvDownloaded.getVisibility() == View.VISIBLE);
        assertTrue(player.file.length() > 1000);
        assertEquals(View.VISIBLE, player.imgDelete.getVisibility());
        player.imageViewPlay.performClick();
        Device.run(100);
        // After the download, playing reads the local file, so the private binder reports that it
        // is not streaming.
        assertFalse(ReflectionHelpers.<AudioActionBinder>getField(player, "audioServiceBinder").isStreamAudio());
        assertEquals(View.VISIBLE, player.imageViewPause.getVisibility());
        // Two seconds of local play and then an immediate pause and resume keep the position, so 1
        // s more shows 00:03.
        Device.run(2000);
        player.imageViewPause.performClick();
        player.imageViewPlay.performClick();
        Device.run(1000);
        assertEquals(" 00:03", player.textViewTimer.getText().toString());

        // Deleting needs the confirmation dialog's positive button, and the file is gone shortly
        // afterwards.
        player.imgDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(10);
        assertFalse(player.file.exists());
        Device.run(Device.MEDIA_DURATION);
        player.onBackPressed();
        // One unbound connection after back shows that leaving the player released its audio
        // service.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aFailedDownloadIsOfferedAgain() throws Exception {
        // The player is launched directly with a URL that fails to download. Once the progress bar
        // hides, the downloaded label stays hidden, the download button is enabled again, and no
        // file is kept.
        MusicPlayerActivity player = Device.launch(MusicPlayerActivity.class, new Intent(app, MusicPlayerActivity.class)
                .putExtra("title", "Gone").putExtra("media_title", "Gone").putExtra("media_url", "http://localhost:" + Device.PORT + "/files/gone.wav"));
        player.tvDownload.performClick();
        Device.until(() -> player.pb.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, player.tvDownloaded.getVisibility());
        assertTrue(player.tvDownload.isEnabled());
        assertFalse(player.file.exists());
    }
}
