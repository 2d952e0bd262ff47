/*
 * Holds the selection details of one probe in a property-list dictionary under fixed key names, so
 * the whole record can be handed out or replaced as a single NSDictionary. Each setter writes one
 * entry. When an entry is absent, getters return "" for text, -1 for numbers and null for exam
 * modes. A separate display name is kept in a plain field outside the dictionary.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Stub.ControlStub;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class ProbeSelectionInfo {
	
	private static final String ProbeUUIDStr = "ProbeUUID";
	private static final String ProbeExtenLinkStr = "ProbeExtendLink";
	private static final String ProbeTypeStr = "ProbeType";
	private static final String ProbeIdStr = "ProbeId";
	private static final String ProbeShowNameStr = "ProbeShowName";
	private static final String ProbeNameStr = "ProbeName";
	private static final String ProbeExamModesStr = "ProbeExamModes";
    /**
     * Kept outside the dictionary, so toDictionary and loadData neither carry it nor reset it.
     */
    private String m_RealShowName = "";
	
	private NSDictionary m_ProbeSelectionInfo = null;
	
	public ProbeSelectionInfo() {
		m_ProbeSelectionInfo = new NSDictionary();
	}
	
	public void setProbeUUID(String szUUID) {
		m_ProbeSelectionInfo.put(ProbeUUIDStr, szUUID);
	}
	
	public String probeUUID() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeUUIDStr) )
			return "";
		return m_ProbeSelectionInfo.objectForKey(ProbeUUIDStr).toString();
	}
	
	
	public void setProbeExtenLink(String szLink) {
		// A null or empty link is ignored, and any earlier link stays in place.
		if (szLink == null || szLink.isEmpty())
			return;
		m_ProbeSelectionInfo.put(ProbeExtenLinkStr, szLink);
	}
	
	public String probeExtendLink() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeExtenLinkStr) )
			return "";
		return m_ProbeSelectionInfo.objectForKey(ProbeExtenLinkStr).toString();
	}
	
	public void setProbeType(int nType) {
		// The dictionary stores the int as an NSNumber, which probeType casts back to read it.
		m_ProbeSelectionInfo.put(ProbeTypeStr, nType);
	}
	
	public int probeType() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeTypeStr) )
			return -1;
		NSNumber num = (NSNumber) m_ProbeSelectionInfo.objectForKey(ProbeTypeStr);
		if (null == num)
			return -1;
		return num.intValue();
	}
	
	public void setProbeId(int nProbeId) {
		m_ProbeSelectionInfo.put(ProbeIdStr, nProbeId);
	}
	
	public int probeId() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeIdStr) )
			return -1;
		NSNumber num = (NSNumber) m_ProbeSelectionInfo.objectForKey(ProbeIdStr);
		if (null == num)
			return -1;
		return num.intValue();
	}
	
	public void setProbeShowName(String szPrbShowName) {
		m_ProbeSelectionInfo.put(ProbeShowNameStr, szPrbShowName);
	}
	
	public String probeShowName() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeShowNameStr) )
			return "";
		return m_ProbeSelectionInfo.objectForKey(ProbeShowNameStr).toString();
	}
	
	public void setProbeName(String szPrbName) {
		m_ProbeSelectionInfo.put(ProbeNameStr, szPrbName);
	}
	
	public String probeName() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeNameStr) )
			return "";
		return m_ProbeSelectionInfo.objectForKey(ProbeNameStr).toString();
	}

    public String probeRealShowName(){
        return m_RealShowName;
    }

    /**
     * Logs the name through the debug channel before storing it, and returns the stored value.
     */
    public String setProbeRealShowName(String szPrbShowName){
        ControlStub.ControlStubInterface().sendToDebug("psi.probeShowName() setProbeRealShowName = " + szPrbShowName);
        m_RealShowName = szPrbShowName;
        return m_RealShowName;
    }
	
	public void setProbeExamModes(String[] szExamModes) {
		if (szExamModes == null) {
			m_ProbeSelectionInfo.put(ProbeExamModesStr, null);
			return;
		}
		
		NSArray sa = new NSArray(szExamModes.length);
		for (int i=0; i<szExamModes.length; ++i) {
			sa.setValue(i, szExamModes[i]);
		}
		
		m_ProbeSelectionInfo.put(ProbeExamModesStr, sa);
	}
	
	/**
	 * Appends to the current modes rather than replacing them, with no duplicate check: existing
	 * A, B plus added C gives A, B, C.
	 */
	public void addProbeExamModes(String[] addExamModes) {
		if (null == addExamModes)
			return;
		
		String[] originalModes = probeExamModes();
		int nAddedModesCnt = 0;
		if (null != originalModes)
			nAddedModesCnt = originalModes.length;
		NSArray sa = new NSArray(addExamModes.length + nAddedModesCnt);
			
		int i = 0;
		for (i=0; i<nAddedModesCnt; ++i) {
			sa.setValue(i, originalModes[i]);
		}
		
		// i runs over the new slots, so i minus the old count indexes addExamModes from zero.
		for (i=nAddedModesCnt; i<(addExamModes.length+nAddedModesCnt); ++i) {
			sa.setValue(i, addExamModes[i-nAddedModesCnt]);
		}
		
		m_ProbeSelectionInfo.put(ProbeExamModesStr, sa);
	}
	
	/**
	 * Builds a fresh String array on each call, so editing the result does not change the stored
	 * modes.
	 */
	public String[] probeExamModes() {
		if ( !m_ProbeSelectionInfo.containsKey(ProbeExamModesStr) )
			return null;
		NSArray sa = (NSArray) m_ProbeSelectionInfo.objectForKey(ProbeExamModesStr);
		if (null == sa)
			return null;
		
		String[] ret = new String[sa.count()];
		for (int i=0; i<ret.length; ++i) {
			ret[i] = sa.objectAtIndex(i).toString();
		}
		
		return ret;
	}
	
	/**
	 * Returns the live dictionary, not a copy, so changes made through it show up in this object.
	 */
	public NSDictionary toDictionary() {
		return m_ProbeSelectionInfo;
	}
	
	public boolean loadData(NSDictionary nsDictProbeSelInfo) {
		if (nsDictProbeSelInfo == null)
			return false;
		// All four of these keys must be present, while the UUID, name and link entries are
		// optional.
		if ( !nsDictProbeSelInfo.containsKey(ProbeShowNameStr) || !nsDictProbeSelInfo.containsKey(ProbeIdStr) || !nsDictProbeSelInfo.containsKey(ProbeTypeStr) || !nsDictProbeSelInfo.containsKey(ProbeExamModesStr))
			return false;
		
		// Adopts the given dictionary as it is, replacing all earlier entries at once.
		m_ProbeSelectionInfo = nsDictProbeSelInfo;
		return true;
	}

}
