/*
 * Feeds a RecyclerView with one ProbePresetButton per ProbeRVIItemModel belonging to a single
 * probe. The probe's index is fixed at construction and sent back through OnItemClickListener
 * together with the tapped row position, so the caller knows which probe's preset was chosen. Each
 * model's preset_name is passed to ResourceUtil.getResourceString for the button text, and its
 * selected flag sets the button's highlighted look. setData only stores the list, so the caller
 * must notify afterwards.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Probe.ProbeRVIItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.ResourceUtil;

import java.util.List;

/// item presets array adapter
public class ProbeRVAAdapter extends RecyclerView.Adapter<ProbeRVAAdapter.ViewHolder> {
    private List<ProbeRVIItemModel> data;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the owning probe in the outer list, sent unchanged with every preset click.
     */
    private int probe_index;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public ProbeRVAAdapter(Context context, int probe_index)
    {
        this.context = context;
        this.probe_index = probe_index;
    }

    /**
     * Stores the reference only; no redraw happens until a notify method is called.
     */
    public void setData(List<ProbeRVIItemModel> data)
    {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.probe_rvi_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Reached only after setData, since getItemCount reports 0 while data is null.
        final ProbeRVIItemModel model = data.get(i);

        // set button text
        String preset_name_id = model.preset_name;
        String preset_name_string = ResourceUtil.getResourceString(context, preset_name_id);
        viewHolder.probePresetButton.setText(preset_name_string);

        // set button event
        viewHolder.probePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the holder rather than captured from i, so it stays right
                // if rows move after binding.
                final int position = viewHolder.getLayoutPosition();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(probe_index, position);
                }
            }
        });

        // set button layout
        viewHolder.probePresetButton.setSelected(model.selected);

    }

    @Override
    public int getItemCount()
    {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * Receives the probe index given to the constructor and the preset row position.
     */
    public static interface OnItemClickListener {
        void onItemClick(int probe_index, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ProbePresetButton probePresetButton;

        public ViewHolder(View itemView) {
            super(itemView);

            probePresetButton = itemView.findViewById(R.id.probe_preset_button);
        }
    }

}
