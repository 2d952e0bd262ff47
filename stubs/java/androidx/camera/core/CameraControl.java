package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraControl, written from this project's calls; not the library's code.
 */
public interface CameraControl {

    void setZoomRatio(float ratio);
}
