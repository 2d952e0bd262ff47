package com.engine.nzmrd.mnn;

/**
 * Stand-in for MNN's MNNNetInstance (the inference engine nzmrd wraps), written from this
 * project's calls; not the engine's code. An engine, so a plain stand-in: createFromFile loads
 * nothing from the model file, sessions run nothing, and tensors only keep the shape given to
 * them (four zero dimensions until reshaped). The native handles are 0.
 */
public class MNNNetInstance {

    private MNNNetInstance() {
    }

    public static MNNNetInstance createFromFile(String fileName) {
        return new MNNNetInstance();
    }

    public Session createSession(Config config) {
        return new Session();
    }

    public long getmNetInstance() {
        return 0;
    }

    public void release() {
    }

    /** How a session is run: the backend (an MNNForwardType code) and the number of threads. */
    public static class Config {
        public int forwardType;
        public int numThread;
    }

    public static class Session {

        private final Tensor mInput = new Tensor();

        private Session() {
        }

        /** The input tensor; the name (null for the only input) is not looked at. */
        public Tensor getInput(String name) {
            return mInput;
        }

        /** Applies the input shapes; there is nothing to resize. */
        public void reshape() {
        }

        public long getmSessionInstance() {
            return 0;
        }

        public void release() {
        }

        public static class Tensor {

            private int[] mDimensions = new int[4];

            private Tensor() {
            }

            /** A copy of the shape, batch x channels x height x width. */
            public int[] getDimensions() {
                return mDimensions.clone();
            }

            public void reshape(int[] dimensions) {
                mDimensions = dimensions.clone();
            }
        }
    }
}
