/*
 * RecyclerView adapter that shows each string of the battery-discharge log as one text row. It
 * keeps the list passed to setData and reads it when binding rows. Callers must send change
 * notifications themselves, as the discharge activity does for inserted rows.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class CheckBatteryDischargeLogAdapter extends RecyclerView.Adapter<CheckBatteryDischargeLogAdapter.LogViewHolder> {
  private List<String> mData;
  private Context context;

  public CheckBatteryDischargeLogAdapter(Context context) {
    this.context = context;
  }

  /**
   * 设置log数据
   */
  public void setData(List<String> data) {
    // Keeps the caller's list reference and sends no notification, so the list that is shown
    // depends on later notify calls.
    mData = data;
  }

  @NonNull
  @Override
  public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
    View view = LayoutInflater.from(context)
            .inflate(R.layout.recyclerview_item_common_text, parent, false);
    return new LogViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
    // Only called for positions below getItemCount, which are valid indexes into the non-null
    // list.
    holder.textView.setText(mData.get(position));
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows, so nothing is bound before the first setData.
    if(mData != null){
      return mData.size();
    }

    return 0;
  }

  static class LogViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    public LogViewHolder(@NonNull View itemView) {
      super(itemView);
      // Caches the row's text view once, so binding does not repeat the lookup.
      textView = itemView.findViewById(R.id.textview_message);
    }
  }
}
