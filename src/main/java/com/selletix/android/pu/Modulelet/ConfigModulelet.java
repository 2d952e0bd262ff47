/*
 * Routes configuration requests to native stubs. sendRequestToStubAPI looks up the method named by
 * the message's "target" in a name-to-Method map, invokes it with the message and reports the
 * outcome through setResult. Most public methods pass the message unchanged to CallStubProc with a
 * fixed stub and function id, usually the configure stub. Events are not dispatched:
 * eventToStubAPI returns false and records a failed result only when no target is given.
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.IModulelet;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ConfigModulelet  extends IModulelet {

	/**
	 * Filled once from getMethods() and keyed by name alone. Where names repeat, as with overloads
	 * or inherited methods, only one Method per name is kept.
	 */
	HashMap<String,Method> methodMap = null;

	/**
	 * Being private, this method is absent from getMethods() and cannot be reached as a target. It
	 * sends the control name to the dynamic-data stub.
	 */
	private boolean callDynData(String controlName)
	{
		NSDictionary message = new NSDictionary();
		message.put("ControlName", controlName);
		return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA, message);
	}

	@Override
	protected boolean sendRequestToStubAPI(Object data){
        NSDictionary message = (NSDictionary) data;
		//按 target 名反射调用同名方法
		boolean bOK = false;

		if(message.containsKey("target")&&!message.get("target").toString().isEmpty()){
			String target = message.get("target").toString();

			// The map is built on the first request that carries a target, and later requests
			// reuse it.
			if (methodMap == null) {
				methodMap = new HashMap<>();
				Method[] methodArray = this.getClass().getMethods();
				for (Method method : methodArray) {
					methodMap.put(method.getName(),method);
				}
			}


			Method method = methodMap.get(target);

			// For an unknown target, false is reported without invoking anything and without
			// writing the target back into the message.
			if (method == null) {
				setResult(message, false);
				return false;
			}

			// An exception from the reflective call is printed and leaves bOK false, and that
			// false is then reported.
			try {
				bOK = (boolean)method.invoke(this,data);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			message.put("target",target);
			setResult(message,bOK);
			return bOK;
		}
		setResult(message, false);
		return false;

	}
	
	@Override
	protected boolean eventToStubAPI(Object data){
		NSDictionary message = (NSDictionary) data;
		// A non-empty target returns false without calling setResult, so a failed result is
		// recorded only for a missing or empty target.
		if(message.containsKey("target") && !message.get("target").toString().isEmpty()){
			return false;
		}
		setResult(message, false);
		return false;
	}
	
	/**
	 * Converts "Value" to a boolean. Text matching baseDefine.PatternNumber is parsed as an int,
	 * and only 1 gives true. The exact texts "true" and "false" are parsed directly. Anything else
	 * is cast to NSNumber and read with boolValue. Being private, this is not a dispatch target.
	 */
	private boolean changeBoovleValue(NSDictionary message) {
		String msg = message.get("Value").toString();
		boolean bTrue = true;
		if (baseDefine.PatternNumber.matcher(msg).matches()) {
			if (Integer.parseInt(msg) != 1) {
				bTrue = false;
			}
		} else {
			if (msg.contentEquals("false") || msg.contentEquals("true")){
				bTrue = Boolean.parseBoolean(msg);
			} else {
				bTrue = ((NSNumber) message.get("Value"))
						.boolValue();
			}
		}
		return bTrue;
	}
	
	/**
	 * Reached through the target "initModule"; it hands the message to the configure stub with
	 * function id 1.
	 */
	public boolean initModule(Object message){
		//模块的初始化请在此函数中完成
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, 1, message);
	}
	
	public boolean setSendToProbeForDebug(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SET_SEND_TO_PROBE, message);
	}
									
	public boolean getSendToProbeForDebug(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SET_SEND_TO_PROBE, message);
	}

	public boolean updateTheProbeControltable(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_UPDATE_CONTROL_TABLE, message);
	}
									
	/**
	 * Unlike the other methods in this class, this one goes to the peripheral device stub.
	 */
	public boolean getConnectStatus(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_PeripheralDeviceStub, IFunctionID.CHSION_FUNCTION_ID_GET_CONNECT_STATUS, message);
	}

	public boolean setSleepTimeForAutoFreeze(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SET_AUTO_FREEZE, message);
	}

	public boolean setCatchImage(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CATCH_IMAGE, message);
	}

	public boolean createNetworkAndUSBDevice(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CREATE_NET_AND_USB, message);
	}

	public boolean getStopSendToProbeForDebug(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_GET_SEND_TO_PROBE, message);
	}

	public boolean getBLineStatus(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_GET_BLINE_STATUS, message);
	}

	public boolean setBLineStatus(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SET_BLINE_STATUS, message);
	}

	public boolean pleuralLineThicknessFromFile(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_FILE, message);
	}

	public boolean pleuralLineThicknessFromImage(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_IMAGE, message);
	}

	public boolean setBlineImageParams(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_BLINE_IMAGE_PARAMETERS, message);
	}

	public boolean setDicomParams(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_CHANGE_PARAMETERS, message);
	}

	/**
	 * Takes its function id from the SELLETIX_ group instead of the CHSION_ group used by the
	 * other methods.
	 */
	public boolean setAutoDopplerStatus(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.SELLETIX_FUNCTION_ID_SET_AUTO_DOPPLER_STATUS, message);
	}
}
