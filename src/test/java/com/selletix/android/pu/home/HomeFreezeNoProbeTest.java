package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * H1's gate: once the probe is gone, the freeze button does not unfreeze; it says to connect the
 * probe and sends the probe nothing. (A class of its own: the lost connection stays in the
 * process.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFreezeNoProbeTest extends HomeLiveBase {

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
