/*
 * RecyclerView adapter that lists one row per SonoCpiDrawItemData. Each row shows its number with
 * a left or right title, its width and height formatted as distances in cm, and a close button for
 * items not yet confirmed. setData and updateDirection each refresh every row, and close clicks go
 * out through IListener by row position.
 */
package com.selletix.android.pu.View.Home.SonoCpi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;

import java.util.ArrayList;
import java.util.List;

public class SonoCpiResultAdapter extends RecyclerView.Adapter<SonoCpiResultAdapter.ViewHolder> {
    private Context context;
    // 用于判断显示左还是右
    private int showDirection;
    private List<SonoCpiDrawItemData> data = new ArrayList<>();

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public SonoCpiResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * show until setData is called again.
     */
    public void setData(List<SonoCpiDrawItemData> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void updateDirection(int showDirection) {
        this.showDirection = showDirection;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sonocpi_result_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (showDirection == 1) {
            // The row number is position + 1, so the first row reads 1, matching the labels drawn
            // on the image.
            holder.mTitleTv.setText((position + 1) + " " + context.getString(R.string.sonocpi_result_title_right));
        } else {
            holder.mTitleTv.setText((position + 1) + " " + context.getString(R.string.sonocpi_result_title_left));
        }

        holder.mWidthTV.setText(UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", data.get(position).width));
        holder.mHeightTv.setText(UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", data.get(position).height));


        // Confirmed items hide the close button, so only unconfirmed rows can be closed.
        holder.mCloseButton.setVisibility(data.get(position).isConfirmed ? View.GONE : View.VISIBLE);

        holder.mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at click time rather than capturing position, so
                    // the index reflects the row's current place even if rows have shifted since
                    // binding.
                    listener.onCloseListener(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // data is created with the adapter and is only cleared or refilled, so this always returns
        // its size.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTv;
        private TextView mWidthTV;
        private TextView mHeightTv;
        private ImageMarginButton mCloseButton;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitleTv = itemView.findViewById(R.id.result_title);
            mWidthTV = itemView.findViewById(R.id.width_result);
            mHeightTv = itemView.findViewById(R.id.height_result);
            mCloseButton = itemView.findViewById(R.id.button_close);
        }
    }

    public interface IListener {
        void onCloseListener(int index);
    }
}
