/*
 * Tests the affirmation screens against the local API server. Each test starts from a fresh
 * device, a session logged in through the app, and a launched MainActivity. The helpers open the
 * Healing list (category id 1) and wait until its three rows are laid out, read a row's title, and
 * tap a row to return the intent it started without launching it. The tests cover the two-column
 * category grid, search and the section index, switching between languages, the free and locked
 * access rules, and the logout on a rejected token.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.room.MyAffirmationModel;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories, the affirmation list, and logging out on a rejected token. */
@RunWith(RobolectricTestRunner.class)
public class AffirmationsTest {

    Application app;
    /**
     * The session logged in during setUp; tests change its language, purchases and token through
     * it and read its login state.
     */
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        // Must come first: it resets the database and image singletons and binds the services
        // before any screen touches them.
        app = Device.setUp();
        // logIn clears the activities the login started, so every test begins with an empty
        // started-activity queue.
        session = Device.logIn("asha@example.com", "peaceful123");
        Device.launch(MainActivity.class);
    }

    private SuccessListActivity list(String type) throws Exception {
        SuccessListActivity list = Device.launch(SuccessListActivity.class, new Intent(app, SuccessListActivity.class)
                .putExtra("cat_name", "Healing").putExtra("cat_id", 1).putExtra("type", type));
        // Three laid-out children mean the list answer has arrived and been bound; until fails
        // after ten seconds if it never does.
        Device.until(() -> list.mRecyclerView.getChildCount() == 3);
        return list;
    }

    private String title(SuccessListActivity list, int row) {
        return ((TextView) list.mRecyclerView.getChildAt(row).findViewById(R.id.product_name)).getText().toString();
    }

    /**
     * Returns the next started intent and removes it from the queue, so consecutive taps are
     * checked one at a time; it is null if the tap started nothing.
     */
    private Intent tap(SuccessListActivity list, int row) {
        list.mRecyclerView.getChildAt(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoriesShowInTwoColumnsAndOpenTheirList() throws Exception {
        MainActivity main = Device.launch(MainActivity.class);
        main.findViewById(R.id.tv_categories).performClick();
        // next() launches the started category screen from its real intent, so the screen loads
        // its categories just as it would after a user's tap.
        SuccessCategoryActivity categories = (SuccessCategoryActivity) Device.next();
        Device.until(() -> categories.recyclerView.getChildCount() == 2);
        // A span count of 2 means the grid lays the categories out in two columns.
        assertEquals(2, ((GridLayoutManager) categories.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Healing", ((TextView) categories.recyclerView.getChildAt(0).findViewById(R.id.label)).getText().toString());

        // The first category's intent is only read for its extras; the second category's intent is
        // launched to check its type and its search hint.
        categories.recyclerView.getChildAt(0).performClick();
        Intent healing = shadowOf(app).getNextStartedActivity();
        assertEquals("Healing", healing.getStringExtra("cat_name"));
        assertEquals(1, healing.getIntExtra("cat_id", 0));
        assertEquals("healing", healing.getStringExtra("type"));
        categories.recyclerView.getChildAt(1).performClick();
        SuccessListActivity success = (SuccessListActivity) Device.next();
        assertEquals("success", success.type);
        assertEquals(app.getString(R.string.success_hint), success.inputSearch.getHint().toString());
    }

    @Test
    public void englishListSearchesAndIndexesItsTitles() throws Exception {
        SuccessListActivity list = list("healing");
        assertEquals("Anxiety", title(list, 0));
        assertArrayEquals(new Object[]{"A", "B", "H"}, list.successListAdapter.getSections());
        // Sections are the titles' first letters A, B and H, so section index 2 (H) maps to
        // adapter position 2, the third row.
        assertEquals(2, list.successListAdapter.getPositionForSection(2));
        // The query is uppercase while the titles are mixed case, so the filter must ignore case
        // to leave only Headache; run(50) lets the filtered result post to the main thread.
        list.inputSearch.setText("HEAD");
        Device.run(50);
        assertEquals(1, list.successListAdapter.getItemCount());
        assertEquals("Headache", title(list, 0));
        assertArrayEquals(new Object[]{"H"}, list.successListAdapter.getSections());
    }

    @Test
    public void otherLanguageListShowsItsTitlesSearchesAndTogglesToEnglish() throws Exception {
        // With a non-English session language, the list is expected to show the other-language
        // titles first.
        session.setLANGUAGE("hi_IN");
        SuccessListActivity list = list("healing");
        assertEquals("चिंता", title(list, 0));
        list.inputSearch.setText("पीठ");
        Device.run(50);
        assertEquals(1, list.successListAdapter.getItemCount());
        // The one row left by the other-language search is locked, so the tap goes to the purchase
        // screen with product id hml_affirmation_12.
        Intent back = tap(list, 0);
        assertEquals(SubscriptionAffirmationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("hml_affirmation_12", back.getStringExtra("affirmation_purchase_id"));
        // The search is cleared before each language toggle so that the toggle shows the full
        // list; the menu item switches between English and the session language.
        list.inputSearch.setText("");
        shadowOf(list).clickMenuItem(R.id.menu_item_language);
        Device.run(50);
        assertEquals("Anxiety", title(list, 0));
        list.inputSearch.setText("head");
        Device.run(50);
        // Even after an English search, the tapped row's other-language title travels in the
        // oth_title extra.
        assertEquals("सिरदर्द", tap(list, 0).getStringExtra("oth_title"));
        list.inputSearch.setText("");
        shadowOf(list).clickMenuItem(R.id.menu_item_language);
        Device.run(50);
        assertEquals("चिंता", title(list, 0));
    }

    @Test
    public void tapsFollowTheAccessRules() throws Exception {
        SuccessListActivity list = list("healing");
        Intent free = tap(list, 0);
        assertEquals(RecordActivity.class.getName(), free.getComponent().getClassName());
        // The free row opens the record screen with free count 3 and the English text, with its
        // line-break markup passed on unchanged.
        assertEquals(3, free.getIntExtra("free_count", -1));
        assertEquals("I am calm.<br/>I breathe slowly and I am safe.", free.getStringExtra("en_affirmation"));
        Intent locked = tap(list, 1);
        assertEquals(SubscriptionAffirmationActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("hml_affirmation_12", locked.getStringExtra("affirmation_purchase_id"));

        // Once the product id is in the subscribed list, the locked row opens the record screen
        // instead, and it still passes the free count.
        session.setSubscribedList(Collections.singletonList("hml_affirmation_12"));
        Intent owned = tap(list, 1);
        assertEquals(RecordActivity.class.getName(), owned.getComponent().getClassName());
        assertEquals(3, owned.getIntExtra("free_count", -1));
    }

    @Test
    public void aRejectedTokenLogsTheUserOut() throws Exception {
        // The current Firebase instance token is kept so the test can check that logging out
        // replaces it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // A saved affirmation row and a turned-off meditation-notification flag are set up so the
        // test can see what logging out clears or resets.
        MyAffirmationModel row = new MyAffirmationModel();
        row.setName("Anxiety");
        row.setPath("/nowhere");
        row.setDuration(0L);
        MyAffirmationDB.getAppDatabase(app).myAffirmationDao().insert(row);
        PrefManagerWelcome flags = new PrefManagerWelcome(app);
        flags.setMeditationNotification(false);
        // The server is expected to reject this token on the category request that
        // SuccessCategoryActivity makes.
        session.setAUTH_TOKEN("no-longer-known");

        Device.launch(SuccessCategoryActivity.class);
        Device.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The rejection is expected to open LoginActivity, end the session, empty the saved
        // affirmations, set the meditation-notification flag back to true and issue a new instance
        // token.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        assertTrue(MyAffirmationDB.getAppDatabase(app).myAffirmationDao().getAll().isEmpty());
        assertTrue(flags.isMeditationNotification());
        assertNotEquals(token, FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
    }
}
