/*
 * Screen for managing report templates: a ViewModel's live list of ReportTemplateModel feeds a
 * TemplateEditAdapter, and the adapter's selection callbacks decide which toolbar buttons are
 * enabled or shown. Tapping a row opens AddToTemplateDialog filled for editing, and the nav add
 * button opens it empty; both paths first check free external storage and call
 * viewModel.updateAndSave on OK. The remove button deletes every selected model after a
 * confirmation dialog, then saves. Long-press dragging reorders the ViewModel's list in place
 * through an ItemTouchHelper, and the new order is saved when the drag ends only if at least one
 * move happened.
 */
package com.selletix.android.pu.View.report.template;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.MessageDialog;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Report.TemplateEditViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TemplateEditActivity extends BaseActivity {

    private static final String TAG = "TemplateEditActivity";
    private static String renameTmpStr = "";
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private AppNavButton placeholder_button;

    private TriStatusImageViewButton btn_remove;
    private TriStatusImageViewButton btn_selectall;
    private TriStatusImageViewButton btn_unselectall;

    private RecyclerView recycleview;
    private TemplateEditViewModel viewModel;
    private TemplateEditAdapter templateEditAdapter;
    private AddToTemplateDialog addDialog;
    private MessageDialog msgDialog;
    /**
     * Tracks whether the current drag changed the order: reset when a drag starts, set by onMove,
     * and read when the drag ends to decide whether to save.
     */
    private boolean isMoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_report_template_edit);
        ViewModelProvider.Factory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        // The factory builds the ViewModel with the Application, and ViewModelProvider returns the
        // same instance for this activity's store on later calls.
        viewModel = new ViewModelProvider(getViewModelStore(), factory).get(TemplateEditViewModel.class);
        // Order matters: findViews must run before setViews, and setViews must create the adapter
        // and register its listener before addObserver, because the observer's first delivery
        // calls templateEditAdapter.setData, which reports the reset selection through that
        // listener.
        findViews();
        setViews();
        addObserver();
        LogUtils.f(TAG, "onCreate: ");
    }


    private void addObserver() {
        Observer<ArrayList<ReportTemplateModel>> observer = new Observer<ArrayList<ReportTemplateModel>>() {
            @Override
            public void onChanged(ArrayList<ReportTemplateModel> list) {
                // For a non-empty list setData clears the adapter's selection and reports a count
                // of zero, which disables the remove button through handleItemClick.
                templateEditAdapter.setData(list);
                // A null list is treated like an empty one: with nothing to show, both select
                // buttons are disabled.
                if (list == null || list.isEmpty()) {
                    btn_selectall.setEnabled(false);
                    btn_unselectall.setEnabled(false);
                } else {
                    btn_selectall.setEnabled(true);
                    btn_unselectall.setEnabled(true);
                }
            }
        };
        viewModel.getDataList().observe(this, observer);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        placeholder_button = findViewById(R.id.placeholder_button);

        btn_selectall = findViewById(R.id.btn_selectall);
        btn_unselectall = findViewById(R.id.btn_unselectall);
        btn_remove = findViewById(R.id.btn_remove);

        recycleview = findViewById(R.id.recycleview);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.ud_template_management);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        placeholder_button.setVisibility(View.VISIBLE);
        placeholder_button.setImageResource(R.drawable.ic_add_nav_add);
        placeholder_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Add btn click ");
                onAddClick();
            }
        });

        templateEditAdapter = new TemplateEditAdapter(this);
        recycleview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleview.setAdapter(templateEditAdapter);
        templateEditAdapter.setOnItemClickListener(new TemplateEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HashMap<Integer, ReportTemplateModel> selectMap, int selectCount) {
                handleItemClick(selectMap, selectCount);
            }

            @Override
            public void onItemEditClick(View view, int position, ReportTemplateModel model) {
                onEditClick(model);
            }
        });

        // The helper field is set by its initializer before onCreate runs, so it already exists
        // when attached here.
        helper.attachToRecyclerView(recycleview);

        // Starting state with nothing selected: remove is off and btn_unselectall is the visible
        // toggle; handleItemClick swaps the two buttons' visibility as the selection count
        // changes.
        btn_remove.setEnabled(false);
        btn_selectall.setVisibility(View.GONE);
        btn_unselectall.setVisibility(View.VISIBLE);

        btn_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll(false) clears every checkbox; this button is visible only while every
                // row is selected.
                templateEditAdapter.selectAll(false);
            }
        });
        btn_unselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll(true) checks every row; this button is visible while at least one row
                // is unchecked.
                templateEditAdapter.selectAll(true);
            }
        });
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Del btn click ");
                handleDelete();
            }
        });
    }

    /**
     * The adapter's own map object is stored here, not a copy, so clears and edits made by the
     * adapter are seen here too; keys are adapter positions at the time each row was checked.
     */
    private HashMap<Integer, ReportTemplateModel> selectMap;
    private ReportTemplateModel selectItem;
    private int selectIndex;

    /**
     * Called by the adapter after every selection change. With exactly one entry the two loops
     * leave selectItem and selectIndex holding that entry's model and key; with zero or several
     * entries selectItem stays null. Example: with 4 rows and 4 selected, the count equals
     * getItemCount, so btn_selectall (which clears) replaces btn_unselectall; at 3 of 4 the
     * reverse holds.
     */
    public void handleItemClick(HashMap<Integer, ReportTemplateModel> map, int selectCount) {
        LogUtils.f(TAG, "item select update: " + selectCount);
        selectMap = map;
        selectItem = null;
        if (selectCount == 0) {
            btn_remove.setEnabled(false);
        } else if (selectCount == 1) {
            btn_remove.setEnabled(true);
            ReportTemplateModel temp = null;
            selectIndex = -1;
            for (ReportTemplateModel value : map.values()) {
                temp = value;
            }
            for (Integer key : map.keySet()) {
                selectIndex = key;
            }
            selectItem = temp;
        } else {
            btn_remove.setEnabled(true);
        }

        if (selectCount < templateEditAdapter.getItemCount()) {
            btn_selectall.setVisibility(View.GONE);
            btn_unselectall.setVisibility(View.VISIBLE);
        } else {
            btn_selectall.setVisibility(View.VISIBLE);
            btn_unselectall.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the field's text; text that is not Spannable is left
     * unchanged.
     */
    public void setEditTextCursorLocation(EditText et) {
        CharSequence text = et.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * An empty or missing selection only disables the button; otherwise removal waits for the user
     * to confirm in the dialog.
     */
    private void handleDelete() {
        if (selectMap == null || selectMap.isEmpty()) {
            btn_remove.setEnabled(false);
            return;
        } else {
            msgDialog = new MessageDialog(TemplateEditActivity.this);
            msgDialog.setTitle(getString(R.string.preset_del_btn_text));
            msgDialog.setMessage(getString(R.string.template_delete_alert));
            msgDialog.setCanceledOnTouchOutside(false);

            msgDialog.setButtonClickListener(new MessageDialog.IButtonClickListener() {
                @Override
                public void onClickCancelButton() {
                    msgDialog = null;
                }

                @Override
                public void onClickOKButton() {
                    try {
                        // The button stays disabled until a later selection callback enables it
                        // again.
                        btn_remove.setEnabled(false);
                        // Each selected model is removed through the ViewModel, then the list is
                        // saved once. Any exception is printed, and because dismiss is inside the
                        // try, the dialog then stays open.
                        for (Map.Entry<Integer, ReportTemplateModel> item : selectMap.entrySet()) {
                            viewModel.remove(item.getValue());
                        }
                        viewModel.save();
                        // Select mode is cleared and every row rebound so the list shows the
                        // remaining entries.
                        templateEditAdapter.setSelectMode(false);
                        templateEditAdapter.notifyDataSetChanged();
                        msgDialog.dismiss();
                        msgDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            msgDialog.show();
        }
    }

    /**
     * The model's name, result and conclusion are passed with true so the dialog opens pre-filled
     * for editing. The storage figure is divided by 1024 twice and compared with 300; below that
     * only a toast is shown. Example: 209715200 / 1024 / 1024 = 200, so no dialog opens.
     */
    private void onEditClick(ReportTemplateModel data) {

        long left_space = FileOptUtils.getExternalStorageAvailableLong() / 1024 / 1024;
        if (left_space < 300) {
            Toast.makeText(this, R.string.storage_not_enough_alert, Toast.LENGTH_SHORT).show();
        } else {
            addDialog = new AddToTemplateDialog(this, data.getName(), data.getResult(), data.getConclusion(), true);
            addDialog.setTitle(R.string.edit_template);
            addDialog.setButtonClickListener(new AddToTemplateDialog.IButtonClickListener() {
                @Override
                public void onClickCancelButton() {
                    addDialog = null;
                }

                @Override
                public void onClickOKButton() {
                    addDialog = null;
                    viewModel.updateAndSave();
                }
            });
            addDialog.show();
        }
    }

    /**
     * Uses the same storage check as onEditClick, but the dialog opens empty under the add title.
     */
    private void onAddClick() {
        long left_space = FileOptUtils.getExternalStorageAvailableLong() / 1024 / 1024;
        if (left_space < 300) {
            Toast.makeText(this, R.string.storage_not_enough_alert, Toast.LENGTH_SHORT).show();
        } else {
            addDialog = new AddToTemplateDialog(this);
            addDialog.setTitle(R.string.add_to_template);
            addDialog.setButtonClickListener(new AddToTemplateDialog.IButtonClickListener() {
                @Override
                public void onClickCancelButton() {
                    addDialog = null;
                }

                @Override
                public void onClickOKButton() {
                    addDialog = null;
                    viewModel.updateAndSave();
                }
            });
            addDialog.show();
        }
    }

    /**
     * Drag-only touch helper: a long press starts a vertical drag, and swiping is off because the
     * swipe flags are 0. Each drag runs onSelectedChanged at its start, which resets isMoved, then
     * onMove any number of times, then clearView when the row is dropped.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();//得到拖动
            int toPosition = target.getAdapterPosition();//得到目标位置
            // Dropping a row in its own slot is not a move, so isMoved stays false.
            if (fromPosition == toPosition) {
                return false;
            }
            if (!isMoved) {
                isMoved = true;
            }
            // The list held by the LiveData is changed in place, so the ViewModel's data is
            // reordered without a new emission. Adjacent swaps shift the run between the two slots
            // by one. Example: moving from 1 to 3 swaps (1,2) then (2,3), so the item at 1 ends at
            // 3 and the former items at 2 and 3 move up to 1 and 2.
            ArrayList<ReportTemplateModel> templateModels = viewModel.getDataList().getValue();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(templateModels, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(templateModels, i, i - 1);
                }
            }
            // Only the move is animated here; the full rebind happens in clearView.
            templateEditAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            //滑动事件
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A non-idle state marks the start of a drag: the row is highlighted, the device
            // vibrates and isMoved is reset for this drag. The cast requires every holder to be
            // the adapter's ViewHolder.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {//状态改变
                TemplateEditAdapter.ViewHolder holder = (TemplateEditAdapter.ViewHolder) viewHolder;
                holder.ll_item.setBackgroundColor(Color.parseColor("#303D51"));
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);            //震动70ms
                isMoved = false;
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // When the drag ends, the normal background is restored and the list is saved only if
            // onMove changed the order. notifyDataSetChanged rebinds every row, so the adapter's
            // click listeners pick up the new positions.
            super.clearView(recyclerView, holder);
            try {
                TemplateEditAdapter.ViewHolder viewHolder = (TemplateEditAdapter.ViewHolder) holder;
                viewHolder.ll_item.setBackgroundColor(getColor(R.color.colorMainBackground2));
                if (isMoved) {
                    viewModel.save();
                }
                templateEditAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.f(TAG,e);
            }

        }
    });


    @Override
    public void onBackPressed() {
        LogUtils.f(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        // Any dialog still referenced is dismissed so it does not stay attached to the destroyed
        // activity's window.
        super.onDestroy();
        if (addDialog != null) {
            addDialog.dismiss();
            addDialog = null;
        }
        if (msgDialog != null) {
            msgDialog.dismiss();
            msgDialog = null;
        }
    }
}
