/*
 * Shows a dialog that lists maintenance function keys in a vertical list and opens the matching
 * maintenance dialog when one is tapped. The constructor copies the keys, inflates the layout and
 * calls setViews, which connects the inner adapter to the RecyclerView. The adapter reads the
 * shared mFuncList by position, both for the label and for the click action, and every tap
 * dismisses this chooser afterwards.
 */
package com.selletix.android.pu.View.Setting.maintenance;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class FunctionChooseDialog extends Dialog {

    private RecyclerView mFuncListView;
    private FuncListAdapter mAdapter;
    private Button mCancelButton;
    /**
     * Private copy of the caller's keys. It is never changed after construction, so the positions
     * captured by item click listeners stay valid.
     */
    private List<String> mFuncList;
    private Context mContext;

    public FunctionChooseDialog(Context context, List<String> funcList) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        mFuncList = new ArrayList<>();
        // Copying into a new list means later edits to the caller's list cannot shift the
        // adapter's rows. A null funcList makes addAll throw here.
        mFuncList.addAll(funcList);

        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.maintenance_func_list_dialog, null));
        // The transparent window background lets the inflated layout supply the visible
        // background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setViews();
    }

    private void setViews() {
        mFuncListView = findViewById(R.id.func_list_view);
        mAdapter = new FuncListAdapter();
        mFuncListView.setLayoutManager(new LinearLayoutManager(mContext));
        mFuncListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mFuncListView.setAdapter(mAdapter);
        // This dismiss-only button is looked up by the button_confirm id, although it is held as
        // mCancelButton.
        mCancelButton = findViewById(R.id.button_confirm);
        mCancelButton.setOnClickListener(v -> dismiss());
    }

    class FuncListAdapter extends RecyclerView.Adapter<FuncListAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mFunctionName;

            public ViewHolder(View itemView) {
                super(itemView);
                mFunctionName = itemView.findViewById(R.id.maintenance_list_item_text);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.maintenance_function_choose_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Two known keys are mapped to localized titles. Any other key is shown as its raw
            // text, so "Calibrate" would appear unchanged.
            if (mFuncList.get(position).equals("LockHumanVet"))
                holder.mFunctionName.setText(mContext.getResources().getString(R.string.maintenance_title));
            else if (mFuncList.get(position).equals("ModifyProbeInfo"))
                holder.mFunctionName.setText(mContext.getResources().getString(R.string.maintenance_probe_modify_title));
            else
                holder.mFunctionName.setText(mFuncList.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These keys must match the ones checked when binding. An unknown key opens
                    // nothing and only dismisses the chooser.
                    if (mFuncList.get(position).equals("LockHumanVet")) {
                        MaintenanceDialog dialog = new MaintenanceDialog(mContext);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else if (mFuncList.get(position).equals("ModifyProbeInfo")) {
                        // The probe editor opens only while a probe is connected. Otherwise a
                        // short toast is shown, and the chooser is still dismissed below.
                        if (DeviceManager.getInstance().isProbeConnected()) {
                            ProbeInfoModifyDialog dialog = new ProbeInfoModifyDialog(mContext);
                            dialog.setCancelable(false);
                            // updateContent is called before show, so whatever it loads is in
                            // place when the dialog first appears.
                            dialog.updateContent();
                            dialog.show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.maintenance_probe_connect_tip), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs for every tap, whichever branch was taken, so the chosen dialog takes
                    // the place of this list on screen.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFuncList.size();
        }
    }
}
