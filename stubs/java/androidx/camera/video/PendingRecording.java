package androidx.camera.video;

import androidx.core.util.Consumer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's PendingRecording, written from this project's calls; not the library's
 * code. There is no camera here: start creates the output file empty (no frames ever arrive to
 * fill it) and reports Start on the given executor; a file that cannot be created ends the
 * recording at once with a Finalize that has an error.
 */
public class PendingRecording {

    private final FileOutputOptions mFileOutputOptions;

    PendingRecording(FileOutputOptions fileOutputOptions) {
        mFileOutputOptions = fileOutputOptions;
    }

    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        Recording recording = new Recording(executor, listener);
        try {
            new FileOutputStream(mFileOutputOptions.mFile).close();
            recording.report(new VideoRecordEvent.Start());
        } catch (IOException e) {
            recording.finish(e);
        }
        return recording;
    }
}
