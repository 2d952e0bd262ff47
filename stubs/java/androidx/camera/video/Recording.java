package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's Recording, written from this project's calls; not the library's code. A
 * running recording; stop ends it and reports Finalize (once) on the recording's executor, the
 * blank file then being complete.
 */
public class Recording {

    private final Executor mExecutor;
    private final Consumer<VideoRecordEvent> mListener;
    private boolean mFinished;

    Recording(Executor executor, Consumer<VideoRecordEvent> listener) {
        mExecutor = executor;
        mListener = listener;
    }

    public void stop() {
        finish(null);
    }

    void finish(Throwable error) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        report(new VideoRecordEvent.Finalize(error));
    }

    void report(final VideoRecordEvent event) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mListener.accept(event);
            }
        });
    }
}
