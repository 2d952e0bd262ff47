/*
 * Copies the bundled asset "paras/dicom.dic" into the directory given by
 * StorageManager.getChengineAndMacePath(), writing a file of the same name there. init is the only
 * public entry and runs the copy at once. Any failure is printed and swallowed, so the caller
 * never learns whether the file was written.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DicomParameters {
    public void init() {
        createDicomDicFile();
    }

    private void createDicomDicFile() {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = BaseApplication.getContext().getAssets().open("paras/dicom.dic");
            os = new FileOutputStream(StorageManager.getChengineAndMacePath() + "/dicom.dic");
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, so the loop ends there, and each pass writes only
            // the len bytes actually read, never the whole 1024-byte buffer.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
        } catch (Exception e) {

            e.printStackTrace();
            // Either stream may still be null here if opening it failed, hence the checks.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
