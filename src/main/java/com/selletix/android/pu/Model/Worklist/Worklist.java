/*
 * Holds one worklist server configuration: a uuid, nickname, local and remote AE titles, host,
 * port, alias, timeout, charset and which field the remote ID applies to. The no-argument
 * constructor creates a new entry with defaults, and the copy constructor copies every field from
 * another entry.
 */
package com.selletix.android.pu.Model.Worklist;

import com.selletix.android.pu.Base.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Worklist extends BaseModel{

    private SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public String uuid;
    public String nickName;
    public String localAETitle;
    public String remoteAETitle;
    public String hostname;
    public String port;

    public String alias;
    public String timeout;
    public int charset;
    public String idApplyFor;

    public Worklist(){
        // The uuid is the creation time as seventeen digits, from year through milliseconds.
        uuid = dfDate.format(new Date());
        nickName = "";
        localAETitle = "";
        remoteAETitle = "";
        hostname = "";
        port = "";
        alias = "";
        timeout = "300";
        charset = 0;
        idApplyFor = "patient_id";
    }

    public Worklist(Worklist src){
        this.uuid = src.uuid;
        this.nickName = src.nickName;
        this.localAETitle = src.localAETitle;
        this.remoteAETitle = src.remoteAETitle;
        this.hostname = src.hostname;
        this.port = src.port;
        this.alias = src.alias;
        this.timeout = src.timeout;
        this.charset = src.charset;
        this.idApplyFor = src.idApplyFor;
    }
}
