package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageCaptureException, written from this project's calls; not the
 * library's code. A picture could not be written.
 */
public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
