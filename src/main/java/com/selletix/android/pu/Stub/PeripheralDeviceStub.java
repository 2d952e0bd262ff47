/*
 * Answers a connection-status query by reading WiFi and USB probe state plus the receive frame
 * count and package through ControlStub. It writes these into the caller's dictionary, then
 * records the outcome with setResult.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.dd.plist.NSDictionary;

public class PeripheralDeviceStub extends IStub{

	@Override
	protected boolean sendRequestToStubAPI(int channel, Object obj) {
		boolean ret = false;
		
		switch (channel) {
		case IFunctionID.CHSION_FUNCTION_ID_GET_CONNECT_STATUS:  // report probe connection state and receive counters
		{
			boolean network = ControlStub.ControlStubInterface().getDataTransInterface().isWiFiProbeConnected();
			boolean USBProbe = (boolean) (ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().usbProbeConnected().getValue());
			int Frameworks = ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().getmFrameNum();
			String Package = ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().getPackage();
			// The request dictionary doubles as the reply, and the four values go under fixed
			// keys.
			NSDictionary tmp = (NSDictionary)(obj);
			tmp.put("NetworkConnectConnectStatus", network);
			tmp.put("USBProbeConnectStatus", USBProbe);
			tmp.put("Frames", Frameworks);
			tmp.put("Package", Package);
			ret = true;
		}
		break;
			default:
				break;
		}
		
		// setResult runs for every channel, so obj must be an NSDictionary even for unknown
		// channels, which are recorded as false.
		setResult((NSDictionary)obj, ret);
	
		return ret;
	}

	@Override
	protected boolean eventToStubAPI(int channel) {
		return false;
	}

}
