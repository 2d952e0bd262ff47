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

/**
 * Lists the structure names of the chosen SonoMSK plane, one text row each. The rows only show
 * text and take no clicks.
 */
public class SonoMSKNotesAdapter extends RecyclerView.Adapter<SonoMSKNotesAdapter.ViewHolder> {

    private Context context;

    private List<String> data = new ArrayList<>();

    public SonoMSKNotesAdapter(Context context){
        this.context = context;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. list must not be null.
     */
    public void setData(List<String> list) {
        data.clear();

        data.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sonomsk_notes_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.text);
        }
    }
}
