/*
 * Adapter that shows a list of strings, one text row each, and reports the clicked row's position
 * through IListener. setData replaces the whole list, and setListener must be set before rows are
 * clicked.
 */
package com.selletix.android.pu.View.Home.SonoMSK;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

public class SonoMSKPlanesAdapter extends RecyclerView.Adapter<SonoMSKPlanesAdapter.ViewHolder> {

    private Context context;

    private List<String> data = new ArrayList<>();

    private IListener listener;

    public SonoMSKPlanesAdapter(Context context){
        this.context = context;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * 设置外部的存储数据
     * @param list 数据源
     */
    public void setData(List<String> list) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not shown until setData is called again.
        data.clear();

        data.addAll(list);

        // Every row is rebound because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sonomsk_planes_item_view, parent, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.text.setText(data.get(position));

        holder.text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it matches the row even after rebinding.
                listener.onItemClickListener(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty or never-set list shows no rows.
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.text);
        }
    }

    public interface IListener {
        void onItemClickListener(int position);
    }
}
