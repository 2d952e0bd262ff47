/*
 * Shows a dialog for choosing an animal's species from a not-set option and five species radio
 * buttons, preselected from the code given to the constructor. Each selection change goes straight
 * to the listener's onSpeciesChanged. Confirm and cancel only notify and carry no value, so the
 * listener has to remember the last reported species. No handler here dismisses the dialog.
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

public class VetSpeciesSelectDialog extends Dialog {

    public interface IListener {
        void onSpeciesChanged(int species);
        void onClickCancelButton();
        void onClickConfirmButton();
    }

    Context context;
    RadioGroup radioGroup;
    RadioButton radioButtonNotSet;
    RadioButton radioButtonCanine;
    RadioButton radioButtonFeline;
    RadioButton radioButtonEquine;
    RadioButton radioButtonBovine;
    RadioButton radioButtonOvine;
    Button buttonConfirm;
    Button buttonCancel;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private VetSpeciesSelectDialog(Context context) {
        super(context);
    }

    public VetSpeciesSelectDialog(Context context, int species) {
        super(context, R.style.CommonCustomDialog);    // 自定义 Dialog 主题

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vetspecies_select, null);
        radioGroup = view.findViewById(R.id.radiogroup_species);
        radioButtonNotSet = view.findViewById(R.id.radiobutton_species_notset);
        radioButtonCanine = view.findViewById(R.id.radiobutton_species_Canine);
        radioButtonFeline = view.findViewById(R.id.radiobutton_species_Feline);
        radioButtonEquine = view.findViewById(R.id.radiobutton_species_Equine);
        radioButtonBovine = view.findViewById(R.id.radiobutton_species_Bovine);
        radioButtonOvine = view.findViewById(R.id.radiobutton_species_Ovine);
        buttonConfirm = view.findViewById(R.id.button_confirm);
        buttonCancel = view.findViewById(R.id.button_cancel);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Codes other than the five species constants check the not-set button. The check comes
        // before the change listener is attached, so this starting selection is never reported.
        switch (species) {
            case Constants.kPUVetSepeciesCanine:
                radioGroup.check(R.id.radiobutton_species_Canine);
                break;
            case Constants.kPUVetSepeciesFeline:
                radioGroup.check(R.id.radiobutton_species_Feline);
                break;
            case Constants.kPUVetSepeciesEquine:
                radioGroup.check(R.id.radiobutton_species_Equine);
                break;
            case Constants.kPUVetSepeciesBovine:
                radioGroup.check(R.id.radiobutton_species_Bovine);
                break;
            case Constants.kPUVetSepeciesOvine:
                radioGroup.check(R.id.radiobutton_species_Ovine);
                break;
            default:
                radioGroup.check(R.id.radiobutton_species_notset);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Changes made while no listener is set are lost; a listener set later hears only
                // the changes made after that.
                if (listener != null) {
                    switch (id) {
                        case R.id.radiobutton_species_Canine:
                            listener.onSpeciesChanged(Constants.kPUVetSepeciesCanine);
                            break;
                        case R.id.radiobutton_species_Feline:
                            listener.onSpeciesChanged(Constants.kPUVetSepeciesFeline);
                            break;
                        case R.id.radiobutton_species_Equine:
                            listener.onSpeciesChanged(Constants.kPUVetSepeciesEquine);
                            break;
                        case R.id.radiobutton_species_Bovine:
                            listener.onSpeciesChanged(Constants.kPUVetSepeciesBovine);
                            break;
                        case R.id.radiobutton_species_Ovine:
                            listener.onSpeciesChanged(Constants.kPUVetSepeciesOvine);
                            break;
                        // The not-set button reports the plain number 5 rather than a named
                        // constant.
                        case R.id.radiobutton_species_notset:
                            listener.onSpeciesChanged(5);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Cancel does not undo any onSpeciesChanged calls already made, since each change was
        // reported as it happened.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCancelButton();
                }
            }
        });
        // Confirm carries no species; the selection is known only from the earlier
        // onSpeciesChanged calls. If the user never changed it, the listener has received nothing.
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
