/*
 * Shows image items in a two-column grid and lets the user pick at most one. Each ImageToolPicItem
 * carries a committed choice (isSelect) and a pending one (isOpSelect). Clicks in the adapter
 * change only the pending flags and preSelectItem. Cancel copies the committed flags back into the
 * pending ones, and OK copies pending into committed and reports the result. The list given to
 * setData is shared with the adapter and changed in place, so the caller's items end up holding
 * the outcome.
 */
package com.selletix.android.pu.View.Setting;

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

public class ImageToolPicDialog extends Dialog {
    private Context mContext;
    private TextView btn_ok;
    private TextView btn_cancel;
    private RecyclerView recyc_pic;
    private ImageToolDialogPicAdapter picAdapter;
    private OnOKSelectListener listener;
    private ArrayList<ImageToolPicItem> dataList = null;

    private Handler mHandler=new Handler();

    /**
     * The item whose pending flag was last set by a click, or null when no click-made selection is
     * pending.
     */
    private ImageToolPicItem preSelectItem = null;

    public ImageToolPicDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_pic_dialog_lung);
        intiView();
    }

    private void intiView() {

        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        recyc_pic = findViewById(R.id.recyc_pic);

        picAdapter = new ImageToolDialogPicAdapter(mContext);

        picAdapter.setOnItemClickListener(new ImageToolDialogPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageToolPicItem item) {
                //同时只能选择一张
                if (preSelectItem != null) {
                    //取消当前选择
                    if (item.equals(preSelectItem)) {

                        item.isOpSelect = false;
                        preSelectItem = null;
                    }
                    //以item为当前选择
                    else {
                        preSelectItem.isOpSelect = false;

                        item.isOpSelect = true;
                        preSelectItem = item;
                    }
                } else {
                    // With no pending click selection, the loop clears every pending flag,
                    // including one that came from committed data. It then sets the flag on each
                    // item whose path is a suffix of the clicked path, so an entry "a.png" would
                    // also match a click on "/p/a.png".
                    if (dataList != null) {
                        for (ImageToolPicItem vo : dataList) {
                            if (item.path.endsWith(vo.path)) {
                                vo.isOpSelect = true;
                                preSelectItem = item;
                            } else {
                                vo.isOpSelect = false;
                            }
                        }
                    }

                }
                // Redraws every row so that both the old and the new highlight update.
                picAdapter.notifyDataSetChanged();
            }
        });

        recyc_pic.setAdapter(picAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyc_pic.setLayoutManager(gridLayoutManager);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList !=null) {
                    for (ImageToolPicItem vo : dataList) {
                        // Discards the pending choice by restoring it from the committed one.
                        vo.isOpSelect = vo.isSelect;
                    }
                }
                // Resetting here stops an old reference from steering the next click after the
                // dialog is shown again.
                preSelectItem = null;
                ImageToolPicDialog.this.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> onSelectList = new ArrayList<>();
                boolean isChanged = false;
                if (dataList != null) {
                    for (ImageToolPicItem vo : dataList) {
                        // isChanged becomes true if any item's committed flag flips. The list
                        // collects committed paths in list order and may be empty.
                        if (vo.isSelect != vo.isOpSelect) {
                            isChanged = true;
                            vo.isSelect = vo.isOpSelect;
                        }

                        if (vo.isSelect == true) {
                            onSelectList.add(vo.path);
                        }
                    }
                }

                if (listener != null) {
                    listener.onSelected(isChanged ,onSelectList);
                }

                ImageToolPicDialog.this.dismiss();
            }
        });
    }


    public void setData(ArrayList<ImageToolPicItem> data ) {
        dataList = data;

        // picAdapter is created in onCreate, which runs on the first show(). Posting the update
        // lets a setData call made just before show() on the same thread still find the adapter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                picAdapter.setData(dataList);
            }
        });
    }

    public void setOnOKSelectListener(OnOKSelectListener listener) {
        this.listener = listener;
    }


    public interface OnOKSelectListener{
        //isChanged false or true
        void onSelected(boolean isChanged ,ArrayList<String> selectedPaths);
    }


}
