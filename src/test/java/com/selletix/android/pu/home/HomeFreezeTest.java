package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** H1: freeze and unfreeze from the freeze button; unfreeze only with a connected probe. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreezeTest extends HomeLiveBase {

    @Test
    public void freezeButtonStopsAndRestartsTheProbe() throws Exception {
        start();
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
        runner.runUntil("frozen screen", 3000, () -> home.findViewById(R.id.freeze_button).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.playback).getVisibility());
        assertFalse(home.findViewById(R.id.hot_button_gain).isEnabled());
        assertFalse(runner.probe.isStreaming());

        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 0);
        runner.runUntil("live screen", 3000, () -> !home.findViewById(R.id.freeze_button).isSelected());
        int frames = runner.probe.frameCount();
        runner.runUntil("frames again", 5000, () -> runner.probe.frameCount() > frames + 2);
        assertTrue(home.findViewById(R.id.hot_button_gain).isEnabled());
    }

    @Test
    public void noUnfreezeWithoutProbe() throws Exception {
        start();
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
        // The probe goes off and the phone loses its Wi-Fi network.
        runner.probe.stop();
        ConnectivityManager network = runner.app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onLost(network.getActiveNetwork());
        }
        runner.runUntil("probe gone", 5000, () -> !DeviceManager.getInstance().isProbeConnected());
        int tables = runner.probe.getControlTables().size();
        runner.tap(R.id.freeze_button);
        assertEquals(home.getString(R.string.info_connect_probe), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.freeze_button).isSelected());
        assertEquals(tables, runner.probe.getControlTables().size());
    }
}
