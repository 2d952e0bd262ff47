/*
 * Binds a list of file paths to rows, each showing the decoded image from that file together with
 * its 1-based position. Until setData supplies a list, it reports zero items.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class LookRawAdapter extends RecyclerView.Adapter<LookRawAdapter.LRViewHolder> {
    private Context context;

    /**
     * This stays null until setData is called, and getItemCount returns 0 in that state.
     */
    private List<String> mData;

    public void setData(List<String> mData) {
        this.mData = mData;
    }


    public LookRawAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public LRViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.look_raw_recycleview_item, parent,false);
        return new LRViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LRViewHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The alpha-only config is only a preference, and BitmapFactory may decode with a
        // different config.
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
        // setImageBitmap(null) then leaves the row without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(mData.get(position),options);
        holder.imageView.setImageBitmap(bitmap);
        // The shown number is the position plus one, so the row at position 0 reads "1".
        holder.textViewNumber.setText(""+(position+1));
    }

    @Override
    public int getItemCount() {
        if (mData != null){
            return  mData.size();
        }
        return 0;
    }

    class LRViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textViewNumber;
        public LRViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            textViewNumber = itemView.findViewById(R.id.textview_number);
        }
    }

}
