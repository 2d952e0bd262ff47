package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A trial record of an earlier install whose trial ended ten hours ago: the trial stays invalid,
 * the connect screen offers standalone use (the record has a trial), and the record keeps its end
 * and takes the hour of this run.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialRecordTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void endedTrialStaysEnded() throws Exception {
        runner = new AppRunner();
        long hours = System.currentTimeMillis() / 3600000;
        String ended = String.valueOf(hours - 10);
        Files.write(Paths.get(Resource.getLicenceInfoFile()),
                ("{\"applicationTime\":\"" + ended + "\",\"recordTime\":\"" + (hours - 20) + "\"}").getBytes());
        runner.launchAndAgree();
        ConnectActivity connect = runner.runUntilScreen(ConnectActivity.class, 30000);
        assertFalse(Licence.getInstance().isValid());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.button_standalone).getVisibility());
        runner.tap(R.id.button_standalone);
        runner.runUntilScreen(HomeActivity.class, 20000);

        JSONObject record = new JSONObject(new String(Files.readAllBytes(Paths.get(Resource.getLicenceInfoFile()))));
        assertEquals(ended, record.getString("applicationTime"));
        assertEquals(hours, record.getLong("recordTime"), 1);
        assertFalse(Licence.getInstance().isValid());
    }
}
