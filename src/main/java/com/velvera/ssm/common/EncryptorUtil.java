/*
 * Command-line and static helpers that Base64-encode or decode a string, using the platform
 * default charset both to turn text into bytes and to turn bytes back into text.
 */
package com.velvera.ssm.common;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

public class EncryptorUtil {

    public static void main(String[] args) {

        if (args.length != 2) {
            System.out.println("2 arguments must be provided.");
            System.exit(1);
        }

        String type = args[0];
        String string = args[1];

        // The two checks are independent and case-insensitive after trimming; any other type
        // prints nothing and still exits with status 0.
        if (type.trim().toLowerCase().equals("encode")) {
            System.out.print(EncryptorUtil.encode(string));
        }
        
        if (type.trim().toLowerCase().equals("decode")) {
            System.out.print(EncryptorUtil.decode(string));
        }

        System.exit(0);
    }

    /**
     * Get encoded string
     * @param string string to be encoded
     * @return encoded string
     */
    public static String encode(String string) {
        Base64 base64 = new Base64();
        // Decoding only restores the original text when it runs under the same default charset
        // that was used to encode it.
        Charset cs = Charset.defaultCharset();
        return new String(base64.encode(string.getBytes(cs)), cs);
    }

    /**
     * Get decoded string
     * @param string encoded string
     * @return decoded string
     */
    public static String decode(String string) {
        Base64 base64 = new Base64();
        Charset cs = Charset.defaultCharset();
        return new String(base64.decode(string.getBytes(cs)), cs);
    }

}
