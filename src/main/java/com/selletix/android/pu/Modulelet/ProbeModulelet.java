/*
 * Routes dictionary requests to the probe, beamformer-parameter, control-table and configure
 * stubs, and implements the probe and exam-mode logic that sits between them. sendRequestToStubAPI
 * reads the "target" key of an NSDictionary and reflectively invokes the public method of that
 * name, passing the same dictionary; handlers write their answers back into it. Most parameter
 * reads and writes go through MainProcInstance.CallStubProc with dictionaries holding "target",
 * "Value" and "IsDirect", and setPV only writes when the stored value differs from the new one.
 * setCurProbeExamMode runs the main sequence in a fixed order: stub switch, acoustic-power limits,
 * setPreset over the current preset, then dynamic probe data and probe identity parameters. The
 * MI/TI handlers choose a data group and key from the sync mode and scale the table values by the
 * active acoustic-power fraction.
 */
package com.selletix.android.pu.Modulelet;

import android.graphics.Point;
import android.text.TextUtils;

import com.selletix.android.pu.BeamFormer.BFADFreqParameter;
import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Common.MiTiParameters;
import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.IModulelet;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Miti.MiTiData;
import com.selletix.android.pu.Stub.Miti.MiTiGroupType;
import com.selletix.android.pu.Stub.Miti.MiTiKey;
import com.selletix.android.pu.Stub.Miti.ProbeMiTiDataGroups;
import com.selletix.android.pu.Stub.Miti.ProbeMiTiDataSet;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Probe.BFScanWidthParameter;
import com.selletix.android.pu.Stub.Probe.ExamMode;
import com.selletix.android.pu.Stub.Probe.PresetParameter;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Stub.aprange.APRangeSettings;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.UserPresetManagement;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class ProbeModulelet extends IModulelet {

    /**
     * Tag used by errorDebug for its error log lines; it is the simple class name.
     */
    private static final String LOG_TAG = ProbeModulelet.class.getSimpleName();
	/**
	 * Cache from method name to public Method, filled on the first sendRequestToStubAPI call and
	 * reused afterwards; it is keyed by name alone, so overloaded public names share one entry.
	 */
	HashMap<String, Method> methodMap = null;

    /**
     * Sends the control table through the control-table stub with no arguments;
     * reSendProbeDynaDatas calls it right after sendAllProbeDynaDatas and ignores its result.
     */
    private boolean callControlTable() {
        return MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_SEND_CONTROL_TABLE, null);
    }

    /**
     * Packs a dynamic-data name and its index under DynaName and DynaIndex and hands them to the
     * dynamic-data stub; sendAllProbeDynaDatas calls this once per entry and ignores every
     * returned flag.
     */
    private boolean sendProbeDynaData(String fieldName, int value)
    {
        NSDictionary dic = new NSDictionary();
        dic.put("DynaName", fieldName);
        dic.put("DynaIndex", value);
        return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA, dic);
    }

	/**
	 * Dispatches a request by name: the dictionary's target string selects a public method of this
	 * class, which is called with the dictionary as its only argument, and the outcome is recorded
	 * with setResult and returned.
	 */
	@Override
	protected boolean sendRequestToStubAPI(Object paramObject)
    {
		NSDictionary nsDictionary = (NSDictionary)paramObject;
		// A missing or empty target records false on the dictionary and stops before any lookup.
		if (!nsDictionary.containsKey("target") || nsDictionary.get("target").toString().isEmpty()) {
			setResult(nsDictionary, false);
			return false;
		}
		String funcName = nsDictionary.get("target").toString();
		// getMethods returns only public methods, inherited ones included, so private helpers
		// sharing a name, such as the String overload of getBFParameterMaxValue, are never
		// reachable from a request; when two public methods share a name, the one getMethods lists
		// last overwrites the earlier entry.
		if (methodMap == null) {
			methodMap = new HashMap<String, Method>();
			Method[] methods = this.getClass().getMethods();
			for (Method method : methods) {
				methodMap.put(method.getName(), method);
			}
		}
		Method targetMethod = methodMap.get(funcName);
		// An unknown name records false on the dictionary, just like a missing target.
		if (targetMethod == null) {
			setResult(nsDictionary, false);
			return false;
		}
        // Stays false unless the handler returns normally, so an access failure or an exception
        // thrown inside the handler both yield false.
        boolean invokeResult = false;
        try {

            debug("invoke " + targetMethod.getName() + " method");
            // Every reachable handler must take one Object and return a boolean; an exception
            // raised inside it arrives wrapped in InvocationTargetException and is printed, while
            // a signature mismatch raises IllegalArgumentException, which these catch blocks do
            // not handle.
            invokeResult = (Boolean)targetMethod.invoke(this, paramObject);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The result is recorded whether the handler succeeded, returned false or threw one of the
        // caught exceptions.
        setResult(nsDictionary, invokeResult);
        return invokeResult;
	}

	/**
	 * Validates the target like sendRequestToStubAPI, recording false when it is missing or empty,
	 * but never dispatches; the method returns false in every case.
	 */
	@Override
	protected boolean eventToStubAPI(Object paramObject)
    {
		NSDictionary nsDictionary = (NSDictionary)paramObject;
		if (!nsDictionary.containsKey("target") || nsDictionary.get("target").toString().isEmpty()) {
			setResult(nsDictionary, false);
		}
        return false;
	}
		
	/**
	 * Asks the probe stub for the current probe with request ID 1536 and wraps the returned Value
	 * dictionary in a ProbeStruct. It returns null when the call fails or no Value comes back.
	 * Each call is a fresh stub round trip that builds a new ProbeStruct, so callers that invoke
	 * it repeatedly re-query every time.
	 */
	private ProbeStruct getCurProbeInfo()
    {
        boolean selectProbeResult = false;

        NSDictionary nsDic = new NSDictionary();
        selectProbeResult = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, 1536, nsDic);
        if (!selectProbeResult) {
            LogUtils.e("getCurProbeInfo", "getting ProbeStruct failed!");
            return null;
        }

        ProbeStruct probeStruct = null;
        if (nsDic.containsKey("Value"))
        {
            probeStruct = new ProbeStruct((NSDictionary)nsDic.objectForKey("Value"));
        }
        return probeStruct;
    }

    /**
     * Builds the set request used for every beamformer write here: target is the name, Value the
     * new value, IsDirect the caller's flag. The overloads below differ only in the Java type put
     * under Value, which the plist dictionary wraps as an NSNumber or NSString.
     */
    private boolean setBFParameterValue(String name, int value, boolean directSet) {
        NSDictionary parameters = new NSDictionary();
        parameters.put("target", name);
        parameters.put("Value", value);
        parameters.put("IsDirect", directSet);
        return setParameterValue(parameters);
    }

    private boolean setBFParameterValue(String name, boolean value, boolean directSet) {
        NSDictionary parameters = new NSDictionary();
        parameters.put("target", name);
        parameters.put("Value", value);
        parameters.put("IsDirect", directSet);
        return setParameterValue(parameters);
    }

    private boolean setBFParameterValue(String name, float value, boolean directSet) {
        NSDictionary parameters = new NSDictionary();
        parameters.put("target", name);
        parameters.put("Value", value);
        parameters.put("IsDirect", directSet);
        return setParameterValue(parameters);
    }

    private boolean setBFParameterValue(String name, double value, boolean directSet) {
        NSDictionary parameters = new NSDictionary();
        parameters.put("target", name);
        parameters.put("Value", value);
        parameters.put("IsDirect", directSet);
        return setParameterValue(parameters);
    }

    private boolean setBFParameterValue(String name, String value, boolean directSet) {
        NSDictionary parameters = new NSDictionary();
        parameters.put("target", name);
        parameters.put("Value", value);
        parameters.put("IsDirect", directSet);
        return setParameterValue(parameters);
    }

    /**
     * Changes the maximum on the local BFParameter object from ControlStub instead of going
     * through a stub call; a parameter whose name is empty is taken as a failed lookup and
     * reported as false.
     */
    private boolean setParameterMaxValue(String name, int maxValue)
    {
        BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(name);
        if (parameter.getName().isEmpty())
            return false;
        parameter.setMaxValue(maxValue);
        return true;
    }


    /**
     * Write-if-changed: the current value is read first and a set is issued only when it differs,
     * otherwise true is returned with no stub call. A failed read yields false, so setting false
     * after a failed read is skipped.
     */
    private boolean setPV(String name, boolean value, boolean isDirectSend) {
        if (getBFParameterBoolValue(name) != value)
            return setBFParameterValue(name, value, isDirectSend);
        return true;
    }

    /**
     * Each two-argument primitive overload sends with IsDirect false.
     */
    private boolean setPV(String name, boolean value) {
        return setPV(name, value, false);
    }


    /**
     * A failed int read yields -1, so a requested value of -1 after a failed read counts as
     * unchanged and is never sent.
     */
    private boolean setPV(String name, int value, boolean isDirectSend) {
        if (getBFParameterIntValue(name) != value)
            return setBFParameterValue(name, value, isDirectSend);
        return true;
    }

    private boolean setPV(String name, int value) {
        return setPV(name, value, false);
    }


    /**
     * Floats and doubles are compared with Util.isEqual instead of !=; a failed read yields 0, so
     * writing 0 after a failed read is skipped.
     */
    private boolean setPV(String name, float value, boolean isDirectSend) {
        if (!Util.isEqual(getBFParameterFloatValue(name), value))
            return setBFParameterValue(name, value, isDirectSend);
        return true;
    }

    private boolean setPV(String name, float value) {
        return setPV(name, value, false);
    }


    private boolean setPV(String name, double value, boolean isDirectSend) {
        if (!Util.isEqual(getBFParameterDoubleValue(name), value))
            return setBFParameterValue(name, value, isDirectSend);
        return true;
    }

    private boolean setPV(String name, double value) {
        return setPV(name, value, false);
    }


    /**
     * Dispatches a preset value by its plist type. Integer, boolean and real NSNumbers go to the
     * matching typed setPV, with reals sent as double. NSData is sent as is, without IsDirect and
     * without the unchanged check. NSArray, NSString and any other type cause no write and report
     * true.
     */
    private boolean setPV(String name, Object value, boolean isDirectSend)
    {
        if (value instanceof NSNumber){
            NSNumber number = (NSNumber) value;
            if (number.isInteger()){
                if (!setPV(name, number.intValue(), isDirectSend))
                    return false;
            }
            else if (number.isBoolean()){
                if (!setPV(name, number.boolValue(), isDirectSend))
                    return false;
            }
            else if (number.isReal()){
                if (!setPV(name, number.doubleValue(), isDirectSend))
                    return false;
            }
        }
        else if(value instanceof NSData) {
            NSDictionary nsDic = new NSDictionary();
            nsDic.put("target", name);
            nsDic.put("Value", value);
            return setParameterValue(nsDic);
        }
        else if(value instanceof NSArray) {

        }
        return true;
    }

    /**
     * Unlike the primitive two-argument overloads, this Object overload sends with IsDirect true;
     * setPreset passes false explicitly on most calls, while setOnePreset relies on this default.
     */
    private boolean setPV(String name, Object value)
    {
        return setPV(name, value, true);
    }

    /**
     * Issues a GET on the beamformer-parameters stub; the stub fills the same dictionary, which is
     * why callers inspect it after the call.
     */
    private boolean getParameterValue(final Object obj){
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET, obj);
    }

    /**
     * Returns the raw Value the stub wrote for the named parameter, or null with an error log when
     * the call fails or leaves no Value; the typed getters below turn that null into their own
     * defaults.
     */
    private NSObject getBFParameterValue(String name){
        NSObject object;
        NSDictionary nsDic =new NSDictionary();
        nsDic.put("target", name);

        boolean getRes = getParameterValue(nsDic);
        if( getRes && nsDic.containsKey("Value") ) {
            object = nsDic.objectForKey("Value");
        }
        else {
            LogUtils.e("getBFParameterValue", "getBFParameterValue (" + name + ") failed!");
            return null;
        }
        return object;
    }

    /**
     * Returns 0 on failure; a non-NSNumber Value makes the cast throw ClassCastException.
     */
    private double getBFParameterDoubleValue(String name) {
        double value = 0;
        NSObject object = getBFParameterValue(name);
        if (object != null)
            value = ((NSNumber)object).doubleValue();

        return value;
    }

    private float getBFParameterFloatValue(String name) {
        float value = 0;
        NSObject object = getBFParameterValue(name);
        if (object != null)
            value = ((NSNumber)object).floatValue();

        return value;
    }

    /**
     * Returns -1 on failure; range checks in rvApertureCoef, txApertureCoef and sendTxRvParas
     * reject -1, so a failed read there becomes 0 or no write.
     */
    private int getBFParameterIntValue(String name){
        int value = -1;
        NSObject object = getBFParameterValue(name);
        if (object != null)
            value = ((NSNumber)object).intValue();

        return value;
    }

    /**
     * Returns false on failure and logs a second error on top of the one from getBFParameterValue.
     */
    private boolean getBFParameterBoolValue(String name){
        Object value;
        boolean result = false;
        NSObject object = getBFParameterValue(name);
        if (object!= null){
            value = ((NSNumber)object).boolValue();
            result = (boolean)value;
        }
        else{
            LogUtils.e("getBFParameterBoolValue", "getBFParameterBoolValue failed!");
        }
        return result;
    }

    /**
     * Sends the SET request; only on success is the debug text formatted, and that reads both
     * target and Value from the dictionary, so every request passed here must carry both keys.
     */
    private boolean setParameterValue(final Object obj) {
        boolean result = false;
        result = MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_SET, obj);
        if (result) {
            NSDictionary nsDic = (NSDictionary)obj;
            debug(String.format("set preset parameter %s = %s", nsDic.get("target").toString(), nsDic.get("Value").toString()));
        }
        return result;
    }

    /**
     * Short aliases for the typed getters, used in the formulas and preset code; they keep the
     * same failure defaults of false, -1, 0 and 0.
     */
    private boolean pBV(String name) {
        return getBFParameterBoolValue(name);
    }

    private int pIV(String name) {
        return getBFParameterIntValue(name);
    }

    private float pFV(String name) {
        return getBFParameterFloatValue(name);
    }

    private double pDV(String name) {
        return getBFParameterDoubleValue(name);
    }
	
	/**
	 * Alias for getBFParameterMaxValue, so a failed lookup returns -1.
	 */
	private int pMax(final String parameterName)
	{
		return getBFParameterMaxValue(parameterName);
	}	
	
	/**
	 * Alias for getBFParameterMinValue, so a failed lookup returns -1.
	 */
	private int pMin(final String parameterName)
	{
		return getBFParameterMinValue(parameterName);
	}

    /**
     * Reads the enabled flag with the same GET request used for values. When the stub omits
     * isEnabled, the call's own success flag is used instead, so a failed GET reports disabled and
     * a successful one without the key reports enabled.
     */
    private boolean getBFParameterEnabled(final String parameterName)
    {
        NSDictionary dic = new NSDictionary();
        dic.put("target", parameterName);
        boolean getEnableResult = MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET, dic);
        boolean isEnabled = getEnableResult;
        if (dic.containsKey("isEnabled"))
            isEnabled = ((NSNumber)dic.objectForKey("isEnabled")).boolValue();

        return isEnabled;
    }

    /**
     * Writes isEnabled only when it differs from the current state. This request has no Value, so
     * it calls the stub directly; setParameterValue's debug line would read the missing Value.
     */
    private boolean setBFParameterEnabled(String name, boolean enable) {
        boolean isEnabled = getBFParameterEnabled(name);
        if (isEnabled == enable)
            return true;
        NSDictionary dic = new NSDictionary();
        dic.put("target", name);
        dic.put("isEnabled", enable);
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_SET, dic);
    }

    /**
     * Asks for a parameter's maximum via GET_MAX_VALUE and returns it as an int, or -1 when the
     * call fails or no Value comes back; acousticPowerPercent treats that -1 as having no maximum.
     */
    private int getBFParameterMaxValue(final String parameterName)
    {
        NSDictionary dic = new NSDictionary();
        dic.put("target", parameterName);
        if (!MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_MAX_VALUE, dic))
        {
            errorDebug("MainProcInstance.CallStubProc() " + parameterName + " failed!");
            return -1;
        }

        if (!dic.containsKey("Value"))
        {
            errorDebug("don't contain Value key");
            return -1;
        }
        return ((NSNumber)dic.objectForKey("Value")).intValue();
    }

    /**
     * Mirrors getBFParameterMaxValue with GET_MIN_VALUE, including the -1 result on failure.
     */
    private int getBFParameterMinValue(final String parameterName)
    {
        NSDictionary dic = new NSDictionary();
        dic.put("target", parameterName);
        if (!MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_MIN_VALUE, dic))
        {
            errorDebug("MainProcInstance.CallStubProc() " + parameterName + " failed!");
            return -1;
        }

        if (!dic.containsKey("Value"))
        {
            errorDebug("don't contain Value key");
            return -1;
        }
        return ((NSNumber)dic.objectForKey("Value")).intValue();
    }

    /***
	 * 查询所有系统支持的探头
	 */
    public boolean getProbesInfo(final Object paramObject)
    {
        // The probe stub gets only the dictionary, so its keys alone say what to answer;
        // setDefaultProbe reads the names from a List entry it writes back.
        NSDictionary nsDic = (NSDictionary)paramObject;
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
    }

    /**
     * Same plain forwarding to the probe stub as getProbesInfo, with the result left in the
     * dictionary.
     */
    public boolean getProbeSelectionInfos(final Object paramObject)
    {
        NSDictionary nsDic = (NSDictionary)paramObject;
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
    }

    public boolean getProbeSelectionInfoForHWCode(final Object paramObject)
    {
        NSDictionary nsDic = (NSDictionary)paramObject;
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
    }

    /**
     * Parses Value through its string form and returns -1 when the key is absent; text that is not
     * an integer, such as 2.5, makes Integer.parseInt throw NumberFormatException.
     */
    private int changeIntValue(NSDictionary dic) {
        if (!dic.containsKey("Value"))
            return -1;

        return Integer.parseInt(dic.get("Value").toString());
    }

    /***
	 * 获得当前的系统中探头,不是ProbeType
	 */
    public boolean getCurProbeShowName(final Object paramObject)
    {
        boolean result = false;
        NSDictionary nsDic = (NSDictionary)paramObject;
        result = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
        if (result)
        {
            // After a successful stub call, Value is replaced by the model name that Licence maps
            // from the ProbeVersionID parameter, but only when that name is non-empty; otherwise
            // the stub's own Value stays.
            int versionID = getBFParameterIntValue("ProbeVersionID");
            String mailStr = Licence.getInstance().getProbeModelName(versionID);
            if (!TextUtils.isEmpty(mailStr))
                nsDic.put("Value", mailStr);
        }
        return result;
    }

    public boolean getCurProbeExamModeName(final Object paramObject)
    {
        NSDictionary nsDic = (NSDictionary)paramObject;
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
    }

    /**
	 * 获得探头适用的扫查方式
	 */
    public boolean getProbeExamModes(final Object paramObject)
    {
        // The argument goes to the stub without a cast to NSDictionary.
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, paramObject);
    }

    /**
     * On success the control table is resent through ModuleletCallFuns with the same dictionary;
     * on failure nothing is resent.
     */
    public boolean updateAcousticPower(final Object paramObject) {
	    NSDictionary dictionary = (NSDictionary)paramObject;
        boolean result = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, paramObject);
        if (result)
            ModuleletCallFuns.callControlTable(dictionary);

        return result;
    }

	/**
	 * 设置当前系统探头
	 */
    public boolean setCurProbe(final Object paramObject)
    {
        // Only forwards to the probe stub; presets, dynamic data and exam-mode parameters are not
        // applied here.
        NSDictionary dic = (NSDictionary)paramObject;
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, dic);
    }

    public boolean getProbeExamMode(final Object paramObject)
    {
        boolean result = false;
        NSDictionary nsDic = (NSDictionary)paramObject;
        result = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
        // Puts the List back under the same key; the cast throws ClassCastException if the stub
        // stored something other than an NSArray.
        if (result && nsDic.containsKey("List"))
        {
            NSArray ns = (NSArray)nsDic.objectForKey("List");
            nsDic.put("List", ns);
        }
        return result;
    }

    /**
     * Switches the current probe to the exam mode named in Value. The stub call goes first so that
     * later reads of probe info and the current preset see the new mode. Acoustic-power maximums
     * are set before setPreset writes the AcousticPower values. Dynamic data and identity
     * parameters are sent only after setPreset succeeds.
     */
    public boolean setCurProbeExamMode(final Object paramObject) {
        boolean setExamresult = false;

        NSDictionary nsDic = (NSDictionary) paramObject;
        // Value is required; without it nothing is sent and the method fails.
        if (!nsDic.containsKey("Value")) {
            errorDebug("parameter don't contain Value key!");
            return false;
        }

        // The name is read before the call because the same dictionary is then handed to the stub.
        String examMode = nsDic.objectForKey("Value").toString();
        setExamresult = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
        if (!setExamresult)
            return false;

        // User preset management is keyed by human or veterinary mode, USB connection state, the
        // probe display name and the exam mode.
        String curProbeName = getCurProbeInfo().showName();
        boolean isHuMan = HumanVetManager.getInstance().isCurrentHumanMode();
        boolean isUseUSB = Resource.isUSBConnected();
        UserPresetManagement.getInstance().setParameters(isHuMan, isUseUSB, curProbeName, examMode);
        // initAcousticPowerMaxValue returns true in every case, so this check never stops the
        // sequence by itself.
        if (!initAcousticPowerMaxValue())
            return false;

        // The preset now current for the new probe and mode is fetched from the
        // beamformer-parameters stub, and setPreset writes it one parameter at a time.
        PresetParameters presetParameters = getCurrentPresetParameters();
        final boolean setPreSetResult = setPreset(presetParameters);
        if (!setPreSetResult) {
            LogUtils.e("setCurProbeExamMode", "setPreset() failed!");
            return false;
        }

        // When both RoiMidDepthMM and RoiHalfDepthMM are stored as strings, their sum becomes the
        // preset color bottom border, e.g. 30 and 10 give 40; any other type leaves the border
        // unchanged.
        if (presetParameters.contains("RoiMidDepthMM")
                && presetParameters.contains("RoiHalfDepthMM")) {

            Object nsObject1 = presetParameters.value("RoiMidDepthMM");
            Object nsObject2 = presetParameters.value("RoiHalfDepthMM");
            if (nsObject1 instanceof NSString && nsObject2 instanceof NSString) {
                double topLength = ((NSString) nsObject1).doubleValue();
                double xw = ((NSString) nsObject2).doubleValue();
                ControlStub.ControlStubInterface().getImageParameters().setPresetColorBottomBorder(topLength + xw);
            }
        }


        // Dynamic data is sent after setPreset because sendAllProbeDynaDatas reads SyncMode, CQYZ,
        // SteeringAngle, THI, TxFNo and CPDSteer, which the preset has just written.
        sendAllProbeDynaDatas();
        // ExamModeCaption and ProbeId are written unconditionally through setBFParameterValue,
        // while the setPV calls that follow skip unchanged values; WallFilterDop is fixed at 3
        // whatever the preset held.
        setBFParameterValue("ExamModeCaption", ExamModePresetDataHandler.getInstance().getExamModeID(examMode), false);
        setBFParameterValue("ProbeId", getCurProbeInfo().probeId(), false);
        setPV("ProbeCode", getCurProbeInfo().hwCode());
        setPV("WallFilterDop", 3);
        setPV("ProbeVersionID", Licence.getInstance().getProbeVersionID());

        // PhasedArrayMode goes both to the beamformer parameter and to the control table, the
        // latter as 1 or 0.
        setPV("PhasedArrayMode", getCurProbeInfo().getPhasedArrayMode());
        setCtPV("PhasedArrayMode", booleanToInt(getCurProbeInfo().getPhasedArrayMode()));

        // Needle parameters are reloaded only for probes that support super needle, while
        // dynamic-range parameters are reloaded for every probe and mode before the dB rate is
        // set.
        if (getCurProbeInfo().isSupportSuperNeedle())
        {
            ControlStub.ControlStubInterface().getNeedleParameters().reloadNeedleParameters(getCurProbeInfo().name(), getCurProbeInfo().probeId());
        }
        ControlStub.ControlStubInterface().getDynamicRangeParas().reloadDynamicRangeParas(getCurProbeInfo().name(),examMode);
        ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();
        // The buffer clear's result is ignored, so once setPreset has succeeded the method reports
        // true.
        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, null);

        return true;
    }

    /**
     * After the stub call, every preset parameter held by ControlStub's beamformer parameters is
     * written back through the Object setPV with IsDirect false. It goes in the collection's order
     * with no name filter, unlike setPreset, and failures of single writes are ignored.
     */
    public boolean getProbeExamModeBySelectName(final Object paramObject) {
	    NSDictionary nsDictionary = (NSDictionary)paramObject;
        boolean getExamModeResult = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDictionary);
        if (!getExamModeResult)
            return false;

        PresetParameters presetParameters;
        presetParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getPresetParameters();
        Iterator<PresetParameter> iter = presetParameters.presetParameters().iterator();
        while (iter.hasNext()) {
            PresetParameter p = iter.next();
            LogUtils.d("getProbeExamModeBySelectName", p.name());
            setPV(p.name(), p.value(), false);
        }

        return true;
    }

    public boolean getCurProbeType(final Object paramObject) {
        NSDictionary nsDic = (NSDictionary)paramObject;
        // The stub's outcome is passed through; any answer stays in the dictionary.
        boolean result = MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, nsDic);
        if (!result)
            return false;

        return true;
    }

    /**
     * IsBiopsyVisible is enabled only when ElastoEn is not enabled and BiopsyAngle or BiopsyXPosMM
     * is nonzero; e.g. angle 0 and x 2.5 with elasto disabled enables it, while an enabled
     * ElastoEn disables it whatever the position. Here ElastoEn is tested by its enabled flag, not
     * its value.
     */
    private boolean controlBiopsyEn() {
        boolean isElastoEn = getBFParameterEnabled("ElastoEn");
        boolean enableValue = !isElastoEn && (!Util.isEqual(pDV("BiopsyAngle"), 0.0) || !Util.isEqual(pDV("BiopsyXPosMM"), 0.0));
        boolean setResult = setBFParameterEnabled("IsBiopsyVisible", enableValue);
        if (!setResult) {
            LogUtils.e("controlBiopsyEn", "set IsBiopsyVisible value failed!");
            return false;
        }
        return true;
    }

	private boolean controlLGCEnabled(int value) {
        return true;
	}

	/**
	 * 控制活检
	 */
    private boolean controlNeedleModeEn( boolean enabled) {
        // Here ElastoEn is read as a value, unlike controlBiopsyEn; NeedleMode stays disabled for
        // any SyncMode other than 0 even when enabled is true.
        boolean isElastoEn = pBV("ElastoEn");
        enabled = pIV("SyncMode") == 0 && enabled && !isElastoEn;
        boolean setResult = setBFParameterEnabled("NeedleMode", enabled);
        if (setResult == false)
        {
            LogUtils.e("controlNeedleModeEn", "set BFPNames.NeedleModeStr failed!");
            return false;
        }
        return true;
    }

    /**
     * BSteeringScan's enabled state follows isBSteerEnabled; setPreset calls this with whether the
     * current probe is linear.
     */
    private boolean controlBSteer(boolean enabled) {
        enabled = isBSteerEnabled(enabled);
        boolean setResult = setBFParameterEnabled("BSteeringScan", enabled);
        if (setResult == false)
        {
            LogUtils.e("controlBSteer", "set BFPNames.BSteeringScanStr failed!");
            return false;
        }
        return true;
    }

	/**
	 * Requires enable and NeedleMode's value to be true, and the values of TrapezoidalMode,
	 * IsBiopsyVisible, FreqSpectrum and ElastoEn all false; e.g. a linear probe with NeedleMode
	 * off stays disabled.
	 */
	boolean isBSteerEnabled(boolean enable) {
        boolean trapezoidalMode = pBV("TrapezoidalMode");
        boolean needleModeEn = pBV("NeedleMode");
        boolean biopsyVisible = pBV("IsBiopsyVisible");
        boolean freqSpectrum = pBV("FreqSpectrum");
        boolean isElastoEn = pBV("ElastoEn");
        enable = enable && !trapezoidalMode && needleModeEn && !biopsyVisible && !freqSpectrum && !isElastoEn;
        return enable;
	}

    /**
     * ECGEn is enabled when either flag is true and disabled only when both are false.
     */
    private boolean controlECG(boolean enabled, boolean useSNeedle) {

        //控制ECG 是否可用
        boolean setResult = setBFParameterEnabled("ECGEn", enabled || useSNeedle);
        if (setResult == false)
        {
            LogUtils.e("controlECG", "set BFPNames.ECGEnStr failed!");
            return false;
        }
        return true;
    }

    /**
     * Sends the B, color and Doppler transmit and receive groups in that fixed order with the same
     * k, stopping at the first failure so later groups are not sent. Each group writes an
     * ...Integer and ...Decimal pair and then an aperture coefficient.
     */
    private boolean sendAllTxRvParas(float k) {
        if (!sendBTxParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendBTxParas() failed!");
            return false;
        }
        if (!sendBRvParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendBRvParas() failed!");
            return false;
        }
        if (!sendCfmTxParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendCfmTxParas() failed!");
            return false;
        }
        if (!sendCfmRvParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendCfmRvParas() failed!");
            return false;
        }

        if (!sendDopTxParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendDopTxParas() failed!");
            return false;
        }
        if (!sendDopRvParas(k))
        {
            LogUtils.e("sendAllTxRvParas", "sendDopRvParas() failed!");
            return false;
        }
        return true;
    }

    private boolean sendBTxParas(float k) {
        // For B transmit the distance fed to sendTxRvParas is TransmitStepDis times 1, and the
        // coefficient comes from txApertureCoef on TxFNo.
        if (!sendTxRvParas(pIV("TxFNo"), pFV("TransmitStepDis"), 1, "FNumInteger", "FNumDecimal", k)) {
            return false;
        }

        boolean setResult = setPV("BTxApertureCoef", txApertureCoef(pIV("TxFNo"), k));
        if (setResult == false)
        {
            LogUtils.e("sendAllTxRvParas", "set BTxApertureCoefStr failed!");
            return false;
        }
        return true;
    }

    private boolean sendBRvParas(float k) {
        // Receive uses RvFNo, or RvPWFNo while FreqSpectrum or TriplexMode is on, and multiplies
        // ReceiveFocusDis by ReceiveUnitVariFocusNum.
        if (!sendTxRvParas(pIV(rvFNoStr()), pFV("ReceiveFocusDis"), pIV("ReceiveUnitVariFocusNum"), "ReceiveFNumInteger", "ReceiveFNumDecimal", k)) {
            return false;
        }
        if (!setPV("BRvApertureCoef", rvApertureCoef(pIV(rvFNoStr()), k))) {
            return false;
        }
        return true;
    }

    /**
     * The color and Doppler senders repeat the B pattern with their own parameter names: transmit
     * uses a factor of 1, receive multiplies by the matching ...ReceiveUnitVariFocusNum.
     */
    private boolean sendCfmTxParas(float k) {
        if (!sendTxRvParas(pIV("CfmFnum"), pFV("CfmTransmitStepDis"), 1, "CfmFNumInteger", "CfmFNumDecimal", k)) {
            return false;
        }
        if (!setPV("CTxApertureCoef", txApertureCoef(pIV("CfmFnum"), k))) {
            return false;
        }
        return true;
    }

    private boolean sendCfmRvParas(float k) {
        if (!sendTxRvParas(pIV("CfmRxFnum"), pFV("CfmReceiveFocusDis"), pIV("CfmReceiveUnitVariFocusNum"), "CfmReceiveFNumInteger", "CfmReceiveFNumDecimal", k)) {
            return false;
        }
        if (!setPV("CRvApertureCoef", rvApertureCoef(pIV("CfmRxFnum"), k))) {
            return false;
        }
        return true;
    }

    private boolean sendDopTxParas(float k) {
        if (!sendTxRvParas(pIV("DopFNum"), pFV("DopTransmitStepDis"), 1, "DopFNumInteger", "DopFNumDecimal", k)) {
            return false;
        }
        if (!setPV("DTxApertureCoef", txApertureCoef(pIV("DopFNum"), k))) {
            return false;
        }
        return true;
    }

    private boolean sendDopRvParas(float k) {
        if (!sendTxRvParas(pIV("DopRvFNum"), pFV("DopReceiveFocusDis"), pIV("DopReceiveUnitVariFocusNum"), "DopReceiveFNumInteger", "DopReceiveFNumDecimal", k)) {
            return false;
        }
        if (!setPV("DRvApertureCoef", rvApertureCoef(pIV("DopRvFNum"), k))) {
            return false;
        }
        return true;
    }

    /**
     * Computes pixelLenMM(ADFreqMHz) × 8192 × 8 / (k × tx), where tx is txValues()[txFNo], then
     * truncates to int. E.g. a pixel length of 0.1, k 1 and tx 2 give 6553.6 / 2 = 3276.8, so
     * 3276. An index outside the table, including the -1 from a failed read, yields 0, and a zero
     * product k × tx makes the quotient infinite, which the int cast turns into Integer.MAX_VALUE.
     */
    private int rvApertureCoef(int txFNo, float k) {
        BaseBFStaticParameters paras = new BaseBFStaticParameters();
        if (txFNo < 0 || txFNo >= paras.txValues().length) {
            return 0;
        }
        double tx = (double)paras.txValues()[txFNo];
        return (int)
                (BFADFreqParameter.pixelLenMM(pIV("ADFreqMHz")) * 8192.0 * 8.0 / (k * tx));
    }

    /**
     * Divides 8 × 1024 / k by txValues()[txfNum] and truncates; e.g. k 2 and tx 4 give 4096 / 4 =
     * 1024. Out-of-range indices return 0.
     */
    private int txApertureCoef(int txfNum, float k) {
        BaseBFStaticParameters paras = new BaseBFStaticParameters();
        if (txfNum < 0 || txfNum >= paras.txValues().length) {
            return 0;
        }
        double expValue = 8.0f * 1024.0f / k;
        return (int)(expValue / paras.txValues()[txfNum]);
    }

    /**
     * RvPWFNo is used while either FreqSpectrum or TriplexMode is on, RvFNo otherwise.
     */
    private final String rvFNoStr() {
        return !(pBV("FreqSpectrum") || pBV("TriplexMode")) ? "RvFNo" : "RvPWFNo";
    }


    /**
     * Splits receiveFocusDis × recIvFocusNumber / (txValues()[txFNum] × k) into an integer part
     * and a fractional part and writes them to the two named parameters, integer first. E.g. 20 ×
     * 1 / (8 × 1) = 2.5 writes 2 and the converted 0.5. An out-of-range txFNum writes nothing and
     * still returns true.
     */
    private boolean sendTxRvParas(int txFNum,
                               float receiveFocusDis,
                               int recIvFocusNumber,
                               final String transmitFNumInteger,
                               final String transmitFNumDecimal,
                               float k)
    {
        boolean result = true;
        int txFNo = txFNum;
        BaseBFStaticParameters paras = new BaseBFStaticParameters();
        if (txFNo >= 0 && txFNo < paras.txValues().length) {
            double data = receiveFocusDis * recIvFocusNumber;
            double receiveFNumberDecimal = data / ((double) paras.txValues()[txFNo] * k);
            // The int cast truncates toward zero, so the fraction handed to floatToBinary lies
            // between -1 and 1 and keeps the sign of the quotient.
            int ipart = (int)receiveFNumberDecimal;
            // fractional part as 12-bit fixed point
            int fpart = Util.floatToBinary(receiveFNumberDecimal - ipart, 12, false);
            result = setPV(transmitFNumInteger, ipart);
            if (result == false) {
                LogUtils.e("sendTxRvParas", "set " + transmitFNumInteger + " failed!");
                return false;
            }
            result = setPV(transmitFNumDecimal, fpart);
            if (result == false) {
                LogUtils.e("sendTxRvParas", "set " + transmitFNumDecimal + " failed!");
                return false;
            }
        }
        return true;
    }

    private boolean setSystemScanMode(int syncMode) {
        if (!setPV("SyncMode", syncMode))
            return false;

        return true;
    }

    private int systemScanMode() {
        return pIV("SyncMode");
    }

    /**
     * Resets the probe stub, makes the first probe from getProbesInfo's List current, then checks
     * that it has at least one exam mode, which is logged but not applied. The caller's dictionary
     * is cleared and reused for every step, so its original keys are lost and it ends up holding
     * the exam-mode query's answer.
     */
    public boolean setDefaultProbe(final Object paramObject) {
        NSDictionary nsDic = (NSDictionary)paramObject;
        nsDic.clear();
        if (!MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_RESET, nsDic))
            return false;

        // Without a List entry, probeName keeps this initial value and is still passed to
        // setCurProbe.
        String probeName = "";
        nsDic.put("target", "getProbesInfo");
        if (!getProbesInfo(nsDic)) {
            LogUtils.e("setDefaultProbe", "setDefaultProbe() getProbesInfo falied!");
            return false;
        }

        if (nsDic.containsKey("List")) {
            NSArray probes = (NSArray)nsDic.objectForKey("List");
            if (probes != null) {
                if (probes.count() <= 0) {
                    LogUtils.e("setDefaultProbe", "setDefaultProbe() probe count is zero!");
                    return false;
                }
                probeName = probes.objectAtIndex(0).toString();
                LogUtils.i("setDefaultProbe", "setDefaultProbe() current probe name = " + probeName);
            }
        }

        nsDic.clear();
        nsDic.put("target", "setCurProbe");
        nsDic.put("Value", probeName);
        if (!setCurProbe(nsDic)) {
            LogUtils.e("setDefaultProbe", "setDefaultProbe() setCurProbe failed!");
            return false;
        }

        nsDic.clear();
        nsDic.put("target", "getProbeExamMode");
        if (!getProbeExamMode(nsDic)) {
            LogUtils.e("setDefaultProbe", "setDefaultProbe() getProbeExamMode falied!");
            return false;
        }

        // An empty exam-mode list makes the default selection fail, even though the probe was
        // already made current.
        if (nsDic.containsKey("List")) {
            NSArray examModes = (NSArray)nsDic.objectForKey("List");
            if (examModes.count() <= 0) {
                LogUtils.e("setDefaultProbe", "setDefaultProbe() exammode count is zero.");
                return false;
            }
            LogUtils.i("setDefaultProbe", "setDefaultProbe() current ExamMode = " + examModes.objectAtIndex(0).toString());
        }
        return true;
    }

    private int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

	/**
	 * Maps CQYZ to the MDFFilter dynamic index. In SyncMode 2, 3 or 4 it halves and subtracts one,
	 * so 40 and 41 both give 19. Otherwise values above 64 have the excess halved before
	 * subtracting one: 80 gives 64 + 8 = 72 and then 71, while 64 gives 63.
	 */
	private int calcCQYZIndex() {
        int syncMode = iPV("SyncMode");
        int cqyz = iPV("CQYZ");
        if (syncMode == 2 || syncMode == 3 || syncMode == 4)
        {
            cqyz /= 2;
            cqyz--;
        }
        else
        {
            if (cqyz > 64)
            {
                cqyz -= 64;
                cqyz /= 2;
                cqyz += 64;
            }
            cqyz--;
        }
        return cqyz;
	}
	
	/**
	 * Uses SteeringAngle as an index into the eight-entry table 0, 5, 10, 20, 0, -5, -10, -20, so
	 * index 6 gives -10; any index outside 0 to 7, including -1 from a failed read, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int currentSteerAngle() {
        int zeroIdx = iPV("SteeringAngle");
        int[] array = new int[] {0, 5, 10, 20, 0, -5, -10, -20};
        return array[zeroIdx];
    }

    /**
     * Zero or positive angles map to 2 × angle + 1 and negative ones to 2 × |angle| + 63: 10 gives
     * 21, -10 gives 83 and 0 gives 1.
     */
    private int calcSteeringAngleIndex(int angle)
    {
        int value = angle < 0 ? Math.abs(angle) * 2 + 62 : angle * 2;
        return value + 1;
	}

    /**
     * Gives 8 × |angle| plus 1 for zero or positive angles and plus 3 for negative ones: 10 gives
     * 81, -10 gives 83 and 0 gives 1.
     */
    private int calcAbsSteeringAngleIndex(int angle) {
        int value = Math.abs(angle) * 8;
        if (angle >= 0) {
            value += 1;
        } else {
            value += 3;
        }
        return value;
    }
	
	/**
	 * Sends one dynamic-data entry per name, in a fixed order, from the current parameter values,
	 * ignoring each send's result, so it always returns true. Non-linear probes also send
	 * CurvedCpd and two packed CurvedCpdTx values; linear probes send CPDSteer instead.
	 */
	private boolean sendAllProbeDynaDatas() {
		// normal
		sendProbeDynaData("Normal", 0);

        // mdf
        sendProbeDynaData("MDFFilter", calcCQYZIndex());

        // FilterCpd is sent as 1 or 0; the steering angle from the table feeds both the signed and
        // the absolute index.
        sendProbeDynaData("FilterCpd", bPV("FilterCpd") ? 1 : 0);
        int steering = currentSteerAngle();
        sendProbeDynaData("SteeringAngle", calcSteeringAngleIndex(steering));

        sendProbeDynaData("AbsSteeringAngle", calcAbsSteeringAngleIndex(steering));

        sendProbeDynaData("DopRvFNum", iPV("DopRvFNum"));
        sendProbeDynaData("RvFNo", iPV("RvFNo"));
        sendProbeDynaData("THI", iPV("THI"));
        sendProbeDynaData("ThiMode", iPV("ThiMode"));
        // IsLinear is read as an NSNumber, and any nonzero value counts as linear.
        boolean isLinear = ((NSNumber) ControlStub.ControlStubInterface().getProbeParas().getProbePara().getIsLinear()).intValue() != 0;
        if (!isLinear) {
            int tx = iPV("TxFNo");
            int index = iPV("CPDSteer");
            sendProbeDynaData("CurvedCpd", index);
        	int writeRegA[] = new int[] {58, 60};
            // Each packed value is CPDSteer × 16 plus TxFNo, the second with 8 more: CPDSteer 2
            // and TxFNo 3 give 35 for 58 and 43 for 60 in writeRegA.
            int writeValueA[] = new int[] {index * 16 + tx, index * 16 + 8 +tx};
            ControlStub.ControlStubInterface().getControlDataInterface().sendProbeNeedleDynData("CurvedCpdTx", writeRegA, writeValueA);
        }
        else {
            // For linear probes the offset is BSteeringScan's value minus half its maximum, by
            // integer division. With maximum 40, value 20 gives 0 and CPDSteer's own value is
            // sent, while 26 or 14 both send 6.
            int steerValue = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BSteeringScan").getIntValue() - ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BSteeringScan").getMaxValue()/2;
            if (steerValue != 0){
                sendProbeDynaData("CPDSteer", Math.abs(steerValue));
            }
            else {
                sendProbeDynaData("CPDSteer", iPV("CPDSteer"));
            }
        }

		return true;
	}

    public boolean changeProbeSteerValues(){
        return true;
    }

	/**
	 * Same as pBV and pIV, with the same failure defaults of false and -1.
	 */
	private boolean bPV(final String tag) {
		return getBFParameterBoolValue(tag);
	}
	
	private int iPV(final String tag) {
        return getBFParameterIntValue(tag);
	}

	/**
	 * Uses the same string as both the control key and the beamformer parameter name.
	 */
	public boolean setPVFromControl(String key) {
		return  setPVFromControl(key, key);
	}

	/**
	 * Copies a control value into a beamformer parameter through the int setPV. When the control
	 * value equals -0xffff (-65535), it returns false without writing. The control value is read
	 * twice, once to check and once to write.
	 */
	public boolean setPVFromControl(String controlKey ,String controlParameter) {
        if (-1 * 0xffff != controlValue(controlKey)) {
            return setPV(controlParameter, controlValue(controlKey));
        }
		return false;
	}

	private int controlValue(String key) {
        return ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(key);
    }

    private int controlValue(String key, int defVal) {
        return ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(key, defVal);
    }


    private void setControlValue(String key, int value, int bank){
        ControlStub.ControlStubInterface().getControlDataInterface().setControlValue(key, value, bank);
    }


	/**
	 * Reloads the color map from raw data and always returns true; the argument is not read.
	 */
	public boolean activeLoadFromRaw(final Object object)
	{
		ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().loadFromRaw();
		return true;
	}

    /**
     * Looks up a maximum for each of the seven acoustic-power parameters by the current probe name
     * from APRangeSettings, each with the same arguments 0 and 255, and sets it directly on the
     * local BFParameter objects. It returns true in every case.
     */
    private boolean initAcousticPowerMaxValue() {
        int ap_B_MaxValue;
        int ap_BThi_MaxValue;
        int ap_Color_MaxValue;
        int ap_SNeedle_MaxValue;
        int ap_Dop_MaxValue;
        int ap_M_MaxValue;
        int ap_MThi_MaxValue;

        String curProbeName = getCurProbeInfo().name();

        ap_B_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerB").setMaxValue(ap_B_MaxValue);

        ap_BThi_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerBThi").setMaxValue(ap_BThi_MaxValue);

        ap_Color_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerColor").setMaxValue(ap_Color_MaxValue);

        ap_SNeedle_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerSNeedle").setMaxValue(ap_SNeedle_MaxValue);

        ap_Dop_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerDop").setMaxValue(ap_Dop_MaxValue);

        ap_M_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerM").setMaxValue(ap_M_MaxValue);

        ap_MThi_MaxValue = APRangeSettings.getInstance().getMaxValue(curProbeName, 0, 255);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("AcousticPowerMThi").setMaxValue(ap_MThi_MaxValue);

        return true;
    }

    /**
     * Applies a preset by walking its parameters and writing only the names matched below, each
     * through the Object setPV, so unchanged values are skipped; unmatched names are ignored and
     * failed writes do not stop the loop. After the loop, dependent values are derived and the
     * control table is refreshed, and these steps read what the loop wrote.
     */
    private boolean setPreset(PresetParameters presetParameters){

        Iterator<PresetParameter> iterator = presetParameters.presetParameters().iterator();
        while (iterator.hasNext()) {
            PresetParameter p = iterator.next();
            // FreqIndexB also sets FreqIndex to the same value.
            if (p.name().contentEquals("FreqIndexB")){
                setPV("FreqIndex", p.value(), false);
                setPV("FreqIndexB", p.value(), false);
            }
            else if (p.name().contentEquals("AcousticPowerB"))
                setPV("AcousticPowerB", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerBThi"))
                setPV("AcousticPowerBThi", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerColor"))
                setPV("AcousticPowerColor", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerSNeedle"))
                setPV("AcousticPowerSNeedle", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerDop"))
                setPV("AcousticPowerDop", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerM"))
                setPV("AcousticPowerM", p.value(), false);
            else if (p.name().contentEquals("AcousticPowerMThi"))
                setPV("AcousticPowerMThi", p.value(), false);

            else if (p.name().contentEquals("Gain"))
                setPV("Gain", p.value(), false);
            else if (p.name().contentEquals("GainSNeedle"))
                setPV("GainSNeedle", p.value(), true);
            else if (p.name().contentEquals("MGain"))
                setPV("MGain", p.value(), false);

            else if (p.name().contentEquals("FocusPosB"))
                setPV("FocusPosB", p.value(), false);

            else if (p.name().contentEquals("CQYZ"))
                setPV("CQYZ", p.value(), false);
            else if (p.name().contentEquals("StartLine"))
            {
                // The StartLine and StopLine written here are read back after the loop to compute
                // ScanWidthOther.
                setPV("StartLine", p.value(), false);
            }
            else if (p.name().contentEquals("StopLine"))
            {
                setPV("StopLine", p.value(), false);
            }
            else if (p.name().contentEquals("FrameScapeEnable"))
                setPV("FrameScapeEnable", p.value(), false);

            else if (p.name().contentEquals("FrameScapeTime"))
                setPV("FrameScapeTime", p.value(), false);
            else if (p.name().contentEquals("FrameScapeTimeSlow"))
                setPV("FrameScapeTimeSlow", p.value(), false);
            else if (p.name().contentEquals("CFrameScapeTime"))
                setPV("CFrameScapeTime", p.value(), false);


            else if (p.name().contentEquals("PixelRatio"))
            {
                setPV("PixelRatio", p.value(), false);
            }
            else if (p.name().contentEquals("SampleRateDop"))
            {
                setPV("SampleRateDop", p.value(), false);
            }
            else if (p.name().contentEquals("SampleRateDopSNeedle"))
            {
                // SampleRateDopSNeedle, like GainSNeedle and WallThresholdSSNeedle, is sent with
                // IsDirect true.
                setPV("SampleRateDopSNeedle", p.value(), true);
            }
            else if (p.name().contentEquals("SampleVolume"))
            {
                setPV("SampleVolume", p.value(), false);
            }
            else if (p.name().contentEquals("DSampleRateDop"))
            {
                setPV("DSampleRateDop", p.value(), false);
            }
            else if (p.name().contentEquals("DSampleRate"))
            {
                setPV("DSampleRate", p.value(), false);
            }
            else if (p.name().contentEquals("CWDSampleRate"))
            {
                // CWDSampleRate is mirrored into CWDSampleRateBak, as AdjustmentOfC is into
                // AdjustmentOfSNeedle and ImageZoomCoef into ImageZoomCoefB.
                setPV("CWDSampleRate", p.value(), false);
                setPV("CWDSampleRateBak", p.value(), false);
            }
            else if (p.name().contentEquals("ParaPresetTime"))
                setPV("ParaPresetTime", p.value(), false);

            else if (p.name().contentEquals("AdjustmentOfB"))
                setPV("AdjustmentOfB", p.value(), false);
            else if (p.name().contentEquals("AdjustmentOfC"))
            {
                setPV("AdjustmentOfC", p.value(), false);
                setPV("AdjustmentOfSNeedle", p.value(), false);
            }
            else if (p.name().contentEquals("AdjustmentOfD"))
                setPV("AdjustmentOfD", p.value(), false);
            else if (p.name().contentEquals("ImageZoomCoef"))
            {
                setPV("ImageZoomCoef", p.value(), false);
                setPV("ImageZoomCoefB", p.value(), false);
            }
            else if (p.name().contentEquals("MScanLine"))
                setPV("MScanLine", p.value(), false);

            else if (p.name().contentEquals("DopplerStartDepthMM"))
            {
                // Up, two branches below, is written as the negation of its stored boolean through
                // the boolean overload, so it goes with IsDirect false and its value must be an
                // NSNumber.
                setPV("DopplerStartDepthMM", p.value(), false);
            }
            else if (p.name().contentEquals("Left"))
                setPV("Left", p.value(), false);
            else if (p.name().contentEquals("Up"))
                setPV("Up", !((NSNumber)p.value()).boolValue());
            else if (p.name().contentEquals("SpectralInvert"))
                setPV("SpectralInvert", p.value(), false);
            else if (p.name().contentEquals("ColorInvertState"))
                setPV("ColorInvertState", p.value(), false);
            else if (p.name().contentEquals("GainDelta"))
                setPV("GainDelta", p.value(), false);
            else if (p.name().contentEquals("GainDelta1"))
                setPV("GainDelta1", p.value(), false);
            else if (p.name().contentEquals("DynamicRangeDelta"))
                setPV("DynamicRangeDelta", p.value(), false);
            else if (p.name().contentEquals("DynamicRangeDelta1"))
                setPV("DynamicRangeDelta1", p.value(), false);
            else if (p.name().contentEquals("THI"))
                setPV("THI", p.value(), false);

            else if (p.name().contentEquals("HighDensity"))
                setPV("HighDensity", p.value(), false);
            else if (p.name().contentEquals("MVelocity"))
                setPV("MVelocity", p.value(), false);
            else if (p.name().contentEquals("DVelocity"))
                setPV("DVelocity", p.value(), true);
            else if (p.name().contentEquals("PWDynamicRange"))
                setPV("PWDynamicRange", p.value(), false);
            else if (p.name().contentEquals("NeedleMode"))
            {
                // NeedleMode goes with IsDirect true, as do DVelocity and the persistence-delta
                // entries below.
                setPV("NeedleMode", p.value(), true);
            }
            else if (p.name().contentEquals("NeedleAngleIndex"))
                setPV("NeedleAngleIndex", p.value(), false);
            else if (p.name().contentEquals("NeedleGain"))
                setPV("NeedleGain", p.value(), false);

            else if (p.name().contentEquals("BGrayCurveIndex"))
            {
                // Gray-curve indices and sample points written here are checked again by
                // handleGrayCurveIndexZero once the loop ends.
                setPV("BGrayCurveIndex", p.value(), false);
            }
            else if (p.name().contentEquals("BTHIGrayCurveIndex"))
            {
                setPV("BTHIGrayCurveIndex", p.value(), false);
            }
            else if (p.name().contentEquals("BTHIGamma"))
                setPV("BTHIGamma", p.value(), false);
            else if (p.name().contentEquals("BGammaPos"))
            {
                setPV("BGammaPos", p.value(), false);
            }
            else if (p.name().contentEquals("BGammaStart"))
                setPV("BGammaStart", p.value(), false);
            else if (p.name().contentEquals("BGammaStep"))
                setPV("BGammaStep", p.value(), false);
            else if (p.name().contentEquals("BTHIRejection"))
                setPV("BTHIRejection", p.value(), false);
            else if (p.name().contentEquals("PwGrayCurveIndex"))
            {
                setPV("PwGrayCurveIndex", p.value(), false);
            }
            else if (p.name().contentEquals("MGrayCurveIndex"))
            {
                setPV("MGrayCurveIndex", p.value(), false);
            }
            else if (p.name().contentEquals("CwdGrayCurveIndex"))
                setPV("CwdGrayCurveIndex", p.value(), false);
            else if (p.name().contentEquals("BColorMapIndex"))
            {
                setPV("BColorMapIndex", p.value(), false);
            }
            else if (p.name().contentEquals("PwColorMapIndex"))
                setPV("PwColorMapIndex", p.value(), false);
            else if (p.name().contentEquals("MColorMapIndex"))
                setPV("MColorMapIndex", p.value(), false);
            else if (p.name().contentEquals("CwdColorMapIndex"))
            {
                setPV("CwdColorMapIndex", p.value(), false);
            }
            else if (p.name().contentEquals("SNeedleColorMapIndex"))
            {
                setPV("SNeedleColorMapIndex", p.value(), false);
            }
            else if (p.name().contentEquals("PDCET"))
                setPV("PDCET", p.value(), false);
            else if (p.name().contentEquals("PDCVRT"))
                setPV("PDCVRT", p.value(), false);
            else if (p.name().contentEquals("PDCVLT"))
                setPV("PDCVLT", p.value(), false);
            else if (p.name().contentEquals("DPDCET"))
                setPV("DPDCET", p.value(), false);
            else if (p.name().contentEquals("CETSNeedle"))
                setPV("CETSNeedle", p.value(), false);
            else if (p.name().contentEquals("BloodEffectionSNeedle"))
            {
                setPV("BloodEffectionSNeedle", p.value(), false);
            }
            else if (p.name().contentEquals("DPDCVRT"))
            {
                setPV("DPDCVRT", p.value(), false);
            }
            else if (p.name().contentEquals("CVRTSNeedle"))
                setPV("CVRTSNeedle", p.value(), false);
            else if (p.name().contentEquals("DPDCVLT"))
            {
                setPV("DPDCVLT", p.value(), false);
            }
            else if (p.name().contentEquals("CVLTSNeedle"))
                setPV("CVLTSNeedle", p.value(), false);
            else if (p.name().contentEquals("CHETSNeedle"))
                setPV("CHETSNeedle", p.value(), false);
            else if (p.name().contentEquals("WFGainControlSNeedle"))
                setPV("WFGainControlSNeedle", p.value(), false);
            else if(p.name().contentEquals("WallThresholdS"))
            {
                setPV("WallThresholdS", p.value(), false);
            }
            else if (p.name().contentEquals("WallThresholdSSNeedle"))
            {
                setPV("WallThresholdSSNeedle", p.value(), true);
            }
            else if (p.name().contentEquals("BSamplePoints"))
            {
                setPV("BSamplePoints", p.value(), false);
            }
            else if (p.name().contentEquals("BTHISamplePoints"))
                setPV("BTHISamplePoints", p.value(), false);
            else if (p.name().contentEquals("PwSamplePoints"))
                setPV("PwSamplePoints", p.value(), false);
            else if (p.name().contentEquals("MSamplePoints"))
            {
                setPV("MSamplePoints", p.value(), false);
            }

            else if (p.name().contentEquals("DynamicRange"))
            {
                setPV("DynamicRange", p.value(), false);
            }
            else if (p.name().contentEquals("FrameAvg"))
                setPV("FrameAvg", p.value(), false);
            else if (p.name().contentEquals("HighDensity"))
                setPV("HighDensity", p.value(), false);
            else if (p.name().contentEquals("ColorLineDensity"))
                setPV("ColorLineDensity", p.value(), false);
            else if (p.name().contentEquals("Compound")||p.name().contentEquals("Scpd"))
            {
                // Compound and Scpd are handled as one: either name writes both, and ScpdOn
                // becomes true when the value's text parses to an integer above 0; a value whose
                // text is not an integer, such as 1.5, makes Integer.parseInt throw.
                setPV("Scpd", p.value(), false);
                setPV("Compound", p.value(), false);
                setPV("ScpdOn", Integer.parseInt(p.value().toString()) > 0, true);
            }
            else if (p.name().contentEquals("FrequencyCompounding"))
            {
                // FcpdOn receives the same value as FrequencyCompounding and is sent with IsDirect
                // true.
                setPV("FrequencyCompounding", p.value(), false);
                setPV("FcpdOn", p.value(), true);
            }

            else if (p.name().contentEquals("TrapezoidalMode"))
                setPV("TrapezoidalMode", p.value(), false);
            else if (p.name().contentEquals("PersistDiffWithCpdOn"))
                setPV("PersistDiffWithCpdOn", p.value(), true);
            else if (p.name().contentEquals("PersistDiffWithSraOn"))
                setPV("PersistDiffWithSraOn", p.value(), true);
            else if (p.name().contentEquals("PersistentDeltaTHI"))
                setPV("PersistentDeltaTHI", p.value(), true);
            else if (p.name().contentEquals("PersistentDeltaCFM"))
                setPV("PersistentDeltaCFM", p.value(), true);
            else if (p.name().contentEquals("PersistentDeltaPD"))
                setPV("PersistentDeltaPD", p.value(), true);
            else if (p.name().contentEquals("PersistentDeltaTDI"))
                setPV("PersistentDeltaTDI", p.value(), true);
            else if (p.name().contentEquals("PWEnhance"))
                setPV("PWEnhance", p.value(), false);
            else if (p.name().contentEquals("PWEnhanceCWD"))
                setPV("PWEnhanceCWD", p.value(), true);
            else if (p.name().contentEquals("CVLTSNeedle"))
            {
                setPV("CVLTSNeedle", p.value(), true);
            }
            else if (p.name().contentEquals("ColorAlphaB"))
                setPV("ColorAlphaB", p.value(), true);
            else if (p.name().contentEquals("PacketSizeSNeedle"))
                setPV("PacketSizeSNeedle", p.value(), true);
            else if (p.name().contentEquals("PacketSize"))
                setPV("PacketSize", p.value(), false);
        }

        // FrameScapeTimeSlow is recomputed as FrameScapeTime × 1.4, truncated, replacing any
        // preset value: 10 gives 14 and 7 gives 9.
        setPV("FrameScapeTimeSlow", (int) (pIV("FrameScapeTime") * 1.4f));

        // When the preset contains BSteeringScan at all, its value is set to 0x14 and its enabled
        // state re-evaluated with whether the probe is linear.
        if( presetParameters.contains("BSteeringScan") ) {
            setPV("BSteeringScan", 0x14);
            controlBSteer(getCurProbeInfo().isLinear());
        }

        // A preset without SNeedleColorMapIndex gets 0.
        if (!presetParameters.contains("SNeedleColorMapIndex")) {
            setPV("SNeedleColorMapIndex", 0);
        }

        // Scan width is derived from the current probe and the StartLine and StopLine just
        // written.
        BFScanWidthParameter scanWidthParameter = new BFScanWidthParameter(getCurProbeInfo(), pIV("StartLine"), pIV("StopLine"));
        setPV("ScanWidthOther", scanWidthParameter.getScanWidth());

        // The control table is updated before PrtOfBMin is copied from PrtOfB (default 0) and
        // before the frequency-mode update; syncControlAndData then receives the whole preset.
        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_UPDATE_CONTROL_TABLE, null);

        setPV("PrtOfBMin", controlValue("PrtOfB", 0));
        MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_UPDATE_FREQ_MODE, null);
        ControlStub.ControlStubInterface().getBeamFormerParameters().syncControlAndData(presetParameters);

        // BFrameScapeTime takes FrameScapeTime in performance mode and the slow time otherwise, so
        // this must follow the recomputation of FrameScapeTimeSlow; the result is mirrored into
        // the control table.
        if (bPV("PerformanceMode")) {
            setPV("BFrameScapeTime", iPV("FrameScapeTime"));
        } else {
            setPV("BFrameScapeTime", iPV("FrameScapeTimeSlow"));
        }
        setCtPV("BFrameScapeTime", iPV("BFrameScapeTime"));
        ControlStub.ControlStubInterface().getImageParameters().resetFocusPosR();
        ControlStub.ControlStubInterface().getImageParameters().resetDepthMMValue();

        // MVelocity goes to control bank 4 and DVelocity to both banks 2 and 3.
        setControlValue("MVelocity", pIV("MVelocity"), 4);
        setControlValue("DVelocity", pIV("DVelocity"), 2);
        setControlValue("DVelocity", pIV("DVelocity"), 3);

        // Finally the Doppler sample rates are set again locally and custom gray maps are built
        // for gray-curve indices of 0.
        setMagicParametersFor30K();
        handleGrayCurveIndexZero(presetParameters);
        return true;
    }

	/**
	 * Writes a key straight into the control data, bypassing the beamformer parameters and their
	 * unchanged check.
	 */
	private void setCtPV(final String name, int tag) {
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(name, tag);
	}

    private int[] getMDFCoef() {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getMdfcoef();
    }

    /**
     * The MDF coefficient array holds pairs, gain at 2 × index and shift at 2 × index + 1, so
     * index 3 reads elements 6 and 7.
     */
    private int getMDFGain(int[] coef, int mdfIndex) {
        return coef[mdfIndex * 2 + 0];
    }

    private int getMDFShift(int[] coef, int mdfIndex) {
        return coef[mdfIndex * 2 + 1];
    }

	/**
	 * Writes one named preset value if present and returns true when it is absent; controlTable is
	 * not read, and the Object setPV used here sends with IsDirect true.
	 */
	private boolean setOnePreset(String tag, PresetParameters presetParameters, boolean controlTable) {
        if (!presetParameters.contains(tag))
            return true;

        return setPV(tag, presetParameters.value(tag));
	}

    private boolean setOnePreset(String tag, PresetParameters presetParameters) {
        return setOnePreset(tag, presetParameters, true);
    }

	/**
	 * Returns null when the stub fails or gives no Value; otherwise wraps the Value dictionary as
	 * PresetParameters.
	 */
	private PresetParameters getCurrentPresetParameters() {
        boolean getArrayResult = false;
        NSDictionary nsDic = new NSDictionary();
        getArrayResult = MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_CURRENT_PRESET_PARAMETERS, nsDic);
        if (!getArrayResult)
            return null;
        if ( !nsDic.containsKey("Value") )
        {
            return null;
        }
        return new PresetParameters((NSDictionary) nsDic.objectForKey("Value"));
	}

    /**
     * Same as getCurrentPresetParameters, but asks the stub for the default preset instead of the
     * current one.
     */
    private PresetParameters getDefaultPresetParameters() {
        boolean getArrayResult = false;
        NSDictionary nsDic = new NSDictionary();
        getArrayResult = MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_DEFAULT_PRESET_PARAMETERS, nsDic);
        if (!getArrayResult)
            return null;
        if ( !nsDic.containsKey("Value") )
        {
            return null;
        }
        return new PresetParameters((NSDictionary) nsDic.objectForKey("Value"));
	}

	/**
	 * Ignores its argument and resends all dynamic probe data followed by the control table.
	 */
	public boolean activeProbeForUSBDevice(Object o) {
        return reSendProbeDynaDatas();
    }

    /**
     * sendAllProbeDynaDatas returns true in every case, so this always sends the control table and
     * returns true; callControlTable's own result is ignored.
     */
    private boolean reSendProbeDynaDatas() {
        if (!sendAllProbeDynaDatas())
            return false;

        callControlTable();
        return true;
    }

	/**
	 * Takes the method name from the fourth frame of the current thread's stack trace, so the name
	 * logged depends on how deep this helper sits in the call chain.
	 */
	private void errorDebug(final String msg) {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		String function_name = stacks[3].getMethodName();
		LogUtils.e(LOG_TAG, function_name + " "  + msg);
	}

	/**
	 * Drops its message, so debug calls produce no output, though their String.format arguments
	 * are still evaluated before the call.
	 */
	private void debug(final String msg) {
	}

	/**
	 * Splits CMaxVelCMS around the color baseline: scale is the share of BaseLineColor's range
	 * above the current line, top is (1 − scale) × velocity and bottom is −scale × velocity.
	 */
	public boolean getColorVelocity(final Object object) {
		boolean result = true;
		double cPRFKhz = pDV("CMaxVelCMS");
		int currLine = pIV("BaseLineColor");
		int maxLine = pMax("BaseLineColor");

		float scale = (float)(maxLine - currLine) / maxLine;

		ColorVelocity colorVelocity = new ColorVelocity();

		float value = (float)((1-scale) * cPRFKhz);
		colorVelocity.setTop(value);
		value = (float)((scale) * cPRFKhz);
		value *= -1f;
		colorVelocity.setBottom(value);

		((NSDictionary)object).put("Value", colorVelocity.toDic());

		return result;
	}


    /**
     * Computes 2 × hz2MHz(PRFColor) × 154000 / (velocityUnit × 4 × cos 0), with velocityUnit taken
     * from realFreqs() at FreqIndexColorBin, or 5 when that index is out of range. E.g. a
     * converted PRF of 0.005 and velocityUnit 5 give 770 / 20 = 38.5, doubled to 77.
     */
    private float getCMaxVelCMS(){
        double temp = 0.0f;
        float caliper_astigmatism_coefficient = 1.0f;
        double PW_angle = 0;
        int freqIndex = iPV("FreqIndexColorBin");
        float velocityUnit = 5;
        if( freqIndex < 0 || freqIndex >= BaseBFStaticParameters.realFreqs().length) {
        } else {
            velocityUnit = BaseBFStaticParameters.realFreqs()[freqIndex];
        }
        double C = Formula.hz2MHz(pDV("PRFColor")) * 154000.0f / (velocityUnit * 4.0f * Math.cos(PW_angle));
        temp = C * caliper_astigmatism_coefficient;
        return (float)(2.0f * temp);
    }


	/**
	 * Returns the volume as a fraction of the maximum, or 1 (no scaling) when the maximum is zero
	 * or negative; e.g. 128 of 255 gives about 0.502, and a volume above the maximum gives a
	 * fraction above 1.
	 */
	private float acousticPowerPercent(int maxCpwVol, int cpwVol) {
        if (maxCpwVol <= 0)
        	return 1f;

		debug(String.format(Locale.ENGLISH, "acousticPowerPercent() max = %d, value = %d", maxCpwVol, cpwVol));
        return cpwVol / (float)maxCpwVol;
	}

    /**
     * Same fraction for a named parameter against its stub maximum. A failed maximum read (-1)
     * gives 1, while a failed value read (-1) gives a negative fraction.
     */
    private float acousticPowerPercent(String ap_singal) {
        int maxCpwVol = pMax(ap_singal);
        if (maxCpwVol <= 0)
            return 1f;

        debug(String.format(Locale.ENGLISH, "acousticPowerPercent() %s = %d, max value = %d", ap_singal, pIV(ap_singal), maxCpwVol));
        return pIV(ap_singal) / (float)maxCpwVol;
    }

    /**
     * Looks up MI and TI for the current probe from ProbeMiTiDataSet, choosing the group and key
     * from SyncMode and THI, then scales each positive value by the active mode's acoustic-power
     * fraction and stores the four in Value. A probe the set cannot load fails at once. Sync modes
     * other than 0 to 4 and 17 keep group BNoTHI, an uncombined key and a factor of 1.
     */
    public boolean getMiTi(final Object object) {
        boolean result = true;
        NSDictionary dic = (NSDictionary)object;
        String curProbeName = getCurProbeInfo().name();
        ProbeMiTiDataSet probeMiTiDataSet = ProbeMiTiDataSet.getInstance();
        if (!probeMiTiDataSet.containsAndTryLoad(curProbeName))
            return false;

        MiTiGroupType groupType = MiTiGroupType.BNoTHI;
        boolean isTHI = pBV("THI");
        MiTiKey miTiKey = new MiTiKey();
        float mi_tis_tib_tic_multi_percent = 1f;
        // Mode 0 keys on B focus count + 1 and focus position; modes 1 and 17 add PRF ×
        // (CFMVelLevel + 1) / 1000 from PRFColor or PRFSNeedle, so a PRF of 4000 at level 1 gives
        // 8.
        switch (iPV("SyncMode"))
        {
            case 0: {
                groupType = isTHI ? MiTiGroupType.BHasTHI : MiTiGroupType.BNoTHI;
                miTiKey.combineMiTiKey(pIV("FocusNumB") + 1, pIV("FocusPosB"));
                mi_tis_tib_tic_multi_percent = isTHI ? acousticPowerPercent("AcousticPowerBThi") : acousticPowerPercent("AcousticPowerB");
                break;
            }
            case 17: {
                groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                float prf = (float) pDV("PRFSNeedle");
                int cfmVelLevel = pIV("CFMVelLevel");
                debug(String.format(Locale.ENGLISH, "%s = %f, %s = %d", "PRFSNeedle", prf, "CFMVelLevel", cfmVelLevel));
                prf *= (cfmVelLevel + 1);
                miTiKey.combineMiTiKey(pIV("FocusNumC") + 1, pIV("FocusPosC"), prf / 1000f);
                mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerSNeedle");
                break;
            }
            case 1: {
                groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                float prf = (float) pDV("PRFColor");
                int cfmVelLevel = pIV("CFMVelLevel");
                debug(String.format(Locale.ENGLISH, "%s = %f, %s = %d", "PRFColor", prf, "CFMVelLevel", cfmVelLevel));
                prf *= (cfmVelLevel + 1);
                miTiKey.combineMiTiKey(pIV("FocusNumC") + 1, pIV("FocusPosC"), prf / 1000f);
                mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerColor");;
                break;
            }
            case 2:
            case 3: {
                // In modes 2 and 3, FreqSpectrum or TriplexMode selects the PW group keyed by
                // color focus position and PRFDop / 1000 with the Doppler power fraction;
                // otherwise mode 3 is keyed like color and mode 2 like B.
                if (pBV("FreqSpectrum") || pBV("TriplexMode")) {
                    groupType = MiTiGroupType.PW;
                    getCMaxVelCMS();
                    miTiKey.combineMiTiKey(pIV("FocusPosC"), (float)(pDV("PRFDop") / 1000.0));
                    mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerDop");
                } else {
                    if (3 == pIV("SyncMode")) {
                        groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                        float prf = (float) pDV("PRFColor");
                        int cfmVelLevel = pIV("CFMVelLevel");
                        prf *= (cfmVelLevel + 1);
                        miTiKey.combineMiTiKey(pIV("FocusNumC") + 1, pIV("FocusPosC"), prf / 1000f);
                        mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerColor");;
                    } else {
                        groupType = isTHI ? MiTiGroupType.BHasTHI : MiTiGroupType.BNoTHI;
                        miTiKey.combineMiTiKey(pIV("FocusNumB") + 1, pIV("FocusPosB"));
                        mi_tis_tib_tic_multi_percent = isTHI ? acousticPowerPercent("AcousticPowerBThi") : acousticPowerPercent("AcousticPowerB");
                        break;
                    }
                }
                break;
            }
            // Mode 4 uses the M groups but keys on the B focus count and position, with the M or
            // MThi power fraction.
            case 4: {
                groupType = isTHI ? MiTiGroupType.MHasTHI : MiTiGroupType.MNoTHI;
                miTiKey.combineMiTiKey(pIV("FocusNumB") + 1, pIV("FocusPosB"));
                mi_tis_tib_tic_multi_percent = acousticPowerPercent(isTHI ? "AcousticPowerMThi" : "AcousticPowerM");
                debug(String.format("m mode, percent = %f", mi_tis_tib_tic_multi_percent));
                break;
            }
            default:
                break;
        }

        ProbeMiTiDataGroups probeMiTiDataGroups = probeMiTiDataSet.getValue(curProbeName);
        // containsAndTryLoad is called for its loading side effect and its result is not checked;
        // a missing entry shows up as a null MiTiData below, which fails the request.
        probeMiTiDataGroups.containsAndTryLoad(groupType, miTiKey.getKey());
        MiTiData miTiData = probeMiTiDataGroups.getValue(groupType, miTiKey.getKey());

        if (miTiData == null) {
            result = false;
            errorDebug("MiTiData is null!!!");
            return result;
        }

        MiTiParameters miTiParameters = new MiTiParameters();

        // Each index is scaled only when positive: an MI of 1.2 at a fraction of 0.5 gives 0.6,
        // while zero or negative table values pass through unchanged.
        float mi = miTiData.getMi() > 0 ? miTiData.getMi() * mi_tis_tib_tic_multi_percent : miTiData.getMi();
        float tis = miTiData.getTis() > 0 ? miTiData.getTis() * mi_tis_tib_tic_multi_percent : miTiData.getTis();
        float tic = miTiData.getTic() > 0 ? miTiData.getTic() * mi_tis_tib_tic_multi_percent : miTiData.getTic();
        float tib = miTiData.getTib() > 0 ? miTiData.getTib() * mi_tis_tib_tic_multi_percent : miTiData.getTib();

        miTiParameters.setMi(mi);
        miTiParameters.setTib(tib);
        miTiParameters.setTis(tis);
        miTiParameters.setTic(tic);
        dic.put("Value", miTiParameters.toDic());

        debug(String.format(Locale.ENGLISH, "source mi = %.2f, tis = %.2f, tib = %.2f, tic = %.2f", miTiData.getMi(), miTiData.getTis(), miTiData.getTib(), miTiData.getTic()));
        debug(String.format(Locale.ENGLISH, "key = %s, mi = %.2f, tis = %.2f, tib = %.2f, tic = %.2f, percent = %.2f", miTiKey.getKey(), mi, tis, tib, tic, mi_tis_tib_tic_multi_percent));
        return result;
    }

    /**
     * Same lookup as getMiTi but for a stored image layer: Value selects the layer, 0 when absent,
     * and probe code, THI, sync mode, focus, PRF and power come from that layer's image
     * parameters. In sync modes 2, 3 and 4, however, the key and power fraction are read from the
     * live beamformer parameters, as in getMiTi.
     */
    public boolean getMiTiWhileFreeMode(final Object object) {
        boolean result = true;
        NSDictionary dic = (NSDictionary)object;

        NSObject data = dic.objectForKey("Value");
        int layerIndex = 0;
        if (data != null)
            layerIndex = ((NSNumber)data).intValue();

        int probeCode = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(layerIndex);
        ProbeStruct probeStruct;
        // A layer whose probe code maps to no known probe falls back to the current probe.
        probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        if (probeStruct == null)
            probeStruct = getCurProbeInfo();

        String curProbeName = probeStruct.name();
        ProbeMiTiDataSet probeMiTiDataSet = ProbeMiTiDataSet.getInstance();
        if (!probeMiTiDataSet.containsAndTryLoad(curProbeName))
            return false;

        MiTiGroupType groupType = MiTiGroupType.BNoTHI;
        boolean isTHI = ControlStub.ControlStubInterface().getImageParameters().getM_ModeTHI(layerIndex);
        MiTiKey miTiKey = new MiTiKey();
        float mi_tis_tib_tic_multi_percent = 1f;

        // The layer's own sync mode drives the switch, but the FreqSpectrum and TriplexMode checks
        // in modes 2 and 3 read live values.
        final int syncMode = ControlStub.ControlStubInterface().getImageParameters().getM_SyncMode(layerIndex);
        debug(String.format("getMiTiWhileFreeMode, layoutIndex = %d, probeName = %s, syncMode = %d", layerIndex, curProbeName, syncMode));
        switch (syncMode)
        {
            case 0: {
                groupType = isTHI ? MiTiGroupType.BHasTHI : MiTiGroupType.BNoTHI;
                miTiKey.combineMiTiKey(ControlStub.ControlStubInterface().getImageParameters().getM_FocusNumB(layerIndex) + 1, ControlStub.ControlStubInterface().getImageParameters().getM_FocusPosB(layerIndex));
                int maxAcousticPower = isTHI ? ControlStub.ControlStubInterface().getImageParameters().getM_MAX_AcousticPowerBThi(layerIndex) : ControlStub.ControlStubInterface().getImageParameters().getM_MAX_AcousticPowerB(layerIndex);
                int acousticPower = isTHI ? ControlStub.ControlStubInterface().getImageParameters().getM_AcousticPowerBThi(layerIndex) : ControlStub.ControlStubInterface().getImageParameters().getM_AcousticPowerB(layerIndex);
                mi_tis_tib_tic_multi_percent = acousticPowerPercent(maxAcousticPower, acousticPower);
                break;
            }
            case 17: {
                groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                float prf = ControlStub.ControlStubInterface().getImageParameters().getM_PRFSNeedle(layerIndex);
                int cfmVelLevel = ControlStub.ControlStubInterface().getImageParameters().getM_CFMVelLevel(layerIndex);
                prf *= (cfmVelLevel + 1);
                miTiKey.combineMiTiKey(ControlStub.ControlStubInterface().getImageParameters().getM_FocusNumC(layerIndex) + 1, ControlStub.ControlStubInterface().getImageParameters().getM_FocusPosC(layerIndex), prf / 1000f);
                mi_tis_tib_tic_multi_percent = acousticPowerPercent(ControlStub.ControlStubInterface().getImageParameters().getM_MAX_AcousticPowerSNeedle(layerIndex), ControlStub.ControlStubInterface().getImageParameters().getM_AcousticPowerSNeedle(layerIndex));
                break;
            }
            case 1: {
                groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                float prf = ControlStub.ControlStubInterface().getImageParameters().getM_PRFColor(layerIndex);
                int cfmVelLevel = ControlStub.ControlStubInterface().getImageParameters().getM_CFMVelLevel(layerIndex);
                prf *= (cfmVelLevel + 1);
                miTiKey.combineMiTiKey(ControlStub.ControlStubInterface().getImageParameters().getM_FocusNumC(layerIndex) + 1, ControlStub.ControlStubInterface().getImageParameters().getM_FocusPosC(layerIndex), prf / 1000f);
                mi_tis_tib_tic_multi_percent = acousticPowerPercent(ControlStub.ControlStubInterface().getImageParameters().getM_MAX_AcousticPowerColor(layerIndex), ControlStub.ControlStubInterface().getImageParameters().getM_AcousticPowerColor(layerIndex));;
                break;
            }
            case 2:
            case 3: {
                if (pBV("FreqSpectrum") || pBV("TriplexMode")) {
                    groupType = MiTiGroupType.PW;
                    getCMaxVelCMS();
                    miTiKey.combineMiTiKey(pIV("FocusPosC"), (float)(pDV("PRFDop") / 1000.0));
                    mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerDop");
                }
                else {
                    if (3 == syncMode) {
                        groupType = isTHI ? MiTiGroupType.CHasTHI : MiTiGroupType.CNoTHI;
                        float prf = (float) pDV("PRFColor");
                        int cfmVelLevel = pIV("CFMVelLevel");
                        prf *= (cfmVelLevel + 1);
                        miTiKey.combineMiTiKey(pIV("FocusNumC") + 1, pIV("FocusPosC"), prf / 1000f);
                        mi_tis_tib_tic_multi_percent = acousticPowerPercent("AcousticPowerColor");;
                    } else {
                        groupType = isTHI ? MiTiGroupType.BHasTHI : MiTiGroupType.BNoTHI;
                        miTiKey.combineMiTiKey(pIV("FocusNumB") + 1, pIV("FocusPosB"));
                        mi_tis_tib_tic_multi_percent = acousticPowerPercent(isTHI ? "AcousticPowerBThi" : "AcousticPowerB");
                        break;
                    }
                }
                break;
            }
            case 4: {
                groupType = isTHI ? MiTiGroupType.MHasTHI : MiTiGroupType.MNoTHI;
                miTiKey.combineMiTiKey(pIV("FocusNumB") + 1, pIV("FocusPosB"));
                mi_tis_tib_tic_multi_percent = acousticPowerPercent(isTHI ? "AcousticPowerMThi" : "AcousticPowerM");
                debug(String.format("m mode, percent = %f", mi_tis_tib_tic_multi_percent));
                break;
            }
            default:
                break;
        }

        ProbeMiTiDataGroups probeMiTiDataGroups = probeMiTiDataSet.getValue(curProbeName);
        probeMiTiDataGroups.containsAndTryLoad(groupType, miTiKey.getKey());
        MiTiData miTiData = probeMiTiDataGroups.getValue(groupType, miTiKey.getKey());

        if (miTiData == null) {
            result = false;
            errorDebug("MiTiData is null!!!");
            return result;
        }

        MiTiParameters miTiParameters = new MiTiParameters();

        float mi = miTiData.getMi() > 0 ? miTiData.getMi() * mi_tis_tib_tic_multi_percent : miTiData.getMi();
        float tis = miTiData.getTis() > 0 ? miTiData.getTis() * mi_tis_tib_tic_multi_percent : miTiData.getTis();
        float tic = miTiData.getTic() > 0 ? miTiData.getTic() * mi_tis_tib_tic_multi_percent : miTiData.getTic();
        float tib = miTiData.getTib() > 0 ? miTiData.getTib() * mi_tis_tib_tic_multi_percent : miTiData.getTib();

        miTiParameters.setMi(mi);
        miTiParameters.setTib(tib);
        miTiParameters.setTis(tis);
        miTiParameters.setTic(tic);
        dic.put("Value", miTiParameters.toDic());

        debug(String.format(Locale.ENGLISH, "source mi = %.2f, tis = %.2f, tib = %.2f, tic = %.2f", miTiData.getMi(), miTiData.getTis(), miTiData.getTib(), miTiData.getTic()));
        debug(String.format(Locale.ENGLISH, "key = %s, mi = %.2f, tis = %.2f, tib = %.2f, tic = %.2f, percent = %.2f", miTiKey.getKey(), mi, tis, tib, tic, mi_tis_tib_tic_multi_percent));
        return result;
    }


    /**
     * Writes the current probe's CFM_Freq into Value, or fails when ModuleletCallFuns yields no
     * probe.
     */
    public boolean getCFreqName(final Object object) {
        boolean result = true;

        NSDictionary dic = (NSDictionary)object;
        ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();

        if (probeStruct != null) {
            debug("PW Freq name = " + probeStruct.CFM_Freq());
            dic.put("Value", probeStruct.CFM_Freq());
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Writes the current probe's PW_Freq into Value, or fails when no probe is available.
     */
    public boolean getPWFreqName(final Object object) {
        boolean result = true;

        NSDictionary dic = (NSDictionary)object;
        ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();

        if (probeStruct != null) {
            debug("PW Freq name = " + probeStruct.PW_Freq());
            dic.put("Value", probeStruct.PW_Freq());
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Reads ProbeId and ExamModeCaption and keeps the caption text before the first comma as the
     * exam mode name, so "Liver,12" gives "Liver"; a missing caption fails, and the request
     * dictionary is not read.
     */
    public boolean setFreezeSteupExamMode(final Object object) {
        boolean result = true;
        NSDictionary dic = (NSDictionary)object;

        int probeID = getBFParameterIntValue("ProbeId");
        NSObject examModeObject = getBFParameterValue("ExamModeCaption");
        String examModeWithId = examModeObject == null ? null : examModeObject.toString();
        if (examModeWithId != null) {
            String name = examModeWithId.split(",")[0];
            result = setSteupExamMode(probeID, name);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Fills an ExamMode from the preset data handler by probe ID and name and, only on success,
     * passes it to the beamformer parameters as the freeze setup exam mode.
     */
    private boolean setSteupExamMode(int probeID, final String examModeName) {

        boolean result = true;
        ExamMode examMode = new ExamMode();

        result = ExamModePresetDataHandler.getInstance().probeExamMode(probeID, examModeName, examMode);
        if (result)
            ControlStub.ControlStubInterface().getBeamFormerParameters().setFreezeSetupExamMode(examMode);

        return result;
    }

    /**
     * Forwards to the probe stub, which reads the dictionary's keys; the same holds for
     * setDeliverMode below.
     */
    public boolean turnOffProbe(final Object object){
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, object);
    }

    public boolean setDeliverMode(final Object object){
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, object);
    }

    /**
     * Sets PerformanceMode from Value, then chooses BFrameScapeTime: FrameScapeTime in performance
     * mode, otherwise FrameScapeTimeSlow unless that is 0, in which case FrameScapeTime. E.g. fast
     * 10 and slow 14 give 14 with performance mode off. The chosen time goes to the control table,
     * which is then resent.
     */
    public boolean setFrameFrequencyWorkMode(Object object){
        NSDictionary dic = (NSDictionary)object;
        int slowFrame = 0;
        boolean result = false;

        if ( !dic.containsKey("Value") )
            return false;
        result = setPV("PerformanceMode", ((NSNumber)dic.objectForKey("Value")).boolValue());
        if (result == false)
            return false;

        slowFrame = pIV("FrameScapeTimeSlow");
        int fast = pIV("FrameScapeTime");
        result = setPV("BFrameScapeTime", bPV("PerformanceMode")?fast:(slowFrame == 0?fast:slowFrame));
        if (result == false)
            return false;

        setCtPV("BFrameScapeTime", pIV("BFrameScapeTime"));
        ModuleletCallFuns.callControlTable(dic);

        return true;
    }

    /**
     * Sets only the flag; unlike setFrameFrequencyWorkMode, BFrameScapeTime and the control table
     * are left untouched.
     */
    public boolean setPerformanceMode(Object object){
        NSDictionary dic = (NSDictionary)object;
        boolean result = false;

        if ( !dic.containsKey("Value") )
            return false;
        result = setPV("PerformanceMode", ((NSNumber)dic.objectForKey("Value")).boolValue());
        if (result == false)
            return false;
        return true;
    }

    public boolean getPerformanceMode(Object object){
        NSDictionary dic = (NSDictionary)object;
        dic.put("Value", pBV("PerformanceMode"));
        return true;
    }

    /**
     * Multiplies the current mode's frame time by the integer in Value and clamps the product to 1
     * to 255 before writing it to the control table only. E.g. a slow time of 14 × 20 = 280 is
     * clamped to 255, and × 0 gives 1. Sync modes other than 0 and 1 return true without any
     * change.
     */
    public boolean setBFrameScapeTime(Object object) {
        NSDictionary dic = (NSDictionary)object;

        if ( !dic.containsKey("Value") ) {
            return false;
        }

        final int syncMode = pIV("SyncMode");
        int time = 1;
        if (0 == syncMode) {
            time = pIV(pBV("PerformanceMode") ? "FrameScapeTime" : "FrameScapeTimeSlow");
        } else if (1 == syncMode) {
            time = pIV("CFrameScapeTime");
        } else {
            return true;
        }

        time *= ((NSNumber)dic.objectForKey("Value")).intValue();
        time = Math.max(1, Math.min(time, 255));
        setCtPV("BFrameScapeTime", time);
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable(true);
        return true;
    }

    /**
     * This public overload is what a request named getBFParameterMaxValue reaches, since
     * getMethods skips the private String overload; Name selects the parameter and Value gets its
     * maximum, or -1 on failure.
     */
    public boolean getBFParameterMaxValue(final Object object) {
        NSDictionary dic = (NSDictionary)object;

        if ( !dic.containsKey("Name") )
            return false;

        dic.put("Value", pMax(dic.objectForKey("Name").toString()));

        return true;
    }

    /**
     * Mirrors the maximum handler with the minimum, again with -1 on failure.
     */
    public boolean getBFParameterMinValue(final Object object) {
        NSDictionary dic = (NSDictionary)object;

        if ( !dic.containsKey("Name") )
            return false;

        dic.put("Value", pMin(dic.objectForKey("Name").toString()));

        return true;
    }

    /**
     * Value receives the raw NSObject from getBFParameterValue, which is null when the read fails;
     * the method still returns true once Name is present.
     */
    public boolean getBFParameterValue(final Object object) {
        NSDictionary dic = (NSDictionary)object;

        if ( !dic.containsKey("Name") )
            return false;

        dic.put("Value", getBFParameterValue(dic.objectForKey("Name").toString()));

        return true;
    }


    /**
     * Value, parsed as boolean text, chooses the file set: true selects PresetManager's names and
     * path, anything else, including a missing key, selects UserPresetManagement's. The configure
     * stub then saves with those three entries.
     */
    public boolean savePresetParameters(final Object object) {
        NSDictionary dic = (NSDictionary)object;
        boolean result = false;
        String userPresetFileName;
        String userControlTableFileName;
        String savePath;

        if ( !dic.containsKey("Value")) {
            result = false;
        } else {
            result = Boolean.parseBoolean( dic.objectForKey("Value").toString());
        }

        if (result) {
            userPresetFileName = PresetManager.getInstance().getBeamformerFileName();
            userControlTableFileName = PresetManager.getInstance().getControlTableFileName();
            savePath = PresetManager.getInstance().getAbsolutePath();
        } else {
            userPresetFileName = UserPresetManagement.getInstance().getBeamformerFileName();
            userControlTableFileName = UserPresetManagement.getInstance().getControlTableFileName();
            savePath = UserPresetManagement.getInstance().getAbsolutePath();
        }
        NSDictionary nsDic = new NSDictionary();

        nsDic.put("UserPresetPath", savePath);
        nsDic.put("UserPresetName", userPresetFileName);
        nsDic.put("UserControlName", userControlTableFileName);
        return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SAVE_USER_PRESET, nsDic);
    }

    /**
     * Refuses while Freeze is on. When neither file exists it succeeds without deleting; otherwise
     * both files are deleted in turn, and the first failed deletion stops it with false.
     */
    public boolean resetPresetParameters(final Object object) {
        if (bPV("Freeze"))
            return false;

        String userPresetFileName = UserPresetManagement.getInstance().getBeamformerFileNamePath();
        String controlTableFileName = UserPresetManagement.getInstance().getControlTableFileNamePath();

        if (!(Util.fileExists(userPresetFileName) || Util.fileExists(controlTableFileName)))
            return true;

        if (!Util.deleteSingleFile(userPresetFileName))
            return false;

        if (!Util.deleteSingleFile(controlTableFileName))
            return false;

        String saveUserPresetDir = UserPresetManagement.getInstance().getAbsolutePath();
        if (Util.isEmpty(saveUserPresetDir)) {
            Util.deleteEmptyDir(saveUserPresetDir);
        }
        return true;
    }

    /**
     * Deletes the whole user preset save directory; a missing directory counts as success.
     */
    public boolean resetAllPresetParameters(final Object object) {
        String saveDir = StorageManager.getInstance().getUserPresetSavePath();
        if (!Util.dirExists(saveDir))
            return true;

        if (!Util.deleteDirectory(saveDir)) {
            return false;
        }
        return true;
    }

    /**
     * Sends UserPresetManagement's path and file names, the same three entries as
     * savePresetParameters' user branch, to the configure stub as SET_USER_PRESET.
     */
    private boolean loadUserPresetParameters() {
        String userPresetFileName = UserPresetManagement.getInstance().getBeamformerFileName();
        String userControlTableFileName = UserPresetManagement.getInstance().getControlTableFileName();
        String savePath = UserPresetManagement.getInstance().getAbsolutePath();
        NSDictionary nsDic = new NSDictionary();

        nsDic.put("UserPresetPath", savePath);
        nsDic.put("UserPresetName", userPresetFileName);
        nsDic.put("UserControlName", userControlTableFileName);
        return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_SET_USER_PRESET, nsDic);
    }

    /**
     * Sends PresetManager's path and file names as CREATE_USER_PRESET; the argument is not read.
     */
    public boolean createPresetParameters(final Object object) {
        String userPresetFileName = PresetManager.getInstance().getBeamformerFileName();
        String userControlTableFileName = PresetManager.getInstance().getControlTableFileName();
        String savePath = PresetManager.getInstance().getAbsolutePath();
        NSDictionary nsDic = new NSDictionary();

        nsDic.put("UserPresetPath", savePath);
        nsDic.put("UserPresetName", userPresetFileName);
        nsDic.put("UserControlName", userControlTableFileName);
        return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CREATE_USER_PRESET, nsDic);
    }

    /**
     * Reads the current-parameter values of SampleRateDop and DSampleRateDop first, then sets each
     * on the matching beamformer parameter and asks the image parameters to update it. A parameter
     * whose name is empty is skipped. setPreset runs this after its control-table updates.
     */
    private void setMagicParametersFor30K(){

        int sampleRateDop = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter("SampleRateDop").getIntValue();
        int dSampleRateDop = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter("DSampleRateDop").getIntValue();
        BFParameter bfParameter = null;
        bfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SampleRateDop");
        if( !bfParameter.getName().isEmpty() ) {
            bfParameter.setValue(sampleRateDop);
            ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue("SampleRateDop");
        }
        bfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DSampleRateDop");
        if( !bfParameter.getName().isEmpty() ) {
            bfParameter.setValue(dSampleRateDop);
            ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue("DSampleRateDop");
        }
    }

    /**
     * For each of B, BTHI, PW and M whose gray-curve index reads 0, the matching sample points
     * from the given preset become a point list, and DeviceManager installs a custom gray map of
     * that type; a nonzero index leaves that map alone. The points come from the preset, not from
     * the written parameters.
     */
    private void handleGrayCurveIndexZero(PresetParameters presetParameters){
        LogUtils.d("colormap", "handleGrayCurveIndexZero");
        if (0 == getBFParameterIntValue("BGrayCurveIndex")) {
            Object samplePointsObj = presetParameters.value("BSamplePoints");
            List<Point> points = ColorMapTypeDef.toPointList(samplePointsObj);
            setCustomGrayMap(ColorMapTypeDef.ColorMapType.B.toInt(), points);
        }
        if (0 == getBFParameterIntValue("BTHIGrayCurveIndex")) {
            Object samplePointsObj = presetParameters.value("BTHISamplePoints");
            List<Point> points = ColorMapTypeDef.toPointList(samplePointsObj);
            setCustomGrayMap(ColorMapTypeDef.ColorMapType.BTHI.toInt(), points);
        }
        if (0 == getBFParameterIntValue("PwGrayCurveIndex")) {
            Object samplePointsObj = presetParameters.value("PwSamplePoints");
            List<Point> points = ColorMapTypeDef.toPointList(samplePointsObj);
            setCustomGrayMap(ColorMapTypeDef.ColorMapType.PW.toInt(), points);
        }
        if (0 == getBFParameterIntValue("MGrayCurveIndex")) {
            Object samplePointsObj = presetParameters.value("MSamplePoints");
            List<Point> points = ColorMapTypeDef.toPointList(samplePointsObj);
            setCustomGrayMap(ColorMapTypeDef.ColorMapType.M.toInt(), points);
        }
    }

    private void setCustomGrayMap(final Integer pType,final List<Point> pointList) {
        DeviceManager.getInstance().setCustomGrayMapInit(pType, pointList);
    }

    private boolean updatePrfList() {
        return true;
    }
}
