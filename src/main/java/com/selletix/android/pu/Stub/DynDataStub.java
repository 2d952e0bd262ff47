/*
 * Turns dyn data requests, given as plist dictionaries, into calls on the control data interface
 * reached through ControlStub. Names and NSNumber indices are read, and index arrays are copied
 * into int arrays before the work is handed off. Single-index, list and needle requests each have
 * a parsing method paired with a thin forwarding method. Most channels report true whatever the
 * forwarding call returns, while unknown channels give false.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class DynDataStub extends IStub{

	/**
	 * Returns false unless both keys exist, the name is not empty and the index is non-null;
	 * otherwise it returns what sendProbeDynData reports, and DynaIndex must be an NSNumber for
	 * the cast to succeed.
	 */
	private boolean sendProbeBlockDatas(Object obj) {
		NSDictionary dic = (NSDictionary)obj;
		boolean ret = false;
		String dynName;
		int dynIndex;
		
		if(dic.containsKey("DynaName") && dic.containsKey("DynaIndex"))
		{
			dynName = dic.get("DynaName").toString();
			NSNumber index = (NSNumber) dic.get("DynaIndex");
			
			if(!dynName.isEmpty() && index != null) 
			{
				dynIndex = index.intValue();
				ret = sendDynData(dynName, dynIndex);
			}
		}		
		return ret;
	}

	private boolean sendDynData(String dynName, int dynIndex)
	{
		return ControlStub.ControlStubInterface().getControlDataInterface().sendProbeDynData(dynName, dynIndex);
	}
	
	private boolean sendProbeBlockDataslist(Object obj) {
		NSDictionary dic = (NSDictionary)obj;
		boolean ret = false;
		String dynName;
		int dynIndex[] = null;
		
		if(dic.containsKey("DynaName") && dic.containsKey("DynaIndex"))
		{
			NSArray index = (NSArray) dic.get("DynaIndex");
			
			if(index != null) 
			{				
				// The array matches the plist array length, and null entries leave a 0 in their
				// slot, so [3, null, 7] becomes {3, 0, 7}.
				dynIndex = new int[index.count()];
				for(int i=0; i<index.count(); i++)
				{
					NSNumber in = (NSNumber)index.objectAtIndex(i);
					
					if(in != null)
					{
						dynIndex[i] = in.intValue();
					}
				}
				// Unlike the single-index path, an empty name is not rejected here.
				dynName = dic.get("DynaName").toString();
				ret = sendDynDatalist(dynName, dynIndex);
			}
		}		
		return ret;
	}

	private boolean sendDynDatalist(String dynName, int dynIndex[])
	{
		return ControlStub.ControlStubInterface().getControlDataInterface().sendProbeDynData(dynName, dynIndex);
	}
	
	private boolean sendProbeNeedleDynData(Object obj)
	{
		NSDictionary dic = (NSDictionary)obj;
		String dynName;
		int maxIndex[] = null;
		int minIndex[] = null;
		
		// Only DynaName is required; either index array may be absent and is then passed on as
		// null.
		if(dic.containsKey("DynaName"))
		{
			dynName = dic.get("DynaName").toString();
		}
		else 
		{
			return false;
		}

		NSArray index = (NSArray) dic.get("NeedleDynaIndexs");
		//针尖
		if(index != null) 
		{				
			maxIndex = new int[index.count()];
			for(int i=0; i<index.count(); i++)
			{
				NSNumber in = (NSNumber)index.objectAtIndex(i);
				
				if(in != null)
				{
					maxIndex[i] = in.intValue();
				}
			}
		}
		
		//针尾
		NSArray dataindex = (NSArray) dic.get("NeedleDynaDataIndexs");
		if(dataindex != null) 
		{				
			minIndex = new int[dataindex.count()];
			for(int i=0; i<dataindex.count(); i++)
			{
				NSNumber in = (NSNumber)dataindex.objectAtIndex(i);
				
				if(in != null)
				{
					minIndex[i] = in.intValue();
				}
			}
		}
	
		// The NeedleDynaDataIndexs values fill the min argument and the NeedleDynaIndexs values
		// fill the max argument of the forwarding call.
		return sendProbeNeedleDynData(dynName, minIndex,maxIndex);
	}
	
	private boolean sendProbeNeedleDynData(String dynName, int[] minDyn, int[] maxDyn) {

		return ControlStub.ControlStubInterface().getControlDataInterface().sendProbeNeedleDynData(dynName, minDyn, maxDyn);
	}
	
	/**
	 * Returns true without reading obj; updateProbeProc below does the same.
	 */
	private boolean changeProbeProc(Object obj)
	{
		boolean ret = false;
		ret = true;
		return ret;
	}
	
	private boolean updateProbeProc(Object obj)
	{
		boolean ret = true;
		
		return ret;
	}

	
	/**
	 * Looks up a beam former parameter by its processor name through ControlStub.
	 */
	public BFParameter getBFParamter(String proc)
	{
		return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(proc);
	}
	
	private void debug(String string)
	{
		LogUtils.i("DynDataStub", string);
	}

	@Override
	protected boolean sendRequestToStubAPI(int channel, Object obj) {
		boolean ret = false;
		
		switch (channel) {
		case IFunctionID.CHSION_FUNCTION_ID_CHANGE_PROBE: // change dyn processor
		{
			ret = changeProbeProc(obj);
		}
		break;

		case IFunctionID.CHSION_FUNCTION_ID_UPDATE_DYN_PROBE: // update dyn processor
		{
			updateProbeProc(obj);
			ret = true;
		}
		
		break;
		case IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA: // send probe dyn data
		{
			// The helper's result is dropped, so this channel reports true even when the keys are
			// missing; the needle and list channels below behave the same way.
			sendProbeBlockDatas(obj);
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_RE_SEND_DYN_PROBE_DATA: // resend probe dyn data
		{
			// Resending takes no payload, so obj is ignored.
			ControlStub.ControlStubInterface().getControlDataInterface().reSendDynDataForChangedMode();
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_SEND_NEEDLE_DYN_PROBE_DATA: // send needle dyn data
		{
			sendProbeNeedleDynData(obj);
			ret = true;
		}
		break;
		case IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA_LIST: // send a list of probe dyn data
		{
			sendProbeBlockDataslist(obj);
			ret = true;
		}
		break;
		}//end of switch
		// Channels not listed keep false.
		return ret;
	}

	@Override
	protected boolean eventToStubAPI(int channel) {
		boolean ret = false;
		return ret;
	}

}
