/*
 * Shows an ordered list of toolbar button identifiers as icons and lets the user drag them into a
 * new order. setData copies the identifiers in, and onBindViewHolder maps each string to a
 * drawable, blanking the row when none applies. During a drag, onItemMove reorders the list live.
 * Each view holder writes the drag's start and end positions into the adapter's shared fields.
 * When the drag ends, the holder passes both positions and the already reordered list to the
 * registered IListener.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;
import java.util.List;

public class SettingButtonSequenceAdapter extends RecyclerView.Adapter<SettingButtonSequenceAdapter.IndexViewHolder> implements ItemTouchHelperCallback.ItemTouchMoveListener {
    /**
     * Owned by the adapter: setData copies into it, so drags never reorder the caller's list, but
     * the listener receives this live list itself.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Start position of the current drag, written in onItemSelected and read in onItemFinish; it
     * lives on the adapter so any holder can report it.
     */
    private int mFromPosition;
    private int mToPosition;
    private Context mContext;
    private IListener mListener;


    public SettingButtonSequenceAdapter(Context context) {
        mContext = context;
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    /**
     * The argument must not be null, since addAll runs after the list is already cleared.
     */
    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_button_sequece_recyleview_item, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
        String official = mList.get(position);
        // Zero means no icon. It stays zero for unknown identifiers, for MODE_CW_BUTTON when CW is
        // disabled, and for MODE_CPA_BUTTON when either SonoEye flag is set.
        int imageResourceId = 0;
        switch (official) {
            case "MODE_CW_BUTTON":
                if (FunctionControlManager.getInstance().isUIFunction_CW_Enabled()) {
                    imageResourceId = R.drawable.ic_mode_cw_normal;
                }
                break;
            case "MODE_PW_BUTTON":
                imageResourceId = R.drawable.ic_mode_pw_normal;
                break;
            case "MODE_C_BUTTON":
                imageResourceId = R.drawable.ic_mode_c_normal;
                break;
            case "MODE_CPA_BUTTON":
                if (!FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && !FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye()) {
                    imageResourceId = R.drawable.ic_mode_cpa_normal;
                }
                break;
            case "MODE_M_BUTTON":
                imageResourceId = R.drawable.ic_mode_m_normal;
                break;
            case "QUICK_MEASURE_BUTTON":
                imageResourceId = R.drawable.ic_measure_normal;
                break;
            case "MEASURES_PACKAGES_BUTTON":
                imageResourceId = R.drawable.ic_calculate_normal;
                break;
            case "SWITCH_FREQ_BUTTON":
                imageResourceId = R.drawable.ic_switch_freq_normal;
                break;
            case "SAVE_IMAGE_BUTTON":
                imageResourceId = R.drawable.ic_save_image_normal;
                break;
            // Both cinema identifiers share one icon, just as SAVE_RT_IMAGE_BUTTON reuses the
            // save-image icon below.
            case "SAVE_CINEMA_BUTTON":
            case "SAVE_RT_CINEMA_BUTTON":
                imageResourceId = R.drawable.ic_save_cinema_normal;
                break;
            case "SAVE_RT_IMAGE_BUTTON":
                imageResourceId = R.drawable.ic_save_image_normal;
                break;
            case "MARK_BUTTON":
                imageResourceId = R.drawable.ic_mark_normal;
                break;
        }

        // The row keeps its position but shows nothing. For example, a MODE_CW_BUTTON entry with
        // CW disabled still occupies its index and still counts toward getItemCount.
        if (imageResourceId == 0) {
            holder.buttonImg.setVisibility(View.GONE);
            holder.tipImg.setVisibility(View.GONE);
            holder.line_view.setVisibility(View.GONE);
        } else {
            // Visibility must be restored explicitly because a recycled holder may have been
            // hidden by an earlier bind.
            holder.buttonImg.setVisibility(View.VISIBLE);
            holder.tipImg.setVisibility(View.VISIBLE);
            holder.line_view.setVisibility(View.VISIBLE);
            holder.buttonImg.setImageResource(imageResourceId);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        String fromString = mList.get(fromPosition);
        mList.remove(fromPosition);
        mList.add(toPosition, fromString);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Non-static so it can write the adapter's drag positions and read mList, mContext and
     * mListener.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperCallback.OnItemDragListener {
        ImageView buttonImg;
        ImageView tipImg;
        View line_view;

        public IndexViewHolder(@NonNull View itemView) {
            super(itemView);
            buttonImg = itemView.findViewById(R.id.button_img);
            tipImg = itemView.findViewById(R.id.tip_img);
            line_view = itemView.findViewById(R.id.line_view);
        }

        @Override
        public void onItemSelected(int position) {
            // Drag start: the row is highlighted, the tip icon switches to its selected state, and
            // the device vibrates for 70 milliseconds.
            mFromPosition = position;
            itemView.setBackgroundColor(Color.parseColor("#303D51"));
            tipImg.setSelected(true);
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70);
        }

        @Override
        public void onItemFinish(int position) {
            // On drop the row's normal background is restored and the move is reported. For
            // example, picking up index 1 and dropping at 3 reports (1, 3) together with the list
            // already reordered by onItemMove.
            mToPosition = position;
            itemView.setBackgroundColor(mContext.getColor(R.color.colorClickableItemBackground));
            tipImg.setSelected(false);
            if (mListener != null) {
                mListener.onNewPosition(mFromPosition, mToPosition, mList);
            }
        }
    }

    /**
     * Receives the final drag result so the caller can store the new button order.
     */
    public interface IListener {
        void onNewPosition(int fromPosition, int toPosition, List<String> list);
    }


}
