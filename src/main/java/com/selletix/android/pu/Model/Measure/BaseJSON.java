/*
 * Base for tables read from JSON files in the app's assets. Subclasses implement load() and call
 * readJsonFile with an asset name, which needs BaseApplication.getContext() to return a context
 * already.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class BaseJSON {
    public abstract void load();

    /**
     * On an IOException, such as a missing asset, the error is printed and an empty string is
     * returned, which the subclasses' JSON parsing then rejects.
     */
    protected String readJsonFile(String fileName) {
        String result = "";
        try {
            InputStream inputStream;
            inputStream = BaseApplication.getContext().getResources().getAssets().open(fileName);
            result = convertStreamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String convertStreamToString(InputStream is) {
        // The reader uses the platform default charset. readLine strips line terminators, so the
        // lines are joined with nothing between them.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both closes sit in finally, so the stream is released whether or not reading
                // failed.
                is.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
