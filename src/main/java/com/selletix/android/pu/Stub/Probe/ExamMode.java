/*
 * Holds an exam mode's ID, its name and its PresetParameters, to which parameters are added one by
 * one.
 */
package com.selletix.android.pu.Stub.Probe;

public class ExamMode {
    private String m_ExamModeID = "";
    private String m_ExamModeName = "";

    private PresetParameters m_PresetParameters = null;
    public ExamMode() {
        m_PresetParameters = new PresetParameters();
    }
    public String examModeID() {
        return m_ExamModeID;
    }
    public void setExamModeID(String examModeID) {
        m_ExamModeID = examModeID;
    }

    public String examModeName() {
        return m_ExamModeName;
    }
    public void setExamModeName(String examModeName) {
        m_ExamModeName = examModeName;
    }
    public void clearParameters() {
        m_PresetParameters.clear();
    }
    /**
     * Goes through append, so a parameter whose name is already present is ignored.
     */
    public void addPresetParameter(PresetParameter parameter) {
        m_PresetParameters.append(parameter);
    }
    /**
     * Returns the live collection, so changes through it affect this exam mode.
     */
    public PresetParameters parameters() {
        return m_PresetParameters;
    }
}
