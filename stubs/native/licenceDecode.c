/*
 * Stand-in for liblicenceDecode, loaded by com.selletix.android.pu.Utils.Licence.LicenceKey.
 * Written from the Java declarations and their callers, not the maker's code. It decodes no
 * key: every check stays in force and nothing is granted.
 */
#include <jni.h>

/* Refused: decodeKey reports LICENCE_KEY_InValidInput. deskey is left as it is. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Utils_Licence_LicenceKey_parseLicenseKey(JNIEnv *env, jclass clazz, jcharArray licensekey, jint len,
                                                                     jcharArray ProbeType, jint probelen, jcharArray deskey)
{
    return JNI_FALSE;
}

/* deskey stays all zero, so decodeMaintenanceKey's parity check fails and no role is given. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Utils_Licence_LicenceKey_parseMaintenancyKey(JNIEnv *env, jclass clazz, jcharArray licensekey, jint len,
                                                                         jcharArray deskey)
{
    return JNI_FALSE;
}

/* checkOTPkey compares the entered code with this number as a decimal string; a code typed as
 * digits never matches a negative number. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Utils_Licence_LicenceKey_OTPkey(JNIEnv *env, jclass clazz, jcharArray seed, jint len)
{
    return -1;
}

/* Refused: the device is not bound. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Utils_Licence_LicenceKey_checkDeviceBindingKey(JNIEnv *env, jclass clazz, jcharArray licensekey, jint licenseLen,
                                                                           jcharArray SNKey, jint SNLen)
{
    return JNI_FALSE;
}
