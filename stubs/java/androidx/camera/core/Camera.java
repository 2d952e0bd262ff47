package androidx.camera.core;

/**
 * Stand-in for CameraX's Camera, written from this project's calls; not the library's code. What
 * binding returns: the camera's controls and information.
 */
public interface Camera {

    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
