package com.selletix.android.pu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's GPU for the screen read-back (AppRunner's GL context), where Robolectric has none:
 * it keeps the textures, uniforms and viewports the app's GL calls set and the draws since the
 * last clear, and on a read-back draws the strip views (uKind 1 of OglRender's shader: x along
 * the strip's lines, y along the line's samples, through the grey map) with nearest sampling.
 * Image views (scan conversion) are not drawn: they read back black.
 */
@Implements(GLES20.class)
public class PhoneGpu extends ShadowGLES20 {
    private static final int KIND_WAVE = 1;

    private static final class Texture {
        int width;
        int height;
        int bytesPerPixel;
        byte[] data = new byte[0];
    }

    private static final class Draw {
        int[] viewport;
        Map<Integer, float[]> uniforms;
        Texture image;
        Texture greyMap;
    }

    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, float[]> uniforms = new HashMap<>();
    private static final Map<Integer, Texture> textures = new HashMap<>();
    private static final int[] units = new int[8];
    private static final List<Draw> draws = new ArrayList<>();
    private static int[] viewport = {0, 0, 0, 0};
    private static int activeUnit;
    private static int textureCount;

    @Implementation
    protected static synchronized void glGenTextures(int count, int[] ids, int offset) {
        for (int i = 0; i < count; i++) {
            ids[offset + i] = ++textureCount;
        }
    }

    @Implementation
    protected static synchronized void glViewport(int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
    }

    @Implementation
    protected static synchronized int glGetUniformLocation(int program, String name) {
        return locations.computeIfAbsent(name, key -> locations.size() + 1);
    }

    @Implementation
    protected static synchronized void glUniform1i(int location, int value) {
        uniforms.put(location, new float[] {value});
    }

    @Implementation
    protected static synchronized void glUniform2f(int location, float x, float y) {
        uniforms.put(location, new float[] {x, y});
    }

    @Implementation
    protected static synchronized void glActiveTexture(int unit) {
        activeUnit = Math.max(0, Math.min(units.length - 1, unit - GLES20.GL_TEXTURE0));
    }

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        units[activeUnit] = texture;
    }

    @Implementation
    protected static synchronized void glTexImage2D(int target, int level, int internalFormat, int width, int height,
                                                    int border, int format, int type, Buffer pixels) {
        Texture texture = textures.computeIfAbsent(units[activeUnit], id -> new Texture());
        texture.width = width;
        texture.height = height;
        texture.bytesPerPixel = format == GLES20.GL_RGBA ? 4 : 1;
        texture.data = new byte[width * height * texture.bytesPerPixel];
        if (pixels instanceof ByteBuffer) {
            ByteBuffer source = ((ByteBuffer) pixels).duplicate();
            source.get(texture.data, 0, Math.min(texture.data.length, source.remaining()));
        }
    }

    @Implementation
    protected static synchronized void glClear(int mask) {
        draws.clear();
    }

    @Implementation
    protected static synchronized void glDrawArrays(int mode, int first, int count) {
        Draw draw = new Draw();
        draw.viewport = viewport;
        draw.uniforms = new HashMap<>(uniforms);
        draw.image = texture("uImage");
        draw.greyMap = texture("uGreyMap");
        draws.add(draw);
    }

    private static Texture texture(String sampler) {
        float[] unit = uniforms.get(locations.get(sampler));
        return unit == null ? null : textures.get(units[(int) unit[0]]);
    }


    /** The drawn picture of this window part as glReadPixels gives it: rows from the bottom, RGBA. */
    static synchronized void readPixels(int x, int y, int width, int height, IntBuffer pixels) {
        int start = pixels.position();
        for (int i = start; i < pixels.limit(); i++) {
            pixels.put(i, 0xFF000000);
        }
        for (Draw draw : draws) {
            float[] kind = draw.uniforms.get(locations.get("uKind"));
            if (kind == null || kind[0] != KIND_WAVE || draw.image == null || draw.greyMap == null) {
                continue;
            }
            int[] area = draw.viewport;
            for (int wy = Math.max(y, area[1]); wy < Math.min(y + height, area[1] + area[3]); wy++) {
                // vPixel.y counts from the area's top
                float fromTop = area[1] + area[3] - (wy + 0.5f);
                int sample = (int) (fromTop / area[3] * draw.image.width);
                for (int wx = Math.max(x, area[0]); wx < Math.min(x + width, area[0] + area[2]); wx++) {
                    int line = (int) ((wx - area[0] + 0.5f) / area[2] * draw.image.height);
                    int level = draw.image.data[line * draw.image.width + sample] & 0xFF;
                    byte[] map = draw.greyMap.data;
                    int rgba = (map[level * 4] & 0xFF) | (map[level * 4 + 1] & 0xFF) << 8
                            | (map[level * 4 + 2] & 0xFF) << 16 | 0xFF000000;
                    int index = start + (wy - y) * width + (wx - x);
                    if (index < pixels.limit()) {
                        pixels.put(index, rgba);
                    }
                }
            }
        }
    }
}
