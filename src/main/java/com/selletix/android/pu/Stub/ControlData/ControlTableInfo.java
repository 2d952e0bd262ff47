/*
 * Describes where one named value sits in a packed byte table, and reads or writes it there. The
 * layout is kept in an NSDictionary with up to three segments (low, High and Third), each giving a
 * bit count, a start byte and a start bit within one byte. A value's lowest bits go to the low
 * segment, the next ones to High, and the rest to Third. writeTable and readBitValue add an offset
 * VO to each start byte, while readTable uses absolute positions.
 */
package com.selletix.android.pu.Stub.ControlData;

import com.selletix.android.pu.Stub.ControlData.Define.ControlDataDefine;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class ControlTableInfo {
    /**
     * The same map is returned by toDic, so changes made through the setters and through toDic
     * affect one object.
     */
    private NSDictionary m_ControlTableInfo = null;

    public ControlTableInfo() {
        m_ControlTableInfo = new NSDictionary();
    }

    /**
     * Uses the given dictionary itself as the layout.
     */
    public ControlTableInfo(NSDictionary dic) {
        m_ControlTableInfo = dic;
    }

    public void setmBitCount(NSNumber n) {
        m_ControlTableInfo.put("BitCount",n);
    }
    public void setmStartByte(NSNumber n) {
        m_ControlTableInfo.put("StartByte",n);
    }
    public void setmStartBit(NSNumber n) {m_ControlTableInfo.put("StartBit", n);}

    public void setmBitCountH(NSNumber n) {
        m_ControlTableInfo.put("HighBitCount", n);
    }
    public void setmStartByteH(NSNumber n) {
        m_ControlTableInfo.put("HighStartByte", n);
    }
    public void setmStartBitH(NSNumber n) {
        m_ControlTableInfo.put("HighStartBit", n);
    }

    public void setmBitCountT(NSNumber n) {
        m_ControlTableInfo.put("ThirdBitCount", n);
    }
    public void setmStartByteT(NSNumber n) {
        m_ControlTableInfo.put("ThirdStartByte", n);
    }
    public void setmStartBitT(NSNumber n) {
        m_ControlTableInfo.put("ThirdStartBit", n);
    }

    /**
     * Looks up ControlDataDefine.m_FValue by bit count; a count above 8 falls back to entry 0.
     */
    private byte getByteValue(int idx)
    {
        if (idx > 8)
            idx = 0;
        return ControlDataDefine.m_FValue[idx];
    }

    /**
     * Returns the new byte and leaves storing it to the caller. Val is masked with the entry for
     * maxcount, that run is cleared in the old byte at the shift position, and the masked bits are
     * ORed in.
     */
    private byte SetBitValue(byte[] Table, int idx, int Val, int shit,int maxcount) {
        byte FValue;
        Val = Val & getByteValue(maxcount);
        FValue = (byte) Val;
        byte tmp = (byte) (Table[idx] & ~((getByteValue(maxcount) << shit)));
        return (byte) (tmp | (FValue << shit));
    }

    /**
     * Reads c bits starting at bit s of byte VO+b, using the mask (1<<c)-1. With c 3, s 2 and byte
     * 0xB4: 0xB4 & 0x1C = 0x14, then a shift right by 2 gives 5. It returns -1 when c is null.
     */
    public int getBitValue(byte[] Table,int VO,NSNumber c,NSNumber s,NSNumber b) {
        if(c != null){
            long Val = (Table[VO+b.intValue()] ) & ((getMaxBitsValue(c.intValue()) << s.intValue()));

            Val = Val >>> s.intValue();
            return (int) Val;
        }
        return -1;
    }

    /**
     * Joins the segments at offset VO. A low value of 5 in 4 bits and a High value of 2 give 5 +
     * (2 << 4) = 37. High and Third shift by the earlier bit counts, so they need those segments
     * present.
     */
    public int readBitValue(byte[] bfData, int VO)
    {
        int Val = 0;
        NSNumber bitcount = null;
        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("BitCount");
        NSNumber Startbit = null;
        Startbit =(NSNumber)m_ControlTableInfo.objectForKey("StartBit");
        NSNumber Startbyte = null;
        Startbyte =(NSNumber)m_ControlTableInfo.objectForKey("StartByte");

        if(bitcount != null){
            Val += getBitValue(bfData,VO,bitcount,Startbit,Startbyte);
        }
        NSNumber lowBitCount = bitcount;
        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("HighBitCount");
        Startbit = (NSNumber)m_ControlTableInfo.objectForKey("HighStartBit");
        Startbyte =(NSNumber)m_ControlTableInfo.objectForKey("HighStartByte");
        if(bitcount != null){
            Val += (getBitValue(bfData,VO,bitcount,Startbit,Startbyte) << lowBitCount.intValue());

        }
        NSNumber highBitCount = bitcount;

        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("ThirdBitCount");
        Startbit =(NSNumber) m_ControlTableInfo.objectForKey("ThirdStartBit");
        Startbyte =(NSNumber) m_ControlTableInfo.objectForKey("ThirdStartByte");
        if(bitcount != null){
            Val += (getBitValue(bfData,VO,bitcount,Startbit,Startbyte) << (highBitCount.intValue()+lowBitCount.intValue()));

        }

        return Val;

    }

    /**
     * Reverses readBitValue. For 37 with a 4-bit low segment, the low segment gets 37 masked to
     * its width and High gets 37 >>> 4 = 2. Each byte is stored only when its value changes.
     */
    public void writeTable(byte[] Table, int VO, int Value)
    {

        NSNumber bitcount = null;
        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("BitCount");
        NSNumber Startbit = null;
        Startbit = (NSNumber)m_ControlTableInfo.objectForKey("StartBit");
        NSNumber Startbyte = null;
        Startbyte = (NSNumber)m_ControlTableInfo.objectForKey("StartByte");
        byte tmpV = 0;
        if (bitcount != null) {

            tmpV = SetBitValue(Table, Startbyte.intValue() + VO, Value, Startbit.intValue(), bitcount.intValue());
            if(Table[Startbyte.intValue()+VO] != tmpV){
                Table[Startbyte.intValue() + VO] = tmpV;
            }
        }
        NSNumber lowBitCount = bitcount;

        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("HighBitCount");
        Startbit =(NSNumber) m_ControlTableInfo.objectForKey("HighStartBit");
        Startbyte = (NSNumber)m_ControlTableInfo.objectForKey("HighStartByte");
        if (bitcount != null) {

            tmpV = SetBitValue(Table, Startbyte.intValue() + VO, (Value >>> lowBitCount.intValue()), Startbit.intValue(), bitcount.intValue());
            if(Table[Startbyte.intValue()+VO] != tmpV){
                Table[Startbyte.intValue() + VO] = tmpV;
            }

        }
        NSNumber highBitCount = bitcount;

        bitcount =(NSNumber) m_ControlTableInfo.objectForKey("ThirdBitCount");
        Startbit = (NSNumber)m_ControlTableInfo.objectForKey("ThirdStartBit");
        Startbyte = (NSNumber)m_ControlTableInfo.objectForKey("ThirdStartByte");
        if (bitcount != null) {

            tmpV = SetBitValue(Table, Startbyte.intValue() + VO, (Value >>> (lowBitCount.intValue()+highBitCount.intValue())), Startbit.intValue(), bitcount.intValue());
            if(Table[Startbyte.intValue()+VO] != tmpV){
                Table[Startbyte.intValue() + VO] = tmpV;
            }

        }

    }

    /**
     * Reads the same segments but at absolute StartByte positions, with no offset.
     */
    public int readTable(byte[] Table)
    {
        NSNumber bitcount = null;
        bitcount =(NSNumber) m_ControlTableInfo.objectForKey("BitCount");
        NSNumber Startbit = null;
        Startbit = (NSNumber)m_ControlTableInfo.objectForKey("StartBit");
        NSNumber Startbyte = null;
        Startbyte = (NSNumber)m_ControlTableInfo.objectForKey("StartByte");

        int Val=0;
        if(bitcount != null){
            // Shifting right by the start bit, left by 8 minus the count, masking to one byte and
            // shifting back keeps only the counted bits. For byte 0x6C, start bit 2 and count 3,
            // this gives 0x1B, then 0x60, then 3.
            Val += ((Table[Startbyte.intValue()] >>> Startbit.intValue()) << (8-bitcount.intValue()) ) & 0xFF;
            Val = (Val >>> (8-bitcount.intValue())) & 0xFF;
        }
        NSNumber lowBitCount = bitcount;


        bitcount = (NSNumber)m_ControlTableInfo.objectForKey("HighBitCount");
        Startbit =(NSNumber) m_ControlTableInfo.objectForKey("HighStartBit");
        Startbyte = (NSNumber)m_ControlTableInfo.objectForKey("HighStartByte");
        if(bitcount != null){
            int tmpVal = ((Table[Startbyte.intValue()] >>> Startbit.intValue()) << (8-bitcount.intValue())) & 0xFF;
            tmpVal = tmpVal >>> (8-bitcount.intValue());

            Val += (tmpVal << lowBitCount.intValue());
        }
        NSNumber highBitCount = bitcount;

        bitcount =(NSNumber) m_ControlTableInfo.objectForKey("ThirdBitCount");
        Startbit = (NSNumber)m_ControlTableInfo.objectForKey("ThirdStartBit");
        Startbyte =(NSNumber) m_ControlTableInfo.objectForKey("ThirdStartByte");
        if(bitcount != null){
            int tmpVal = ((Table[Startbyte.intValue()] >>> Startbit.intValue()) << (8-bitcount.intValue())) & 0xFF;
            tmpVal = tmpVal >>> (8-bitcount.intValue());

            Val += (tmpVal << (highBitCount.intValue()+lowBitCount.intValue()));
        }

        return Val;
    }

    /**
     * Returns an empty string when no Name key is set.
     */
    public String getName() {
        if (m_ControlTableInfo.containsKey("Name")) {
            return m_ControlTableInfo.objectForKey("Name").toString();
        }
        else {
            return "";
        }
    }
    public void setName(String n) {
        m_ControlTableInfo.put("Name", new NSString(n));
    }

    public NSDictionary toDic() {
        return m_ControlTableInfo;
    }

    private byte SetHiByte(int val) {
        return (byte) ((val >>> 8) & 0xFF);
    }
    /**
     * Returns a mask of the n lowest bits: 3 gives 7.
     */
    private long getMaxBitsValue(int n)
    {
        return (1 << n) - 1;
    }

}
