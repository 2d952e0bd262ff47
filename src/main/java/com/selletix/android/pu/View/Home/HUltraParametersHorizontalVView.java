/*
 * Shows ultrasound imaging parameters as text in a horizontal LinearLayout, grouped by mode: B,
 * color, Doppler, M, OB, CWD and SNeedle. The constructor inflates the layout into this view and
 * caches each child view once. After that, callers push model objects through the setHomeParameter
 * methods. Each setter writes its section only when its argument is non-null, so a null leaves the
 * last values on screen. Which sections are visible is decided separately by the hide methods.
 * setUltrasonicMode picks the color section title, and the OB section also checks the device's
 * current probe preset.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Child views are cached as fields so that frequent parameter updates do not search the view tree
 * each time.
 */
public class HUltraParametersHorizontalVView extends LinearLayout {

    private Context mContext;

    //preset
    private TextView mPresetTextView;

    //b
    private TextView mBTitleTextView;
    private TextView mBFreqTextView;
    private TextView mBGainTextView;
    private TextView mBDeepTextView;
    private TextView mBAcousticPowerTextView;
    private TextView mBDynamicRangePersistenceTextView;

    //c
    private LinearLayout mLL_C;
    private TextView mCTitleTextView;
    private TextView mCGainTextView;
    private TextView mCPRFTextView;
    private TextView mCSteerTextView;

    //d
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

    //M
    private LinearLayout mll_M;
    private TextView mMVelocityTextView;
    private TextView mMGainTextView;

    //obt
    public LinearLayout mLL_OB;
    private TextView mOBLMPTextView;
    private TextView mOBGATextView;
    private TextView mOBEDDTextView;

    //fps
    private RelativeLayout mLayoutFPS;
    private TextView mTextViewFPS;

    // CWD
    private LinearLayout parameter_cwd;
    private LinearLayout parameter_cwd_full;
    private TextView cwd_angle;
    private TextView cwd_gain;
    private TextView cwd_prf;
    private TextView cwd_wallfilter;

    //SNeedle
    private LinearLayout parameter_sn;
    private TextView sn_freq;
    private TextView sn_gain;
    private TextView sn_prf;

    /**
     * Re-created on every setHomeParameterOB call, so it holds no state between calls.
     */
    private SimpleDateFormat birthDateFormat;

    /**
     * Starts as a default instance so the field is non-null before setUltrasonicMode replaces it;
     * within this class it is only written, never read.
     */
    UltrasonicMode ultrasonicMode = new UltrasonicMode();

    /**
     * Passes null attributes so that all setup happens in the three-argument constructor.
     */
    public HUltraParametersHorizontalVView(Context context) {
        this(context, null);
    }

    public HUltraParametersHorizontalVView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setters depend on the view lookups done here, and each lookup must come after the
     * inflate call.
     */
    public HUltraParametersHorizontalVView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why findViewById below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.home_ultraparameters_horizontal_vlay , this);

        //Presets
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

        mLL_OB=findViewById(R.id.parameter_ob);
        mOBLMPTextView=findViewById(R.id.pob_lmp);
        mOBGATextView=findViewById(R.id.pob_ga);
        mOBEDDTextView=findViewById(R.id.pob_edd);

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

    /**
     * The checks run in a fixed priority: DPD beats CPA, which beats SNeedle. For example, a mode
     * reporting both DPD and CPA gets the DPD title. The SNeedle title is the literal "[SN]"
     * rather than a string resource.
     */
    public void setUltrasonicMode(UltrasonicMode mode) {
        ultrasonicMode = mode;
        if (mode.haveModeDPD()) {
            mCTitleTextView.setText(R.string.upara_name_DPD);
        } else if (mode.haveModeCPA()) {
            mCTitleTextView.setText(R.string.upara_name_CPA);
        } else if (mode.haveModeSNeedle()) {
            mCTitleTextView.setText("[SN]");
        } else {
            mCTitleTextView.setText(R.string.upara_name_C);
        }
    }

    /**
     * In these hide methods, true uses GONE so the section takes no space, and false makes it
     * VISIBLE.
     */
    public void hideParameterC(boolean hidden) {
        mLL_C.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideParameterD(boolean hidden) {
        mLL_D.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * The full Doppler container and the base Doppler container are toggled independently of each
     * other.
     */
    public void hideParameterD_full(boolean hidden) {
        mLL_D_full.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideParameterCWD(boolean hidden) {
        parameter_cwd.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideParameterCWD_full(boolean hidden) {
        parameter_cwd_full.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideParameterM(boolean hidden) {
        mll_M.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Visible only for the exact, case-sensitive preset names "OB" or "OBIntrapartum", so "ob"
     * hides the section. A null name throws NullPointerException because contentEquals is called
     * on it.
     */
    public void hideParamterOB(String presetName){
        mLL_OB.setVisibility(presetName.contentEquals("OB")||presetName.contentEquals("OBIntrapartum")?View.VISIBLE:View.GONE);
    }

    public void hideParameterSNeedle(boolean hidden) {
        parameter_sn.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setPresetName(String name){
        mPresetTextView.setText(ResourceUtil.getResourceString(mContext,name));
    }

    public void setHomeParameterSNeedle(HomeParameterSNeedle parameter) {
        if (parameter != null) {
            sn_freq.setText(parameter.freq);
            // Locale.ENGLISH keeps the digits ASCII whatever the device language is; the other
            // numeric fields are formatted the same way.
            sn_gain.setText(String.format(Locale.ENGLISH,"%d",parameter.gain));
            sn_prf.setText(PRFUtil.showValueOfPRF(parameter.prf));
        }
    }

    /**
     * A null argument skips only the B values, while the title update further down still runs.
     */
    public void setHomeParameterB(HomeParameterB paramterB) {
        if (paramterB != null) {
            mBFreqTextView.setText(paramterB.freq);
            mBGainTextView.setText(String.format(Locale.ENGLISH,"%d", paramterB.gain));
            // Depth is shown with one decimal place and a unit suffix, for example 12.0 becomes
            // "12.0cm".
            mBDeepTextView.setText(String.format(Locale.ENGLISH,"%.1fcm", paramterB.deep));
            // The doubled percent sign prints a literal %, so 80 shows as "80%".
            mBAcousticPowerTextView.setText(String.format(Locale.ENGLISH,"%d%%", paramterB.acoustic_power));
            // Dynamic range and frame average are joined by a slash, for example 60 and 3 show as
            // "60/3".
            mBDynamicRangePersistenceTextView.setText(String.format(Locale.ENGLISH,"%d/%d",paramterB.dynamic, paramterB.frame_average));

            // A null or empty fps string hides the whole FPS row instead of showing a blank value.
            if (TextUtils.isEmpty(paramterB.fps)) {
                mLayoutFPS.setVisibility(GONE);
            } else {
                mLayoutFPS.setVisibility(VISIBLE);
                mTextViewFPS.setText(paramterB.fps);
            }
        }

        // This sits outside the null check and runs only when that UI function flag is on;
        // otherwise the title keeps whatever the layout or an earlier call set.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            boolean isNameB = DeviceManager.getInstance().isShowBOnBParaTitleChina();
            mBTitleTextView.setText(isNameB ? R.string.upara_name_B : R.string.upara_name_FHI);
        }
    }

    public void setHomeParameterC(HomeParameterC parameterC) {
        if (parameterC != null) {
            mCGainTextView.setText(String.format(Locale.ENGLISH,"%d",  parameterC.gain));
            c_freq.setText(parameterC.freq);
            // PRF text always comes from PRFUtil.showValueOfPRF, shared with the Doppler, CWD and
            // SNeedle sections.
            mCPRFTextView.setText(PRFUtil.showValueOfPRF(parameterC.prf));
            mCSteerTextView.setText(String.format(Locale.ENGLISH,"%d",  parameterC.steer));
        }
    }

    /**
     * Both steer rows, color and PW, are toggled together and looked up by id on each call. Each
     * id must resolve to a RelativeLayout, or the cast throws ClassCastException.
     */
    public void showSteer(boolean isShow) {
        ((RelativeLayout)findViewById(R.id.rl_steer)).setVisibility(isShow ? VISIBLE : GONE);
        ((RelativeLayout)findViewById(R.id.rl_steer_pw)).setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setHomeParameterD(HomeParameterD parameterD) {
        if (parameterD != null) {
            mDSteerTextView.setText(String.format(Locale.ENGLISH,"%d",  parameterD.steer));
            d_freq.setText(parameterD.freq);

            mDGainTextView.setText(String.format(Locale.ENGLISH,"%d",  parameterD.gain));

            mDAngleTextView.setText(String.format(Locale.ENGLISH,"%d",  parameterD.angle));
            mDSVTextView.setText(parameterD.sv);

            // An angle flagged red is drawn in orange and otherwise in the main tone;
            // Context.getColor(int) needs API 23 or later.
            mDAngleTextView.setTextColor(mContext.getColor(parameterD.angle_red ? R.color.colorOrange : R.color.colorMainTone));

            mDPRFTextView.setText(PRFUtil.showValueOfPRF(parameterD.prf));

            // The wall filter index maps 0, 1, 2 and 3 to 50, 100, 200 and 400 Hz, doubling at
            // each step. Any other value, such as 7 or -1, keeps the initial "50Hz".
            String filtString = "50Hz";
            switch (parameterD.wallfilter) {
                case 0:
                    filtString = "50Hz";
                    break;
                case 1:
                    filtString = "100Hz";
                    break;
                case 2:
                    filtString = "200Hz";
                    break;
                case 3:
                    filtString = "400Hz";
                    break;
            }
            mWallFilterTextView.setText(filtString);
        }
    }

    public void setHomeParameterM(HomeParameterM parameterM) {
        if (parameterM != null) {
            // Velocity is shown one-based, so a stored 0 displays as "1".
            mMVelocityTextView.setText(String.format(Locale.ENGLISH,"%d",parameterM.velocity+1));
            mMGainTextView.setText(String.format(Locale.ENGLISH,"%d",parameterM.gain));
        }
    }

    public void setHomeParameterOB(HomeParameterOB parameterOB){
        birthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The preset is read fresh from DeviceManager on each call; if getValue() returns null,
        // the literal-first equals checks below give false and the section hides.
        String currentpreset = DeviceManager.getInstance().currentProbePresetName().getValue();

        // The section shows only when data is present and the preset is OB or OBIntrapartum.
        // Otherwise it is hidden, overriding any earlier hideParamterOB result.
        if(parameterOB!=null&&("OB".equals(currentpreset)||"OBIntrapartum".equals(currentpreset))){
            mLL_OB.setVisibility(View.VISIBLE);
            // LMP and EDD are formatted as year-month-day.
            mOBLMPTextView.setText(birthDateFormat.format(parameterOB.lmp));
            mOBEDDTextView.setText(birthDateFormat.format(parameterOB.edd));
            // Gestational age is shown as weeks and days, for example 20 and 3 give "20w3d".
            mOBGATextView.setText(String.format(Locale.ENGLISH,"%dw%dd",parameterOB.gaWeek, parameterOB.gaDay));
        }else{
            mLL_OB.setVisibility(View.GONE);
        }
    }

    /**
     * As with the other setters, a null argument leaves the CWD values already on screen.
     */
    public void setHomeParameterCWD(HomeParameterCWD parameterCWD) {
        if (parameterCWD != null) {
            cwd_gain.setText(String.format(Locale.ENGLISH,"%d", parameterCWD.gain));
            cwd_angle.setText(String.format(Locale.ENGLISH,"%d", parameterCWD.angle));

            // Uses the same red-angle colour rule as the Doppler angle.
            cwd_angle.setTextColor(mContext.getColor(parameterCWD.angle_red ? R.color.colorOrange : R.color.colorMainTone));

            cwd_prf.setText(PRFUtil.showValueOfPRF(parameterCWD.prf));

            // Same index-to-frequency mapping as the Doppler wall filter; out-of-range values show
            // "50Hz".
            String filtString = "50Hz";
            switch (parameterCWD.wallfilter) {
                case 0:
                    filtString = "50Hz";
                    break;
                case 1:
                    filtString = "100Hz";
                    break;
                case 2:
                    filtString = "200Hz";
                    break;
                case 3:
                    filtString = "400Hz";
                    break;
            }
            cwd_wallfilter.setText(filtString);
        }
    }
}
