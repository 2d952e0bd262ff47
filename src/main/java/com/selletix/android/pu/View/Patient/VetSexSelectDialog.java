/*
 * Shows a dialog for choosing an animal's sex from six radio buttons, preselected from the code
 * given to the constructor. Selection changes go to the listener right away through onSexChanged,
 * as a Constants vet sex code. The dialog stores no selection of its own, so onClickConfirmButton
 * carries no value. The listener must therefore keep the last reported code itself. Cancel only
 * notifies the listener, and no handler here dismisses the dialog.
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

public class VetSexSelectDialog extends Dialog {

    public interface IListener {
        void onSexChanged(int sex);
        void onClickCancelButton();
        void onClickConfirmButton();
    }

    Context context;
    RadioGroup radioGroup;
    RadioButton radioButtonNotSet;
    RadioButton radioButtonMale;
    RadioButton radioButtonFemale;
    RadioButton radioButtonCastratedMale;
    RadioButton radioButtonSpayedFemale;
    RadioButton radioButtonUnknown;
    Button buttonConfirm;
    Button buttonCancel;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private VetSexSelectDialog(Context context) {
        super(context);
    }

    public VetSexSelectDialog(Context context, int sex) {
        super(context, R.style.CommonCustomDialog);    // 自定义 Dialog 主题

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vetsex_select, null);
        radioGroup = view.findViewById(R.id.radiogroup_sex);
        radioButtonNotSet = view.findViewById(R.id.radiobutton_sex_notset);
        radioButtonMale = view.findViewById(R.id.radiobutton_sex_male);
        radioButtonFemale = view.findViewById(R.id.radiobutton_sex_female);
        radioButtonCastratedMale = view.findViewById(R.id.radiobutton_sex_castrated_male);
        radioButtonSpayedFemale = view.findViewById(R.id.radiobutton_sex_spayed_female);
        radioButtonUnknown = view.findViewById(R.id.radiobutton_sex_unknown);
        buttonConfirm = view.findViewById(R.id.button_confirm);
        buttonCancel = view.findViewById(R.id.button_cancel);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // kPUVetSexNotSet has no case here, so it and any unknown code reach the default branch
        // and check the not-set button. The check happens before the change listener is attached,
        // so the starting choice is not reported.
        switch (sex) {
            case Constants.kPUVetSexMale:
                radioGroup.check(R.id.radiobutton_sex_male);
                break;
            case Constants.kPUVetSexFemale:
                radioGroup.check(R.id.radiobutton_sex_female);
                break;
            case Constants.kPUVetSexCastratedMale:
                radioGroup.check(R.id.radiobutton_sex_castrated_male);
                break;
            case Constants.kPUVetSexSpayedFemale:
                radioGroup.check(R.id.radiobutton_sex_spayed_female);
                break;
            case Constants.kPUVetSexUnknown:
                radioGroup.check(R.id.radiobutton_sex_unknown);
                break;
            default:
                radioGroup.check(R.id.radiobutton_sex_notset);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // With no listener set, selection changes are dropped. A listener attached later
                // hears only the changes made after it is set.
                if (listener != null) {
                    switch (id) {
                        case R.id.radiobutton_sex_notset:
                            listener.onSexChanged(Constants.kPUVetSexNotSet);
                            break;
                        case R.id.radiobutton_sex_male:
                            listener.onSexChanged(Constants.kPUVetSexMale);
                            break;
                        case R.id.radiobutton_sex_female:
                            listener.onSexChanged(Constants.kPUVetSexFemale);
                            break;
                        case R.id.radiobutton_sex_castrated_male:
                            listener.onSexChanged(Constants.kPUVetSexCastratedMale);
                            break;
                        case R.id.radiobutton_sex_spayed_female:
                            listener.onSexChanged(Constants.kPUVetSexSpayedFemale);
                            break;
                        case R.id.radiobutton_sex_unknown:
                            listener.onSexChanged(Constants.kPUVetSexUnknown);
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
        // Confirm carries no code; the chosen sex is known only from the onSexChanged calls made
        // before it. If no call came, the listener has no report of the preselected value.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickConfirmButton();
                }
            }
        });

    }

}
