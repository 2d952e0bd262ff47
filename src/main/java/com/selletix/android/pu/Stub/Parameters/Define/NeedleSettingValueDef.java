/*
 * Holds one needle setting as five strings: the owning probe key, the index it is filed under, and
 * its type, target and value. Each starts empty and is stored as given, with no parsing or checks.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

public class NeedleSettingValueDef {


    /**
     * Set from NeedleInfo's probe id when NeedleInfo.setNeedleSettingValue creates this value.
     */
    private String m_ProbeKey = "";
    private String m_Index = "";
    private String m_Type = "";
    private String m_Target = "";
    private String m_Value = "";

    public String getProbeKey() {
        return m_ProbeKey;
    }

    public void setProbeKey(String m_ProbeKey) {
        this.m_ProbeKey = m_ProbeKey;
    }

    public String getIndex() {
        return m_Index;
    }

    public void setIndex(String m_Index) {
        this.m_Index = m_Index;
    }

    public String getType() {
        return m_Type;
    }

    public void setType(String m_Type) {
        this.m_Type = m_Type;
    }

    public String getTarget() {
        return m_Target;
    }

    public void setTarget(String m_Target) {
        this.m_Target = m_Target;
    }

    public String getValue() {
        return m_Value;
    }

    public void setValue(String m_Value) {
        this.m_Value = m_Value;
    }
}
