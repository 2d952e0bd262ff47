/*
 * Adds the integer parameter to the red, green and blue bytes of each of 256 four-byte colour
 * table entries, writing nothing while the parameter is at its default of 0.
 */
package com.selletix.android.pu.Utils.ColorMap;

/*
* 加亮度的算法
* */
public class Brightnessalgorithm extends IColorMapAlgorithm {

    public Brightnessalgorithm() {
        m_Colored = true;
        m_Type = ColorMapTypeDef.Algorithm.Brightness;
        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srcSize, byte[] dest, int destSize) {
        int index;
        int brightness = (int)parameter();
        if(!isDefaultParameter()){
            for(int i = 0; i < 256; i++){
                index = 4 * i;
                // Masking turns byte -16 into 240; with parameter 20 the sum 260 is passed to
                // bound with limits 0 and 0xff.
                dest[index + 0] = ColorMapTypeDef.bound(0, (src[index + 0] & 0xff) + brightness, 0xff);
                dest[index + 1] = ColorMapTypeDef.bound(0, (src[index + 1] & 0xff) + brightness, 0xff);
                dest[index + 2] = ColorMapTypeDef.bound(0, (src[index + 2] & 0xff) + brightness, 0xff);
            }
        }
    }

    @Override
    protected Object defaultParameter(){
        return 0;
    }
}
