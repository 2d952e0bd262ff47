/*
 * Shows a dialog listing six position choices, each an image with a label, in a three-column grid
 * through FHPItemAdapter. Tapping an item sends that item's name to the listener and closes the
 * dialog. The adapter is created in the constructor, so initData can fill it before the dialog is
 * shown. The click handler looks up dataList by the clicked position, so initData must run before
 * any item can be tapped.
 */
package com.selletix.android.pu.View.Home.labor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.ArrayList;

public class LaborFHPSelectDialog extends Dialog {

    private RecyclerView recyc_pic;
    private FHPItemAdapter picAdapter;
    /**
     * Null until initData runs. The adapter copies it in order, so a clicked position is also a
     * valid index here.
     */
    private ArrayList<FHPItem> dataList = null;
    private Context mContext;
    private SelectListener listener;

    public LaborFHPSelectDialog(Context mContext) {
        super(mContext, R.style.CommonCustomDialog);
        this.mContext = mContext;
        // Created here rather than in onCreate so that initData can supply rows before the views
        // exist.
        picAdapter = new FHPItemAdapter(this.mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_labor_measure_fhp);
        intiView();
    }

    private void intiView() {
        recyc_pic = findViewById(R.id.recyc_pic);

        // id is the row's layout position. It indexes dataList directly because setDataList
        // preserved the order.
        picAdapter.setOnItemClickListener(id -> {
            FHPItem info = dataList.get(id);
            if(listener != null) {
                listener.onSelected(info.getName());
            }
            // Closes even when no listener is set.
            dismiss();
        });
        recyc_pic.setAdapter(picAdapter);
        // Three columns, so the six items fill exactly two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyc_pic.setLayoutManager(gridLayoutManager);
    }

    public void initData() {
        // A fresh list is built on each call, and setDataList replaces the adapter's rows, so
        // calling again does not duplicate items.
        dataList = new ArrayList<>();
        dataList.add(new FHPItem(mContext.getString(R.string.labor_loa), R.mipmap.labor_fhp_loa));
        dataList.add(new FHPItem(mContext.getString(R.string.labor_lot), R.mipmap.labor_fhp_lot));
        dataList.add(new FHPItem(mContext.getString(R.string.labor_lop), R.mipmap.labor_fhp_lop));
        dataList.add(new FHPItem(mContext.getString(R.string.labor_roa), R.mipmap.labor_fhp_roa));
        dataList.add(new FHPItem(mContext.getString(R.string.labor_rot), R.mipmap.labor_fhp_rot));
        dataList.add(new FHPItem(mContext.getString(R.string.labor_rop), R.mipmap.labor_fhp_rop));
        picAdapter.setDataList(dataList);
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener{
        void onSelected(String FHPModel);
    }
}
