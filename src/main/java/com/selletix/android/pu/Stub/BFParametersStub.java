/*
 * Serves parameter requests that reach this stub by function id, mostly against the beamformer and
 * image parameters obtained through ControlStub.ControlStubInterface(). Each request carries an
 * NSDictionary that usually names a "target" and holds input under "Value". Answers are written
 * back into that same dictionary, so the caller reads results from the object it passed in.
 * sendRequestToStubAPI returns false for an unknown id, an unknown target or a missing parameter,
 * and eventToStubAPI accepts every event without acting on it.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.dd.plist.NSDictionary;

public class BFParametersStub extends IStub {
    @Override
    protected boolean eventToStubAPI(int eventValue) {
        return true;
    }

    @Override
    protected boolean sendRequestToStubAPI(int eventValue, Object backValue) {
        switch (eventValue) {
            case IFunctionID.CHSION_FUNCTION_ID_SET:
            {
                // The new value is applied before anything is saved, so the control table records
                // the parameter's value as read back after the set, not the raw request. The set's
                // own result is returned whether or not that save happens.
                boolean result = ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(backValue);
                NSDictionary value = (NSDictionary) backValue;
                String target = value.get("target").toString();
                // the control table is saved unless the request says otherwise
                boolean isSaveControlTable = value.containsKey("isSaveControlTable")
                        ? Boolean.parseBoolean(value.get("isSaveControlTable").toString()) : true;
                // Boolean.parseBoolean turns saving off for any text other than "true" (ignoring
                // case), so "yes" counts as false.
                if (isSaveControlTable) {
                    BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(target);
                    // Only targets that exist as beamformer parameters and are registered as
                    // control keys are saved. If UserControlName is present, whatever its value,
                    // the real-key store is used instead of the ordinary one.
                    if (parameter != null && ControlStub.ControlStubInterface().getControlDataInterface().isControlKey(target)) {
                        if (value.containsKey("UserControlName")) {
                            ControlStub.ControlStubInterface().getControlDataInterface().setControlRealKey(target, parameter.getIntValue());
                        } else {
                            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(target, parameter.getIntValue());
                        }
                    }
                }
                return result;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET:
            {
                // Reading is left wholly to the beamformer parameters, and their result is
                // returned as is.
                return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameterValue(backValue);
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_MAX_VALUE:
            {
                // The max, min and int queries share one shape: the target is looked up and its
                // value is put under "Value". An unknown target returns false and leaves the
                // dictionary unchanged.
                NSDictionary value = (NSDictionary) backValue;
                String target = value.get("target").toString();
                BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(target);
                if (parameter != null) {
                    value.put("Value", parameter.getMaxValue());
                }else return false;
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_MIN_VALUE:
            {
                NSDictionary value = (NSDictionary) backValue;
                String target = value.get("target").toString();
                BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(target);
                if (parameter != null) {
                    value.put("Value", parameter.getMinValue());
                }else return false;
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_INT_VALUE:
            {
                NSDictionary value = (NSDictionary) backValue;
                String target = value.get("target").toString();
                BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(target);
                if (parameter != null) {
                    value.put("Value", parameter.getIntValue());
                }else return false;
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_INDEX:
            {
                // The index is parsed as a float, so "3" and "3.0" both work, while non-numeric
                // text throws NumberFormatException out of this method.
                float Index = Float.parseFloat(((NSDictionary) backValue).get("Value").toString());
                ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(Index);
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_DEFAULT_PRESET_PARAMETERS:
            {
                // When no presets exist, the request still returns true but no "Value" key is
                // added, so callers must check for the key.
                PresetParameters presetParameters = ControlStub.ControlStubInterface().getAllPresetParameters();
                if (presetParameters != null) {
                    ((NSDictionary) backValue).put("Value", presetParameters.toDic());
                }
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_CURRENT_PRESET_PARAMETERS:
            {
                // Works the same as the default presets, but for the current preset.
                PresetParameters presetParameters = ControlStub.ControlStubInterface().getCurPresetParameters();
                if (presetParameters != null) {
                    ((NSDictionary) backValue).put("Value", presetParameters.toDic());
                }
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS:
            {
                NSDictionary value = (NSDictionary) backValue;
                // The target names an image-parameter action. Get-style targets put their answer
                // under "Value", or under "List" for the coefficient list, while the others act
                // without answering. Every branch ends in break or return false, so control never
                // falls through into the next case.
                String target = value.get("target").toString();
                if(target.contentEquals("getRealPixelSizeMMWithoutZoom"))
                {
                    value.put("Value", ControlStub.ControlStubInterface().getImageParameters().getRealPixelSizeMMWithoutZoom());
                    break;
                }
                else if(target.contentEquals("getRealPrf")){
                    break;
                }
                else if(target.contentEquals("resetDMaxVelCMSGroup")){
                    ControlStub.ControlStubInterface().getImageParameters().resetDMaxVelCMSGroup();
                    break;
                }else if (target.contentEquals("getMdfcoef")){
                    value.put("List",ControlStub.ControlStubInterface().getBeamFormerParameters().getMdfcoef());
                    break;
                }else if(target.contentEquals("getAutoFocusPosStatus")){
                    value.put("Value",ControlStub.ControlStubInterface().getImageParameters().getAutoFocusPosStatus());
                    break;
                }else if(target.contentEquals("setAutoFocusPosStatus")){
                    // Here "Value" must hold an integer string; anything else throws
                    // NumberFormatException.
                    int status = Integer.parseInt(value.get("Value").toString());
                    ControlStub.ControlStubInterface().getImageParameters().setAutoFocusPosStatus(status);
                    break;
                }else if(target.contentEquals("getCurrentFocusPos")){
                    value.put("Value",ControlStub.ControlStubInterface().getImageParameters().getCurrentFocusPos());
                    break;
                }else if(target.contentEquals("resetFocusPosR")){
                    ControlStub.ControlStubInterface().getImageParameters().resetFocusPosR();
                    break;
                }else if(target.contentEquals("getMPixelSizeSeces")){
                    value.put("Value",ControlStub.ControlStubInterface().getImageParameters().getMPixelSizeSeces());
                    break;
                }else if(target.contentEquals("getmProbeDepthCM")){
                    value.put("Value",ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM());
                    break;
                }else if(target.contentEquals("setColorROIRegion")){

                    // The ROI arrives as a nested dictionary under "Value" with midline, half-line
                    // count, mid depth and half depth. All four keys must be present and numeric.
                    NSDictionary objects = (NSDictionary) value.objectForKey("Value");
                    int RoiMidLine = Integer.parseInt(objects.get("RoiMidLine").toString());
                    int RoiHalfLines = Integer.parseInt(objects.get("RoiHalfLines").toString());
                    double RoiMidDepthMM = Double.parseDouble(objects.get("RoiMidDepthMM").toString());
                    double RoiHalfDepthMM = Double.parseDouble(objects.get("RoiHalfDepthMM").toString());

                    if(DeviceManager.getInstance().isCurrentFPGA_WIFI()){
                        int ImageStartLine = ControlStub.ControlStubInterface().getImageParameters().getImageStartLine();
                        int ImageStopLine = ControlStub.ControlStubInterface().getImageParameters().getImageStopLine();
                        int lOffSet = (ImageStopLine - ImageStartLine + 1) / 4;
                        if (RoiHalfLines > lOffSet)
                            RoiHalfLines = lOffSet;

                        double factorWH = 2.5;
                        double realRegionHMax = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM() * factorWH;
                        if (RoiHalfDepthMM > realRegionHMax)//流水显示范围
                            RoiHalfDepthMM = realRegionHMax;
                    }
                    // Whether clamped or not, the values are passed in this order: midline, half
                    // lines, mid depth, half depth.
                    ControlStub.ControlStubInterface().getImageParameters().getRegionControlInvoke().ControlInvokeFromROI(RoiMidLine, RoiHalfLines, RoiMidDepthMM, RoiHalfDepthMM);

                    break;
                }else if(target.contentEquals("resetROIROIRegion")){
                    // Calls the no-argument overload, which passes no ROI values.
                    ControlStub.ControlStubInterface().getImageParameters().getRegionControlInvoke().ControlInvokeFromROI();
                    break;
                }else if(target.contentEquals("setSysModeRegion")){
                    ControlStub.ControlStubInterface().getImageParameters().getRegionControlInvoke().ControlInvokeFromSyncMode();
                    break;
                }else if(target.contentEquals("ControlInvokeFromGate")){
                    ControlStub.ControlStubInterface().getImageParameters().getRegionControlInvoke().ControlInvokeFromGate();
                    break;
                }else return false;
            }
            case IFunctionID.CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_PARAMETERS:
            {
                // The integer in "Value" is passed on as the system scan mode, with no range check
                // here.
                int value = Integer.parseInt(((NSDictionary) backValue).get("Value").toString());
                ControlStub.ControlStubInterface().getDataTransInterface().setSystemScanMode(value);
                break;
            }
            default:
                return false;
        }
        // Cases that break rather than return end here and count as handled.
        return true;
    }
}
