package com.velvera.ssm.common;

import com.velvera.ssm.exception.InternalErrorException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Hibernate;

public class Converter {

    public static String byteToHex(byte b) {
        // Returns hex String representation of byte b
        String lHexStr = "000000" + Integer.toHexString(b);
        // Integer.toHexString sign-extends a negative byte, so -1 gives "ffffffff"; padding and
        // keeping the last two characters yields "ff", and 10 yields "0a".
        return lHexStr.substring(lHexStr.length() - 2);
    }

    public static byte hexToBytes(final char[] aHexDigits) {
        if (2 != aHexDigits.length) {
            throw new InternalErrorException("Only 2 characters are allowed to provided!");
        }
        int lHigh = Character.digit(aHexDigits[0], 16);
        int lLow = Character.digit(aHexDigits[1], 16);
        int lValue = (lHigh << 4) | lLow;

        // Values from 128 to 255 wrap into the signed byte range, so "ff" gives -1 and "80" gives
        // -128.
        if (lValue > 127) {
            lValue -= 256;
        }
        byte lByte = (byte) (lValue);

        return lByte;
    }

    /**
     * aHi is the high byte even though it comes second: aLo 0x34 with aHi 0x12 gives 0x1234, which
     * is 4660. A high byte of 0x80 or more gives a negative short.
     */
    public static short getShortValue(byte aLo, byte aHi) {
        byte[] lByteTmp = new byte[2];
        lByteTmp[0] = aHi;
        lByteTmp[1] = aLo;
        return new BigInteger(lByteTmp).shortValue();
    }    
    
    /**
     * Convert part of a byte array into a BigInteger and then to be an integer
     * value;
     * 
     * @param aValue the byte array to be converted
     * @param aOffset the place where the begin of the data
     * @param aByteSize read what size of data
     * @return the integer value of the part of the byte array
     * @throws Exception 
     */
    public static int getIntFromBytesArray(byte[] aValue, int aOffset, int aByteSize) throws Exception {
        int lReturnValue = 0;
        byte[] BIBuff = new byte[aByteSize];
        ByteArrayInputStream bais = new ByteArrayInputStream(aValue);
        bais.skip(aOffset);
        bais.read(BIBuff, 0, aByteSize);
        // BigInteger reads the buffer as signed big-endian, and intValue keeps only the low 32
        // bits. If fewer than aByteSize bytes remain after aOffset, the tail of the buffer stays
        // zero. A size of 0 makes BigInteger throw.
        lReturnValue = new BigInteger(BIBuff).intValue();
        return lReturnValue;
    }

    /*
     * the byte count can be changed
     */
    public static int byteArrayToInt(byte[] value) {
        // Any length is read as signed big-endian: {0xFF} gives -1 and {0x00, 0xFF} gives 255.
        // Beyond four bytes only the low 32 bits survive, and an empty array throws.
        int lAnser = new BigInteger(value).intValue();
        return lAnser;
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{
            (byte) (value >>> 24),
            (byte) (value >>> 16),
            (byte) (value >>> 8),
            (byte) value};
    }
    
    public static byte[] charArrayToByteArray(char[] aCharArray){
        byte[] lRet = new byte[aCharArray.length];
        int lPos = 0;
        for(char c : aCharArray){
            lRet[lPos] = (byte)c;
            lPos++;
        }
        return lRet;
    }

    public static byte[] intToByteArray2(int i) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write((byte) ((i >> 24) & 0xFF));
        bos.write((byte) ((i >> 16) & 0xFF));
        bos.write((byte) ((i >> 8) & 0xFF));
        bos.write((byte) ((i) & 0xFF));
        return bos.toByteArray();
    }

    /**
     * Convert two byte array into a short number.
     * 
     * @param b
     * @return 
     */
    public static short byteArrayToShort(byte[] b) {
        // Masking b[1] stops its sign bits from overwriting the high byte, so {0x12, 0x80} gives
        // 0x1280 rather than 0xFF80. At least two elements are needed, and later ones are ignored.
        short ret = (short) (b[0] << 8 | b[1] & 0xff);
        return ret;
    }
    
    public static short byteArrayToShort2(byte[] aValue) {
        byte[] lByteTmp = new byte[2];
        lByteTmp[0] = aValue[0];
        lByteTmp[1] = aValue[1];
        return new BigInteger(lByteTmp).shortValue();
    }
    
    /**
     * Unlike the other two-byte readers, both bytes are taken as unsigned, so {0xFF, 0xFF} gives
     * 65535 instead of -1.
     */
    public static int byteArrayToShort3(byte[] aValue) {

        int i = 0;
        i |= aValue[0] & 0xFF;
        i <<= 8;
        i |= aValue[1] & 0xFF;

        return i;
    }

    public static byte[] shortToByteArray(int val) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            // writeShort keeps the low 16 bits in big-endian order, so 65535 and -1 both give
            // {0xFF, 0xFF}.
            dout.writeShort(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (dout != null) {
                try {
                    dout.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return bout.toByteArray();
    }
    
    public static short getShortValue(int aVal){
        // Only the low 16 bits are kept, so 40000 gives -25536 and 65541 gives 5.
        return  Integer.valueOf(aVal).shortValue();
    }

    /**
     * Takes the UTF-8 bytes of the string and decodes them as ISO-8859_1.
     */
    public static String utf8ToISO8859_1(String aString) {
        String lResult = "";

        try {
            // Each UTF-8 byte becomes one char, so a non-ASCII char widens: "é" (bytes C3 A9)
            // becomes "Ã©". iso8859_1ToUTF8 reverses this.
            lResult = new String(aString.getBytes("UTF-8"), "ISO8859_1");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException(uee);
        }

        return lResult;
    }

    public static String iso8859_1ToUTF8(String aString) {
        String lResult = "";

        try {
            // Only chars up to U+00FF survive the ISO-8859-1 encoding; any others become '?'
            // before decoding.
            lResult = new String(aString.getBytes("ISO8859_1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return lResult;
    }

    public static String clobToString(Clob cl) {
        if (cl == null) {
            return "";
        }

        StringBuffer strOut = new StringBuffer();
        String aux;
        BufferedReader br = null;

        try {
            br = new BufferedReader(cl.getCharacterStream());

            while ((aux = br.readLine()) != null) {
                // Every line gets "\n" appended, so "\r\n" endings become "\n", and a trailing
                // newline is added even when the text ended without one.
                strOut.append(aux + "\n");
            }

            aux = strOut.toString();

            return aux;

        } catch (Exception e) {
            e.printStackTrace();

            return "";

        } finally {
            Cleaner.close(br);
        }
    }

    /**
     * create a object from hibernate clob
     *
     * the Clob values expose a getCharacterStream() method and a
     * getSubString() method that can be used to copy the clob data into the
     * client.
     */
    public static Clob createClob(String s) {
        return Hibernate.createClob(s);
    }

    /**
     * Deserialize an array of byte into an object.
     *
     * @param ba
     * @return the object.
     */
    public static Object byteArrayToObject(Byte[] ba) {
        byte[] sba = new byte[ba.length];
        int i = 0;
        // Unboxing throws NullPointerException on a null element.
        for (byte b : ba) {
            sba[i++] = b;
        }

        return byteArrayToObject(sba);
    }

    /**
     * Deserialize an array of byte into an object.
     *
     * @param ba
     * @return the object.
     */
    public static Object byteArrayToObject(byte[] ba) {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            bis = new ByteArrayInputStream(ba);
            // The ObjectInputStream constructor reads the stream header, so empty input fails
            // here. Every failure is rethrown unchecked.
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(bis);
            Cleaner.close(ois);
        }
        return obj;
    }

    /**
     * Serialize an object into array of byte.
     *
     * @param obj
     * @return the array of byte.
     */
    public static byte[] objectToByteArray(Object obj) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Flushing pushes buffered bytes into bos, which still holds them after the close in
            // finally. A non-Serializable obj fails in writeObject and is rethrown unchecked.
            oos.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(oos);
            Cleaner.close(bos);
        }
        byte[] data = bos.toByteArray();

        return data;
    }

    /**
     * There has many features has power watt information, use this method for
     * easier to get this value and compare it :-).
     *
     * <P>
     * This method finds the first occurrence of:
     * <P>
     * - whenever a digit followed by the letter 'K' followed by a digit. For
     * example:1K52 is this [1].[5]=1500 w
     * <P>
     * - whenever three digital is followed. For example: 972 is this [9].[7]=
     * 970 w.
     * <P>
     *
     * <p>
     * Otherwise returns -1.
     * <p>
     * For example:pl22-r756-1K01-2U5-c[0147].<BR />
     * convert as:1000w
     *
     * @param aPowerName
     * @return 
     */
    public static int powerNameToWatt(String aPowerName) {
        if (aPowerName == null || aPowerName.isEmpty()) {
            return -1;
        }

        // a digit followed by the letter 'K' followed by two digits.
        String regex1 = "\\d[K]\\d\\d";
        // three digits
        String regex2 = "\\d\\d\\d";
        String str = "";

        Pattern p = Pattern.compile(regex1);
        Matcher m = p.matcher(aPowerName);

        // The K form is tried first, so in "pl22-r756-1K01-2U5" it wins over the earlier "756" and
        // the result is 1000.
        if (m.find()) {
            //match to str. case:600W(1K01)
            str = m.group();
            int powerVal = -1;
            try {
                //case:600W(1K01) => powerVal = 1000
                powerVal = Character.getNumericValue(str.charAt(0)) * 1000 + Character.getNumericValue(str.charAt(2)) * 100;
            } catch (Exception e) {
                powerVal = -1;
            }
            return powerVal;
        }

        p = Pattern.compile(regex2);
        m = p.matcher(aPowerName);
        if (m.find()) {
            //match to str. case:1000W (580)
            str = m.group();
            int powerVal = -1;
            try {
                // The third digit is dropped: "972" gives 970, and in "1234" the first run "123"
                // gives 120.
                powerVal = Character.getNumericValue(str.charAt(0)) * 100 + Character.getNumericValue(str.charAt(1)) * 10;
            } catch (Exception e) {
                powerVal = -1;
            }
            return powerVal;
        }
        return -1;
    }

    /**
     *
     * @param number
     *            the float value you want to find the accurate third decimal
     * @return
     */
    public static double getAccurateThirdDecimal(double number) {
        // Locale.ROOT fixes the decimal separator to '.', which parseDouble requires.
        // DecimalFormat rounds HALF_EVEN by default, so 1.23456 gives 1.235.
        DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.parseDouble(df.format(number));
    }

    public static Double getDoubleOfNumber(Object aNumber) {

        // Null and non-Number values give null.
        if (aNumber instanceof Number) {
            return (((Number) aNumber).doubleValue());
        }

        return null;

    }

    /**
     * Convert signed integer to unsigned integer. This method prevent the value
     * from exceed the maximum of integer.
     *
     * @param aInt
     * @return
     */    
    public static long intToUnsignedInt(int aInt){
        // The long mask stops the sign bit from spreading, so -1 becomes 4294967295; an int mask
        // with the same digits would leave the value at -1.
        return aInt & 0xFFFFFFFFL;
    }    
}
