/*
 * Stand-in for libdiaphragm, loaded by com.selletix.algrothm.diaphragm.Diaphragm. Written from
 * the Java declarations and their caller (VMMeasurement), not the maker's code. There is no
 * analysis engine: create and release succeed, and diaphragmAnalysis leaves the output as
 * constructed (length 0), which the caller reads as "no result".
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_selletix_algrothm_diaphragm_Diaphragm_createDiapher(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_algrothm_diaphragm_Diaphragm_releaseDiapher(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_algrothm_diaphragm_Diaphragm_diaphragmAnalysis(JNIEnv *env, jclass clazz, jobject inputData, jobject outputData)
{
    return 0;
}
