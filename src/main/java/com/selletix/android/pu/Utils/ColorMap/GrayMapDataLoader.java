/*
 * Loads a 256-entry gray map from an app asset together with its control points, filling the map
 * with the identity when the asset read throws. The asset holds data.length raw map bytes, then a
 * four-byte count, then that many four-byte x/y pairs, each decoded by
 * ColorMapTypeDef.byteArrayToInt. When the resulting list does not hold exactly five points, five
 * are rebuilt at x 0, 64, 128, 192 and 256, the spacing NewtonIinterpolationAlgorithm assumes.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.content.res.AssetManager;
import android.graphics.Point;

import com.selletix.android.pu.Base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrayMapDataLoader extends IColorMapDataFile {
    private List<Point> m_SamplePoints;

    public GrayMapDataLoader() {
        m_SamplePoints = new ArrayList<>();
    }

    public List<Point> samplePoints() {
        return m_SamplePoints;
    }

    public void setSamplePoints(List<Point> points) {
        m_SamplePoints = points;
    }

    public int size() {
        return 256;
    }

    public void loadColorMapData(byte[] data, String filePath) {
        if (data == null) {
            return;
        }

        AssetManager am = BaseApplication.getContext().getAssets();
        try (InputStream in = am.open(filePath)) {

            in.read(data, 0, data.length);

            m_SamplePoints.clear();
            byte[] tmp = new byte[4];
            in.read(tmp);
            int n = ColorMapTypeDef.byteArrayToInt(tmp);
            for (int i=0; i<n; ++i) {
                int x, y;
                in.read(tmp);
                x = ColorMapTypeDef.byteArrayToInt(tmp);
                in.read(tmp);
                y = ColorMapTypeDef.byteArrayToInt(tmp);
                m_SamplePoints.add(new Point(x, y));
            }

            in.close();
        } catch (IOException e) {
            for (int i=0; i<256; ++i) {
                data[i] = (byte)i;
            }
        }
        // Indexes entries up to 255, so data needs at least 256 bytes here. When rebuilt after the
        // identity fill, the points are (0,0) through (256,256), the same as
        // NewtonIinterpolationAlgorithm's default.
        if(m_SamplePoints.size()!=5){
            // rebuild five sample points from the map data, one every 64 entries
            m_SamplePoints.clear();
            for (int i=0; i<5; i++) {
                if (i<4) {
                    m_SamplePoints.add(new Point(i*64, (int)data[i*64]&0xff));
                } else {
                            // The last point sits at x=256, past the table. Its y becomes 256 when
                            // the final entry is 255, so an identity line stays straight;
                            // otherwise it is 255.
                            int grey = 255;
                            if((data[size()-1]&0xff)>=255){
                                grey=256;
                            }
                            m_SamplePoints.add(new Point(i*64, grey));
                        }
            }

            // Rebuilt data is passed to saveColorMapData for every path except "Customer"; this
            // class's saveColorMapData body is empty.
            if (!"Customer".equals(filePath)) {
                saveColorMapData(data, filePath);
            }
        }
    }

    @Override
    public void saveColorMapData(byte[] data, String filePath) {
    }
}
