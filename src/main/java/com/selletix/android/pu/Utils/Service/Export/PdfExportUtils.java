/*
 * Builds the export requests for one exam by reading each stored report of the exam as JSON,
 * turning it into a ReportModel, attaching the patient or vet record and building the renderer
 * that will draw it. The human/vet mode picks which report types are tried: in human mode eight
 * common types come first and the B-lines lung report is appended last, and in vet mode seven
 * types are tried. Picture paths whose files no longer exist are dropped before the renderer is
 * built. A failure while handling one report is printed and skips only that report, so the rest
 * still export.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.LungReport;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfExportUtils {
    /**
     * Returns an empty list when no stored report string is found for any tried type. dst is read
     * inside each try block, so a null dst makes every report fail and be skipped.
     */
    public List<PdfEndExamExportRequest> getEndExamExportRequestList(String patientId, String examId,
                                                                     Context ctx, DestinationItemModel dst, TextView hiddenTextView) {
        List<PdfEndExamExportRequest> endExamExportRequestList = new ArrayList<>();
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            // Type numbers tried in human mode, in this order, which is also the order of the
            // returned requests. Type 7 is left out here because it is handled separately below as
            // the lung report.
            int[] humanStocktype = {1, 2, 3, 4, 5, 6, 14, 15};
            for (int i = 0; i < humanStocktype.length; i++) {
                int stocktype = humanStocktype[i];
                String requestString = StorageManager.getInstance().getReportString(patientId, examId, ReportType.getTypeStringForFileName(stocktype));
                // A type with no stored report is skipped silently; only parse or build failures
                // reach the catch below.
                if (TextUtils.isEmpty(requestString)) continue;
                try {
                    ReportModel reportModel = new Gson().fromJson(requestString, ReportModel.class);
                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                        reportModel.setPatientInfo(PatientManager.getInstance().getPatient(patientId));
                    } else {
                        reportModel.setPatientInfo(VetManager.getInstance().getVet(patientId));
                    }

                    ArrayList<String> pathNames = reportModel.getPicPaths();
                    ArrayList<String> finalPathNames = new ArrayList<>();
                    // For an OB report of a patient whose sex field is 2, the grw files found in
                    // the exam folder go first, ahead of the report's own pictures. A null patient
                    // record throws here and the catch skips the report.
                    if (reportModel.getReportType() == ReportType.OB
                            && reportModel.getPatientInfo().sex == 2) {
                        ArrayList<String> addModels = getGrwPath(patientId, examId);
                        if (addModels.size() > 0)
                            finalPathNames.addAll(addModels);
                    }
                    // Example: stored pictures [a.png, b.png] with b.png deleted, plus one exam
                    // file x.grw in the OB case, gives [x.grw, a.png].
                    if (pathNames != null && pathNames.size() > 0) {
                        for (String pathName : pathNames) {
                            if (!new File(pathName).exists()) continue;
                            finalPathNames.add(pathName);
                        }
                    }
                    // If the model was loaded without a picture list and no grw file was added,
                    // setPicPaths is not called and the list stays as loaded.
                    if (finalPathNames.size() > 0 || pathNames != null) {
                        reportModel.setPicPaths(finalPathNames);
                    }
                    // The renderer is built from the already filtered model, so pictures removed
                    // above are not part of it.
                    CommonReport commonReport = new CommonReport(reportModel, ctx, dst.deidentification, hiddenTextView);
                    PdfEndExamExportRequest request = new PdfEndExamExportRequest();
                    request.setTitle(ReportType.getTitleString(stocktype, ctx));
                    request.setmModel(reportModel);
                    request.setHiddenTextView(hiddenTextView);
                    request.setCtx(ctx);

                    request.setCommonReport(commonReport);
                    endExamExportRequestList.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Blines
            String blinesRequestsString = StorageManager.getInstance().getReportString(patientId, examId, ReportType.getTypeStringForFileName(7));
            if (!TextUtils.isEmpty(blinesRequestsString)) {
                try {
                    ReportModel reportModel = new Gson().fromJson(blinesRequestsString, ReportModel.class);

                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                        reportModel.setPatientInfo(PatientManager.getInstance().getPatient(patientId));
                    } else {
                        reportModel.setPatientInfo(VetManager.getInstance().getVet(patientId));
                    }

                    // A current or comparison result whose picture file is missing is removed
                    // entirely, not just its path, while a result with an empty path is kept as
                    // is.
                    BLinesResultData currentResult = reportModel.getCurrentBlinesResult();
                    if (currentResult != null && !TextUtils.isEmpty(currentResult.picPath)) {
                        File picFile = new File(currentResult.picPath);
                        if (!picFile.exists()) {
                            reportModel.setCurrentBlinesResult(null);
                        }
                    }


                    BLinesResultData compareResult = reportModel.getCmpBlinesResult();
                    if (compareResult != null && !TextUtils.isEmpty(compareResult.picPath)) {
                        File picFile = new File(compareResult.picPath);
                        if (!picFile.exists()) {
                            reportModel.setCmpBlinesResult(null);
                        }
                    }

                    LungReport lungReport = new LungReport(reportModel, ctx, dst.deidentification, hiddenTextView, true);
                    PdfEndExamExportRequest lungRequest = new PdfEndExamExportRequest();
                    lungRequest.setTitle(ctx.getString(R.string.report_lung));
                    lungRequest.setmModel(reportModel);
                    lungRequest.setHiddenTextView(hiddenTextView);
                    lungRequest.setCtx(ctx);
                    lungRequest.setLungReport(lungReport);
                    endExamExportRequestList.add(lungRequest);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Vet mode tries seven types, 5 and 8 to 13, and this branch never looks for the
            // B-lines report or grw files.
            int[] vetStockType = {5, 8, 9, 10, 11, 12, 13};
            for (int i = 0; i < vetStockType.length; i++) {
                int stocktype = vetStockType[i];
                String formatType = ReportType.getTypeStringForFileName(stocktype);
                // For the Vet_General type the file-name string has its first four characters cut
                // off before the lookup; this call is outside the try, so a string shorter than
                // four characters would end the whole method.
                if (stocktype == ReportType.Vet_General) {
                    formatType = formatType.substring(4);
                }
                String requestString = StorageManager.getInstance().getReportString(patientId, examId, formatType);
                if (TextUtils.isEmpty(requestString)) continue;
                try {
                    ReportModel reportModel = new Gson().fromJson(requestString, ReportModel.class);

                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                        reportModel.setPatientInfo(PatientManager.getInstance().getPatient(patientId));
                    } else {
                        reportModel.setPatientInfo(VetManager.getInstance().getVet(patientId));
                    }

                    // Here the filtered list is set only when the stored list had entries, so a
                    // null or empty list is left untouched.
                    ArrayList<String> pathNames = reportModel.getPicPaths();
                    if (pathNames != null && pathNames.size() > 0) {
                        ArrayList<String> finalPathNames = new ArrayList<>();
                        for (String pathName : pathNames) {
                            if (!new File(pathName).exists()) continue;
                            finalPathNames.add(pathName);
                        }
                        reportModel.setPicPaths(finalPathNames);
                    }

                    CommonReport commonReport = new CommonReport(reportModel, ctx, dst.deidentification, hiddenTextView);
                    PdfEndExamExportRequest request = new PdfEndExamExportRequest();
                    request.setTitle(ReportType.getTitleString(stocktype, ctx));
                    request.setmModel(reportModel);
                    request.setHiddenTextView(hiddenTextView);
                    request.setCtx(ctx);

                    request.setCommonReport(commonReport);
                    endExamExportRequestList.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return endExamExportRequestList;
    }

    /**
     * Collects the non-directory files in the exam folder whose path ends with "grw", ignoring case.
     * Each path is returned as the absolute path. The order is whatever listFiles gives. The list is
     * empty when the folder is missing or cannot be listed (listFiles returns null).
     */
    private ArrayList<String> getGrwPath(String patient, String examId) {
        // Only the top level of the exam folder is searched; subfolders are skipped, not walked.
        ArrayList<String> grwList = new ArrayList<>();
        String path = StorageManager.getInstance().filePathForCurrentPatient(patient, examId);
        File srcDir = new File(path);
        File[] files = srcDir.listFiles();
        if (files == null) return grwList;
        for (int j = 0; j < files.length; j++) {
            File file = files[j];
            if (!file.isDirectory()) {
                String fileName = file.getAbsolutePath();
                // The match is made on the lower-cased full path, so X.GRW and x.grw both count.
                if (fileName.toLowerCase().endsWith("grw")) {
                    grwList.add(fileName);
                }
            }

        }
        return grwList;
    }
}
