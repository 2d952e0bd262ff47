/*
 * Shows a dialog for choosing a patient's sex from four radio buttons, preselected from the code
 * passed to the constructor. Each selection change is reported to the listener as a Constants sex
 * code and stored in selectedSex. The confirm button passes that stored code back, while cancel
 * only notifies the listener. No handler here dismisses the dialog itself.
 */
package com.selletix.android.pu.View.Patient;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;

public class SexSelectDialog extends Dialog {

    public interface IListener {
        void onSexChanged(int sex);
        void onClickCancelButton();
        void onClickConfirmButton(int sex);
    }

    Context context;
    RadioGroup radioGroup;
    RadioButton radioButtonNotSet;
    RadioButton radioButtonMale;
    RadioButton radioButtonFemale;
    RadioButton radioButtonUnknown;
    Button buttonConfirm;
    Button buttonCancel;

    private IListener listener;
    /**
     * Holds the code that confirm passes on: the constructor's value at first, then each code
     * recorded by the checked-change handler.
     */
    private int selectedSex;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private SexSelectDialog(Context context) {
        super(context);
    }

    public SexSelectDialog(Context context, int sex) {
        super(context, R.style.CommonCustomDialog);    // 自定义 Dialog 主题

        this.context = context;
        this.selectedSex = sex;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_sex_select, null);
        radioGroup = view.findViewById(R.id.radiogroup_sex);
        radioButtonNotSet = view.findViewById(R.id.radiobutton_sex_notset);
        radioButtonMale = view.findViewById(R.id.radiobutton_sex_male);
        radioButtonFemale = view.findViewById(R.id.radiobutton_sex_female);
        radioButtonUnknown = view.findViewById(R.id.radiobutton_sex_unknown);
        buttonConfirm = view.findViewById(R.id.button_confirm);
        buttonCancel = view.findViewById(R.id.button_cancel);
        setContentView(view);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Any code outside the four known ones falls back to the not-set button. The initial check
        // happens before the change listener is attached, so it triggers no onSexChanged call.
        switch (sex) {
            case Constants.kPUSexNotset:
                radioGroup.check(R.id.radiobutton_sex_notset);
                break;
            case Constants.kPUSexMale:
                radioGroup.check(R.id.radiobutton_sex_male);
                break;
            case Constants.kPUSexFemale:
                radioGroup.check(R.id.radiobutton_sex_female);
                break;
            case Constants.kPUSexUnknown:
                radioGroup.check(R.id.radiobutton_sex_unknown);
                break;
            default:
                radioGroup.check(R.id.radiobutton_sex_notset);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Both the report and the update of selectedSex happen inside this check. Changes
                // made while no listener is set therefore leave selectedSex unchanged.
                if (listener != null) {
                    switch (id) {
                        case R.id.radiobutton_sex_notset:
                            listener.onSexChanged(Constants.kPUSexNotset);
                            selectedSex = Constants.kPUSexNotset;
                            break;
                        case R.id.radiobutton_sex_male:
                            listener.onSexChanged(Constants.kPUSexMale);
                            selectedSex = Constants.kPUSexMale;
                            break;
                        case R.id.radiobutton_sex_female:
                            listener.onSexChanged(Constants.kPUSexFemale);
                            selectedSex = Constants.kPUSexFemale;
                            break;
                        case R.id.radiobutton_sex_unknown:
                            listener.onSexChanged(Constants.kPUSexUnknown);
                            selectedSex = Constants.kPUSexUnknown;
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Cancel does not undo any onSexChanged calls already made, since each change was reported
        // as it happened.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCancelButton();
                }
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the last recorded code, so confirming without touching the buttons
                    // returns the constructor's value.
                    listener.onClickConfirmButton(selectedSex);
                }
            }
        });

    }

}
