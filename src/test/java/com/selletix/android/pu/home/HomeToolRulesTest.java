/*
 * Starts the imaging screen with licence function 64, then checks two rules of the super-needle
 * angle slots. A detected angle goes to the nearest slot in the device's slot list. Choosing each
 * slot makes the beam-former's NeedleAngleIndex name that slot's own angle, while the device still
 * reports the slot number.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the tools rest on: the super-needle angle slots of the L38 (shown as P1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolRulesTest {
    /**
     * A fresh runner for each test, closed after it in tearDown.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void detectedAngleGoesToTheNearestSlotAndEachSlotSteersItsOwnAngle() throws Exception {
        // Only what the start leaves in the singletons read below matters here; the returned
        // screen is not used.
        HomeToolRun.start(runner, "Carotid", 64);
        DeviceManager device = DeviceManager.getInstance();
        int[] slots = device.getSetNeedleAngleIndexList();
        // Nearest slot; of two equally near, the first.
        SuperNeedleAutoAngle auto = SuperNeedleAutoAngle.getInstance();
        assertEquals(0, auto.findClosestAngleIndex(slots, -40));
        assertEquals(1, auto.findClosestAngleIndex(slots, -12));
        assertEquals(1, auto.findClosestAngleIndex(slots, 0));
        assertEquals(2, auto.findClosestAngleIndex(slots, 20));
        assertEquals(3, auto.findClosestAngleIndex(slots, 90));
        for (int slot = 0; slot < slots.length; slot++) {
            device.setSetNeedleAngleIndex(slot);
            // The beam-former's value is an index into NeedleAnglesValues, not the slot number, so
            // the check below compares angles rather than indices.
            int module = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleAngleIndex").getIntValue();
            assertEquals(slots[slot], ParameterDefine.NeedleAnglesValues[module]);
            // Reading the slot back must give the number that was set, not the beam-former's
            // index.
            assertEquals(slot, device.getSetNeedleAngleIndex());
        }
    }
}
