/*
 * RecyclerView adapter that draws each ReportTemplateModel row with a checkbox and keeps the
 * selection in two parallel structures: a Boolean flag per position and a map from position to
 * model. Every selection change is reported to one OnItemClickListener together with the map
 * itself and its size, and the activity keeps that map to delete entries. Row taps are reported
 * separately as edit requests. setData and selectAll rebuild the flags and clear the map, so a
 * newly set list starts with nothing selected.
 */
package com.selletix.android.pu.View.report.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.report.template.ReportTemplateManager;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateEditAdapter extends RecyclerView.Adapter<TemplateEditAdapter.ViewHolder> {

    private ArrayList<ReportTemplateModel> data;
    /**
     * One flag per row of data, true when that row is checked; it is null exactly when data is
     * null.
     */
    private ArrayList<Boolean> flags;
    private Context context;
    /**
     * Keys are adapter positions. This same instance is handed to the listener and cleared in
     * place, never replaced, so the listener's stored reference stays current.
     */
    private HashMap<Integer, ReportTemplateModel> selectMap = new HashMap<>();
    private TemplateEditAdapter.OnItemClickListener mOnItemClickListener;
    private boolean isSelectMode = false;

    public void setOnItemClickListener(TemplateEditAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(HashMap<Integer, ReportTemplateModel> selectMap, int selectCount);

        void onItemEditClick(View v, int position, ReportTemplateModel data);
    }

    public TemplateEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * A non-empty list replaces data by reference, marks every row unchecked, empties the map and
     * reports a count of 0. A null or empty list sets data and flags to null, so getItemCount
     * returns 0 and no bind reads them.
     */
    public synchronized void setData(ArrayList<ReportTemplateModel> data) {
        if (data != null && !data.isEmpty()) {
            this.data = data;
            flags = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                flags.add(false);
            }
            selectMap.clear();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(selectMap, 0);
            }
        } else {
            this.data = null;
            flags = null;
        }
        this.notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * true checks every row and maps each position to its model; false unchecks every row. The
     * listener is called once per row inside the loop, so with 3 rows and true it receives counts
     * 1, 2 and 3 with the same growing map; with false it receives 0 three times. Does nothing
     * when there is no data.
     */
    public synchronized void selectAll(boolean selectMode) {
        if (data == null) {
            return;
        }
        selectMap.clear();
        setSelectMode(selectMode);
        flags = new ArrayList<>();
        if (selectMode) {
            for (int i = 0; i < data.size(); i++) {
                flags.add(true);
                selectMap.put(i, data.get(i));
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectMap, selectMap.size());
                }
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                flags.add(false);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectMap, 0);
                }
            }
        }

        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_edit_recycleview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // data and flags share the same positions, and both are non-null here because getItemCount
        // is 0 otherwise.
        ReportTemplateModel itemData = data.get(position);
        boolean hasFlag = flags.get(position);
        viewHolder.ll_item.setBackgroundColor(context.getColor(R.color.colorMainBackground2));
        viewHolder.tv_name.setText(itemData.getName());
        viewHolder.tv_result.setText(itemData.getResult());
        viewHolder.tv_conclusion.setText(itemData.getConclusion());
        // The conclusion block is shown only when ReportTemplateManager reports full function.
        if (ReportTemplateManager.getInstance().isFullFunction()) {
            viewHolder.ll_conclusion.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_conclusion.setVisibility(View.GONE);
        }
        // Checked rows use the fill colour and the gradient divider; unchecked rows use the tone
        // colour and the plain line.
        if (hasFlag) {
            viewHolder.tv_name.setTextColor(context.getColor(R.color.colorMainFill));
            viewHolder.tv_result.setTextColor(context.getColor(R.color.colorMainFill));
            viewHolder.tv_conclusion.setTextColor(context.getColor(R.color.colorMainFill));
            viewHolder.tv_conclusion_label.setTextColor(context.getColor(R.color.colorMainFill));
            viewHolder.tv_result_label.setTextColor(context.getColor(R.color.colorMainFill));
            viewHolder.line_view.setVisibility(View.GONE);
            viewHolder.gradient_line_view.setVisibility(View.VISIBLE);
            viewHolder.cb.setChecked(true);
        } else {
            viewHolder.tv_name.setTextColor(context.getColor(R.color.colorMainTone));
            viewHolder.tv_result.setTextColor(context.getColor(R.color.colorMainTone));
            viewHolder.tv_conclusion.setTextColor(context.getColor(R.color.colorMainTone));
            viewHolder.tv_conclusion_label.setTextColor(context.getColor(R.color.colorMainTone));
            viewHolder.tv_result_label.setTextColor(context.getColor(R.color.colorMainTone));
            viewHolder.line_view.setVisibility(View.VISIBLE);
            viewHolder.gradient_line_view.setVisibility(View.GONE);
            viewHolder.cb.setChecked(false);
        }

        // position is fixed when the row is bound; the activity rebinds all rows after each drag
        // so that it matches the reordered list.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemEditClick(view, position, data.get(position));
                }
            }
        });
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state. Flag and map are updated together, the row is rebound for its
                // colours, and the new count is reported.
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    flags.set(position, true);
                    selectMap.put(position, data.get(position));
                } else {
                    flags.set(position, false);
                    selectMap.remove(position);
                }

                notifyItemChanged(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectMap, selectMap.size());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds each inflated row's views, looked up once; the activity's drag callbacks use ll_item
     * to switch the row's highlight.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_item;
        TextView tv_name;
        TextView tv_result;
        TextView tv_conclusion;

        View line_view;
        View gradient_line_view;
        TextView tv_result_label;
        TextView tv_conclusion_label;

        CheckBox cb;
        LinearLayout ll_conclusion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_conclusion = itemView.findViewById(R.id.tv_conclusion);
            line_view = itemView.findViewById(R.id.line_view);
            gradient_line_view = itemView.findViewById(R.id.gradient_line_view);
            tv_result_label = itemView.findViewById(R.id.tv_result_label);
            tv_conclusion_label = itemView.findViewById(R.id.tv_conclusion_label);
            cb =  itemView.findViewById(R.id.cb);
            ll_conclusion = itemView.findViewById(R.id.ll_conclusion);
        }
    }
}
