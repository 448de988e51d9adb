/*
 * Supplies the title, the code and a category name for each index from 0 to 7 of the status word.
 * Unlike the per-category classes, it gives no short labels.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusWord extends Status {
    public final static byte STATUS_CODE = (byte) 0x79;
    public final static String STATUS_MSG_TITTLE = "Status Word";

    @Override
    public byte getStatusCode() {
        return STATUS_CODE;
    }

    @Override
    public String getStatusMsgTittle() {
        return STATUS_MSG_TITTLE;
    }

    /**
     * An index outside 0 to 7 matches no case and returns null.
     */
    @Override
    public String getStatusDesc(int index) {
        String msg = null;
        switch (index) {
        case 0:
            msg = "UNKNOWN";
            break;
        case 1:
            msg = "OTHER";
            break;
        case 2:
            msg = "FANS";
            break;
        case 3:
            msg = "POWER_OFF";
            break;
        case 4:
            msg = "MFR_SPECIFIC";
            break;
        case 5:
            msg = "INPUT";
            break;
        case 6:
            msg = "IOUT/POUT";
            break;
        case 7:
            msg = "VOUT";
            break;
        }
        return msg;
    }

    /**
     * The switch holds only a default branch, so every index returns null.
     */
    @Override
    public String getSimpleStatusDesc(int index) {
        String msg = null;
        switch (index) {
        default:
            break;
        }
        return msg;
    }

}
