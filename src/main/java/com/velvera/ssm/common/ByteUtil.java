/*
 * Converts between lines of hex byte text and byte arrays. The parse methods split a line on a
 * separator, a space by default, and the formatting methods print each byte as two hex digits,
 * with or without a 0x prefix, joined by a separator.
 */
package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.List;

public class ByteUtil {

    public static Byte[] parseBytesStringToBytes(String aLine) {
        return parseBytesStringToBytes(' ', aLine);
    }

    public static byte[] parseBytesStringToUnboxingBytes(String aLine) {
        return parseBytesStringToUnboxingBytes(' ', aLine);
    }

    public static byte[] parseBytesStringToUnboxingBytes(char aSeparator, String aLine) {
        Byte[] values = parseBytesStringToBytes(aSeparator, aLine);
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Empty tokens are skipped, so "0a  ff" gives {0x0a, 0xff} and an empty line gives an empty
     * array. Each token is read as base 16 and cast to byte, keeping the low 8 bits, so "ff"
     * becomes -1. A token that is not hex throws NumberFormatException.
     */
    public static Byte[] parseBytesStringToBytes(char aSeparator, String aLine) {
        aLine = aLine.trim();
        String[] byteStrs = aLine.split(String.valueOf(aSeparator));
        List<Byte> byteList = new ArrayList<Byte>();
        for (String byteStr : byteStrs) {
            byteStr = byteStr.trim();
            if (byteStr.isEmpty() == false) {
                byte parseVal = (byte) Integer.parseInt(byteStr, 16);
                byteList.add(parseVal);
            }
        }
        return byteList.toArray(new Byte[0]);
    }

    public static String getHexStr(byte aByte) {
        // The # flag adds 0x and width 4 pads to two digits, so 10 gives "0x0a". A negative byte
        // prints unsigned, so -1 gives "0xff".
        return String.format("%1$0#4x", aByte);
    }

    public static String getHexStrWithNo0x(byte aByte) {
        return String.format("%1$02x", aByte);
    }

    /**
     * The separator goes only between items: (',', 1, -85) gives "01,ab", and no bytes give "".
     */
    public static String getHexStrWithNo0x(char aSeparator, byte... aBytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < aBytes.length; i++) {
            strBuf.append(getHexStrWithNo0x((byte) aBytes[i]));
            if ((i + 1) < aBytes.length) {
                strBuf.append(aSeparator);
            }
        }
        return strBuf.toString().trim();
    }

    public static String getHexStr(byte... aBytes) {
        return getHexStr(' ', aBytes);
    }

    public static String getHexStr(char aSeparator, byte... aBytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < aBytes.length; i++) {
            strBuf.append(getHexStr((byte) aBytes[i]));
            if ((i + 1) < aBytes.length) {
                strBuf.append(aSeparator);
            }
        }
        return strBuf.toString().trim();
    }
}
