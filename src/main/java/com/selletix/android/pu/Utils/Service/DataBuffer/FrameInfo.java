/*
 * Describes one block of image data inside a frame and works out its byte size and last line
 * number from its geometry. The mode starts as ImageBufferDef.NULL_Data, and in that mode size()
 * and lineSize() return 0. In Whole_Data mode the block is sized as m_width lines of m_height
 * samples. Any other mode is sized as m_LineNum lines of m_PointNum samples. isValid() only checks
 * that the numeric fields are not negative; it does not check the mode or the image type.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

public class FrameInfo {
    private int m_Mode = ImageBufferDef.NULL_Data; //数据帧包含的数据融合类型（-1非法类型）
    private int m_ImageType = 0;
    private int m_width = 0; // 图像宽
    private int m_height = 0; // 图像高
    private int m_BitCount = 0; // 图像位深
    private int m_StartLine = 0; // 图像开始行号
    private int m_LineNum = 0; // 帧图像行总数
    private int m_LineInterval = 0; // 行间隔（隔线扫描时为2、3、4）
    private int m_PointNum = 0; // 线数据点数

    public int stopLine(){
        return m_LineNum * m_LineInterval + m_StartLine - 1;
    }
    /**
     * Example for line data: 128 lines of 512 points at 16 bits gives lineSize 1024 and size
     * 131072.
     */
    public  int size(){
        if (m_Mode == ImageBufferDef.NULL_Data)
            return 0;
        return (m_Mode == ImageBufferDef.Whole_Data) ? m_width * lineSize() : m_LineNum * lineSize();
    }

    /**
     * Bits are multiplied before dividing by 8, and the division truncates, so 3 points of 12 bits
     * give 36/8 = 4 bytes.
     */
    public int lineSize(){
        if (m_Mode == ImageBufferDef.NULL_Data)
            return 0;
        return (m_Mode == ImageBufferDef.Whole_Data) ? m_height * m_BitCount / 8 : m_PointNum * m_BitCount / 8;
    }

    public boolean isValid() {
         return ((m_width >= 0) && (m_height >= 0) && (m_BitCount >= 0)
                 && (m_StartLine >= 0) && (m_LineNum >= 0) && (m_LineInterval >= 0)&& (m_PointNum >= 0));
    }

    public int getM_PointNum() {
        return m_PointNum;
    }

    public void setM_PointNum( int m_PointNum) {
        this.m_PointNum = m_PointNum;
    }

    public int getM_LineInterval() {
        return m_LineInterval;
    }

    public void setM_LineInterval(int m_LineInterval) {
        this.m_LineInterval = m_LineInterval;
    }

    public int getM_LineNum() {
        return m_LineNum;
    }

    public void setM_LineNum(int m_LineNum) {
        this.m_LineNum = m_LineNum;
    }

    public int getM_StartLine() {
        return m_StartLine;
    }

    public void setM_StartLine(int m_StartLine) {
        this.m_StartLine = m_StartLine;
    }

    public int getM_BitCount() {
        return m_BitCount;
    }

    public void setM_BitCount(int m_BitCount) {
        this.m_BitCount = m_BitCount;
    }

    public int getM_height() {
        return m_height;
    }

    public void setM_height(int m_height) {
        this.m_height = m_height;
    }

    public int getM_width() {
        return m_width;
    }

    public void setM_width(int m_width) {
        this.m_width = m_width;
    }

    public int getM_ImageType() {
        return m_ImageType;
    }

    public void setM_ImageType(int m_ImageType) {
        this.m_ImageType = m_ImageType;
    }

    public int getM_Mode() {
        return m_Mode;
    }

    public void setM_Mode(int m_Mode) {
        this.m_Mode = m_Mode;
    }
}
