/*
 * Saves a downloaded stream into the DCIM folder, or its Camera subfolder when that exists,
 * optionally extracts it as a ZIP archive, and asks the media scanner to index the results.
 * downloadImge writes the file, lists the archive's non-directory entries, calls unzipFile, then
 * calls refreshPhotoPath for each listed or saved file. unzipFile checks every entry through
 * newFile and deletes the archive afterwards, so the entry list has to be read before extraction.
 * The remaining methods are string helpers for URLs and file names.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtils {
    /**
     * Built once when the class is initialised and shared by every caller, since it is public,
     * static and not final.
     */
    public static File externalDCIM= new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
    private static final String TAG="UnZipUtils";

    /**
     * Creates the target folder if needed and extracts every entry into it. The first failing
     * entry throws IOException and ends the loop, leaving files already written in place.
     */
    public static void unzipFile(String zipPath, String targetDir) throws IOException {

        File destDir = new File(targetDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // 打开ZIP文件
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            // 遍历所有条目
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Called for directory entries as well, so any entry whose path resolves outside
                // destDir aborts the whole extraction.
                File entryDestination = newFile(destDir, entry);

                // 如果是目录，创建目录
                if (entry.isDirectory()) {
                    // Folders are created only for directory entries; a file entry is opened
                    // directly, so its parent folder must already exist.
                    entryDestination.mkdirs();
                } else {
                    // 解压文件
                    try (InputStream is = zipFile.getInputStream(entry);
                         FileOutputStream fos = new FileOutputStream(entryDestination)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
            }
        }
        LogUtils.f(TAG, "文件解压缩成功，解压到目录: " + targetDir);
        // Reached only when every entry was extracted, so a failed extraction keeps the archive;
        // the result of delete is not checked.
        if ( new File(zipPath).exists())
        {
            new File(zipPath).delete();
        }
    }

    /**
     * Resolves both paths canonically, which collapses ".." segments, and requires the entry to
     * lie strictly under the destination. Example: with destination /a/b, entry "../c.jpg" gives
     * /a/c.jpg, which does not start with "/a/b/", so it throws. The added separator also rejects
     * a sibling folder such as /a/bc, as well as an entry that resolves to /a/b itself.
     */
    public static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("解压缩文件位置不安全: " + zipEntry.getName());
        }
        return destFile;
    }

    /**
     * Broadcasts a scan request for a single file URI so that the file shows up in gallery
     * listings.
     */
    public static void refreshPhotoPath(Context context, String path) {
        LogUtils.f(TAG,"copyAndUnzipFile refreshPhotoPath "+path);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Closes the caller's inputStream in every case. All exceptions are caught and logged, so
     * callers get no signal of failure.
     */
    public static void downloadImge(Context context,InputStream inputStream,String name,boolean isNeedUnzip) {
        /*
         * 获取公共照片文件夹
         */
        File publicPicturesFolder = externalDCIM;

        // 替换为您的目标文件夹名称
        String targetFolderName = "Camera";

        // 检查目标文件夹是否存在
        File targetFolder = new File(publicPicturesFolder, targetFolderName);
        // An absent Camera folder is not created; the file goes straight into DCIM.
        if (targetFolder.exists()) {
            // 目标文件夹存在，使用它；否则使用默认的DCIM路径
            publicPicturesFolder = targetFolder ;
        }

        OutputStream outputStream = null;
        try {

            File file = new File(publicPicturesFolder, name);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // Files to scan. For an archive these are its non-directory entry names resolved
            // against the target folder, read here because unzipFile deletes the archive
            // afterwards.
            List<File> savedFiles = new ArrayList<>();
            if (isNeedUnzip)
            {
                try (ZipFile zip = new ZipFile(file)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (!entry.isDirectory()) {
                            savedFiles.add(new File(publicPicturesFolder, entry.getName()));
                        }
                    }
                }
                // This path is the same as file's path, and extraction goes into the folder that
                // holds the archive.
                unzipFile(publicPicturesFolder.getAbsolutePath()+"/"+name,publicPicturesFolder.getAbsolutePath());
            } else {
                savedFiles.add(file);
            }
            // Scans each saved or extracted file.
            for (File saved : savedFiles) {
                refreshPhotoPath(context, saved.getPath());
            }

        } catch (Exception e) {
            // Extraction errors also end up here, including an entry rejected by newFile, and in
            // that case no files are scanned.
            LogUtils.f(TAG,"Error saving the image: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtils.f(TAG,"Error closing streams: " + e.getMessage());
            }
        }
    }

    public static String getName(String url)
    {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        LogUtils.f(TAG,"webView0000  url " + url+" fileName "+fileName+" isJpg "+fileName.toLowerCase().endsWith(".jpg"));
        return fileName;
    }

    public static boolean isZip(String name)
    {
        // Case-insensitive suffix test, so a name that still carries a query string returns false.
        boolean result = name.toLowerCase().endsWith(".zip");
        LogUtils.f(TAG,"isZip name  " + name+"  isZip "+result);
        return result;
    }
    /**
     * Uses the decoded query from URI and splits each pair at its first '='. Pairs without '=' are
     * skipped, and a repeated key keeps its last value. Example: "?a=1&b&a=2=3" gives {a="2=3"}. A
     * malformed URL gives an empty map.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (query != null) {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    if (idx != -1) {
                        String key = pair.substring(0, idx);
                        String value = pair.substring(idx + 1);
                        params.put(key, value);
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String getBaseURL(String urlString) {
        try {
            URL url = new URL(urlString);
            // 构造基本的 URL 部分 - 包含协议、域名和端口（如果存在）
            return url.getProtocol() + "://" + url.getHost() +
                    (url.getPort() != -1 ? ":" + url.getPort() : "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
