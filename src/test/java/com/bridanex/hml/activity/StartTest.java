/*
 * Covers the path from app start to a logged-in user: splash routing, the language chooser, email
 * login checks and server replies, and the forgotten-password sheet. Only the Application from
 * Device.setUp is shared, and tests that need a user log in themselves. Results are read from new
 * SessionManager and PrefManagerWelcome objects built on the Application, and from field errors,
 * toasts and the next started activity. For a logged-in user, splash follows the welcome flags in
 * turn: meditation reminder, then video alerts, then home.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start and route, language choice, email login, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    @Test
    public void newUserGoesFromSplashThroughLoginToTheLanguageChoice() throws Exception {
        Device.launch(SplashActivity.class);
        assertTrue(Device.awaitNext() instanceof LoginActivity);
        assertTrue(Device.next() instanceof ChooseLanguageActivity);
    }

    @Test
    public void choosingHindiStoresItAndLoginThenOffersEmail() {
        // With "from" set to LoginActivity, submitting the choice leads back to a LoginActivity.
        ChooseLanguageActivity choose = Device.launch(ChooseLanguageActivity.class,
                new android.content.Intent(app, ChooseLanguageActivity.class).putExtra("from", "LoginActivity"));
        choose.findViewById(R.id.text_hindi).performClick();
        choose.findViewById(R.id.tv_submit).performClick();
        // Hindi is stored as hi_IN and applied to the screen's resources at once. The
        // language-selected welcome flag reads false afterwards.
        assertEquals("hi_IN", new SessionManager(app).getLANGUAGE());
        assertEquals("hi", choose.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(new PrefManagerWelcome(app).isLanguageSelected());
        Activity login = Device.next();
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.tv_login_email).performClick();
        assertTrue(Device.next() instanceof LoginEmailActivity);
    }

    @Test
    public void emailLoginChecksItsFieldsBeforeSendingAnything() {
        LoginEmailActivity login = Device.launch(LoginEmailActivity.class);
        EditText email = login.findViewById(R.id.et_email);
        EditText password = login.findViewById(R.id.et_password);
        // An empty form puts the invalid_first_name message on the email field. A valid email with
        // a five-character password then gets invalid_password. Half a second later no login is
        // stored, so neither click logged anyone in.
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals(login.getString(R.string.invalid_first_name), String.valueOf(email.getError()));

        email.setText("asha@example.com");
        password.setText("abcde");
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals(login.getString(R.string.invalid_password), String.valueOf(password.getError()));
        Device.run(500);
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void rightLoginStoresTheSessionAndWrongOneToastsTheServer() throws Exception {
        LoginEmailActivity login = Device.launch(LoginEmailActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        login.findViewById(R.id.tv_submit).performClick();
        // A wrong password waits for the server's message to arrive as a toast and leaves the user
        // logged out.
        Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isLoggedIn());

        ((EditText) login.findViewById(R.id.et_password)).setText("peaceful123");
        login.findViewById(R.id.tv_submit).performClick();
        assertTrue(Device.awaitNext() instanceof ChooseMeditationNotificationActivity);
        SessionManager session = new SessionManager(app);
        assertEquals("Asha", session.getFIRST_NAME());
        assertEquals("Rao", session.getLAST_NAME());
        assertEquals("asha@example.com", session.getEMAIL());
        assertTrue(session.getAUTH_TOKEN().length() > 10);
    }

    @Test
    public void forgotPasswordSheetRejectsABadAddressAndClosesOnAKnownOne() throws Exception {
        LoginEmailActivity login = Device.launch(LoginEmailActivity.class);
        login.findViewById(R.id.tv_forgot_password).performClick();
        // The activity keeps the sheet in its dialog field, which is how the test reaches the
        // sheet's views.
        BottomSheetDialog sheet = login.dialog;
        EditText email = sheet.findViewById(R.id.et_email);
        Button submit = sheet.findViewById(R.id.button_submit);
        // "abc" fails the local email check and the sheet stays open.
        email.setText("abc");
        submit.performClick();
        assertEquals(login.getString(R.string.invalid_email), String.valueOf(email.getError()));
        assertTrue(sheet.isShowing());

        // An unknown address reaches the server, whose message is shown as a toast while the sheet
        // stays open. A known address then closes the sheet.
        email.setText("nobody@example.com");
        submit.performClick();
        Device.until(() -> "No account uses this email".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());

        email.setText("ben@example.com");
        submit.performClick();
        Device.until(() -> !sheet.isShowing());
    }

    @Test
    public void splashRoutesALoggedInUserByTheWelcomeFlags() throws Exception {
        // Every splash launch reads the flags again. With both set it opens the reminder screen,
        // clearing meditation gives video alerts, and clearing both gives MainActivity with
        // nothing started after it.
        Device.logIn("asha@example.com", "peaceful123");
        PrefManagerWelcome flags = new PrefManagerWelcome(app);
        Device.launch(SplashActivity.class);
        assertTrue(Device.awaitNext() instanceof ChooseMeditationNotificationActivity);

        flags.setMeditationNotification(false);
        Device.launch(SplashActivity.class);
        assertTrue(Device.awaitNext() instanceof ChooseVideoNotificationActivity);

        flags.setVideoNotification(false);
        Device.launch(SplashActivity.class);
        assertTrue(Device.awaitNext() instanceof MainActivity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
