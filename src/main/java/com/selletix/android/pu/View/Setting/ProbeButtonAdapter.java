/*
 * Supplies a RecyclerView with one row per probe button entry: each row shows the entry's function
 * as text, and its selected flag decides whether the image and gradient line or the plain line is
 * visible. The list comes in through setData and the click callback through
 * setOnItemClickListener. The listener must be set before rows are bound, because binding attaches
 * a click handler only when a listener already exists.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Setting.ProbeButtonAdapterItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.List;

public class ProbeButtonAdapter extends RecyclerView.Adapter<ProbeButtonAdapter.PBViewHolder> {
    private Context context;

    /**
     * Kept as the same list passed to setData; setData does not notify the RecyclerView, so the
     * caller must trigger a refresh after replacing it.
     */
    List<ProbeButtonAdapterItemModel> mData;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemListener) {
        this.mOnItemClickListener = itemListener;
    }

    public void setData(List<ProbeButtonAdapterItemModel> mData) {
        this.mData = mData;
    }

    public ProbeButtonAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PBViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PBViewHolder(LayoutInflater.from(context).inflate(R.layout.probe_button_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PBViewHolder pbViewHolder, int position) {
        ProbeButtonAdapterItemModel model = mData.get(position);
        // Selected rows show the image and gradient line and hide the plain line, and unselected
        // rows do the reverse, so one of the two lines is always visible.
        pbViewHolder.imageView.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);
        pbViewHolder.textView.setText(probeButtonFunctionToName(model.buttonFunction));
        pbViewHolder.gradientLineView.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);
        pbViewHolder.lineView.setVisibility(model.selected ? View.INVISIBLE : View.VISIBLE);
        //添加监听回调
        if (mOnItemClickListener != null) {
            pbViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured from the bind
                    // argument, so it stays correct if rows have moved since binding.
                    int pos = pbViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(pbViewHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mData != null ? mData.size() : 0;
    }

    private String probeButtonFunctionToName(Integer function) {
        // Turns the integer function code into a display name through the device manager's shared
        // instance, using this adapter's context.
        return  DeviceManager.getInstance().keyFunctionName(context,function);
    }


    class PBViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        View gradientLineView;
        View lineView;


        public PBViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            imageView = itemView.findViewById(R.id.imageview);
            gradientLineView = itemView.findViewById(R.id.gradient_line_view);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

}
