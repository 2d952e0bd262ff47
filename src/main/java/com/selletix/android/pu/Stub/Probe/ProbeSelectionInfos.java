/*
 * Collects probe selection records in a list and converts them to and from one dictionary that
 * maps each record's probe UUID to that record's own dictionary.
 */
package com.selletix.android.pu.Stub.Probe;

import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class ProbeSelectionInfos {
	
	private ArrayList<ProbeSelectionInfo> m_ProbeSelectionInfoList = null;
	
	public ProbeSelectionInfos() {		
		m_ProbeSelectionInfoList = new ArrayList<ProbeSelectionInfo>();
	}
	
	public void add(ProbeSelectionInfo prbSelInfo) {
		if (prbSelInfo == null)
			return;
		
		m_ProbeSelectionInfoList.add(prbSelInfo);
	}
	
	public NSDictionary toDictionary() {
		NSDictionary nsDictProbeSelInfos = new NSDictionary();
		
		for (ProbeSelectionInfo prbSelInfo : m_ProbeSelectionInfoList) {
			// Records that share a UUID collide here, so the later one replaces the earlier.
			nsDictProbeSelInfos.put(prbSelInfo.probeUUID(), prbSelInfo.toDictionary());
		}
		
		return nsDictProbeSelInfos;
	}
	
	public boolean loadData(NSDictionary nsDictProbeSelInfos) {
		String idx = "";
		// Entries are appended to the current list. On the first entry that fails loadData, false
		// is returned and the entries already added stay in the list.
		for (Object prbSelInfokey : nsDictProbeSelInfos.allKeys()) {
			idx = prbSelInfokey.toString();
			NSDictionary value = (NSDictionary) nsDictProbeSelInfos.objectForKey(idx);
			
			ProbeSelectionInfo prbSelInfo = new ProbeSelectionInfo();
			if (prbSelInfo.loadData(value) == false)
				return false;
			m_ProbeSelectionInfoList.add(prbSelInfo);
		}
		
		return true;
	}
	
	public ArrayList<ProbeSelectionInfo> getAllProbeSelectionInfo() {
		return m_ProbeSelectionInfoList;
	}

}
