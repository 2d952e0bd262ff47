/*
 * Provides a dialog for choosing a destination type (local, network or DICOM) and typing a
 * nickname. The dialog only forwards events to the single registered IListener. A radio change
 * becomes onTypeChanged with a Constants type value, each text edit becomes onEditViewChanged with
 * the full text, and the two buttons call the cancel and confirm callbacks. Neither button closes
 * the dialog here, so the listener must dismiss it. Every callback is checked for a null listener,
 * so events that occur before setListener are dropped.
 */
package com.selletix.android.pu.View.Share;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

public class DestinationTypeSelectDialog extends Dialog {

    public interface IListener {
        void onClickCancelButton();
        void onClickConfirmButton();
        void onTypeChanged(int type);
        void onEditViewChanged(String nickName);
    }

    Context context;

    private RadioGroup radioGroup;
    private RadioButton radioButtonLocal;
    private RadioButton radioButtonNetwork;
    private RadioButton radioButtonDICOM;
    private EditText editTextNickName;
    private Button buttonConfirm;
    private Button buttonCancel;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public DestinationTypeSelectDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_destination_select, null);
        radioGroup = v.findViewById(R.id.radiogroup_type);
        radioButtonLocal = v.findViewById(R.id.radiobutton_des_local);
        radioButtonNetwork = v.findViewById(R.id.radiobutton_des_network);
        radioButtonDICOM = v.findViewById(R.id.radiobutton_des_dicom);
        editTextNickName = v.findViewById(R.id.et_nickname);
        buttonConfirm = v.findViewById(R.id.button_confirm);
        buttonCancel = v.findViewById(R.id.button_cancel);


        // Set Content View
        setContentView(v);
        // unsetting background color
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Registered after inflation, so a button the layout already checks triggers no callback.
        // Only a later change of selection reports a type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Focus is taken off the nickname field on every type change, whether or not a
                // listener is set.
                editTextNickName.clearFocus();
                if (listener != null){
                    // Checked ids outside these three cases, including -1 when the group is
                    // cleared, report nothing.
                    switch (checkedId){
                        case R.id.radiobutton_des_local:
                            listener.onTypeChanged(Constants.kPUDestinationTypeLocal);
                            break;
                        case R.id.radiobutton_des_network:
                            listener.onTypeChanged(Constants.kPUDestinationTypeNetwork);
                            break;
                        case R.id.radiobutton_des_dicom:
                            listener.onTypeChanged(Constants.kPUDestinationTypeDicom);
                            break;
                    }
                }
            }
        });

        editTextNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null){
                    listener.onEditViewChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only notifies the listener; closing the dialog is left to the listener.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClickCancelButton();
                }
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClickConfirmButton();
                }
            }
        });

        // The DICOM option is hidden if either flag calls for it, so it shows only when DICOM is
        // enabled and the China SonoEye UI function is off.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() || !FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled()){
            radioButtonDICOM.setVisibility(View.GONE);
        }

    }

}
