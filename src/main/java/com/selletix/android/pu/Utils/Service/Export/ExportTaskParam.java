/*
 * Holds what one export task needs: the archive file paths, the PDF export requests, the
 * destination and its nickname, the patient UUID and the destination-relative export path.
 * exportExam reads the export-on-exam-completion settings, gathers the patient's archive files
 * from StorageManager, finds the configured destination by uuid, asks PdfExportUtils for that
 * destination's PDF requests and packs everything into a new instance, or returns null. The
 * context, DCM flag and end-exam flag are filled in later through setters.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.ExportUponExamCompletionSetting;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExportTaskParam {

    private List<String> files;
    private String dstNickName;
    private DestinationItemModel destinationItemModel;
    private String puUUID;

    private boolean isEndExam;
    private List<PdfEndExamExportRequest> requests;

    private Context ctx;
    private boolean dstDcm;

    private String dstPath;

    /**
     * Both the nickname and the export path are derived from destinationItemModel, so passing null
     * throws a NullPointerException. ctx stays null until setCtx is called.
     */
    public ExportTaskParam(List<String> files, List<PdfEndExamExportRequest> requests, DestinationItemModel destinationItemModel, String puUUID) {
        this.files = files;
        this.dstNickName = destinationItemModel.nickName;
        this.destinationItemModel = destinationItemModel;
        this.puUUID = puUUID;

        this.requests = requests;

        this.dstPath = new DestinationManager().getExportPath(destinationItemModel, puUUID);

    }

    /**
     * Leaves files, requests and dstNickName null and uses dstPath exactly as given instead of
     * asking DestinationManager.
     */
    public ExportTaskParam(DestinationItemModel destinationItemModel, String puUUID, Context ctx,
                           String dstPath) {
        this.destinationItemModel = destinationItemModel;
        this.puUUID = puUUID;
        this.ctx = ctx;
        this.dstPath = dstPath;
    }

    public ExportTaskParam() {
    }

    public String getDstPath() {
        return dstPath;
    }

    /**
     * 检查是否需要导出
     */
    public ExportTaskParam exportExam(String puUUID, final Context ctx, TextView tv) {
        // Stays null when export is off, no destination is configured, or no export destination's
        // uuid matches the setting.
        ExportTaskParam param = null;
        String exportDestination = ExportUponExamCompletionSetting.getExportDestination();
        if (ExportUponExamCompletionSetting.getIsExport()   //判断是否需要导出
                && !"".equals(exportDestination)) {

            List<PUPatientArchives> archives = StorageManager.getInstance()
                    .archives();

            ArrayList<String> fs = new ArrayList<>();
            List<String> fs2 = new ArrayList<>();
            // Every archive of every entry whose patientUUID equals puUUID is collected,
            // duplicates included. Objects.equals lets a null puUUID match entries with a null
            // patientUUID.
            for (PUPatientArchives a : archives) {
                if (Objects.equals(a.patientUUID, puUUID)) {
                    for (PUPatientArchive archive : a.patientArchives) {
                        fs.add(archive.archiveFilePathName);
                    }
                }
            }
            fs2.addAll(fs);

            DestinationManager destMnger = new DestinationManager();
            List<DestinationItemModel> destinations = destMnger.getExportDestinations();
            for (DestinationItemModel item : destinations) {
                if (Objects.equals(item.uuid, exportDestination)) {

                    String doctorID = StorageManager.getInstance().getDoctorIDfor(puUUID);
                    List<PdfEndExamExportRequest> requests = new PdfExportUtils().getEndExamExportRequestList(
                            puUUID, doctorID, ctx, item, tv);

                    // nothing to export: no archive files and no PDF requests usable for this destination
                    if (fs2.size() == 0) {
                        // With no archive files, a DCM destination gives no task even if PDF
                        // requests exist, while other types give none only when requests is empty
                        // too. For example, 0 files and 2 requests to a non-DCM destination builds
                        // a task with an empty file list.
                        if (item.type == DestinationCategory.DCM.getType() || requests.size() == 0) {
                            return null;
                        }
                    }

                    param = new ExportTaskParam(fs2, requests, item, puUUID);

                    // Only the first destination whose uuid matches is used.
                    break;
                }
            }

        }
        return param;
    }

    public List<String> getFiles() {
        return files;
    }

    public String getDstNickName() {
        return dstNickName;
    }

    public DestinationItemModel getDestinationItemModel() {
        return destinationItemModel;
    }

    public String getPuUUID() {
        return puUUID;
    }

    public List<PdfEndExamExportRequest> getRequests() {
        return requests;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isDstDcm() {
        return dstDcm;
    }

    public void setDstDcm(boolean dstDcm) {
        this.dstDcm = dstDcm;
    }

    /**
     * No constructor sets this flag, so it is false until set here.
     */
    public void setIsEndExam(boolean isEndExam) {
        this.isEndExam = isEndExam;
    }

    public boolean getIsEndExam() {
        return this.isEndExam;
    }

}
