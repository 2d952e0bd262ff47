/*
 * Stand-in for libShaderProcess, loaded by com.selletix.android.shaderprocess.ShaderProcessLib.
 * Written from the Java declaration, not the maker's code. There is no GPU shader program
 * here, so no program id is handed out.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_selletix_android_shaderprocess_ShaderProcessLib_getShaderProgramID(JNIEnv *env, jclass clazz, jint inputTextures)
{
    return 0;
}
