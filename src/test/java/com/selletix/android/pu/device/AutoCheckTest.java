package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.AutoCheck.AutoCheckActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A probe whose licence holds the China UI function: on its first connection the app runs the
 * system self-check, lists every item, marks the check done and goes on to the probe screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckTest {
    private static final int CHINA_UI = 72;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void selfCheckRunsOnce() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setFunction(CHINA_UI);
        runner.launchAndAgree();
        AutoCheckActivity check = runner.runUntilScreen(AutoCheckActivity.class, 30000);
        ListView list = check.findViewById(R.id.auto_check_list_view);
        String[] items = check.getResources().getStringArray(R.array.items_to_check);
        assertEquals(items.length, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, check.findViewById(R.id.button_pass).getVisibility());
        assertFalse(SPUtil.getBoolean("PUAutocheck", true));
        runner.tap(R.id.button_pass);
        runner.runUntilScreen(ProbeActivity.class, 10000);
    }
}
