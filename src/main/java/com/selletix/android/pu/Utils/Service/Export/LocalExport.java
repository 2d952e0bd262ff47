/*
 * Writes one source file into the local export folder, externalPath + "/" + param.getDstPath(),
 * choosing the work by the file's suffix. For rawv it makes an mp4 from the frames folder and its
 * cover image. For rawi it makes a colour-mapped PNG or JPEG, optionally masked and merged with a
 * twin-camera picture. grw is skipped, and any other file is copied, renamed when de-identified.
 * Progress goes out on EventBus, any exception deletes the partial output and marks the result
 * failed, and a pdf source is deleted afterwards either way.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.VideoUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.event.MakePdfProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.SavePNGProgressEvent;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class LocalExport {
    public static LocalExport newInstance() {
        return new LocalExport();
    }

    private LocalExport() {
    }

    public ExportResult export(String path, ColorMap colorMap, ExportTaskParam param) {
        ExportResult result = new ExportResult();
        result.setSuccess(true);

        String externPath = StorageManager.getInstance().getExternalPath();
        DestinationItemModel dst = param.getDestinationItemModel();
        // For "/a/b/img1.rawi", fileBaseName is "img1.rawi" and fileName is "img1". These index
        // steps sit outside the try, so an exception here reaches the caller instead of a failed
        // result.
        int lastIndex = path.lastIndexOf("/");
        int firstIndex = path.lastIndexOf(".");
        String fileBaseName = path.substring(lastIndex + 1);
        String fileName = "";
        if (dst.deidentification == 0) {
            fileName = GdprService.deIdentification(GdprService.Category.IMAGE).get("filename");
        } else {
            fileName = path.substring(lastIndex + 1, firstIndex);
        }

        String lastPath = "";
        try {
            String dirPath = externPath + "/" + param.getDstPath();
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if (fileBaseName.endsWith("rawv")) {
                // A rawv file has a sibling folder named after it without the extension:
                // "/a/clip.rawv" gives "/a/clip/cover.png" and the frames folder "/a/clip/".
                String imagePath = path.substring(0, firstIndex) + "/cover.png";
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                Bitmap bm = bitmap;
                if (dst.deidentification == 0) {
                    bm = BitmapUtils.drawRect(path, bitmap);
                    // In this branch drawRect has produced a separate bitmap, so the plain cover
                    // is freed. Otherwise bm is the same object and stays alive for makeVideo.
                    bitmap.recycle();
                }
                String mp4FilePath = dirPath + "/" + fileName + ".mp4";
                lastPath = mp4FilePath;
                String folderPath = path.substring(0, firstIndex)+"/";
                // sharing stopped by the user: end without scanning the media file
                if(DeviceManager.getInstance().isManualStopImagesSharing()) {
                    // The result returned here still reports success.
                    return result;
                }
                VideoUtil.getInstance().makeVideo(lastPath,bm,folderPath,colorMap,false);
            } else if (fileBaseName.endsWith("rawi")) {
                int currentImageType = CommonSettings.getExportToLocalImageType();
                // Only the value 1 selects JPEG; any other value gives PNG, and pngFilePath then
                // holds either extension.
                boolean isJpg = currentImageType == 1;
                EventBus.getDefault().post(new SavePNGProgressEvent(10));
                String extension = isJpg ? "jpg" : "png";
                String pngFilePath = dirPath + "/" + fileName + "." + extension;
                lastPath = pngFilePath;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    Bitmap newBitmap = BitmapUtils.changeImage(bitmap, colorMap);
                    // changeImage may return its input, so the original is freed only when a new
                    // bitmap came back; freeing it otherwise would free the bitmap still in use.
                    if (newBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    if(dst.deidentification == 0){
                        Bitmap rectBitmap = BitmapUtils.drawRect(path,newBitmap);
                        newBitmap.recycle();
                        newBitmap = rectBitmap;
                    }
                    //双摄：导出image图片时，找到同名文件夹里的image，然后把这两张图片拼在一起，导出到本地
                    String filePath = path.substring(0, firstIndex) + "/TwinCameraPicture";
                    File file = new File(filePath);
                    if (file.exists()) {
                        Bitmap temp = BitmapUtils.loadImageAndRotateByExif(filePath);
                        // The merged bitmap replaces newBitmap, and both source bitmaps are freed.
                        Bitmap newBit = BitmapUtils.mergeTwoBitmap(newBitmap, temp);
                        temp.recycle();
                        newBitmap.recycle();
                        newBitmap = newBit;
                    }


                    EventBus.getDefault().post(new SavePNGProgressEvent(30));
                    if (isJpg) {
                        FileOptUtils.saveAsJpeg(newBitmap, pngFilePath);
                    } else {
                        FileOptUtils.savePNG(newBitmap, pngFilePath);
                    }
                    EventBus.getDefault().post(new SavePNGProgressEvent(100));
                    newBitmap.recycle();
                } else {
                    // If the raw image cannot be decoded, it is copied byte for byte under the jpg
                    // or png name.
                    StorageManager.copyFile(path, lastPath);
                }
            } else if (fileBaseName.endsWith("grw")) {
                // grw files are not exported locally
            } else {
                if (dst.deidentification == 0) {
                    // The suffix keeps the dot, so "report.pdf" becomes the generated name
                    // followed by ".pdf".
                    String suffix = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                    fileBaseName = GdprService.deIdentification(GdprService.Category.IMAGE).get("filename") + suffix;
                }
                String dstPath = dirPath + "/" + fileBaseName;
                lastPath = dstPath;
                StorageManager.copyFile(path, dstPath);
                // This event is posted for every copied file, not only PDFs.
                EventBus.getDefault().post(new MakePdfProgressEvent(100));
            }
        } catch (Exception ex) {
            // Removes whatever was written at the chosen target so a failed export leaves no
            // partial file.
            new File(lastPath).delete();
            ex.printStackTrace();
            result.setSuccess(false);
            result.setMessage(ExportService.OTHER_ERROR);
        }
        finally {
            // Runs whether the export succeeded or failed, so a pdf source is always removed.
            if(fileBaseName.endsWith("pdf")){
                File file = new File(path);
                file.delete();
            }
        }

        // Runs after failures as well. It uses param.getCtx(), which only the second constructor
        // or setCtx provides.
        if (LocalDestination.getIsDisplayToAlbum(dst.nickName) || FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            MediaScannerConnection.scanFile(param.getCtx(), new String[]{lastPath}, null, null);
        }

        return result;
    }
}
