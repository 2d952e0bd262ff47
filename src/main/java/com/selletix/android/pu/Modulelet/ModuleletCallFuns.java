/*
 * Static helpers that modulelets use to read and write control-table, image and probe parameters
 * through the native stubs. Each helper builds an NSDictionary with "target" naming a control and,
 * for writes, "Value". It passes the dictionary to MainProcInstance.CallStubProc with a stub and
 * function id. For reads it takes "Value" or "List" from the same dictionary after the stub
 * returns. A failed read returns a sentinel instead of throwing: -65535 for most int and double
 * reads, -1 for max and min, 0 for getParameterDoubleValue, an empty string for strings, false for
 * booleans, and null or an empty array for lists and structs.
 */
package com.selletix.android.pu.Modulelet;

import android.graphics.Rect;

import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Helper.SizeUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.util.ArrayList;

public class ModuleletCallFuns {
    //更新控件表
    protected static boolean callControlTable(NSDictionary message){
        // "isSendControlTable" is optional, and without it the table is sent. When present, its
        // text goes through Boolean.parseBoolean, so anything other than "true" in any case skips
        // the send and the method returns false.
        boolean sendControlTable = true;
        if(message.containsKey("isSendControlTable")){
            sendControlTable = Boolean.parseBoolean(message.objectForKey("isSendControlTable").toString());
        }

        if(sendControlTable){
            // The stub receives null, so nothing from the caller's dictionary reaches it.
            return MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_SEND_CONTROL_TABLE, null);
        }
        return false;
    }
    //更新声功率
    protected static boolean updateAcousticPower(){
        NSDictionary message = new NSDictionary();
        // The generic probe function of the probe parameters stub is used, with the target string
        // naming the action.
        message.put("target","updateAcousticPower");
        return MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, IFunctionID.CHSION_FUNCTION_ID_PROBE, message);
    }

    //获取控件表的值
    protected static int getControlTableValue(String controlName){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        // A value is returned only when the call succeeds and the stub has written "Value" into
        // this same dictionary; that text is then parsed as an int.
        if(MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_GET_CONTROL_TABLE_VALUE, message) && message.containsKey("Value")) {
            return Integer.parseInt(message.get("Value").toString());
        }
        // -65535 marks "no value", so callers must not treat it as a real setting.
        return -65535;
    }

    //设置控件表的值
    protected static boolean setControlTableValue(String controlName,int value){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        message.put("Value", value);
        if(MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_SET_CONTROL_TABLE_VALUE, message)) {
            return true;
        }
        return false;
    }


    //获取默认值
    protected static int getControlTableDefaultValue(String controlName){
        int value = -65535;
        // These three control names never query the stub and always get -65535.
        if (controlName.contentEquals("DSampleRateDop") || controlName.contentEquals("SampleRateDop") || controlName.contentEquals("SampleRateDopSNeedle")) {
            return value;
        }
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        if(MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_GET_DEFAULT_VALUE, message) && message.containsKey("Value")) {
            value = Integer.parseInt(message.get("Value").toString());
        }
        return value;
    }

    //更新模式控制表
    protected static boolean updateControlTableForMode(){
        // The stub is called with a null message, so it relies only on its own state.
        return MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_UPDATE_FREQ_MODE, null);
    }

    //更新默认模式控制表
    protected static boolean updateDefaultControlTable(){
        return MainProcInstance.CallStubProc(StubID.StubID_ControlTable, IFunctionID.CHSION_FUNCTION_ID_UPDATE_DEFAULT_CONTROL, null);
    }

    //模式切换后重新发送动态数据
    protected static boolean reSendDynDataForChangedMode(int changeTo){
        NSDictionary message = new NSDictionary();

        // The mode being switched to travels as "Value" to the dynamic-data stub's resend
        // function.
        message.put("Value", changeTo);
        return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_RE_SEND_DYN_PROBE_DATA, message);
    }

    protected static boolean callDynData(String dynaName,int dynaIndex){
        NSDictionary message = new NSDictionary();

        message.put("DynaName", dynaName);
        message.put("DynaIndex", dynaIndex);
        // A single index uses the plain send function id, while the array overload below uses the
        // list variant with the same keys.
        return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA, message);
    }

    protected static boolean callDynData(String dynaName,int[] dynaIndex){
        NSDictionary message = new NSDictionary();

        message.put("DynaName", dynaName);
        message.put("DynaIndex", dynaIndex);
        return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA_LIST, message);
    }

    protected static boolean callNeedleDynData(String dynaName,int[] indexs,int[] dynaIndexs) {
        NSDictionary message = new NSDictionary();
        message.put("DynaName", dynaName);
        // The two index arrays travel under separate keys to the needle function id of the
        // dynamic-data stub.
        message.put("NeedleDynaDataIndexs", indexs);
        message.put("NeedleDynaIndexs", dynaIndexs);
        return MainProcInstance.CallStubProc(StubID.StubID_DynData, IFunctionID.CHSION_FUNCTION_ID_SEND_NEEDLE_DYN_PROBE_DATA, message);
    }

    protected static boolean updateNotifyChanged(String target){
        NSDictionary imageInfo = new NSDictionary();
        imageInfo.put("target",target);
        // Only the target name goes to the configure stub's notify function.
        return MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_NOTIFY,imageInfo);
    }

    //设置成像控件中的常用控件
    protected static boolean setParameterValue(Object message){
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_SET, message);
    }

    protected static boolean setParameterValue(String controlName,Object value){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        // Wraps a control name and value into the target/Value shape and sends it through the set
        // function of the BF parameters stub.
        message.put("Value", value);
        //发送数据到B\M\F控件处理类中
        return setParameterValue(message);
    }

    protected static boolean setParameterValue(String controlName, SizeUtils size){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);

        // The size becomes a nested dictionary; for example, a 640 by 480 size is sent as Value
        // {Width: 640, Height: 480}.
        NSDictionary sizeDic = new NSDictionary();
        sizeDic.put("Width", size.width());
        sizeDic.put("Height", size.height());

        message.put("Value", sizeDic);

        //发送数据到B\M\F控件处理类中
        return setParameterValue(message);
    }

	protected static boolean setImageBufferMode(int value) {

		NSDictionary message = new NSDictionary();

		message.put("Value", value);
		//发送数据到B\M\F控件处理类中
		return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_PARAMETERS, message);
    }

	protected static boolean setImageBufferIndex(float value){
        NSDictionary message = new NSDictionary();

        message.put("Value", value);
        //发送数据到B\M\F控件处理类中
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_INDEX, message);
    }

	protected static boolean setBFParameterValue(String controlName,ArrayList<Rect> value){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);

        // Each Rect becomes one row in top, bottom, left, right order, which is not Rect's own
        // left, top, right, bottom order. For example, new Rect(10, 20, 30, 40) is sent as [20,
        // 40, 10, 30]. An empty list sends a zero-row array.
        int[][] roiArray = new int[value.size()][4];
        int index = 0;

        for(Rect cell : value) {
            roiArray[index][0] = cell.top;
            roiArray[index][1] = cell.bottom;
            roiArray[index][2] = cell.left;
            roiArray[index][3] = cell.right;
            index++;
        }

		message.put("Value", roiArray);
        //发送数据到B\M\F控件处理类中
		return setParameterValue(message);
    }


    protected static boolean setBFParameterEnableValue(String controlName,boolean enabled){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        // "isEnabled" is sent instead of "Value", so the stub receives an enable flag for the
        // control, not a new value.
        message.put("isEnabled", enabled);
		return setParameterValue(message);
    }


    //获取成像控件中的常用控件的值
    protected static int getImageParameterIntValue(String controlName){
        int value = -65535;
        NSDictionary msg = new NSDictionary();
        msg.put("target", controlName);
        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS, msg) &&
					msg.containsKey("Value")) {
				value = Integer.parseInt(msg.get("Value").toString());
        }

        return value;
    }

    protected static void setImageParameterIntValue(String controlName,Object value){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        // Sends target and Value under the image-parameters function id and discards the stub's
        // result.
        message.put("Value", value);
        //发送数据到B\M\F控件处理类中
        MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS, message);
    }

    //获取成像控件中的常用控件的值
    protected static double getImageParameterDoubleValue(String controlName){
        double value = -65535.0;
        NSDictionary msg = new NSDictionary();
        msg.put("target", controlName);
        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS, msg) &&
					msg.containsKey("Value")) {
				// "Value" is parsed from its text, so an integer text such as "3" gives 3.0.
				value = Double.parseDouble(msg.get("Value").toString());
        }

        return value;
    }

    protected static Object[] getImageParameterValues(String controlName){
        NSDictionary msg = new NSDictionary();
        msg.put("target", controlName);
        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS, msg) &&
				msg.containsKey("List")){
			// "List" must hold an NSArray, and its elements are returned as stored. If the call
			// fails or there is no "List", an empty array is returned, never null.
			NSArray arrayMsg = (NSArray)msg.get("List");
			return arrayMsg.getArray();
		}
		return new Object[0];
    }

    protected static boolean actImageParameterValue(String controlName){
        NSDictionary msg = new NSDictionary();
        msg.put("target", controlName);
        // Only the call's success is returned; anything the stub writes back into the dictionary
        // is dropped.
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS, msg);
    }




    protected static boolean getParameterValue(Object message){
        return MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET, message);
    }

    protected static boolean getParameterBoolValue(String controlName){
        NSDictionary msg = new NSDictionary();
        msg.put("target", controlName);
        boolean isOk = false;
        // A failed call or a missing "Value" gives false, which callers cannot tell apart from a
        // real false.
        if(getParameterValue(msg) && msg.containsKey("Value")) {
            isOk = changeBoovleValue(msg);
        }

        return isOk;
    }

    protected static double getParameterDoubleValue(String controlName){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        double result = 0;
        if(getParameterValue(message)&&message.containsKey("Value")) {
            // Here "Value" is cast to NSNumber rather than parsed from text as in the int getters,
            // and a failed read gives 0.
            result = ((NSNumber)message.get("Value")).doubleValue();
        }

        return result;
    }

    protected static NSObject[] getParameterNSObjectListValue(String controlName){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        NSObject[] result = null;
        if(getParameterValue(message)&&message.containsKey("Value")) {
            // Stays null when the read fails, so callers must check before using the array.
            result = ((NSArray)message.get("Value")).getArray();

        }
        return result;
    }



    protected static String getParameterStringValue(String controlName){
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);
        String result = "";
        if(getParameterValue(message)&&message.containsKey("Value")) {
            // Any kind of Value is returned through toString; a failed read gives an empty string.
            result = message.get("Value").toString();

        }
        return result;
    }

    protected static int getParameterIntValue(String controlName){
        int value = -65535;
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);

        // Uses the dedicated int-value function id of the BF parameters stub rather than the
        // generic get.
        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_INT_VALUE, message)) {
            //控件值
            if(message.containsKey("Value")) {
                value = Integer.parseInt(message.get("Value").toString());
            }
        }
        return value;
    }
    protected static int getParameterMaxValue(String controlName){
        // Max and min report failure as -1, unlike the -65535 used by the other int getters, so a
        // real bound of -1 cannot be told from a failure.
        int value = -1;
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);

        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_MAX_VALUE, message)) {
            //控件值
            if(message.containsKey("Value")) {
                value = Integer.parseInt(message.get("Value").toString());
            }
        }
        return value;
    }

    protected static int getParameterMinValue(String controlName){
        int value = -1;
        NSDictionary message = new NSDictionary();
        message.put("target", controlName);

        if(MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_MIN_VALUE, message)) {
            //控件值
            if(message.containsKey("Value")) {
                value = Integer.parseInt(message.get("Value").toString());
            }
        }
        return value;
    }


    protected static ProbeStruct getParametersInfo(){
        NSDictionary message = new NSDictionary();
        ProbeStruct probeStruct;
        // The call's return value is ignored; only the presence of "Value", which must be an
        // NSDictionary, decides whether a ProbeStruct is built.
        MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, 1536, message);
        if(message.containsKey("Value")){
            probeStruct = new ProbeStruct((NSDictionary)message.objectForKey("Value"));
        }else{
            probeStruct = null;
        }
        return probeStruct;
    }

    /**
     * Converts "Value" to a boolean. Text matching baseDefine.PatternNumber is parsed as an int,
     * and only 1 gives true. The exact texts "true" and "false" are parsed directly. Anything else
     * is cast to NSNumber and read with boolValue.
     */
    protected  static boolean changeBoovleValue(NSDictionary message){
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
                bTrue = ((NSNumber) message.get("Value")).boolValue();
            }
        }
        return bTrue;
    }

    protected static PresetParameters getCurrentPresetParameters(){
        NSDictionary message = new NSDictionary();
        // Returns null when the call fails or the stub wrote no "Value"; otherwise the stored
        // dictionary is wrapped in PresetParameters.
        if(!MainProcInstance.CallStubProc(StubID.StubID_BFParameters, IFunctionID.CHSION_FUNCTION_ID_GET_CURRENT_PRESET_PARAMETERS, message)) return null;
        if(!message.containsKey("Value")) return null;
        return new PresetParameters((NSDictionary) message.objectForKey("Value"));
    }
}
