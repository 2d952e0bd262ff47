/*
 * Result codes returned by LicenceKey.decodeKey and LicenceDecode.setProbeValidTime; between them
 * these two return OK, InValidInput, NotRent, FunctionNoMatch, TimeStampNoMatch and OldKey.
 */
package com.selletix.android.pu.Utils.Licence;

public class LicenceKeyResultMessage {

    public enum LicenceKeyResultID {
        LICENCE_KEY_OK,                     // ok
        LICENCE_KEY_InValidInput,           // 密码不可解析
        LICENCE_KEY_NotRent,                // 非租赁密码不支持Add
        LICENCE_KEY_OldKey,                 // 该租赁密码已经过期
        LICENCE_KEY_TimeStampNoMatch,       // 密码时间错误
        LICENCE_KEY_FunctionNoMatch,        // 密码与功能不匹配
        LICENCE_KEY_InValicd,
        LICENCE_KEY_TimeOut,
        LICENCE_KEY_Function,
        LICENCE_KEY_NoMatch,
        LICENCE_KEY_FPGA_DNA_Error,
        LICENCE_KEY_MainError,
        LICENCE_KEY_BackupError
    }
}
