package com.selletix.android.pu.Utils.Service.Rendering;

import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;

import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Off-screen stage of the PW spectrum: turns the wall-filtered Doppler I/Q samples WaveProgram
 * lays out as a line texture (8 lines of 512 texels, R = I, G = Q) into 8 spectrum lines of 512
 * grey levels. The spectrum is computed here in Java, so it is the same with or without a GPU.
 *
 * Each line is the power spectrum of the window of filterLength + fftSampleNum - 1 samples
 * WaveProgram gathers for it: a Hann-windowed segment of fftSampleNum samples (the FFT length the
 * sweep speed selects, zero-padded to 256 points) is transformed at each of the filterLength
 * offsets in the window (at most 8, evenly spaced), and the spectra are averaged over time. Zero Doppler shift is in the middle of a line, flow towards
 * the probe above it; each of the 256 frequency bins fills two of the 512 rows.
 */
public class OglOffScreen {

    private static final int FFT_SIZE = WaveProgram.PW_LEN_FFT;
    private static final int TEXELS = WaveProgram.PW_BUFFER_MAX;
    private static final int LINE_BYTES = 2 * FFT_SIZE;
    private static final int MAX_SEGMENTS = 8;
    /** I/Q samples are clamped to 18 bits by WaveProgram. */
    private static final double FULL_SCALE = 131072.0;
    /** Displayed dynamic range: full scale is white, 60 dB below it black. */
    private static final double DYNAMIC_RANGE_DB = 60.0;

    private double[] mCos;
    private double[] mSin;
    private double[] mWindow;
    private int mWindowLength = -1;
    private double[] mReal = new double[FFT_SIZE];
    private double[] mImag = new double[FFT_SIZE];
    private double[] mPower = new double[FFT_SIZE];
    /** Input texture of the frame being computed. */
    private FloatBuffer mLineTexture;

    /**
     * Fills dopData (8 lines of 512 bytes) from the line texture.
     */
    public void paintGL(byte[] dopData, int filterLength, int channelBits, int fftSampleNum, FloatBuffer waveInBuffer) {
        mLineTexture = waveInBuffer;
        int lines = dopData.length / LINE_BYTES;
        int segmentLength = Math.max(1, Math.min(fftSampleNum, FFT_SIZE));
        int offsets = Math.max(1, filterLength);
        int step = Math.max(1, (offsets + MAX_SEGMENTS - 1) / MAX_SEGMENTS);
        prepareTables(segmentLength);
        float[] texture = waveInBuffer.array();
        double windowSum = 0;
        for (int n = 0; n < segmentLength; n++) {
            windowSum += mWindow[n];
        }
        double reference = Math.pow(FULL_SCALE * windowSum, 2);

        for (int line = 0; line < lines; line++) {
            Arrays.fill(mPower, 0);
            int segments = 0;
            for (int offset = 0; offset < offsets && offset + segmentLength <= TEXELS; offset += step) {
                for (int n = 0; n < FFT_SIZE; n++) {
                    if (n < segmentLength) {
                        int texel = (line * TEXELS + offset + n) * 4;
                        mReal[n] = texture[texel] * mWindow[n];
                        mImag[n] = texture[texel + 1] * mWindow[n];
                    } else {
                        mReal[n] = 0;
                        mImag[n] = 0;
                    }
                }
                fft();
                for (int k = 0; k < FFT_SIZE; k++) {
                    mPower[k] += mReal[k] * mReal[k] + mImag[k] * mImag[k];
                }
                segments++;
            }
            for (int bin = 0; bin < FFT_SIZE; bin++) {
                // Row pair bin shows frequency FFT_SIZE / 2 - 1 - bin: positive frequencies on top.
                int frequency = FFT_SIZE / 2 - 1 - bin;
                double power = mPower[(frequency + FFT_SIZE) % FFT_SIZE] / Math.max(1, segments);
                int level = 0;
                if (power > 0) {
                    double db = 10.0 * Math.log10(power / reference);
                    level = (int) Math.round(255.0 * (1.0 + db / DYNAMIC_RANGE_DB));
                    level = Math.max(0, Math.min(255, level));
                }
                dopData[line * LINE_BYTES + bin * 2] = (byte) level;
                dopData[line * LINE_BYTES + bin * 2 + 1] = (byte) level;
            }
        }
    }

    /**
     * Lets go of the input texture of the frame just computed.
     */
    public void releaseLTex() {
        mLineTexture = null;
    }

    public void release() {
        mLineTexture = null;
        mCos = null;
        mSin = null;
        mWindow = null;
        mWindowLength = -1;
    }

    private void prepareTables(int segmentLength) {
        if (mCos == null) {
            mCos = new double[FFT_SIZE / 2];
            mSin = new double[FFT_SIZE / 2];
            for (int i = 0; i < FFT_SIZE / 2; i++) {
                mCos[i] = Math.cos(2 * Math.PI * i / FFT_SIZE);
                mSin[i] = -Math.sin(2 * Math.PI * i / FFT_SIZE);
            }
        }
        if (mWindowLength != segmentLength) {
            mWindow = new double[segmentLength];
            for (int n = 0; n < segmentLength; n++) {
                mWindow[n] = segmentLength == 1 ? 1.0 : 0.5 - 0.5 * Math.cos(2 * Math.PI * n / (segmentLength - 1));
            }
            mWindowLength = segmentLength;
        }
    }

    /**
     * In-place radix-2 FFT of mReal / mImag.
     */
    private void fft() {
        for (int i = 1, j = 0; i < FFT_SIZE; i++) {
            int bit = FFT_SIZE >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = mReal[i];
                mReal[i] = mReal[j];
                mReal[j] = t;
                t = mImag[i];
                mImag[i] = mImag[j];
                mImag[j] = t;
            }
        }
        for (int length = 2; length <= FFT_SIZE; length <<= 1) {
            int half = length / 2;
            int tableStep = FFT_SIZE / length;
            for (int start = 0; start < FFT_SIZE; start += length) {
                for (int k = 0; k < half; k++) {
                    double wr = mCos[k * tableStep];
                    double wi = mSin[k * tableStep];
                    int a = start + k;
                    int b = a + half;
                    double xr = mReal[b] * wr - mImag[b] * wi;
                    double xi = mReal[b] * wi + mImag[b] * wr;
                    mReal[b] = mReal[a] - xr;
                    mImag[b] = mImag[a] - xi;
                    mReal[a] += xr;
                    mImag[a] += xi;
                }
            }
        }
    }
}
