/*
 * Sets a new gain with its seek bar, saves a preset from the side menu, and then reads back the
 * two files the preset manager names. The beam-former file is parsed as a property list and its
 * Gain entry must equal the chosen gain; the control-table file is only checked for being
 * non-empty.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;


import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utility.UserPresetManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * H37: "save preset" in the side menu writes the current settings (here a changed gain) as the
 * user's preset of the probe and exam: the beam-former parameters and the control values.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSavePresetTest extends HomeLiveBase {

    @Test
    public void savePresetWritesTheSettings() throws Exception {
        start();
        runner.touch(home.findViewById(R.id.hot_button_gain));
        SeekBar gain = home.findViewById(R.id.seekbar_gain);
        runner.drag(gain, gain.getWidth() / 2f, gain.getHeight() / 2f, gain.getWidth() * 0.8f, gain.getHeight() / 2f);
        runner.runUntil("gain set", 3000, () -> table("Gain") == gain.getProgress());
        // The chosen gain is read only after the table has matched the bar, so it is the value the
        // probe holds when the preset is saved.
        int chosenGain = gain.getProgress();
        runner.touch(home.findViewById(R.id.hot_button_gain));

        runner.openSideMenu(home);
        runner.touch(home.findViewById(R.id.side_menu_save_preset));

        File parameters = new File(UserPresetManagement.getInstance().getBeamformerFileNamePath());
        File control = new File(UserPresetManagement.getInstance().getControlTableFileNamePath());
        // File.length gives 0 for a file that does not exist yet, so this one wait covers both the
        // file being created and the file being written.
        runner.runUntil("preset files", 5000, () -> parameters.length() > 0 && control.length() > 0);
        NSDictionary saved = (NSDictionary) PropertyListParser.parse(parameters);
        // The Gain entry is itself a dictionary, read through BFParameter to get its integer
        // value.
        assertEquals(chosenGain, new BFParameter((NSDictionary) saved.objectForKey("Gain")).getIntValue());
    }
}
