package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * System Event Log commands (IPMI 2.0 section 31, netFn Storage 0Ah).
 * Device errors are put to the MessageCenter; the methods answer null or false then.
 */
public class IPMISELCommand extends IPMICommand {

    private static final byte NETFN_STORAGE = (byte) 0x28;

    private static final byte INITIATE_ERASE = (byte) 0xaa;
    private static final byte GET_ERASURE_STATUS = (byte) 0x00;

    public IPMISELCommand(IPMIInterface ii) {
        super(ii);
    }

    private IPMIMessage send(byte cmd, byte[] data) {
        IPMIMessage txMsg = new IPMIMessage();
        txMsg.setCommandAndData(NETFN_STORAGE, cmd, data);
        return ipmiInterface.send(txMsg);
    }

    private IPMIMessage getSELEntryCommand(byte[] reservationID, byte[] recordID) {
        byte[] data = new byte[6];

        System.arraycopy(reservationID, 0, data, 0, 2);
        System.arraycopy(recordID, 0, data, 2, 2);
        data[4] = 0;            // offset into record
        data[5] = (byte) 0xff;  // read entire record

        return send((byte) 0x43, data);
    }

    private IPMIMessage clearSELCommand(byte[] reservationID, byte action) {
        byte[] data = new byte[6];

        System.arraycopy(reservationID, 0, data, 0, 2);
        data[2] = 'C';
        data[3] = 'L';
        data[4] = 'R';
        data[5] = action;

        return send((byte) 0x47, data);
    }

    /**
     * Get SEL Info (40h).
     * @return the SEL information, or null on a device error
     */
    public SELInfo getSELInfoModal() {
        IPMIMessage rxMsg = send((byte) 0x40, new byte[0]);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                SELInfo selInfo = SELInfo.fromRaw(rxMsg.data);
                if (selInfo == null) {
                    MessageCenter.getInstance().put(this,
                            "Get SEL Info: unexpected response length " + rxMsg.data.length);
                }
                return selInfo;
            } else if (rxMsg.completionCode == (byte) 0x81) {
                MessageCenter.getInstance().put(this,
                        "cannot execute command, SEL erase in progress");
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }

            return null;
        }

        MessageCenter.getInstance().put(this, "Can't execute get SEL info");
        return null;
    }

    /**
     * Reserve SEL (42h).
     * @return the 2-byte reservation ID (LSB first), or null on a device error
     */
    private byte[] getSELReservationID() {
        IPMIMessage rxMsg = send((byte) 0x42, new byte[0]);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0 && rxMsg.data.length >= 2) {
                return new byte[] {rxMsg.data[0], rxMsg.data[1]};
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return null;
        }

        MessageCenter.getInstance().put(this, "Can't execute Reserve SEL");
        return null;
    }

    /**
     * Reads the first recordCount SEL entries (Get SEL Entry 43h), starting at record 0000h and
     * following the next record IDs; it stops early at next record ID FFFFh (the last entry).
     * @param recordCount the number of entries to read, as Get SEL Info counts them
     * @return the SELRecords in SEL order (empty when recordCount is 0), or null on a device error
     */
    public ArrayList<SELRecord> getSELEntries(int recordCount) {
        ArrayList<SELRecord> rv = new ArrayList<SELRecord>();
        if (recordCount <= 0) {
            return rv;
        }

        byte[] rsvID = getSELReservationID();
        if (rsvID == null) {
            return null;
        }

        byte[] recordID = new byte[2];  // 0000h: the first entry
        int reservationRetries = 0;

        for (int i = 0; i < recordCount; i++) {
            MessageCenter.getInstance().put(this, "Getting SEL entry (" + (i + 1) + ")");
            IPMIMessage rxMsg = getSELEntryCommand(rsvID, recordID);
            if (rxMsg == null) {
                MessageCenter.getInstance().put(this, "Can't execute Get SEL Entry");
                return null;
            }

            if (rxMsg.completionCode == (byte) 0xc5 && reservationRetries < 3) {
                // reservation canceled (an entry was added meanwhile): reserve again, read the entry again
                reservationRetries++;
                rsvID = getSELReservationID();
                if (rsvID == null) {
                    return null;
                }
                i--;
                continue;
            }

            if (rxMsg.completionCode != 0) {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                return null;
            }

            if (rxMsg.data.length < 18) {
                MessageCenter.getInstance().put(this,
                        "Get SEL Entry: unexpected response length " + rxMsg.data.length);
                return null;
            }

            reservationRetries = 0;
            byte[] raw = new byte[16];
            System.arraycopy(rxMsg.data, 2, raw, 0, 16);
            rv.add(SELRecord.fromRaw(raw));

            recordID[0] = rxMsg.data[0];
            recordID[1] = rxMsg.data[1];
            if (recordID[0] == (byte) 0xff && recordID[1] == (byte) 0xff) {
                break;
            }
        }

        return rv;
    }

    /**
     * Clear SEL (47h): initiates the erase, then polls the erasure status until it is completed
     * (at most 20 polls, 1 second apart).
     * @return true when the erase completed
     */
    public boolean clearSEL() {
        byte[] rsvID = getSELReservationID();
        if (rsvID == null) {
            return false;
        }

        IPMIMessage rxMsg = clearSELCommand(rsvID, INITIATE_ERASE);
        for (int i = 0; ; i++) {
            if (rxMsg == null) {
                MessageCenter.getInstance().put(this, "Can't execute Clear SEL");
                return false;
            }

            if (rxMsg.completionCode == (byte) 0xc5 && i > 0) {
                // polling after the erase began: the reservation was canceled, take a new one
                byte[] newID = getSELReservationID();
                if (newID != null) {
                    rsvID = newID;
                }
            } else if (rxMsg.completionCode != 0) {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                return false;
            } else if (rxMsg.data.length >= 1 && (rxMsg.data[0] & 0x0f) == 0x01) {
                return true;  // erasure completed
            }

            if (i >= 20) {
                MessageCenter.getInstance().put(this, "Clear SEL: erasure not completed");
                return false;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }

            rxMsg = clearSELCommand(rsvID, GET_ERASURE_STATUS);
        }
    }

    /**
     * Get SEL Time (48h).
     * @return the SEL time as "yyyy/MM/dd HH:mm:ss" (the way sel info and sel list show times),
     *         or null on a device error
     */
    public String getSELTimeWithFormat() {
        IPMIMessage rxMsg = send((byte) 0x48, new byte[0]);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0 && rxMsg.data.length >= 4) {
                return ByteUtility.fourByteToDateFormat2(rxMsg.data);
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return null;
        }

        MessageCenter.getInstance().put(this, "Can't execute Get SEL Time");
        return null;
    }

    /**
     * Set SEL Time (49h).
     * @param time seconds since 1970, 4 bytes LSB first
     * @return true when the BMC accepted it
     */
    public boolean setSELTime(byte[] time) {
        byte[] data = new byte[4];
        System.arraycopy(time, 0, data, 0, 4);

        IPMIMessage rxMsg = send((byte) 0x49, data);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return true;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return false;
        }

        MessageCenter.getInstance().put(this, "Can't execute Set SEL Time");
        return false;
    }

    /**
     * Sets the SEL time to the calendar's wall-clock time, counted as GMT the way `sel time
     * YYYYMMDDhhmmss` does (SEL times are shown in GMT).
     * @return true when the BMC accepted it
     */
    public boolean setSELTimeByCalendar(Calendar calendar) {
        long millis = calendar.getTimeInMillis()
                + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        byte[] time = new byte[4];
        ByteUtility.longTo4Bytes(time, 0, millis / 1000);
        return setSELTime(time);
    }

    /**
     * Add SEL Entry (44h).
     * @param record the 16-byte SEL record (record ID and, for type 02h, the timestamp are set by the BMC)
     * @return true when the BMC added it
     */
    public boolean addSEL(byte[] record) {
        IPMIMessage rxMsg = send((byte) 0x44, record);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return true;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return false;
        }

        MessageCenter.getInstance().put(this, "Can't execute Add SEL Entry");
        return false;
    }
}
