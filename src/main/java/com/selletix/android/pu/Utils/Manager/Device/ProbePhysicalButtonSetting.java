/*
 * Keeps the function code assigned to each of the four probe buttons. The codes are loaded from
 * SPUtil at construction and written back on each store call. getPKFunctions supplies the codes a
 * settings screen can offer for each button, and several P-button codes are offered only while
 * FunctionControlManager enables the matching feature. getKeyPFunction applies the same feature
 * checks when the P code is read. keyFunctionName turns a code into a localized label and falls
 * back to the not-set string for any code it does not list.
 */
package com.selletix.android.pu.Utils.Manager.Device;

import android.content.Context;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class ProbePhysicalButtonSetting {
    /**
     * SPUtil keys under which each button's code is persisted. The store methods write with these
     * keys and initPhysicalKeys reads with them, so renaming one loses the saved choice for that
     * button and its default comes back.
     */
    private static final String kPUKeyAddFunctionStoreKey                = "PUKeyAddFunc";
    private static final String kPUKeyMinusFunctionStoreKey              = "PUKeyMinusFunc";
    private static final String kPUKeyPFunctionStoreKey                  = "PUKeyPFunc";
    private static final String kPUKeyFreezeFunctionStoreKey             = "PUKeyFreezeFunc";

    /**
     * Function codes are plain int constants so they can be saved with SPUtil.saveInt and used as
     * switch case labels. Notset is 0 and the rest run from 101 to 115. The class is inner and
     * non-static, but its constants are reached through the type name without an instance.
     */
    public final class ProbeKeyFunction{
        public static final int PUPhysicalKeyFunctionNotset = 0;
        public static final int PUPhysicalKeyFunctionFreeze = 101;
        public static final int PUPhysicalKeyFunctionGainAdd = 102;
        public static final int PUPhysicalKeyFunctionGainMinus = 103;
        public static final int PUPhysicalKeyFunctionDepthAdd = 104;
        public static final int PUPhysicalKeyFunctionDepthMinus = 105;
        public static final int PUPhysicalKeyFunctionSaveImage = 106;
        public static final int PUPhysicalKeyFunctionFocusPositionAdd = 107;
        public static final int PUPhysicalKeyFunctionFocusPositionMinus = 108;
        public static final int PUPhysicalKeyFunctionCenterLine = 109;
        public static final int PUPhysicalKeyFunctionSupperNeedle = 110;
        public static final int PUPhysicalKeyFunctionBiopsy = 111;
        public static final int PUPhysicalKeyFunctionModeCFM = 112;
        public static final int PUPhysicalKeyFunctionModePW = 113;
        public static final int PUPhysicalKeyFunctionModeM = 114;
        public static final int PUPhysicalKeyFunctionSaveCinema = 115;
    }

    /**
     * The four physical buttons. Each has its own store key, field, getter and store method, and
     * getPKFunctions builds a separate option list for each.
     */
    public enum ButtonType{
        ButtonAdd,
        ButtonMinus,
        ButtonP,
        ButtonFreeze
    }

    /**
     * Builds a new list on every call, so callers may change it freely. Notset is always added
     * first, so index 0 is the clear option for every button. For ButtonFreeze the list holds only
     * Notset and Freeze.
     */
    public List<Integer> getPKFunctions(ButtonType buttonType){
        List<Integer> functions = new ArrayList<>();

        switch (buttonType) {
            case ButtonAdd:
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionNotset);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionGainAdd);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionDepthAdd);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionAdd);
                break;
            case ButtonMinus:
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionNotset);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionGainMinus);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionDepthMinus);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionMinus);
                break;
            case ButtonP:
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionNotset);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionFreeze);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionSaveImage);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionCenterLine);

                // Each optional code is added only while its feature flag is on. With all five
                // flags off, the P list is Notset, Freeze, SaveImage, CenterLine and SaveCinema,
                // in that order.
                if (FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled())
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionSupperNeedle);
                if (FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled())
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionBiopsy);

                if (FunctionControlManager.getInstance().isDisplayMode_ModeC_Enabled())
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionModeCFM);

                if (FunctionControlManager.getInstance().isDisplayMode_ModeD_Enabled())
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionModePW);

                if (FunctionControlManager.getInstance().isDisplayMode_ModeM_Enabled())
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionModeM);

                // Added after the optional codes whatever the flags are, so SaveCinema is always
                // the last entry in the P list.
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionSaveCinema);
                break;
            case ButtonFreeze:
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionNotset);
                functions.add(ProbeKeyFunction.PUPhysicalKeyFunctionFreeze);
                break;
        }

        return functions;
    }

    /**
     * Cached code for each button. initPhysicalKeys fills these in the constructor, and the store
     * methods keep them in step with SPUtil.
     */
    private int keyAddFunction;
    private int keyMinusFunction;
    private int keyPFunction;
    private int keyFreezeFunction;

    public int getKeyAddFunction() {
        return keyAddFunction;
    }

    public int getKeyMinusFunction() {
        return keyMinusFunction;
    }

    /**
     * Checks the stored P code against the current feature flags without changing the field or
     * SPUtil. Example: a stored 111 (Biopsy) with biopsy disabled returns 0 (Notset); once biopsy
     * is enabled again, the same call returns 111. Codes that have no flag, such as SaveImage,
     * pass through unchanged.
     */
    public int getKeyPFunction() {
        switch (keyPFunction) {
            case ProbeKeyFunction.PUPhysicalKeyFunctionSupperNeedle:
                if (!FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled()){
                    return ProbeKeyFunction.PUPhysicalKeyFunctionNotset;
                }
                break;
            case ProbeKeyFunction.PUPhysicalKeyFunctionBiopsy:
                if (!FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()){
                    return ProbeKeyFunction.PUPhysicalKeyFunctionNotset;
                }
                break;
            case ProbeKeyFunction.PUPhysicalKeyFunctionModeCFM:
                if (!FunctionControlManager.getInstance().isDisplayMode_ModeC_Enabled()){
                    return ProbeKeyFunction.PUPhysicalKeyFunctionNotset;
                }
                break;
            case ProbeKeyFunction.PUPhysicalKeyFunctionModePW:
                if (!FunctionControlManager.getInstance().isDisplayMode_ModeD_Enabled()){
                    return ProbeKeyFunction.PUPhysicalKeyFunctionNotset;
                }
                break;
            case ProbeKeyFunction.PUPhysicalKeyFunctionModeM:
                if (!FunctionControlManager.getInstance().isDisplayMode_ModeM_Enabled()){
                    return ProbeKeyFunction.PUPhysicalKeyFunctionNotset;
                }
                break;
            default:
                break;
        }

        return keyPFunction;
    }

    public int getKeyFreezeFunction() {
        return keyFreezeFunction;
    }

    /**
     * Updates the cache first, then persists. Any int is accepted as given, so keeping the value
     * within getPKFunctions(ButtonAdd) is up to the caller.
     */
    public void storeKeyAddFunction(int keyAddFunction) {
        this.keyAddFunction = keyAddFunction;
        SPUtil.saveInt(kPUKeyAddFunctionStoreKey, keyAddFunction);
    }

    /**
     * Same cache-then-persist order as storeKeyAddFunction, under the minus button's key.
     */
    public void storeKeyMinusFunction(int keyMinusFunction) {
        this.keyMinusFunction = keyMinusFunction;
        SPUtil.saveInt(kPUKeyMinusFunctionStoreKey, keyMinusFunction);
    }

    /**
     * Stores the raw P code even if its feature is currently off; getKeyPFunction hides such a
     * code on read instead.
     */
    public void storeKeyPFunction(int keyPFunction) {
        this.keyPFunction = keyPFunction;
        SPUtil.saveInt(kPUKeyPFunctionStoreKey, keyPFunction);
    }

    public void storeKeyFreezeFunction(int keyFreezeFunction) {
        this.keyFreezeFunction = keyFreezeFunction;
        SPUtil.saveInt(kPUKeyFreezeFunctionStoreKey, keyFreezeFunction);
    }

    /**
     * Maps each listed code to a string resource through the given Context. Notset and any
     * unlisted value, for example 0 or 999, fall to the default branch and return the not-set
     * label.
     */
    public String keyFunctionName(Context context, int function) {
        switch (function) {
            case ProbeKeyFunction.PUPhysicalKeyFunctionFreeze:
                return context.getString(R.string.pk_function_freeze);
            case ProbeKeyFunction.PUPhysicalKeyFunctionGainAdd:
                return context.getString(R.string.pk_function_gain_add);
            case ProbeKeyFunction.PUPhysicalKeyFunctionGainMinus:
                return context.getString(R.string.pk_function_gain_minus);
            case ProbeKeyFunction.PUPhysicalKeyFunctionDepthAdd:
                return context.getString(R.string.pk_function_depth_add);
            case ProbeKeyFunction.PUPhysicalKeyFunctionDepthMinus:
                return context.getString(R.string.pk_function_depth_minus);
            case ProbeKeyFunction.PUPhysicalKeyFunctionSaveImage:
                return context.getString(R.string.pk_function_save_image);
            case ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionAdd:
                return context.getString(R.string.pk_function_focus_position_add);
            case ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionMinus:
                return context.getString(R.string.pk_function_focus_position_minus);
            case ProbeKeyFunction.PUPhysicalKeyFunctionCenterLine:
                return context.getString(R.string.pk_function_center_line);
            case ProbeKeyFunction.PUPhysicalKeyFunctionSupperNeedle:
                return context.getString(R.string.pk_function_supper_needle);
            case ProbeKeyFunction.PUPhysicalKeyFunctionBiopsy:
                return context.getString(R.string.pk_function_biopsy);
            case ProbeKeyFunction.PUPhysicalKeyFunctionModeCFM:
                return context.getString(R.string.pk_function_mode_cfm);
            case ProbeKeyFunction.PUPhysicalKeyFunctionModePW:
                return context.getString(R.string.pk_function_mode_pw);
            case ProbeKeyFunction.PUPhysicalKeyFunctionModeM:
                return context.getString(R.string.pk_function_mode_m);
            case ProbeKeyFunction.PUPhysicalKeyFunctionSaveCinema:
                return context.getString(R.string.pk_function_save_cinema);
            default:
                return context.getString(R.string.pk_function_notset);
        }
    }

    /**
     * Reads the saved codes at construction, so each new instance reflects what SPUtil holds at
     * that moment. An instance created earlier keeps its own cached values until it stores again.
     */
    public ProbePhysicalButtonSetting() {
        initPhysicalKeys();
    }

    /**
     * Each default is passed as the fallback to SPUtil.getInt: Add gets DepthAdd (104), Minus gets
     * DepthMinus (105), P gets SaveImage (106) and Freeze gets Freeze (101).
     */
    private void initPhysicalKeys() {
        keyAddFunction = SPUtil.getInt(kPUKeyAddFunctionStoreKey, ProbeKeyFunction.PUPhysicalKeyFunctionDepthAdd);
        keyMinusFunction = SPUtil.getInt(kPUKeyMinusFunctionStoreKey, ProbeKeyFunction.PUPhysicalKeyFunctionDepthMinus);
        keyPFunction = SPUtil.getInt(kPUKeyPFunctionStoreKey, ProbeKeyFunction.PUPhysicalKeyFunctionSaveImage);
        keyFreezeFunction = SPUtil.getInt(kPUKeyFreezeFunctionStoreKey, ProbeKeyFunction.PUPhysicalKeyFunctionFreeze);
    }

}
