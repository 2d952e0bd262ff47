/*
 * Dialog that lets the user choose at most one picture by tapping in a two-column grid, then
 * confirm or cancel. Each LungReportPicItem has two flags: isSelect is the committed choice and
 * isOpSelect is the pending one shown on screen. setData marks items whose fileName matches the
 * given file as both committed and pending. Taps change only the pending flag. OK copies pending
 * into committed and reports the committed file names, while Cancel copies committed back into
 * pending. The item list is shared with the caller, so these flag writes are visible to it.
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

public class LungReportPicDialog extends Dialog {

    private RecyclerView recyc_pic;
    private TextView btn_cancel;
    private TextView btn_ok;
    private Context mContext;
    private LungReportDialogPicAdapter picAdapter;
    private ArrayList<LungReportPicItem> dataList = null;
    /**
     * Created on the thread that builds the dialog and bound to that thread's looper; setData
     * posts its work through it.
     */
    private Handler mHandler = new Handler();
    private OnOKSelectListener listener;
    /**
     * The item whose pending flag the click handler last set, or null when nothing is pending. The
     * handler uses it to clear the previous choice, so a tap moves the highlight instead of adding
     * a second one.
     */
    private LungReportPicItem preSelectItem = null;

    public LungReportPicDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_pic_dialog_lung);
        // The views exist only after setContentView, so intiView must run after it.
        intiView();
    }

    private void intiView() {
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        recyc_pic = findViewById(R.id.recyc_pic);

        picAdapter = new LungReportDialogPicAdapter(mContext);

        picAdapter.setOnItemClickListener(new LungReportDialogPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LungReportPicItem item) {
                // Three cases. Tapping the current choice clears it, tapping another item moves
                // the choice there, and tapping with nothing pending selects the tapped item. For
                // example, with A pending, tapping B clears A and sets B; tapping B again leaves
                // nothing pending.
                if (preSelectItem != null) {
                    if (item.equals(preSelectItem)) {
                        item.isOpSelect = false;
                        preSelectItem = null;
                    } else {
                        preSelectItem.isOpSelect = false;
                        item.isOpSelect = true;
                        preSelectItem = item;
                    }
                } else {
                    item.isOpSelect = true;
                    preSelectItem = item;
                }
                // Up to two cells change state on a tap, so every cell is redrawn.
                picAdapter.notifyDataSetChanged();
            }
        });
        recyc_pic.setAdapter(picAdapter);

        GridLayoutManager layoutmanager = new GridLayoutManager(mContext, 2);

        recyc_pic.setLayoutManager(layoutmanager);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies each committed flag back into the pending one, which discards taps made
                // since setData or the last OK.
                if (dataList != null) {
                    for (LungReportPicItem item : dataList) {
                        item.isOpSelect = item.isSelect;
                    }
                }
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                boolean isSelectChanged = false;
                if (dataList != null) {
                    for (LungReportPicItem item : dataList) {
                        // isSelectChanged turns true if any item's pending flag differs from its
                        // committed one. The list passed on holds the file names of all items now
                        // committed, so it is empty when the choice was cleared.
                        if (item.isSelect != item.isOpSelect) {
                            isSelectChanged = true;
                            item.isSelect = item.isOpSelect;
                        }
                        if (item.isSelect) {
                            selectList.add(item.fileName);
                        }
                    }
                }

                if (listener != null) {
                    listener.onSelected(isSelectChanged, selectList);
                }
                dismiss();
            }
        });
    }

    /**
     * dataList and preSelectItem are set at once. Marking the flags and filling picAdapter run
     * later, as a message posted to mHandler; picAdapter is assigned only in onCreate.
     */
    public void setData(final int index, final String selectedFile, final ArrayList<LungReportPicItem> list) {
        dataList = list;
        preSelectItem = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (list != null && list.size() > 0) {
                    for (LungReportPicItem item : list) {
                        // Every item whose fileName equals selectedFile is marked as committed and
                        // pending, and preSelectItem ends on the last such item. All other items
                        // are cleared, so a selectedFile that matches nothing starts the dialog
                        // with no choice.
                        if (item.fileName.equals(selectedFile)) {
                            item.isOpSelect = true;
                            item.isSelect = true;
                            preSelectItem = item;
                        } else {
                            item.isOpSelect = false;
                            item.isSelect = false;
                        }
                    }
                }
                picAdapter.setData(dataList);
            }
        });
    }

    /**
     * Called on OK with whether any committed flag changed and with the file names of all items
     * now committed.
     */
    public interface OnOKSelectListener {
        void onSelected(boolean isChanged, ArrayList<String> selectFilenames);
    }

    public void setOnOKSelectListener(OnOKSelectListener listener) {
        this.listener = listener;
    }


}
