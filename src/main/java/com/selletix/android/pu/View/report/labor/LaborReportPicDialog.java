/*
 * Shows report pictures in a two-column grid inside a dialog, hands the tapped picture and its
 * position to a listener, then closes. setData feeds both the adapter and the list the click
 * handler reads, so it must be called before any item is tapped. The adapter is created at
 * construction, so data can be set before the dialog is shown.
 */
package com.selletix.android.pu.View.report.labor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.View.report.ReportDialogImageAdapter;
import com.selletix.android.pu.View.report.ReportPicItem;

import java.util.ArrayList;

/**
 * 图片库选择弹窗
 */
public class LaborReportPicDialog extends Dialog {

    private Context mContext;
    private RecyclerView recyc_pic;
    private ReportDialogImageAdapter picAdapter;

    private ArrayList<ReportPicItem> dataList = null;


    private SelectListener listener;


    public LaborReportPicDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.mContext = context;
        picAdapter = new ReportDialogImageAdapter(mContext);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_labor_pic_dialog);
        intiView();
    }

    private void intiView() {

        recyc_pic = findViewById(R.id.recyc_pic);

        // The click reads dataList rather than the adapter, so both must hold the same list.
        // Without a listener the dialog just closes.
        picAdapter.setOnItemClickListener((view, position) -> {
            ReportPicItem selectedPic = dataList.get(position);
            if (listener != null){
                listener.onSelected(selectedPic,position);
            }
            dismiss();
        });

        recyc_pic.setAdapter(picAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        recyc_pic.setLayoutManager(gridLayoutManager);


    }

    public void setData(ArrayList<ReportPicItem> dataList){
        this.dataList = dataList;
        picAdapter.setData(dataList);
    }

    public interface SelectListener{
        void onSelected(ReportPicItem selectedPic,int position);
    }

    public void setSelectListener(SelectListener listener){
        this.listener = listener;
    }
}
