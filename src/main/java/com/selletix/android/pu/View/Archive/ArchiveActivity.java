/*
 * Shows the saved patient archives as a searchable, sortable list in which records can be opened,
 * selected, deleted or exported. The activity only renders state and forwards taps: it calls
 * command methods on ArchiveViewModel, and observers registered on that view model's LiveData
 * fields redraw the lists, popups, buttons and progress overlay. Tapping a record opens it in
 * EasyViewActivity, or first asks between labor data and images when the record has labor data.
 * Export runs through ExportProgressDialog or, for Bluetooth and email, a data-preparation dialog
 * that starts system sharing once it closes. A search flag and a deleting flag are the only state
 * kept across callbacks: one decides what onResume reloads and the other blocks the back key.
 */
package com.selletix.android.pu.View.Archive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Archive.ArchiveItemModel;
import com.selletix.android.pu.Model.Archive.ArchiveSortingItemModel;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportService;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.View.Archive.labor.LaborArchiveActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Share.DestinationSelectAdapter;
import com.selletix.android.pu.View.Share.ExportDataPreparationProgressDialog;
import com.selletix.android.pu.ViewModel.Archive.ArchiveViewModel;

import java.util.List;

/**
 * Acts as the single click handler for its buttons and popup overlays, and as the key handler for
 * the search field, so onClick and onKey dispatch on view id and key code.
 */
public class ArchiveActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = "ArchiveActivity";
    /**
     * Holds this activity; dialogs, intents and system-service lookups below use it as their
     * Context.
     */
    private Context context;


    /**
     * Obtained through ViewModelProvider, so the same instance and its LiveData survive a
     * configuration change while the views are rebuilt.
     */
    private ArchiveViewModel viewModel;

    private ArchiveAdapter adapter;
    private ArchiveSortingItemsAdapter sortingItemsAdapter;
    private DestinationSelectAdapter selectAdapter;

    private AppNavButton navBackButton;
    private AppNavButton moreButton;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewSortingItems;
    private RecyclerView recyclerViewSelectItem;
    private TriStatusImageViewButton deleteButton;
    private TriStatusImageViewButton selectallButton;
    private TriStatusImageViewButton unselectallButton;
    private TriStatusImageViewButton sendButton;
    /**
     * Passed to the view model's destination, export and PDF-request calls; the activity itself
     * never reads or writes it.
     */
    private TextView hiddenTextView;
    /**
     * Kept so onPause can dismiss the delete confirmation if it is still open.
     */
    AlertDialog alertDialog;
    EditText editTextSearch;
    /**
     * Set once a search has been submitted with Enter; from then on onResume reloads the list with
     * the current search text instead of the unfiltered list.
     */
    private boolean searched;
    /**
     * True while a delete is running; onBackPressed checks it. It is set directly when the user
     * confirms and is later overwritten by the view model's deleting LiveData.
     */
    private boolean deleting;
    private Dialog mLockScreenDialog;
    /**
     * Export progress dialog for the latest non-Bluetooth, non-email export; onDestroy dismisses
     * it if it is still showing.
     */
    private ExportProgressDialog dialog;
    /**
     * Task taken from the progress dialog so the dialog's dismiss listener can cancel the export
     * while it is running.
     */
    private ExportProgressDialog.ArchiveTask archiveTask;
    private ExportDataPreparationProgressDialog dataPrepareDialog;
    private ExportDataPreparationProgressDialog.DataPrepareTask dataPrepareTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setViews, which wires listeners onto those fields, and
        // addObservers must run last because its observers write into the adapters that setViews
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);

        context = this;

        viewModel = new ViewModelProvider(
                getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()))
                .get(ArchiveViewModel.class);
        setups();
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the delete confirmation from staying attached to a window that is
        // being paused.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onPause();
        // Clearing focus stops the search field from still holding focus, with the keyboard up,
        // when the screen comes back.
        EditText editText = findViewById(R.id.edittext_search);
        editText.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the archive list on every resume, so records deleted or changed on another
        // screen show up. A search from before is applied again with the field's trimmed text;
        // otherwise null asks for the full list.
        if (searched) {
            EditText edittext = findViewById(R.id.edittext_search);
            viewModel.fetchArchivesCommand(edittext.getText().toString().trim());
        } else {
            viewModel.fetchArchivesCommand(null);
        }

        // Runs on resume and on every configuration change, because the spacer depends on the
        // current orientation.
        handleArrowDownLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        handleArrowDownLayout();
    }

    /**
     * Shows the extra spacer under the list only on phones in portrait. Tablets always hide it,
     * phones in landscape hide it, and any other orientation value leaves its visibility
     * unchanged.
     */
    private void handleArrowDownLayout() {
        if (BaseApplication.getInstance().isTablet()) {
            View view = this.findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            View view = this.findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (view != null) {
                int ori = getResources().getConfiguration().orientation;
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    view.setVisibility(View.GONE);
                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 在模态期间android全局有效锁屏
     */
    private Dialog lockScreenDialog() {
        // Built on the first call and reused afterwards. setCancelable(false) means the back key
        // does not close it.
        if (mLockScreenDialog == null) {
            mLockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            mLockScreenDialog.setCancelable(false);
        }

        return mLockScreenDialog;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a delete runs, so the user cannot leave the screen in the middle
        // of a deletion.
        if (deleting) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LogUtils.f(TAG, "onDestroy", true);
        super.onDestroy();
        // An export dialog still showing when the activity goes away is dismissed so its window is
        // not leaked.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back_button:
                this.finish();
                break;
            case R.id.nav_more_button:
                LogUtils.f(TAG, "on more btn click");
                // true opens the sorting popup; tapping its overlay, rl_archive_sorting, sends
                // false to close it.
                this.viewModel.showMoreCommand(true);
                break;
            // The "select all" button is the one shown while every record is selected (see the
            // allSelected observer), so tapping it clears the selection; the "unselect all" button
            // is shown otherwise and selects everything.
            case R.id.archive_selectall_button:
                LogUtils.f(TAG, "on selectall btn click");
                this.viewModel.unselectAllCommand();
                break;
            case R.id.archive_unselectall_button:
                LogUtils.f(TAG, "on unselectall btn click");
                this.viewModel.selectAllCommand();
                break;
            case R.id.archive_delete_button:
                LogUtils.f(TAG, "on delete btn click");

                showConfirmDeleteDialog();
                break;
            case R.id.archive_send:
                LogUtils.f(TAG, "on send btn click");
                // Export needs storage access, so the permission request comes first and the
                // export path runs only in the granted callback.
                SonoPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(permissions -> {
                            // When this UI function is on, export skips the destination popup and
                            // sends straight to a single destination; otherwise the destination
                            // list is loaded and its popup opened.
                            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                                exportForChinaVersion();
                            } else {
                                viewModel.fetchDestinations(context, hiddenTextView);
                                viewModel.showMoreDestinationCommand(true);
                            }

                        })
                        .onDenied(permissions ->
                                // Storage permission are not allowed.
                                LogUtils.f(TAG, "onAction: no storage permission")
                        )
                        .start();

                break;
            // Both overlay layouts catch taps outside their item list, and a tap on either one
            // closes its popup.
            case R.id.rl_archive_sorting:
                LogUtils.f(TAG, "on sorting btn click");
                this.viewModel.showMoreCommand(false);
                break;
            case R.id.rl_des_export:
                LogUtils.f(TAG, "on export btn click");
                this.viewModel.showMoreDestinationCommand(false);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(ArchiveActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                editTextSearch.clearFocus();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acts only on the key release, so one Enter press runs one search. Returning true for it
        // stops the field from also handling Enter, while the press itself still falls through to
        // false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {// 回车键
            EditText edittext = this.findViewById(R.id.edittext_search);
            LogUtils.f(TAG, "use search function ");
            this.viewModel.searchCommand(edittext.getText().toString().trim());
            // Recorded so onResume reloads with this query instead of resetting to the full list.
            this.searched = true;
            closeKeyboard();
            return true;
        }


        return false;
    }

    /**
     * Looks up only the views that the activity keeps as fields; the search field, popup overlays
     * and progress layout are looked up where they are used.
     */
    private void findViews() {
        this.navBackButton = this.findViewById(R.id.nav_back_button);
        this.moreButton = this.findViewById(R.id.nav_more_button);
        this.recyclerView = this.findViewById(R.id.recycleview_archive);
        this.deleteButton = this.findViewById(R.id.archive_delete_button);
        this.selectallButton = this.findViewById(R.id.archive_selectall_button);
        this.unselectallButton = this.findViewById(R.id.archive_unselectall_button);
        this.recyclerViewSortingItems = this.findViewById(R.id.recycleview_sorting_item);
        this.recyclerViewSelectItem = this.findViewById(R.id.des_select_item);
        this.sendButton = this.findViewById(R.id.archive_send);
        this.hiddenTextView = this.findViewById(R.id.hidden_text_id);
    }

    private void setViews() {
        this.navBackButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.selectallButton.setOnClickListener(this);
        this.unselectallButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.editTextSearch = this.findViewById(R.id.edittext_search);
        // The search hint depends on the mode HumanVetManager reports at the time this screen is
        // created.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            this.editTextSearch.setHint(R.string.archive_search_placeholder);
        } else {
            this.editTextSearch.setHint(R.string.archive_vet_search_placeholder);
        }
        this.editTextSearch.setOnKeyListener(this);


        RelativeLayout relativeLayout = this.findViewById(R.id.rl_archive_sorting);
        relativeLayout.setOnClickListener(this);

        RelativeLayout rl_destination_export = this.findViewById(R.id.rl_des_export);
        rl_destination_export.setOnClickListener(this);

        // A tap on a sorting entry passes only its position, so the view model must map each
        // position to the same order in which its sorting items are listed.
        this.sortingItemsAdapter = new ArchiveSortingItemsAdapter(this);
        this.sortingItemsAdapter.setOnItemClickListener(new ArchiveSortingItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArchiveActivity.this.viewModel.sortingCommand(position);
            }
        });
        this.recyclerViewSortingItems.setAdapter(this.sortingItemsAdapter);
        this.recyclerViewSortingItems.setLayoutManager(
                new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );


        this.adapter = new ArchiveAdapter(this);
        this.adapter.setOnItemClickListener(new ArchiveAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In delete (selection) mode a plain tap is routed to the same command as a long
                // press, so tapping toggles selection instead of opening the record. A null
                // delete-mode value counts as off.
                if (ArchiveActivity.this.viewModel.getDeleteMode().getValue() != null && ArchiveActivity.this.viewModel.getDeleteMode().getValue()) {
                    ArchiveActivity.this.viewModel.itemLongPressCommand(position);
                } else {
                    // Records with labor data go through a chooser first; other records open their
                    // images directly.
                    ArchiveItemModel archiveItemModel = (ArchiveItemModel) ArchiveActivity.this.adapter.getData().get(position);
                    if (archiveItemModel.hasLaborData) {
                        ArchiveActivity.this.showDataTypeChooseDialog(archiveItemModel);
                    } else {
                        Intent intent = new Intent(ArchiveActivity.this.context, EasyViewActivity.class);
                        intent.putExtra("patient_id", archiveItemModel.id_string);
                        // The doctor id is the second-to-last segment of the archive path, so the
                        // path needs at least two segments. For example "root/D7/P3" splits into
                        // ["root","D7","P3"], and tmp[3 - 2] is "D7".
                        String[] tmp = archiveItemModel.archivesDirectoryPath.split("/");
                        intent.putExtra("doctor_id", tmp[tmp.length - 2]);

                        LogUtils.f(TAG, "go to easyview with pid: " + archiveItemModel.id_string);
                        ArchiveActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press always goes to the view model, whether or not delete mode is on;
                // the view model decides how selection and delete mode change.
                ArchiveActivity.this.viewModel.itemLongPressCommand(position);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );

        this.selectAdapter = new DestinationSelectAdapter(this);
        this.selectAdapter.setOnItemClickListener(new DestinationSelectAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the view model's current destination list, which is the
                // same list the observer gave to selectAdapter.
                DestinationItemModel destinationItemModel = (DestinationItemModel) ArchiveActivity.this.viewModel.getExportDestinations().getValue().get(position);
                // The ADD entry is not an export target: it opens the destination editor and sends
                // the add-destination broadcast.
                if (destinationItemModel.type == DestinationCategory.ADD.getType()) {
                    LogUtils.f(TAG, "go to Destination activity ");
                    Intent intent = new Intent(ArchiveActivity.this.context, DestinationActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a DestinationActivity already in the task and
                    // closes any activities above it instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ArchiveActivity.this.startActivity(intent);
                    Intent intentBroad = new Intent();
                    intentBroad.setAction("android.intent.action.pu.adddestination");
                    ArchiveActivity.this.sendBroadcast(intentBroad);
                } else {
                    // Bluetooth and email hand files to system sharing, so the data is prepared
                    // first. The dialog's total is the sum of both lists, e.g. 3 files and 2 PDF
                    // requests give 5, while the task runs on the file list and the dialog gets
                    // the PDF requests.
                    if (destinationItemModel.type == DestinationCategory.BLUETOOTH.getType() || destinationItemModel.type == DestinationCategory.EMAIL.getType()) {
                        ExportService exportService = new ExportService();
                        List<String> bluetoothList = ArchiveActivity.this.viewModel.bluetoothExportFilePath();
                        List<PdfEndExamExportRequest> reqList = ArchiveActivity.this.viewModel.bluetoothExportPdfPath(ArchiveActivity.this.context, ArchiveActivity.this.hiddenTextView);
                        ArchiveActivity.this.dataPrepareDialog = new ExportDataPreparationProgressDialog(ArchiveActivity.this.context, bluetoothList.size() + reqList.size(), reqList);
                        ArchiveActivity.this.dataPrepareTask = ArchiveActivity.this.dataPrepareDialog.dataPrepareTask;
                        ArchiveActivity.this.dataPrepareTask.execute(bluetoothList);
                        /*
                        监听dataPrepareDialog关闭，进行下一步动作
                         */
                        ArchiveActivity.this.dataPrepareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                exportService.sharing(ArchiveActivity.this.context, destinationItemModel.type);
                            }
                        });
                        ArchiveActivity.this.dataPrepareDialog.show();
                    } else {
                        // Other destinations go through ExportProgressDialog. A null or empty
                        // parameter list means nothing is exported and no dialog appears.
                        List<ExportTaskParam> list = ArchiveActivity.this.viewModel.exportArchive(destinationItemModel, ArchiveActivity.this.context, ArchiveActivity.this.hiddenTextView);
                        if (list != null && list.size() > 0) {
                            ExportTaskParam[] params = list.toArray(new ExportTaskParam[list.size()]);
                            ArchiveActivity.this.dialog = new ExportProgressDialog(ArchiveActivity.this.context, true, params);
                            ArchiveActivity.this.archiveTask = ArchiveActivity.this.dialog.archiveTask;
                            ArchiveActivity.this.dialog.setListener(new ExportProgressDialog.IListener() {
                                @Override
                                public void workListFinished() {

                                }

                                @Override
                                public void unselectedCommand() {
                                    ArchiveActivity.this.viewModel.unselectAllCommand();
                                    if (destinationItemModel.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND) {
                                        ArchiveActivity.this.onResume();
                                    }
                                }
                            });
                            ArchiveActivity.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Closing the progress dialog cancels an export still running,
                                    // so the background work does not outlive the dialog.
                                    if (ArchiveActivity.this.archiveTask != null && ArchiveActivity.this.archiveTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        ArchiveActivity.this.archiveTask.cancel(true);
                                    }
                                }
                            });

                            ArchiveActivity.this.dialog.show();
                        }
                    }
                }
                // Runs for every destination type, so the destination popup always closes after a
                // choice.
                ArchiveActivity.this.viewModel.showMoreDestinationCommand(false);
            }
        });
        this.recyclerViewSelectItem.setAdapter(this.selectAdapter);
        this.recyclerViewSelectItem.setLayoutManager(new GridLayoutManager(this, 1));
    }

    /**
     * The positions follow R.array.archive_data_type_array: position 0 opens the labor data screen
     * and any other position opens the image view. Both intents carry the same patient and doctor
     * ids as a direct open.
     */
    private void showDataTypeChooseDialog(ArchiveItemModel archiveItemModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogForPua);
        builder.setTitle(R.string.archive_data_type_dialog_title)
                .setItems(R.array.archive_data_type_array, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(ArchiveActivity.this.context, LaborArchiveActivity.class);
                        intent.putExtra("patient_id", archiveItemModel.id_string);
                        String[] tmp = archiveItemModel.archivesDirectoryPath.split("/");
                        intent.putExtra("doctor_id", tmp[tmp.length - 2]);

                        LogUtils.f(TAG, "go to labor data overview with pid: " + archiveItemModel.id_string);
                        ArchiveActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ArchiveActivity.this.context, EasyViewActivity.class);
                        intent.putExtra("patient_id", archiveItemModel.id_string);
                        String[] tmp = archiveItemModel.archivesDirectoryPath.split("/");
                        intent.putExtra("doctor_id", tmp[tmp.length - 2]);

                        LogUtils.f(TAG, "go to easyview with pid: " + archiveItemModel.id_string);
                        ArchiveActivity.this.startActivity(intent);
                    }

                })
                .setNegativeButton(R.string.CancelButtonTitle, (dialog, which) -> {

                }).show();

    }


    /**
     * Sends the selection straight to the first destination that a new DestinationManager returns,
     * with no popup, so that list needs at least one entry. Unlike the popup path, no dismiss
     * listener is set here, so closing this dialog does not cancel its task.
     */
    private void exportForChinaVersion() {
        DestinationManager manager = new DestinationManager();

        DestinationItemModel itemModel = (DestinationItemModel) manager.getExportDestinations().get(0);

        List<ExportTaskParam> list = this.viewModel.exportArchive(itemModel, this.context, hiddenTextView);
        if (list != null && list.size() > 0) {
            ExportTaskParam[] params = list.toArray(new ExportTaskParam[list.size()]);
            ExportProgressDialog dialog = new ExportProgressDialog(ArchiveActivity.this.context, true, params);
            dialog.setListener(new ExportProgressDialog.IListener() {
                @Override
                public void workListFinished() {
                }

                @Override
                public void unselectedCommand() {
                    ArchiveActivity.this.viewModel.unselectAllCommand();
                    // Same follow-up as the popup export: clear the selection, and reload the list
                    // by calling onResume when the destination deletes images after sending.
                    if (itemModel.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND) {
                        ArchiveActivity.this.onResume();
                    }
                }
            });
            dialog.show();
        }
    }

    private void addObservers() {
        Observer exportDestinationsObserver = new Observer<List<DestinationItemModel>>() {

            @Override
            public void onChanged(List<DestinationItemModel> items) {
                // The popup height fits the item count: item height times count, plus the pointer
                // triangle, rounded to the nearest pixel. For example 48.0 × 3 + 10.4 = 154.4, and
                // adding 0.5 gives 154.9, which is cast to 154.
                if (items != null) {
                    Integer itemSize = items.size();
                    float popupHeight = ArchiveActivity.this.getResources().getDimension(R.dimen.archive_sorting_item_height) * itemSize + ArchiveActivity.this.getResources().getDimension(R.dimen.popup_items_triangle_height);
                    RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_select_items);
                    ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                    layoutParams.height = (int) (popupHeight + 0.5);
                    relativeLayout.setLayoutParams(layoutParams);
                    ArchiveActivity.this.selectAdapter.setData(items);
                    ArchiveActivity.this.selectAdapter.notifyDataSetChanged();
                }
            }
        };
        this.viewModel.getExportDestinations().observe(this, exportDestinationsObserver);
        Observer showMoreDestinationObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean showMore) {
                // INVISIBLE rather than GONE keeps the popup's space in the layout while it is
                // hidden.
                RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_des_export);
                relativeLayout.setVisibility(showMore ? View.VISIBLE : View.INVISIBLE);
            }
        };
        this.viewModel.getShowMoreDestination().observe(this, showMoreDestinationObserver);
        Observer listViewItemsObserver = new Observer<List<ArchiveItemModel>>() {

            @Override
            public void onChanged(List<ArchiveItemModel> items) {
                // Both selection buttons are enabled only when there is at least one record; a
                // null or empty list leaves neither usable.
                if (items != null) {
                    ArchiveActivity.this.adapter.setData(items);
                    ArchiveActivity.this.adapter.notifyDataSetChanged();
                    ArchiveActivity.this.selectallButton.setEnabled(items.size() > 0);
                    ArchiveActivity.this.unselectallButton.setEnabled(items.size() > 0);
                } else {
                    ArchiveActivity.this.selectallButton.setEnabled(false);
                    ArchiveActivity.this.unselectallButton.setEnabled(false);
                }
            }
        };
        this.viewModel.getListViewItemModels().observe(this, listViewItemsObserver);
        Observer deleteModeObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean deleteMode) {
                // Delete and send both act on the current selection, so they are enabled only
                // while the view model reports delete mode.
                ArchiveActivity.this.deleteButton.setEnabled(deleteMode);
                ArchiveActivity.this.sendButton.setEnabled(deleteMode);
            }
        };
        this.viewModel.getDeleteMode().observe(this, deleteModeObserver);
        Observer allSelectedObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean allSelected) {
                // Exactly one of the two selection buttons is visible at a time, and which one
                // depends on whether every record is selected.
                ArchiveActivity.this.unselectallButton.setVisibility(allSelected ? View.INVISIBLE : View.VISIBLE);
                ArchiveActivity.this.selectallButton.setVisibility(allSelected ? View.VISIBLE : View.INVISIBLE);
            }
        };
        this.viewModel.getAllSelected().observe(this, allSelectedObserver);
        Observer showMoreObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean showMore) {
                RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_archive_sorting);
                relativeLayout.setVisibility(showMore ? View.VISIBLE : View.INVISIBLE);
            }
        };
        this.viewModel.getShowMore().observe(this, showMoreObserver);
        Observer sortingItemsObserver = new Observer<List<ArchiveSortingItemModel>>() {

            @Override
            public void onChanged(List<ArchiveSortingItemModel> items) {
                // Same height rule as the destination popup, applied to the sorting popup's item
                // count.
                Integer itemSize = items.size();
                float popupHeight = ArchiveActivity.this.getResources().getDimension(R.dimen.archive_sorting_item_height) * itemSize + ArchiveActivity.this.getResources().getDimension(R.dimen.popup_items_triangle_height);
                RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_sorting_items);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                layoutParams.height = (int) (popupHeight + 0.5);
                relativeLayout.setLayoutParams(layoutParams);
                ArchiveActivity.this.sortingItemsAdapter.setData(items);
                ArchiveActivity.this.sortingItemsAdapter.notifyDataSetChanged();
            }
        };
        this.viewModel.getSortingItemModels().observe(this, sortingItemsObserver);

        Observer deletingObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean deleting) {
                // Keeps the activity's flag in step with the view model, so back works again once
                // the view model reports that deleting is over.
                ArchiveActivity.this.deleting = deleting != null && deleting;
                ArchiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress overlay is GONE rather than INVISIBLE when hidden, so it no
                        // longer takes space or blocks the list.
                        RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_progress);
                        relativeLayout.setVisibility(deleting != null && deleting ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        this.viewModel.getDeleting().observe(this, deletingObserver);
    }

    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogForPua);
        builder.setTitle(R.string.TipsArchivesDelete);
        builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The overlay and flag are set at once, on the UI thread, so the screen shows the
                // delete in progress and blocks back before the background delete begins.
                RelativeLayout relativeLayout = ArchiveActivity.this.findViewById(R.id.rl_progress);
                relativeLayout.setVisibility(View.VISIBLE);
                ArchiveActivity.this.deleting = true;
                // deleteCommand runs off the main thread. When it finishes, the view model's
                // deleting LiveData drives the observer above, which hides the overlay.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArchiveActivity.this.viewModel.deleteCommand();
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog is stored before it is shown so that onPause can dismiss it.
        ArchiveActivity.this.alertDialog = builder.create();
        alertDialog.show();
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the search field is attached to a window, which is
        // when it has a window token.
        if (editTextSearch.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setups() {

    }
}
