/*
 * Asks the user to confirm a change to the connected probe's ID and, on confirm, applies it
 * through Licence. The caller must call setChangedInfo after construction and before the user can
 * confirm. That call supplies the new ID and key the confirm handler sends, and it fills in the
 * message text.
 */
package com.selletix.android.pu.View.Setting.maintenance;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.Objects;

public class ModifyConfirmDialog extends Dialog {

    private Context context;
    private TextView mInfoTextView;
    private Button mCancelButton;
    private Button mConfirmButton;
    private String id;
    private String key;

    public ModifyConfirmDialog(Context context){
        // 设置主题
        super(context, R.style.CommonCustomDialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.maintenance_probe_modify_confirm_dialog, null));
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setViews();
    }

    private void setViews() {
        mInfoTextView = findViewById(R.id.info_text);
        mCancelButton = findViewById(R.id.button_cancel);
        mConfirmButton = findViewById(R.id.button_confirm);
        // Cancel only closes the dialog; nothing is written.
        mCancelButton.setOnClickListener( (v) ->{
            this.dismiss();
        });

        mConfirmButton.setOnClickListener((v) ->{
            // The probe connection is checked again at confirm time. Whatever the outcome, exactly
            // one toast is shown and the dialog then closes.
            if (DeviceManager.getInstance().isProbeConnected()) {
                // Licence.setChangedInfo returns whether the change was applied, and the toast
                // picks the success or failure string from that.
                if (Licence.getInstance().setChangedInfo(id, key)) {
                    Toast.makeText(context, context.getResources().getString(R.string.des_test_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.des_test_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.maintenance_probe_connect_tip), Toast.LENGTH_SHORT).show();
            }
            this.dismiss();
        });
    }

    public void setChangedInfo(String id, String key) {
        this.id = id;
        this.key = key;
        // Formats the confirm message with the probe's current name from Licence and the new ID,
        // so both the old and new values appear.
        String msg = context.getString(R.string.maintenance_modify_confirm, Licence.getInstance().getProbeName(), this.id);
        mInfoTextView.setText(msg);
    }


}
