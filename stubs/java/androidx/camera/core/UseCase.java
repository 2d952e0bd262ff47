package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase, written from this project's calls; not the library's code. What
 * can be put in a UseCaseGroup: Preview, ImageCapture, VideoCapture. There is no camera here, so a
 * use case carries only its own settings.
 */
public abstract class UseCase {

    protected UseCase() {
    }
}
