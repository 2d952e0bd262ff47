/*
 * GL calls from the app only record state here: texture data by id, the id bound on each unit,
 * uniforms by location and the current viewport. Each glDrawArrays keeps a copy of the uniforms
 * and viewport and resolves the image, colour and grey-map samplers to textures, and glClear drops
 * every recorded draw. readPixels replays the recorded draws in order over opaque black, so later
 * draws overwrite earlier ones where their viewports overlap. All state is static and every access
 * is synchronized on the class, so it carries over between calls until the next glClear.
 */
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
 * last clear, and on a read-back draws them as OglRender's shader does, with nearest sampling:
 * the strip views (uKind 1: x along the strip's lines, y along the line's samples) and the image
 * views (uKind 0: the scan conversion, linear or convex, zoomed and flipped, black outside the
 * scanned lines and samples, with the colour flow laid over it), each through its grey map.
 */
@Implements(GLES20.class)
public class PhoneGpu extends ShadowGLES20 {
    /**
     * The uKind value that picks the strip path in readPixels; any other value draws as an image
     * view.
     */
    private static final int KIND_WAVE = 1;

    /**
     * Pixel data of one texture id, with bytesPerPixel 4 for RGBA uploads and 1 for any other
     * format.
     */
    private static final class Texture {
        int width;
        int height;
        int bytesPerPixel;
        byte[] data = new byte[0];
    }

    /**
     * What one glDrawArrays saw. The Texture objects are shared rather than copied, so a later
     * upload to the same id changes what an earlier draw replays.
     */
    private static final class Draw {
        int[] viewport;
        Map<Integer, float[]> uniforms;
        Texture image;
        Texture color;
        Texture greyMap;
    }

    /**
     * Uniform names get locations 1, 2, 3 in the order first asked, whatever the program, so a
     * name has the same location in every program.
     */
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, float[]> uniforms = new HashMap<>();
    private static final Map<Integer, Texture> textures = new HashMap<>();
    /**
     * The texture id bound on each of eight units, 0 where nothing was bound.
     */
    private static final int[] units = new int[8];
    private static final List<Draw> draws = new ArrayList<>();
    private static int[] viewport = {0, 0, 0, 0};
    private static int activeUnit;
    private static int textureCount;

    /**
     * Hands out fresh ids from a running counter that starts at 1 and never reuses ids: two calls
     * of 2 give 1, 2 and then 3, 4.
     */
    @Implementation
    protected static synchronized void glGenTextures(int count, int[] ids, int offset) {
        for (int i = 0; i < count; i++) {
            ids[offset + i] = ++textureCount;
        }
    }

    /**
     * Replaced by a new array rather than changed in place, so each Draw keeps the viewport it was
     * made with.
     */
    @Implementation
    protected static synchronized void glViewport(int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
    }

    @Implementation
    protected static synchronized int glGetUniformLocation(int program, String name) {
        // The size is read before the name is inserted, so the first name gets 1.
        return locations.computeIfAbsent(name, key -> locations.size() + 1);
    }

    @Implementation
    protected static synchronized void glUniform1i(int location, int value) {
        // Integer uniforms such as sampler units are kept as floats and cast back to int when a
        // sampler is resolved.
        uniforms.put(location, new float[] {value});
    }

    @Implementation
    protected static synchronized void glUniform1f(int location, float x) {
        uniforms.put(location, new float[] {x});
    }

    @Implementation
    protected static synchronized void glUniform2f(int location, float x, float y) {
        uniforms.put(location, new float[] {x, y});
    }

    @Implementation
    protected static synchronized void glUniform3f(int location, float x, float y, float z) {
        uniforms.put(location, new float[] {x, y, z});
    }

    @Implementation
    protected static synchronized void glActiveTexture(int unit) {
        // GL_TEXTURE0 + n becomes n, clamped to 0..7 so that units is never indexed out of range.
        activeUnit = Math.max(0, Math.min(units.length - 1, unit - GLES20.GL_TEXTURE0));
    }

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        // The target is ignored, and the id bound here is used by later uploads and draws on this
        // unit.
        units[activeUnit] = texture;
    }

    @Implementation
    protected static synchronized void glTexImage2D(int target, int level, int internalFormat, int width, int height,
                                                    int border, int format, int type, Buffer pixels) {
        Texture texture = textures.computeIfAbsent(units[activeUnit], id -> new Texture());
        texture.width = width;
        texture.height = height;
        texture.bytesPerPixel = format == GLES20.GL_RGBA ? 4 : 1;
        // The data is reallocated at the new size and starts as zeros: 256 by 512 at one byte per
        // pixel gives 131072 bytes. A shorter buffer leaves the rest zero, and a pixels argument
        // that is not a ByteBuffer leaves all of it zero.
        texture.data = new byte[width * height * texture.bytesPerPixel];
        if (pixels instanceof ByteBuffer) {
            // A duplicate, so the caller's buffer position is left unchanged.
            ByteBuffer source = ((ByteBuffer) pixels).duplicate();
            source.get(texture.data, 0, Math.min(texture.data.length, source.remaining()));
        }
    }

    @Implementation
    protected static synchronized void glClear(int mask) {
        // The mask is ignored, and only the draws made since this call are replayed.
        draws.clear();
    }

    @Implementation
    protected static synchronized void glDrawArrays(int mode, int first, int count) {
        // Mode, first and count are ignored, so a draw always covers its whole viewport.
        Draw draw = new Draw();
        draw.viewport = viewport;
        draw.uniforms = new HashMap<>(uniforms);
        draw.image = texture("uImage");
        draw.color = texture("uColor");
        draw.greyMap = texture("uGreyMap");
        draws.add(draw);
    }

    private static Texture texture(String sampler) {
        // The sampler's uniform gives the unit, and that unit gives the bound id. The result is
        // null when the uniform was never set or when the bound id has had no upload.
        float[] unit = uniforms.get(locations.get(sampler));
        return unit == null ? null : textures.get(units[(int) unit[0]]);
    }


    /** The drawn picture of this window part as glReadPixels gives it: rows from the bottom, RGBA. */
    static synchronized void readPixels(int x, int y, int width, int height, IntBuffer pixels) {
        // Every int from the position to the limit starts as opaque black, so pixels that no draw
        // covers read back black.
        int start = pixels.position();
        for (int i = start; i < pixels.limit(); i++) {
            pixels.put(i, 0xFF000000);
        }
        for (Draw draw : draws) {
            float[] kind = draw.uniforms.get(locations.get("uKind"));
            if (kind == null || draw.image == null || draw.greyMap == null) {
                continue;
            }
            int[] area = draw.viewport;
            // Only the pixels inside both the requested area and the draw's viewport are visited.
            for (int wy = Math.max(y, area[1]); wy < Math.min(y + height, area[1] + area[3]); wy++) {
                // vPixel.y counts from the area's top
                float fromTop = area[1] + area[3] - (wy + 0.5f);
                for (int wx = Math.max(x, area[0]); wx < Math.min(x + width, area[0] + area[2]); wx++) {
                    // Pixel centres are used: with viewport y 0 and height 100, window row 0 lies
                    // 99.5 from the top, and column 0 lies 0.5 from the left.
                    float fromLeft = wx - area[0] + 0.5f;
                    int rgba = kind[0] == KIND_WAVE ? wavePixel(draw, fromLeft, fromTop) : imagePixel(draw, fromLeft, fromTop);
                    // Buffer rows run upward from y, width pixels each, and the limit check drops
                    // pixels beyond a short buffer.
                    int index = start + (wy - y) * width + (wx - x);
                    if (index < pixels.limit()) {
                        pixels.put(index, rgba);
                    }
                }
            }
        }
    }

    private static int wavePixel(Draw draw, float x, float y) {
        int sample = (int) (y / draw.viewport[3] * draw.image.width);
        int line = (int) (x / draw.viewport[2] * draw.image.height);
        return grey(draw, draw.image.data[line * draw.image.width + sample]);
    }

    /** A pixel of an image view: its line position (0..255, 128 in the middle) and sample, after the zoom and flips. */
    private static int imagePixel(Draw draw, float x, float y) {
        // uZoom holds a scale and x and y offsets; the pixel is shifted and then divided, so scale
        // 2 with no offset reads y 100 as 50.
        float scale = value(draw, "uZoom", 0);
        x = (x + value(draw, "uZoom", 1)) / scale;
        y = (y + value(draw, "uZoom", 2)) / scale;
        if (value(draw, "uFlip", 1) > 0.5f) {
            y = draw.viewport[3] - y;
        }
        // Millimetres from uApex; the first uFlip component mirrors these left and right about the
        // apex.
        float dx = (x - value(draw, "uApex", 0)) / value(draw, "uPxPerMm", 0);
        float dy = (y - value(draw, "uApex", 1)) / value(draw, "uPxPerMm", 0);
        if (value(draw, "uFlip", 0) > 0.5f) {
            dx = -dx;
        }
        float depth = dy;
        float angle = dx;
        // For a convex probe the lines fan out from a centre uRadiusMm behind the apex. Depth is
        // the distance from that centre less the radius, and angle is its bearing, so radius 40,
        // dx 0, dy 10 gives depth 10 and angle 0.
        if (value(draw, "uConvex", 0) == 1) {
            float radius = value(draw, "uRadiusMm", 0);
            depth = (float) Math.hypot(dx, dy + radius) - radius;
            angle = (float) Math.atan2(dx, dy + radius);
        }
        // Position 128 is the apex's line. uLines turns the position into a 0..1 fraction of the
        // scanned lines, uSamples' second component bounds the sample, and anything outside these
        // draws black.
        float position = angle / value(draw, "uLinePitch", 0) + 128;
        float sample = depth / value(draw, "uMmPerSample", 0);
        float line = (position - value(draw, "uLines", 0)) / value(draw, "uLines", 1);
        if (sample < 0 || sample >= value(draw, "uSamples", 1) || line < 0 || line >= 1) {
            return 0xFF000000;
        }
        // Colour flow is read only when uHasColor is 1. Its row comes from the sample fraction and
        // its column from the line fraction, and a texel with alpha above 127 replaces the grey.
        Texture flow = value(draw, "uHasColor", 0) == 1 ? draw.color : null;
        if (flow != null) {
            int texel = 4 * ((int) (sample / value(draw, "uSamples", 0) * flow.height) * flow.width + (int) (line * flow.width));
            if ((flow.data[texel + 3] & 0xFF) > 127) {
                return rgba(flow.data, texel);
            }
        }
        Texture image = draw.image;
        // Grey rows cover the 256 line positions and columns cover the samples scaled by uSamples'
        // first component, both clamped to the last texel. A 256-row image reads row 128 for
        // position 127.7.
        int row = Math.min(image.height - 1, (int) ((position + 0.5f) / 256 * image.height));
        int column = Math.min(image.width - 1, (int) ((sample + 0.5f) / value(draw, "uSamples", 0) * image.width));
        return grey(draw, image.data[row * image.width + column]);
    }

    private static float value(Draw draw, String uniform, int component) {
        // Every uniform named here must be set before the draw, or the lookup throws
        // NullPointerException.
        return draw.uniforms.get(locations.get(uniform))[component];
    }

    private static int grey(Draw draw, byte level) {
        // The level is read unsigned, 0..255, and selects that level's four-byte entry in the grey
        // map.
        return rgba(draw.greyMap.data, (level & 0xFF) * 4);
    }

    private static int rgba(byte[] data, int at) {
        // Red goes in the low byte, then green and blue, and alpha is forced opaque whatever the
        // source's fourth byte holds.
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16 | 0xFF000000;
    }
}
