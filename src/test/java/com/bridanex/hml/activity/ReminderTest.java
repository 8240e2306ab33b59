/*
 * Drives the first-run reminder flow in Robolectric, starting from the splash screen with a
 * freshly logged-in user. Each test reads its outcomes from three places: the SessionManager
 * returned by Device.logIn, PrefManagerWelcome flags built on the same Application, and
 * Robolectric shadows of the alarm, notification and dialog services. Picking a time stores it,
 * clears the meditation flag, moves on to the video-alert screen and schedules a repeating alarm.
 * Skipping stores a default time and schedules nothing. The video test covers a valid token, a
 * token the server rejects, and declining.
 */
package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bridanex.hml.Device;
import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.utility.AlarmReceiver;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily meditation reminder and video alerts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    Application app;
    SessionManager session;
    PrefManagerWelcome flags;

    @Before
    public void setUp() throws Exception {
        // The Application has to exist before logging in and before the flags object is built on
        // it, so these three steps keep this order.
        app = Device.setUp();
        session = Device.logIn("asha@example.com", "peaceful123");
        flags = new PrefManagerWelcome(app);
    }

    /**
     * With a freshly logged-in user and untouched flags, splash routes to the meditation reminder
     * screen, as the routing test in StartTest also checks.
     */
    private ChooseMeditationNotificationActivity meditationFromSplash() throws Exception {
        Device.launch(SplashActivity.class);
        return (ChooseMeditationNotificationActivity) Device.awaitNext();
    }

    @Test
    public void pickingAMorningTimeSchedulesADailyReminderThatOpensTheApp() throws Exception {
        ChooseMeditationNotificationActivity screen = meditationFromSplash();
        // The morning panel shows by default. Tapping the unselected evening tab swaps the two
        // visibilities, and tapping morning again restores them, so the time tapped next belongs
        // to the morning panel.
        assertEquals(View.VISIBLE, screen.llMorning.getVisibility());
        assertEquals(View.INVISIBLE, screen.llEvening.getVisibility());
        screen.tvEveningUnSelected.performClick();
        assertEquals(View.INVISIBLE, screen.llMorning.getVisibility());
        assertEquals(View.VISIBLE, screen.llEvening.getVisibility());
        screen.tvMorningUnSelected.performClick();

        screen.tvMorning2.performClick();
        // The picker opens at 8:00. It is moved to 7:30 before the positive button is pressed, so
        // the stored hour and minute prove that the dialog's value was saved rather than its
        // default.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, ((ShadowTimePickerDialog) shadowOf(picker)).getHourOfDay());
        assertEquals(0, ((ShadowTimePickerDialog) shadowOf(picker)).getMinute());
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(session.getNOTIFICATION_ENABLE());
        assertEquals(7, session.getNOTIFICATION_HOUR());
        assertEquals(30, session.getNOTIFICATION_MIN());
        assertFalse(flags.isMeditationNotification());
        assertTrue(Device.next() instanceof ChooseVideoNotificationActivity);

        // The next scheduled alarm must repeat every INTERVAL_DAY and fire at 7:30 local time,
        // strictly after now. If 7:30 has already passed today, the trigger therefore falls on a
        // later day.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's PendingIntent targets AlarmReceiver. Broadcasting that saved intent replays
        // the alarm firing, and the first posted notification's content intent must then open
        // SplashActivity.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        Device.broadcast(fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        reminder.contentIntent.send();
        assertTrue(Device.next() instanceof SplashActivity);
    }

    @Test
    public void skipStoresTheReminderOffAtTen() throws Exception {
        ChooseMeditationNotificationActivity screen = meditationFromSplash();
        // Skipping still writes the session: the reminder is disabled with a stored time of 10:00,
        // the meditation flag is cleared, the video screen follows, and no alarm is scheduled.
        screen.tvSkip.performClick();
        assertFalse(session.getNOTIFICATION_ENABLE());
        assertEquals(10, session.getNOTIFICATION_HOUR());
        assertEquals(0, session.getNOTIFICATION_MIN());
        assertFalse(flags.isMeditationNotification());
        assertTrue(Device.next() instanceof ChooseVideoNotificationActivity);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void videoAlertsSubscribeWithTheTokenOrGoHomeWithout() throws Exception {
        // Clearing the meditation flag first makes splash route straight to the video-alert
        // screen.
        flags.setMeditationNotification(false);
        Device.launch(SplashActivity.class);
        ChooseVideoNotificationActivity screen = (ChooseVideoNotificationActivity) Device.awaitNext();
        // With the valid token from logIn, Yes leads to MainActivity, clears the video flag and
        // finishes the screen.
        screen.tvYes.performClick();
        assertTrue(Device.awaitNext() instanceof MainActivity);
        assertFalse(flags.isVideoNotification());
        assertTrue(screen.isFinishing());

        // The screen is relaunched and the token is replaced with one the server does not know.
        // Yes must then show the session-expired toast and leave the screen open, and Device.until
        // waits for that toast.
        screen = Device.launch(ChooseVideoNotificationActivity.class);
        session.setAUTH_TOKEN("no-longer-known");
        screen.tvYes.performClick();
        Device.until(() -> "Your session has expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // No goes to MainActivity even though the stored token is no longer valid.
        screen.tvNo.performClick();
        assertTrue(Device.next() instanceof MainActivity);
    }
}
