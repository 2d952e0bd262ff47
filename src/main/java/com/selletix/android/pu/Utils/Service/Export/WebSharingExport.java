/*
 * Uploads one exported file to an SMB network share chosen as a destination. export probes the
 * share with testUrl, then decides what to send from the source suffix: a rawi image is decoded,
 * colour-mapped, optionally boxed and merged, and saved as a temporary JPEG or PNG. A rawv
 * recording is rendered into a temporary MP4 from its cover, and grw and other files go up
 * unchanged. smbSvc creates the remote folders through smbMkDirs, opens the remote file and copies
 * whichever stream applies, feeding updateRemoteProgress, which keeps the last posted percentage
 * in instance state. Progress is posted on EventBus, and export's finally block closes streams and
 * deletes temporary files.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.VideoUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Share.NetworkDestinationManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.event.SavePNGProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.SendRemoteProgressEvent;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jcifs.CIFSContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtStatus;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class WebSharingExport {
    private final static String TAG = WebSharingExport.class.getSimpleName();


    /**
     * Last percentage posted by updateRemoteProgress; it starts at 0 and is used only to skip
     * posting a value equal to the previous one.
     */
    private int lastPercent = 0;

    private WebSharingExport() {

    }

    /**
     * Each call gives a new object, so separate exports never share lastPercent.
     */
    public static WebSharingExport newInstance() {
        return new WebSharingExport();
    }

    /**
     * Returns an ExportResult that is set to success once the probe passes and later flipped to
     * false, mostly with an empty message, by any failure path. The destination item's uuid must
     * resolve to a stored destination, because its fields are read directly.
     */
    public ExportResult export(final String filePath, ColorMap cMap, final ExportTaskParam model) {

        DestinationItemModel didm = model.getDestinationItemModel();

        ExportResult result = new ExportResult();

        NetworkDestination des = NetworkDestinationManager.getInstance().getNetworkDestinationById(didm.uuid);

        // The share is probed before any conversion work, so an unreachable or rejected
        // destination returns early and leaves no temporary files behind.
        Map<String, String> tMap = testUrl(model.getCtx(), des);

        if (Objects.equals("false", tMap.get("success"))) {
            result.setSuccess(false);
            result.setMessage(tMap.get("msg"));
            return result;
        } else {
            result.setSuccess(true);
        }

        String domain = "";
        String userName = "";
        // The stored user may carry a domain prefix: "corp/alice" gives domain "corp" and user
        // "alice", while "alice" gives an empty domain. Parts after the second are ignored.
        String[] userParts = des.user.split("/");
        if (userParts.length == 1) {
            userName = userParts[0];
        } else {
            domain = userParts[0];
            userName = userParts[1];
        }

        String password = des.password;
        String hostName = des.hostname;
        String domainName = des.domainname;
        String pathName = model.getDstPath().trim();
        // A non-empty domain name wins over the host name, the same choice testUrl makes.
        String host = !TextUtils.isEmpty(domainName) ? domainName : hostName;

        // The upload is rooted at the share host; the folder appended later comes from the task's
        // destination path, not from the path stored on the destination that testUrl probes.
        String url = "smb://" + host + "/";

        String baseUrl = url;

        // Holds the converted image and the rendered video; mkdir creates only this last folder
        // level.
        String imageFolderName = StorageManager.getInstance().getRootPath() + "/temp";

        File dataDir = new File(imageFolderName);
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }

        File sourceImageFile = new File(filePath);

        // For "/data/p/scan01.rawi" the name between the last slash and the last dot is "scan01";
        // a generated name is used instead when de-identification is active (value 0).
        int postionBegin = filePath.lastIndexOf("/");
        int positionEnd = filePath.lastIndexOf(".");

        String filename = "";
        if (didm.deidentification == 0) {
            filename = GdprService.deIdentification(GdprService.Category.IMAGE).get("filename");
        } else {
            filename = filePath.substring(postionBegin + 1, positionEnd);
        }

        String videoFileName = imageFolderName + "/" + filename + ".mp4";

        String transferFilePath = "";
        String transferName = "";
        String urlRemote = "";
        boolean isTemp = false;

        // Only one of these three streams is read by smbSvc, picked by isTemp and the suffix.
        InputStream sourceFileInputStream = null;
        InputStream videoFileInputStream = null;
        InputStream transferFileInputStream = null;

        File videoFile = null;
        File transferFile = null;
        // The source stream is closed by try-with-resources; the video and transfer streams are
        // closed in the finally block.
        try (InputStream inputStream = new FileInputStream(sourceImageFile)) {
            sourceFileInputStream = inputStream;

            // shortPath keeps its leading slash, e.g. "/scan01.rawi".
            String shortPath = filePath.substring(filePath.lastIndexOf("/"));
            StringBuilder sb = new StringBuilder(baseUrl)
                    .append(pathName).append("/");
            if (shortPath.endsWith("rawi")) {
                // A setting value of 1 selects JPEG; any other value selects PNG.
                Boolean isJpg = CommonSettings.getExportToLocalImageType() == 1;

                EventBus.getDefault().post(new SavePNGProgressEvent(10));

                sb.append(filename).append(".").append(isJpg ? "jpg" : "png");

                transferName = filename + "." + (isJpg ? "jpg" : "png");
                transferFilePath = imageFolderName + "/" + transferName;
                // When decoding fails, isTemp stays false, so smbSvc sends the raw source bytes,
                // yet the remote name still ends in jpg or png.
                Bitmap rootImage = BitmapFactory.decodeFile(filePath);

                // 解码失败时直接上传源文件
                if (rootImage != null) {
                    Bitmap image = BitmapUtils.changeImage(rootImage, cMap);

                    // changeImage may return the very bitmap it was given, so the original is
                    // recycled only when a new one came back.
                    if (rootImage != image) {
                        rootImage.recycle();
                    }

                    // 去标识化时在图像上画框
                    if(didm.deidentification == 0) {
                        String pngPath = filePath;
                        // The boxed copy replaces image and the previous bitmap is recycled to
                        // release its memory.
                        Bitmap b = BitmapUtils.drawRect(pngPath, image);
                        image.recycle();
                        image = b;
                    }

                    // 存在双摄图片时合并
                    String twinCamera = filePath.substring(0, positionEnd) + "/TwinCameraPicture";
                    File fTwinCamera = new File(twinCamera);
                    if (fTwinCamera.exists()) {
                        Bitmap twinBitmap = BitmapUtils.loadImageAndRotateByExif(twinCamera);
                        Bitmap newBitmap = BitmapUtils.mergeTwoBitmap(image, twinBitmap);
                        twinBitmap.recycle();

                        image.recycle();
                        image = newBitmap;
                    }

                    // The converted file is written under the same name it will have on the share.
                    if (isJpg) {
                        FileOptUtils.saveAsJpeg(image, transferFilePath);
                    } else {
                        FileOptUtils.savePNG(image, transferFilePath);
                    }

                    EventBus.getDefault().post(new SavePNGProgressEvent(30));

                    image.recycle();

                    // isTemp makes smbSvc upload the converted file and makes the finally block
                    // delete it.
                    isTemp = true;

                    transferFile = new File(transferFilePath);

                    try {

                        transferFileInputStream = new FileInputStream(transferFile);

                    } catch (IOException e) {

                        // The failure is recorded in the result, but the upload call further down
                        // still runs.
                        LogUtils.d(TAG, "-- new transferInputStream--" + e.getMessage());

                        result.setMessage("");
                        result.setSuccess(false);
                    }
                }

            } else if (shortPath.endsWith("rawv")) {
                videoFile = new File(videoFileName);

                // The cover is read from the folder named after the source, e.g.
                // "/data/p/rec01/cover.png".
                Bitmap coverImage = BitmapFactory.decodeFile(filePath.substring(0, positionEnd) + "/" + "cover.png");
                // makeVideo sizes and overlays every frame from the cover, so none is made without it.
                if (coverImage == null) {
                    result.setMessage("");
                    result.setSuccess(false);
                    return result;
                }

                Bitmap image = coverImage;
                if (didm.deidentification == 0) {
                    String pngPath = filePath;
                    // The boxed copy replaces the cover, and the unboxed cover is recycled.
                    image = BitmapUtils.drawRect(pngPath, coverImage);
                    coverImage.recycle();
                }
                String imagePath = filePath.substring(0, positionEnd) + "/";

                // When sharing was stopped by hand, the result is returned as it stands, still
                // marked successful from the probe, and nothing is rendered or uploaded.
                if (!DeviceManager.getInstance().isManualStopImagesSharing()) {
                    // The video is written to the temp folder from the frames under imagePath,
                    // using the cover image and the colour map.
                    VideoUtil.getInstance().makeVideo(videoFileName, image, imagePath, cMap, true);

                    sb.append(filename).append(".").append("mp4");

                    try {
                        videoFileInputStream = new FileInputStream(videoFile);
                    } catch (IOException e) {

                        LogUtils.d(TAG, "-- new videoInputStream--" + e.getMessage());

                        result.setMessage("");
                        result.setSuccess(false);
                    }
                } else {
                    return result;
                }
            } else if (shortPath.endsWith("grw")) {
                // grw 文件上传到目录地址，不追加文件名
            } else {
                // With de-identification, only the base name is replaced and the extension is
                // kept, so "/report.pdf" becomes the generated name plus ".pdf".
                if (didm.deidentification == 0) {
                    String extension = shortPath.substring(shortPath.lastIndexOf("."));
                    shortPath = GdprService.deIdentification(GdprService.Category.IMAGE).get("filename") + extension;
                }
                sb.append(shortPath);
            }

            urlRemote = sb.toString();

            LogUtils.d(TAG, "--urlRemote--" + urlRemote);

            // smbSvc sends the converted image when isTemp is set, else the video for rawv, else
            // the source file.
            if (!smbSvc(domain, userName, password, urlRemote, shortPath,
                    videoFileInputStream, sourceFileInputStream, transferFileInputStream, isTemp)) {
                result.setSuccess(false);
                result.setMessage(BaseActivity.getContext().getString(R.string.check_network_alert));
            } else if (shortPath.endsWith("rawi")) {
                new Intent();
                EventBus.getDefault().post(new SavePNGProgressEvent(100));
            }

        } catch (IOException e) {
            // Reached when the source file cannot be opened or read; nothing is uploaded then.
            LogUtils.d(TAG, "--filePath InputStream--" + e.getMessage());

            result.setMessage("");
            result.setSuccess(false);
        } finally {
            // A stream that fails to close also marks the whole export as failed.
            if (videoFileInputStream != null) {
                try {
                    videoFileInputStream.close();
                } catch (IOException e) {

                    result.setMessage("");
                    result.setSuccess(false);
                    e.printStackTrace();
                }
            }

            if (transferFileInputStream != null) {
                try {
                    transferFileInputStream.close();
                } catch (IOException e) {

                    result.setMessage("");
                    result.setSuccess(false);
                    e.printStackTrace();
                }
            }

            // The rendered video is removed after every attempt, successful or not.
            if (videoFile != null && videoFile.exists()) {
                videoFile.delete();
            }

            // The converted image is deleted only when one was actually created.
            if (transferFile != null && isTemp) {
                transferFile.delete();
            }

            // A pdf source is deleted after the attempt whatever the outcome.
            if (filePath.endsWith("pdf")) {
                sourceImageFile.delete();
            }
        }

        return result;
    }

    /**
     * Returns a map whose "success" entry is "true" or "false", with a localized "msg" on failure.
     * Reachability and credentials are checked by connecting to test.png under the destination's
     * own path. Unlike export, a user without a slash gives a null domain here.
     */
    private Map<String, String> testUrl(Context ctx, NetworkDestination item) {

        String hostName = item.hostname;
        String domainName = item.domainname;
        String host = !TextUtils.isEmpty(domainName) ? domainName : hostName;

        Map<String, String> tMap = new HashMap<>(4);

        if (host.length() < 7) {
            tMap.put("success", "false");
            tMap.put("msg", ctx.getString(R.string.des_test_fail_host));
            return tMap;
        }

        String userName = item.user;
        String password = item.password;

        String url = "smb://" + host + "/" + item.path + "/test.png";
        String domain = null;

        if (userName.split("/").length > 1) {
            domain = userName.split("/")[0];
            userName = userName.split("/")[1];
        }

        // Credentials are attached for this call only by deriving a context from the shared
        // singleton.
        CIFSContext cifsCtx = SingletonContext.getInstance()
                .withCredentials(new NtlmPasswordAuthenticator(domain, userName, password));

        try (SmbFile sfile = new SmbFile(url, cifsCtx)) {

            sfile.connect();

            tMap.put("success", "true");
            return tMap;

        } catch (IOException e) {

            e.printStackTrace();

            // The failure is classed by message text: "user name" or "password" at any position
            // after the first gives the authentication message, anything else the host message.
            if (e.getMessage().indexOf("user name") > 0 ||
                    e.getMessage().indexOf("password") > 0) {
                tMap.put("success", "false");
                tMap.put("msg", ctx.getString(R.string.des_test_fail_auth));
                return tMap;
            } else {
                tMap.put("success", "false");
                tMap.put("msg", ctx.getString(R.string.des_test_fail_host));
                return tMap;
            }

        }
    }

    /**
     * Returns true only after the chosen stream is fully copied, flushed and closed. in is the
     * video stream, sourceInputStream the original file, realInputStream the converted image.
     */
    private boolean smbSvc(String domain, String userName, String password, String urlRemote, String filePath,
                           InputStream in, InputStream sourceInputStream, InputStream realInputStream, boolean isTemp) {

        CIFSContext cifsCtx = SingletonContext.getInstance()
                .withCredentials(new NtlmPasswordAuthenticator(domain, userName, password));

        //创建父目录
        String parentPath = urlRemote.substring(0, urlRemote.lastIndexOf("/"));
        // Every missing folder level is created; smbMkDirs swallows its errors, so the upload is
        // attempted regardless.
        smbMkDirs(parentPath, cifsCtx);

        SmbFile smbFile;
        OutputStream os = null;

        try {
            // A malformed remote URL ends the upload before any connection is made.
            smbFile = new SmbFile(urlRemote, cifsCtx);
        } catch (MalformedURLException e) {
            LogUtils.d(TAG, "--new smb file met error--" + e.getMessage());

            return false;
        }

        try {
            smbFile.connect();

            try {
                os = new SmbFileOutputStream(smbFile);
            } catch (SmbException e) {

                // Only an error whose message equals entry 19 of NtStatus.NT_STATUS_MESSAGES
                // triggers a retry under a new name; any other error returns false. "x.pdf"
                // becomes "x_<millis>.pdf"; names without ".pdf" are retried unchanged.
                if (NtStatus.NT_STATUS_MESSAGES[19].equals(e.getMessage())) {

                    //连接新的路径
                    SmbFile newFile;
                    try {
                        String newPath = urlRemote.replace(".pdf", "_" + System.currentTimeMillis() + ".pdf");
                        newFile = new SmbFile(newPath, cifsCtx);

                    } catch (MalformedURLException e2) {
                        LogUtils.d(TAG, "--new smb file met error--" + e2.getMessage());

                        try {
                            smbFile.delete();
                        } catch (SmbException e1) {
                            e1.printStackTrace();
                        }

                        return false;
                    }

                    smbFile = newFile;
                    smbFile.connect();
                    os = new SmbFileOutputStream(smbFile);

                } else {
                    return false;
                }
            }

            // Data is copied in 4 KB chunks.
            byte[] buf = new byte[1024 * 4];
            int len;
            long current = 0;
            int total;

            // The converted image is copied without progress events.
            if (isTemp) {
                if (realInputStream != null)
                    while ((len = realInputStream.read(buf, 0, buf.length)) != -1) {
                        os.write(buf, 0, len);
                    }
            } else {
                if (!filePath.endsWith("rawv")) {
                    if (sourceInputStream != null) {
                        // total is available() divided by 1000, roughly kilobytes readable without
                        // blocking, so progress is posted only for sources above about 2 MB.
                        total = (sourceInputStream.available()) / 1000;
                        while ((len = sourceInputStream.read(buf, 0, buf.length)) != -1) {
                            os.write(buf, 0, len);

                            if (total > 2000) {
                                current += len;
                                updateRemoteProgress(current, total);
                            }
                        }
                    }
                } else {
                    if (in != null) {
                        total = (in.available()) / 1000;
                        while ((len = in.read(buf, 0, buf.length)) != -1) {
                            os.write(buf, 0, len);
                            if (total > 2000) {
                                current += len;
                                updateRemoteProgress(current, total);
                            }
                        }
                    }
                }

            }
            os.flush();
            os.close();

            return true;

        } catch (IOException e) {

            LogUtils.d(TAG, "--write to remote met error--" + e.getMessage());
            e.printStackTrace();

            // When sharing was stopped by hand, the partial remote file is left in place;
            // otherwise the stream is closed and the remote file deleted.
            if (DeviceManager.getInstance().isManualStopImagesSharing()) {
                return false;
            }

            try {
                if (os != null) {
                    os.close();
                }
                smbFile.delete();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps the bytes sent onto the range 50 to 100. With total 4000 and current 2,000,000:
     * 2,000,000 × 50 / 1000 / 4000 + 50 = 75. At current = total × 1000 the result is 100, and
     * larger values are clamped.
     */
    private void updateRemoteProgress(long current, int total) {
        long span = 1000;
        int numP = 50;
        int percent = (int) ((current * numP / span) / total) + 50;

        if (percent > 100) {
            percent = 100;
        }

        // Equal percentages are dropped, so each value is posted once per run of equal values.
        if (percent == lastPercent) {
            return;
        }

        lastPercent = percent;

        EventBus.getDefault().post(new SendRemoteProgressEvent(lastPercent));
    }

    private void smbMkDirs(String urlString, CIFSContext cifsCtx) {
        try {

            SmbFile parentFile = new SmbFile(urlString, cifsCtx);

            // The existence check skips mkdirs when the folder is already there; a URL without a
            // trailing slash may still be accepted by jcifs as a folder.
            if (!parentFile.exists()) {

                parentFile.mkdirs();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
