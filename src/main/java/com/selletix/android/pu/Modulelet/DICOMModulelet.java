/*
 * Routes DICOM requests by name. sendRequestToStubAPI resolves the message's "target" against a
 * lazily built map of this class's public methods and invokes the match with the message. Each
 * public method forwards the message untouched to the DICOM stub with its own function id. These
 * cover file elements, adding image data, sending images, video or files to a DICOM server, and
 * work-list queries. Events are not dispatched: eventToStubAPI only returns false.
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.IModulelet;
import com.dd.plist.NSDictionary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DICOMModulelet  extends IModulelet {
	
	/**
	 * Built on the first request from getMethods(), with one Method per name. A name shared by
	 * several methods, such as an overload, keeps only one of them.
	 */
	HashMap<String,Method> methodMap = null;

	@Override
	protected boolean sendRequestToStubAPI(Object data){
		NSDictionary message = (NSDictionary) data;
		//按 target 名反射调用同名方法
		boolean bOK = false;

		if(message.containsKey("target")&&!message.get("target").toString().isEmpty()){
			String target = message.get("target").toString();
			// Later requests skip this scan and reuse the map.
			if (methodMap == null) {
				methodMap = new HashMap<>();
				Method[] methodArray = this.getClass().getMethods();
				for (Method method : methodArray) {
					methodMap.put(method.getName(), method);
				}
			}


			Method method = methodMap.get(target);

			// For an unknown target, false is reported and the target is not written back into the
			// message.
			if (method == null) {
				setResult(message, false);
				return false;
			}

			// Exceptions from the reflective call are printed and leave bOK false, which is then
			// reported through setResult.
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
		// A present target returns false without setResult; only an absent or empty target records
		// a failed result.
		if(message.containsKey("target") && !message.get("target").toString().isEmpty()){
			return false;
		}
		setResult(message, false);
		return false;
	}

	/**
	 * This setter and the getter that follows share the stub but use different function ids.
	 */
	public boolean setDicomFileElements(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_FILE_ELEMENTS, message);
	}
	
	public boolean getDicomFileElements(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_GET_DICOM_FILE_ELEMENTS, message);
	}
	
	public boolean addImageDataForCreateDicom(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_ADD_RGB, message);
	}
	
	public boolean addDicomFileList(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_ADD_IMAGE, message);
	}
	
	public boolean sendVideoToDicomServer(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_VIDEO_TO_DICOM_SERVER, message);
	}
									
	public boolean sendImageToDicomServer(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_IMAGE_TO_DICOM_SERVER, message);
	}
									
	public boolean sendDicomFile(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_SEND_DICOM_FILE, message);
	}
	
	public boolean findDicomWorkList(Object message){
		return MainProcInstance.CallStubProc(StubID.StubID_DicomStub, IFunctionID.CHSION_FUNCTION_ID_DICOM_FIND_WORKLIST, message);
	}
}
