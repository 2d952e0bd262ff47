/*
 * A dialog that lets the user pick a biopsy gear from up to six radio buttons. The constructor
 * inflates the layout, hides all six buttons and resets the shared Constants.currentBiopsyGear to
 * gear1. InitBiopsy then shows and labels one button for each entry of the device's gear map, in
 * the map's iteration order. Each gear click reports its gear constant and then a confirm to the
 * IListener given through setListener, while cancel reports only a cancel. With no listener set,
 * clicks have no effect.
 */
package com.selletix.android.pu.View.Home;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;

import java.util.Map;

public class BiopsyGearSelectDialog extends Dialog {

    Context context;
    RadioGroup radioGroup;

    RadioButton radioButtonGear1;
    RadioButton radioButtonGear2;
    RadioButton radioButtonGear3;
    RadioButton radioButtonGear4;
    RadioButton radioButtonGear5;
    RadioButton radioButtonGear6;

    Button buttonCancel;

    /**
     * Receives every click; all handlers check it for null, so it may be set after construction or
     * never.
     */
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public interface IListener {
        public void onClickConfirmButton();

        public void onClickCancelButton();

        /**
         * 穿刺档位改变
         *
         * @param index 改变后的穿刺档位
         */
        public void onGearChanged(int index);
    }

    private BiopsyGearSelectDialog(Context context) {
        super(context);
    }

    /**
     * currentDevice may be null; then no gear button becomes visible, though gear1 is still
     * checked.
     */
    public BiopsyGearSelectDialog(Context context, BiopsyModel currentDevice) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_biopsy_gear_select, null);

        radioGroup = layout.findViewById(R.id.radiogroup_gear);
        radioButtonGear1 = layout.findViewById(R.id.radiobutton_gear1);
        // Every button starts hidden so that only the gears present in the device's map are shown
        // later by InitBiopsy.
        radioButtonGear1.setVisibility(View.GONE);
        radioButtonGear2 = layout.findViewById(R.id.radiobutton_gear2);
        radioButtonGear2.setVisibility(View.GONE);
        radioButtonGear3 = layout.findViewById(R.id.radiobutton_gear3);
        radioButtonGear3.setVisibility(View.GONE);
        radioButtonGear4 = layout.findViewById(R.id.radiobutton_gear4);
        radioButtonGear4.setVisibility(View.GONE);
        radioButtonGear5 = layout.findViewById(R.id.radiobutton_gear5);
        radioButtonGear5.setVisibility(View.GONE);
        radioButtonGear6 = layout.findViewById(R.id.radiobutton_gear6);
        radioButtonGear6.setVisibility(View.GONE);

        buttonCancel = layout.findViewById(R.id.button_cancel);

        setContentView(layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Resets the shared gear to the first one each time a dialog is built, matching the radio
        // check made two lines below.
        Constants.currentBiopsyGear = Constants.gear1;
        // Must run after all six buttons are found and hidden, since it only ever switches buttons
        // to visible.
        InitBiopsy(currentDevice);
        radioGroup.check(R.id.radiobutton_gear1);

        // Button position N always reports Constants.gearN, whatever degree label the map gave it;
        // onGearChanged comes before onClickConfirmButton, so the listener already has the new
        // gear when the confirm arrives.
        radioButtonGear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear1);
                    listener.onClickConfirmButton();
                }
            }
        });

        radioButtonGear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear2);
                    listener.onClickConfirmButton();
                }
            }
        });

        radioButtonGear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear3);
                    listener.onClickConfirmButton();
                }
            }
        });

        radioButtonGear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear4);
                    listener.onClickConfirmButton();
                }
            }
        });

        radioButtonGear5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear5);
                    listener.onClickConfirmButton();
                }
            }
        });

        radioButtonGear6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGearChanged(Constants.gear6);
                    listener.onClickConfirmButton();
                }
            }
        });

        // Cancel only notifies; it does not change the checked button or the shared gear.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCancelButton();
                }
            }
        });
    }

    /**
     * Walks the map's entries with a counter starting at 1 and gives the Nth entry to the Nth
     * button. Entries after the sixth are skipped, and a null device or an empty map leaves every
     * button as it is.
     */
    public void InitBiopsy(BiopsyModel currentDevice) {
        int i = 0;

        if (currentDevice != null && currentDevice.getBiopsyGeers().size() > 0) {

            // Entries are raw, so keys must be Strings because of the casts below; the order of
            // the buttons follows the map's own iteration order.
            for (Map.Entry entry : currentDevice.getBiopsyGeers().entrySet()) {
                i++;
                if (i == 1) {
                    radioButtonGear1.setVisibility(View.VISIBLE);
                    // A key of "30" becomes the label "30°"; the map's values are never read.
                    radioButtonGear1.setText((String) entry.getKey() + "°");
                } else if (i == 2) {
                    radioButtonGear2.setVisibility(View.VISIBLE);
                    radioButtonGear2.setText((String) entry.getKey() + "°");
                } else if (i == 3) {
                    radioButtonGear3.setVisibility(View.VISIBLE);
                    radioButtonGear3.setText((String) entry.getKey() + "°");
                } else if (i == 4) {
                    radioButtonGear4.setVisibility(View.VISIBLE);
                    radioButtonGear4.setText((String) entry.getKey() + "°");
                } else if (i == 5) {
                    radioButtonGear5.setVisibility(View.VISIBLE);
                    radioButtonGear5.setText((String) entry.getKey() + "°");
                } else if (i == 6) {
                    radioButtonGear6.setVisibility(View.VISIBLE);
                    radioButtonGear6.setText((String) entry.getKey() + "°");
                }
            }
        }
    }
}
