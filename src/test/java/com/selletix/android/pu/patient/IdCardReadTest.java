package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/**
 * P4: the "patient id" button starts a read of the paired Bluetooth ID-card reader (a serial port
 * device, played here by Robolectric's Bluetooth) and opens the patient form; the card's line
 * (id, name, sex, birthday, address) fills the MRN, name, birth date, age and address.
 */
@RunWith(RobolectricTestRunner.class)
// The saving test runs first: it reads PUPatientInfo.db where its own run keeps it, and the app's
// PatientManager, one for the whole JVM, keeps the file of the class's first run.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IdCardReadTest {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void cardFillsThePatientForm() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        PatientActivity form = formWithCard(home, "110101199003071234\tLi Lei\t\t19900307\t1 Main Road\n");
        assertEquals("Li Lei", ((EditText) form.findViewById(R.id.edittext_ln)).getText().toString());
        assertEquals("1 Main Road", ((EditText) form.findViewById(R.id.edittext_address)).getText().toString());
        int age = BirthUtil.Age(new SimpleDateFormat("yyyyMMdd").parse("19900307")).year;
        assertEquals(String.valueOf(age), ((EditText) form.findViewById(R.id.edittext_age)).getText().toString());
        // Saved, the patient keeps the age the card's birthday gives.
        String id = ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString();
        runner.tap(R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 5000);
        assertArrayEquals(new String[] {"110101199003071234", "19900307", String.valueOf(age)},
                Steps.row("PUPatientInfo.db", "SELECT mrn, birth, age FROM patient WHERE uuid = ?", id));
    }

    /**
     * P4 for a child: the card's birthday gives the age in years and months; the months the user
     * then types move the birth date.
     */
    @Test
    public void monthsTypedAfterTheCardAreKept() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -5);
        birthday.add(Calendar.MONTH, -3);
        birthday.set(Calendar.DAY_OF_MONTH, 1);
        String card = new SimpleDateFormat("yyyyMMdd").format(birthday.getTime());
        PatientActivity form = formWithCard(home, "110101" + card + "5678\tLi Xiao\t\t" + card + "\t1 Main Road\n");
        EditText months = form.findViewById(R.id.edittext_age_m);
        assertEquals("5", ((EditText) form.findViewById(R.id.edittext_age)).getText().toString());
        assertEquals("3", months.getText().toString());

        months.requestFocus();
        months.setText("6");
        runner.run(50);
        Calendar moved = Calendar.getInstance();
        moved.add(Calendar.YEAR, -5);
        moved.add(Calendar.MONTH, -6);
        moved.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(moved.getTime()), text(form, R.id.year_edit)
                + "-" + text(form, R.id.month_edit) + "-" + text(form, R.id.day_edit));
    }

    /** The paired reader, the "patient id" button, and the card's line read into the form. */
    private PatientActivity formWithCard(HomeActivity home, String line) throws Exception {
        shadowOf(runner.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setUuids(new ParcelUuid[] {new ParcelUuid(SERIAL_PORT)});
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));

        Steps.touchHome(runner, home, R.id.patientid_button);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        // The card laid on the reader.
        shadowOf(reader.createRfcommSocketToServiceRecord(SERIAL_PORT)).getInputStreamFeeder()
                .write(line.getBytes(StandardCharsets.UTF_8));
        EditText mrn = form.findViewById(R.id.edittext_mrn);
        String idNo = line.substring(0, line.indexOf('\t'));
        runner.runUntil("card read", 15000, () -> idNo.contentEquals(mrn.getText()));
        return form;
    }

    private static String text(PatientActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
