package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Setting.GeneralSettingsActivity;
import com.selletix.android.pu.View.Setting.WiFiChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.TelnetAccessPointServer;

/**
 * The Wi-Fi probe's channel (T3), against the access point's Telnet console stand-in on loopback.
 * A class of its own: a changed channel drops the Wi-Fi probe, which the rest of the process sees.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiChannelTest {
    private AppRunner runner;
    private TelnetAccessPointServer accessPoint;

    @After
    public void tearDown() throws Exception {
        runner.close();
        accessPoint.close();
    }

    /** T3: the channel list comes from the access point over Telnet; the pick is set there and saved on leaving. */
    @Test
    public void wifiChannelIsSetOnTheAccessPoint() throws Exception {
        accessPoint = new TelnetAccessPointServer(0);
        runner = new AppRunner();
        SPUtil.saveInt(WiFiChannel.kPUWiFiChannelTelnetPortKey, accessPoint.getPort());
        shadowOf(runner.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) runner.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingsSteps.startToHome(runner);
        GeneralSettingsTest.openGeneral(runner);
        runner.tapText("Wi-Fi Channel");
        runner.runUntil("channel list", 5000, () -> SettingsSteps.dialogView(runner) != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(9, channels.getCount());
        // The access point works on 149, the fifth row.
        assertEquals(4, channels.getCheckedItemPosition());
        SettingsSteps.tapInDialog(runner, "Channel 7");
        SettingsSteps.tapInDialog(runner, "OK");
        runner.runUntil("channel set", 5000, () -> accessPoint.getChannel() == 44);
        assertEquals(TelnetAccessPointServer.INITIAL_CHANNEL, accessPoint.getSavedChannel());
        // The result shows on the settings screen. The probe, dropped by the switch, may come back at
        // once and take the app to the probe screen over it.
        String success = runner.app.getString(R.string.settings_wifi_channel_set_success_info);
        runner.runUntil("result shown", 5000, () -> shownDialog(success) != null);

        // The user closes the message with the back key, then leaves the screen if still on it.
        shownDialog(success).cancel();
        if (runner.current() instanceof GeneralSettingsActivity) {
            SettingsSteps.back(runner);
        }
        runner.runUntil("channel saved", 5000, () -> accessPoint.getSavedChannel() == 44);
        assertTrue(accessPoint.getCommands().contains("Channel 44"));
    }

    /** The dialog shown with the given message, even one whose screen is no longer on top. */
    private static Dialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && text.contentEquals(message.getText())) {
                return dialog;
            }
        }
        return null;
    }
}
