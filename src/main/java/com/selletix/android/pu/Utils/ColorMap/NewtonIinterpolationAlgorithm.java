/*
 * Builds a 256-entry gray curve from five control points by Newton polynomial interpolation. The
 * parameter is a list of points, defaulting to the diagonal from (0,0) to (256,256) in steps of
 * 64. If every point lies on the diagonal, dst receives the identity table. Otherwise the fitted
 * degree-four polynomial is sampled at 0-255, truncated to int and clamped when written.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class NewtonIinterpolationAlgorithm extends IColorMapAlgorithm {
    private byte[] m_DefaultDat;

    public NewtonIinterpolationAlgorithm() {
        this.m_Colored = false;
        this.m_Type = ColorMapTypeDef.Algorithm.Newton;

        m_DefaultDat = new byte[256];
        for (int i=0; i<256; ++i) {
            m_DefaultDat[i] = (byte)i;
        }

        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        List<Point> sp = new ArrayList<>();
        boolean same = true;

        for (Point p : (List<Point>)parameter()) {
            if (p.x != p.y) {
                same = false;
            }
            sp.add(p);
        }

        if (!same) {
            List<Point> points = calGrayPointsInNewton(sp);

            for (Point p : points) {
                // Only indices inside dst are written, and values outside 0-255 are clamped.
                if (p.x >= 0 && p.x < dstlen) {
                    dst[p.x] = (byte)ColorMapTypeDef.bound(0, p.y, 255);
                }
            }
        } else {
            // The identity copy writes 256 bytes, so dst must hold at least that many.
            System.arraycopy(m_DefaultDat, 0, dst, 0, m_DefaultDat.length);
        }
    }

    protected Object defaultParameter() {
        List<Point> points = new ArrayList<>(5);

        for (int i=0; i<5; ++i) {
            points.add(new Point(i*64, i*64));
        }

        return points;
    }

    private List<Point> calGrayPointsInNewton(List<Point> samples)
    {
        List<Point> points = new ArrayList<>();
        float[][] divideDif = new float[5][5];
        float[] modelCoeff = new float[5];
        int x,y;

        for (int i=0; i<5; ++i) {
            for (int j=0; j<5; ++j) {
                divideDif[i][j] = 0;
            }

            if (i == 0)
            {
                for (int j=0; j<5; ++j) {
                    divideDif[i][j] = samples.get(j).y;
                }
            }
        }
        // Each later row divides the change from the previous row's first entry by the x gap
        // (j+1)*64, leaving the divided difference f[x0..xi] in column 0. Only the sample y values
        // are read; x positions are taken as 0, 64, 128, 192 and 256, and at least five samples
        // are needed.
        for (int i=1; i<5; ++i) {
            for (int j=0; j<5-i; ++j) {
                divideDif[i][j] = (float)((divideDif[i-1][j+1] - divideDif[i-1][0]) / ((j+1) * 64.0));
            }
        }

        for (int i=0; i<5; ++i) {
            modelCoeff[i] = divideDif[i][0];
        }

        int n = 256;
        for (int i=0; i<n; ++i) {
            x = i;
            // Example with samples y 0, 32, 128, 192, 256: coefficient 1 is 32/64=0.5. At x=64
            // only the first two terms are nonzero, so y=0.5*64=32, matching the sample.
            y = (int) (modelCoeff[0] +
                    modelCoeff[1] * (x - 0) +
                    modelCoeff[2] * (x - 0) * (x - 64) +
                    modelCoeff[3] * (x - 0) * (x - 64) * (x - 128) +
                    modelCoeff[4] * (x - 0) * (x - 64) * (x - 128) * (x - 192));

            points.add(new Point(x, Math.round(y)));
        }

        return points;
    }
}
