/*
 * Shows a bottom-anchored dialog with a radio group of three orientation options. When the checked
 * button changes, the dialog maps it to a localized label, passes that label to the listener and
 * then closes. Views are bound in onCreate, which Dialog runs on first show, so the listener can
 * be set before or after show().
 */
package com.selletix.android.pu.View.Home.labor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.selletix.android.pu.R;

public class LaborFHDOriSelectDialog extends Dialog {

    /**
     * Stays null until onCreate binds it from the layout.
     */
    private RadioGroup mFHDOriConfigGroup;
    private Context mContext;
    private SelectListener listener;

    public LaborFHDOriSelectDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_labor_measure_fhd);
        intiView();
    }

    private void intiView() {
        mFHDOriConfigGroup = findViewById(R.id.rg_fhd_config);
        // Selecting a button is the whole interaction, so the dialog has no confirm step.
        mFHDOriConfigGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(listener != null) {
                    // A checked id outside the three cases leaves the label empty, and the
                    // listener still receives "".
                    String value = "";
                    switch (checkedId) {
                        case R.id.fhd_ori_config_above:
                            value = mContext.getString(R.string.fhd_select_ori_above);
                            break;
                        case R.id.fhd_ori_config_center:
                            value = mContext.getString(R.string.fhd_select_ori_center);
                            break;
                        case R.id.fhd_ori_config_below:
                            value = mContext.getString(R.string.fhd_select_ori_below);
                            break;
                    }
                    listener.onSelected(value);
                }
                // Runs whether or not a listener is set, so any selection closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show: the window background becomes transparent so the layout's own
        // shape shows, and the window is pinned to the bottom of the screen.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener{
        void onSelected(String fhdModel);
    }
}
