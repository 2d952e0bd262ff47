package androidx.camera.video;

import androidx.camera.core.UseCase;

/**
 * Stand-in for CameraX's VideoCapture, written from this project's calls; not the library's code.
 * The video use case; its output (a Recorder) makes the recordings.
 */
public class VideoCapture<T> extends UseCase {

    private final T mOutput;

    private VideoCapture(T output) {
        mOutput = output;
    }

    public static <T> VideoCapture<T> withOutput(T output) {
        return new VideoCapture<>(output);
    }

    public T getOutput() {
        return mOutput;
    }
}
