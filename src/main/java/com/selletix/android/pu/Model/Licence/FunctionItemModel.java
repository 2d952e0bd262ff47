/*
 * Holds one row of the function licence list and maps numeric function ids to string resource ids
 * for their display names.
 */
package com.selletix.android.pu.Model.Licence;

import com.selletix.android.pu.R;

/**
 * 功能授权ListView item 的model
 */

public class FunctionItemModel {
    public int functionId; //  功能选项ID
    public int functionState; // 功能状态 已激活 未激活等
    public int functionType; // 功能类型 可以授权等
    /**
     * Not set by getFunctionNameResource; the name string and the resource lookup are independent.
     */
    public String functionName;// 功能名称

    /**
     * 每个功能的名称资源
     *
     * @param functionId 功能选项ID
     * @return 名称字符串资源，未知功能返回 0
     */

    public int getFunctionNameResource(int functionId) {
        // Switches only on the parameter, not on this object's functionId field, so a caller
        // wanting this row's name must pass functionId itself. The ids are sparse: 80 gives
        // R.string.function_RTIMT, while 76, which has no case, falls through to default.
        switch (functionId) {
            case 2:
                return R.string.function_DICOM;
            case 5:
                return R.string.function_CPA;
            case 6:
                return R.string.function_CW;
            case 16:
                return R.string.function_CFM_mode;
            case 18:
                return R.string.function_Auto_IMT;
            case 23:
                return R.string.function_2D_Steer;
            case 32:
                return R.string.function_PW;
            case 33:
                return R.string.function_Trapezoid;
            case 64:
                return R.string.function_Super_Needle;
            case 65:
                return R.string.function_Lung;
            case 66:
                return R.string.function_AV;
            case 67:
                return R.string.function_AIO;
            case 68:
                return R.string.function_Biopsy;
            case 69:
                return R.string.function_Language;
            case 70:
                return R.string.function_BM;
            case 71:
                return R.string.function_FHI;
            case 73:
                return R.string.function_sono_remote;
            case 74:
                return R.string.function_Auto_EF;
            case 75:
                return R.string.function_PhasedArray_Mode;
            case 77:
                return R.string.function_DeviceBinding;
            case 78:
                return R.string.function_SonoColor;
            case 79:
                return R.string.function_Remote_Service;
            case 80:
                return R.string.function_RTIMT;
            case 81:
                return R.string.function_Auto_Bladder;
            case 82:
                return R.string.function_DPD;
            case 83:
                return R.string.function_2B;
            case 84:
                return R.string.function_Intelligent_Doppler;
            case 85:
                return R.string.function_SonoNeedle;
            case 87:
                return R.string.function_SonoCoach;
            case 88:
                return R.string.function_SonoCPI;
            case 89:
                return R.string.function_SonoDiagh;
            case 99:
                return R.string.function_SonoOB;
            case 104:
                return R.string.function_SonoCam;
            case 106:
                return R.string.function_SonoMSK;
            // 0 is never a valid Android resource id, so callers must test for it before passing
            // the result to getString or setText, which throw Resources.NotFoundException on it.
            default:
                return 0;

        }
    }
}
