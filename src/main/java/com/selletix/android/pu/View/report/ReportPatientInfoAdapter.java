/*
 * Lists lines of patient information, binding each string in the list to the text view of one row,
 * in order. setData replaces the list and redraws all rows, and there is no click handling.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class ReportPatientInfoAdapter extends RecyclerView.Adapter<ReportPatientInfoAdapter.LayoutItemViewHolder> {

    private Context mContext;
    private List<String> mData;

    public ReportPatientInfoAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public LayoutItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new LayoutItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.report_patient_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final LayoutItemViewHolder viewHolder, final int i) {
        // Each entry is shown exactly as given, with no formatting, so callers must build the full
        // text of a line before passing the list.
        viewHolder.tv_info.setText(mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class LayoutItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_info;

        public LayoutItemViewHolder(View view) {
            super(view);
            tv_info = view.findViewById(R.id.tv_info);
        }
    }
}
