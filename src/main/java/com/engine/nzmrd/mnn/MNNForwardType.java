/*
 * Maps each compute backend to the integer code that is stored in a session config's forwardType
 * field; the codes are not consecutive.
 */
package com.engine.nzmrd.mnn;

public enum  MNNForwardType {
    /**
     * CPU
     */
    FORWARD_CPU(0),
    /**
     * OpenCL
     */
    FORWARD_OPENCL(3),
    /**
     * auto
     */
    FORWARD_AUTO(4),
    /**
     * OpenGL
     */
    FORWARD_OPENGL(6),

    /**
     * Vulkan
     */
    FORWARD_VULKAN(7);

    public int type;
    private MNNForwardType(int type) {
        this.type = type;
    }
}
