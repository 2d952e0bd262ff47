/*
 * Holds the connected probe's display state (names, battery and charging status, signal level and
 * the MI and TI text values) and formats the MI and TI values into one label line. The signal
 * value is an int compared against the constants below, and -1 marks it as not yet known.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.Locale;

public class HomeProbe extends BaseModel {
    public String probe_show_name = "";//探头显示名
    public String probe_name = "";//探头名
    public boolean have_battery;//有无电池
    public String probe_mi = "";//机械指数
    public String probe_tis = "";//热指数-组织
    public String probe_tib = "";//热指数-骨
    public int probe_battery;//探头电量
    public boolean probe_charging;//是否充电中
    public int probe_signal = PUProbeSignalTypeUnknown;//0/1/2/3-无/弱/中/强
    public int probe_type = PUProbeSignalTypePoor;


    public static final int PUProbeSignalTypeNone = 0;
    public static final int PUProbeSignalTypePoor = 1;
    public static final int PUProbeSignalTypeWeek = 2;
    public static final int PUProbeSignalTypeStrong = 3;
    public static final int PUProbeSignalTypeUnknown = -1;

    /**
     * The TIB part is added only when probe_tib has at least two characters, so an empty or
     * one-character value gives the short form, e.g. "MI:1.0 TIS:0.4".
     */
    public String getProbeParasMITI(){
        String display = "";
        if(probe_tib.length()>1){
            display = String.format(Locale.ENGLISH,"MI:%s TIS:%s TIB:%s",probe_mi,probe_tis,probe_tib);
        }else{
            display = String.format(Locale.ENGLISH,"MI:%s TIS:%s",probe_mi,probe_tis);
        }
        return display;
    }

}
