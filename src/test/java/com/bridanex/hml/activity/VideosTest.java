/*
 * Walks the videos screen end to end under Robolectric in one test. After logging in, it opens the
 * videos list from the main screen, checks the items and how the rows are drawn, then taps a row
 * and follows the recorded intent into the player. Finally it takes the network away, taps the
 * same row again, and expects an error toast and no new activity. Each step relies on what the
 * earlier ones left behind, such as the logged-in session and the loaded list.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.TextView;

import com.appunite.appunitevideoplayer.PlayerActivity;
import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The videos screen and the video player. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void videosListFromTheServerAndOpenInThePlayer() throws Exception {
        Application app = Device.setUp();
        SessionManager session = Device.logIn("asha@example.com", "peaceful123");
        MainActivity main = Device.launch(MainActivity.class);
        main.findViewById(R.id.tv_videos).performClick();
        VideosActivity videos = (VideosActivity) Device.next();
        // Waits until at least two rows are laid out, because getChildAt(1) below reads the second
        // row and would give null before then.
        Device.until(() -> videos.recyclerView.getChildCount() > 1);
        assertEquals(3, videos.recyclerView.getAdapter().getItemCount());
        assertEquals("3", session.getVIDEO_SIZE());
        assertEquals(View.INVISIBLE, videos.progressBar.getVisibility());

        View second = videos.recyclerView.getChildAt(1);
        TextView title = second.findViewById(R.id.text_name);
        assertEquals("Letting go", title.getText().toString());
        assertEquals("07:45", ((TextView) second.findViewById(R.id.text_duration)).getText().toString());
        // Rows get different title backgrounds, read from the GradientDrawable fill: the second
        // row is expected green and the first orange.
        assertEquals(app.getColor(R.color.c_9_green), ((GradientDrawable) title.getBackground()).getColor().getDefaultColor());
        TextView first = videos.recyclerView.getChildAt(0).findViewById(R.id.text_name);
        assertEquals(app.getColor(R.color.c_10_orange), ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());

        second.performClick();
        // Robolectric only records the intent started by the click, so the player does not run
        // yet; the expected URL is the /files/ address on localhost at Device.PORT.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("http://localhost:" + Device.PORT + "/files/sound.wav", play.getStringExtra("video_url"));
        PlayerActivity player = Device.launch(PlayerActivity.class, play);
        // The player's root layout is the first child of the content frame; inside it the title
        // TextView comes first and the VideoView second, in the order the player adds them.
        ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Letting go", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(play.getStringExtra("video_url"), shadowOf((VideoView) layout.getChildAt(1)).getVideoURIString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        second.performClick();
        assertEquals(app.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        // Null means the second click started nothing, since the first recorded intent was already
        // taken off the queue by the earlier getNextStartedActivity call.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
