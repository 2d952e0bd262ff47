/*
 * Sets up a calculator with Newton, brightness, contrast and gamma algorithms over identity source
 * tables, loads their parameters from stored preferences, and applies the resulting table to
 * ARGB_8888 bitmaps. Each pixel's red, green and blue are looked up in the matching column of the
 * table, and alpha is carried over. Until loadAndSetParameters runs, the algorithms keep whatever
 * parameters they were built with.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ColorMapCalculatorModel {
    ColorMapCalculator m_Calculator;
    ByteBuffer m_SrcColorMap;
    ByteBuffer m_SrcGrayMap;

    public ColorMapCalculatorModel(){
        m_Calculator = new ColorMapCalculator();
        m_Calculator.addAlgorithm(new NewtonIinterpolationAlgorithm());
        m_Calculator.addAlgorithm(new Brightnessalgorithm());
        m_Calculator.addAlgorithm(new ContrastAlgorithm());
        m_Calculator.addAlgorithm(new GammaCorrectionAlgorithm());

        // Both source tables start as identity ramps: colour entry i holds i in red, green and
        // blue with 0 in the fourth byte, and grey entry i holds i.
        byte[] map = new byte[1024];
        byte[] grayMap = new byte[256];
        for(int i = 0; i < 256; i++){
            map[4 * i + 0] = (byte)i;
            map[4 * i + 1] = (byte)i;
            map[4 * i + 2] = (byte)i;
            map[4 * i + 3] = (byte)0;
            grayMap[i] = (byte)i;
        }
        m_SrcColorMap = ByteBuffer.wrap(map);
        m_SrcGrayMap = ByteBuffer.wrap(grayMap);

        m_Calculator.setSrcColorMap(m_SrcColorMap);
        m_Calculator.setSrcGrayMap(m_SrcGrayMap);
    }

    //伪彩
    public ByteBuffer destColorMap(){
        return m_Calculator.calculate();
    }

    public boolean isNeedCalculate(){
        // Calls isDefaultParameter on all four lookups, so each type must be registered, because
        // algorithm returns null for an absent one.
        return !m_Calculator.algorithm(ColorMapTypeDef.Algorithm.Brightness).isDefaultParameter() ||
                !m_Calculator.algorithm(ColorMapTypeDef.Algorithm.Contrast).isDefaultParameter() ||
                !m_Calculator.algorithm(ColorMapTypeDef.Algorithm.Gamma).isDefaultParameter() ||
                !m_Calculator.algorithm(ColorMapTypeDef.Algorithm.Newton).isDefaultParameter();
    }

    public Bitmap calculate(Bitmap bmp){
        Bitmap.Config bitmapConfig = bmp.getConfig();
        Bitmap bmpRet = bmp;
        // Any other configuration is returned unchanged as the same object.
        if(bitmapConfig != Bitmap.Config.ARGB_8888){
            return bmpRet;
        }

        ByteBuffer colorMap = m_Calculator.calculate();
        byte[] map = colorMap.array();
        // The loop treats the copied bytes as consecutive four-byte pixels, reading byte 0 as red
        // through byte 3 as alpha.
        ByteBuffer inBuf = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(inBuf);
        byte[] inBytes = inBuf.array();
        int h = bmp.getHeight();
        int w = bmp.getWidth();
        switch (bitmapConfig){
            case ARGB_8888:
                int r;
                int g;
                int b;
                int a;
                int count = inBytes.length / 4;
                for( int i = 0; i < count; i++){
                    r = (inBytes[4 * i + 0] & 0xff);
                    g = (inBytes[4 * i + 1] & 0xff);
                    b = (inBytes[4 * i + 2] & 0xff);
                    a = (inBytes[4 * i + 3] & 0xff);
                    // Example: a pixel with red 100 takes its new red from map[400], the red byte
                    // of entry 100; green and blue use offsets 1 and 2 of their own entries.
                    inBytes[4 * i + 0] = map[4 * r + 0];
                    inBytes[4 * i + 1] = map[4 * g + 1];
                    inBytes[4 * i + 2] = map[4 * b + 2];
                    inBytes[4 * i + 3] = (byte)a;
                }
                // The result goes into a new bitmap, so the input bitmap's pixels are not altered.
                bmpRet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bmpRet.copyPixelsFromBuffer(ByteBuffer.wrap(inBytes));
                break;
        }

        return bmpRet;
    }

    public void loadAndSetParameters(String colorMapName){
        // Each value is read from preferences under the algorithm's text name, falling back to the
        // static defaults below; Newton takes a stored list of points.
        m_Calculator.setParameter(ColorMapTypeDef.Algorithm.Brightness, SPUtil.getInt(
                ColorMapTypeDef.AlgorithmText(ColorMapTypeDef.Algorithm.Brightness), defaultBrightness()));
        m_Calculator.setParameter(ColorMapTypeDef.Algorithm.Contrast,  SPUtil.getInt(
                ColorMapTypeDef.AlgorithmText(ColorMapTypeDef.Algorithm.Contrast), defaultContrast()));
        m_Calculator.setParameter(ColorMapTypeDef.Algorithm.Gamma,  SPUtil.getInt(
                ColorMapTypeDef.AlgorithmText(ColorMapTypeDef.Algorithm.Gamma), defaultGamma()));
        m_Calculator.setParameter(ColorMapTypeDef.Algorithm.Newton, SPUtil.getDataList(
                ColorMapTypeDef.AlgorithmText(ColorMapTypeDef.Algorithm.Newton),Point.class, defaultNewtonPoints()));

    }

    public static List<Point> defaultNewtonPoints(){
        // Five control points from (0,0) to (256,256), lying above the diagonal in between. A
        // fresh list is built on each call, so callers may change it.
        List<Point> defPoints = new ArrayList<>(5);
        defPoints.add(new Point(0, 0));
        defPoints.add(new Point(64, 80));
        defPoints.add(new Point(128, 150));
        defPoints.add(new Point(192, 210));
        defPoints.add(new Point(256, 256));
        return defPoints;
    }

    public static int defaultGamma(){
        return 3;
    }

    public static int defaultBrightness(){
        return 0;
    }

    public static int defaultContrast(){
        return 0;
    }
}
