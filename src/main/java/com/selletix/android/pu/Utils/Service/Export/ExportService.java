/*
 * Routes one exported capture to its destination and then restores device state; it also shares
 * the files in a temp folder through Android intents. export marks the device as image-sharing,
 * snapshots the beamformer parameters and picks the destination's color compensation map. It then
 * dispatches to WebSharingExport, DCMExport or LocalExport by destination type and format.
 * Afterwards it restores the parameters unless a loaded exam is still being browsed, clears the
 * sharing flag and resets the USB stream. sharing collects the temp folder's files as FileProvider
 * URIs and opens a chooser aimed at Bluetooth or email.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ExportService {
    /**
     * DCMExport uses this as its message for any caught exception.
     */
    public static String OTHER_ERROR = "Other Error";
    /**
     * Set by the web-sharing and local DCM branches. The DICOM-destination branch passes whatever
     * this field holds from an earlier call on this instance, or null.
     */
    private String dicomPath;

    public ExportService() {
    }

    // 文件转换和发送
    public ExportResult export(String srcPath, Map<String, Integer> imageIndex, ExportFormat exportFormat, ExportTaskParam param) {

        ExportResult exportResult = new ExportResult();

        // A null source counts as success and returns before any device state is changed.
        if (srcPath == null) {
            exportResult.setSuccess(true);
            return exportResult;
        }

        // Destination types other than WEB_SHARING, DCM and LOCAL match no branch below, and the
        // fresh ExportResult is returned unchanged after state is restored.
        DestinationItemModel destinationItemModel = param.getDestinationItemModel();

        //发文件前，设置为图片分享状态
        DeviceManager.getInstance().setImagesSharing(true);
        //备份参数
        NSDictionary parameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
        //获取目标颜色补偿
        ColorMap colorCompensationMap = ColorMapManager.getInstance().getMap4Dst(destinationItemModel.compensation);

        //web分享
        if (destinationItemModel.type == DestinationCategory.WEB_SHARING.getType()) {
            if (exportFormat == ExportFormat.PNG_OR_MP4_OR_PDF) {
                exportResult = WebSharingExport.newInstance().export(srcPath, colorCompensationMap, param);
            } else {
                int index = srcPath.lastIndexOf("/");
                int endIndex = srcPath.lastIndexOf(".");
                // A PDF is shared directly even when DCM format is requested.
                if (srcPath.endsWith("pdf")) {
                    exportResult = WebSharingExport.newInstance().export(srcPath, colorCompensationMap, param);
                } else {
                    // The temp DICOM is named by GdprService when deidentification is 0, and
                    // otherwise after the capture. Example: ".../img01.rawi" gives "img01.dcm".
                    // DCMExport's own result is discarded; the web-sharing result is reported.
                    dicomPath = StorageManager.getDicomTmpPath("", (destinationItemModel.deidentification == 0 ? GdprService.deIdentification(GdprService.Category.IMAGE).get("filename") : srcPath.substring(index + 1, endIndex)) + ".dcm");
                    DCMExport.newInstance().export(srcPath, colorCompensationMap, imageIndex, exportFormat, dicomPath, param, true);
                    exportResult = WebSharingExport.newInstance().export(dicomPath, colorCompensationMap, param);
                    //删除临时文件夹
                    Util.deleteDirectory(Environment.getExternalStorageDirectory() + "/.SonoEye/dicomtmp/");
                }
            }
        } else if (destinationItemModel.type == DestinationCategory.DCM.getType()) { //dicom
            exportResult = DCMExport.newInstance().export(srcPath, colorCompensationMap, imageIndex, exportFormat, dicomPath, param, false);
        } else if (destinationItemModel.type == DestinationCategory.LOCAL.getType()) { //local
            if (exportFormat == ExportFormat.PNG_OR_MP4_OR_PDF) {
                exportResult = LocalExport.newInstance().export(srcPath, colorCompensationMap, param);
            } else if (srcPath.endsWith("pdf")) {
                exportResult = LocalExport.newInstance().export(srcPath, colorCompensationMap, param);
            } else {
                // A local DICOM goes to external path + "/" + dstPath, named after the capture.
                // Example: dstPath "exam1" and "img01.rawi" give ".../exam1/img01.dcm".
                String sonoStoragePath = StorageManager.getInstance().getExternalPath();
                int startIndex = srcPath.lastIndexOf("/");
                int endIndex = srcPath.lastIndexOf(".");
                String fileName = srcPath.substring(startIndex + 1, endIndex);

                String savePath = sonoStoragePath + "/" + param.getDstPath();
                dicomPath = StorageManager.getDicomTmpPath(savePath + "/", fileName + ".dcm");

                exportResult = DCMExport.newInstance().export(srcPath, colorCompensationMap, imageIndex, exportFormat, dicomPath, param, false);
            }
        }

        //如果不在浏览状态下，才恢复
        if (!LoadUtils.isLoading()) {
            LoadUtils.loaded = false;
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(parameters);
        } else if (param.getIsEndExam()) {
            LoadUtils.loaded = false;
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(parameters);
        } else {
            LoadUtils.loaded = true;
        }

        //发送完文件后，恢复到发文件之前的状态
        DeviceManager.getInstance().setImagesSharing(false);
        //恢复数据流状态
        UsbService.defaultStable();

        return exportResult;
    }

    // 分享图片和视频
    public void sharing(Context context, int shareType) {
        //弹出窗口，设置邮件文件附件
        //只发送文件夹下的所有文件
        String sPath = StorageManager.getInstance().getRootPath() + "/temp";
        ArrayList<Uri> imageUris = new ArrayList<>();
        File file = new File(sPath);
        if (file.exists()) {
            // Every file in the folder is attached. If the folder is missing, nothing is shown at
            // all.
            File[] filesPath = file.listFiles();
            for (File file1 : filesPath) {
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", new File(file1.getPath()));
                imageUris.add(uri);
            }
            Intent mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (shareType == DestinationCategory.BLUETOOTH.getType()) {
                //蓝牙
                mIntent.setType("*/*");
                // The stock Bluetooth package is tried first, with the second package used only if
                // the first resolves to no activity.
                mIntent.setPackage("com.android.bluetooth");
                if (mIntent.resolveActivity(context.getPackageManager()) == null) {
                    mIntent.setPackage("com.google.android.bluetooth");
                }
            } else if (shareType == DestinationCategory.EMAIL.getType()) {
                //邮件
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // The mailto selector limits matching apps to email handlers while the attachments
                // stay on the ACTION_SEND_MULTIPLE intent.
                emailIntent.setData(Uri.parse("mailto:"));

                mIntent.putExtra(Intent.EXTRA_EMAIL, "");
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                mIntent.setSelector(emailIntent);
            }
            mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooseIntent = Intent.createChooser(mIntent, "Share app");
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //弹窗
            if (mIntent.resolveActivity(context.getPackageManager()) == null) {
                Toast.makeText(context, R.string.email_not_installed_notice, Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(chooseIntent);
                // The heartbeat-switch broadcast is sent only after the chooser has been started.
                Intent heartbeatSwitchIntent = new Intent();
                heartbeatSwitchIntent.setAction("android.intent.action.pu.heartbeat.switch");
                context.sendBroadcast(heartbeatSwitchIntent);
            }
        }
    }
}
