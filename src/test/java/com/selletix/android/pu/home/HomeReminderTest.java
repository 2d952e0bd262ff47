package com.selletix.android.pu.home;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.ViewModel.Home.DeviceAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
