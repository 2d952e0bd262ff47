package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCaseGroup, written from this project's calls; not the library's code.
 * Use cases bound together with a shared viewport. With no camera, binding a group starts nothing,
 * so it keeps nothing either: each use case works on its own (see ImageCapture, Recorder).
 */
public class UseCaseGroup {

    private UseCaseGroup() {
    }

    public static class Builder {
        public Builder addUseCase(UseCase useCase) {
            return this;
        }

        public Builder setViewPort(ViewPort viewPort) {
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup();
        }
    }
}
