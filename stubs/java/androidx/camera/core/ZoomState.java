package androidx.camera.core;

/**
 * Stand-in for CameraX's ZoomState, written from this project's calls; not the library's code.
 * The zoom range of the bound camera.
 */
public interface ZoomState {

    float getMinZoomRatio();

    float getMaxZoomRatio();
}
