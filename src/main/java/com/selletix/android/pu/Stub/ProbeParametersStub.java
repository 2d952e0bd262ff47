/*
 * Answers probe-related requests that arrive as a request id plus an NSDictionary. The dictionary
 * is both input and output: results go into keys such as "Value" or "List", and the boolean return
 * reports success. Most requests come under the probe function id and name a method of this class
 * in "target"; that method is found and invoked by reflection, so each such handler is public,
 * takes one Object and returns a boolean. The handlers read probe and exam-mode data from the
 * ControlStub singleton and from ExamModePresetDataHandler. updateAcousticPower runs a chain that
 * derives the scan mode from beamformer parameters, writes acoustic power control-table values and
 * then writes a compensation coefficient.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.selletix.android.pu.Stub.AcousticPowerPress.AcousticPowerPressCalculator;
import com.selletix.android.pu.Stub.Parameters.BFFpsParameter;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Probe.ExamMode;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfo;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfos;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Stub.aprange.APRangeSettings;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class ProbeParametersStub extends IStub {

	private static final String LOG_TAG = "ProbeParametersStub";
	/**
	 * Gates the informational messages in debug(). It starts false, so those messages are dropped
	 * unless it is set to true.
	 */
	private boolean hasLog = false;
	/**
	 * Dispatches on the request id. ret starts false, so an unknown id, or a probe request whose
	 * target matches no method, yields false.
	 */
	@Override
	protected boolean sendRequestToStubAPI(int rid, Object param) {
		boolean ret = false;
		switch (rid) {
		case 1536: {
			// current probe
			ProbeStruct curProbe = ControlStub.ControlStubInterface().getProbeParas()
					.getProbePara();
			if (curProbe != null) {
				// The probe's dictionary is stored only when a current probe exists. The request
				// still reports true without one, leaving "Value" unset.
				NSDictionary nsDic = (NSDictionary) param;

				nsDic.put("Value", curProbe.toDic());
			}
			ret = true;
		}
			break;
		case IFunctionID.CHSION_FUNCTION_ID_PROBE: {
			// invoke the public method named by "target"
			NSDictionary nsDic = (NSDictionary) param;

			// "target" must be present, and its text is compared exactly with method names.
			String methodName = nsDic.get("target").toString();

			// getMethods lists public methods, including inherited ones, so any public method with
			// a matching name can be reached. When invoke throws, the error is logged and the loop
			// goes on to any later method with the same name.
			for (Method method : this.getClass().getMethods()) {
				if (method.getName().equals(methodName)) {
					try {
						// The first successful invocation ends the request, and the method's
						// Boolean result becomes the request's result.
						return (Boolean) method.invoke(this, param);
					} catch (IllegalAccessException e) {
						LogUtils.e("sendRequestToStubAPI", e.getMessage());
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						LogUtils.e("sendRequestToStubAPI", e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
			break;
		case IFunctionID.CHSION_FUNCTION_ID_GET_PROBE_FPS:{
			// frame rate
			float fps = BFFpsParameter.calculateFps();
			NSDictionary nsDic = (NSDictionary) param;
			nsDic.put("Value", fps);
			ret = true;
			break;
		}
			
		case IFunctionID.CHSION_FUNCTION_ID_RESET:{
			// reset preset parameters data
			ControlStub.ControlStubInterface().getBeamFormerParameters().resetData();
			ret = true;
			break;
		}
		case IFunctionID.CHSION_FUNCTION_ID_GET_PROBE_ANGLE_BIT:{
			// current probe sample parameters
			BFFpsParameter.calculateFps();
			NSDictionary nsDic = (NSDictionary) param;
			
			final float SAMPLE_ANGLED_BIT = (float) 0.295;// in degree
			final float SAMPLE_RADIAN_BIT = (float) 0.00610268132574203;
			final int PROBE_ELETEMNT_NUM = 190;
			nsDic.put("ProbeAngledBit",  SAMPLE_ANGLED_BIT);
			nsDic.put("ProbeRadianBit", SAMPLE_RADIAN_BIT);
			// The half-span values come from the element count: 190 × 0.295 / 2 = 28.025 degrees,
			// and 190 × 0.00610268132574203 / 2 ≈ 0.5798 radians.
			nsDic.put("ProbeAngle",(PROBE_ELETEMNT_NUM*SAMPLE_ANGLED_BIT)/2);
			nsDic.put("ProbeRadian",(PROBE_ELETEMNT_NUM*SAMPLE_RADIAN_BIT)/2);
			ret = true;
			
			break;
		}
		default:
			break;
		}
		

		return ret;
	}

	/**
	 * No event ids are handled, so every event returns false.
	 */
	@Override
	protected boolean eventToStubAPI(int aEventID) {
		boolean ret = false;
		switch (aEventID) {
		default:
			break;
		}
		return ret;
	}

	/**
	 * Writes the show names of all probes into "List", in getAllProbes order, and the current
	 * probe's show name into "Value". "Value" is an empty string when there is no current probe,
	 * and the method always returns true.
	 */
	public boolean getProbesInfo(Object param) {
		boolean ret = false;

		NSDictionary nsDic = (NSDictionary) param;

		ArrayList<ProbeStruct> probeParas = ControlStub.ControlStubInterface()
				.getProbeParas().getAllProbes();
		// The array is sized to the probe count and filled by a running index, so every slot is
		// set.
		NSArray nsArr_probes = new NSArray(probeParas.size());
		int index = 0;
		for (ProbeStruct curProbe : probeParas) {
			String probeName = curProbe.showName();
			nsArr_probes.setValue(index, probeName);
			index++;
		}
		nsDic.put("List", nsArr_probes);

		ProbeStruct curProbe = ControlStub.ControlStubInterface().getProbeParas().getProbePara();

		if (curProbe != null) {
			nsDic.put("Value", curProbe.showName());
		}
		else
		{
			LogUtils.e("getProbesInfo", "probe is null");
			nsDic.put("Value", "");
		}
		ret = true;

		return ret;
	}
	
	/**
	 * Builds one ProbeSelectionInfo per probe, holding its UUID, link, names, id, type and
	 * exam-mode names. The whole collection's dictionary goes under "List", and the result is true
	 * even when the list is empty.
	 */
	public boolean getProbeSelectionInfos(Object param) {
		boolean ret = false;

		NSDictionary nsDic = (NSDictionary) param;

		ArrayList<ProbeStruct> probeParas = ControlStub.ControlStubInterface()
				.getProbeParas().getAllProbes();
		ProbeSelectionInfos infos = new ProbeSelectionInfos();
		for (ProbeStruct curProbe : probeParas) {
			
			ProbeSelectionInfo info = new ProbeSelectionInfo();
			info.setProbeUUID(curProbe.probeUUID());
			info.setProbeExtenLink(curProbe.extendLink());
			
			String probeName = curProbe.showName();
			info.setProbeShowName(probeName);
			info.setProbeName(curProbe.name());
			info.setProbeId(curProbe.probeId());
			info.setProbeType(curProbe.probeType());
			
			// null means the UUID matched no probe or the exam-mode query failed. Such probes are
			// left out of the list rather than failing the request.
			String[] probeExamModes = probeExamModesForUUID(curProbe.probeUUID());
			if (probeExamModes==null) {
				continue;
			}
			info.setProbeExamModes(probeExamModes);
			
			infos.add(info);
		}
		NSDictionary nsDict = infos.toDictionary();
		nsDic.put("List", nsDict);

		ret = true;

		return ret;
	}

	/**
	 * Reads a hardware code from "Value", looks up that probe and replaces "Value" with the
	 * probe's selection-info dictionary. It returns false when the key, the number or the probe is
	 * missing.
	 */
	public boolean getProbeSelectionInfoForHWCode(Object param) {
		boolean ret = false;

		NSDictionary nsDic = (NSDictionary) param;
		
		if (!nsDic.containsKey("Value")) {
			return ret;
		}
		
		NSNumber hwCode = ((NSNumber)nsDic.get("Value"));
		
		if (hwCode==null) {
			return ret;
		}
		
		int probeHwCode = hwCode.intValue();
		
		
		ProbeStruct curProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeHwCode);

		if (curProbe==null) {
			return ret;
		}

		ProbeSelectionInfo info = new ProbeSelectionInfo();
		
		info.setProbeUUID(curProbe.probeUUID());
		info.setProbeExtenLink(curProbe.extendLink());
		
		String probeName = curProbe.showName();
		info.setProbeShowName(probeName);
		info.setProbeName(curProbe.name());
		info.setProbeId(curProbe.probeId());
		info.setProbeType(curProbe.probeType());
		
		// Unlike getProbeSelectionInfos, a null exam-mode array is passed on here instead of
		// dropping the probe.
		String[] probeExamModes = probeExamModesForUUID(curProbe.probeUUID());
		info.setProbeExamModes(probeExamModes);
		
		
		NSDictionary nsDict = info.toDictionary();
		nsDic.put("Value", nsDict);

		ret = true;

		return ret;
	}
	
	
	/**
	 * "Value" holds a probe UUID as text. Whatever setProbeForUUID returns becomes the result.
	 */
	public boolean setCurProbe(Object param) {
		boolean ret = false;

		NSDictionary nsDic = (NSDictionary) param;

		if (!nsDic.containsKey("Value")) {
			LogUtils.e("setCurProbe", "!nsdic.containsKey(str_Value)");
			return ret;
		}

		ret = ControlStub.ControlStubInterface().getProbeParas()
				.setProbeForUUID(nsDic.objectForKey("Value").toString());

		return ret;
	}
	
	/**
	 * Puts the current probe's exam-mode names into "List". The lookup key is the string form of
	 * the probe id. With no current probe, or a failed query, it returns false and leaves "List"
	 * unset.
	 */
	public boolean getProbeExamMode(Object param) {
		boolean ret = false;
				
		NSDictionary nsDic = (NSDictionary) param;		
		
		ProbeStruct curProbeInfo = ControlStub.ControlStubInterface().getProbeParas().getProbePara();

		if (curProbeInfo == null) {
			LogUtils.e("getProbeExamMode", "curProbe is null");
			return ret;
		}

		String probeID = curProbeInfo.getProbeId().toString();				
		
		ArrayList<String> examModeNames = new ArrayList<String>();
		if (!ExamModePresetDataHandler.getInstance().getExamModeNames(
				probeID, examModeNames)) {
			LogUtils.e("getProbeExamMode", "!ExamModePresetDataHandler.getInstance().getExamModeNames(probeId, examModeNames)");
			return ret;
		}
		NSArray nsArr_ExamModes = new NSArray(examModeNames.size());
		int index = 0;
		for (String curExamModeName : examModeNames) {
			nsArr_ExamModes.setValue(index, curExamModeName);
			index++;
		}

		nsDic.put("List", nsArr_ExamModes);

		ret = true;

		return ret;	
	}
	
	/**
	 * Works like getProbeExamMode, but for the probe whose UUID is given in "Value" rather than
	 * the current probe.
	 */
	public boolean getProbeExamModes(Object param) {
		NSDictionary nsDic = (NSDictionary)param;
		if (!nsDic.containsKey("Value")) {
			return false;
		}
		
		String probeUUID = nsDic.objectForKey("Value").toString();
		// Stays empty when no probe's UUID has the same characters, and the request then ends with
		// false.
		String probeID = "";
		ArrayList<ProbeStruct> probeParas = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();
		for (ProbeStruct curProbe : probeParas) {
			if (curProbe.probeUUID().contentEquals(probeUUID)) {
				probeID = curProbe.getProbeId().toString();
				break;
			}
		}
		
		if (probeID.isEmpty()) {
			return false;
		}				
		
		ArrayList<String> examModeNames = new ArrayList<String>();
		if (!ExamModePresetDataHandler.getInstance().getExamModeNames(probeID, examModeNames)) {
			LogUtils.e("ProbeParametersStub", "getProbeExamModes() query exammodenames failed!");
			return false;
		}
		
		NSArray nsArr_ExamModes = new NSArray(examModeNames.size());
		int index = 0;
		for (String curExamModeName : examModeNames) {
			nsArr_ExamModes.setValue(index, curExamModeName);
			index++;
		}
		nsDic.put("List", nsArr_ExamModes);		
		return true;
	}
	
	/**
	 * Maps a UUID to the probe's exam-mode names as an array. It returns null for an unknown UUID
	 * or a failed query. A successful query with no names gives an empty array.
	 */
	private String[] probeExamModesForUUID(String probeUUID) {
		String probeID = "";
		ArrayList<ProbeStruct> probeParas = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();
		for (ProbeStruct curProbe : probeParas) {
			if (curProbe.probeUUID().contentEquals(probeUUID)) {
				probeID = curProbe.getProbeId().toString();
				break;
			}
		}
		if (probeID.isEmpty()) {
			return null;
		}
		ArrayList<String> examModeNames = new ArrayList<String>();
		if (!ExamModePresetDataHandler.getInstance().getExamModeNames(probeID, examModeNames))
		{
			LogUtils.e("ProbeParametersStub","query failed!");
			return null;
		}
		
		String[] examModeValues = new String[examModeNames.size()];
		examModeNames.toArray(examModeValues);
		return examModeValues;
	}
	
	/**
	 * Resolves the exam-mode name in "Value" to its id, then loads that mode's preset for the
	 * current probe into a fresh ExamMode. The result is applied to the beamformer parameters.
	 * Each failing step logs and returns false before the mode is applied.
	 */
	public boolean setCurProbeExamMode(Object param)
	{
		NSDictionary nsDic = (NSDictionary) param;
		
		if (!nsDic.containsKey("Value")) {
			LogUtils.e("setCurProbeExamMode", "!nsdic.containsKey(str_Value)");
			return false;
		}
		
		String curExamModeName = nsDic.objectForKey("Value").toString();
		
		if (curExamModeName.isEmpty()) {
			LogUtils.e("setCurProbeExamMode", "setCurProbeExamMode() it is empty for ExamModeName!");
			return false;
		}
		
		String curExamModeID = ExamModePresetDataHandler.getInstance().getExamModeID(curExamModeName);
		if (curExamModeID.isEmpty()) {
			LogUtils.e("setCurProbeExamMode", "setCurProbeExamMode() it is empty for ExamModeID!");
			return false;
		}
		
		// Reads the current probe's id directly, so a current probe must be selected before this
		// request.
		int probeID = ControlStub.ControlStubInterface().getProbeParas().getProbePara().probeId();
		
		ExamMode curExamMode = new ExamMode();
		if (!ExamModePresetDataHandler.getInstance().probeExamMode(probeID, curExamModeID, curExamMode))
		{
			LogUtils.e("setCurProbeExamMode", "setCurProbeExamMode() query sqlite3 failed!");
			return false;
		}		
		
		ControlStub.ControlStubInterface().getBeamFormerParameters().setCurProbeExamMode(curExamMode);		
		
		return true;
	}
	
	/**
	 * Takes the exam-mode name from "Name", the probe id from "Value" and a preset type string
	 * from "List". These go to the four-argument query, and on success the mode is applied to the
	 * beamformer parameters just as setCurProbeExamMode does.
	 */
	public boolean getProbeExamModeBySelectName(Object param)
	{
		NSDictionary nsDic = (NSDictionary) param;		
		
		String curExamModeName = nsDic.objectForKey("Name").toString();
		
		if (curExamModeName.isEmpty()) {
			LogUtils.e("getProbeExamModeBySelectName", "getProbeExamModeBySelectName() it is empty for ExamModeName!");
			return false;
		}
		
		String curExamModeID = ExamModePresetDataHandler.getInstance().getExamModeID(curExamModeName);
		if (curExamModeID.isEmpty()) {
			LogUtils.e("getProbeExamModeBySelectName", "getProbeExamModeBySelectName() it is empty for ExamModeID!");
			return false;
		}
		
		// "Value" must be integer text, because Integer.valueOf throws NumberFormatException
		// otherwise.
		int probeID = Integer.valueOf(nsDic.objectForKey("Value").toString());
		String objectPresetType = nsDic.objectForKey("List").toString();
		
		ExamMode curExamMode = new ExamMode();
		if (!ExamModePresetDataHandler.getInstance().probeExamMode(probeID, curExamModeID, curExamMode,objectPresetType))
		{
			LogUtils.e("getProbeExamModeBySelectName", "getProbeExamModeBySelectName() query sqlite3 failed!");
			return false;
		}		
		
		ControlStub.ControlStubInterface().getBeamFormerParameters().setCurProbeExamMode(curExamMode);		
		
		return true;
	}
	
	public boolean getCurProbeShowName(Object param)
	{
		boolean ret = false;
		
		NSDictionary nsDic = (NSDictionary) param;		
		
		ProbeStruct curProbe = ControlStub.ControlStubInterface().getProbeParas()
				.getProbePara();

		if (curProbe == null) {
			LogUtils.e("getCurProbeShowName", "curProbe is null");
			return ret;
		}

		nsDic.put("Value", curProbe.showName());
		
		ret = true;
		
		return ret;
	}
	
	/**
	 * Returns false and leaves "Value" unset when the beamformer reports an empty exam-mode name.
	 */
	public boolean getCurProbeExamModeName(Object param)
	{
		boolean ret = false;
		
		NSDictionary nsDic = (NSDictionary) param;

		String curExamModeName = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeExamModeName();
		
		if (curExamModeName.isEmpty()) {
			return ret;
		}
		
		nsDic.put("Value", curExamModeName);		
		
		ret = true;
		return ret;
	}


	public boolean getCurProbeType(Object param) {

		NSDictionary nsDic = (NSDictionary) param;

		ProbeStruct curProbe = curProbeInfo();

		if (curProbe == null) {

			return false;
		}

		nsDic.put("Value", curProbe.probeType());

		return true;

	}

	/**
	 * Stores the preset parameters' dictionary under "Value". It fails only when toDic returns
	 * null.
	 */
	public boolean getCurPresetParameters(Object param) {

		NSDictionary nsDic = (NSDictionary) param;

		NSDictionary parameterNsDic = ControlStub.ControlStubInterface()
				.getBeamFormerParameters().getPresetParameters().toDic();
		if (parameterNsDic == null) {

			LogUtils.e("getCurPresetParameters", "getPresetParameters is null");

			return false;
		}

		nsDic.put("Value", parameterNsDic);

		return true;
	}

	private ProbeStruct curProbeInfo() {
		return ControlStub.ControlStubInterface().getProbeParas().getProbePara();
	}
	
	/**
	 * The argument is ignored, and the request reports true whatever the power chain does.
	 */
	public boolean updateAcousticPower(Object param)
	{
		controlAcousticPower();
		return true;
	}

	private void errorDebug(String logMsg)
	{
		LogUtils.e(LOG_TAG, logMsg);
	}

	private void wrongDebug(String logMsg)
	{
		LogUtils.w(LOG_TAG, logMsg);
	}

	private void debug(String logMsg)
	{
		if (hasLog)
		{
			LogUtils.i(LOG_TAG, logMsg);
		}
	}

	/**
	 * Classifies the scan mode from beamformer flags and writes acoustic power for that mode. It
	 * then always recomputes the compensation coefficient, elasto mode included.
	 */
	private void controlAcousticPower()
	{
		// A missing parameter reads as -1 or false, so without SyncMode only ColorM can set a mode
		// flag.
		int syncMode = getParameterIntValue("SyncMode");
		boolean isElastoEn = getParameterBoolValue("ElastoEn");
		int isColorMode = 0;
		// Color is chosen when SyncMode is 1 or 3 with neither FreqSpectrum nor TriplexMode on, or
		// whenever ColorM is on. For example, SyncMode 3 with TriplexMode on is not color but PW
		// below.
		if(((syncMode == 1 || syncMode == 3) && (!getParameterBoolValue("FreqSpectrum")
				&& !getParameterBoolValue("TriplexMode"))) || getParameterBoolValue("ColorM"))
		{
			isColorMode = 1;
		}
		int isPwMode = 0;
		if(syncMode == 2 || syncMode == 3)
		{
			if(getParameterBoolValue("FreqSpectrum") || getParameterBoolValue("TriplexMode"))
			{
				isPwMode = 1;
			}
		}
		// M mode requires SyncMode 4 with FreeMMode off.
		int isMniMode = ((syncMode == 4) && (!getParameterBoolValue("FreeMMode")))?1:0;

		int isANaMode = (syncMode==17)?1:0;

		// B-mode is chosen only when no other mode flag, elasto included, is set.
		int isBmode = ((isColorMode == 0) && (isPwMode == 0) && (!isElastoEn) && (isMniMode == 0) && (isANaMode == 0))?1:0;

		// The probe is set and the calculator reset before setAcousticPowControlValue calls
		// getAPValue.
		AcousticPowerPressCalculator calculator = AcousticPowerPressCalculator.getInstance();
		calculator.setProbe(getCurProbeInfo());
		calculator.reset();
		
		// The first matching branch wins. With ColorM on, SyncMode 2 and FreqSpectrum on, both
		// color and PW flags are set, and only AcousticPowerColor is written.
		if(isBmode != 0)
		{
			boolean isTHI = getParameterBoolValue("THI");
			setAcousticPowControlValue(isTHI?"AcousticPowerBThi":"AcousticPowerB");
		}
		else if(isColorMode != 0)
		{
			setAcousticPowControlValue("AcousticPowerColor");
		}
		else if(isPwMode != 0)
		{
			setAcousticPowControlValue("AcousticPowerDop");
		}
		else if(isMniMode != 0)
		{
			boolean isTHI = getParameterBoolValue("THI");
			setAcousticPowControlValue(isTHI?"AcousticPowerMThi":"AcousticPowerM");
		}
		else if(isElastoEn)
		{
			// elasto mode: acoustic power is not controlled here
		}
		else if(isANaMode != 0)
		{
			setAcousticPowControlValue("AcousticPowerSNeedle");
		}
		else
		{
			errorDebug("bad mode flag");
		}
		
		//compensation coef
		controlCompensationCoef();		
	}

	/**
	 * Computes a gain compensation ratio: the B-mode acoustic power (THI or plain) divided by the
	 * active mode's power. The result is written both as a beamformer parameter and as a
	 * control-table key.
	 */
	private void controlCompensationCoef()
	{
		int syncMode = getParameterIntValue("SyncMode");
		getParameterBoolValue("ElastoEn");
		int isColorMode = 0;
		if(((syncMode == 1 || syncMode == 3) && (!getParameterBoolValue("FreqSpectrum")
				&& !getParameterBoolValue("TriplexMode"))) || getParameterBoolValue("ColorM"))
		{
			isColorMode = 1;
		}
		int isPwMode = 0;
		if(syncMode == 2 || syncMode == 3)
		{
			if(getParameterBoolValue("FreqSpectrum") || getParameterBoolValue("TriplexMode"))
			{
				isPwMode = 1;
			}
		}
		
		int isANaMode = (syncMode==17)?1:0;
		
		double gipValue;
		if(isPwMode != 0)
		{
			double cwActiveVal;
			int cwPowerVal;
			// With CWEn on, the divisor is CWTransmitPowerPositiveVol; otherwise it is
			// AcousticPowerDop. A zero divisor gives a ratio of 1.0.
			if(getBFParameter("CWEn").getBoobleValue())
			{
				cwPowerVal = getBFParameter("CWTransmitPowerPositiveVol").getIntValue();
			}
			else
			{
				cwPowerVal = getBFParameter("AcousticPowerDop").getIntValue();
			}
			if(cwPowerVal != 0)
			{
				cwActiveVal = getBFParameter(getBFParameter("THI").getBoobleValue()?"AcousticPowerBThi":"AcousticPowerB").getIntValue();
				// cwActiveVal is a double, so the division is floating-point. For example, B power
				// 100 over 40 gives 2.5.
				gipValue = cwActiveVal/cwPowerVal;
			}
			else
			{
				gipValue = 1.0;
			}
		}
		else if(isColorMode != 0)
		{
			double cfActiveVal = getBFParameter(getBFParameter("THI").getBoobleValue()?"AcousticPowerBThi":"AcousticPowerB").getIntValue();
			int cfPowerVal = getBFParameter("AcousticPowerColor").getIntValue();
			gipValue = cfActiveVal/cfPowerVal;
		}
		else if(isANaMode != 0)
		{
			double sNeedleActiveVal = getBFParameter(getBFParameter("THI").getBoobleValue()?"AcousticPowerBThi":"AcousticPowerB").getIntValue();
			int sNeedlePowerVal = getBFParameter("AcousticPowerSNeedle").getIntValue();
			gipValue = sNeedleActiveVal/(double)sNeedlePowerVal;
		}
		else
		{
			// B-mode, M mode and elasto keep a ratio of 1.0, so the coefficient is just the Gain
			// maximum.
			gipValue = 1.0;
		}
		
		// Below 8, the coefficient is the ratio times the Gain maximum, truncated: 2.5 × 255 gives
		// 637. At 8 or above it becomes setIfXAdjustedToY of that maximum.
		if(gipValue < 8.0)
		{
			ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("CompensationCoef", (int)(gipValue * pMax("Gain")));
			setCtPV("CompensationCoef",(int)(gipValue * pMax("Gain")));
		}
		else
		{
			ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("CompensationCoef", setIfXAdjustedToY(pMax("Gain")));
			setCtPV("CompensationCoef",setIfXAdjustedToY(pMax("Gain")));
		}	
	}
	
	/**
	 * Returns the largest compensation value for a maximum of oldValue,
	 * i.e. (oldValue + 1) * 8 - 1.
	 */
	private int setIfXAdjustedToY(int oldValue)
	{
		// For example, oldValue 255 gives 256 × 8 − 1 = 2047.
		int bitValue = 8;
		return ((oldValue + 1) * (bitValue)) - 1;
	}
	
	/**
	 * Narrows the parameter's maximum first and stops if that fails. It then converts the current
	 * beamformer value through the calculator, maps it and writes it to the control table under
	 * the same tag.
	 */
	private void setAcousticPowControlValue(String parameterTag)
	{
		if (!setAPMax(parameterTag))
		{
			debug(String.format(Locale.ENGLISH, "set %s max failed!!!", parameterTag));
			return;
		}
		int bfPV = getParameterIntValue(parameterTag);
		int ap = AcousticPowerPressCalculator.getInstance().getAPValue(parameterTag, bfPV);
		int ctValue = getAcousticPowerCTValue(ap);
		
		setCtPV(parameterTag, ctValue);

		debug(String.format(Locale.ENGLISH, "ControlTable %s = %d, bf value = %d", parameterTag, ctValue, getParameterIntValue(parameterTag)));
	}

	/**
	 * Remaps only when the AcousticPowerB maximum is below 16, which includes -1 for a missing
	 * parameter. Values 0 to 15 become (value+1)×8+127, so 0 gives 135 and 15 gives 255. Other
	 * values pass through unchanged.
	 */
	private int getAcousticPowerCTValue(int value) {
		int answer = value;
		if (pMax("AcousticPowerB") < 16) {
			if (value>=0 && value < 16) {
				answer = value + 1;
				answer = answer*8 +127;
			}
		}		
		return answer;
	
	}
	
	private int controlTablePV(String controlTableHead)
	{
		return ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(controlTableHead);
	}
	
	private void setCtPV(String controlTableHead, int value)
	{
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(controlTableHead, value);
	}
	
	/**
	 * Returns -1 when the parameter is missing, which callers compare and multiply as if it were a
	 * real maximum.
	 */
	private int pMax(String parameterTag)
	{
		BFParameter bfpara = getBFParameter(parameterTag);
		if (bfpara != null)
		{
			return bfpara.getMaxValue();
		}
		
		return -1;
	}
	
	/**
	 * Passes the parameter's current maximum as the default to APRangeSettings, keyed by probe
	 * name and scan mode, and stores the answer back. The next call therefore starts from the
	 * maximum stored here. It returns false only when the parameter is missing.
	 */
	private boolean setAPMax(String parameterTag)
	{
		BFParameter bfpara = getBFParameter(parameterTag);
		if (bfpara == null)
		{
			return false;
		}
		int maxValue = bfpara.getMaxValue();
		int aprMode = 0;
		// SyncMode maps to a range mode: 0 to 0, 1 to 1, 2 and 3 to 2, 4 to 5. Any other value,
		// including 17 and -1, maps to 0.
		switch (getParameterIntValue("SyncMode")) {
		case 0:
			aprMode = 0;//bmode
			break;
		case 1:
			aprMode = 1;//colormode
			break;
		case 2:
		case 3:
			aprMode = 2;//pwmode
			break;
		case 4:
			aprMode = 5;//M mode
			break;
		default:
			aprMode = 0;
			break;
		}
		// Reads the current probe's name directly, so a probe must be selected.
		String pName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
		debug(String.format("setAPMax() before %s max value = %d", parameterTag, maxValue));
		debug(String.format("probeName = %s, scanMode = %d", pName,aprMode));
		maxValue = APRangeSettings.getInstance().getMaxValue(pName , aprMode, maxValue);
		debug(String.format("setAPMax() after %s max value = %d", parameterTag, maxValue));
		bfpara.setMaxValue(maxValue);
		return true;
	}
	
	/**
	 * A missing parameter reads as false, after getBFParameter has logged it.
	 */
	private boolean getParameterBoolValue(String parameterTag)
	{
		BFParameter bfpara = getBFParameter(parameterTag);
		if (bfpara != null)
		{
			return bfpara.getBoobleValue();
		}
		return false;
	}
	
	/**
	 * A missing parameter reads as -1, after getBFParameter has logged it.
	 */
	private int getParameterIntValue(String parameterTag)
	{
		BFParameter bfpara = getBFParameter(parameterTag);
		if (bfpara != null)
		{
			return bfpara.getIntValue();
		}
		return -1;
	}
	
	/**
	 * Logs a missing tag and returns null. pMax, setAPMax and the two value readers check for that
	 * null.
	 */
	private BFParameter getBFParameter(String parameterTag)
	{
		BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(parameterTag);
		if (parameter == null)
		{
			errorDebug("beamformer parameters don't contain " + parameterTag + " !!!");
		}
		return parameter;
	}
	
	private ProbeStruct getCurProbeInfo()
	{
		return ControlStub.ControlStubInterface().getProbeParas().getProbePara();
	}
	
	/**
	 * The argument is ignored, and the result is whether the turn-off command was sent.
	 */
	public boolean turnOffProbe(Object param)
	{
		return ControlStub.ControlStubInterface().getControlDataInterface().sendProbeTurnOffCommand();
	}

	/**
	 * The argument is ignored, and the result is whether the deliver-mode command was sent.
	 */
	public boolean setDeliverMode(Object param)
	{
		return ControlStub.ControlStubInterface().getControlDataInterface().sendDeliverModeCommand();
	}
}
