/*
 * Shows a list of user-defined presets, each of which can be toggled between selected and
 * unselected. Selection is kept in two places: flags holds one Boolean per row, parallel to data,
 * and drives how each row is drawn, while selectMap maps row position to preset for the listener.
 * Each tap updates both, redraws that row and reports the map and its size to the listener.
 * setData resets both and reports an empty selection.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PresetEditAdapter extends RecyclerView.Adapter<PresetEditAdapter.ViewHolder> {
    private Context context;
    private ArrayList<UserDefinePresetInfo> data;
    /**
     * Has the same length and order as data, and true marks a selected row; it is null whenever
     * data is null.
     */
    private ArrayList<Boolean> flags;
    /**
     * Selected presets keyed by row position; its size is the count passed to the listener.
     */
    private HashMap<Integer, UserDefinePresetInfo> selectMap=new HashMap<>();

    class PresetSelect {
        public int index = -1;
        public UserDefinePresetInfo obj;

        public PresetSelect(UserDefinePresetInfo obj, int index) {
            this.obj = obj;
            this.index = index;
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public PresetEditAdapter(Context context) {
        this.context = context;
    }


    public void setData(ArrayList<UserDefinePresetInfo> data) {
        // Null or empty input sets data and flags to null, so getItemCount returns 0.
        if (data==null||data.isEmpty()){
            this.data=null;
            this.flags=null;
        }else {
            this.data = data;
            // New data starts with every row unselected, and the listener is told the selection is
            // now empty with a count of 0.
            flags = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                flags.add(false);
            }
            selectMap.clear();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(selectMap, 0);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.preset_edit_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserDefinePresetInfo info = data.get(position);
        boolean isSelect = flags.get(position);

        holder.ll_item.setBackgroundColor(context.getColor(R.color.colorMainBackground2));

        //check if default and set default icon
        if (info.isDefault()) {
            holder.tv_star.setVisibility(View.VISIBLE);
        } else {
            holder.tv_star.setVisibility(View.INVISIBLE);
        }
        holder.tv_star.setVisibility(View.GONE);

        holder.tv_name.setText(ResourceUtil.getResourceString(context, info.getPresetShowName()));

        //set selected style
        if (isSelect) {
            holder.tv_name.setTextColor(context.getColor(R.color.colorMainFill));
            holder.line_view.setVisibility(View.GONE);
            holder.gradient_line_view.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setTextColor(context.getColor(R.color.colorMainTone));
            holder.line_view.setVisibility(View.VISIBLE);
            holder.gradient_line_view.setVisibility(View.GONE);
        }


        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDefinePresetInfo obj = data.get(position);
                // Toggles the row: an unselected row becomes true, is added to selectMap and
                // raises the count by one, and a second tap removes it again.
                boolean flag = flags.get(position);
                flag=!flag;
                flags.set(position, flag);

                if (flag){
                    selectMap.put(position,data.get(position));
                }else {
                    selectMap.remove(position);
                }
                // Rebinds only this row so that its selected style is redrawn.
                notifyItemChanged(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectMap, selectMap.size());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null data, which setData sets for empty input, shows no rows.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
        TextView tv_star;
        View line_view;
        View gradient_line_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_star = itemView.findViewById(R.id.tv_star);
            line_view = itemView.findViewById(R.id.line_view);
            gradient_line_view = itemView.findViewById(R.id.gradient_line_view);
        }
    }

    public interface OnItemClickListener {
        /**
         * selectCode is the number of selected presets, equal to selectMap.size().
         */
        void onItemClick(HashMap<Integer, UserDefinePresetInfo> selectMap, int selectCode);
    }
}
