/*
 * Offers a morning or evening meditation reminder and schedules it at the time the user confirms.
 * onCreate colors the tabs and the eight preset buttons, and taps on the two unselected tab views
 * swap which tab and which row of presets is shown. A preset tap goes through onClick to
 * selectTime, whose time picker calls sendData with the chosen hour and minute. sendData saves the
 * reminder, schedules it with NotificationScheduler and opens ChooseVideoNotificationActivity.
 * Skip leads to the same next screen but saves the reminder as turned off.
 */
package com.bridanex.hml.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.utility.AlarmReceiver;
import com.bridanex.hml.utility.NotificationScheduler;

import timber.log.Timber;

public class ChooseMeditationNotificationActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "ChooseMeditationNotificationActivity";
    TextView tvSkip;
    TextView tvMorningSelected, tvMorningUnSelected, tvEveningSelected, tvEveningUnSelected;
    LinearLayout llMorning, llEvening;
    TextView tvMorning1, tvMorning2, tvMorning3, tvMorning4, tvEvening1, tvEvening2, tvEvening3, tvEvening4;
    SessionManager sessionManager;
    PrefManagerWelcome prefManagerWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_meditation_notification);
        tvSkip = findViewById(R.id.tv_skip_notification);
        sessionManager = new SessionManager(this);
        prefManagerWelcome = new PrefManagerWelcome(this);

        tvMorningSelected = findViewById(R.id.tv_morning_selected);
        tvMorningUnSelected = findViewById(R.id.tv_morning_unselected);
        tvEveningSelected = findViewById(R.id.tv_evening_selected);
        tvEveningUnSelected = findViewById(R.id.tv_evening_unselected);
        llMorning = findViewById(R.id.ll_morning);
        llEvening = findViewById(R.id.ll_evening);

        tvMorning1 = findViewById(R.id.morning_notification_1);
        tvMorning2 = findViewById(R.id.morning_notification_2);
        tvMorning3 = findViewById(R.id.morning_notification_3);
        tvMorning4 = findViewById(R.id.morning_notification_4);
        tvEvening1 = findViewById(R.id.evening_notification_1);
        tvEvening2 = findViewById(R.id.evening_notification_2);
        tvEvening3 = findViewById(R.id.evening_notification_3);
        tvEvening4 = findViewById(R.id.evening_notification_4);

        // Each cast needs the layout to give these views GradientDrawable backgrounds; any other
        // background type throws ClassCastException here. mutate() keeps each color change on that
        // one view.
        GradientDrawable drawable1 = (GradientDrawable) tvMorningSelected.getBackground().mutate();
        drawable1.setColor(getResources().getColor(R.color.c_2_yellow));
        GradientDrawable drawable2 = (GradientDrawable) tvMorningUnSelected.getBackground().mutate();
        // Unselected tabs get a 2-pixel black outline instead of a fill, while the selected tabs
        // are filled yellow.
        drawable2.setStroke(2, getResources().getColor(R.color.black));
        GradientDrawable drawable3 = (GradientDrawable) tvEveningSelected.getBackground().mutate();
        drawable3.setColor(getResources().getColor(R.color.c_2_yellow));
        GradientDrawable drawable4 = (GradientDrawable) tvEveningUnSelected.getBackground().mutate();
        drawable4.setStroke(2, getResources().getColor(R.color.black));

        // Presets are colored by position, and the morning and evening rows use the same four
        // colors in the same order.
        GradientDrawable drawable5 = (GradientDrawable) tvMorning1.getBackground().mutate();
        drawable5.setColor(getResources().getColor(R.color.c_5_green));
        GradientDrawable drawable6 = (GradientDrawable) tvMorning2.getBackground().mutate();
        drawable6.setColor(getResources().getColor(R.color.c_2_yellow));
        GradientDrawable drawable7 = (GradientDrawable) tvMorning3.getBackground().mutate();
        drawable7.setColor(getResources().getColor(R.color.c_1_pink));
        GradientDrawable drawable8 = (GradientDrawable) tvMorning4.getBackground().mutate();
        drawable8.setColor(getResources().getColor(R.color.c_3_skyblue));
        GradientDrawable drawable9 = (GradientDrawable) tvEvening1.getBackground().mutate();
        drawable9.setColor(getResources().getColor(R.color.c_5_green));
        GradientDrawable drawable10 = (GradientDrawable) tvEvening2.getBackground().mutate();
        drawable10.setColor(getResources().getColor(R.color.c_2_yellow));
        GradientDrawable drawable11 = (GradientDrawable) tvEvening3.getBackground().mutate();
        drawable11.setColor(getResources().getColor(R.color.c_1_pink));
        GradientDrawable drawable12 = (GradientDrawable) tvEvening4.getBackground().mutate();
        drawable12.setColor(getResources().getColor(R.color.c_3_skyblue));

        tvMorning1.setOnClickListener(this);
        tvMorning2.setOnClickListener(this);
        tvMorning3.setOnClickListener(this);
        tvMorning4.setOnClickListener(this);
        tvEvening1.setOnClickListener(this);
        tvEvening2.setOnClickListener(this);
        tvEvening3.setOnClickListener(this);
        tvEvening4.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        // Tapping the unselected morning tab shows the selected morning pill and the morning
        // presets. The evening row becomes INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        tvMorningUnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMorningSelected.setVisibility(View.VISIBLE);
                tvMorningUnSelected.setVisibility(View.GONE);
                tvEveningSelected.setVisibility(View.GONE);
                tvEveningUnSelected.setVisibility(View.VISIBLE);
                llMorning.setVisibility(View.VISIBLE);
                llEvening.setVisibility(View.INVISIBLE);
            }
        });
        // Mirror of the morning handler. Only the unselected views have listeners, so tapping the
        // tab that is already shown does nothing.
        tvEveningUnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMorningSelected.setVisibility(View.GONE);
                tvMorningUnSelected.setVisibility(View.VISIBLE);
                tvEveningSelected.setVisibility(View.VISIBLE);
                tvEveningUnSelected.setVisibility(View.GONE);
                llMorning.setVisibility(View.INVISIBLE);
                llEvening.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * hour only sets where the picker starts; the minute always starts at 0, and the user may pick
     * any time. Example: the second morning preset opens at 8:00, and choosing 8:30 calls
     * sendData(8, 30). The false argument shows a 12-hour picker, but the callback still gets the
     * hour as 0–23. Canceling the dialog calls nothing, so the screen stays open.
     */
    private void selectTime(final int hour) {
        int mHour = hour;
        int mMint = 0;
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                sendData(selectedHour, selectedMinute);
            }

        }, mHour, mMint, false);
        mTimePicker.show();
    }

    /**
     * The preference flag and session values are saved before the alarm is set and the next screen
     * opens. finish() removes this screen, so Back does not return to it.
     */
    private void sendData(int hour, int mint) {
        Timber.d("sendData hour : " + hour + ", mint : " + mint);
        prefManagerWelcome.setMeditationNotification(false);
        // Hour and minute are stored as plain decimal strings, with no zero padding: 20 and 5
        // become "20" and "5".
        sessionManager.createMedtationNotification(true, hour + "", mint + "");
        NotificationScheduler.setReminder(ChooseMeditationNotificationActivity.this, AlarmReceiver.class, hour, mint);
        startActivity(new Intent(ChooseMeditationNotificationActivity.this, ChooseVideoNotificationActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skip clears the same preference flag as sendData, but saves the reminder as off with
            // a placeholder time of "10" and "0" and schedules no alarm.
            case R.id.tv_skip_notification:
                prefManagerWelcome.setMeditationNotification(false);
                sessionManager.createMedtationNotification(false, "10", "0");
                startActivity(new Intent(ChooseMeditationNotificationActivity.this, ChooseVideoNotificationActivity.class));
                finish();
                break;
            // Each preset passes its starting hour to selectTime: 6, 8, 9 and 10 in the morning,
            // and 19 to 22 in the evening.
            case R.id.morning_notification_1:
                selectTime(6);
                break;
            case R.id.morning_notification_2:
                selectTime(8);
                break;
            case R.id.morning_notification_3:
                selectTime(9);
                break;
            case R.id.morning_notification_4:
                selectTime(10);
                break;
            case R.id.evening_notification_1:
                selectTime(19);
                break;
            case R.id.evening_notification_2:
                selectTime(20);
                break;
            case R.id.evening_notification_3:
                selectTime(21);
                break;
            case R.id.evening_notification_4:
                selectTime(22);
                break;

        }
    }
}
