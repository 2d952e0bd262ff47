/*
 * Shows the worklist entries in a single-column list, lets the user open or add an entry, and lets
 * the user select entries and delete them after a confirmation. The activity forwards user actions
 * to WorklistViewModel (fetch, select all, unselect all, toggle one item, delete). It redraws from
 * three LiveData values it observes: the item list, the delete mode flag and the all-selected
 * flag. WorklistAdapter renders the list and reports taps and long presses back here by position,
 * and that position indexes the view model's current list. Opening or adding an entry starts
 * WorklistSettingActivity and finishes this activity.
 */
package com.selletix.android.pu.View.Worklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Worklist.WorklistItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Worklist.WorklistViewModel;

import java.util.List;

public class WorklistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WorklistActivity";

    private WorklistViewModel viewModel;
    private AppNavButton navBackButton;
    private AppNavButton navAddButton;
    private RecyclerView recyclerView;
    private WorklistAdapter adapter;
    private TriStatusImageViewButton selectAllButton;
    private TriStatusImageViewButton unselectAllButton;
    private TriStatusImageViewButton deleteButton;
    /**
     * Holds this activity itself so the anonymous listeners below can pass it where a Context is
     * needed.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_worklist);

        this.context = this;
        // Scoped to this activity's ViewModelStore, so a configuration change returns the same
        // WorklistViewModel instance and its LiveData values carry over.
        this.viewModel = new ViewModelProvider(this.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())).get(WorklistViewModel.class);

        this.findViews();

        this.setViews();

        // Observers are attached before fetchWorklist so that the fetched list and flags reach the
        // views. findViews and setViews must run first because the observers write to the buttons
        // and the adapter.
        this.addObservers();

        this.viewModel.fetchWorklist();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles all five buttons, which setViews registers with this activity as their listener, by
     * matching the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.nav_add_button: {
                LogUtils.f(TAG, "on add btn clicked");
                Intent intent = new Intent(context, WorklistSettingActivity.class);
                // An empty id with the flag true opens the setting screen for a new entry, whereas
                // an item tap sends the entry's uuid with false.
                intent.putExtra("worklist_id", "");
                intent.putExtra("worklist_bool", true);
                this.startActivity(intent);

                // Finishing removes this list from the back stack, so the setting screen does not
                // return to it.
                finish();
                break;
            }
            case R.id.des_delete_button:
                LogUtils.f(TAG, "on delete btn clicked");
                this.showConfirmDeleteDialog();
                break;
            case R.id.des_selectall_button:
                LogUtils.f(TAG, "on selectall btn clicked");
                // Only one of the two select buttons is visible at a time (see
                // allSelectedObserver). des_selectall_button shows when every item is selected, so
                // tapping it clears the selection, and des_unselectall_button does the reverse.
                this.viewModel.unselectAllCommand();
                break;
            case R.id.des_unselectall_button:
                LogUtils.f(TAG, "on unselectall btn clicked");
                this.viewModel.selectAllCommand();
                break;
            default:
        }

    }

    private void findViews() {
        this.navBackButton = findViewById(R.id.nav_back_button);
        this.navAddButton = findViewById(R.id.nav_add_button);
        this.recyclerView = findViewById(R.id.recycleview_worklist);
        this.selectAllButton = findViewById(R.id.des_selectall_button);
        this.unselectAllButton = findViewById(R.id.des_unselectall_button);
        this.deleteButton = findViewById(R.id.des_delete_button);
    }

    /**
     * Must run after findViews, because it dereferences the buttons found there.
     */
    private void setViews() {
        this.navBackButton.setOnClickListener(this);
        this.navAddButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.unselectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        this.adapter = new WorklistAdapter(this);
        this.adapter.setOnItemClickListener(new WorklistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (viewModel.getDeleteMode().getValue()) {
                    // 删除模式下，单击反选
                    viewModel.itemLongPressCommand(pos);
                } else {
                    // 非删除模式下，单击跳转到列表详情
                    WorklistItemModel item = viewModel.getListViewItemModels().getValue().get(pos);

                    // The item comes from the view model's current list at the tapped position,
                    // which is the list listObserver last handed to the adapter, so pos matches
                    // the row shown.
                    Intent intent = new Intent(context, WorklistSettingActivity.class);
                    intent.putExtra("worklist_id", item.uuid);
                    intent.putExtra("worklist_bool", false);
                    startActivity(intent);

                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                // A long press calls the same toggle command as a tap in delete mode, but it does
                // so in any mode.
                viewModel.itemLongPressCommand(pos);
            }
        });

        this.recyclerView.setAdapter(adapter);
        // A span count of 1 gives a single-column list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void addObservers() {
        // list model observer
        final Observer<List<WorklistItemModel>> listObserver = new Observer<List<WorklistItemModel>>() {
            @Override
            public void onChanged(List<WorklistItemModel> listViewItemModels) {
                // A null list and an empty list both leave the select buttons disabled, while a
                // list of size 3, for example, enables both.
                if (listViewItemModels != null) {
                    adapter.setData(listViewItemModels);
                    // setData only stores the reference, so this full refresh is what redraws the
                    // rows.
                    adapter.notifyDataSetChanged();

                    selectAllButton.setEnabled(listViewItemModels.size() > 0);
                    unselectAllButton.setEnabled(listViewItemModels.size() > 0);
                } else {
                    selectAllButton.setEnabled(false);
                    unselectAllButton.setEnabled(false);
                }
            }
        };
        this.viewModel.getListViewItemModels().observe(this, listObserver);

        // delete mode observer
        final Observer<Boolean> deleteModeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean booleanValue) {
                // The delete button is enabled only while delete mode is on.
                deleteButton.setEnabled(booleanValue);
            }
        };
        this.viewModel.getDeleteMode().observe(this, deleteModeObserver);

        final Observer<Boolean> allSelectedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean allSelected) {
                unselectAllButton.setVisibility(allSelected ? View.INVISIBLE : View.VISIBLE);
                selectAllButton.setVisibility(allSelected ? View.VISIBLE : View.INVISIBLE);
            }
        };
        this.viewModel.getAllSelected().observe(this, allSelectedObserver);
    }

    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(R.string.TipsWorklistsDelete);
        builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteCommand reports success as a boolean, and a false result shows a short
                // failure toast.
                if (!viewModel.deleteCommand()) {
                    Toast.makeText(context, R.string.delete_destination_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only logs and makes no call to the view model, so the current
                // selection stays as it is.
                LogUtils.f(TAG, "on delete cancel");
            }
        });
        builder.show();
    }
}
