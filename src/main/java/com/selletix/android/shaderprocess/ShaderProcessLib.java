/*
 * Loads the native ShaderProcess library when the class initializes and exposes one native call.
 */
package com.selletix.android.shaderprocess;

public class ShaderProcessLib {

    static {
        System.loadLibrary("ShaderProcess");
    }

    public static native int getShaderProgramID(int inputTextures);
}
