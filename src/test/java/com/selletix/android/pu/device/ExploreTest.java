package com.selletix.android.pu.device;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import probe.ProbeStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void explore() throws Exception {
        runner = new AppRunner();
        HomeActivity home = runner.startToHome(2880);
        runner.run(1500);
        DeviceManager dm = DeviceManager.getInstance();
        System.out.println("EXPLORE fpga=" + dm.fpgaVersion().getValue() + " ec=" + dm.ecVersion().getValue() + " id=" + dm.probeId().getValue()
                + " frozen=" + dm.currentProbeIsFreezed().getValue() + " streaming=" + runner.probe.isStreaming()
                + " ct=" + runner.probe.getControlTables().size() + " dyn=" + runner.probe.getDynDataBlocks().size()
                + " hb=" + runner.probe.heartbeatCount() + " lw=" + runner.probe.licenceWrites().size() + " state=" + dm.getProbeWorkStateMessage());
        System.out.println("EXPLORE screen " + runner.screen() + " shot " + runner.screenshot("home"));
        android.view.View v = home.findViewById(R.id.freeze_button); System.out.println("EXPLORE freeze " + v.getWidth() + "x" + v.getHeight() + " vis " + v.isShown());
        runner.tap(R.id.freeze_button);
        runner.run(1000);
        System.out.println("EXPLORE after freeze frozen=" + dm.currentProbeIsFreezed().getValue() + " streaming=" + runner.probe.isStreaming()
                + " Freeze=" + runner.probe.controlTableField(runner.probe.lastControlTable(), "Freeze"));
        runner.probe.pressKey(ProbeStandIn.Key.FREEZE);
        runner.run(1000);
        System.out.println("EXPLORE after key frozen=" + dm.currentProbeIsFreezed().getValue() + " streaming=" + runner.probe.isStreaming());
        runner.probe.stop();
        runner.run(7000);
        System.out.println("EXPLORE after stop connected=" + dm.isProbeConnected() + " screen=" + runner.screen());
        System.out.println("EXPLORE errors " + runner.backgroundErrors());
    }
}
