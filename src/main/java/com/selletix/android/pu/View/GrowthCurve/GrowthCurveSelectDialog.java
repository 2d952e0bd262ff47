/*
 * Shows a dialog of growth-curve checkboxes, making visible and collecting only the boxes that
 * match the measurement items passed in, plus an "all" box kept in step with them. The constructor
 * inflates the layout and builds the checkBoxes list from the items. setViews then wires the
 * buttons and listeners and ticks the boxes already selected. AllCheckListener pushes the "all"
 * state down to the boxes, and BoxCheckListener pulls their state back up to "all". OK hands the
 * checkBoxes list to the listener set through setListener, which reads the check states itself.
 */
package com.selletix.android.pu.View.GrowthCurve;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Growth curve select dialog.
 */
public class GrowthCurveSelectDialog extends Dialog {
    private Context context;
    /**
     * Compared with each listed box's label text, not with the item strings; when null or empty,
     * no box is pre-ticked.
     */
    private List<String> selectedItems; // 本来の選択
    private List<String> measureItems; // 計測項目
    /**
     * Filled in the constructor in item order. These are the only boxes passed to the listener and
     * the only ones BoxCheckListener checks when deciding whether "all" should be ticked.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>(); // 選択可能な計測項目

    /**
     * Stays null until setListener is called, and OK does nothing while it is null.
     */
    private IListener listener;

    private CheckBox checkBoxAll;
    private CheckBox checkBoxACHadlock;
    private CheckBox checkBoxBPDHadlock;
    private CheckBox checkBoxCRLTokyo;
    private CheckBox checkBoxEFWHadlock;
    private CheckBox checkBoxFLHadlock;
    private CheckBox checkBoxGSTokyo;
    private CheckBox checkBoxHCHadlock;

    private Button buttonCancel;    // キャンセル
    private Button buttonOk;    // OK

    /**
     * 呼び出し元インターフェイス
     * */
    public interface IListener {
        void onClickConfirmButton(ArrayList<CheckBox> checkBoxes);
    }

    /**
     * GrowthCurveSelectDialog class constructor
     *
     * @param context   Enviornment
     * @param selectedItems 元の選択
     * @param items 計測項目
     */
    public GrowthCurveSelectDialog(final Context context, List<String> selectedItems, List<String> items) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;
        this.selectedItems = selectedItems;
        this.measureItems = items;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_grw_select, null);

        buttonCancel = root.findViewById(R.id.button_cancel);
        buttonOk = root.findViewById(R.id.button_confirm);
        checkBoxAll = root.findViewById(R.id.all);

        checkBoxACHadlock = root.findViewById(R.id.ac_hadlock);
        checkBoxBPDHadlock = root.findViewById(R.id.bpd_hadlock);
        checkBoxCRLTokyo = root.findViewById(R.id.crl_tokyo);
        checkBoxEFWHadlock = root.findViewById(R.id.efw_hadlock);
        checkBoxFLHadlock = root.findViewById(R.id.fl_hadlock);
        checkBoxGSTokyo = root.findViewById(R.id.gs_tokyo);
        checkBoxHCHadlock = root.findViewById(R.id.hc_hadlock);

        // Matching is by substring, so one item holding both "AC" and "HC" makes two boxes
        // visible, and a repeated item adds the same box to the list again. Boxes that no item
        // matches are left out of the list.
        for (String item : items) {
            if (item.contains("AC")) {
                checkBoxACHadlock.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxACHadlock);
            }
            if (item.contains("BPD")) {
                checkBoxBPDHadlock.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxBPDHadlock);
            }
            if (item.contains("CRL")) {
                checkBoxCRLTokyo.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxCRLTokyo);
            }
            if (item.contains("FL")) {
                checkBoxFLHadlock.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxFLHadlock);
            }
            if (item.contains("GS")) {
                checkBoxGSTokyo.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxGSTokyo);
            }
            if (item.contains("HC")) {
                checkBoxHCHadlock.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxHCHadlock);
            }
            if (item.contains("EFW")) {
                checkBoxEFWHadlock.setVisibility(View.VISIBLE);
                checkBoxes.add(checkBoxEFWHadlock);
            }
        }

        setContentView(root);

        // Transparent window background
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Must run after the views are bound and the list is built, since it registers listeners
        // on them and pre-ticks from checkBoxes.
        setViews();
    }

    /**
     * Set Views
     */
    private void setViews() {
        buttonCancel.setOnClickListener(new View.OnClickListener() { // Close dialog
            public void onClick(View v) {
                dismiss();
            }
        });

        // OK
        buttonOk.setOnClickListener(new View.OnClickListener() {
            // OK does not dismiss the dialog here; it only reports the boxes.
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickConfirmButton(checkBoxes);
                }
            }
        });

        // A click listener, not a change listener, is used for "all", so BoxCheckListener setting
        // "all" from code does not call back into it and re-tick or clear every box.
        AllCheckListener boxAllListener = new AllCheckListener();
        checkBoxAll.setOnClickListener(boxAllListener);

        BoxCheckListener boxCheckListener = new BoxCheckListener();
        checkBoxACHadlock.setOnCheckedChangeListener(boxCheckListener);
        checkBoxBPDHadlock.setOnCheckedChangeListener(boxCheckListener);
        checkBoxCRLTokyo.setOnCheckedChangeListener(boxCheckListener);
        checkBoxFLHadlock.setOnCheckedChangeListener(boxCheckListener);
        checkBoxGSTokyo.setOnCheckedChangeListener(boxCheckListener);
        checkBoxHCHadlock.setOnCheckedChangeListener(boxCheckListener);
        checkBoxEFWHadlock.setOnCheckedChangeListener(boxCheckListener);

        // すでに選択されている項目をチェックする。
        // また、"ALL"にチェックをつけるのはBoxCheckListenerで処理される。
        for (CheckBox checkBox : checkBoxes) {
            // Each setChecked(true) here fires BoxCheckListener, so ticking the last listed box
            // also ticks "all". For example, with AC and BPD listed and both labels in
            // selectedItems, ticking BPD finds both checked and sets "all".
            if (selectedItems != null && selectedItems.size() > 0) {
                if (selectedItems.indexOf(checkBox.getText().toString()) >= 0) {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    /**
     * 呼び出し元インターフェイスを設定する
     *
     * @param listener 呼び出し元
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     *  CheckBoxALLの状態変更を監視する
     */
    class AllCheckListener implements View.OnClickListener {
        @Override
        public void onClick(View view)
        {
            // Sets all seven boxes to the new "all" state, including ones not in checkBoxes, and
            // each change fires BoxCheckListener.
            CheckBox checkBox = (CheckBox) view;
            checkBoxACHadlock.setChecked(checkBox.isChecked());
            checkBoxBPDHadlock.setChecked(checkBox.isChecked());
            checkBoxCRLTokyo.setChecked(checkBox.isChecked());
            checkBoxFLHadlock.setChecked(checkBox.isChecked());
            checkBoxGSTokyo.setChecked(checkBox.isChecked());
            checkBoxHCHadlock.setChecked(checkBox.isChecked());
            checkBoxEFWHadlock.setChecked(checkBox.isChecked());
        }
    }

    /**
     *  CheckBoxの状態変更を監視する
     */
    class BoxCheckListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean check) {
            // Clearing any box clears "all". Ticking a box sets "all" only when every box in
            // checkBoxes is ticked, returning at the first unticked one.
            if (!check) {
                checkBoxAll.setChecked(check);
            } else {
                for (CheckBox box : checkBoxes) {
                    if (!box.isChecked()) {
                        return;
                    }
                }
                checkBoxAll.setChecked(true);
            }
        }
    }

}
