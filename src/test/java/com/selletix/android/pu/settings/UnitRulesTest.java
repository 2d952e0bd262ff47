/*
 * Checks unit formatting rules. Each test saves choices through the UnitSettings held by
 * UnitConversion, then reads formatted strings back, so every assertion depends on the saves just
 * before it. The last test also writes SPUtil directly to store a value that saveSetting would
 * refuse.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitSettings;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unit rules behind the units screens (T6): feet and inches with their carry, and out-of-range values. */
@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {

    @Test
    public void feetAndInchesCarryAtTwelve() {
        UnitSettings settings = UnitConversion.getInstance().getUnitSettings();
        settings.saveSetting(UnitType.Distance, 2); // ft
        UnitConversion units = UnitConversion.getInstance();
        // 170 cm is 66.93 in, which is 5 ft with 6.93 in left over; that rounds to 7.
        assertEquals("5 ft 7 in", units.getResultString(UnitType.Distance, "cm", 170));
        // 182 cm is 5 ft 11.65 in, which rounds to 12 inches and carries.
        assertEquals("6 ft 0 in", units.getResultString(UnitType.Distance, "cm", 182));
        // mm input is turned into cm first.
        assertEquals("6 ft 0 in", units.getResultString(UnitType.Distance, "mm", 1820));
    }

    @Test
    public void patientHeightAndWeightFollowTheirOwnSettings() {
        UnitSettings settings = UnitConversion.getInstance().getUnitSettings();
        settings.saveSetting(UnitType.Distance, 0); // cm
        settings.saveSetting(UnitType.PatientInformationHeight, 1); // m
        // Height follows its own setting, not the Distance setting of cm, so 170 cm prints as
        // 1.700 m, with three decimals.
        assertEquals("1.700 m", UnitConversion.getInstance().getPatientInformationResultString(UnitType.PatientInformationHeight, "cm", 170));
        settings.saveSetting(UnitType.EFW, 0); // g
        settings.saveSetting(UnitType.PatientInformationWeight, 1); // g
        // 65.4 kg times 1000 gives 65400 g.
        assertEquals("65400 g", UnitConversion.getInstance().getPatientInformationResultString(UnitType.PatientInformationWeight, "kg", 65.4));
    }

    @Test
    public void outOfRangeValuesAreRefusedOrReadAsTheDefault() {
        UnitSettings settings = UnitConversion.getInstance().getUnitSettings();
        int before = settings.getSetting(UnitType.Distance);
        // 4 is out of range for Distance, so the save returns false and the stored choice is kept.
        assertFalse(settings.saveSetting(UnitType.Distance, 4));
        assertEquals(before, settings.getSetting(UnitType.Distance));
        // Writing through SPUtil skips saveSetting's range check.
        SPUtil.saveInt("UnitEFWWeightStr", 7);
        // A fresh UnitSettings reads the stored 7 as the default 0.
        assertEquals(0, new UnitSettings().getSetting(UnitType.EFW));
        // Reading it did not rewrite the stored 7.
        assertEquals(7, SPUtil.getInt("UnitEFWWeightStr", -1));
    }
}
