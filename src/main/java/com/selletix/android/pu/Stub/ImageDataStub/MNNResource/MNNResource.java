/*
 * Contract for a bundled model resource: version tracking, a presence check, copying from assets
 * to storage, and its location.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import java.util.ArrayList;

public interface MNNResource {

    public int getCurrVersion();
    public int getSavedVersion();
    public void saveVersion();
    public boolean checkEnv();
    public void copyMnn();
    public String getPath();
    public ArrayList<String> getPathArray();
}
