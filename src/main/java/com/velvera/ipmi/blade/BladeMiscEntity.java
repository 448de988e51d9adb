package com.velvera.ipmi.blade;

/**
 * A blade's miscellaneous data from the CMM (device type 09h): the name given to the blade.
 */
public class BladeMiscEntity {

    private String bladeName = "";
    private boolean isAvailable = false;

    /** the name, ASCII up to the first zero byte */
    public void fromRaw(byte[] raw) {
        int length = 0;
        while (length < raw.length && raw[length] != 0) {
            length++;
        }
        bladeName = new String(raw, 0, length).trim();
        isAvailable = true;
    }

    public String getBladeName() {
        return bladeName;
    }

    public boolean isIsAvailable() {
        return isAvailable;
    }
}
