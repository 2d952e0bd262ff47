package com.selletix.android.pu.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.ViewModel.Home.DeviceAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * H34: the usage reminder. With the reminder's times (the debug screen's settings) set to check
 * after one second, every second, and warn past two seconds of scanning, the reminder comes up
 * while scanning; its freeze button freezes the probe, and left alone it freezes by itself when
 * its count-down ends.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeReminderTest extends HomeLiveBase {

    @Test
    public void reminderFreezesOnItsButton() throws Exception {
        shortReminder();
        start();
        DialogFragment reminder = waitForReminder();
        runner.touch(reminder.getDialog().findViewById(R.id.bt_alarm_freeze));
        runUntilTable("Freeze", 1);
        runner.runUntil("frozen screen", 3000, () -> home.findViewById(R.id.freeze_button).isSelected());
    }

    @Test
    public void reminderFreezesWhenLeftAlone() throws Exception {
        shortReminder();
        start();
        waitForReminder();
        runner.runUntil("frozen after the count-down", 15000, () -> table("Freeze") == 1);
    }

    @Test
    public void reminderEndsWhileTheAppIsInTheBackground() throws Exception {
        shortReminder();
        start();
        waitForReminder();
        // The phone's part when the user goes to the home screen: pause, save the state, stop.
        for (Object each : (List<?>) field(runner, "controllers")) {
            if (((ActivityController<?>) each).get() == home) {
                ((ActivityController<?>) each).pause().saveInstanceState(new Bundle()).stop();
            }
        }
        runner.runUntil("reminder gone after the count-down", 15000,
                () -> home.getSupportFragmentManager().findFragmentByTag("alarmDialog") == null);
    }

    private static void shortReminder() {
        SPUtil.saveInt(DeviceAlarmManager.kTime1Key, 1);
        SPUtil.saveInt(DeviceAlarmManager.kTime2Key, 1);
        SPUtil.saveInt(DeviceAlarmManager.kTime3Key, 2);
    }

    private DialogFragment waitForReminder() throws Exception {
        runner.runUntil("usage reminder", 15000, () -> home.getSupportFragmentManager().findFragmentByTag("alarmDialog") != null
                && ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("alarmDialog")).getDialog() != null);
        DialogFragment reminder = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("alarmDialog");
        View freeze = reminder.getDialog().findViewById(R.id.bt_alarm_freeze);
        runner.runUntil("reminder shown", 3000, freeze::isShown);
        return reminder;
    }
}
