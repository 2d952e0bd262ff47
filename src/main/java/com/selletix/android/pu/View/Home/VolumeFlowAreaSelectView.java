/*
 * Inflates a three-option radio group and keeps it in step with the auto-trace setting in
 * CommonSettings, where 0, 1 and 2 map to the all, above and below buttons. The constructor checks
 * the button for the stored value. It then attaches a change listener that writes each new choice
 * back and notifies the OnItemListener. updateFlowAreaSelection re-reads the setting so the
 * buttons can follow changes made elsewhere.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;

public class VolumeFlowAreaSelectView extends RelativeLayout {

    private Context context;
    private float density;                                              //像素单位密度因数
    private Paint paint;                                                //画笔

    //region 定义事件接口Item，可自定义
    OnItemListener onListener;
    public interface OnItemListener {
        void onItemSelected();
    }
    public void setOnItemListener(OnItemListener listener){
        this.onListener =listener;
    }
    //endregion

    //region 控件声明
    private RadioGroup rg_autotrace_config;
    private RadioButton rb_above,rb_below,rb_all;
    //endregion

    //region  构造

    public VolumeFlowAreaSelectView(Context context) {
        this(context, null);
    }

    public VolumeFlowAreaSelectView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VolumeFlowAreaSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the layout's children to this view, so the findViewById calls below search
        // them.
        LayoutInflater.from(context).inflate( R.layout.home_autotrace_config,this,true);

        this.context = context;
        density = getResources().getDisplayMetrics().xdpi/ 160.0f;

        rg_autotrace_config = findViewById(R.id.rg_autotrace_config);
        rb_all = findViewById(R.id.hot_autotrace_config_all);
        rb_above = findViewById(R.id.hot_autotrace_config_above);
        rb_below = findViewById(R.id.hot_autotrace_config_below);

        //region 设置初始选项
        int autotrace_config = CommonSettings.getAutoTraceConfig();
        // This runs before the change listener is attached, so the initial check neither writes
        // the setting back nor calls onItemSelected. A stored value outside 0 to 2 checks nothing
        // here.
        switch (autotrace_config){
            case 0:
                rb_all.setChecked(true);
                break;
            case 1:
                rb_above.setChecked(true);
                break;
            case 2:
                rb_below.setChecked(true);
                break;
            default:
                break;
        }
        //endregion

        //region 定义选项修改事件
        rg_autotrace_config.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i){
                case R.id.hot_autotrace_config_all:
                    CommonSettings.setAutoTraceConfig(0);
                    break;
                case R.id.hot_autotrace_config_above:
                    CommonSettings.setAutoTraceConfig(1);
                    break;
                case R.id.hot_autotrace_config_below:
                    CommonSettings.setAutoTraceConfig(2);
                    break;
                default:
                    break;
                }
                // Called with no null check, so setOnItemListener must be called before the user
                // can change the selection; it also runs for ids the switch does not match.
                onListener.onItemSelected();
            }
        });
        //endregion
    }

    //endregion

    //region 更新流量区域选项
    public void updateFlowAreaSelection(){
        // Unlike the constructor, this runs with the change listener attached. Checking a
        // different button fires onCheckedChanged, which stores the same value again and calls
        // onItemSelected, while re-checking the already-checked button fires nothing.
        int autotrace_config = CommonSettings.getAutoTraceConfig();
        switch (autotrace_config){
            case 0:
                rb_all.setChecked(true);
                break;
            case 1:
                rb_above.setChecked(true);
                break;
            case 2:
                rb_below.setChecked(true);
                break;
            default:
                break;
        }
    }
    //endregion
}
