package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * Stand-in for CameraX's CameraInfo, written from this project's calls; not the library's code.
 */
public interface CameraInfo {

    LiveData<ZoomState> getZoomState();
}
