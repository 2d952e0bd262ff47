/*
 * Plain holder for a mode name, preset probe name, licence ID and a map of LicenceFunction by
 * integer key, all starting empty or zero.
 */
package com.selletix.android.pu.Utils.Licence;

import java.util.HashMap;
import java.util.Map;

public class ProbeLicenceDescription {
    public String m_ModeName;

    public String m_PresetProbeName;

    public int m_ProbeLicenseID;

    public Map<Integer, LicenceFunction> m_StandardFunctions;

    public ProbeLicenceDescription() {

        m_ModeName = "";
        m_PresetProbeName = "";

        m_ProbeLicenseID = 0;

        m_StandardFunctions = new HashMap<>();
    }

}
