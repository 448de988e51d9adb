/*
 * Cuts the internal-use area out of a raw FRU image and reads two fields from it. fromRaw takes
 * the area's start from header byte 1, in 8-byte units. It takes the area's end from the smallest
 * nonzero offset among header bytes 2 to 6, and copies the bytes in between into mContent. The
 * getters read only from that copy, so an instance is usable only once fromRaw has filled it.
 */
package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_InternalUseArea implements FRUInfoConstants
{
    final static Logger logger = LoggerFactory.getLogger(FRU_InternalUseArea.class);
    
    private byte[] mContent;
    
    public static FRU_InternalUseArea fromRaw(byte[] aFRUContent)
    {
        FRU_InternalUseArea internalUseArea = new FRU_InternalUseArea();
        
        int length;
        // Header offsets count 8-byte blocks, so a value of 1 starts the area at byte 8 of the
        // image.
        int start_offset = (aFRUContent[1] & 0xFF) * 8;
        // 0x100 is one past any byte-sized offset and marks that no later area offset has been
        // found yet.
        int block = 0x100;
        for (int i = 2; i < 7; i++)
        {
            if (aFRUContent[i] < block && aFRUContent[i] != 0)
            {
                block = aFRUContent[i] & 0xFF;
            }
        }
        
        if (block == 0x100)
        {
            // With no later area to end at, a fixed nine blocks (72 bytes) are copied.
            length = 9 * 8;
        }
        else
        {
            length = ((block - aFRUContent[1] & 0xFF) * 8);
        }
        
        internalUseArea.mContent = new byte[length];
        // The copy reads straight from the whole image, so the image must hold start_offset +
        // length bytes or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(aFRUContent, start_offset, internalUseArea.mContent, 0, length);
        // The guard skips building the hex dump when debug logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("InternalUseArea StartOffset={}, Length={}, Data={}", start_offset, length, ByteUtil.getHexStrWithNo0x(' ', internalUseArea.mContent));
        }
        
        return internalUseArea;
    }

    public String getFirmwareVersion()
    {
        logger.debug("FirmwareVersion Raw Data={}", ByteUtil.getHexStr(mContent[14]));
        // A zero byte 14 reports version 1.0. Otherwise the high nibble is the major number and
        // the low nibble the minor, so 0x23 gives 2.3.
        if (mContent[14] == 0)
        {
            return "1.0";
        }
        else
        {
            return StringUtil.apendStrings((mContent[14] & 0xf0) >> 4, ".", (mContent[14] & 0xf));
        }
    }
    
    public String getFormatVersion()
    {
        // Byte 0 of the area, printed as a decimal number.
        return String.valueOf(mContent[0]);
    }
}
