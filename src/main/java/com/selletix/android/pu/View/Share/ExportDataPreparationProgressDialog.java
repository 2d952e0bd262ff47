/*
 * Shows a modal progress dialog while export files are prepared in a "temp" folder under the
 * storage root. Two AsyncTasks are created in the constructor and exposed as fields for the caller
 * to execute. DataPrepareTask renders end-exam report PDFs and converts raw images.
 * ReportPrepareTask renders the reports of a single PdfExportRequest. Each task empties the temp
 * folder first, then publishes (file index, per-file percent) pairs that onProgressUpdate writes
 * to the overall and per-file bars. Each then pauses one second and dismisses the dialog in
 * onPostExecute.
 */
package com.selletix.android.pu.View.Share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.View.Setting.remoteservice.view.WheelView;

import java.io.File;
import java.util.List;

public class ExportDataPreparationProgressDialog extends Dialog {

    Context context;

    /**
     * Maximum of the overall bar and the denominator in its "x of n" text. DataPrepareTask's index
     * counts one per PDF request and one per converted image, so the bar fills when fileCount
     * equals that total.
     */
    private int fileCount;

    TextView textView;

    TextView prepareProgress;
    ProgressBar prepareBar;

    TextView exportDstProgressSingle;
    ProgressBar exportDstBarSingle;
    /**
     * The same list is handed to DataPrepareTask as its PDF requests.
     */
    public List<PdfEndExamExportRequest> bluetoothExportPdfPath;

    /**
     * Each task object is built once per dialog. Because an AsyncTask instance can execute only
     * once, each task can run a single time per dialog.
     */
    public DataPrepareTask dataPrepareTask;
    public ReportPrepareTask reportPrepareTask;


    public ExportDataPreparationProgressDialog(Context context, int fileCount, List<PdfEndExamExportRequest> paths) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;
        this.fileCount = fileCount;

        bluetoothExportPdfPath = paths;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_export_data_preparation_progress, null);

        findViews(v);

        dataPrepareTask = new DataPrepareTask(paths);
        reportPrepareTask = new ReportPrepareTask();

        // Set Content View
        setContentView(v);
        // A touch outside the dialog does not close it, so it normally closes through a task's
        // onPostExecute.
        this.setCanceledOnTouchOutside(false);
        // unsetting background color
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    /**
     * Sets the starting state: overall text "0 of fileCount" on a bar with max fileCount, and a
     * per-file bar at 0 with max 100.
     */
    private void findViews(View view){
        textView = view.findViewById(R.id.textview_header);
        textView.setText(R.string.export_data_preparation);
        prepareProgress = view.findViewById(R.id.export_dst_progress);
        prepareProgress.setText(context.getString(R.string.export_progress_progress, 0, fileCount));
        prepareBar = view.findViewById(R.id.data_prepare_bar);
        prepareBar.setMax(fileCount);

        exportDstProgressSingle = view.findViewById(R.id.export_dst_progress_single);
        exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, 0));
        exportDstBarSingle = view.findViewById(R.id.export_dst__bar_single);
        exportDstBarSingle.setMax(100);
    }


    /**
     * The image paths arrive as params[0] of execute; the PDF requests come from the constructor.
     */
    public class DataPrepareTask extends AsyncTask<List<String>, Integer, String> {

        private List<PdfEndExamExportRequest> pdfPathRequests;

        public DataPrepareTask(List<PdfEndExamExportRequest> requests){
            pdfPathRequests = requests;
        }


        @Override
        protected String doInBackground(List<String>... params) {
            StorageManager.getInstance();

            // Deletes each entry of the temp folder, or creates the folder if it is missing. This
            // keeps leftovers from an earlier export out of this one. mkdir creates only the last
            // path level.
            String cachePath = StorageManager.getRootPath() + "/temp";
            File cacheDir = new File(cachePath);
            if (cacheDir.exists()){
                String[] cacheFiles = cacheDir.list();
                for (final String cache : cacheFiles) {
                    FileOperator.deleteFile(new File(cacheDir.getAbsoluteFile() + "/" + cache));
                }
            }else {
                cacheDir.mkdir();
            }

            List<String> imageList = params[0];
            // A 1-based index of the file being worked on, shared by PDFs and images. For example,
            // 2 requests and 3 raw images publish indexes 1 and 2 for the PDFs, then 3, 4 and 5
            // for the images.
            int i = 1;
            if (pdfPathRequests != null){
                for (PdfEndExamExportRequest request : pdfPathRequests){
                    if (null != request.getCommonReport()){
                        // Each report moves the per-file bar from 10 to 100. A request that has
                        // both a common and a lung report runs two such sweeps under the same
                        // index.
                        publishProgress(i, 10);
                        request.getCommonReport().reportPdf4ExportEndExam4Bluetooth(request, 0, context);
                        publishProgress(i, 100);
                    }

                    if (null != request.getLungReport()){
                        publishProgress(i, 10);
                        request.getLungReport().reportPdf4ExportEndExam4Bluetooth(request, 0);
                        publishProgress(i, 100);
                    }

                    // Sent even when a request has no report, so the index still advances for
                    // every request.
                    publishProgress(i, 100);
                    i++;
                }
            }
            for (String imagePath : imageList){
                final int lastIndexOf = imagePath.lastIndexOf("/");
                final int lastIndexOfDot = imagePath.lastIndexOf(".");
                // The name is the part between the last slash and the last dot. For example,
                // "/a/b/img01.rawi" gives "img01", and its suffix "/img01.rawi" passes the rawi
                // check. Files with any other suffix are skipped and do not advance the index.
                String name = imagePath.substring(lastIndexOf + 1, lastIndexOfDot);
                ColorMap map = ColorMapManager.getInstance().getCurrentMap();
                String suffix = imagePath.substring(imagePath.lastIndexOf("/"));
                if (suffix.endsWith("rawi")) {
                    // The image format setting is read for each image. With JPEG chosen, img01 is
                    // written as temp/img01.jpg; otherwise it is written as temp/img01.png.
                    boolean saveAsJpg = CommonSettings.getExportToLocalImageType() == CommonSettings.ExportToLocalImageType_JPEG;
                    publishProgress(i, 10);
                    String fileName = cachePath + "/" + name + "." + (saveAsJpg ? "jpg" :"png");
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    // If decoding fails, no file is written and the index does not advance.
                    if (bmp != null) {
                        Bitmap changedBmp = BitmapUtils.changeImage(bmp, map);
                        // changeImage may return its input. The source is recycled only when a
                        // separate bitmap came back, so the bitmap still in use is never recycled.
                        if (changedBmp != bmp){
                            bmp.recycle();
                        }

                        // 开始合并图片
                        publishProgress(i, 30);
                        // Looks for a companion image at the image path without its extension plus
                        // "/TwinCameraPicture", for example "/a/b/img01/TwinCameraPicture". When
                        // it exists, both inputs are recycled and the merged bitmap is saved in
                        // their place.
                        String twinImagePath = imagePath.substring(0, lastIndexOfDot) + "/TwinCameraPicture";
                        File file = new File(twinImagePath);
                        if (file.exists()) {
                            Bitmap twinBmp = BitmapUtils.loadImageAndRotateByExif(twinImagePath);
                            Bitmap mergedBmp = BitmapUtils.mergeTwoBitmap(changedBmp, twinBmp);
                            twinBmp.recycle();
                            changedBmp.recycle();
                            changedBmp = mergedBmp;
                        }

                        if (saveAsJpg) {
                            FileOptUtils.saveAsJpeg(changedBmp, fileName);
                        } else {
                            FileOptUtils.savePNG(changedBmp, fileName);
                        }

                        // Frees the saved bitmap before the next image is decoded, which limits
                        // peak memory to about one image at a time.
                        changedBmp.recycle();

                        publishProgress(i, 100);
                        i++;
                        LogUtils.d(WheelView.TAG, "publishProgress");
                    }
                }
            }


            // Keeps the last progress values on screen for about one second before onPostExecute
            // closes the dialog.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtils.d(WheelView.TAG, "onProgressUpdate total " + values[0] + " single " + values[1]);


            prepareProgress.setText(context.getString(R.string.export_progress_progress, values[0], fileCount));
            prepareBar.setProgress(values[0]);

            exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, values[1]));
            exportDstBarSingle.setProgress(values[1]);

            // Executed on UI thread, can change UI here

        }

        @Override
        protected void onPostExecute(String aVoid) {
            LogUtils.d(WheelView.TAG, "onPostExecute");
            // Dismissal is how the end of preparation shows outside this class.
            dismiss();
        }
    }




    /**
     * Renders the reports of a single request, so its overall index is always 1.
     */
    public class ReportPrepareTask extends AsyncTask<PdfExportRequest, Integer, String> {



        @Override
        protected String doInBackground(PdfExportRequest... params) {
            StorageManager.getInstance();

            // Temp folder handling matches DataPrepareTask: it is emptied if present and created
            // otherwise.
            String cachePath = StorageManager.getRootPath() + "/temp";
            File cacheDir = new File(cachePath);
            if (cacheDir.exists()){
                String[] cacheFiles = cacheDir.list();
                for (final String cache : cacheFiles) {
                    FileOperator.deleteFile(new File(cacheDir.getAbsoluteFile() + "/" + cache));
                }
            }else {
                cacheDir.mkdir();
            }

            PdfExportRequest request = params[0];
            // A null request publishes nothing and goes straight to the pause and dismissal.
            // Otherwise the common, lung and labor reports each present sweep the per-file bar
            // from 10 to 100.
            if (null != request){
                if (null != request.getCommonReport()){
                    publishProgress(1, 10);
                    request.getCommonReport().reportPdf4Bluetooth(request, 0, request.getCtx());
                    publishProgress(1, 100);
                }

                if (null != request.getLungReport()){
                    publishProgress(1, 10);
                    request.getLungReport().reportPdf4Bluetooth(request, 0);
                    publishProgress(1, 100);
                }

                if (null != request.getLaborReport()){
                    publishProgress(1, 10);
                    request.getLaborReport().reportPdf4Bluetooth(request, 0);
                    publishProgress(1, 100);
                }

                // The final 100 is sent even when the request carries none of the three reports.
                publishProgress(1, 100);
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
            LogUtils.d(WheelView.TAG, "onProgressUpdate");


            // Shows "1 of fileCount", so the overall bar is full only when fileCount is 1.
            prepareProgress.setText(context.getString(R.string.export_progress_progress, values[0], fileCount));
            prepareBar.setProgress(values[0]);

            exportDstProgressSingle.setText(context.getString(R.string.export_progress_progress_single, values[1]));
            exportDstBarSingle.setProgress(values[1]);

            // Executed on UI thread, can change UI here

        }

        @Override
        protected void onPostExecute(String aVoid) {
            LogUtils.d(WheelView.TAG, "onPostExecute");
            // Closes the dialog once the report files are written and the one-second pause has
            // passed.
            dismiss();
        }
    }

}
