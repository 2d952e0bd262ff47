/*
 * Shows a dialog for picking a body-mark picture, with a location spinner, a category spinner and
 * a vertical list of pictures for the chosen category. The number of locations follows bType, the
 * category labels follow the human/vet mode, and the pictures come from BodyPicUtil. Choosing a
 * category reloads the list. Tapping a picture saves the category, reports location, category and
 * picture position to the OnSelectListener, and dismisses. Construct the dialog, set the listener
 * and show it; setLocationIndex works only after onCreate has run.
 */
package com.selletix.android.pu.View.Home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

public class BodyPicDialog extends Dialog {
    /**
     * Preference key under which the category in use is saved each time a picture is tapped.
     */
    private static final String SP_BODY_PIC_TYPE = "SP_BODY_PIC_TYPE";
    /**
     * type is both the category spinner position and the getTypePics argument. bType sets how many
     * locations are offered. item_id is the location spinner position, and index is the position
     * of the tapped picture.
     */
    private int type = 4, bType, index = 0, item_id = 0;
    private RecyclerView recyc_pic;
    private LinearLayout ll_type, ll_location;
    private Spinner sp_type, sp_location;
    private BodyPicAdapter picAdapter;
    private OnSelectListener listener;
    private String[] spLocationItems;
    private String[] spTypeItems;
    private Context mContext;

    /**
     * sp_location is assigned only in intiView, which runs from onCreate, so the dialog must have
     * been shown first. The index must lie within the 1, 2 or 4 location entries.
     */
    public void setLocationIndex(int index) {
        sp_location.setSelection(index);
    }

    /**
     * Tapping the third picture of category 4 with right_top chosen in a four-location dialog
     * gives onSelected(1, 4, 2).
     */
    public interface OnSelectListener {
        void onSelected(int item_id, int type, int index);
    }

    /**
     * The type argument becomes bType. The starting category comes from the preset body map, not
     * from this argument.
     */
    public BodyPicDialog(Context context, int type, String title) {
        super(context);
        this.bType = type;
        this.type = PresetManager.getInstance().getPresetBodyMap().getTypeByPreset();
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide the view ids that intiView looks up.
        if (BaseApplication.getInstance().isTablet()) {
            setContentView(R.layout.home_body_pic_dialog_pad);
        } else {
            setContentView(R.layout.home_body_pic_dialog);
        }
        intiView();
    }


    private void intiView() {
        ll_location = findViewById(R.id.ll_location);

        ll_type = findViewById(R.id.ll_type);
        sp_type = findViewById(R.id.sp_type);
        sp_location = findViewById(R.id.sp_location);

        recyc_pic = findViewById(R.id.recyc_pic);

        // bType: 1 = single picture, 2 = left/right, otherwise four quadrants
        if (bType == 1) {
            // With a single location the row is hidden and item_id stays 0, so every selection
            // reports location 0.
            ll_location.setVisibility(View.GONE);
            spLocationItems = new String[1];
            spLocationItems[0] = "Left";
            item_id = 0;
        } else if (bType == 2) {
            spLocationItems = new String[2];
            spLocationItems[0] = mContext.getString(R.string.left);
            spLocationItems[1] = mContext.getString(R.string.right);
        } else {
            spLocationItems = new String[4];
            spLocationItems[0] = mContext.getString(R.string.left_top);
            spLocationItems[1] = mContext.getString(R.string.right_top);
            spLocationItems[2] = mContext.getString(R.string.left_bottom);
            spLocationItems[3] = mContext.getString(R.string.right_bottom);
        }
        // The entry count bounds the positions the listener below can store in item_id.
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(mContext, R.layout.home_body_spinner_item, spLocationItems);
        locationAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_location.setAdapter(locationAdapter);
        sp_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // item_id changes only here and is what onSelected receives as the location.
                item_id = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The array holds 9 entries in human mode and 5 in vet mode, and each branch fills exactly
        // that many. Spinner position is used as a category index, so the label order must match
        // the pres and vetpres prefix order in BodyPicUtil.
        spTypeItems = new String[BodyPicUtil.getInstance().getTypeMax()];
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            spTypeItems[0] = mContext.getString(R.string.cardiac);
            spTypeItems[1] = mContext.getString(R.string.em);
            spTypeItems[2] = mContext.getString(R.string.gyn);
            spTypeItems[3] = mContext.getString(R.string.nerve);
            spTypeItems[4] = mContext.getString(R.string.normal);
            spTypeItems[5] = mContext.getString(R.string.ob);
            spTypeItems[6] = mContext.getString(R.string.smallparts);
            spTypeItems[7] = mContext.getString(R.string.uro);
            spTypeItems[8] = mContext.getString(R.string.vessel);
        } else {
            spTypeItems[0] = mContext.getString(R.string.vet_activity_Equine);
            spTypeItems[1] =mContext.getString( R.string.vet_activity_Feline);
            spTypeItems[2] = mContext.getString(R.string.vet_activity_Bovine);
            spTypeItems[3] = mContext.getString(R.string.vet_activity_Canine);
            spTypeItems[4] = mContext.getString(R.string.vet_activity_Ovine);
        }

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(mContext, R.layout.home_body_spinner_item, spTypeItems);
        typeAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_type.setAdapter(typeAdapter);
        // Preselects the preset category; the listener below loads that category's pictures
        // whenever a selection is reported.
        sp_type.setSelection(type);
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = position;
                // getTypePics returns the cached list itself, or null if BodyPicUtil.init has not
                // run or the position is out of range.
                picAdapter.setData(BodyPicUtil.getInstance().getTypePics(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        picAdapter = new BodyPicAdapter(mContext);
        // The first list shown is always category 4: normal in human mode, ovine in vet mode.
        picAdapter.setData(BodyPicUtil.getInstance().getTypePics(4));
        picAdapter.setOnItemClickListener(new BodyPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saves the category in use at the moment of the tap, before the listener is told.
                SPUtil.saveInt(SP_BODY_PIC_TYPE, type);
                index = position;
                // The listener is optional; without one, a tap only saves the category and closes
                // the dialog.
                if (listener != null) {
                    listener.onSelected(item_id, type, index);
                }

                dismiss();
            }
        });
        index = 0;
        recyc_pic.setAdapter(picAdapter);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyc_pic.setLayoutManager(linearLayoutManager);
    }

    /**
     * The listener is read at tap time, so it can be set any time before a picture is tapped.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }


}
