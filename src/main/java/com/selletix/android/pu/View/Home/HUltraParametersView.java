/*
 * Displays the current ultrasound imaging settings in a panel, with one section per scan mode (B,
 * C, D, M, OB, CWD and needle). The constructor inflates a fixed layout into this view and caches
 * every child view it needs. Callers then push model objects through the setHomeParameter methods,
 * which format numbers with an English locale and write the text into the cached views. The hide
 * methods show or hide whole sections. The B and OB setters also read the DeviceManager and
 * FunctionControlManager singletons to pick a title or decide whether a section is visible.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.HomeParameterB;
import com.selletix.android.pu.Model.Home.HomeParameterC;
import com.selletix.android.pu.Model.Home.HomeParameterCWD;
import com.selletix.android.pu.Model.Home.HomeParameterD;
import com.selletix.android.pu.Model.Home.HomeParameterM;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomeParameterSNeedle;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.PRFUtil;
import com.selletix.android.pu.Utils.Helper.ResourceUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HUltraParametersView extends LinearLayout {

    private Context mContext;
    UltrasonicMode ultrasonicMode = new UltrasonicMode();
    private TextView mPresetTextView;

    private TextView mBTitleTextView;
    private TextView mBFreqTextView;
    private TextView mBGainTextView;
    private TextView mBDeepTextView;
    private TextView mBAcousticPowerTextView;
    private TextView mBDynamicRangePersistenceTextView;

    private LinearLayout mLL_C;
    private TextView mCTitleTextView;
    private TextView mCGainTextView;
    private TextView mCPRFTextView;
    private TextView mCSteerTextView;

    private LinearLayout mLL_D;
    private LinearLayout mLL_D_full;
    private TextView mDAngleTextView;
    private TextView mDSVTextView;
    private TextView mDGainTextView;
    private TextView mDPRFTextView;
    private TextView mDSteerTextView;
    private TextView mWallFilterTextView;
    private TextView c_freq;
    private TextView d_freq;

    private LinearLayout mll_M;
    private TextView mMVelocityTextView;
    private TextView mMGainTextView;

    public LinearLayout mLL_OB;
    private TextView mOBLMPTextView;
    private TextView mOBGATextView;
    private TextView mOBEDDTextView;

    private RelativeLayout mLayoutFPS;
    private TextView mTextViewFPS;

    private LinearLayout parameter_cwd;
    private LinearLayout parameter_cwd_full;
    private TextView cwd_angle;
    private TextView cwd_gain;
    private TextView cwd_prf;
    private TextView cwd_wallfilter;

    private LinearLayout parameter_sn;
    private TextView sn_freq;
    private TextView sn_gain;
    private TextView sn_prf;

    /**
     * The C section title follows a fixed priority: DPD first, then CPA, then plain C. A mode
     * reporting both DPD and CPA therefore shows the DPD title. The mode is dereferenced, so it
     * must not be null.
     */
    public void setUltrasonicMode(UltrasonicMode mode){
        this.ultrasonicMode = mode;

        if(mode.haveModeDPD()){
            mCTitleTextView.setText(R.string.upara_name_DPD);
        }else if(mode.haveModeCPA()){
            mCTitleTextView.setText(R.string.upara_name_CPA);
        }
        else{
            mCTitleTextView.setText(R.string.upara_name_C);
        }
    }

    /**
     * In every boolean hide method, true means hide. Hiding uses GONE, so the section also stops
     * taking up layout space, and false restores it with VISIBLE.
     */
    public void hideParameterC(boolean isvisibility){
        mLL_C.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    public void hideParameterD(boolean isvisibility){
        mLL_D.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    public void hideParameterD_full(boolean isvisibility){
        mLL_D_full.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    public void hideParameterCWD(boolean isvisibility){
        parameter_cwd.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    public void hideParameterCWD_full(boolean isvisibility){
        parameter_cwd_full.setVisibility(isvisibility ? GONE : VISIBLE);
    }


    public void hideParameterM(boolean isvisibility) {
        mll_M.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    /**
     * This method decides from a preset name instead of a flag. Only the exact strings "OB" and
     * "OBIntrapartum" show the section, and every other name hides it. A null name throws, because
     * contentEquals is called on it.
     */
    public void hideParamterOB(String type) {
        mLL_OB.setVisibility(type.contentEquals("OB")  || type.contentEquals("OBIntrapartum")? VISIBLE : GONE);
    }

    public void hideParameterSNeedle(boolean isvisibility){
        parameter_sn.setVisibility(isvisibility ? GONE : VISIBLE);
    }

    /**
     * The preset name is used as a resource key, and ResourceUtil resolves it to display text for
     * mContext.
     */
    public void setPresetName(String name){
        mPresetTextView.setText(ResourceUtil.getResourceString(mContext,name));
    }

    /**
     * A null argument leaves the needle fields showing their previous values. Gain is printed as a
     * plain integer, and PRF formatting is delegated to PRFUtil.
     */
    public void setHomeParameterSNeedle(HomeParameterSNeedle para){
        if(para != null){
            sn_gain.setText(String.format(Locale.ENGLISH,"%d",para.gain));
            sn_freq.setText(para.freq);
            sn_prf.setText(PRFUtil.showValueOfPRF(para.prf));
        }
    }
    /**
     * A null argument skips every field update, but the title logic below still runs.
     */
    public void setHomeParameterB(HomeParameterB parameterB){
        if(parameterB != null){
            mBFreqTextView.setText(parameterB.freq);

            mBGainTextView.setText(String.format(Locale.ENGLISH,"%d",parameterB.gain));

            // Depth gets one decimal and a "cm" suffix, so 5.0 becomes "5.0cm".
            mBDeepTextView.setText(String.format(Locale.ENGLISH,"%.1fcm",parameterB.deep));


            // The doubled percent sign prints a literal "%", so 80 becomes "80%".
            mBAcousticPowerTextView.setText(String.format(Locale.ENGLISH,"%d%%",parameterB.acoustic_power));


            // Dynamic range and frame averaging share one field, so 60 and 3 become "60/3".
            mBDynamicRangePersistenceTextView.setText(String.format(Locale.ENGLISH,"%d/%d",parameterB.dynamic,parameterB.frame_average));

            // A null or empty fps string removes the whole FPS row instead of leaving an empty
            // label.
            if(TextUtils.isEmpty(parameterB.fps)){
                mLayoutFPS.setVisibility(GONE);
            }else {
                mLayoutFPS.setVisibility(VISIBLE);
                mTextViewFPS.setText(parameterB.fps);
            }
        }

        // This check sits outside the null guard, so it runs on every call. When that UI function
        // is active, the DeviceManager flag chooses between the B and FHI title strings.
        if(FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            boolean flag = DeviceManager.getInstance().isShowBOnBParaTitleChina();
            mBTitleTextView.setText(flag ? R.string.upara_name_B :R.string.upara_name_FHI);
        }
    }

    /**
     * A null argument leaves the previous C values in place. Steer is printed as a signed integer.
     */
    public void setHomeParameterC(HomeParameterC parameterC){
        if(parameterC != null){

            mCGainTextView.setText(String.format(Locale.ENGLISH,"%d",parameterC.gain));
            c_freq.setText(parameterC.freq);
            mCPRFTextView.setText(PRFUtil.showValueOfPRF(parameterC.prf));
            mCSteerTextView.setText(String.format(Locale.ENGLISH,"%d",parameterC.steer));

        }
    }
    /**
     * One flag drives both steer rows. They are looked up on each call rather than cached, and the
     * casts require the layout to declare them as RelativeLayout.
     */
    public void showSteer(boolean steer){
        ((RelativeLayout)findViewById(R.id.rl_steer)).setVisibility(steer ? VISIBLE : GONE);
        ((RelativeLayout)findViewById(R.id.rl_steer_pw)).setVisibility(steer ? VISIBLE : GONE);
    }

    public void setHomeParameterD(HomeParameterD parameterD){
        if(parameterD != null){
            d_freq.setText(parameterD.freq);

            mDSteerTextView.setText(String.format(Locale.ENGLISH,"%d",parameterD.steer));

            mDGainTextView.setText(String.format(Locale.ENGLISH,"%d",parameterD.gain));

            mDAngleTextView.setText(String.format(Locale.ENGLISH,"%d",parameterD.angle));

            mDSVTextView.setText(parameterD.sv);

            // The angle turns orange while angle_red is set and otherwise uses the main tone
            // color.
            this.mDAngleTextView.setTextColor(mContext.getColor(parameterD.angle_red ? R.color.colorOrange : R.color.colorMainTone));

            mDPRFTextView.setText(PRFUtil.showValueOfPRF(parameterD.prf));

            // Wall filter indexes 0 to 3 map to 50, 100, 200 and 400 Hz, doubling at each step.
            // Any other index, including a negative one, keeps the "50Hz" default, so 2 gives
            // "200Hz" and 7 gives "50Hz".
            String wallFilterString = "50Hz";
            switch(parameterD.wallfilter){
                case 0:
                    wallFilterString = "50Hz";
                    break;
                case 1:
                    wallFilterString = "100Hz";
                    break;
                case 2:
                    wallFilterString = "200Hz";
                    break;
                case 3:
                    wallFilterString = "400Hz";
                    break;
            }
            mWallFilterTextView.setText(wallFilterString);
        }
    }

    public void setHomeParameterM(HomeParameterM parameterM){
        if(parameterM != null){
            // The velocity is shown one greater than the stored value, so a stored 0 displays as
            // "1".
            mMVelocityTextView.setText(String.format(Locale.ENGLISH,"%d",parameterM.velocity+1));
            mMGainTextView.setText(String.format(Locale.ENGLISH,"%d",parameterM.gain));
        }
    }

    /**
     * This field is overwritten by each setHomeParameterOB call, and it is only used inside that
     * method.
     */
    private SimpleDateFormat birthDateFormat;

    public void setHomeParameterOB(HomeParameterOB parameterOB){
        // A new formatter is built on each call, in English so the digits stay ASCII. Dates are
        // shown as year-month-day, e.g. "2020-01-31".
        birthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The visibility decision rests on the device's current preset name. A null name fails
        // both equals checks below and hides the section.
        String presetName =  DeviceManager.getInstance().currentProbePresetName().getValue();
        // Unlike the other setters, a null argument here actively hides the section. The section
        // stays visible only when the model is present and the preset is OB or OBIntrapartum.
        if(parameterOB != null && ("OB".equals(presetName)
                || "OBIntrapartum".equals(presetName))){
            mLL_OB.setVisibility(VISIBLE);
            mOBLMPTextView.setText(birthDateFormat.format(parameterOB.lmp));
            mOBEDDTextView.setText(birthDateFormat.format(parameterOB.edd));
            // Gestational age is printed as weeks then days, so 12 and 3 become "12w3d".
            mOBGATextView.setText(String.format(Locale.ENGLISH,"%dw%dd",parameterOB.gaWeek,parameterOB.gaDay));
        }else{
            mLL_OB.setVisibility(GONE);
        }
    }
    /**
     * The CWD panel repeats the D angle coloring and wall filter mapping, but it has no frequency
     * or steer field. A null argument leaves the previous values in place.
     */
    public void setHomeParameterCWD(HomeParameterCWD cwdOB){
        if(cwdOB != null){
            cwd_gain.setText(String.format(Locale.ENGLISH,"%d",cwdOB.gain));
            cwd_angle.setText(String.format(Locale.ENGLISH,"%d",cwdOB.angle));
            cwd_angle.setTextColor(mContext.getColor(cwdOB.angle_red ? R.color.colorOrange : R.color.colorMainTone));
            cwd_prf.setText(PRFUtil.showValueOfPRF(cwdOB.prf));
            // This is the same index-to-frequency mapping as in setHomeParameterD, with the same
            // "50Hz" fallback for indexes outside 0 to 3.
            String wallFilterString = "50Hz";
            switch(cwdOB.wallfilter){
                case 0:
                    wallFilterString = "50Hz";
                    break;
                case 1:
                    wallFilterString = "100Hz";
                    break;
                case 2:
                    wallFilterString = "200Hz";
                    break;
                case 3:
                    wallFilterString = "400Hz";
                    break;
            }
            cwd_wallfilter.setText(wallFilterString);
        }
    }

    /**
     * The two shorter constructors chain into the three-argument one, passing null attributes and
     * a zero default style.
     */
    public HUltraParametersView(Context context) {
        this(context, null);
    }

    public HUltraParametersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HUltraParametersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this view.
        // That is why the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.home_uparameters,this);

        // Each id must exist in home_uparameters. A missing one leaves its field null, and the
        // matching setter then throws when called.
        mPresetTextView = findViewById(R.id.textview_preset);

        mBTitleTextView = findViewById(R.id.pb_title);
        mBFreqTextView = findViewById(R.id.pb_freq);
        mBGainTextView = findViewById(R.id.pb_gain);
        mBDeepTextView = findViewById(R.id.pb_deep);
        mBAcousticPowerTextView = findViewById(R.id.pb_acoustic_power);
        mBDynamicRangePersistenceTextView = findViewById(R.id.pb_dynamic_range_persistence);

        mLL_C = findViewById(R.id.parameter_c);
        mCTitleTextView = findViewById(R.id.pc_title);
        mCGainTextView = findViewById(R.id.pc_gain);
        mCPRFTextView = findViewById(R.id.pc_prf);
        mCSteerTextView = findViewById(R.id.pc_steer);

        mLL_D = findViewById(R.id.parameter_d);
        mLL_D_full = findViewById(R.id.parameter_d_full);

        mDAngleTextView = findViewById(R.id.pd_angle);
        mDSVTextView = findViewById(R.id.pd_sv);
        mDGainTextView = findViewById(R.id.pd_gain);
        mDPRFTextView = findViewById(R.id.pd_prf);
        mDSteerTextView = findViewById(R.id.pd_steer);
        mWallFilterTextView = findViewById(R.id.pd_wallfilter);
        c_freq = findViewById(R.id.c_freq);
        d_freq = findViewById(R.id.d_freq);

        mll_M = findViewById(R.id.parameter_m);
        mMVelocityTextView = findViewById(R.id.pm_velocity);
        mMGainTextView = findViewById(R.id.pm_gain);

        mLL_OB = findViewById(R.id.parameter_ob);
        mOBLMPTextView = findViewById(R.id.pob_lmp);
        mOBGATextView = findViewById(R.id.pob_ga);
        mOBEDDTextView = findViewById(R.id.pob_edd);

        mLayoutFPS = findViewById(R.id.rl_fps);
        mTextViewFPS = findViewById(R.id.pb_fps);

        parameter_cwd = findViewById(R.id.parameter_cwd);
        parameter_cwd_full = findViewById(R.id.parameter_cwd_full);
        cwd_angle = findViewById(R.id.cwd_angle);
        cwd_gain = findViewById(R.id.cwd_gain);
        cwd_prf = findViewById(R.id.cwd_prf);
        cwd_wallfilter = findViewById(R.id.cwd_wallfilter);

        parameter_sn = findViewById(R.id.parameter_sn);
        sn_freq = findViewById(R.id.sn_freq);
        sn_gain = findViewById(R.id.sn_gain);
        sn_prf = findViewById(R.id.sn_prf);
    }
}
