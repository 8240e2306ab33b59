/*
 * Tests the home screen and the purchase screens after logging in through the app. The first test
 * follows the splash screen to MainActivity, checks the breathing grid's rows, and checks which
 * activity each menu entry starts. The other tests tap purchase buttons and read the product ids
 * that the bound billing service recorded. They then call onProductPurchased directly to check
 * that only a completed purchase changes the session's subscription state.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen with its breathing grid, and purchases. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    Application app;
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
        session = Device.logIn("asha@example.com", "peaceful123");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a menu entry and takes the intent it started off the queue without launching it, so
     * each entry is checked on its own.
     */
    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheBreathingGridAndOpensEveryScreen() throws Exception {
        // Both notification flags are turned off before the splash screen runs, and the test
        // expects the splash to lead next to MainActivity.
        PrefManagerWelcome flags = new PrefManagerWelcome(app);
        flags.setMeditationNotification(false);
        flags.setVideoNotification(false);
        Device.launch(SplashActivity.class);
        // awaitNext runs the main thread until the splash screen starts an activity, then launches
        // that activity.
        MainActivity main = (MainActivity) Device.awaitNext();
        // A fresh login has nothing purchased, so the subscribed list is empty.
        assertEquals(Collections.emptyList(), session.getSubscribedList());

        GridView grid = main.findViewById(R.id.grid_breath);
        // The grid adapter holds three exercises; the name, duration and slogan of the first one
        // are read from its laid-out child view.
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("Box breathing", text(first, R.id.tv_exercise_name));
        assertEquals("4 min", text(first, R.id.tv_duration));
        assertEquals("Steady your mind", text(first, R.id.tv_slogan));

        assertEquals(SuccessCategoryActivity.class.getName(), click(main, R.id.tv_categories).getComponent().getClassName());
        Intent sounds = click(main, R.id.tv_meditation);
        assertEquals(SoundListActivity.class.getName(), sounds.getComponent().getClassName());
        // Meditation and music both open SoundListActivity and differ only in the type extra.
        assertEquals("meditation", sounds.getStringExtra("type"));
        assertEquals("music", click(main, R.id.tv_music).getStringExtra("type"));
        assertEquals(VideosActivity.class.getName(), click(main, R.id.tv_videos).getComponent().getClassName());
        assertEquals(MySessionActivity.class.getName(), click(main, R.id.tv_my_session).getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), click(main, R.id.tv_subscription).getComponent().getClassName());
        Intent language = click(main, R.id.tv_language);
        assertEquals(ChooseLanguageActivity.class.getName(), language.getComponent().getClassName());
        // The language screen is told through the from extra which screen opened it.
        assertEquals("MainActivity", language.getStringExtra("from"));
    }

    @Test
    public void subscriptionPlansReachTheStoreWhichRefusesUntilATestCompletesOne() throws Exception {
        SubscriptionActivity plans = Device.launch(SubscriptionActivity.class);
        // Each plan tap sends one purchase request, and run(100) lets the bound billing service
        // record both requests, in tap order, before they are checked.
        plans.findViewById(R.id.img_3_month).performClick();
        plans.findViewById(R.id.img_year).performClick();
        Device.run(100);
        assertEquals(Arrays.asList("hml_subscription_3_month", "hml_subscription_year"), Device.billing.purchaseRequests);
        // Asking the store changes nothing by itself: the session counts as subscribed only after
        // onProductPurchased.
        assertFalse(session.isSubscribed());

        // Completing the year plan by hand, with a null second argument, marks the session as
        // subscribed.
        plans.onProductPurchased("hml_subscription_year", null);
        assertTrue(session.isSubscribed());
        // With the session subscribed, every one of the three meditation rows keeps its lock icon
        // INVISIBLE.
        Device.launch(MainActivity.class);
        SoundListActivity sounds = Device.launch(SoundListActivity.class,
                new Intent(app, SoundListActivity.class).putExtra("type", "meditation").putExtra("title", "Meditation"));
        Device.until(() -> sounds.recyclerView.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, sounds.recyclerView.getChildAt(i).findViewById(R.id.img_lock).getVisibility());
        }
    }

    @Test
    public void purchaseScreensShowTheirItemAndRecordOnlyACompletedPurchase() throws Exception {
        // Starting from an empty subscribed list means the later lists show exactly what this test
        // added.
        session.setSubscribedList(Collections.<String>emptyList());
        SubscriptionAffirmationActivity affirmation = Device.launch(SubscriptionAffirmationActivity.class,
                new Intent(app, SubscriptionAffirmationActivity.class).putExtra("title", "Back pain")
                        .putExtra("purchase_title", "Back pain relief").putExtra("purchase_description", "Own it")
                        .putExtra("affirmation_purchase_id", "hml_affirmation_12"));
        assertEquals("Back pain", affirmation.tvTitle.getText().toString());
        assertEquals("Back pain relief", affirmation.tvPurchaseTitle.getText().toString());
        assertEquals("Own it", affirmation.tvPurchaseDescription.getText().toString());
        // Tapping buy only records a request with the store; the subscribed list stays empty until
        // onProductPurchased is called.
        affirmation.tvBuy.performClick();
        Device.run(100);
        assertEquals(Collections.singletonList("hml_affirmation_12"), Device.billing.purchaseRequests);
        assertEquals(Collections.emptyList(), session.getSubscribedList());
        affirmation.onProductPurchased("hml_affirmation_12", null);
        assertEquals(Collections.singletonList("hml_affirmation_12"), session.getSubscribedList());

        // With is_package true, the meditation screen also shows a package with its own header,
        // description, buy button and product id.
        SubscriptionMeditationActivity meditation = Device.launch(SubscriptionMeditationActivity.class,
                new Intent(app, SubscriptionMeditationActivity.class).putExtra("title", "Inner peace")
                        .putExtra("meditation_purchase_id", "hml_meditation_32").putExtra("is_package", true)
                        .putExtra("package_purchase_id", "hml_package_calm").putExtra("package_header", "Calm package")
                        .putExtra("package_title", "Calm package 9.99").putExtra("package_description", "All calm"));
        assertEquals("Calm package", meditation.tvPackageHeader.getText().toString());
        assertEquals("All calm", meditation.tvPackageDescription.getText().toString());
        meditation.tvBuy.performClick();
        meditation.tvBuyPackage.performClick();
        Device.run(100);
        // purchaseRequests keeps growing through the test: the earlier affirmation request comes
        // first, then the meditation and package requests in tap order.
        assertEquals(Arrays.asList("hml_affirmation_12", "hml_meditation_32", "hml_package_calm"), Device.billing.purchaseRequests);
        meditation.onProductPurchased("hml_package_calm", null);
        // Completing the package adds its id after the earlier affirmation; the meditation id was
        // requested but never completed, so it is absent.
        assertEquals(Arrays.asList("hml_affirmation_12", "hml_package_calm"), session.getSubscribedList());
    }
}
