/*
 * Turns one stored capture into DICOM, either written to a local file or sent to a DICOM server. A
 * capture is a .rawv video or a .rawi image, with its data in a folder named after the file
 * without its extension. Each step sets values on the control stub's shared DICOM and device
 * interfaces before the call that uses them: instance number and file parameters, study
 * description, probe serials and zoom, then frame timing for video. Videos go to
 * VideoUtil.makeDicomFile. Images are re-encoded with color compensation and passed to
 * DeviceManager's picture-to-DICOM methods. Failures come back in ExportResult rather than as
 * exceptions.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.VideoUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.event.SavePNGProgressEvent;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DCMExport {

    /**
     * Instances are obtained only through newInstance; the class holds no fields.
     */
    private DCMExport() {

    }

    public static DCMExport newInstance() {
        return new DCMExport();
    }

    /**
     * exportFormat DCM writes to tempFilePath; any other format sends to the destination's server.
     * special is used only on the video path. The result stays successful unless the server
     * connection test fails or an exception is caught.
     */
    public ExportResult export(String srcPath, ColorMap colorMap, Map<String, Integer> imageIndex, ExportFormat exportFormat,
                               String tempFilePath, ExportTaskParam param, boolean special) {
        // Starts as the raw source path and is replaced by the temporary JPG/PNG only if the
        // source image decodes.
        String dstDicomPath = srcPath;
        DestinationManager destinationManager = new DestinationManager();
        ExportResult exportResult = new ExportResult();
        exportResult.setSuccess(true);
        DestinationItemModel destinationItemModel = param.getDestinationItemModel();
        Context context = param.getCtx();

        int index = srcPath.lastIndexOf("/");
        int endIndex = srcPath.lastIndexOf(".");

        // 注入InstanceNumber
        String instanceNumber = "";
        // The map is keyed by base name, and the DICOM instance number is the stored index plus
        // one. Example: "img01" → 0 gives "1". Without an entry the number stays "".
        if (imageIndex != null && imageIndex.get(srcPath.substring(index + 1, endIndex)) != null) {
            instanceNumber = Integer.toString(imageIndex.get(srcPath.substring(index + 1, endIndex)) + 1);
        }
        CInterface cInterface = ControlStub.ControlStubInterface().getCInterface();
        // Existing DICOM file parameters are cleared first, then setDicomParams fills them for
        // this capture.
        cInterface.DelDicomFileParameters();
        destinationManager.setDicomParams(destinationItemModel, param.getPuUUID(), srcPath.substring(0, endIndex), instanceNumber, context);

        try {
            DicomInterface dicomInterface = ControlStub.ControlStubInterface().getDicomInterface();
            String suffix = srcPath.substring(index + 1);
            // The saved view state is looked up by the path without extension. Zoom is set only
            // when that state exists.
            HomeViewModelSerialization mHomeViewModelSerialization = StorageManager.getHomeViewModelSerialization(srcPath.substring(0, endIndex));
            //把图像放大后的缩放因子加入dicom文件里
            if (mHomeViewModelSerialization != null) {
                dicomInterface.setBImageZoom(mHomeViewModelSerialization.scale);
            }

            if (suffix.endsWith("rawv")) { // 视频
                String strRootPath = srcPath.substring(0, endIndex) + "/";
                // loadCinema replaces the buffer contents. The finally block restores them even if
                // a setter or the frame-rate read throws.
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema(strRootPath);
                int frameRateInt;
                try {
                    dicomInterface.setStudyDescription(PresetManager.getInstance().getActivePresetShowName());
                    DeviceManager.getInstance().setDicomFileElements(24, 4096,
                            ControlStub.ControlStubInterface().getDataTransInterface().getProbSNs());
                    long bufferTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();
                    // Frames per second is buffer length × 1000 / buffer time in ms. Example: 90
                    // frames over 3000 ms gives 30. A zero buffer time throws ArithmeticException,
                    // which the outer catch reports as OTHER_ERROR.
                    frameRateInt = (int) (ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen() * 1000 / bufferTime);
                } finally {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                }
                // Whole part plus fraction: a rate of 30 gives about 33.33 ms.
                ControlStub.ControlStubInterface().getDicomInterface().setFrameTime(Float.toString(1000 / frameRateInt + (1000 % frameRateInt) / (float) frameRateInt));
                ControlStub.ControlStubInterface().getDicomInterface().setFrameRate(frameRateInt + "");
                // The video's cover bitmap is cover.png inside the capture folder.
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath.substring(0, endIndex) + "/" + "cover.png");
                //需要脱敏
                if (destinationItemModel.deidentification == 0) {
                    bitmap = BitmapUtils.drawRect(srcPath, bitmap);
                }
                // DCM writes to tempFilePath with data type "0". Otherwise the server target is
                // configured: data type "1" only when the destination's own format is
                // PNG_OR_MP4_OR_PDF, and a timeout of "300" when none is set. The connection is
                // tested before sending.
                if (exportFormat == ExportFormat.DCM) {
                    DeviceManager.getInstance().setDicomFileElements("SendDicomDataType", "0");
                    ControlStub.ControlStubInterface().getDicomInterface().setSaveTOStronge(tempFilePath);
                } else {
                    if (destinationItemModel.exportFormat == ExportFormat.PNG_OR_MP4_OR_PDF.getType()) {
                        DeviceManager.getInstance().setDicomFileElements("SendDicomDataType", "1");
                    } else {
                        DeviceManager.getInstance().setDicomFileElements("SendDicomDataType", "0");
                    }
                    dicomInterface.setDicomServerIP(destinationItemModel.hostname);
                    dicomInterface.setDicomServerPort(destinationItemModel.port);
                    if (destinationItemModel.timeout == null || destinationItemModel.timeout.contentEquals("")) {
                        dicomInterface.setOptTimeout("300");
                    } else {
                        dicomInterface.setOptTimeout(destinationItemModel.timeout);
                    }
                    DeviceManager.getInstance().setDicomFileElements("OptAeTitle", destinationItemModel.localAETitle);
                    DeviceManager.getInstance().setDicomFileElements("OptAcTitle", destinationItemModel.remoteAETitle);
                    if (!cInterface.IsConnect(destinationItemModel.hostname, destinationItemModel.port)) {
                        exportResult.setSuccess(false);
                        exportResult.setMessage(context.getString(R.string.des_test_fail_dicom_storage));
                        // No explicit restore is needed here, because the finally above has
                        // already restored the buffers.
                        return exportResult;
                    }
                    // An empty storage path selects sending instead of writing a file.
                    ControlStub.ControlStubInterface().getDicomInterface().setSaveTOStronge("");
                }
                // A manual stop returns early with success still true and no DICOM produced.
                if(DeviceManager.getInstance().isManualStopImagesSharing()){
                    return exportResult;
                }
                VideoUtil.getInstance().makeDicomFile(bitmap, strRootPath, colorMap, special);

            } else if (suffix.endsWith("rawi")) { // 图片
                String strRootPath = srcPath.substring(0, endIndex) + "/";
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadImage(strRootPath);
                // Setting value 1 selects JPG; any other value selects PNG.
                int exportToLocalImageType = CommonSettings.getExportToLocalImageType();
                boolean isJPG = exportToLocalImageType == 1;

                // Progress is posted at 10, 30 and 50 while an image is processed.
                EventBus.getDefault().post(new SavePNGProgressEvent(10));
                String tempFileFullPath = StorageManager.getInstance().getRootPath() + "/" + "temp." + (isJPG ? "jpg" : "png");
                // 获取源图片
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
                // If the source does not decode, compensation and de-identification are skipped
                // and the raw path is passed on as is.
                if (bitmap != null) {

                    // 修改补偿
                    Bitmap changedBitmap = BitmapUtils.changeImage(bitmap, colorMap);
                    //需要脱敏
                    if (destinationItemModel.deidentification == 0) {
                        changedBitmap = BitmapUtils.drawRect(srcPath, changedBitmap);
                    }

                    // 保存为JPG或PNG文件
                    if (isJPG) {
                        FileOptUtils.saveAsJpeg(changedBitmap, tempFileFullPath);
                    } else {
                        FileOptUtils.savePNG(changedBitmap, tempFileFullPath);
                    }

                    EventBus.getDefault().post(new SavePNGProgressEvent(30));

                    // 释放图片内存
                    if (changedBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    changedBitmap.recycle();

                    dstDicomPath = tempFileFullPath;
                }

                dicomInterface.setStudyDescription(PresetManager.getInstance().getActivePresetShowName());
                DeviceManager.getInstance().setDicomFileElements(24, 4096,
                        ControlStub.ControlStubInterface().getDataTransInterface().getProbSNs());
                DeviceManager.getInstance().setBufferIndex(1.0F);
                // Same server setup as the video path, but the test here is on PNG_OR_MP4_OR_PDF.
                // With only two formats, it picks the same branches.
                if (exportFormat == ExportFormat.PNG_OR_MP4_OR_PDF) {
                    if (destinationItemModel.exportFormat == ExportFormat.PNG_OR_MP4_OR_PDF.getType()) {
                        DeviceManager.getInstance().setDicomFileElements("SendDicomDataType", "1");
                    } else {
                        DeviceManager.getInstance().setDicomFileElements("SendDicomDataType", "0");
                    }
                    dicomInterface.setDicomServerIP(destinationItemModel.hostname);
                    dicomInterface.setDicomServerPort(destinationItemModel.port);
                    if (destinationItemModel.timeout == null || destinationItemModel.timeout.contentEquals("")) {
                        dicomInterface.setOptTimeout("300");
                    } else {
                        dicomInterface.setOptTimeout(destinationItemModel.timeout);
                    }
                    DeviceManager.getInstance().setDicomFileElements("OptAeTitle", destinationItemModel.localAETitle);
                    DeviceManager.getInstance().setDicomFileElements("OptAcTitle", destinationItemModel.remoteAETitle);
                    if (!cInterface.IsConnect(destinationItemModel.hostname, destinationItemModel.port)) {
                        exportResult.setSuccess(false);
                        // The image path has no finally, so the buffers are restored here by hand.
                        // The preset array is not cleared and the temp file is left on this
                        // return.
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                        exportResult.setMessage(context.getString(R.string.des_test_fail_dicom_storage));
                        return exportResult;
                    }
                    // 通过图片发送Dicom
                    DeviceManager.getInstance().sendPictureToDicomServer(dstDicomPath, 0, strRootPath);
                } else {
                    // 通过图片创建Dicom
                    DeviceManager.getInstance().createDcmFromPicture(dstDicomPath, 0, tempFilePath, strRootPath);
                }

                EventBus.getDefault().post(new SavePNGProgressEvent(50));

                // Buffers are restored only after the DICOM step has used them, and the temp image
                // is then deleted.
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                PresetManager.getInstance().clearLoadPresetArray();
                File tempfile = new File(tempFileFullPath);
                if (tempfile.exists()) {
                    tempfile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exportResult.setSuccess(false);
            exportResult.setMessage(ExportService.OTHER_ERROR);
        }
        return exportResult;
    }
}
