/*
 * Groups needle setting values for one probe under string index keys. setNeedleSettingValue
 * creates the list for an index on first use and appends a value stamped with the current probe
 * id, so setProbeId must come first. getNeedleSettingValues looks an int up as its decimal string,
 * and the clear and index methods replace lists or the whole map.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NeedleInfo {

     private String m_ProbeId = "";
     private String m_ProbeName = "";

     // Setting values keyed by setting index
     private HashMap<String,List<NeedleSettingValueDef> > m_ProbeSetting = null;

    public NeedleInfo()
    {
        m_ProbeSetting = new HashMap<String,List<NeedleSettingValueDef>>();
    }

    public String getProbeId() {
        return m_ProbeId;
    }

    public void setProbeId(String m_ProbeId) {
        this.m_ProbeId = m_ProbeId;
    }

    public String getProbeName() {
        return m_ProbeName;
    }

    public void setProbeName(String m_ProbeName) {
        this.m_ProbeName = m_ProbeName;
    }


    public List<NeedleSettingValueDef> getNeedleSettingValues(int index)
    {
      // Index 3 looks up "3", so a key stored as "03" is not found; unknown keys give null.
      return  m_ProbeSetting.get("" + index);
    }
    public void setNeedleSettingIndex(String index)
    {
        if(m_ProbeSetting != null)
        {
            // Replaces any list already under this index, discarding its values.
            m_ProbeSetting.put(index,new ArrayList<NeedleSettingValueDef>());
        }
    }
    public void setNeedleSettingValue(String index,String type,String target,String value)
    {
        if(m_ProbeSetting != null)
        {
            if(!m_ProbeSetting.containsKey(index))
                m_ProbeSetting.put(index, new ArrayList<NeedleSettingValueDef>());
            NeedleSettingValueDef settingValueDef = new NeedleSettingValueDef();
            settingValueDef.setIndex(index);
            // Copied now, so a later setProbeId does not change values already stored.
            settingValueDef.setProbeKey(getProbeId());
            settingValueDef.setTarget(target);
            settingValueDef.setType(type);
            settingValueDef.setValue(value);

            m_ProbeSetting.get(index).add(settingValueDef);
        }
    }
    public void clearNeedleSettingValues()
    {
       // Swaps in a new map; lists handed out earlier still hold their old values.
       m_ProbeSetting = new HashMap<String,List<NeedleSettingValueDef>>();
    }
}
