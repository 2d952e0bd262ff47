/*
 * Drives the doctor accounts screen from the settings and checks the stored result in the app's
 * SQLite database as well as on screen. An account is added, first with a mismatched confirmation
 * and then with a matching one, and its stored MD5 hash and authority are read back through row()
 * and md5(). After its password is reset, account control is switched on and the login dialog
 * accepts only the reset password. The test then checks the doctor's name on the imaging screen,
 * logs out, and ends with the emergency login. rowView() and holds() find a list row by exact
 * text.
 */
package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Doctor.DoctorAccountsActivity;
import com.selletix.android.pu.View.Doctor.DoctorActivity;
import com.selletix.android.pu.View.Doctor.DoctorAddActivity;
import com.selletix.android.pu.View.Doctor.DoctorEditActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * T27: doctor accounts from the settings (the administrator logged in on his own while account
 * control is off): an account added, its password reset, account control turned on with a login
 * as the new doctor, whose name the imaging screen then shows; a logout there, and the emergency
 * login the imaging screen offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DoctorAccountsTest {
    /**
     * Created in the test and closed in tearDown.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void accountAddedResetLoggedInAndEmergencyLogin() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_setting);
        SettingActivity settings = runner.runUntilScreen(SettingActivity.class, 5000);
        runner.touch(settings.findViewById(R.id.si_doctors));
        DoctorAccountsActivity accounts = runner.runUntilScreen(DoctorAccountsActivity.class, 5000);
        runner.run(200);
        // Preset accounts admin, emergency and service must appear in this order; (?s) lets .*
        // cross line breaks, and the screen text is the failure message.
        assertTrue(runner.screen(), runner.screen().matches("(?s).*admin.*emergency.*service.*"));

        runner.touch(accounts.findViewById(R.id.nav_add_button));
        DoctorAddActivity add = runner.runUntilScreen(DoctorAddActivity.class, 5000);
        ((EditText) add.findViewById(R.id.et_user_name)).setText("drlee");
        ((EditText) add.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) add.findViewById(R.id.et_password_confirm)).setText("abc124");
        runner.touch(add.findViewById(R.id.nav_confirm_button));
        // A mismatch shows an inline tip and the add screen stays.
        assertEquals("The passwords do not match.", ((TextView) add.findViewById(R.id.textview_input_tip)).getText().toString());
        ((EditText) add.findViewById(R.id.et_password_confirm)).setText("abc123");
        runner.touch(add.findViewById(R.id.nav_confirm_button));
        // Waits until the accounts screen is current again and its text includes the new login
        // name.
        runner.runUntil("account listed", 5000, () -> runner.current() == accounts && runner.screen().contains("drlee"));
        // row() gives "hash|authority", so a new account stores the lowercase MD5 hex of abc123
        // with authority 0.
        assertEquals(md5("abc123") + "|0", row("drlee"));

        RecyclerView list = accounts.findViewById(R.id.recycleview_da);
        // The row is found by its text because the position of the new account in the list is not
        // assumed.
        runner.touch(rowView(list, "drlee"));
        runner.runUntilScreen(DoctorEditActivity.class, 5000);
        runner.run(200);
        // Reset asks for confirmation in an alert, confirmed by the next line.
        runner.tap(R.id.reset_password_button);
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The password has been reset.", ShadowToast.getTextOfLatestToast());
        // After the reset the stored hash is that of USER123456 and the authority is still 0.
        assertEquals(md5("USER123456") + "|0", row("drlee"));
        runner.touch(runner.current().findViewById(R.id.nav_back_button));
        runner.runUntilScreen(DoctorAccountsActivity.class, 5000);

        ((Switch) accounts.findViewById(R.id.account_control_switch)).setChecked(true);
        // Confirming the switch opens a login dialog prefilled with admin.
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        Dialog login = Steps.showingDialog();
        assertEquals("admin", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("drlee");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        // The password from before the reset is refused, and the dialog stays open for the next
        // try.
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("USER123456");
        login.findViewById(R.id.bt_login).performClick();
        runner.run(200);
        // The reset password logs drlee in, and the dialog closes.
        assertTrue(!login.isShowing());

        runner.touch(accounts.findViewById(R.id.nav_back_button));
        runner.touch(runner.runUntilScreen(SettingActivity.class, 5000).findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);
        // The name button belongs to the home activity found earlier, which is current again after
        // two steps back.
        Button name = home.findViewById(R.id.bt_doctor_name);
        runner.runUntil("doctor's name on the imaging screen", 5000, () -> "drlee".contentEquals(name.getText()));

        // The side menu closed before is still sliding (this harness draws no frames), so it would
        // take a finger's touch; the button is clicked as the touch would.
        name.performClick();
        // Tapping the name opens the doctor screen, where logging out returns to home.
        runner.runUntilScreen(DoctorActivity.class, 5000);
        runner.tap(R.id.logout_button);
        runner.runUntilScreen(HomeActivity.class, 5000);
        // The first login the imaging screen asks for tells where the administrator's password is.
        runner.runUntil("password tip", 5000, () -> Steps.showingAlert() != null);
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        // The bt_emergency check tells the login dialog apart from the alert closed just before.
        runner.runUntil("login dialog", 5000, () -> Steps.showingDialog() != null && Steps.showingDialog().findViewById(R.id.bt_emergency) != null);
        Steps.showingDialog().findViewById(R.id.bt_emergency).performClick();
        // The emergency login puts "Emergency" on the same name button.
        runner.runUntil("emergency login shown", 5000, () -> "Emergency".contentEquals(name.getText()));
    }

    /**
     * Looks only at rows the RecyclerView has laid out as children, returns the first whose
     * subtree has a TextView with exactly this text, and fails the test if there is none.
     */
    private static android.view.View rowView(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search; the text must be equal, so "drlee" does not match "drlee2".
     */
    private static boolean holds(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stored password and authority of the account with this login name. */
    private static String row(String loginName) {
        // Opens the app's database file read-only, apart from the app's own connection, and closes
        // it in finally even if the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StorageManager.getDatabasesPath() + "/PUDoctorInfo.db", null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT password, authority FROM doctor WHERE login_name = ?", new String[] {loginName})) {
            // Gives null when no account has this login name; the cursor is closed first by
            // try-with-resources.
            return cursor.moveToFirst() ? cursor.getString(0) + "|" + cursor.getInt(1) : null;
        } finally {
            db.close();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as positive, and %032x pads with zeros, so a digest starting
        // with a zero byte still gives 32 lowercase hex digits instead of 30.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
