/*
 * Finds the exam mode name tied to a beamformer parameter file. It reads the "parameters" plist
 * stored in a folder beside the file and takes the probe id and the first exam mode caption from
 * it. The name is then resolved through ExamModePresetDataHandler. A read failure returns an empty
 * string.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Probe.ExamMode;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BeamformerParametersUtils {


	/**
	 * 取得BF参数文件的预置名称
	 */
	public static String getPresetName(String bfFile)  {


		String bfParamsName = "";
        // The extension is replaced by a folder path, e.g. "a/scan.bf" reads
        // "a/scan/0/parameters". A name with no '.' makes lastIndexOf return -1, and substring
        // then throws.
        String bfDir = bfFile.substring(0, bfFile.lastIndexOf(".")) + "/0/";
        String err = bfDir + "parameters";

        NSDictionary dict = null;
        try (FileInputStream is = new FileInputStream(new File(err))) {
            dict = ControlStub.ControlStubInterface().getBeamFormerParameters().loadParameters(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (dict != null) {
            int probeId = getParameter(dict, "ProbeId").getIntValue();
        	String examModeCaption = getParameter(dict, "ExamModeCaption").getStringValue();
            if(examModeCaption != null){
                // Only the text before the first comma is used, e.g. "Abdomen,General" looks up
                // "Abdomen".
                String[] str_array = examModeCaption.split(",");
                String examCaption = str_array[0];
                ExamMode exammode = new ExamMode();
                // The new ExamMode is passed to the lookup, and its examModeName is what gets
                // returned.
                ExamModePresetDataHandler.getInstance().probeExamMode(probeId, examCaption, exammode);
                bfParamsName = exammode.examModeName();
        	}
        }
        return bfParamsName;
    }

	/**
	 * A missing key gives an empty BFParameter instead of null, so callers can chain getters. A
	 * value that is present must be an NSDictionary, or the cast throws.
	 */
	public static BFParameter getParameter(NSDictionary dict, String name) {
		if (dict.containsKey(name)) {
			return new BFParameter((NSDictionary) dict.objectForKey(name));
		}

		return new BFParameter();
	}
}
