/*
 * Binds the top level of the measure tree. Each row shows an item's name, measured mark and fold
 * arrow, and hosts a nested list of the item's cells and, for folders, a nested
 * HMPRVIRecycleViewFolderItemAdapter of child items. Open state lives in each model's unfolded
 * flag, which clicks toggle and every bind reads back. Row taps and taps in either nested list all
 * reach one OnItemClickListener, either as a view with row and cell positions or as a measure_id
 * with a cell position.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.R;

import java.util.List;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

public class HMPRecycleViewItemAdapter extends RecyclerView.Adapter<HMPRecycleViewItemAdapter.ViewHolder>{

    /**
     * Kept by reference; a null list gives zero rows via getItemCount.
     */
    private List<PUMeasureItem> data;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setData(List<PUMeasureItem> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HMPRecycleViewItemAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its row layout with the folder adapter, so both holders look up the same ids.
        final View view = LayoutInflater.from(context).inflate(R.layout.home_mp_recycleview_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final PUMeasureItem model = data.get(position);

        viewHolder.textViewMeasureItemName.setText(context.getText(model.measure_name_res_id));

        // Composed items and folders get the fold arrow. Other rows keep its space as INVISIBLE so
        // names line up.
        int folded_imageview_visibility = model.is_composed_measures || model.isFolder ? View.VISIBLE : View.INVISIBLE;
        viewHolder.imageViewFolded.setVisibility(folded_imageview_visibility);


        viewHolder.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewHolder.folderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A fresh cell adapter on each bind, built over the model's own cell list, replaces
        // whatever the recycled holder held.
        if(model.measure_cells != null) {
            viewHolder.recycleViewItemAdapter = new HMPRVIRecycleViewItemAdapter(context);
            viewHolder.recycleViewItemAdapter.setData(model.measure_cells);
            viewHolder.recycleViewItemAdapter.notifyDataSetChanged();
            viewHolder.recyclerView.setAdapter(viewHolder.recycleViewItemAdapter);
            viewHolder.recycleViewItemAdapter.setOnItemCellClickListener(new HMPRVIRecycleViewItemAdapter.OnItemCellClickListener(){
                @Override
                public void onItemClick(View _view, int _position){
                    // Cell taps report this row's current layout position together with the cell's
                    // position; for example, cell 1 of row 3 gives (row view, 3, 1).
                    int position = viewHolder.getLayoutPosition();
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(viewHolder.itemView, position, _position);
                    }
                }
                @Override
                public void onItemClick(int measure_id, int _position){
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(measure_id, _position);
                    }
                }
            });
        }
        if(model.isFolder) {
            viewHolder.recycleViewItemFolderAdapter = new HMPRVIRecycleViewFolderItemAdapter(context);
            viewHolder.recycleViewItemFolderAdapter.setData(model.getMeasureItems());
            viewHolder.recycleViewItemFolderAdapter.notifyDataSetChanged();
            viewHolder.folderRecyclerView.setAdapter(viewHolder.recycleViewItemFolderAdapter);
            // Unlike the cell bridge, this keeps the position the nested adapter sends, which that
            // adapter has already set to the child row's place inside the folder. Only the view is
            // swapped for this row's view, so cell 2 of child row 1 in the folder at row 4 arrives
            // as (row 4's view, 1, 2).
            viewHolder.recycleViewItemFolderAdapter.setOnItemClickListener(new OnItemClickListener(){
                public void onItemClick(View _view, int position, int _position){
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(viewHolder.itemView, position, _position);
                    }
                }
               public void onItemClick(int measure_id, int _position){
                   if(onItemClickListener != null) {
                       onItemClickListener.onItemClick(measure_id, _position);
                   }
               }
            });
        }
        // Child items show only for an unfolded folder, while the cell list follows the unfolded
        // flag alone.
        viewHolder.folderRecyclerView.setVisibility(model.unfolded && model.isFolder ? View.VISIBLE : View.GONE);
        viewHolder.recyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
        viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);

        viewHolder.imageViewMeasured.setVisibility(model.measured ? View.VISIBLE : View.GONE);

        viewHolder.buttonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four click cases are tested in order. A composed item outside any other folder
                // reports its row (cell position 0) only when opening, then toggles its cells. A
                // folder toggles its child list. An item inside another folder toggles and reports
                // measure_id on opening if composed, and otherwise just reports measure_id.
                // Anything else reports its row with cell position 0.
                if(model.is_composed_measures == true && model.is_in_other_folder == false)
                {
                    // Tested before the flip, so closing does not report.
                    if(model.unfolded == false && onItemClickListener != null)
                    {
                        int position = viewHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(viewHolder.itemView, position, 0);
                    }
                    // Written into the model so the next bind restores the same open state.
                    model.unfolded = !model.unfolded;
                    viewHolder.recyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
                    viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
                }
                else if(model.isFolder)
                {
                    model.unfolded = !model.unfolded;
                    viewHolder.folderRecyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
                    viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
                }
                else if(model.is_in_other_folder == true)
                {
                    // Here the flip comes first and the report checks the new value, so it still
                    // fires only on opening.
                    if(model.is_composed_measures == true) {
                        model.unfolded = !model.unfolded;
                        viewHolder.recyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
                        viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
                        if(model.unfolded == true && onItemClickListener != null)
                        {
                            int position = viewHolder.getLayoutPosition();
                            onItemClickListener.onItemClick(model.measure_id, 0);
                        }
                    }
                    else
                    {
                        if(onItemClickListener != null)
                        {
                            int position = viewHolder.getLayoutPosition();
                            onItemClickListener.onItemClick(model.measure_id, 0);
                        }
                    }
                }
                else
                {
                    if(onItemClickListener != null)
                    {
                        int position = viewHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(viewHolder.itemView, position, 0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while no data has been set.
        if(data != null)
        {
            return data.size();
        }
        return 0;
    }

    /**
     * Shared with HMPRVIRecycleViewFolderItemAdapter. The first callback carries the tapped row
     * view, a row position and a cell position (0 for a whole-row tap); the second carries a
     * measure_id and a cell position.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position, int _position);
        void onItemClick(int measure_id, int _position);
    }

    /**
     * Holds the row views and the nested adapters of the item currently bound. The adapter fields
     * are overwritten on binds that build new ones.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CheckedTextView textViewMeasureItemName;
        private ImageView imageViewFolded;
        private ImageView imageViewMeasured;
        private RecyclerView recyclerView;
        private RecyclerView folderRecyclerView;
        private Button buttonClick;
        private HMPRVIRecycleViewItemAdapter recycleViewItemAdapter;
        private HMPRVIRecycleViewFolderItemAdapter recycleViewItemFolderAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewMeasureItemName = itemView.findViewById(R.id.textview_meausure_item_name);

            this.imageViewFolded = itemView.findViewById(R.id.imageview_folded);
            this.imageViewMeasured = itemView.findViewById(R.id.imageview_meausured);
            this.recyclerView = itemView.findViewById(R.id.recycleview_mprvi);
            this.folderRecyclerView = itemView.findViewById(R.id.recycleview_mprvf);
            this.buttonClick = itemView.findViewById(R.id.button_click);
        }
    }
}
