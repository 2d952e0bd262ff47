/*
 * Dispatches control-table requests by function ID to the ControlDataInterface of the ControlStub
 * singleton. Requests that carry data use an NSDictionary in which the key target names the
 * control and Value carries the value. For reads, the result is written back into that same
 * dictionary. sendRequestToStubAPI returns true for each recognised ID and false otherwise.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.dd.plist.NSDictionary;

public class ControlTableStub extends IStub {
	protected boolean sendRequestToStubAPI(int apiID, Object inputPara) {
    	boolean ret = true;

        switch (apiID)
	    {
			// enter scan state: send the control table
			case IFunctionID.CHSION_FUNCTION_ID_SEND_CONTROL_TABLE: {
				ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
				break;
			}
			// set a control value
			case IFunctionID.CHSION_FUNCTION_ID_SET_CONTROL_TABLE_VALUE:{
				// inputPara must be an NSDictionary holding both keys. A missing key makes
				// toString throw, and a Value that is not a decimal integer makes parseInt throw
				// NumberFormatException; "12", for example, becomes 12.
				NSDictionary dict = (NSDictionary) inputPara;
                String strTrg = dict.get("target").toString();
                int nVal = Integer.parseInt(dict.get("Value").toString());
				ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(strTrg,nVal);
				break;
			}
			// get a control value
			case IFunctionID.CHSION_FUNCTION_ID_GET_CONTROL_TABLE_VALUE:{
				NSDictionary dict = (NSDictionary) inputPara;
				String strTrg = dict.get("target").toString();
                // The result replaces any existing Value entry in the caller's dictionary, and
                // that entry is how the read value is returned.
                dict.put("Value",ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(strTrg));
				break;
			}
			// get a default control value
			case IFunctionID.CHSION_FUNCTION_ID_GET_DEFAULT_VALUE:{
				NSDictionary dict = (NSDictionary) inputPara;
				String strTrg = dict.get("target").toString();
				dict.put("Value",ControlStub.ControlStubInterface().getControlDataInterface().getDefalueControlValue(strTrg));
				break;
			}
			// update the table for frequency and mode changes
			case IFunctionID.CHSION_FUNCTION_ID_UPDATE_FREQ_MODE: {
				ControlStub.ControlStubInterface().getControlDataInterface().updateTableForFreqAndChangedMode();
				break;
			}
			// reset default control values
			case IFunctionID.CHSION_FUNCTION_ID_UPDATE_DEFAULT_CONTROL: {
				ControlStub.ControlStubInterface().getControlDataInterface().resetDefalueControlValue();
				break;
			}
	        default:
	        {
	            // Unknown IDs are reported as unhandled.
	            ret = false;
	            break;
	        }
	    }
	    
	    return ret;
	}
	
    private boolean onChangeFromGamma(){
   	 	boolean bFrameSuc = false;
   	 	return bFrameSuc;
    }    
    
    private boolean onChangeFromScanWidth() {
   	 	boolean bFrameSuc = false;
   	 	return bFrameSuc;
    }

	/**
	 * Handles no events: every message ID gets false.
	 */
	protected boolean eventToStubAPI(int umsgId) {
		return false;
	}
}
