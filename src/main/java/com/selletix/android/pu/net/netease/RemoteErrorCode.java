/*
 * Holds string error codes that are passed to ActionCallback.onError.
 */
package com.selletix.android.pu.net.netease;

/*
 * 登陆，注册等服务器返回的常用错误码
 * */
public class RemoteErrorCode {
    public static final String Code_In_Meeting_Cant_Logout = "Code_In_Meeting_Cant_Logout";
}
