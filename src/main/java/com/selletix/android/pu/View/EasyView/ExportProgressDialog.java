/*
 * Runs an export of image files and PDF reports to a destination on a background AsyncTask, and
 * shows it as a non-cancelable dialog with a total bar (files done out of fileCount) and a
 * per-file bar (0 to 100). Each constructor picks one of three modes, archive, easy view or single
 * report, and its findViews4 method computes fileCount, binds the views and wires the buttons to
 * one of ArchiveTask, EasyViewTask or ReportTask. The task starts only from the confirm button and
 * drives the total bar through publishProgress. EventBus progress events from the export code
 * drive the per-file bar between show() and onStop(). Cancelling goes through AsyncTask.cancel,
 * and onCancelled restores device state and dismisses.
 */
package com.selletix.android.pu.View.EasyView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Share.LocalDestinationManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Dicom.InstanceNumberService;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportFormat;
import com.selletix.android.pu.Utils.Service.Export.ExportPdfTaskParam;
import com.selletix.android.pu.Utils.Service.Export.ExportResult;
import com.selletix.android.pu.Utils.Service.Export.ExportService;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Export.event.MakeDcmProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.MakePdfProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.MakeVideoProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.SavePNGProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.SendRemoteProgressEvent;
import com.selletix.android.pu.View.Setting.ImageToolActivity;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.View.Share.DestinationLocalConfigDialog;
import com.selletix.android.pu.View.Share.DestinationStateEnum;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExportProgressDialog extends Dialog {
    private static final String TAG = ExportProgressDialog.class.getSimpleName();

    /**
     * Used as the total in the progress text and as the max of the total bar, so it must be set
     * before findViews runs.
     */
    private int fileCount;  // 传送的最终文件数，包括大图，pdf，报告

    TextView textView;       // 标题
    TextView exportDstName;     // 传送的目标设备名称
    TextView exportDstPath;     // 目标传送路径
    TextView exportDstProgress; // 总进度

    ProgressBar exportDstBar;   // 总进度条

    TextView exportDstProgressSingle;   // 单文件进度
    ProgressBar exportDstBarSingle;     // 单文件进度条

    Button btExportCancel;
    Button btExportConfirm;
    Button buttonDesAdvance;

    RadioGroup radioGroupExportFormat;  // 传送的格式
    RelativeLayout relativeLayoutExportFormat;

    private com.selletix.android.pu.View.EasyView.ExportProgressDialog.IListener listener;

    /**
     * Assigned only in findViews4EasyView. In dialogs built for archive or report it stays null,
     * so their onCancelled skips the restore.
     */
    private NSDictionary beamFormerParameters;  // 导出取消后恢复的设备参数

    /**
     * Image paths from the task params, handed to ImageToolActivity by customizedMap.
     */
    private ArrayList<String> source_files = new ArrayList<>();

    /**
     * Filled by countFile4Archive with one destination path per counted file, in export order, so
     * that a progress count can be used as an index into it.
     */
    private List<String> archiveDstPath = new ArrayList<>();

    /**
     * Starting format for ArchiveTask and EasyViewTask until the radio group changes it. It
     * matches the radio button checked in findViews.
     */
    private ExportFormat defaultExportFormat = ExportFormat.PNG_OR_MP4_OR_PDF;  // 默认分享为png

    /**
     * Each constructor creates only one of these three tasks, so the other two fields stay null
     * for that dialog.
     */
    public com.selletix.android.pu.View.EasyView.ExportProgressDialog.ReportTask reportTask;
    public EasyViewTask easyViewTask;
    public ArchiveTask archiveTask;

    Context context;

    /**
     * Archive mode takes every param and gathers the files of all of them; easy view mode uses
     * only exportTaskParams[0]. An empty varargs array makes the [0] accesses in either branch
     * throw.
     */
    public ExportProgressDialog(Context ctx, boolean isArchive, ExportTaskParam... exportTaskParams) {
        super(ctx, R.style.CommonCustomDialog);
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_export_progress, null);
        RadioButton rdPngMp4 = layout.findViewById(R.id.radiobutton_png_mp4);
        // When local image export is set to JPEG, only the radio label changes; the format value
        // sent to the task stays PNG_OR_MP4_OR_PDF.
        boolean isJpeg = CommonSettings.getExportToLocalImageType() == CommonSettings.ExportToLocalImageType_JPEG ? true : false;
        if (isJpeg) {
            rdPngMp4.setText(R.string.export_progress_jpeg_mp4);
        }
        if (isArchive){
            // Must run before the files are gathered below only because it binds views; the count
            // it uses comes from the params themselves, not from source_files.
            findViews4Archive(layout, exportTaskParams, ctx);
            for (int j=0; j < exportTaskParams.length; j++){
                source_files.addAll(exportTaskParams[j].getFiles());
            }
        }else{
            findViews4EasyView(layout, exportTaskParams, ctx);
            source_files.addAll(exportTaskParams[0].getFiles());
        }
        setContentView(layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Report mode uses the default dialog theme, unlike the archive and easy view constructor, and
     * reads only the first param.
     */
    public ExportProgressDialog(Context ctx,
                                ExportPdfTaskParam... exportPdfTaskParams) {
        super(ctx);
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_export_progress, null);
        findViews4Report(layout, ctx, exportPdfTaskParams);
        setContentView(layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        // Registering after super.show() means progress events are received only while the dialog
        // is showing.
        super.show();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog.onStop runs when the dialog is dismissed, so this unregister pairs with the
        // register in show(); without it the bus would keep a reference to a dismissed dialog.
        EventBus.getDefault().unregister(this);
    }

    public void setListener(com.selletix.android.pu.View.EasyView.ExportProgressDialog.IListener listener) {
        this.listener = listener;
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the handlers below can touch views
     * even when the export code posts from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMakeVideoProgress(MakeVideoProgressEvent event){
        onGetMakeVideoProgress(event.getExportProgress(), event.isWebSharing());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSavePNGProgress(SavePNGProgressEvent event){
        onGetSavePNGProgress(event.getExportProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMakeDcmProgress(MakeDcmProgressEvent event){
        onGetMakeDcmProgress(event.getExportProgress(), event.isWebSharing());
    }

    /**
     * PDF and remote-send events already carry a 0 to 100 value and go to the per-file bar
     * unscaled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMakePdfProgress(MakePdfProgressEvent event){
        int progress = event.getExportProgress();
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, progress));
        exportDstBarSingle.setProgress(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSendRemoteProgress(SendRemoteProgressEvent event){
        int progress = event.getExportProgress();
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, progress));
        exportDstBarSingle.setProgress(progress);
    }

    /**
     * Counts image files plus one per non-null common report and one per non-null lung report in
     * each request. Example: param A with 3 files and one request holding both reports, param B
     * with 2 files and null requests, gives 5 + 2 = 7, with archiveDstPath holding A's path 5
     * times and then B's path 2 times. Reports are counted whether or not the export is an
     * end-of-exam one.
     */
    private int countFile4Archive(int destType, ExportTaskParam[] exportTaskParams){
        int count = 0;
        archiveDstPath.clear();
        new DestinationManager();
        for (int i=0; i<exportTaskParams.length; i++) {
            int eachDstCount = 0;
            eachDstCount += exportTaskParams[i].getFiles().size();  // easy view 大图
            // destType comes from the first param and is applied to every destination in the
            // array.
            if (destType != Constants.kPUDestinationTypeDicom) {  // 该目的地不是生数据，有检查报告
                List<PdfEndExamExportRequest> requests = exportTaskParams[i].getRequests();
                if (requests != null) {
                    for (PdfEndExamExportRequest request : requests) {
                        if (request.getCommonReport() != null) {
                            eachDstCount += 1;
                        }
                        if (request.getLungReport() != null) {
                            eachDstCount += 1;
                        }
                    }
                }
            }

            // 每个文件对应一条目标路径，用于显示进度
            for (int j=0; j<eachDstCount; j++) {
                String currentDstName = exportTaskParams[i].getDstPath();
                archiveDstPath.add(currentDstName);
            }
            count += eachDstCount;
        }
        return count;
    }

    /**
     * Archive mode: the nickname, path and destination type shown and used for counting are those
     * of the first param, while the task later runs over all params.
     */
    private void findViews4Archive(View view, ExportTaskParam[] exportTaskParams, Context context){
        // find views
        String dstNickName = exportTaskParams[0].getDstNickName();
        final String dstPath = exportTaskParams[0].getDstPath();
        final int destType = exportTaskParams[0].getDestinationItemModel().type;
        // fileCount is computed before findViews because findViews writes it into the progress
        // text and the bar max.
        fileCount = countFile4Archive(destType, exportTaskParams);

        findViews(view, dstNickName, dstPath);

        // With nothing to send the confirm button stays disabled, so the task can never start with
        // a zero total.
        if (fileCount == 0){
            btExportConfirm.setEnabled(false);
        } else {
            btExportConfirm.setEnabled(true);
        }

        if (destType == Constants.kPUDestinationTypeDicom) {  // 生数据无法设置导出格式
            relativeLayoutExportFormat.setVisibility(View.GONE);
        }

        // The task is created up front so the radio listener has an instance to set the format on
        // before confirm is pressed.
        archiveTask = new ArchiveTask(defaultExportFormat);
        for (ExportTaskParam e : exportTaskParams) {
            e.setCtx(context);
        }
        // The listener only swaps the task's format; fileCount is not recomputed, so the enable
        // check and progress reset repeat the values set above.
        radioGroupExportFormat.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_png_mp4:
                    archiveTask.setExportFormat(ExportFormat.PNG_OR_MP4_OR_PDF);
                    break;
                case R.id.radiobutton_dcm:
                    archiveTask.setExportFormat(ExportFormat.DCM);
                    break;
            }
            if (fileCount == 0){
                btExportConfirm.setEnabled(false);
            } else {
                btExportConfirm.setEnabled(true);
            }
            exportDstProgress.setText(context.getString(R.string.export_progress_progress, 0, fileCount));
            exportDstBar.setMax(fileCount);
        });
        // While running, the button is disabled and relabelled and cancel(true) interrupts the
        // background thread; onCancelled then dismisses. When the task has not started or has
        // finished, the dialog is dismissed directly.
        btExportCancel.setOnClickListener(view1 -> {
            if (archiveTask != null) {
                if (archiveTask.getStatus() == AsyncTask.Status.RUNNING) {
                    btExportCancel.setText(context.getString(R.string.CancelButtonTitleInProgress));
                    btExportCancel.setEnabled(false);
                    archiveTask.cancel(true);
                } else {
                    dismiss();
                }
            }
        });
        // The radio buttons, confirm and advanced buttons are disabled before executing. An
        // AsyncTask can run only once, so pressing confirm again would throw, and the format must
        // not change mid-run.
        btExportConfirm.setOnClickListener(view1 -> {
            for (int i = 0; i < radioGroupExportFormat.getChildCount(); i++) {
                radioGroupExportFormat.getChildAt(i).setEnabled(false);
            }
            btExportConfirm.setText(context.getString(R.string.export_process_btn_shareing));
            btExportConfirm.setEnabled(false);
            // THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default
            // serial executor, so it is not queued behind other AsyncTasks.
            archiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportTaskParams);
            buttonDesAdvance.setEnabled(false);
        });
    }

    /**
     * Adds report files to fileCount, which the caller has already set to the image count. Nothing
     * is added for the Dicom destination type, when isEndExam is false, or when requests is null.
     */
    private void countFile4EndExam(int destType, List<PdfEndExamExportRequest> requests, boolean isEndExam) {    // 检查报告的文件数量需单独处理
        if (destType != Constants.kPUDestinationTypeDicom) {   // 该目的地不是生数据，有检查报告
            if (isEndExam) {
                if (requests != null) {
                    for (PdfEndExamExportRequest request : requests) {
                        if (request.getCommonReport() != null) {
                            fileCount += 1;
                        }
                        if (request.getLungReport() != null) {
                            fileCount += 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Easy view mode reads only exportTaskParams[0] for counting and display, but the confirm
     * button passes the whole array to the task.
     */
    private void findViews4EasyView(final View view, final ExportTaskParam[] exportTaskParams, Context context) {
        final String dstPath = exportTaskParams[0].getDstPath();
        fileCount = exportTaskParams[0].getFiles().size();
        int destType = exportTaskParams[0].getDestinationItemModel().type;
        // Must run after the assignment above because it adds to fileCount rather than setting it.
        countFile4EndExam(destType, exportTaskParams[0].getRequests(), exportTaskParams[0].getIsEndExam());
        findViews(view, exportTaskParams[0].getDstNickName(), dstPath);

        if (destType == Constants.kPUDestinationTypeDicom) {  // 生数据无法设置导出格式
            relativeLayoutExportFormat.setVisibility(View.GONE);
        }

        // Snapshot of the current device parameters, written back in onCancelled when no load is
        // in progress.
        beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();

        easyViewTask = new EasyViewTask(defaultExportFormat);
        for (ExportTaskParam e : exportTaskParams) {
            e.setCtx(context);
            // The task reads isDstDcm to decide whether reports are sent, so this flag must be set
            // before confirm executes the task.
            e.setDstDcm(destType == Constants.kPUDestinationTypeDicom);
        }

        radioGroupExportFormat.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_png_mp4:
                    easyViewTask.setExportFormat(ExportFormat.PNG_OR_MP4_OR_PDF);
                    break;
                case R.id.radiobutton_dcm:
                    easyViewTask.setExportFormat(ExportFormat.DCM);
                    break;
            }
            if (fileCount == 0){
                btExportConfirm.setEnabled(false);
            } else {
                btExportConfirm.setEnabled(true);
            }
            exportDstProgress.setText(context.getString(R.string.export_progress_progress, 0, fileCount));
            exportDstBar.setMax(fileCount);
        });

        // Same cancel flow as archive mode, except that the idle path also tells the listener the
        // work list is finished before dismissing.
        btExportCancel.setOnClickListener(view1 -> {
            if (easyViewTask != null) {
                if (easyViewTask.getStatus() == AsyncTask.Status.RUNNING){
                    btExportCancel.setText(context.getString(R.string.CancelButtonTitleInProgress));
                    btExportCancel.setEnabled(false);
                    easyViewTask.cancel(true);
                }else{
                    if (listener != null){
                        listener.workListFinished();
                    }
                    dismiss();
                }
            }
        });

        // Disables format choice and the buttons, then executes once on the thread pool; see the
        // archive confirm handler for why the order matters.
        btExportConfirm.setOnClickListener(view1 -> {
            for (int i = 0; i < radioGroupExportFormat.getChildCount(); i++) {
                radioGroupExportFormat.getChildAt(i).setEnabled(false);
            }

            btExportConfirm.setText(context.getString(R.string.export_process_btn_shareing));
            btExportConfirm.setEnabled(false);

            easyViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportTaskParams);
            buttonDesAdvance.setEnabled(false);
        });
    }

    /**
     * Shared binding for all three modes. It reads fileCount, so callers set fileCount first, and
     * it must run before any code that uses the view fields.
     */
    private void findViews(View view, String nickName, final String dstPath){
        textView = view.findViewById(R.id.textview_header);
        textView.setText(R.string.export_progress_data_share);

        exportDstName = view.findViewById(R.id.export_dst_name);
        exportDstName.setText(nickName);

        exportDstPath = view.findViewById(R.id.export_dst_path);
        exportDstPath.setText(context.getString(R.string.export_progress_destination, dstPath));

        exportDstProgress = view.findViewById(R.id.export_dst_progress);
        exportDstProgress.setText(context.getString(R.string.export_progress_progress, 0, fileCount));

        exportDstBar = view.findViewById(R.id.export_dst__bar);
        exportDstBar.setMax(fileCount);

        exportDstProgressSingle = view.findViewById(R.id.export_dst_progress_single);
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, 0));
        exportDstBarSingle = view.findViewById(R.id.export_dst__bar_single);
        // The per-file bar always runs 0 to 100; the scaling handlers at the end of the class
        // convert raw counts into this range.
        exportDstBarSingle.setMax(100);

        btExportCancel = view.findViewById(R.id.bt_export_cancel);
        btExportConfirm = view.findViewById(R.id.bt_export_share);
        buttonDesAdvance = view.findViewById(R.id.button_des_advance);

        radioGroupExportFormat = view.findViewById(R.id.radiogroup_export_format);
        // Checked before any mode attaches its change listener, so this initial check does not
        // reach a task and defaultExportFormat stays in force.
        radioGroupExportFormat.check(R.id.radiobutton_png_mp4);

        relativeLayoutExportFormat = view.findViewById(R.id.rl_exportformat);

        // Back and outside taps cannot close the dialog, so the cancel button is the only way out
        // and always passes through the task's cancel or idle path.
        setCancelable(false);
        buttonDesAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击本地->高级，弹出编辑框，编辑本地目的地
                DestinationManager destinationManager = new DestinationManager();
                List<DestinationItemModel> destinationItemModels = destinationManager.getExportDestinations();
                // The first export destination is treated as the local destination to edit; an
                // empty list would throw here.
                DestinationItemModel modelLocalDst = destinationItemModels.get(0);
                showLocalEditDialog(modelLocalDst);
            }
        });

        // 界面显示控制
        if(!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_advanced_options);
            relativeLayout.setVisibility(View.GONE);
        }

        if(!FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled()) {
            RadioButton rdBtn = view.findViewById(R.id.radiobutton_dcm);
            if (rdBtn != null) {
                rdBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the local destination editor in edit mode. Cancel does nothing extra, Test shows a
     * result dialog, and Save writes the edited destination through LocalDestinationManager.
     */
    private void showLocalEditDialog(final DestinationItemModel model) {
        DestinationLocalConfigDialog destinationLocalConfigDialog = new DestinationLocalConfigDialog(context, DestinationStateEnum.EDIT, model);
        destinationLocalConfigDialog.setCancelable(false);
        destinationLocalConfigDialog.setNegativeBtn(context.getResources().getString(R.string.CancelButtonTitle), null);
        // The value 4 is matched against three destination result constants in
        // showTestSuccessDialog to pick the message.
        destinationLocalConfigDialog.setNeutralBtn(context.getResources().getString(R.string.TestButtonTitle), () -> showTestSuccessDialog(4));
        destinationLocalConfigDialog.setPositiveBtn(context.getResources().getString(R.string.SaveButtonTitle), () -> {
            LocalDestination localDestination = destinationLocalConfigDialog.updateCurLocalDestination();
            LocalDestinationManager.getInstance().updateLocalDestination(localDestination);
            // Only under this function flag does saving also close the export dialog; otherwise
            // the export dialog stays open under the editor.
            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                dismiss();
            }
        });
        // 设置点击
        destinationLocalConfigDialog.setListener(this::customizedMap);
        destinationLocalConfigDialog.show();
    }

    /**
     * Picks a message by comparing the argument with three result constants. If none matches, msg
     * stays null and the dialog shows only the title and icon.
     */
    private void showTestSuccessDialog(int test){
        String msg = null;
        if (test == Constants.kPUDestination_NETWORK_CONNECTED_SUCCESS) {
            msg = context.getResources().getString(R.string.des_test_network_success_content);
        }
        if (test == Constants.kPUDestination_DICOM_CONNECTED_SUCCESS) {
            msg = context.getResources().getString(R.string.des_test_success_content);
        }
        if (test == Constants.kPUDestination_Worklist_CONNECTED_SUCCESS) {
            msg = context.getResources().getString(R.string.worklist_test_success);
        }

        CommonMessageDialog dialogContinue = new CommonMessageDialog(context);
        dialogContinue.setTitleString(context.getResources().getString(R.string.des_test_success));
        dialogContinue.setMessage(msg);
        dialogContinue.setMessageIcon(R.drawable.ic_right_green_24dp);
        dialogContinue.setPositiveBtn(context.getResources().getString(R.string.destination_continue), null);
        dialogContinue.show();
    }

    /**
     * The flag "IsUserDefine" and the list "Ultra_Images" are the extras read by
     * ImageToolActivity; the list passed is source_files itself.
     */
    private void customizedMap() {
        Intent intent = new Intent(context, ImageToolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsUserDefine", true);
        bundle.putStringArrayList("Ultra_Images", this.source_files);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Report mode always sends exactly one PDF, so fileCount is fixed at 1 before findViews draws
     * the total.
     */
    private void findViews4Report(View view, final Context context, final ExportPdfTaskParam... exportPdfTaskParams) {
        DestinationItemModel model = exportPdfTaskParams[0].getModel();
        final String dstPath = exportPdfTaskParams[0].getDstPath();
        String dstNickName = model.nickName;
        this.fileCount = 1;

        findViews(view, dstNickName, dstPath);

        reportTask = new ReportTask();
        exportPdfTaskParams[0].setCtx(context);

        // Report export has no format choice: the format row is hidden and the radio group made
        // invisible, and ReportTask always exports as PNG_OR_MP4_OR_PDF.
        relativeLayoutExportFormat.setVisibility(View.GONE);

        btExportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportTask != null) {
                    if (reportTask.getStatus() == AsyncTask.Status.RUNNING){
                        btExportCancel.setText(context.getString(R.string.CancelButtonTitleInProgress));
                        btExportCancel.setEnabled(false);
                        reportTask.cancel(true);
                    }else{
                        dismiss();
                    }
                }
            }
        });

        btExportConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio buttons are disabled here as in the other modes even though they are
                // not visible in report mode.
                for (int i=0; i<radioGroupExportFormat.getChildCount(); i++){
                    radioGroupExportFormat.getChildAt(i).setEnabled(false);
                }

                btExportConfirm.setText(context.getString(R.string.export_process_btn_shareing));
                btExportConfirm.setEnabled(false);

                reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportPdfTaskParams);
                buttonDesAdvance.setEnabled(false);
            }
        });

        radioGroupExportFormat.setVisibility(View.INVISIBLE);
    }

    /**
     * Any exception from the base dismiss is printed and swallowed, so the task callbacks and
     * buttons that end by calling dismiss carry on with their listener calls.
     */
    @Override
    public void dismiss() {
        try{
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the just-sent file through StorageManager only when the destination's
     * deleteImageAfterSend matches the constant; the task loops reach this only after a successful
     * export of that file.
     */
    private void checkAndDeleteImageAfterSend(DestinationItemModel m, String path){
        if (m.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND) {
            List<String> sentFiles = new ArrayList<>();
            sentFiles.add(path);
            StorageManager.getInstance().deleteArchives(sentFiles, null);
        }
    }

    /**
     * unselectedCommand is called when ArchiveTask or EasyViewTask ends or is cancelled;
     * workListFinished is called only from the easy view paths. ReportTask calls neither.
     */
    public static interface IListener {
        void unselectedCommand();
        void workListFinished();
    }

    /**
     * Sends every param in turn: first its image files, then, for non-DCM destinations, a PDF
     * built from each end-exam request. A null result means finished, cancelled or stopped by the
     * probe check; a non-null result is the failure message shown by onPostExecute.
     */
    public class ArchiveTask extends AsyncTask<ExportTaskParam, Integer, String> {

        private ExportFormat exportFormat;

        public ArchiveTask(ExportFormat exportFormat) {
            this.exportFormat = exportFormat;
        }

        public void setExportFormat(ExportFormat exportFormat) {
            this.exportFormat = exportFormat;
        }

        @Override
        protected String doInBackground(ExportTaskParam... exportTaskParams) {
            // count is the 1-based number of the file in progress; it increases only after a
            // successful export and runs across all destinations, matching the order of
            // archiveDstPath.
            int count = 1;  // 已传送的文件个数
            for (int dst_i=0; dst_i<exportTaskParams.length; dst_i++) {
                if (isCancelled()) {
                    return null;
                }
                ExportTaskParam exportTaskParam = exportTaskParams[dst_i];
                List<String> files = exportTaskParam.getFiles();
                List<PdfEndExamExportRequest> endExamExportRequests = exportTaskParam.getRequests();

                ExportService service = new ExportService();
                boolean isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                Map<String, Integer> instanceNumbers = null;
                // A destination with no files and null requests is skipped. Instance numbers are
                // looked up from the first file only and reused for every export of this
                // destination, reports included.
                if (files.size() != 0 || endExamExportRequests != null) {

                    if (files.size() > 0) {
                        InstanceNumberService instanceNumberService = new InstanceNumberService();
                        instanceNumbers = instanceNumberService.getInstanceNumber(files.get(0));
                    }

                    // Cleared before the file exports start so a stop flag from an earlier share
                    // does not carry into this run.
                    DeviceManager.getInstance().setManualStopImagesSharing(false);

                    for (int i = 0; i < files.size() && !isCancelled(); i++){
                        // Re-reads the probe state on each file. If the probe was not connected at
                        // the start and becomes connected, the task ends with null and the
                        // remaining files are not sent.
                        if (isProbeConnect) {
                            isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                        } else {
                            isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                            if (isProbeConnect) {
                                return null;
                            }
                        }
                        String path = files.get(i);
                        // Logs only the part of the path after StorageManager.outAlbum.
                        LogUtils.f(TAG, "export archive file: " + path.substring(path.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
                        ExportResult result = service.export(files.get(i), instanceNumbers, exportFormat, exportTaskParam);
                        LogUtils.f(TAG, "result: " + result.isSuccess());
                        // One failed file ends the whole task with its message, so later files and
                        // destinations are not sent and the failed file is not deleted.
                        if (result.isSuccess()){
                            publishProgress(count);
                            count++;
                        } else {
                            return result.getMessage();
                        }
                        // 删除图片
                        checkAndDeleteImageAfterSend(exportTaskParam.getDestinationItemModel(), files.get(i));
                    }

                    // 检查报告
                    DestinationItemModel model = exportTaskParam.getDestinationItemModel();
                    // Reports are built here, then exported with the same service, format and
                    // instance numbers as the images; DCM destinations get none.
                    if (endExamExportRequests != null && model.type != DestinationCategory.DCM.getType()) {    // 生数据不导出检查报告
                        for (PdfEndExamExportRequest request : endExamExportRequests) {
                            if (isCancelled()) {
                                break;
                            }
                            if (isProbeConnect) {
                                isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                            } else {
                                isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                                if (isProbeConnect) {
                                    return null;
                                }
                            }
                            String reportPath = null;
                            if (request.getCommonReport() != null) {
                                // The 10 and 60 values move the per-file bar around PDF generation
                                // while keeping the total at the current count. A path that is
                                // still null after both reports means nothing is exported for that
                                // request and count does not advance.
                                publishProgress(count, 10);
                                reportPath = request.getCommonReport().reportPdf4ExportEndExam(request, model.compensation, request.getCtx());
                                publishProgress(count, 60);
                            }
                            if (request.getLungReport() != null) {
                                publishProgress(count, 10);
                                reportPath = request.getLungReport().reportPdf4ExportEndExam(request, model.compensation);
                                publishProgress(count, 60);
                            }

                            if (reportPath != null) {
                                DeviceManager.getInstance().setManualStopImagesSharing(false);
                                LogUtils.f(TAG, "export archive file: " + reportPath.substring(reportPath.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
                                ExportResult result = service.export(reportPath, instanceNumbers, exportFormat, exportTaskParam);
                                LogUtils.f(TAG, "result: " + result.isSuccess());
                                if (!result.isSuccess()){
                                    return result.getMessage();
                                } else {
                                    publishProgress(count);
                                    count++;
                                }
                            }
                        }
                    }
                }
            }
            // After cancellation the UI is updated through post, since doInBackground runs off the
            // UI thread. done is the number of completed files; with done of 0 the destination
            // text is left unchanged.
            if (isCancelled()) {
                final int done = count - 1;
                exportDstProgress.post(() -> {
                    exportDstProgress.setText(context.getString(R.string.export_progress_progress, done, fileCount));
                    exportDstBar.setProgress(done);
                    if (done > 0) {
                        exportDstPath.setText(context.getString(R.string.export_progress_destination, archiveDstPath.get(done - 1)));
                    }
                });
            }
            // Holds the finished state for about one second before onPostExecute dismisses the
            // dialog; a cancel during this wait interrupts the sleep and is only printed.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            exportDstProgress.setText(context.getString(R.string.export_progress_progress, values[0], fileCount));
            exportDstBar.setProgress(values[0]);
            if (values[0] < archiveDstPath.size()) {
                exportDstPath.setText(context.getString(R.string.export_progress_destination, archiveDstPath.get(values[0])));
             }
            if (values.length > 1) {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, values[1]));
                exportDstBarSingle.setProgress(values[1]);
            } else {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, 100));
                exportDstBarSingle.setProgress(100);
            }
        }

        @Override
        protected void onCancelled() {
            LogUtils.f(TAG, "export archive file onCancelled");
            if (!LoadUtils.isLoading()) {
                LoadUtils.loaded = false;
                if (beamFormerParameters != null) {
                    ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(beamFormerParameters);
                }
            }else {
                LoadUtils.loaded = true;
            }
            DeviceManager.getInstance().setImagesSharing(false);    // 退出导出流程，将图像传输开关关闭
            UsbService.defaultStable();
            dismiss();
            if (listener != null) {
                listener.unselectedCommand();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.f(TAG, "export archive files result : " + result);
            if (result != null && !result.isEmpty() && !isCancelled()) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            dismiss();
            if (listener != null) {
                listener.unselectedCommand();
            }
        }
    }

    // EasyView界面导出文件
    public class EasyViewTask extends AsyncTask<ExportTaskParam, Integer, String> {
        /**
         * values[0]: 总进度，分享文件以个为单位
         * values[1]：单份文件传输进度
         */
        private ExportFormat exportFormat;
        /**
         * Copied from the param when the task starts and read by onCancelled to choose the loaded
         * state.
         */
        private boolean isEndExam;  // 报告导出操作的标志位

        public EasyViewTask(ExportFormat exportFormat) {
            this.exportFormat = exportFormat;
        }

        public void setExportFormat(ExportFormat exportFormat) {
            this.exportFormat = exportFormat;
        }

        @Override
        protected String doInBackground(ExportTaskParam... exportTaskParams) {
            int count = 1;  // 已传送的文件个数

            ExportTaskParam exportTaskParam = exportTaskParams[0];
            List<String> files = exportTaskParam.getFiles();

            // With no image files the task returns at once, so no report is exported either and
            // onPostExecute closes the dialog.
            if (files == null || files.isEmpty()){
                return null;
            }

            this.isEndExam = exportTaskParam.getIsEndExam();
            ExportService service = new ExportService();
            boolean isProbeConnect = DeviceManager.getInstance().isProbeConnected();
            InstanceNumberService instanceNumberService = new InstanceNumberService();
            // The instance numbers come from the first file and are reused for every image and
            // report export in this run.
            Map<String, Integer> instanceNumbers = instanceNumberService.getInstanceNumber(files.get(0));
            for (int i = 0; i < files.size() && !isCancelled(); i++){
                if (isProbeConnect) {
                    isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                } else {
                    isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                    if (isProbeConnect) {
                        return null;
                    }
                }
                // Unlike ArchiveTask, the stop flag is cleared before every file rather than once
                // per destination.
                DeviceManager.getInstance().setManualStopImagesSharing(false);
                String path = files.get(i);
                LogUtils.f(TAG, "export easyview file: " + path.substring(path.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
                ExportResult result = service.export(files.get(i), instanceNumbers, exportFormat, exportTaskParam);
                LogUtils.f(TAG, "result:" + result.isSuccess());

                // A failed export ends the task with its message; on success the total advances
                // and the file may be deleted.
                if (!result.isSuccess()){
                    return result.getMessage();
                } else {
                    LogUtils.f(TAG, "publish total Progress " + count);
                    publishProgress(count);
                    count++;
                }
                // 删除图片
                checkAndDeleteImageAfterSend(exportTaskParam.getDestinationItemModel(), files.get(i));
            }

            // 目的地为非生数据，以及勾选报告导出的，将报告文件传送给目的地
            if (!exportTaskParam.isDstDcm() && exportTaskParam.getIsEndExam()) {
                DestinationItemModel model = exportTaskParam.getDestinationItemModel();
                List<PdfEndExamExportRequest> requests = exportTaskParam.getRequests();
                if (requests != null) {
                    for (PdfEndExamExportRequest request : requests) {
                        if (isCancelled()) {
                            break;
                        }
                        if (isProbeConnect) {
                            isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                        } else {
                            isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                            if (isProbeConnect) {
                                return null;
                            }
                        }
                        String reportPath = null;
                        if (request.getCommonReport() != null) {
                            publishProgress(count, 10);
                            reportPath = request.getCommonReport().reportPdf4ExportEndExam(request, model.compensation, exportTaskParam.getCtx());
                            publishProgress(count, 60);
                        }
                        if (request.getLungReport() != null) {
                            publishProgress(count, 10);
                            reportPath = request.getLungReport().reportPdf4ExportEndExam(request, model.compensation);
                            publishProgress(count, 60);
                        }

                        // A request that yields no PDF path is skipped without advancing count.
                        if (reportPath == null) continue;
                        DeviceManager.getInstance().setManualStopImagesSharing(false);
                        LogUtils.f(TAG, "export easyview file: " + reportPath.substring(reportPath.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
                        ExportResult result = service.export(reportPath, instanceNumbers, exportFormat, exportTaskParam);
                        LogUtils.f(TAG, "result:" + result.isSuccess());
                        if (result.isSuccess()) {
                            LogUtils.f(TAG, "publish total Progress " + count);
                            publishProgress(count);
                            count++;
                        } else {
                            return result.getMessage();
                        }
                    }
                }
            }

            // Posts the cancelled total to the UI thread with done = count - 1 completed files;
            // unlike ArchiveTask, the destination text is not touched.
            if (isCancelled()) {
                final int done = count - 1;
                exportDstProgress.post(() -> {
                    exportDstProgress.setText(context.getString(R.string.export_progress_progress, done, fileCount));
                    exportDstBar.setProgress(done);
                });
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            exportDstProgress.setText(context.getString(R.string.export_progress_progress, values[0], fileCount));
            exportDstBar.setProgress(values[0]);
            if (values.length > 1) {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, values[1]));
                exportDstBarSingle.setProgress(values[1]);
            } else {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, 100));
                exportDstBarSingle.setProgress(100);
            }
        }

        @Override
        protected void onCancelled() {
            LogUtils.f(TAG, "export easyview file onCancelled");
            if (!LoadUtils.isLoading()) {
                LoadUtils.loaded = false;
                if (beamFormerParameters != null) {
                    ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(beamFormerParameters);
                }
            }else if(isEndExam) {
                LoadUtils.loaded = false;
            }else {
                LoadUtils.loaded = true;
            }
            DeviceManager.getInstance().setImagesSharing(false);    // 退出导出流程，将图像传输开关关闭
            UsbService.defaultStable();
            dismiss();
            if (listener != null){
                listener.unselectedCommand();
                listener.workListFinished();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.f(TAG, "export easyview finish result: " + result);
            if (result != null && !result.isEmpty() && !isCancelled()){
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            dismiss();
            if (listener != null){
                listener.unselectedCommand();
                listener.workListFinished();
            }
        }
    }

    /**
     * Builds one PDF from the request and sends it. No image files are handled and no listener is
     * called.
     */
    public class ReportTask extends AsyncTask<ExportPdfTaskParam, Integer, String> {
        
        @Override
        protected String doInBackground(ExportPdfTaskParam... exportPdfTaskParams) {
            ExportPdfTaskParam exportPdfTaskParam = exportPdfTaskParams[0];
            DestinationItemModel model = exportPdfTaskParam.getModel();
            PdfExportRequest request = exportPdfTaskParam.getRequest();

            // reportPath starts as an empty string, so a null request or a request with no report
            // leaves it non-null and the export below still runs; only a report builder returning
            // null leads to the error result.
            String reportPath = "";
            Integer count = 1;
            if (request != null) {
                if (request.getCommonReport() != null) {
                    publishProgress(count, 10);
                    reportPath = request.getCommonReport().reportPdf4Export(request, model.compensation, request.getCtx());
                    publishProgress(count, 60);
                }
                // When several report kinds are present, each assignment replaces the last, so the
                // last non-null report kind listed decides the exported path.
                if (request.getLungReport() != null) {
                    reportPath = request.getLungReport().reportPdf4Export(request, model.compensation);
                }
                if (request.getLaborReport() != null) {
                    reportPath = request.getLaborReport().reportPdf4Export(request, model.compensation);
                }
            }
            // Checked only after building the PDF, so a cancel during generation still waits for
            // it and then returns null.
            if (isCancelled()) {
                return null;
            }
            // The report's PDF could not be written.
            if (reportPath == null) {
                return ExportService.OTHER_ERROR;
            }

            // Reads the probe state twice. Only a probe that was disconnected at the first read
            // and connected at the second stops the task with null.
            boolean isProbeConnect = DeviceManager.getInstance().isProbeConnected();
            if (isProbeConnect) {
                isProbeConnect = DeviceManager.getInstance().isProbeConnected();
            } else {
                isProbeConnect = DeviceManager.getInstance().isProbeConnected();
                if (isProbeConnect) {
                    return null;
                }
            }

            ExportService service = new ExportService();
            DeviceManager.getInstance().setManualStopImagesSharing(false);
            LogUtils.f(TAG, "export report: " + reportPath.substring(reportPath.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
            // Instance numbers are null for reports, and the PDF param is converted to an
            // ExportTaskParam for the shared export service.
            ExportResult result = service.export(reportPath, null, ExportFormat.PNG_OR_MP4_OR_PDF, exportPdfTaskParam.transferFromExportPdfTaskParam());
            LogUtils.f(TAG, "result: " + result.isSuccess());

            // On success the total reaches 1 of 1 and the per-file bar 100. If a cancel has
            // arrived by then, the same total is posted again, and the one-second sleep keeps it
            // visible before onPostExecute dismisses.
            if (result.isSuccess()){
                publishProgress(count);
                if (isCancelled()) {
                    exportDstProgress.post(() -> {
                        exportDstProgress.setText(context.getString(R.string.export_progress_progress, count, fileCount));
                        exportDstBar.setProgress(count);
                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return result.getMessage();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The total is fixed at 1 here instead of fileCount; both are 1 in report mode.
            exportDstProgress.setText(context.getString(R.string.export_progress_progress, values[0], 1));
            exportDstBar.setProgress(values[0]);
            if (values.length > 1) {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, values[1]));
                exportDstBarSingle.setProgress(values[1]);
            } else {
                exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, 100));
                exportDstBarSingle.setProgress(100);
            }
        }

        @Override
        protected void onCancelled() {
            LogUtils.f(TAG, "export report onCancelled");
            if (!LoadUtils.isLoading()) {
                LoadUtils.loaded = false;
                if (beamFormerParameters != null) {
                    ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(beamFormerParameters);
                }
            }else {
                LoadUtils.loaded = true;
            }
            DeviceManager.getInstance().setImagesSharing(false);    // 退出导出流程，将图像传输开关关闭
            UsbService.defaultStable();
            dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.f(TAG, "export report finish  result: " + result);
            if (result != null && !result.isEmpty() && !isCancelled()){
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    /**
     * Scales a raw frame progress against the image buffer length. A zero length returns early and
     * avoids a division by zero in floorDiv.
     */
    public void onGetMakeVideoProgress(int progress, boolean isWebSharing){
        int length = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
        if (length == 0){
            return;
        }
        if (isWebSharing) {
            // Web sharing maps the range to 0 to 50 and other exports to 0 to 100; with a length
            // of 200 and progress 100, this gives 25 or 50. Either result is then capped at 100.
            progress = Math.floorDiv(50 * progress, length);
        } else {
            progress = Math.floorDiv(100 * progress, length);
        }
        progress = progress > 100 ? 100 : progress;
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, progress));
        exportDstBarSingle.setProgress(progress);
    }

    /**
     * PNG events already carry a 0 to 100 value and are shown unchanged.
     */
    public void onGetSavePNGProgress(int progress){
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, progress));
        exportDstBarSingle.setProgress(progress);
    }

    /**
     * Same buffer-length scaling as the video handler, with a zero length returning early before
     * any division.
     */
    public void onGetMakeDcmProgress(int progress, boolean isWebSharing){
        int length = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
        if (length == 0){
            return;
        }
        if (isWebSharing) {
            // DCM building fills 0 to 30 when web sharing and 0 to 60 otherwise, each capped at
            // its own top: length 120 and progress 60 give 15 or 30, and progress above 120 clamps
            // at 30 or 60.
            progress = Math.floorDiv(30 * progress, length);
            progress = progress > 30 ? 30 : progress;
        } else {
            progress = Math.floorDiv(60 * progress, length);
            progress = progress > 60 ? 60 : progress;
        }
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, progress));
        exportDstBarSingle.setProgress(progress);
    }
}
