/*
 * Dispatches configuration requests by numeric id to the ControlStub singleton. The sender object
 * is treated as an NSDictionary that carries inputs under keys such as "Value" and, for getters,
 * receives the answer under "Value". Cases that return directly report true whatever happened.
 * Cases that break instead report returnBool, which carries the result of a ConfigServ call.
 * Boolean inputs go through changeBoovleValue, which accepts numeric, textual or NSNumber forms.
 * eventToStubAPI handles no events.
 */
package com.selletix.android.pu.Stub;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Database.AssetsDatabaseManager;
import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.IStub;
import com.selletix.android.pu.Stub.AcousticPowerPress.AcousticPowerPressCalculator;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class ConfigureStub  extends IStub {

    @Override
    protected boolean sendRequestToStubAPI(final int requestId, final Object sender) {
        // Stays false for unknown ids and for the preset cases when a required key is missing.
        boolean returnBool = false;

        switch (requestId){
            // Startup order: the control stub is initialized first, then the asset database and
            // preset handlers with the application context, then the image parameters. The
            // acoustic calculator comes last, receiving the beam former parameters from the
            // already initialized control stub.
            case 1: // application start
                ControlStub.ControlStubInterface().initControlStub();
                Context context = BaseApplication.getContext();
                AssetsDatabaseManager.initManager(context);
                ExamModePresetDataHandler.initHandler(context);
                ControlStub.ControlStubInterface().getImageParameters().initParameters();
                AcousticPowerPressCalculator.getInstance().setBFParameters(ControlStub.ControlStubInterface().getBeamFormerParameters());
                return true;
            // Both ids are accepted as no-ops that report success.
            case IFunctionID.CHSION_FUNCTION_ID_CREATE_NET_AND_USB:
            case IFunctionID.CHSION_FUNCTION_ID_DICOM_CHANGE_PARAMETERS:
                return true;
            // The cast throws ClassCastException if sender is not an NSDictionary, as in every
            // case that reads it.
            case IFunctionID.CHSION_FUNCTION_ID_SET_SEND_TO_PROBE: // stop sending to probe
                NSDictionary StopSendDic = (NSDictionary)sender;
                boolean StopSendDebugValue = changeBoovleValue(StopSendDic);
                ControlStub.ControlStubInterface().getControlDataInterface().setStopSendToProbeForDebug(StopSendDebugValue);
                return true;
            case IFunctionID.CHSION_FUNCTION_ID_GET_SEND_TO_PROBE: // read stop-send state
                boolean value = ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug();
                ((NSDictionary)sender).put("Value",value);
                return true;
            case IFunctionID.CHSION_FUNCTION_ID_SET_AUTO_FREEZE: // sleep time for auto freeze
                NSDictionary numDic = (NSDictionary)sender;
                // A missing "Value" is treated as success with no change. A Value that is not an
                // integer string makes parseInt throw NumberFormatException.
                if (!numDic.containsKey("Value"))
                    return true;
                int numinter = Integer.parseInt(numDic.objectForKey("Value").toString());
                return ControlStub.ControlStubInterface().setSleepTimeForAutoFreeze(numinter);
            case IFunctionID.CHSION_FUNCTION_ID_NOTIFY: // beam former parameter changed from outside
                // The "target" string names the changed key path. A dictionary without "target"
                // gives null from get, so toString throws.
                String keyPath = ((NSDictionary)sender).get("target").toString();
                ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged(keyPath);
                return true;
            case IFunctionID.CHSION_FUNCTION_ID_SET_BLINE_STATUS:{ // set B-line status
                 boolean BLineStatusValue = changeBoovleValue((NSDictionary)sender);
                 ControlStub.ControlStubInterface().setBLineRunStatus(BLineStatusValue);
                 return true;
            }
            case IFunctionID.CHSION_FUNCTION_ID_GET_BLINE_STATUS:{ // get B-line status
                 boolean BLineStatusValue = ControlStub.ControlStubInterface().getBLineRunStatus();
                 ((NSDictionary)sender).put("Value",BLineStatusValue);
                 return true;
            }
             case IFunctionID.CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_FILE:{ // pleural line thickness from file
                  NSDictionary GetThickDic = (NSDictionary)sender;
                  String PGMImagePath = GetThickDic.get("Value").toString();
                  // The "degrees" entry must parse as a float, for example "90" or "12.5", or
                  // parseFloat throws.
                  float ImageDegreeValue = Float.parseFloat(GetThickDic.get("degrees").toString());

                  ControlStub.ControlStubInterface().getBLineDetection().PleuralLineThicknessFromFile(PGMImagePath,ImageDegreeValue);
                  return true;
             }
            case IFunctionID.CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_IMAGE: // pleural line thickness from the frozen image
                // Measurement only runs while the Freeze parameter is true; otherwise nothing
                // happens, but the case still returns true.
                boolean freeze = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
                if (freeze){
                  ControlStub.ControlStubInterface().getBLineDetection().PleuralLineThicknessFromImage();
                }
                return true;
            case IFunctionID.CHSION_FUNCTION_ID_UPDATE_CONTROL_TABLE: // update control table
                ControlStub.ControlStubInterface().getControlDataInterface().updateTable();
                return true;
            case IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER: // clear sono buffer
                // Reaches the sono image buffer group through the data transfer interface and
                // empties it.
                ControlStub.ControlStubInterface()
                        .getDataTransInterface()
                        .getmSonoBuffer().
                        getmImageBufferGroup().
                        clearBuffer();

                return true;
            case IFunctionID.CHSION_FUNCTION_ID_CATCH_IMAGE:{ // catch image
                ControlStub.ControlStubInterface().setCatchImage();
                return true;
            }
            case IFunctionID.CHSION_FUNCTION_ID_BLINE_IMAGE_PARAMETERS:{ // B-line image parameters
                ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
                return true;
            }
            case IFunctionID.CHSION_FUNCTION_ID_SAVE_PARAMETERS: { // save beam former parameters
                // ConfigServInv gets a bare file name, while the reply joins it to the app files
                // directory, for example "<filesDir>/fileStreamForB.data". The result is then
                // reported via returnBool.
                String SaveFilePath = "fileStreamForB.data";
                returnBool = ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(SaveFilePath);
                ((NSDictionary) sender).put("Value", BaseApplication.getContext().getFilesDir() + "/" + SaveFilePath);
                break;
            }
            // Uses the literal id 18. Value is parsed as an int stream index, which selects the
            // int overload of ConfigServInv rather than the String one used above.
            case 18: { // load beam former parameters
                int StreamIndex = Integer.parseInt(((NSDictionary) sender).get("Value").toString());
                returnBool = ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(StreamIndex);
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_CHANGE_PARAMETERS: { // refresh beam parameters to pipe
                // Same index parsing as the load case, but the stream goes to
                // ConfigServInvToBeamForm.
                int StreamIndex = Integer.parseInt(((NSDictionary) sender).get("Value").toString());
                returnBool = ControlStub.ControlStubInterface().getConfigServ().ConfigServInvToBeamForm(StreamIndex);
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_CREATE_USER_PRESET: { // create user preset
                NSDictionary param = (NSDictionary) sender;
                // All three keys must be present; if any is absent, nothing is called and false is
                // returned. The save and load cases below apply the same check.
                if (param.containsKey("UserPresetPath") && param.containsKey("UserPresetName")
                        && param.containsKey("UserControlName")) {
                    String userPresetPath = param.get("UserPresetPath").toString();
                    String userPresetName = param.get("UserPresetName").toString();
                    String userControlName = param.get("UserControlName").toString();
                    returnBool = ControlStub.ControlStubInterface().getConfigServ().createUserPresetandControl
                            (userPresetPath, userPresetName, userControlName);
                }
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_SAVE_USER_PRESET: { // save user preset
                NSDictionary param = (NSDictionary) sender;
                if (param.containsKey("UserPresetPath") && param.containsKey("UserPresetName")
                        && param.containsKey("UserControlName")) {
                    String userPresetPath = param.get("UserPresetPath").toString();
                    String userPresetName = param.get("UserPresetName").toString();
                    String userControlName = param.get("UserControlName").toString();
                    returnBool = ControlStub.ControlStubInterface().getConfigServ().
                            saveUserPresetandControl(userPresetPath, userPresetName, userControlName);
                }
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_SET_USER_PRESET: { // load user preset
                NSDictionary param = (NSDictionary) sender;
                if (param.containsKey("UserPresetPath") && param.containsKey("UserPresetName")
                        && param.containsKey("UserControlName")) {
                    String userPresetPath = param.get("UserPresetPath").toString();
                    String userPresetName = param.get("UserPresetName").toString();
                    String userControlName = param.get("UserControlName").toString();
                    returnBool = ControlStub.ControlStubInterface().getConfigServ().
                            loadUserPresetandControl(userPresetPath, userPresetName, userControlName);
                }
                break;
            }
            case IFunctionID.CHSION_FUNCTION_ID_UPDATE_DEFAULT_CONTROL_TABLE:{ // refresh default control group
                ControlStub.ControlStubInterface().getControlDataInterface().updateDefaultControlGroup();
                return true;
            }
            case IFunctionID.SELLETIX_FUNCTION_ID_SET_AUTO_DOPPLER_STATUS: { // auto doppler angle line status
                boolean AutoDopplerStauts = changeBoovleValue((NSDictionary) sender);
                ControlStub.ControlStubInterface().setAutoDopplerStatus(AutoDopplerStauts);
                return true;
            }
            default:
                break;
        }
        return returnBool;
    }

    /**
     * Accepts three forms of "Value". A string matching PatternNumber is parsed as an int and
     * counts as true only when it equals 1, so "0" gives false. The exact strings "true" and
     * "false" are parsed directly. Anything else is cast to NSNumber, so "True" or "yes" reaches
     * that cast and throws ClassCastException if the entry is not an NSNumber.
     */
    private boolean changeBoovleValue(NSDictionary param) {
        boolean value = false;
        String paramValue = param.get("Value").toString();
        if (baseDefine.PatternNumber.matcher(paramValue).matches()) {
            int booValue = Integer.parseInt(paramValue);
            value = booValue == 1;
        } else if (paramValue.contentEquals("false")
                || paramValue.contentEquals("true")) {
            value = Boolean.parseBoolean(paramValue);
        } else {
            value = ((NSNumber) param.get("Value")).boolValue();
        }
        return value;
    }
    @Override
    protected boolean eventToStubAPI(int i) {
        return false;
    }

}
