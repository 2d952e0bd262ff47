package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The first start without a probe: the app-trial record is written (no trial), the connect screen
 * waits without a standalone button, and the probe's arrival moves on to the probe screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void waitsForTheProbe() throws Exception {
        runner = new AppRunner();
        runner.launchAndAgree();
        ConnectActivity connect = runner.runUntilScreen(ConnectActivity.class, 30000);
        assertEquals(View.GONE, connect.findViewById(R.id.button_standalone).getVisibility());
        assertEquals(Constants.getAppAndGitVersion(), SPUtil.getString("kPUKeyCurrentAppVersion", ""));

        // the app-trial record: no trial time, the hour of this start
        JSONObject record = new JSONObject(new String(Files.readAllBytes(Paths.get(Resource.getLicenceInfoFile()))));
        assertEquals("0", record.getString("applicationTime"));
        assertEquals(System.currentTimeMillis() / 3600000, record.getLong("recordTime"), 1);
        assertFalse(Licence.getInstance().isValid());

        runner.run(1000);
        assertTrue(runner.current() instanceof ConnectActivity);
        runner.startProbe().setLease(2880);
        runner.runUntilScreen(ProbeActivity.class, 20000);
        assertTrue(SPUtil.getBoolean("PUSonoEyeBeenConnected", false));
    }
}
