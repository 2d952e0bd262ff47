/*
 * Builds zip archives with java.util.zip in three ways: a whole file or folder tree into one
 * archive, a list of files into a caller's stream, or each file into its own archive. The tree
 * variant recurses through compress and names entries either by full relative path or by bare file
 * name. The two toZip methods wrap any failure in a RuntimeException, while zipTxtFiles logs
 * failures, keeps going and reports them through its boolean result.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
    /**
     * 100 KB copy buffer, also used as the BufferedInputStream and BufferedOutputStream size in
     * the per-file path.
     */
    private static final int BUFF_SIZE = 1024 * 100;

    /**
     * 压缩文件和文件夹
     *
     * @param srcFileString      要压缩的文件或文件夹
     * @param outFile            压缩完成的zip文件
     * @param keepRoot           是否保留原来的目录结构
     * @throws RuntimeException  压缩失败时抛出
     */
    public static void toZip(String srcFileString, File outFile, boolean keepRoot) throws RuntimeException
    {
        //创建ZIP
        ZipOutputStream outZip = null;
        try
        {
            // Opening the FileOutputStream creates or truncates outFile, and the source's own name
            // becomes the root entry name, e.g. a folder named log gives entries like log/a.txt
            // when keepRoot is true.
            outZip = new ZipOutputStream(new FileOutputStream(outFile));
            //创建文件
            File file = new File(srcFileString);
            //压缩
            compress(file, outZip, file.getName(), keepRoot);
            outZip.close();
        }
        catch (Exception e)
        {
            // Callers such as the export thread see failures only as this unchecked wrapper, with
            // the cause kept inside it.
            throw new RuntimeException("zip error from ZipUtils", e);
        }
        finally
        {
            if (outZip != null)
            {
                try
                {
                    // close() also writes the archive's central directory, and without it the zip
                    // cannot be read. Errors from this cleanup close are only printed.
                    outZip.flush();
                    outZip.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void toZip(List<File> logFiles, OutputStream outputStream) throws RuntimeException
    {
        ZipOutputStream outZip = null;
        try
        {
            outZip = new ZipOutputStream(outputStream);
            // All entries sit at the archive root under each file's bare name; two files with the
            // same name make putNextEntry throw a ZipException, which is wrapped below.
            for (File logFile : logFiles)
            {
                byte[] buffer = new byte[BUFF_SIZE];
                outZip.putNextEntry(new ZipEntry(logFile.getName()));
                FileInputStream fis = new FileInputStream(logFile);
                try
                {
                    int len = -1;
                    while ((len = fis.read(buffer)) != -1)
                    {
                        outZip.write(buffer, 0, len);
                    }
                    outZip.closeEntry();
                }
                finally
                {
                    // Closing each input in finally releases it even if a copy step fails partway
                    // through an entry.
                    fis.close();
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("zip error from ZipUtils", e);
        }
        finally
        {
            if (outZip != null)
            {
                try
                {
                    outZip.flush();
                    // Closing the ZipOutputStream also closes the caller's outputStream, so that
                    // stream can't be written to afterwards.
                    outZip.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩文件
     *
     * @param sourceFile 源文件
     * @param zos        zip输出流
     * @param name       压缩后的名称
     * @param keepRoot   是否保留原来的目录结构
     * @throws Exception
     */
    private static void compress(File sourceFile, ZipOutputStream zos, String name, boolean keepRoot) throws Exception
    {
        byte[] buf = new byte[BUFF_SIZE];
        // A file becomes one entry holding its bytes; anything else is treated as a directory and
        // listed.
        if (sourceFile.isFile())
        {
            // 压缩单个文件
            zos.putNextEntry(new ZipEntry(name));
            int len;
            FileInputStream in = new FileInputStream(sourceFile);
            try
            {
                while ((len = in.read(buf)) != -1)
                {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            }
            finally
            {
                in.close();
            }
        }
        else
        {
            File[] listFiles = sourceFile.listFiles();
            // A null listing, from an unreadable path or one that is not a directory, is treated
            // like an empty folder.
            if (listFiles == null || listFiles.length == 0)
            {
                // 空文件夹的处理
                if (keepRoot)
                {
                    // The trailing slash marks a directory entry, so the empty folder survives
                    // extraction; without keepRoot, empty folders leave no trace.
                    zos.putNextEntry(new ZipEntry(name + "/"));
                    // 没有文件，不需要文件的copy
                    zos.closeEntry();
                }
            }
            else
            {
                // 递归压缩文件夹下的文件
                for (File file : listFiles)
                {
                    // keepRoot builds nested paths such as log/sub/b.txt; otherwise every file
                    // lands at the root under its bare name, so files with the same name in
                    // different subfolders collide.
                    if (keepRoot)
                    {
                        compress(file, zos, name + "/" + file.getName(), keepRoot);
                    }
                    else
                    {
                        compress(file, zos, file.getName(), keepRoot);
                    }
                }
            }
        }
    }

    public static boolean zipTxtFiles(File[] files, String dirPath)
    {
        boolean res = true;
        for (File file : files)
        {
            ZipOutputStream zipOut = null;
            try
            {
                // Missing files are skipped without marking a failure.
                if (file.exists())
                {
                    //创建zip文件
                    String zipPath = dirPath + file.getName().replace(".txt", ".zip");
                    // dirPath is joined to the name directly, so it must end with a separator;
                    // replace swaps every .txt in the name, e.g. app.txt gives dirPath + app.zip.
                    File zipDir = new File(dirPath);
                    if (!zipDir.exists())
                    {
                        zipDir.mkdirs();
                    }
                    if (!new File(zipPath).exists())
                    {
                        new File(zipPath).createNewFile();
                    }
                    zipOut = new ZipOutputStream(
                        new BufferedOutputStream(new FileOutputStream(zipPath), BUFF_SIZE));
                    //开始压缩
                    zipFile(file, zipOut, zipPath);
                    //关闭流
                    zipOut.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.f("ZipUtils", e);
                // One failed file marks the result false, but the loop continues with the rest.
                res = false;
            }
            finally
            {
                if (zipOut != null)
                {
                    try
                    {
                        zipOut.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    private static void zipFile(File file, ZipOutputStream zipOut, String zipPath)
        throws FileNotFoundException, IOException
    {
        BufferedInputStream bis = null;
        byte data[] = new byte[BUFF_SIZE];
        bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
        try
        {
            // Each archive holds a single entry named after the source file, still with its .txt
            // name.
            ZipEntry entry = new ZipEntry(file.getName());
            zipOut.putNextEntry(entry);
            int count;
            while ((count = bis.read(data)) != -1)
            {
                zipOut.write(data, 0, count);
            }
        }
        finally
        {
            bis.close();
        }
        zipOut.flush();
        zipOut.closeEntry();
    }
}
