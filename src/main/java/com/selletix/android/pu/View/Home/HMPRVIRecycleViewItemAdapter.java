/*
 * Lists the measure cells of one measure item, showing each cell's name and a mark once it has
 * been measured. Each row's button reports a tap to the registered listener: fold-leaf cells use
 * the measure-id overload and other cells use the view overload. With no listener set, taps do
 * nothing.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.R;

import java.util.List;

public class HMPRVIRecycleViewItemAdapter extends RecyclerView.Adapter<HMPRVIRecycleViewItemAdapter.ViewHolder>{

    /**
     * Stored by reference; a null list gives zero rows.
     */
    private List<PUMeasureItemCell> data;
    private Context context;
    private OnItemCellClickListener onItemCellClickListener;

    public void setData(List<PUMeasureItemCell> data) {
        this.data = data;
    }

    public void setOnItemCellClickListener(OnItemCellClickListener onItemCellClickListener) {
        this.onItemCellClickListener = onItemCellClickListener;
    }

    public HMPRVIRecycleViewItemAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.home_mp_rvi_recyclieview_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final PUMeasureItemCell model = data.get(position);

        viewHolder.textViewMeasureCellName.setText(context.getText(model.measurement_name_res_id));
        viewHolder.imageViewMeasured.setVisibility(model.measured ? View.VISIBLE : View.GONE);

        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCellClickListener != null) {
                    // The cell's isFoldLeaf flag picks the overload. Both overloads pass the row's
                    // layout position read at tap time, not the bind-time position.
                    if (model.isFoldLeaf == true) {
                        int position = viewHolder.getLayoutPosition();
                        onItemCellClickListener.onItemClick(model.measure_id, position);
                    } else {
                        int position = viewHolder.getLayoutPosition();
                        onItemCellClickListener.onItemClick(viewHolder.itemView, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(data != null)
        {
            return data.size();
        }
        return 0;
    }

    /**
     * Callbacks for a cell tap. The first carries the tapped row view and the second the cell's
     * measure_id; both carry the cell's position in this list. The enclosing item adapters forward
     * these upward.
     */
    public interface OnItemCellClickListener{
        void onItemClick(View view, int position);
        void onItemClick(int measure_id, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CheckedTextView textViewMeasureCellName;
        private ImageView imageViewMeasured;
        private Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewMeasureCellName = itemView.findViewById(R.id.textview_meausure_cell_name);
            this.imageViewMeasured = itemView.findViewById(R.id.imageview_meausured);
            this.button = itemView.findViewById(R.id.button);
        }
    }
}
