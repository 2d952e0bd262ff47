/*
 * Dispatches calculation requests and events by reflection. The message's "target" string names a
 * public method of this class, and that method is invoked with the same dictionary. The method
 * forwards the dictionary to a native stub through MainProcInstance. Both entry points scan
 * getMethods() on every call, write the target back into the message and report the boolean
 * outcome through setResult.
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.IModulelet;
import com.dd.plist.NSDictionary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CalcModulelet  extends IModulelet {
	
	@Override
	protected boolean sendRequestToStubAPI(Object data){
        NSDictionary message = (NSDictionary) data;
		//按 target 名反射调用同名方法
		boolean bOK = false;

		// If "target" is missing or empty, no method is invoked and false is reported.
		if(message.containsKey("target") && !message.get("target").toString().isEmpty()) {
			String target = message.get("target").toString();
			Method[] methodArray = this.getClass().getMethods();

			for (Method method : methodArray) {
				// Only names are compared, so each public method with this name is tried in turn.
				// The first invocation that returns without throwing ends the loop; one that
				// throws is printed, leaves bOK false, and the loop moves on.
				if (method.getName().equals(target)) {
					try {
						// The cast unboxes the returned Boolean, and the single argument is the
						// whole message, so a target has to take one parameter and return boolean.
						bOK = (boolean)method.invoke(this,data);
						break;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			message.put("target",target);
			setResult(message,bOK);
			return bOK;

		}
		setResult(message, false);
		return false;

	}
	
	/**
	 * Uses the same lookup as sendRequestToStubAPI, so events and requests reach the same target
	 * methods.
	 */
	@Override
	protected boolean eventToStubAPI(Object data){
		NSDictionary message = (NSDictionary) data;
		//按 target 名反射调用同名方法
		boolean bOK = false;

		if(message.containsKey("target") && !message.get("target").toString().isEmpty()){
			String target = message.get("target").toString();
			Method[] methodArray = this.getClass().getMethods();

			for (Method method : methodArray) {
				if (method.getName().equals(target)) {
					try {
						bOK = (boolean)method.invoke(this,data);
						break;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}

			message.put("target",target);
			setResult(message,bOK);
			return bOK;

		}
		setResult(message, false);
		return false;

	}
	
	/**
	 * Hands the caller's dictionary unchanged to the probe parameters stub under the probe-angle
	 * function id.
	 */
	public boolean getAngleValue(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_GET_PROBE_ANGLE_BIT, message);
	}
}
