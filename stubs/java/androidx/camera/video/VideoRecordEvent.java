package androidx.camera.video;

/**
 * Stand-in for CameraX's VideoRecordEvent, written from this project's calls; not the library's
 * code. What a recording reports to its listener: Start when it begins, Finalize when it has ended
 * and its file is complete.
 */
public abstract class VideoRecordEvent {

    VideoRecordEvent() {
    }

    public static final class Start extends VideoRecordEvent {
        Start() {
        }
    }

    public static final class Finalize extends VideoRecordEvent {
        private final Throwable mError;

        Finalize(Throwable error) {
            mError = error;
        }

        public boolean hasError() {
            return mError != null;
        }
    }
}
