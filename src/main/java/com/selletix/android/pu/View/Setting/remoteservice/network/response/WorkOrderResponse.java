package com.selletix.android.pu.View.Setting.remoteservice.network.response;

/**
 * Answer to POST /createWorkOrder. A code means the server refused the work order, with the
 * reason in message; a success carries no code.
 */
public class WorkOrderResponse {

    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
