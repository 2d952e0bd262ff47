package com.selletix.android.pu.View.Setting.remoteservice.network.sonoshare;

/**
 * Answer of the case-sharing server to GET /ping: {"code":200,"msg":"..."}; 200 means reachable.
 */
public class PingResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
