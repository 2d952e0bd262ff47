/*
 * Lists measurement results as name and value rows, where rows flagged as titles act as section
 * headings. A title row draws its name in fake bold and hides the result text; any other row shows
 * both in normal weight.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.R;

import java.util.ArrayList;

public class ReportMeasureResultAdapter extends RecyclerView.Adapter<ReportMeasureResultAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ReportMeasureResult> mData;

    public void setData(ArrayList<ReportMeasureResult> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ReportMeasureResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_measure_result_recycleview_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int i) {

        boolean isTitle = mData.get(i).isTitle();
        boolean hideResult = false;
        // Both branches set the bold flag, and the visibility is set both ways below, because a
        // recycled holder keeps what its previous row set. Otherwise a holder used first for a
        // title and then for a value row would stay bold with its result hidden.
        if (isTitle) {
            viewHolder.tv_name.getPaint().setFakeBoldText(true);
            hideResult = true;
        } else {
            viewHolder.tv_name.getPaint().setFakeBoldText(false);
        }
        if (hideResult) {
            // GONE takes the result view out of the layout, so it uses no space.
            viewHolder.tv_result.setVisibility(View.GONE);
        } else {
            viewHolder.tv_result.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_name.setText(mData.get(i).getName());
        // The result text is set even for title rows; it just stays hidden.
        viewHolder.tv_result.setText(mData.get(i).getResult());
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_result;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_result = view.findViewById(R.id.tv_result);
        }
    }
}
