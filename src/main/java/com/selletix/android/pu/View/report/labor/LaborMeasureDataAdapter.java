/*
 * Feeds a RecyclerView a flat list of text cells, one string per item. The list always starts with
 * ten label strings from resources, and updateData appends the caller's values after them.
 * Positions 0 to 9 are therefore labels and later positions are data.
 */
package com.selletix.android.pu.View.report.labor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

public class LaborMeasureDataAdapter extends RecyclerView.Adapter<LaborMeasureDataAdapter.MeasureDataHolder> {

    private Context mContext;

    private List<String> showDataList;

    public LaborMeasureDataAdapter(Context context) {
        this.mContext = context;
        // Before updateData runs, the adapter shows only the ten labels, so getItemCount returns
        // 10.
        showDataList = new ArrayList<>();
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_date));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_round));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_fhp));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_aop));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_hsd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_hpd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_cd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_af));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_can));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_ps));
    }

    @NonNull
    @Override
    public MeasureDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.report_labor_measure_info,parent,false);
        return new MeasureDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasureDataHolder holder, int position) {
        // Position indexes the list directly; every cell, label or value, binds the same way.
        holder.tv_info.setText(showDataList.get(position));

    }

    @Override
    public int getItemCount() {
        return showDataList.size();
    }

    /**
     * Clearing and re-adding the labels means repeated calls replace the earlier values instead of
     * piling them up. Example: a tempList of 20 strings gives 30 items, with the values at
     * positions 10 to 29. An empty list leaves just the labels, and a null list throws from
     * addAll. Nothing here notifies the RecyclerView, so the new cells appear only once the
     * adapter is rebound.
     */
    public void updateData(ArrayList<String> tempList){
        // 这里是第一栏的信息
        showDataList.clear();
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_date));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_round));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_fhp));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_aop));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_hsd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_hpd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_cd));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_af));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_can));
        showDataList.add(this.mContext.getString(R.string.labor_measure_table_ps));
        showDataList.addAll(tempList);
    }


    /**
     * Caches the single TextView of the inflated cell layout so binding skips the lookup.
     */
    class MeasureDataHolder extends RecyclerView.ViewHolder {
        public TextView tv_info;

        public MeasureDataHolder(@NonNull View itemView) {
            super(itemView);
            tv_info = itemView.findViewById(R.id.tv_info);
        }
    }
}
