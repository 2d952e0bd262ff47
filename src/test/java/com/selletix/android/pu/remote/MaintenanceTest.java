/*
 * Opens the maintenance password dialog from About, types a key into its four boxes, and checks
 * that confirming it shows the wrong-password toast while the dialog stays open.
 */
package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * T26: the maintenance password from About; the native decoder refuses every maintenance key, so
 * the entry ends in the "wrong password" notice with the dialog still open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MaintenanceTest {
    private AppRunner runner;

    /**
     * runner is still null if the AppRunner constructor throws, so the check keeps tearDown from
     * hiding that failure behind a NullPointerException.
     */
    @After
    public void tearDown() {
        if (runner != null) {
            runner.close();
        }
    }

    @Test
    public void maintenanceKeyRefused() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        runner.runUntilScreen(AboutActivity.class, 5000);
        runner.tap(R.id.button_maintenance);
        Dialog password = Steps.showingDialog();
        ((EditText) password.findViewById(R.id.input_first)).setText("0123");
        ((EditText) password.findViewById(R.id.input_second)).setText("4567");
        ((EditText) password.findViewById(R.id.input_third)).setText("89AB");
        ((EditText) password.findViewById(R.id.input_fourth)).setText("CDEF01");
        password.findViewById(R.id.button_confirm).performClick();
        // Lets the click's posted work run so that the toast exists before it is read.
        runner.run(100);
        assertEquals("The maintenance password is wrong.", ShadowToast.getTextOfLatestToast());
        // After the refusal the same dialog is still showing, so the key can be typed again.
        assertTrue(password.isShowing());
    }
}
