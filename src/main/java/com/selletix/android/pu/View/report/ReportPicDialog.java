/*
 * Shows report pictures in a two-column grid and lets the user edit a pending choice before
 * committing it. Each ReportPicItem keeps a committed flag, isSelect, and a pending flag,
 * isOpSelect. Confirming copies pending into committed, gathers the paths of committed items, and
 * hands them with a changed flag to the OnOKSelectListener. The cancel button and cancel() instead
 * copy committed back into pending. The list passed to setData is shared with the adapter, so the
 * flags are read and written on the caller's own objects.
 */
package com.selletix.android.pu.View.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.ArrayList;

public class ReportPicDialog extends Dialog {

    private Context mContext;
    private TextView btn_ok,btn_cancel;
    private RecyclerView recyc_pic;
    private ReportDialogImageAdapter picAdapter;
    private ArrayList<ReportPicItem> dataList = null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * dialog.
     */
    private Handler mHandler = new Handler();
    private OnOKSelectListener listener;
    boolean isAll = false;

    public ReportPicDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_pic_dialog);
        intiView();
    }

    private void intiView(){
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        recyc_pic = findViewById(R.id.recyc_pic);
        picAdapter = new ReportDialogImageAdapter(mContext);
        picAdapter.setOnItemClickListener(new ReportDialogImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyc_pic.setAdapter(picAdapter);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        recyc_pic.setLayoutManager(mLayoutManager);


        /**
         * 取消
         */
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not go through cancel(), so the pending flags are reset here
                // before it.
                if (dataList != null){
                    for (ReportPicItem picItem : dataList){
                        picItem.isOpSelect = picItem.isSelect;
                    }
                }
                dismiss();
            }
        });

        /**
         * 确认
         */
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: items with isSelect true, false, false and isOpSelect true, true, false
                // give hasChanged true and the paths of the first two items. With no difference,
                // hasChanged stays false but the paths are still sent.
                boolean hasChanged = false;
                ArrayList<String> selectImgPaths = new ArrayList<>();
                if (dataList != null){
                    for (ReportPicItem picItem : dataList){
                        if (picItem.isSelect != picItem.isOpSelect){
                            hasChanged = true;
                            picItem.isSelect = picItem.isOpSelect;
                        }
                        if (picItem.isSelect){
                            selectImgPaths.add(picItem.path);
                        }
                    }
                }
                if (listener!=null){
                    listener.onSelected(hasChanged,selectImgPaths);
                }
                dismiss();
            }
        });
    }

    public void setData(ArrayList<ReportPicItem> dataList){
        this.dataList = dataList;
        // Posting delays the adapter update to a later message, so a call made before show() in
        // the same pass reaches the adapter after onCreate has created it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                picAdapter.setData(ReportPicDialog.this.dataList);
            }
        });
    }

    @Override
    public void cancel() {
        // Back press and outside tap also throw away pending choices.
        if (dataList != null){
            for (ReportPicItem picItem : dataList){
                picItem.isOpSelect = picItem.isSelect;
            }
        }
        super.cancel();
    }

    public void setOnOKSelectListener(OnOKSelectListener listener){
        this.listener = listener;
    }

    public interface OnOKSelectListener{
        void onSelected(boolean hasChanged,ArrayList<String> selectPaths);
    }
}
