/*
 * Shows one patient's archived images and clips as a grid with a full-screen horizontal pager, and
 * lets the user select, mark, delete, print, export, replay or recall items. onCreate reads the
 * intent extras, gets an EasyViewViewModel keyed by patient_id, wires views and listeners, and
 * then subscribes to the view model's LiveData; onResume asks the view model to reload, and the
 * observers push the results into the grid and pager adapters and toggle the buttons. The activity
 * and its callbacks share current_selected_position, positionFromHome and the two print flags.
 * Across a configuration change, an Info object carries the export progress state and the grid
 * cell width; LayoutItemRestoreRunnable reads lastInfo and recyclerView to restore the column
 * count.
 */
package com.selletix.android.pu.View.EasyView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.Model.EasyView.EasyViewLayoutItemModel;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.NavBackTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportService;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Share.DestinationSelectAdapter;
import com.selletix.android.pu.View.Share.ExportDataPreparationProgressDialog;
import com.selletix.android.pu.ViewModel.EasyView.EasyViewViewModel;
import com.selletix.android.pu.ViewModel.EasyView.EasyViewViewModelFactory;
import com.selletix.android.pu.ViewModel.EasyView.ProgressInfo;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EasyViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = EasyViewActivity.class.getSimpleName();
    /**
     * A compile-time switch; while it is true, every LogUtils.f trace in this class is written.
     */
    private static final boolean DEBUG = true;
    /**
     * Intent extra key; when it is true, onCreate also reads the labor record and round ids, and
     * each refresh goes through the labor-path command.
     */
    public static final String kPuIntentKey_EasyView_From_LaborArchive = "easy_view_from_labor_archive";
    /**
     * Sentinel for positionFromHome; list positions start at 0, so -1 means no thumbnail index
     * came with the intent.
     */
    private static final int PositionFromHomeNotSet = -1;
    private static final boolean isAutoViewWhenRotation = false;
    private static final int kResultCode = 618;

    /**
     * Holds this activity, so dialogs, adapters and intents created inside anonymous listeners can
     * reach it.
     */
    private Context context;

    private String doctor_id;
    /**
     * Comes from the intent; it keys the view model and is shown until the view model reports a
     * worklist id.
     */
    private String patient_id;
    /**
     * When this is non-null, showIdAndName shows it in place of patient_id.
     */
    private String patient_id_from_worklist;
    private String patient_name;
    private String patient_mrn;
    private String labor_record_id;
    private String labor_round_id;
    private Date patient_date;
    private int patient_images;
    /**
     * Created in setups with the device default locale and used only by showImagesAndDate.
     */
    private SimpleDateFormat dfPatientDate;

    private AppNavButton navBackButton;
    private AppNavButton moreButton;
    private AppNavButton gohomeButton;
    private TextView textViewNavTitle;
    private TextView textViewPatientId;
    private TextView textViewPatientImages;
    /**
     * Package-visible because LayoutItemRestoreRunnable measures its width.
     */
    RecyclerView recyclerView;
    private RecyclerView recyclerViewLayoutItems;
    private RecyclerView recyclerViewPopup;
    private TriStatusImageViewButton deleteButton;
    private TriStatusImageViewButton selectallButton;
    private TriStatusImageViewButton unselectallButton;
    private TriStatusImageViewButton printButton;
    private TriStatusImageViewButton sendButton;
    private TriStatusImageViewButton recallButton;
    private TriStatusImageViewButton emptyRecallButton;
    /**
     * Index of the last grid item tapped, or the index taken from the home thumbnail; the
     * show-popup observer scrolls the pager to it.
     */
    private int current_selected_position;

    NavBackTitleButton navBackTitleButton;
    RelativeLayout rl_video;
    VideoView videoView;
    ImageMarginButton buttonCloseVideo;
    MediaController mediaController;
    private TriStatusImageViewButton markButton;
    private TriStatusImageViewButton unmarkButton;
    private AppNavButton popupGohomeButton;
    private TriStatusImageViewButton popupDeleteButton;
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    RelativeLayout rl_popup;
    private boolean isFromLaborArchive;

    /**
     * The delete confirmation that is currently showing; onPause dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * Created lazily on the first touch on the video and then reused for later touches.
     */
    GestureDetector gestureDetector;

    private EVPopupItemsAdapter adapterPopup;
    private EVAdapter evAdapter;
    private EasyViewLayoutItemsAdapter layoutItemsAdapter;
    LoadingDialog loadingDialog;

    EasyViewViewModel viewModel;

    /**
     * Runs the 3-second auto-hide of the video controls; its queue is cleared before each new show
     * so an older hide cannot cut a newer one short.
     */
    private Handler handler = new Handler();
    /**
     * One-shot guard, so the global-layout listener dismisses the loading dialog only once.
     */
    private boolean firstTime = true;

    private boolean shownMediaController;

    /**
     * Read from the "bool" extra; when it is true, the grid's home button is hidden.
     */
    boolean frome_home = false;
    /**
     * Thumbnail index passed from home; the refresh observer consumes it once and then resets it
     * to the sentinel.
     */
    private int positionFromHome = PositionFromHomeNotSet;
    /**
     * Stays true for the whole life of the activity when it was opened from a home thumbnail, so
     * closePopup goes home instead of back to the grid.
     */
    private boolean fromHomeThumb = false;

    /**
     * Posts the restored progress dialog from onCreate; closing the video clears its queue,
     * including any such post still pending.
     */
    private Handler mHandler = new Handler();

    private static final String KEY_PERCENT_PROGRESS = "percent_progress";

    private static final String KEY_CURRENT_PROGRESS = "current_progress";

    /**
     * The Info kept by the previous instance across a configuration change, or null;
     * LayoutItemRestoreRunnable uses its itemWidth and then sets it to null.
     */
    Info lastInfo = null;

    /**
     * The payload returned from onRetainCustomNonConfigurationInstance and read back in onCreate.
     */
    class Info {
        public ProgressInfo pInfo;
        /**
         * Grid width divided by the span count when the old instance was torn down, for example
         * 1200 px / 3 = 400; 0 means unknown, and the column restore is then skipped.
         */
        public float itemWidth = 0;

        private Info() {}
    }

    /**
     * The last ProgressInfo delivered by the view model, kept so the next instance can reopen the
     * progress dialog.
     */
    private ProgressInfo progressInfo = null;
    /**
     * While this is true, the orientation listener stops requesting new orientations; the
     * lock-screen observer sets it on tablets during an export.
     */
    private boolean keepOrientation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViews, or every findViewById call would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_view);

        context = this;
        Intent intent = getIntent();
        if (null != intent) {
            doctor_id = intent.getStringExtra("doctor_id");
            patient_id = intent.getStringExtra("patient_id");
            // A missing extra yields the sentinel, so fromHomeThumb below stays false.
            positionFromHome = intent.getIntExtra("Thumb_Index", PositionFromHomeNotSet);
            frome_home = intent.getBooleanExtra("bool", false);
            // The labor ids are read only under this flag; otherwise they stay null and the plain
            // refresh path is used.
            isFromLaborArchive = intent.getBooleanExtra(kPuIntentKey_EasyView_From_LaborArchive, false);
            if (isFromLaborArchive) {
                labor_record_id = intent.getStringExtra("labor_record_id");
                labor_round_id = intent.getStringExtra("labor_round_id");
            }
        }
        if (positionFromHome != PositionFromHomeNotSet) {
            fromHomeThumb = true;
        }

        // The factory passes patient_id into the view model, and because the provider uses this
        // activity's ViewModelStore, the same instance survives rotation with its loaded data.
        viewModel = new ViewModelProvider(getViewModelStore(), new EasyViewViewModelFactory(patient_id)).get(EasyViewViewModel.class);

        // Order matters: findViews fills the fields that setViews wires, and setViews creates the
        // adapters that the observers in addObservers write into.
        setups();
        findViews();
        setViews();
        addObservers();

        // Returns whatever the previous instance gave back from
        // onRetainCustomNonConfigurationInstance, or null on a fresh start.
        lastInfo = (Info) getLastCustomNonConfigurationInstance();
        if (null != lastInfo) {
            if (null != lastInfo.pInfo) {
                // 1: progress finished
                if (lastInfo.pInfo.what != ProgressInfo.Dismiss) {
                    // Posted rather than run at once, so the dialog opens after onCreate has
                    // finished; it reuses the message that was retained.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(lastInfo.pInfo.msg);
                        }
                    });
                }
            }
        }
        if (DEBUG) {
            LogUtils.f(TAG, "onCreate");
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including a return from DestinationActivity or from a share, so
        // deleted or newly added files show up.
        super.onResume();
        if (isFromLaborArchive) {
            viewModel.refreshCommandInLaborPath(doctor_id, patient_id, labor_record_id, labor_round_id);
        } else {
            viewModel.refreshCommand();
        }

        // Fixes the spacer for the current orientation before the first frame and again after each
        // return.
        handleArrowDownLayout();

        if (DEBUG) {
            LogUtils.f(TAG, "onResume");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation can change while the activity stays alive, so the phone-only spacer is
        // recomputed here too.
        handleArrowDownLayout();
    }

    /**
     * On tablets the spacer is always GONE; on phones it is GONE in landscape and VISIBLE in
     * portrait, and an undefined orientation leaves it as it is.
     */
    private void handleArrowDownLayout() {
        if (BaseApplication.getInstance().isTablet()) {
            View viewArrowDownLayout = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (null != viewArrowDownLayout) {
                viewArrowDownLayout.setVisibility(View.GONE);
            }
        } else {
            View viewArrowDownLayout = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (null != viewArrowDownLayout) {
                int code = getResources().getConfiguration().orientation;
                if (code == Configuration.ORIENTATION_LANDSCAPE) {
                    // landscape
                    viewArrowDownLayout.setVisibility(View.GONE);
                } else if (code == Configuration.ORIENTATION_PORTRAIT) {
                    viewArrowDownLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only one flag is cleared per press: the popup print flag if it is set, otherwise
        // flag4Print, which is the flag the print button checks.
        if (flagPopupPic4Print) {
            flagPopupPic4Print = false;
        }
        else {
            flag4Print = false;
        }

        // close the popup instead of finishing while it is shown
        if (rl_popup.getVisibility() == View.VISIBLE) {
            closePopup();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // lockScreenDialog() creates the dialog on demand, so this dismisses it whether or not an
        // export ever locked the screen.
        if (lockScreenDialog() != null) {
            lockScreenDialog().dismiss();
        }

        viewModel.onExitCommand();

        // Dismissing the export dialog fires its dismiss listener, which cancels the export task
        // if it is still running.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dismissProgressDialog();
        // Disabled so the listener stops calling setRequestedOrientation on a destroyed activity.
        if (null != orientationEventListener) {
            orientationEventListener.disable();
        }
        super.onDestroy();
        if (DEBUG) {
            LogUtils.f(TAG, "onDestroy", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_easyview_layout:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview layout  click");
                }
                // rl_easyview_layout is the overlay holding the column choices; a tap anywhere on
                // it closes it.
                viewModel.showMoreCommand(false);
                break;
            case R.id.easyview_delete:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview delete btn click");
                }
                showConfirmDeleteDialog();
                break;
            case R.id.easyview_selectall:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview selectall click");
                }
                viewModel.unselectAllCommand();
                break;
            case R.id.easyview_unselectall:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview unselectall click");
                }
                viewModel.selectAllCommand();
                break;

            case R.id.nav_gohome_button_popup:
                // No break: after clearing the popup print flag, control falls through so both
                // home buttons run goHome.
                flagPopupPic4Print = false;
            case R.id.nav_gohome_button:
                goHome();
                break;
            case R.id.nav_back_button:
                // Clearing the flag before finishing matches onBackPressed; the print case does
                // nothing while it is false.
                flag4Print = false;
                EasyViewActivity.this.finish();
                break;
            case R.id.nav_back_title_button:
                if (DEBUG) {
                    LogUtils.f(TAG, "back title btn click");
                }
                closePopup();
                break;
            case R.id.nav_more_button:
                if (DEBUG) {
                    LogUtils.f(TAG, "more btn click");
                }
                viewModel.showMoreCommand(true);
                break;
            case R.id.easyview_print:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview print click");
                }

                // flag4Print starts true and nothing in this class sets it back to true once it is
                // cleared.
                if (flag4Print) {
                    viewModel.printCommand(context);
                }
                break;
            case R.id.easyview_send:
                if (DEBUG) {
                    LogUtils.f(TAG, "easyview send btn click");
                }

                // Asks for the storage permission group at runtime; the export path runs only in
                // onGranted, and a denial is just logged.
                SonoPermission
                        .with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted((data) -> {
                            // The China variant skips the destination picker and exports straight
                            // to the first configured destination.
                            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                                exportForChinaVersion();
                            } else {
                                // The picker is shown at once; its rows fill in when the
                                // destination LiveData fires and the observer resizes
                                // rl_select_items.
                                viewModel.fetchDestinations();
                                viewModel.showMoreDestinationCommand(true);
                            }
                        })
                        .onDenied((data) -> LogUtils.f(TAG, "onAction: no storage permission"))
                        .start();

                break;

            case R.id.button_close_video:
                if (DEBUG) {
                    LogUtils.f(TAG, "close video btn click");
                }
                // Playback is stopped before the panel is hidden, and any pending controller
                // callbacks are dropped so nothing reappears over the grid.
                videoView.stopPlayback();
                rl_video.setVisibility(View.GONE);
                mHandler.removeCallbacksAndMessages(null);
                shownMediaController = false;
                mediaController.hide();
                break;

            case R.id.recall_button_popup:
                if (DEBUG) {
                    LogUtils.f(TAG, "recall btn click");
                }
                // Disabled so a second tap cannot launch HomeActivity twice before this activity
                // finishes.
                recallButton.setEnabled(false);

                // In the pager exactly one page is snapped into view, so the first visible
                // position is the item on screen.
                int pos = ((LinearLayoutManager) recyclerViewPopup.getLayoutManager()).findFirstVisibleItemPosition();
                EasyViewItemModel model = adapterPopup.getItem(pos);
                onClickModel(model);
                break;
            case R.id.empty_recall_button:
                if (DEBUG) {
                    LogUtils.f(TAG, "empty recall btn click");
                }
                // This button lives in ll_recall, which is shown only when the item list is empty,
                // so it recalls the whole patient folder rather than one file.
                emptyRecallButton.setEnabled(false);

                HomeViewModel.setmSelectedLoadedFile(true);
                Intent intent = new Intent(context, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it
                // are removed and it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The raw path is doctor_id, three underscores, then patient_id; for example, "d1"
                // and "p7" give "d1___p7".
                final String fileName = String.format(Locale.ENGLISH, "%s%s%s", doctor_id, "___", patient_id);
                intent.putExtra("loadRawPath", fileName);

                intent.putExtra("easy_view_with_labor", isFromLaborArchive);
                if (isFromLaborArchive) {
                    intent.putExtra("labor_record_id", labor_record_id);
                    intent.putExtra("labor_round_id", labor_round_id);
                }
                startActivity(intent);
                EasyViewActivity.this.finish();
                break;
            case R.id.mark_button:
                if (DEBUG) {
                    LogUtils.f(TAG, "mark btn click");
                }

                // In the pager, the visible page is selected first so the mark applies to the
                // image on screen; in the grid, the existing selection is marked.
                if (rl_popup.getVisibility() == View.VISIBLE) {
                    int position = ((LinearLayoutManager) recyclerViewPopup.getLayoutManager()).findFirstVisibleItemPosition();
                    viewModel.selectedCommand(position);
                }
                viewModel.markCommand();
                break;
            case R.id.unmark_button:
                if (DEBUG) {
                    LogUtils.f(TAG, "unmark btn click");
                }

                if (rl_popup.getVisibility() == View.VISIBLE) {
                    int position = ((LinearLayoutManager) recyclerViewPopup.getLayoutManager()).findFirstVisibleItemPosition();
                    viewModel.selectedCommand(position);
                }
                viewModel.unmarkCommand();
                break;
            case R.id.delete_button_popup:
                if (DEBUG) {
                    LogUtils.f(TAG, "delete btn click");
                }

                // The popup delete always acts on the visible page, so it is selected before the
                // shared confirmation dialog opens.
                int position = ((LinearLayoutManager) recyclerViewPopup.getLayoutManager()).findFirstVisibleItemPosition();
                viewModel.selectedCommand(position);
                showConfirmDeleteDialog();
                break;
            case R.id.rl_des_export:
                if (DEBUG) {
                    LogUtils.f(TAG, "export btn click");
                }
                // A tap on the export overlay background hides the destination picker without
                // exporting.
                viewModel.showMoreDestinationCommand(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Forwards the tapped index to the view model as the chosen column layout.
        viewModel.layoutItemClickCommand(i);
    }

    private void setups() {
        // The pager starts at item 0 unless a grid tap or the home thumbnail index changes this
        // value.
        current_selected_position = 0;
        dfPatientDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        moreButton = findViewById(R.id.nav_more_button);
        gohomeButton = findViewById(R.id.nav_gohome_button);
        recyclerView = findViewById(R.id.easyview_recycleview);
        recyclerViewLayoutItems = findViewById(R.id.recycleview_layoutitems);
        deleteButton = findViewById(R.id.easyview_delete);
        selectallButton = findViewById(R.id.easyview_selectall);
        unselectallButton = findViewById(R.id.easyview_unselectall);
        printButton = findViewById(R.id.easyview_print);
        sendButton = findViewById(R.id.easyview_send);
        recallButton = findViewById(R.id.recall_button_popup);
        emptyRecallButton = findViewById(R.id.empty_recall_button);
        textViewPatientId = findViewById(R.id.textview_patient_id);
        textViewPatientImages = findViewById(R.id.textview_patient_images);

        rl_popup = findViewById(R.id.rl_popup);
        navBackTitleButton = findViewById(R.id.nav_back_title_button);
        rl_video = findViewById(R.id.rl_video);
        videoView = findViewById(R.id.videoView);
        buttonCloseVideo = findViewById(R.id.button_close_video);

        recyclerViewPopup = findViewById(R.id.recycleview_popup);
        markButton = findViewById(R.id.mark_button);
        unmarkButton = findViewById(R.id.unmark_button);
        popupDeleteButton = findViewById(R.id.delete_button_popup);
        popupGohomeButton = findViewById(R.id.nav_gohome_button_popup);

        // The destination picker list inside the rl_des_export overlay; selectAdapter is attached
        // to it in setViews.
        recyclerViewSelectItem = findViewById(R.id.des_select_item);
        RelativeLayout rl_des_export = findViewById(R.id.rl_des_export);
        rl_des_export.setOnClickListener(this);
        // The China variant exports without a print option, so the print layout is hidden.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            LinearLayout layout_print = findViewById(R.id.layout_print);
            if (null != layout_print) {
                layout_print.setVisibility(View.GONE);
            }
        }
    }

    private void setViews() {
        // Maps the sensor angle in degrees to a requested orientation: 0–45 or above 315 is
        // portrait, 46–135 reverse landscape, 136–225 reverse portrait, and 226–315 landscape; for
        // example, 100 gives reverse landscape, and -1 (device lying flat) matches no branch, so
        // nothing changes.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!keepOrientation) {
                    if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
                    } else if (orientation >= 46 && orientation <= 135) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);//设置反向横屏
                    } else if (orientation >= 136 && orientation <= 225) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);//设置反向竖屏
                    } else if (orientation >= 226 && orientation <= 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
                    }
                }
            }
        };

        // Only tablets follow the sensor, so phones keep their normal orientation handling.
        if (BaseApplication.getInstance().isTablet()) {
            orientationEventListener.enable();
        }

        textViewNavTitle.setText(R.string.title_activity_easyview);
        navBackButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        gohomeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectallButton.setOnClickListener(this);
        unselectallButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        recallButton.setOnClickListener(this);
        emptyRecallButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        unmarkButton.setOnClickListener(this);
        popupDeleteButton.setOnClickListener(this);

        // The pager's back-title button shows the intent's patient id.
        navBackTitleButton.setText(patient_id);
        navBackTitleButton.setOnClickListener(this);

        // The controller is anchored to the video view so its bar appears over the playing clip.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        rl_video.setVisibility(View.GONE);

        buttonCloseVideo.setOnClickListener(this);
        // Each time a clip is ready, the controls are shown with no timeout (0) and then hidden by
        // this class's own 3000 ms timer, so the close button and the controller disappear
        // together.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                handler.removeCallbacksAndMessages(null);
                mediaController.show(0);
                buttonCloseVideo.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.hide();
                        buttonCloseVideo.setVisibility(View.INVISIBLE);
                    }

                }, 3000);
            }
        });

        // At the end of a clip, the pending auto-hide is cancelled and the controls are hidden at
        // once.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacksAndMessages(null);
                mediaController.hide();
                buttonCloseVideo.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (null == gestureDetector) {
                    // Built on first use and cached in the field, so later touches reuse the same
                    // detector state.
                    gestureDetector = new GestureDetector(context,
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onDown(MotionEvent e) {
                                    // Each touch-down cancels the pending hide, then toggles the
                                    // controls; when they are shown, a fresh 3000 ms hide is
                                    // queued.
                                    handler.removeCallbacksAndMessages(null);
                                    if (mediaController.isShowing()) {
                                        mediaController.hide();
                                        buttonCloseVideo.setVisibility(View.INVISIBLE);
                                    } else {
                                        mediaController.show(0);
                                        buttonCloseVideo.setVisibility(View.VISIBLE);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mediaController.hide();
                                                buttonCloseVideo.setVisibility(View.INVISIBLE);
                                            }

                                        }, 3000);
                                    }
                                    // Returning true from onDown lets the detector receive the
                                    // rest of the gesture.
                                    return true;
                                }

                                @Override
                                public void onLongPress(MotionEvent e) {
                                    super.onLongPress(e);
                                }

                                @Override
                                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                                    return super.onScroll(e1, e2, distanceX, distanceY);
                                }
                            });


                    // Single taps and double taps are consumed here, so only onDown toggles the
                    // controls.
                    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });
                }

                // If the detector reports the event as handled, the VideoView's own touch handling
                // is skipped.
                return gestureDetector.onTouchEvent(motionEvent);

            }
        });

        // In delete (selection) mode, a tap toggles the item the same way a long press does;
        // otherwise it records the position for the pager and selects the item.
        evAdapter = new EVAdapter(this);
        evAdapter.setOnItemClickListener(new EVAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, EasyViewItemModel model) {
                        boolean delete = viewModel.getDeleteMode().getValue();
                        if (delete) {
                            viewModel.itemLongPressCommand(position);
                        } else {
                            current_selected_position = position;
                            viewModel.selectedCommand(position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position, EasyViewItemModel model) {
                        viewModel.itemLongPressCommand(position);
                    }
        });
        recyclerView.setAdapter(evAdapter);
        // Adds 20 px spacing on each side of every grid cell.
        recyclerView.addItemDecoration(new EVItemDecoration(20, 20, 20, 20));

        layoutItemsAdapter = new EasyViewLayoutItemsAdapter(context);
        // The row index is passed as the layout choice; LayoutItemRestoreRunnable calls the same
        // command with columnCount - 1.
        layoutItemsAdapter.setOnItemClickListener(new EasyViewLayoutItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewModel.layoutItemClickCommand(position);
            }
        });

        recyclerViewLayoutItems.setAdapter(layoutItemsAdapter);
        recyclerViewLayoutItems.setLayoutManager(new GridLayoutManager(this, 1));
        RelativeLayout rl_easyview_layout = findViewById(R.id.rl_easyview_layout);
        rl_easyview_layout.setOnClickListener(this);

        // The spinner stays up until the grid's first global layout pass, then the listener
        // removes itself and dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstTime) {
                    firstTime = false;
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadingDialog.dismiss();
                }
            }
        });

        // The pager's play button goes through onClickModel, the same path the recall button uses.
        adapterPopup = new EVPopupItemsAdapter(context);
        adapterPopup.setListener(new EVPopupItemsAdapter.IListener() {
            @Override
            public void OnClickPlayButton(EasyViewItemModel model) {
                onClickModel(model);
            }
        });
        recyclerViewPopup.setAdapter(adapterPopup);

        // A horizontal list with PagerSnapHelper shows one item per page; when scrolling stops,
        // the visible page is selected so the mark, unmark and recall buttons follow what is on
        // screen.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerViewPopup.setLayoutManager(layoutManager);
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerViewPopup);
        recyclerViewPopup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    viewModel.selectedCommand(position);
                }
            }
        });

        // Launched with the "bool" extra set to true, the grid hides its home button; the pager's
        // home button stays wired either way.
        gohomeButton.setVisibility(frome_home ? View.INVISIBLE : View.VISIBLE);
        popupGohomeButton.setOnClickListener(this);

        selectAdapter = new DestinationSelectAdapter(this);
        selectAdapter.setOnItemClickListener(new DestinationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list that the destination observer handed to
                // selectAdapter.
                List<DestinationItemModel> list = viewModel.getExportDestinations().getValue();
                final DestinationItemModel destinationItemModel = list.get(position);
                // The ADD row opens DestinationActivity; on return, onResume refreshes the items
                // but does not refetch destinations.
                if (destinationItemModel.type == DestinationCategory.ADD.getType()) {
                    LogUtils.f(TAG, "on Destination Add select");
                    Intent intent = new Intent(EasyViewActivity.this.context, DestinationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (destinationItemModel.type == DestinationCategory.BLUETOOTH.getType() ||
                        destinationItemModel.type == DestinationCategory.EMAIL.getType()) {
                    ExportService exportService = new ExportService();
                    List<String> pathList = viewModel.bluetoothExportFilePath();
                    dataPrepareDialog = new ExportDataPreparationProgressDialog(EasyViewActivity.this.context, pathList.size(), null);
                    dataPrepareTask = dataPrepareDialog.dataPrepareTask;
                    dataPrepareTask.execute(pathList);
                    dataPrepareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exportService.sharing(EasyViewActivity.this.context, destinationItemModel.type);
                        }
                    });
                    dataPrepareDialog.show();
                } else {
                    // All other destination types run the export task owned by
                    // ExportProgressDialog; after the export, the selection is cleared, and if
                    // that destination deletes images after sending, the list is reloaded through
                    // the matching labor or plain path.
                    ExportTaskParam easyViewTaskParam = viewModel.exportEasyView(destinationItemModel, patient_id);
                    dialog = new ExportProgressDialog(EasyViewActivity.this.context, false, easyViewTaskParam);
                    easyViewTask = dialog.easyViewTask;
                    dialog.setListener(new ExportProgressDialog.IListener() {
                        @Override
                        public void unselectedCommand() {
                            viewModel.unselectAllCommand();
                            if (destinationItemModel.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND){
                                if (isFromLaborArchive) {
                                    viewModel.refreshCommandInLaborPath(doctor_id, patient_id, labor_record_id, labor_round_id);
                                } else {
                                    viewModel.refreshCommand();
                                }
                            }
                        }

                        @Override
                        public void workListFinished() {

                        }

                    });
                    // Dismissing the dialog, including from onDestroy, cancels a running export
                    // with an interrupt request.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (EasyViewActivity.this.easyViewTask != null && EasyViewActivity.this.easyViewTask.getStatus() == AsyncTask.Status.RUNNING) {
                                EasyViewActivity.this.easyViewTask.cancel(true);
                            }
                        }
                    });
                    dialog.show();
                }

                // The picker is hidden whichever branch ran.
                viewModel.showMoreDestinationCommand(false);
            }
        });
        recyclerViewSelectItem.setAdapter(selectAdapter);
        recyclerViewSelectItem.setLayoutManager(new GridLayoutManager(this, 1));

        // The first header shows only the intent's patient id; the observers rebuild it as the
        // name, MRN and worklist id arrive.
        showIdAndName();
    }

    // This version is for SonoEye which is China version
    private void exportForChinaVersion() {
        // The user is not asked to choose: the first entry from a new DestinationManager is used,
        // cast to DestinationItemModel.
        final DestinationItemModel destinationItemModel
                = (DestinationItemModel) new DestinationManager().getExportDestinations().get(0);
        ExportTaskParam easyViewTaskParam = viewModel.exportEasyView(destinationItemModel, patient_id);
        // Held in the dialog field so onDestroy dismisses it, and dismissing cancels its running
        // task.
        dialog = new ExportProgressDialog(EasyViewActivity.this.context, false, easyViewTaskParam);
        // Kept so the dismiss listener below can check the task's status.
        easyViewTask = dialog.easyViewTask;
        dialog.setListener(new ExportProgressDialog.IListener() {
            @Override
            public void unselectedCommand() {
                viewModel.unselectAllCommand();
                // After the export, the selection is cleared; the list is reloaded only for
                // destinations set to delete images after sending.
                if (destinationItemModel.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND){
                    viewModel.refreshCommand();
                }
            }

            @Override
            public void workListFinished() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (EasyViewActivity.this.easyViewTask != null && EasyViewActivity.this.easyViewTask.getStatus() == AsyncTask.Status.RUNNING) {
                    EasyViewActivity.this.easyViewTask.cancel(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * The destination picker's list and its adapter, both created in findViews and setViews.
     */
    private RecyclerView recyclerViewSelectItem;
    private DestinationSelectAdapter selectAdapter;

    /**
     * Created in setViews and enabled only on tablets; onDestroy disables it.
     */
    private OrientationEventListener orientationEventListener;
    private void setButtonEnable(TextView button, boolean enable) {
        button.setEnabled(enable);
        if (enable) {
            button.setTextColor(Color.parseColor("#C8C8C8"));
        } else {
            button.setTextColor(Color.parseColor("#FF888888"));
        }
    }

    /**
     * Cinema items play in place in rl_video; raw cinema or raw image items reopen HomeActivity
     * with the file path as loadRawPath and finish this activity; any other item does nothing.
     */
    private void onClickModel(EasyViewItemModel itemModel){
        String videoUrl = itemModel.archiveFilePathName;
        if (itemModel.is_cinema) {
            rl_video.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoUrl);
            videoView.start();
        } else if(itemModel.is_raw_cinema || itemModel.is_raw_image) {

            // The home view model is flagged to load a file before HomeActivity gets the intent.
            HomeViewModel.setmSelectedLoadedFile(true);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("loadRawPath", videoUrl);
            startActivity(intent);
            EasyViewActivity.this.finish();
        }
    }

    /**
     * Tasks and dialogs for the most recent export; each new export overwrites them, and onDestroy
     * dismisses only the export progress dialog.
     */
    private ExportDataPreparationProgressDialog.DataPrepareTask dataPrepareTask;
    private ExportProgressDialog dialog;

    private ExportDataPreparationProgressDialog dataPrepareDialog;
    private ExportProgressDialog.EasyViewTask easyViewTask;

    /**
     * Every LiveData is observed with this activity as the lifecycle owner, so callbacks run on
     * the main thread only while the activity is started and are removed on destroy.
     */
    private void addObservers(){
        Observer<List<DestinationItemModel>> destinationItemModelObserver = new Observer<List<DestinationItemModel>>() {
            @Override
            public void onChanged(List<DestinationItemModel> destinationItemModels) {
                // The picker height is the row height times the number of rows plus the arrow
                // height; for example, 4 rows of 48 px plus a 12 px arrow gives 204 px.
                if (destinationItemModels != null) {
                    Integer itemNum = destinationItemModels.size();
                    float itemHeight = getResources().getDimension(R.dimen.archive_sorting_item_height);
                    float popupHeight = itemHeight * itemNum + getResources().getDimension(R.dimen.popup_items_triangle_height); // add room for bottom triangle
                    RelativeLayout rl_select_items = findViewById(R.id.rl_select_items);
                    ViewGroup.LayoutParams layoutParams = rl_select_items.getLayoutParams();
                    // Adding 0.5 before the cast rounds a non-negative height to the nearest
                    // pixel.
                    layoutParams.height = (int)(popupHeight + 0.5); // float to int
                    rl_select_items.setLayoutParams(layoutParams);

                    selectAdapter.setData(destinationItemModels);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        };

        viewModel.getExportDestinations().observe(this, destinationItemModelObserver);

        Observer<Boolean> showMoreDestinationObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                RelativeLayout rl_des_export = findViewById(R.id.rl_des_export);
                // INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
                rl_des_export.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        };

        viewModel.getShowMoreDestination().observe(this, showMoreDestinationObserver);

        Observer<List<EasyViewItemModel>> easyViewItemModelObserver = new Observer<List<EasyViewItemModel>>() {
            @Override
            public void onChanged(List<EasyViewItemModel> easyViewItemModels) {
                // The grid gets a copy: the view model's refresh thread clears and refills its list.
                evAdapter.setData(new ArrayList<>(easyViewItemModels));
                // An empty list disables more, select-all and the pager's delete, mark and unmark
                // buttons, shows the recall-empty panel ll_recall and hides the selection bar
                // ll_select.
                moreButton.setEnabled(easyViewItemModels.size() > 0);
                selectallButton.setEnabled(easyViewItemModels.size() > 0);
                evAdapter.notifyDataSetChanged();

                // Unlike the grid, the pager adapter gets the view model's list itself.
                adapterPopup.setData(easyViewItemModels);
                adapterPopup.notifyDataSetChanged();
                popupDeleteButton.setEnabled(easyViewItemModels.size() > 0);
                markButton.setEnabled(easyViewItemModels.size() > 0);
                unmarkButton.setEnabled(easyViewItemModels.size() > 0);
                LinearLayout ll_recall = findViewById(R.id.ll_recall);
                ll_recall.setVisibility(easyViewItemModels.size() > 0 ? View.GONE : View.VISIBLE);

                LinearLayout ll_select = findViewById(R.id.ll_select);
                ll_select.setVisibility(easyViewItemModels.size() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        viewModel.getItemModels().observe(this, easyViewItemModelObserver);

        Observer<Boolean> showMoreObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                RelativeLayout rl_easyview_layout = findViewById(R.id.rl_easyview_layout);
                // Shows or hides the column-choice overlay that the more button and a tap on the
                // overlay toggle.
                rl_easyview_layout.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        };

        viewModel.getShowMore().observe(this, showMoreObserver);

        Observer<List<EasyViewLayoutItemModel>> easyViewLayoutItemModelsObserver = new Observer<List<EasyViewLayoutItemModel>>() {
            @Override
            public void onChanged(List<EasyViewLayoutItemModel> easyViewLayoutItemModels) {
                // Same height formula as the destination picker, using the layout-item row height.
                Integer itemNum = easyViewLayoutItemModels.size();
                float itemHeight = getResources().getDimension(R.dimen.easyview_layout_item_height);
                float popupHeight = itemHeight * itemNum + getResources().getDimension(R.dimen.popup_items_triangle_height); // add room for bottom triangle
                RelativeLayout rl_layout_items = findViewById(R.id.rl_layout_items);
                ViewGroup.LayoutParams layoutParams = rl_layout_items.getLayoutParams();
                layoutParams.height = (int)(popupHeight + 0.5); // float to int
                rl_layout_items.setLayoutParams(layoutParams);

                layoutItemsAdapter.setData(easyViewLayoutItemModels);
                layoutItemsAdapter.notifyDataSetChanged();
            }
        };
        viewModel.getLayoutItemModels().observe(this, easyViewLayoutItemModelsObserver);

        Observer<Integer> layoutCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // Detaching and reattaching the adapter makes RecyclerView discard its existing
                // views, so every cell is rebuilt at the width of the new span count.
                recyclerView.setAdapter(null);
                recyclerView.setLayoutManager(null);
                recyclerView.setAdapter(evAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(context, count));
                evAdapter.notifyDataSetChanged();
            }
        };
        viewModel.getLayoutCount().observe(this, layoutCountObserver);

        Observer<Boolean> deleteModeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checkMode) {
                // Delete, send and print are enabled only while selection (delete) mode is on.
                deleteButton.setEnabled(checkMode);
                sendButton.setEnabled(checkMode);
                printButton.setEnabled(checkMode);
            }
        };
        viewModel.getDeleteMode().observe(this, deleteModeObserver);

        Observer<Boolean> allSelectedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When every item is selected, the easyview_selectall button is shown and its
                // click calls unselectAllCommand, so the visible button always switches to the
                // opposite state.
                unselectallButton.setVisibility(aBoolean ? View.INVISIBLE : View.VISIBLE);
                selectallButton.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        };
        viewModel.getAllSelected().observe(this, allSelectedObserver);

        Observer<EasyViewItemModel> selectedItemModelObserver = new Observer<EasyViewItemModel>() {
            @Override
            public void onChanged(EasyViewItemModel easyViewItemModel) {
                // With no selection, mark is shown and unmark hidden, so exactly one of the two is
                // visible.
                if (easyViewItemModel != null) {
                    unmarkButton.setVisibility(easyViewItemModel.marked ? View.VISIBLE : View.INVISIBLE);
                    markButton.setVisibility(easyViewItemModel.marked ? View.INVISIBLE : View.VISIBLE);
                } else {
                    unmarkButton.setVisibility(View.INVISIBLE);
                    markButton.setVisibility(View.VISIBLE);
                }

                // Recall is offered only for raw cinema or raw image items, the kinds onClickModel
                // sends back to HomeActivity.
                if (easyViewItemModel != null && (easyViewItemModel.is_raw_cinema || easyViewItemModel.is_raw_image)) {
                    recallButton.setVisibility(View.VISIBLE);
                } else {
                    recallButton.setVisibility(View.GONE);
                }


            }
        };
        viewModel.getSelectedItemModel().observe(this, selectedItemModelObserver);

        Observer<Boolean> showPopupObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On hiding, the print flag is not reset here; onBackPressed and the popup home
                // button clear it.
                rl_popup.setVisibility(aBoolean ? View.VISIBLE : View.GONE);

                // set Flag for Print later
                if (aBoolean) {
                    flagPopupPic4Print = true;
                    // The pager is rebound and scrolled to the grid item that was tapped, or to
                    // the thumbnail index from home.
                    adapterPopup.notifyDataSetChanged();
                    recyclerViewPopup.scrollToPosition(current_selected_position);
                }
            }
        };
        viewModel.getShowPopup().observe(this, showPopupObserver);

        Observer<Integer> refreshObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer layoutCount) {
                if (layoutCount != null) {
                    // The thumbnail index is used only once it lies inside the reported count; for
                    // example, index 3 with a count of 5 selects item 3, while a count of 3 leaves
                    // it pending for the next refresh.
                    if (layoutCount > positionFromHome && positionFromHome >= 0) {
                        final int position = positionFromHome;
                        // Reset before selecting, so later refreshes never jump back to the home
                        // thumbnail.
                        positionFromHome = PositionFromHomeNotSet;
                        viewModel.selectedCommand(position);
                        current_selected_position = position;
                    }
                }
            }
        };
        viewModel.getRefreshDataComplete().observe(this, refreshObserver);

        Observer<Integer> patientImagesObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer images) {
                // Stored so that showImagesAndDate can rebuild the line when the date arrives
                // separately.
                patient_images = images;
                showImagesAndDate();
            }
        };
        viewModel.getImagesCount().observe(this, patientImagesObserver);

        Observer<String> patientNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String name) {
                patient_name = name;
                showIdAndName();
            }
        };
        viewModel.getPatientName().observe(this, patientNameObserver);

        Observer<String> patientMRNObserver = new Observer<String>() {
            @Override
            public void onChanged(String mrn) {
                patient_mrn = mrn;
                showIdAndName();
            }
        };
        viewModel.getPatientMRN().observe(this, patientMRNObserver);

        Observer<String> idFromWorklistObserver = new Observer<String>() {
            @Override
            public void onChanged(String idFromWorklist) {
                patient_id_from_worklist = idFromWorklist;
                showIdAndName();
            }
        };
        viewModel.getIdFromWorklist().observe(this, idFromWorklistObserver);

        Observer<Date> patientDateObserver = new Observer<Date>() {
            @Override
            public void onChanged(Date date) {
                patient_date = date;
                showImagesAndDate();
            }
        };
        viewModel.getPatientDate().observe(this, patientDateObserver);

        Observer<ProgressInfo> progressInfoObserver = new Observer<ProgressInfo>() {
            @Override
            public void onChanged(ProgressInfo progressInfo) {
                // Stored so onRetainCustomNonConfigurationInstance can hand it to the next
                // instance.
                EasyViewActivity.this.progressInfo = progressInfo;
                // 0: started, 1: finished
                if (progressInfo.what == ProgressInfo.Show) {
                    showProgressDialog(null);
                } else if (progressInfo.what == ProgressInfo.Dismiss) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(progressInfo.msg)) {
                        // The literal "fail" is shown as the localized export-failed text, any
                        // other non-empty message is shown as it is, and an empty message shows
                        // nothing.
                        if (progressInfo.msg.equals("fail")) {
                            Toast.makeText(EasyViewActivity.this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EasyViewActivity.this, progressInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        viewModel.getProgressController().observe(this, progressInfoObserver);

        Observer<Boolean> lockScreenObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean lockScreen) {
                if (lockScreen) {
                    if (BaseApplication.getInstance().isTablet()) {
                        // Re-requesting the orientation the listener last set, together with
                        // keepOrientation, freezes the screen on tablets while the export runs.
                        current_orientation = getRequestedOrientation();
                        setRequestedOrientation(current_orientation);
                        keepOrientation = true;
                    }
                    // The same non-cancelable dialog is shown over the whole screen, with content
                    // freshly inflated and sized to the display in pixels.
                    lockScreenDialog().show();
                    View view = LayoutInflater.from(EasyViewActivity.this.context).inflate(R.layout.dialog_exporting_lock_screen, null);
                    Display display = EasyViewActivity.this.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    ViewGroup.LayoutParams viewGroupLayoutParams = new ViewGroup.LayoutParams(width, height);

                    lockScreenDialog().setContentView(view, viewGroupLayoutParams);
                } else {
                    keepOrientation = false;
                    // hide() rather than dismiss() keeps the dialog for the next lock; onDestroy
                    // dismisses it.
                    lockScreenDialog().hide();
                }
            }
        };
        viewModel.getLockScreen().observe(this, lockScreenObserver);

    }

    /**
     * Builds "Images N", and when the date is known adds four tabs and "Date yyyy-MM-dd HH:mm:ss";
     * for example, "Images 12\t\t\t\tDate 2000-01-01 09:30:00" (labels come from resources).
     */
    private void showImagesAndDate() {
        StringBuffer sbDetail = new StringBuffer();
        sbDetail.append(getText(R.string.archive_listview_item_images));
        sbDetail.append(" ");
        sbDetail.append(patient_images);
        if (null != patient_date) {
            sbDetail.append("\t\t\t\t");
            sbDetail.append(getText(R.string.archive_listview_item_date));
            sbDetail.append(" ");
            sbDetail.append(dfPatientDate.format(patient_date));
        }
        textViewPatientImages.setText(sbDetail.toString());
    }

    /**
     * The worklist id is preferred over the intent id; the MRN and the name are each added after
     * four tabs only when they are non-null.
     */
    private void showIdAndName(){
        StringBuffer sbDetail = new StringBuffer();
        sbDetail.append(getText(R.string.archive_listview_item_id));
        sbDetail.append(" ");
        if (null != patient_id_from_worklist) {
            sbDetail.append(patient_id_from_worklist);
        } else {
            sbDetail.append(patient_id);
        }

        if (null != patient_mrn) {
            sbDetail.append("\t\t\t\t");
            sbDetail.append(getText(R.string.archive_listview_item_mrn));
            sbDetail.append(" ");
            sbDetail.append(patient_mrn);
        }

        if (null != patient_name) {
            sbDetail.append("\t\t\t\t");
            sbDetail.append(getText(R.string.archive_listview_item_name));
            sbDetail.append(" ");
            sbDetail.append(patient_name);
        }
        textViewPatientId.setText(sbDetail.toString());
    }

    /**
     * Yes covers the screen with a lock overlay, runs deleteCommand on a new background thread,
     * then on the main thread reselects the visible pager page (the deletion shifts positions) and
     * removes the overlay; Cancel only logs.
     */
    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);

        builder.setTitle(R.string.TipsItemsDelete);

        builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface arg0, int arg1) {

                if (DEBUG) {
                    LogUtils.f(TAG, "delete confirm");
                }
                final RelativeLayout relativeLayoutPopupFullscreen = findViewById(R.id.rl_layout_fullscreen_lock);
                relativeLayoutPopupFullscreen.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.deleteCommand();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rl_popup.getVisibility() == View.VISIBLE) {
                                    int position = ((LinearLayoutManager) recyclerViewPopup.getLayoutManager()).findFirstVisibleItemPosition();
                                    viewModel.selectedCommand(position);
                                }
                                relativeLayoutPopupFullscreen.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }

        });

        builder.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface arg0, int arg1) {

                if (DEBUG) {
                    LogUtils.f(TAG, "delete cancel");
                }

            }

        });

        // Kept in a field so onPause can dismiss it.
        alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Starts true and gates the print button; back navigation clears it.
     */
    private boolean flag4Print = true;
    /**
     * Set when the pager is shown; the next back press clears it instead of flag4Print.
     */
    private boolean flagPopupPic4Print = false;
    @Override
    protected void onPause() {
        // The confirmation is closed on pause so it cannot outlive the visible screen.
        if (null != alertDialog) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        super.onPause();
    }

    /**
     * When the activity came from a home thumbnail there is no grid step to return to, so home is
     * shown; otherwise the selection is cleared.
     */
    private void closePopup() {
        // if click back title, check if from home thumb call
        if (fromHomeThumb) {
            goHome();
        } else {
            viewModel.unselectedCommand();
        }
    }

    /**
     * This activity is not finished here; with CLEAR_TOP it is removed only if HomeActivity is
     * below it in the same task.
     */
    private void goHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returned across a configuration change: the progress state and the cell width, for
        // example 1200 px / 3 spans = 400; after rotation to 1920 px, LayoutItemRestoreRunnable
        // rounds 1920 / 400 = 4.8 to 5, caps it at 5 and passes 4.
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        Info outInfo = new Info();
        outInfo.pInfo = progressInfo;

        if (null != gridLayoutManager) {
            int spanCount = gridLayoutManager.getSpanCount();
            float itemWidth = (float) recyclerView.getMeasuredWidth() / spanCount;
            outInfo.itemWidth = itemWidth;
        } else {
            // With no layout manager the width stays 0, so the restore step is skipped.
            outInfo.itemWidth = 0;
        }
        return outInfo;
    }

    private ProgressDialog mProgressDialog;

    private void showProgressDialog(String msgStr) {
        // Any earlier dialog is closed first, so at most one progress dialog exists; the user
        // cannot cancel it.
        dismissProgressDialog();
        mProgressDialog= new ProgressDialog(this, R.style.AlertDialogForPua);
        if (null != msgStr) {
            mProgressDialog.setMessage(msgStr);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void setProgressDialogMsg(String msgStr) {
        if (null != msgStr) {
            if (null != mProgressDialog) {
                mProgressDialog.setMessage(msgStr);
            }
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden one keeps its reference
     * until the next show replaces it.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    private Dialog mLockScreenDialog;
    /**
     * Created on first call with the lock-screen theme and made non-cancelable, so the back key
     * cannot close it during an export.
     */
    private Dialog lockScreenDialog() {
        if (null == mLockScreenDialog) {
            mLockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            mLockScreenDialog.setCancelable(false);
        }

        return mLockScreenDialog;
    }

    /**
     * The orientation in force when the screen was locked.
     */
    private int current_orientation;
}
