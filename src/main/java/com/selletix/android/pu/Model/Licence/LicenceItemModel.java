/*
 * Plain bean for one licence row: a probe key, remaining time, a status resource id and an enabled
 * flag, each with an unchecked getter and setter. Until set, probeKey is null, remainTime and
 * statusResource are 0 and enabled is false.
 */
package com.selletix.android.pu.Model.Licence;

/**
 * 授权ListView item 的model
 */

public class LicenceItemModel {
    private String probeKey;// 探头
    private long remainTime; //  剩余时间
    private int statusResource;//状态图
    private boolean enabled;// 是否开启

    public String getProbeKey() {
        return probeKey;
    }

    public void setProbeKey(String probeKey) {
        this.probeKey = probeKey;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getStatusResource() {
        return statusResource;
    }

    public void setStatusResource(int statusResource) {
        this.statusResource = statusResource;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
