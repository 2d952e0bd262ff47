/*
 * Accepts requests and events but dispatches neither: both entry points return false, and
 * setResult(false) is recorded only when the message lacks a non-empty "target".
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.Framework.IModulelet;
import com.dd.plist.NSDictionary;

public class ReportModulelet  extends IModulelet {

	@Override
	protected boolean sendRequestToStubAPI(Object data){
        NSDictionary message = (NSDictionary) data;
		boolean bOK = false;

		// A non-empty target returns false without any result being recorded.
		if(message.containsKey("target")&&!message.get("target").toString().isEmpty()){

			return bOK;
		}
		setResult(message, false);
		return false;

	}
	
	@Override
	protected boolean eventToStubAPI(Object data){
		NSDictionary message = (NSDictionary) data;
		if(message.containsKey("target")&&!message.get("target").toString().isEmpty()){
			return false;
		}
		setResult(message, false);

		return false;
	}
}
