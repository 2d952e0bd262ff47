package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview, written from this project's calls; not the library's code. No
 * camera sends frames here, so nothing reaches the surface provider and the preview stays blank.
 */
public class Preview extends UseCase {

    /** Where preview frames would go; with no camera none ever arrive. */
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
