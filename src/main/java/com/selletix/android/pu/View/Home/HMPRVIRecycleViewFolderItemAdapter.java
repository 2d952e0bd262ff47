/*
 * Binds one level of a collapsible tree of measure items. Each row shows an item's name, a
 * measured mark and a fold arrow, and hosts two nested lists: one for the item's measure cells
 * and, for folder items, one for its child items, drawn by a new instance of this same adapter.
 * Rows are indented by level. A tap either flips the item's unfolded flag, which lives in the
 * model and is read back on every bind, or reports the item to the listener. View-carrying clicks
 * from either nested list reach the parent with this row's position, while measure-id clicks pass
 * through unchanged.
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

public class HMPRVIRecycleViewFolderItemAdapter extends RecyclerView.Adapter<HMPRVIRecycleViewFolderItemAdapter.ViewHolder>{

    /**
     * Kept by reference, so changes made to its items, such as the unfolded flag flipped by
     * clicks, are seen on the next bind. It may stay null, in which case getItemCount reports zero
     * rows.
     */
    private List<PUMeasureItem> data;
    private Context context;
    /**
     * Receives clicks from this level and from every nested level below it. Each nested adapter
     * gets its own bridge listener, built in onBindViewHolder, that calls into this one.
     */
    private HMPRecycleViewItemAdapter.OnItemClickListener onItemClickListener;

    /**
     * Only stores the reference. Callers notify the adapter themselves, as onBindViewHolder does
     * for the nested instances it creates.
     */
    public void setData(List<PUMeasureItem> data) {
        this.data = data;
    }

    public void setOnItemClickListener(HMPRecycleViewItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HMPRVIRecycleViewFolderItemAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the top-level adapter, so the holder finds the same view
        // ids, including both nested lists.
        final View view = LayoutInflater.from(context).inflate(R.layout.home_mp_recycleview_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final PUMeasureItem model = data.get(position);

        viewHolder.textViewMeasureItemName.setText(context.getText(model.measure_name_res_id));
        int measured_imageview_visibility = (model.measured && model.measure_cells.size() < 1) ? View.VISIBLE : View.GONE;
        viewHolder.imageViewMeasured.setVisibility(measured_imageview_visibility);
        {
            // The fold arrow shows for folders or for items with more than one cell. INVISIBLE
            // rather than GONE keeps its space, so names stay aligned across rows.
            boolean isVisiable = model.measure_cells.size() > 1 || model.isFolder;
            int visibility = isVisiable ? View.VISIBLE : View.INVISIBLE;
            viewHolder.imageViewFolded.setVisibility(visibility);
        }
        // A new vertical layout manager is attached to each nested list on every bind, replacing
        // the one from the holder's previous item.
        viewHolder.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewHolder.folderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);

        {
            // Indents the whole row by 30 pixels per level: level 0 gets no left padding and level
            // 2 gets 60 pixels. The other sides are set to zero.
            viewHolder.itemView.setPadding(data.get(position).level * 30, 0, 0, 0);
        }

        // A new cell adapter is created on each bind and kept on the holder. It is given the
        // model's own cell list, not a copy.
        if(model.measure_cells != null) {
            viewHolder.recycleViewItemAdapter = new HMPRVIRecycleViewItemAdapter(context);
            viewHolder.recycleViewItemAdapter.setData(model.measure_cells);
            viewHolder.recycleViewItemAdapter.notifyDataSetChanged();
            viewHolder.recyclerView.setAdapter(viewHolder.recycleViewItemAdapter);
            viewHolder.recycleViewItemAdapter.setOnItemCellClickListener(new HMPRVIRecycleViewItemAdapter.OnItemCellClickListener(){
                @Override
                public void onItemClick(View _view, int _position){
                    // Read at click time rather than captured at bind, so the reported row matches
                    // the holder's current place in the list. The parent receives this row's view,
                    // this row's position and the tapped cell's position; for example, cell 2 in
                    // row 1 reports (row view, 1, 2).
                    int position = viewHolder.getLayoutPosition();
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(viewHolder.itemView, position, _position);
                    }
                }
                @Override
                public void onItemClick(int measure_id, int _positio){
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(measure_id, _positio);
                    }
                }
            });
        }
        if(model.isFolder) {
            // Folder rows recurse: the child items are shown by another instance of this adapter,
            // which indents them by their own level values.
            viewHolder.recycleViewItemFolderAdapter = new HMPRVIRecycleViewFolderItemAdapter(context);
            viewHolder.recycleViewItemFolderAdapter.setData(model.getMeasureItems());
            viewHolder.recycleViewItemFolderAdapter.notifyDataSetChanged();
            viewHolder.folderRecyclerView.setAdapter(viewHolder.recycleViewItemFolderAdapter);
            viewHolder.recycleViewItemFolderAdapter.setOnItemClickListener(new HMPRecycleViewItemAdapter.OnItemClickListener(){
                public void onItemClick(View _view, int position, int _position){
                    // Replaces the child's row position with this row's position but keeps the
                    // deepest cell position. For example, cell 3 of child row 0, under this row at
                    // position 4, reaches the parent as (this row's view, 4, 3).
                    position = viewHolder.getLayoutPosition();
                    if(onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(viewHolder.itemView, position, _position);
                    }
                }
               public void onItemClick(int measure_id, int _positio){
                   if(onItemClickListener != null)
                   {
                       onItemClickListener.onItemClick(measure_id, _positio);
                   }
               }
            });
        }
        // The cell list follows the unfolded flag alone. The child-item list also needs the item
        // to be a folder, so it stays hidden for non-folders.
        viewHolder.recyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
        viewHolder.folderRecyclerView.setVisibility((model.unfolded && model.isFolder) ? View.VISIBLE : View.GONE);
        viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);

        viewHolder.imageViewMeasured.setVisibility(model.measured ? View.VISIBLE : View.GONE);

        viewHolder.buttonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two click modes. Plain items (neither composed nor needing their cells
                // shown), and any item inside another folder, toggle the child list if they are
                // folders and otherwise report measure_id with cell position 0. All other items
                // report measure_id only when opening, then toggle the cell list.
                if( (!model.is_composed_measures && !model.isNeedShowMeasureCells) || model.is_in_other_folder)
                {
                  if(model.isFolder)
                  {
                      // The flag is written into the model, so the open state survives recycling
                      // and is restored by the next bind.
                      model.unfolded = !model.unfolded;
                      viewHolder.folderRecyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
                      viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
                  }
                  else
                  {
                      if(onItemClickListener != null)
                      {
                          onItemClickListener.onItemClick(model.measure_id, 0);
                      }
                  }
                }
                else
                {
                    // Checked before the toggle, so the report fires only on opening; closing just
                    // hides the cells.
                    if(model.unfolded == false)
                    {
                        if(onItemClickListener != null)
                        {
                            onItemClickListener.onItemClick(model.measure_id, 0);
                        }
                    }
                    model.unfolded = !model.unfolded;
                    viewHolder.recyclerView.setVisibility(model.unfolded ? View.VISIBLE : View.GONE);
                    viewHolder.imageViewFolded.setImageResource(model.unfolded ? R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setData is called.
        if(data != null)
        {
            return data.size();
        }
        return 0;
    }

    /**
     * Holds the row's views plus the nested adapters built for its current item. Each adapter
     * field is replaced on binds that build a new one and is left as it was otherwise.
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
