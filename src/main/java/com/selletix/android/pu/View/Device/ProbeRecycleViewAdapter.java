/*
 * Builds the outer probe list: each row shows a probe avatar button and a nested RecyclerView of
 * that probe's presets, driven by ProbeRVAAdapter. The avatar's displayed name and probe type
 * string depend on the mode integer stored under "kSP_KEY_CURRENT_MODE" and read through SPUtil,
 * with branches for the human mode, the vet mode and 0. Avatar taps report the row position
 * through onProbeClick; preset taps arrive from the inner adapter and go out through onPresetClick
 * with the row index captured at bind time. setData only stores the list, so callers must notify
 * afterwards.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Probe.ProbeItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Device.ProbeAvatar;

import java.util.List;

public class ProbeRecycleViewAdapter extends RecyclerView.Adapter<ProbeRecycleViewAdapter.ViewHolder> {

    private Context mContext;
    private List<ProbeItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public ProbeRecycleViewAdapter(Context context)
    {
        mContext = context;
    }

    public void setData(List<ProbeItemModel> data)
    {
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.probe_recycleview_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        final ProbeItemModel model = mData.get(i);
        // A local copy of the reference; the replace calls below return new strings, so
        // model.probe_show_name itself is never changed.
        String probeShowName = model.probe_show_name;

        // mode 1: SonoEye
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0) == Constants.kSP_KEY_HUMAN_MODE)
        {
            String human_probe_type = "SonoEye";
            viewHolder.probeAvatarButton.setProbeType(human_probe_type);

            if (probeShowName.contains("100"))
            {
                probeShowName = FunctionControlManager.getInstance().probeShowNameHumanMode(probeShowName);
            }
            if (probeShowName.contains("VET"))
            {
                probeShowName = probeShowName.replace("VET", "");
            }
        }

        // mode 2: SonoVet
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0) == Constants.kSP_KEY_VET_MODE)
        {
            if (probeShowName.contains("100"))
            {
                viewHolder.probeAvatarButton.setProbeType("SonoVet");
            }
            else
            {
                if (probeShowName.contains("VET"))
                {
                    viewHolder.probeAvatarButton.setProbeType("SonoEye");
                }
                // The exact complement of the check above, so exactly one of the two runs.
                if (probeShowName.contains("VET") == false)
                {
                    if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() == true)
                    {
                        viewHolder.probeAvatarButton.setProbeType("SonoVet");
                        probeShowName = FunctionControlManager.getInstance().probeShowNameVetMode(probeShowName);   // 每mode切换名字处理
                    }
                    else
                    {
                        viewHolder.probeAvatarButton.setProbeType("SonoEye");
                        // replace swaps every "V", not just the first: "VXV2" becomes "PXP2", then
                        // " VET" is added to give "PXP2 VET".
                        probeShowName = probeShowName.replace("V", "P");
                        probeShowName = probeShowName + " VET";
                    }
                }
            }
        }

        // mode 0: default
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0) == 0)
        {
            if (probeShowName.contains("100"))
            {
                viewHolder.probeAvatarButton.setProbeType("SonoVet");
            }
            else
            {
                viewHolder.probeAvatarButton.setProbeType("SonoEye");
            }
        }

        // Set after all mode branches so the avatar shows the final rewritten name.
        viewHolder.probeAvatarButton.setProbeName(probeShowName);
        viewHolder.probeAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Taken at tap time so it matches the row's current place in the list.
                final int position = viewHolder.getLayoutPosition();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onProbeClick(position);
                }
            }
        });

        // A new inner adapter and layout manager are made on every bind, replacing those of a
        // recycled holder. i is captured as the probe index, so onPresetClick reports the row
        // index from bind time, not the live layout position.
        viewHolder.rvaAdapter = new ProbeRVAAdapter(mContext, i);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerViewProbePresets.setLayoutManager(layoutManager);
        viewHolder.rvaAdapter.setOnItemClickListener(new ProbeRVAAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int probe_index, int position)
            {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPresetClick(probe_index, position);
                }
            }
        });
        viewHolder.recyclerViewProbePresets.setAdapter(viewHolder.rvaAdapter);

        // The inner adapter is given the model's preset list directly, and notifyDataSetChanged
        // makes it draw that list.
        viewHolder.rvaAdapter.setData(model.probe_presets);
        viewHolder.rvaAdapter.notifyDataSetChanged();

        viewHolder.probeAvatarButton.setSelected(model.selected);

        // The image comes from the licence's probe licence ID, not from the row's model.
        Integer avatar = ProbeAvatar.probeAvatarForProbeLicenseID(Licence.getInstance().getProbeLicenseID());
        viewHolder.probeAvatarButton.imageViewProbeAvatar.setImageResource(avatar);
    }

    @Override
    public int getItemCount()
    {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Maps 1 to the linear name, 2 and 4 to the convex name, 3 to the phased-array name, and any
     * other value to the linear name.
     */
    private String probeTypeName(int probe_type)
    {
        String probeTypeName = null;
        switch (probe_type) {
            case 1: {
                probeTypeName = mContext.getString(R.string.probe_type_linear_name);
            }
            break;
            case 2: {
                probeTypeName = mContext.getString(R.string.probe_type_convex_name);
            }
            break;
            case 3: {
                probeTypeName = mContext.getString(R.string.probe_type_phased_array_name);
            }
            break;
            case 4: {
                probeTypeName = mContext.getString(R.string.probe_type_convex_name);
            }
            break;
            default: {
                probeTypeName = mContext.getString(R.string.probe_type_linear_name);
            }
        }
        return probeTypeName;
    }

    /**
     * onProbeClick gets the outer row position; onPresetClick gets the outer row index and the
     * inner preset position.
     */
    public static interface OnItemClickListener {
        void onProbeClick(int position);
        void onPresetClick(int probe_index, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ProbeAvatarButton probeAvatarButton;
        RecyclerView recyclerViewProbePresets;
        RelativeLayout relativeLayoutProbeAvatar;

        /**
         * Replaced on each bind; kept on the holder alongside the views it drives.
         */
        ProbeRVAAdapter rvaAdapter;

        public ViewHolder(View itemView) {
            super(itemView);

            probeAvatarButton = itemView.findViewById(R.id.probe_avatar_button);
            recyclerViewProbePresets = itemView.findViewById(R.id.recycleview_probe_presets);
            relativeLayoutProbeAvatar = itemView.findViewById(R.id.rl_probe_avatar);
        }
    }
}
