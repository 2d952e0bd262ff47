/*
 * Copies one asset file, or a whole asset folder tree, out of the app's assets onto the file
 * system, keeping each relative asset path under the release directory. releaseAssets normalizes
 * both paths and lists the asset path. For each subfolder it creates the target directory with
 * checkFolderExists and recurses; each file is streamed out through writeFile. Any exception ends
 * the walk without rethrowing, and files already copied stay in place.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsCopyer {

    private static final String TAG = "AssetsCopyer";

    /**
     * 递归解压资产目录下所有文件。
     *
     * @param itemPath    asset内的起始路径：eg："/"或者""或者"images/play.ogg"
     * @param releasePath 解压到外部的路径：eg："/data/data/MyApplicationID"
     */
    public static void releaseAssets(Context context, String itemPath, String releasePath) {
        if (TextUtils.isEmpty(releasePath)) {
            return;
        }
        // Trailing slashes are stripped so that joins with File.separator never double them. For
        // example, itemPath "images/" and releasePath "/data/x/" become "images" and "/data/x",
        // and the child "play.ogg" lands at "/data/x/images/play.ogg".
        if (releasePath.endsWith("/")) {
            releasePath = releasePath.substring(0, releasePath.length() - 1);
        }
        if (TextUtils.isEmpty(itemPath) || itemPath.equals("/")) {
            itemPath = "";
        } else {
            if (itemPath.endsWith("/")) {
                itemPath = itemPath.substring(0, itemPath.length() - 1);
            }
        }
        AssetManager manager = context.getAssets();
        try {
            String[] items = manager.list(itemPath);
            //检测是否是目录还是文件,eg：如果asset下images路径有play.ogg文件，那么不存在子项，items.length=0，此时认为是文件，以下同理。
            if (items.length > 0) {
                for (String item : items) {
                    if (!TextUtils.isEmpty(itemPath)) {
                        //拼装目录路径
                        item = itemPath + File.separator + item;
                    }
                    String[] subItems = manager.list(item);
                    // A child that has entries of its own is treated as a folder. The recursion
                    // passes the full asset path and the unchanged releasePath, so the nesting is
                    // rebuilt from the asset path alone.
                    if (!TextUtils.isEmpty(item) && subItems.length > 0) {
                        checkFolderExists(releasePath + File.separator + item);
                        releaseAssets(context, item, releasePath);
                    } else {
                        //单个文件解压
                        InputStream is = manager.open(item);
                        // Directories are created only for asset subfolders, so releasePath itself
                        // must already exist. Otherwise the output cannot be opened and writeFile
                        // returns false, which this caller ignores.
                        writeFile(releasePath + File.separator + item, is);
                    }
                }
            } else {
                //单个文件解压
                InputStream is = manager.open(itemPath);
                writeFile(releasePath + File.separator + itemPath, is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //asset文件写到外部公共目录
    private static boolean writeFile(String path, InputStream inputStream) throws IOException {
        // Returns true only after the whole stream has been copied and flushed. A
        // FileNotFoundException yields false, while other IOExceptions propagate; the input stream
        // is closed first in every case, then the output.
        boolean res = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            byte[] buffer = new byte[1024 * 4 + 16];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
        return res;
    }

    /**
     * Creates the full directory chain whenever the path is not already a directory.
     */
    private static void checkFolderExists(String path) {
        File folder = new File(path);
        if (!folder.isDirectory() && folder.exists() // 有同名文件名存在
                || !folder.exists()) { // 没有同名文件夹存在
            folder.mkdirs();
        }
    }


}
