/*
 * Turns an index from 0 to 7 into display text for the status code that getStatusCode returns.
 * getStatusDesc gives a full name for each index, and getSimpleStatusDesc gives a short label for
 * only a few of them. Both return null for any index outside that range.
 */
package com.velvera.ipmi.text.pmbusStatus;

public class StatusVout extends Status {
    public final static byte STATUS_CODE = (byte) 0x7a;
    public final static String STATUS_MSG_TITTLE = "Status VOUT";

    @Override
    public byte getStatusCode() {
        return STATUS_CODE;
    }

    @Override
    public String getStatusMsgTittle() {
        return STATUS_MSG_TITTLE;
    }

    /**
     * Each index from 0 to 7 maps to one fixed name. There is no default branch, so any other
     * value, such as 8 or -1, leaves msg null.
     */
    @Override
    public String getStatusDesc(int index) {
        String msg = null;
        switch (index) {
        case 0:
            msg = "VOUT Tracking Error";
            break;
        case 1:
            msg = "TOFF_MAX_WARNING";
            break;
        case 2:
            msg = "TON_MAX_FAULT";
            break;
        case 3:
            msg = "VOUT_MAX Warning";
            break;
        case 4:
            msg = "VOUT_UV_FAULT";
            break;
        case 5:
            msg = "VOUT_UV_WARNING";
            break;
        case 6:
            msg = "VOUT_OV_WARNING";
            break;
        case 7:
            msg = "VOUT_OV_FAULT";
            break;
        }
        return msg;
    }

    /**
     * Only indexes 2, 4 and 7 yield "Fault". Every other index returns null, including the ones
     * that getStatusDesc names.
     */
    @Override
    public String getSimpleStatusDesc(int index) {
        String msg = null;
        switch (index) {
        case 2:
            msg = "Fault";
            break;
        case 4:
            msg = "Fault";
            break;
        case 7:
            msg = "Fault";
            break;
        default:
            break;
        }
        return msg;
    }

}
