/*
 * A RecyclerView adapter that shows one text row per login name and reports taps, by row position,
 * to a listener set by its owner. It keeps a reference to the list it is given rather than a copy,
 * so the owner calls a notify method after changing that list.
 */
package com.selletix.android.pu.View.Doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class LoginDialogLoginNameAdapter extends RecyclerView.Adapter<LoginDialogLoginNameAdapter.LoginNameViewHolder> {

    public interface OnItemClickListener { void OnItemClick(int position); }
    private OnItemClickListener onItemClickListener ;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) { this.onItemClickListener = onItemClickListener; }

    private List<String> names ;
    public void setNames(List<String> names) {
        this.names = names;
    }

    private Context context ;
    public LoginDialogLoginNameAdapter(Context context ){
        this.context = context ;
    }

    @NonNull
    @Override
    public LoginNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LoginNameViewHolder( LayoutInflater.from( context ).inflate(R.layout.dialog_login_name_recycleview_item , parent , false ) );
    }

    @Override
    public void onBindViewHolder(@NonNull LoginNameViewHolder holder, final int position) {
        String name = names.get( position );

        holder.textView.setText( name );

        // The click listener is attached at bind time, so a listener set after rows are bound
        // reaches them only on their next bind.
        if( onItemClickListener != null ){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time. LoginDialog rebinds every row
                    // with notifyDataSetChanged after each filter, which refreshes it.
                    onItemClickListener.OnItemClick( position );
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Before setNames is called the list is null, and the adapter reports no rows.
        if( names != null ){
            return names.size();
        }else{
            return 0 ;
        }
    }

    class LoginNameViewHolder extends RecyclerView.ViewHolder {

        private TextView textView ;
        private View viewLine , viewGradientLine ;

        public LoginNameViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById( R.id.textview );
            viewLine = itemView.findViewById( R.id.line_view );
            viewGradientLine = itemView.findViewById( R.id.gradient_line_view );

            // The gradient line is hidden on every row as soon as the holder is created.
            viewGradientLine.setVisibility( View.INVISIBLE );
        }
    }
}
