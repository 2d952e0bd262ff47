package androidx.camera.core;

import android.util.Rational;

/**
 * Stand-in for CameraX's ViewPort, written from this project's calls; not the library's code. The
 * crop shared by a UseCaseGroup; blank frames need no crop, so it keeps nothing.
 */
public class ViewPort {

    private ViewPort() {
    }

    public static class Builder {
        public Builder(Rational aspectRatio, int rotation) {
        }

        public ViewPort build() {
            return new ViewPort();
        }
    }
}
