/*
 * Builds IPMI requests for the sensor data record repository and for sensor readings, sends them,
 * and turns the replies into records, byte arrays or status flags. Each low-level *Command method
 * packs a request body, hands it to the inherited ipmiInterface.send and returns the raw reply
 * unchanged. Callers treat a null reply as a request that could not run. The higher-level methods
 * check the completion code and then do one of two things: post a message to MessageCenter and
 * return null, false or a fallback byte, or throw IPMIException or IOException. Reading and
 * deleting records first obtain a reservation ID from getSDRReservationID, and record walks follow
 * the next-record ID carried in each Get SDR reply, starting from record ID 0.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.lang.L;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.text.IPMISensorDisplay;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Requests go out through the ipmiInterface inherited from IPMICommand. The class declares no
 * fields, so each walk or erase keeps its reservation and record IDs in local variables.
 */
public class IPMISDRCommand extends IPMICommand {

    public IPMISDRCommand(IPMIInterface ii) {
        super(ii);
    }

    /**
     * Sends an empty body. getSDRRepositoryInfoModal parses the reply with SDRInfo.fromRaw, and
     * that record count bounds the searches in getNMSDR and getTagLocSDR.
     */
    public IPMIMessage getSDRRepositoryInfoCommand() {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[0];

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x20, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * The body is 4 bytes: the first two bytes of the reservation ID, then the first two bytes of
     * the record ID. Either array shorter than 2 bytes makes System.arraycopy throw
     * IndexOutOfBoundsException before anything is sent.
     */
    public IPMIMessage deleteSDRCommand(byte[] reservationID, byte[] recordID) {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[4];

        System.arraycopy(reservationID, 0, data, 0, 2);
        System.arraycopy(recordID, 0, data, 2, 2);

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x26, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

	/**
	 * The body is 6 bytes: the reservation ID, the letters C, L and R, then cmd. clearSDR passes
	 * 0xAA to start an erase and 0x00 to ask for its progress.
	 */
	public IPMIMessage clearSDRCommand(byte[] reservationID, byte cmd) {
		IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[6];

        System.arraycopy(reservationID, 0, data, 0, 2);

        data[2] = 'C';
        data[3] = 'L';
        data[4] = 'R';
        data[5] = cmd;

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x27, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
	}

    /**
     * The caller's bytes go out as the whole request body, so any reservation ID or record header
     * must already be inside data.
     */
    public IPMIMessage addSDRCommand(byte[] data) {
        IPMIMessage txMsg = new IPMIMessage();

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x24, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * The reply data holds the reservation ID. getSDRReservationID returns it, and the delete,
     * clear and Get SDR requests each copy its first two bytes.
     */
    public IPMIMessage ReserveSDR() {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[0];

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x22, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * The body is the reservation ID (2 bytes), the record ID (2 bytes), the offset into the
     * record, and the byte count to read. In the reply, bytes 0-1 are the next record ID and the
     * record bytes start at index 2, which is why copyRecordBytes skips two bytes.
     */
    public IPMIMessage getSDRCommand(byte[] reservationID, byte[] recordID,
            byte offset, byte bytesToRead) {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[6];

        System.arraycopy(reservationID, 0, data, 0, 2);
        System.arraycopy(recordID, 0, data, 2, 2);
        data[4] = offset;
        data[5] = bytesToRead;

        txMsg.setCommandAndData((byte) 0x28, (byte) 0x23, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * The body is one byte, the sensor number. getSensorReading uses reply byte 0,
     * getDiscreteOffset uses byte 2, getFullSensorValue uses the whole reply, and isAvailable uses
     * only the completion code.
     */
    public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[1];

        data[0] = sensorNumber;
        txMsg.setCommandAndData((byte) 0x10, (byte) 0x2d, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * The body is one byte, the sensor number; getSensorThresholdMask returns reply byte 0.
     */
    public IPMIMessage getSensorThresholdCommand(byte sensorNumber) {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[1];

        data[0] = sensorNumber;
        txMsg.setCommandAndData((byte) 0x10, (byte) 0x27, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * Sends the fixed byte 0x88 followed by the sensor number; getDutyCycle keeps the first two
     * reply bytes.
     */
    public IPMIMessage getDutyCycleCommand(byte sensorNumber) {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[2];

        data[0] = (byte) 0x88;
        data[1] = sensorNumber;
        txMsg.setCommandAndData((byte) 0xc0, (byte) 0x70, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);
        return rxMsg;
    }

    /**
     * Sends the single fixed byte 0x03; getPWMDutyCycle reads the reply as 3-byte groups.
     */
    public IPMIMessage getPWMDutyCycleCommand() {
        IPMIMessage txMsg = new IPMIMessage();
        byte[] data = new byte[1];

        data[0] = (byte) 0x03;
        txMsg.setCommandAndData((byte) 0xc0, (byte) 0x45, data);
        IPMIMessage rxMsg = ipmiInterface.send(txMsg);

        return rxMsg;
    }

    /**
     * The Byte argument is unboxed for getDutyCycleCommand, so passing null throws
     * NullPointerException before any request is sent. A successful reply with fewer than 2 data
     * bytes throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getDutyCycle(Byte sensorNumber) throws IPMIException {
        IPMIMessage rxMsg = getDutyCycleCommand(sensorNumber);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                byte[] rData = new byte[2];
                rData[0] = rxMsg.data[0];
                rData[1] = rxMsg.data[1];

                return rData;
            }

            // A nonzero completion code throws with the reply and the code's text attached; a
            // missing reply throws the plain message below.
            throw new IPMIException(rxMsg,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
        }

        throw new IPMIException("Can't execute get Duty Cycle command");
    }

    public byte[] getPWMDutyCycle() throws IPMIException {
        IPMIMessage rxMsg = getPWMDutyCycleCommand();
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                // Integer division drops trailing bytes that don't fill a group, and the third
                // byte of each group is kept. With 7 data bytes the result has 2 entries, taken
                // from data[2] and data[5]; an empty reply gives an empty array.
                byte[] rData = new byte[rxMsg.data.length / 3];
                for (int i = 0; i < rData.length; i++) {
                    rData[i] = rxMsg.data[i * 3 + 2];
                }
                return rData;
            }

            throw new IPMIException(rxMsg,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
        }


        throw new IPMIException("Can't execute get PWM Duty Cycle command");
    }

    /**
     * Returns null on every failure after posting a message, so callers must check for null. Code
     * 0x81 gets its own fixed text instead of the generic completion-code lookup.
     */
    public SDRInfo getSDRRepositoryInfoModal() {
        IPMIMessage rxMsg = getSDRRepositoryInfoCommand();
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return SDRInfo.fromRaw(rxMsg.data);
            } else if (rxMsg.completionCode == (byte) 0x81) {
                MessageCenter.getInstance().put(this,
                        "cannot execute command, SEL erase in progress");
            } else {
                MessageCenter.getInstance().put(this,
                        GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }

            return null;
        }

        MessageCenter.getInstance().put(this,
                "Can't execute get SDR repository info");
        return null;
    }

    /**
     * Returns the reply data as is, with no length check. A null result means a message was
     * already posted, so callers only turn it into false, null or an exception.
     */
    public byte[] getSDRReservationID() {
        IPMIMessage rxMsg = ReserveSDR();
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return rxMsg.data;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return null;
        }

        MessageCenter.getInstance().put(this,
                "Can't execute Get Reserve SDR ID");
        return null;
    }

    /**
     * Starts the erase and then polls for its status. The call blocks for up to about 20 seconds
     * and returns true only when a status reply reports completion.
     */
    public boolean clearSDR() {
		byte INITIATE_ERASE = (byte) 0xaa;
		byte GET_STATUS = (byte) 0x00;

        // The erase request needs a reservation ID; without one nothing is sent and false is
        // returned.
        byte[] rsvID = getSDRReservationID();
		if(rsvID == null) {
			return false;
		}

        IPMIMessage rxMsg = clearSDRCommand(rsvID, INITIATE_ERASE);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
				// Polls up to 20 times, one second apart. If no poll reports completion, the loop
				// ends and false is returned without posting a message.
				for(int i = 0; i < 20; i++) {
					try {
						Thread.sleep(1000);
					} catch(InterruptedException ex) {
						// An interrupted sleep is only printed, and the loop still goes on to
						// poll.
						System.out.println(ex.getStackTrace());
					}

					// A fresh reservation is taken before each status request; failing to get one
					// ends the wait with false.
					rsvID = getSDRReservationID();
					if(rsvID == null) {
						return false;
					}
					rxMsg = clearSDRCommand(rsvID, GET_STATUS);
					// Only a reply with completion code 0 is inspected. A null reply or a nonzero
					// code returns false at once, while a status byte other than 0x01 keeps the
					// loop polling.
					if(rxMsg != null && rxMsg.completionCode == 0) {
						if(rxMsg.data[0] == 0x01) { // completed erasing
							return true;
						}
					} else {
						return false;
					}
				}

				return false;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return false;
        }

        MessageCenter.getInstance().put(this, "Can't execute delete SDR");
        return false;
    }

    /**
     * Sends the same request as addSDRRecord, but reports failure through MessageCenter and a
     * false return instead of an exception.
     */
    public boolean addSDR(byte[] data) {
        IPMIMessage rxMsg = addSDRCommand(data);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return true;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return false;
        }

        MessageCenter.getInstance().put(this, "Can't execute delete SDR");
        return false;
    }

    /**
     * Throws IPMIException for a nonzero completion code, with the reply attached, or for a
     * missing reply.
     */
    public void addSDRRecord(byte[] data) throws IPMIException {
        IPMIMessage rxMsg = addSDRCommand(data);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return;
            }

            throw new IPMIException(rxMsg,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
        }

        throw new IPMIException("Can't execute delete SDR");
    }

    /**
     * record is sent as the 2-byte record ID with no conversion. A reservation is taken first, and
     * failing to get one throws before the delete request goes out.
     */
    public void deleteSDRRecord(byte[] record) throws IPMIException {
        byte[] rsvID = getSDRReservationID();
        if (rsvID == null) {
            throw new IPMIException("Failed to get Reservation ID");
        }

        IPMIMessage rxMsg = deleteSDRCommand(rsvID, record);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return;
            }

            throw new IPMIException(rxMsg,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
        }

        throw new IPMIException("Can't execute delete SDR");
    }

    /**
     * Converts recordID to two bytes with ByteUtility.intTo2Bytes, takes a reservation, then sends
     * the delete. Any failure returns false.
     */
    public boolean deleteSDR(int recordID) {
        byte[] recordIDs = new byte[2];
        ByteUtility.intTo2Bytes(recordIDs, 0, recordID);

        byte[] rsvID = getSDRReservationID();
        if (rsvID == null) {
            return false;
        }

        IPMIMessage rxMsg = deleteSDRCommand(rsvID, recordIDs);
        if (rxMsg != null) {
            if (rxMsg.completionCode == 0) {
                return true;
            }

            MessageCenter.getInstance().put(this,
                    GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            return false;
        }

        MessageCenter.getInstance().put(this, "Can't execute delete SDR");
        return false;
    }

    /**
     * Walks up to recordCount records from record ID 0 and returns only type 0x01 records, each
     * parsed by SDRRecord.fromRaw; records of other types are read and skipped. Returns null if a
     * reservation cannot be obtained, and the records gathered so far if a Get SDR request gets no
     * reply.
     */
    public ArrayList getSDRs(int recordCount) {
        ArrayList rv = new ArrayList();

        // temp holds the next record ID from the last successful reply; its initial zeros are the
        // ID of the first record.
        byte[] temp = new byte[2];
        byte[] rsvID;
        byte[] recordID = new byte[2];
        byte offset = 0;
        // Each record is read in two requests: first 8 bytes, which cover the header with the
        // record type and length, then the rest from offset 8.
        byte bytesToRead = (byte) 0x08;

        for (int i = 0; i < recordCount; i++) {

            // A new reservation is taken for every record, and the second request for the same
            // record reuses it.
            rsvID = getSDRReservationID();
            if (rsvID == null) {
                return null;
            }
            // recordID is a separate array from temp, so it keeps the current record's ID for the
            // second request after temp is overwritten with the next ID.
            recordID[0] = temp[0];
            recordID[1] = temp[1];
            MessageCenter.getInstance().put(this,
                    L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            IPMIMessage rxMsg = getSDRCommand(rsvID, recordID, offset,
                    bytesToRead);
            if (rxMsg != null) {
                if (rxMsg.completionCode == 0) {
                    // The next record ID is saved before the type is checked, so the following
                    // iteration moves on even when this record is skipped.
                    System.arraycopy(rxMsg.data, 0, temp, 0, 2);
                    byte recordType = rxMsg.data[5];
                    byte[] data;

                    if (recordType == 0x01) {
                        // The length byte counts only the body, so 5 header bytes are added, and
                        // the buffer gets 5 spare bytes beyond that. Example: a length byte of
                        // 0x2B gives recordLength 48 and a 53-byte buffer; the first copy fills
                        // positions 0-7, and a second read of 40 bytes from offset 8 fills
                        // positions 8-47.
                        int recordLength = (rxMsg.data[6] & 0xFF) + 5;
                        data = new byte[recordLength + 5];
                        copyRecordBytes(rxMsg.data, data, 0, bytesToRead);
                        // Clamped at zero, so a record shorter than 8 bytes asks for 0 more bytes.
                        // The largest possible count, 255 + 5 - 8 = 252, still fits the byte cast
                        // sent on the wire.
                        int restToRead = Math.max(recordLength - bytesToRead, 0);

                        rxMsg = getSDRCommand(rsvID, recordID, bytesToRead, (byte) restToRead);
                        if (rxMsg != null && rxMsg.completionCode == 0) {
                            copyRecordBytes(rxMsg.data, data, bytesToRead, restToRead);
                        } else {
                            // After a failed second read the message is posted, and the partly
                            // filled buffer is still parsed and added.
                            MessageCenter.getInstance().put(
                                    "Get SDR error: " +
                            (rxMsg == null ? "no response" : GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(rxMsg.completionCode))));
                        }
                        rv.add(SDRRecord.fromRaw(data));
                    }
                } else {
                    // A nonzero code on the first read leaves temp unchanged, so the next
                    // iteration asks for the same record again while i still advances.
                    MessageCenter.getInstance().put(
                            this,
                            "ccode ="
                                    + ByteUtility
                                            .byteToHex(rxMsg.completionCode));
                    MessageCenter.getInstance().put(
                            this,
                            GlobalDefine
                                    .getCompletionCodeString(rxMsg.completionCode));
                }
            } else {
                MessageCenter.getInstance().put(this, "Can't execute Get SDR");
                break;
            }
        }

        return rv;
    }

    /**
     * get current Sensor
     *
     * @param recordCount the number of record
     * @return the list of SDRRecord
     */
    public ArrayList getCurrentSDR(int recordCount) throws IOException {
        // Starts the retry chain with a count of 0.
        return getCurrentSDR(recordCount, 0);
    }

    // retries with an exponentially growing delay, giving up after 6 retries
    public ArrayList getCurrentSDR(int recordCount, int count)
            throws IOException {
        ArrayList records = new ArrayList();
        long sec;
        try {
            // Only IPMIException triggers a retry; an IOException from getSDRsEx propagates at
            // once.
            records = getSDRsEx(recordCount);
        } catch (IPMIException e) {
            // Waits 2^count seconds before each retry: 1, 2, 4, 8, 16, 32 and then 64 seconds for
            // counts 0 through 6. After seven failed getSDRsEx calls, about 127 seconds have
            // passed before the IOException is thrown. Each retry is a recursive call, and an
            // interrupted wait aborts with IOException.
            sec = new Double(java.lang.Math.pow(2, count)).longValue();
            try {
                Thread.sleep(sec * 1000);
            } catch (InterruptedException e0) {
                throw new IOException("SDR Timeout !!");
            }
            count++;
            if (count > 6) {
                throw new IOException("SDR Timeout !!");
            } else {
                records = getCurrentSDR(recordCount, count);
            }
        }
        return records;
    }

    /**
     * Works like getSDRsEx, but also prints each parsed record through IPMISensorDisplay using the
     * verbose flag. A missing reply to the second read posts a message instead of throwing.
     */
    public ArrayList getSDRbyLine(
            int recordCount,
            boolean verbose) throws IOException, IPMIException {
        ArrayList rv = new ArrayList();
        byte[] rsvID;
        byte[] temp = new byte[2];
        byte offset = 0;
        byte bytesToRead = (byte) 0x08;
        byte[] recordID = new byte[2];

        for (int i = 0; i < recordCount; i++) {

            rsvID = getSDRReservationID();
            if (rsvID == null) {
                throw new IPMIException("Cannot get ReservationID.");
            }
            recordID[0] = temp[0];
            recordID[1] = temp[1];
            MessageCenter.getInstance().put(this,
                    L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            // A next-record ID of 0xFFFF from the previous reply is treated as the end of the
            // repository, so the walk can stop before recordCount records.
            if (recordID[0] == (byte) 0xFF && recordID[1] == (byte) 0xFF) {
                return rv;
            }
            IPMIMessage rxMsg = getSDRCommand(rsvID, recordID, offset,
                    bytesToRead);
            if (rxMsg != null) {
                if (rxMsg.completionCode == 0) {
                    System.arraycopy(rxMsg.data, 0, temp, 0, 2);
                    byte recordType = rxMsg.data[5];
                    int recordLength = (rxMsg.data[6] & 0xFF) + 5;
                    byte[] data;
                    data = new byte[recordLength + 5];
                    copyRecordBytes(rxMsg.data, data, 0, bytesToRead);
                    int restToRead = Math.max(recordLength - bytesToRead, 0);

                    rxMsg = getSDRCommand(rsvID, recordID, bytesToRead, (byte) restToRead);
                    if (rxMsg != null && rxMsg.completionCode == 0) {
                        copyRecordBytes(rxMsg.data, data, bytesToRead,
                                restToRead);
                    } else {
                        if (rxMsg != null && rxMsg.completionCode == (byte) 0xc5) { // reservation lost: read this record again
                            // temp already holds the next ID, so it is reset to the current
                            // record's ID, and i-- keeps this retry from counting toward
                            // recordCount.
                            System.arraycopy(recordID, 0, temp, 0, 2);
                            i--;
                            continue;
                        }
                        MessageCenter.getInstance().put(
                                "Get SDR error: " +
                        (rxMsg == null ? "no response" : GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(rxMsg.completionCode))));
                    }
                    SDRRecord record = null;
                    // Types 0x01 and 0x02 are parsed by different SDRRecord factories. Any other
                    // type yields no record and is dropped, though the walk still moves past it.
                    switch (recordType) {
                    case 0x01:
                        record = SDRRecord.fromRaw(data);
                        break;
                    case 0x02:
                        record = SDRRecord.fromRawSDRType2(data);
                        break;
                    default:
                        break;
                    }
                    if (record != null) {
                        // isAvailable sends one more Get Sensor Reading for each parsed record.
                        // The status is set true only when that reading succeeds and the record's
                        // reading lies strictly between its low and high limits; otherwise it
                        // keeps the record's default.
                        record.setIsValueAvailable(isAvailable(record.getSensorNumber()));
                        if (record.isIsValueAvailable()
                                && record.getReading() < record.getHiLimit()
                                && record.getReading() > record.getLowLimit()) {
                            record.setSensorStatus(true);
                        }
                        IPMISensorDisplay isd = new IPMISensorDisplay(ipmiInterface);
                        try {
                            // Print errors are swallowed, so a display failure neither aborts the
                            // walk nor drops the record.
                            isd.print(record, verbose);
                        } catch (IPMIException ipme) {
                            // DO NOTHING, DON'T PRINT OUT SENSOR ERROR TO ALL MSG BOX
                        }
                        rv.add(record);
                    }
                } else {
                    // A first-read code other than 0xC5 posts the code and its text, then throws.
                    // For 0xC5 the loop waits 2 seconds and repeats the same record, because temp
                    // was not updated; the reservation fetched here is replaced at the top of the
                    // next iteration.
                    if (rxMsg.completionCode != (byte) 0xc5) {
                        MessageCenter.getInstance().put(
                                this, "ccode = " + ByteUtility.byteToHex(rxMsg.completionCode));
                        MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                        throw new IPMIException(GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            // DO NOTHING
                        }
                        rsvID = getSDRReservationID();
                        i--;
                        continue;
                    }
                }
            } else {
                throw new IOException("Cannot execute Get SDR.");
            }
        }

        return rv;
    }

    /**
     * Reads up to recordCount records from ID 0 and keeps type 0x01 and 0x02 records with their
     * availability and in-range status set, without printing. A missing reply to either read, a
     * reservation failure, or a first-read code other than 0xC5 ends the walk with an exception;
     * getCurrentSDR retries only the IPMIException cases.
     */
    public ArrayList getSDRsEx(int recordCount) throws IOException, IPMIException {
        ArrayList rv = new ArrayList();

        byte[] temp = new byte[2];
        byte[] rsvID;
        byte[] recordID = new byte[2];
        byte offset = 0;
        byte bytesToRead = (byte) 0x08;
        for (int i = 0; i < recordCount; i++) {
            rsvID = getSDRReservationID();
            if (rsvID == null) {
                throw new IPMIException("Cannot get ReservationID");
            }
            recordID[0] = temp[0];
            recordID[1] = temp[1];
            MessageCenter.getInstance().put(this,
                    L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            if (recordID[0] == (byte) 0xFF && recordID[1] == (byte) 0xFF) {
                return rv;
            }
            IPMIMessage rxMsg = getSDRCommand(rsvID, recordID, offset,
                    bytesToRead);
            if (rxMsg != null) {
                if (rxMsg.completionCode == 0) {
                    System.arraycopy(rxMsg.data, 0, temp, 0, 2);
                    byte recordType = rxMsg.data[5];
                    int recordLength = (rxMsg.data[6] & 0xFF) + 5;
                    byte[] data;
                    data = new byte[recordLength + 5];
                    copyRecordBytes(rxMsg.data, data, 0, bytesToRead);
                    int restToRead = Math.max(recordLength - bytesToRead, 0);

                    rxMsg = getSDRCommand(rsvID, recordID, bytesToRead, (byte) restToRead);
                    if (rxMsg != null && rxMsg.completionCode == 0) {
                        copyRecordBytes(rxMsg.data, data, bytesToRead,
                                restToRead);
                    } else {
                        // Unlike getSDRbyLine, a missing reply to the second read throws here.
                        if (rxMsg == null) {
                            throw new IPMIException("Can't execute Get SDR");
                        }
                        if (rxMsg.completionCode == (byte) 0xc5) { // reservation lost: read this record again
                            System.arraycopy(recordID, 0, temp, 0, 2);
                            i--;
                            continue;
                        }
                        // Other codes on the second read are only posted, and the partly filled
                        // buffer is still parsed.
                        MessageCenter.getInstance().put(
                                "Get SDR error: " +
                        GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(rxMsg.completionCode)));
                    }
                    SDRRecord record = null;
                    switch (recordType) {
                    case 0x01:
                        record = SDRRecord.fromRaw(data);
                        break;
                    case 0x02:
                        record = SDRRecord.fromRawSDRType2(data);
                        break;
                    default:
                        break;
                    }
                    if (record != null) {
                        record.setIsValueAvailable(isAvailable(record.getSensorNumber()));
                        if (record.isIsValueAvailable()
                                && record.getReading() < record.getHiLimit()
                                && record.getReading() > record.getLowLimit()) {
                            record.setSensorStatus(true);
                        }
                        rv.add(record);
                    }
                } else {
                    if (rxMsg.completionCode != (byte) 0xc5) {
                        MessageCenter.getInstance().put(this,
                            "ccode =" + ByteUtility.byteToHex(rxMsg.completionCode));
                        MessageCenter.getInstance().put(this,
                            GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                        throw new IPMIException(GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            // DO NOTHING
                        }
                        rsvID = getSDRReservationID();
                        i--;
                        continue;
                    }
                }
            } else {
                throw new IOException("Can't execute Get SDR");
            }
        }

        return rv;
    }

    /**
     * Returns the first record of type 0xC0 whose first three body bytes are 0x57, 0x01 and 0x00,
     * parsed from the raw reply, or null when no record matches within the repository's record
     * count. One reservation serves the whole walk and is renewed only after a 0xC5 reply.
     */
    public SDRRecordC0h_NMOEMSDR getNMSDR() throws IOException, IPMIException {
        byte[] temp = new byte[2];
        byte[] rsvID;
        // recordID is the same array as temp, so the copies below change nothing. The next ID
        // written into temp is what the following request sends.
        byte[] recordID = temp;
        byte offset = 0;
        // Asking for 0xFF bytes reads each record in one request. The whole reply, next-record ID
        // included, goes to fromRaw.
        byte bytesToRead = (byte) 0xFF;

        SDRInfo info = getSDRRepositoryInfoModal();
        if (info == null)
        {
        	throw new IPMIException("Get SDRRepository error");
        }
        rsvID = getSDRReservationID();
        if (rsvID == null)
        {
        	throw new IPMIException("Cannot get ReservationID");
        }

        for (int i = 0; i < info.getRecordCount(); i++) {
            recordID[0] = temp[0];
            recordID[1] = temp[1];
            MessageCenter.getInstance().put(this,
                    L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            IPMIMessage rxMsg = getSDRCommand(rsvID, recordID, offset,
                    bytesToRead);
            if (rxMsg != null) {
                if (rxMsg.completionCode == 0) {
                    System.arraycopy(rxMsg.data, 0, temp, 0, 2);
                    byte recordType = rxMsg.data[5];
                    // These reads need a reply of at least 10 data bytes; a shorter reply throws
                    // ArrayIndexOutOfBoundsException.
                    byte OEMID1 = rxMsg.data[7];
                    byte OEMID2 = rxMsg.data[8];
                    byte OEMID3 = rxMsg.data[9];
                    if(recordType == (byte) 0xc0 &&
                        OEMID1 == 0x57 &&
                        OEMID2 == 0x01 &&
                        OEMID3 == 0x00)
                    {
                        SDRRecordC0h_NMOEMSDR record = new SDRRecordC0h_NMOEMSDR();
                        record.fromRaw(rxMsg.data);
                        return record;
                    }

                } else {
                    // For 0xC5 the loop waits 2 seconds, takes a new reservation and repeats the
                    // same record, because temp was not advanced. Any other code throws.
                    if (rxMsg.completionCode != (byte) 0xc5) {
                        throw new IPMIException(GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
                    }
                    else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            // DO NOTHING
                        }
                        rsvID = getSDRReservationID();
                        i--;
                        continue;
                    }
                }
            } else {
            	MessageCenter.getInstance().put(this, "Can't execute Get SDR");
                throw new IOException("Can't execute Get SDR");
            }
        }

        return null;
    }

    /**
     * Uses the same one-read walk as getNMSDR, but matches with TagLocSDR.isTagLocSDR on the raw
     * reply. Every nonzero completion code, 0xC5 included, throws instead of renewing the
     * reservation.
     */
    public TagLocSDR getTagLocSDR() throws IPMIException
    {
        byte[] temp = new byte[2];
        byte[] rsvID;
        byte[] recordID = temp;
        byte offset = 0;
        byte bytesToRead = (byte) 0xFF;

        SDRInfo info = getSDRRepositoryInfoModal();
        if (info == null)
        {
            throw new IPMIException("Get SDRRepository error");
        }

        rsvID = getSDRReservationID();
        if (rsvID == null)
        {
            throw new IPMIException("Cannot get ReservationID");
        }

        for (int i = 0; i < info.getRecordCount(); i++)
        {
            recordID[0] = temp[0];
            recordID[1] = temp[1];
            MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (i + 1) + ")");
            IPMIMessage rxMsg = getSDRCommand(rsvID, recordID, offset, bytesToRead);
            if(rxMsg != null)
            {
                if(rxMsg.completionCode == 0)
                {
                    System.arraycopy(rxMsg.data, 0, temp, 0, 2);
                    if(TagLocSDR.isTagLocSDR(rxMsg.data))
                    {
                        TagLocSDR record = new TagLocSDR();
                        record.fromSDRRaw(rxMsg.data);
                        return record;
                    }
                }
                else
                    throw new IPMIException(GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }
            else
            	throw new IPMIException("Can't execute Get SDR");
        }

        return null;
    }

    /**
     * get the Reading Value.
     * @param sensorNumber the Sensor Number
     * @param sensorType the Sensor Type
     * @return the sensor value, if error return -1 (0x80 for threshold sensors)
     */
    public byte getSensorReading(byte sensorNumber, byte sensorType) {
        // Returned only on failure: 0xFF, which is -1 as a signed Java byte, or 0x80 when
        // sensorType is 0x01.
        byte rv = (byte)0xFF;
        if(sensorType == 0x01) { //threshold
            rv = (byte)0x80;
        }

        IPMIMessage rxMsg = getSensorReadingCommand(sensorNumber);
        if(rxMsg != null) {
            if(rxMsg.completionCode == 0) {
                // Reply byte 0 is returned as the raw reading, without conversion.
                return rxMsg.data[0];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
        }

        return rv;
    }

    /**
     * get the Reading Value
     * @param sensorNumber the sensor number
     * @return the sensor value, if error return -1
     */
    public byte getSensorReading(byte sensorNumber) {
        // Type 0 selects the 0xFF fallback.
        return this.getSensorReading(sensorNumber, (byte)0x0);
    }


    /**
     * get a discrete Sensor Status
     * @param sensorNumber the Sensor Number
     * @return the offset of status. if error return 0xFF
     */
    public byte getDiscreteOffset(byte sensorNumber) {
        // Sends the same request as getSensorReading but returns reply byte 2; on failure it posts
        // a message and returns 0xFF.
        byte rv = (byte)0xFF;
        IPMIMessage rxMsg = getSensorReadingCommand(sensorNumber);
        if(rxMsg != null) {
            if(rxMsg.completionCode == 0) {
                return rxMsg.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
        }

        return rv;
    }

    /**
     * Returns reply byte 0 of the thresholds request, or 0xFF after posting a message on failure.
     */
    public byte getSensorThresholdMask(byte sensorNumber) {
        byte rv = (byte)0xFF;
        IPMIMessage rxMsg = getSensorThresholdCommand(sensorNumber);
        if(rxMsg != null) {
            if(rxMsg.completionCode == 0) {
                return rxMsg.data[0];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Threshold");
        }

        return rv;
    }

    /**
     * Returns a new array holding every reply data byte, or null after posting a message on
     * failure.
     */
    public byte[] getFullSensorValue(byte sensorNumber) {
        IPMIMessage rxMsg = getSensorReadingCommand(sensorNumber);
        if(rxMsg != null) {
            if(rxMsg.completionCode == 0) {
                byte rv[] = new byte[rxMsg.data.length];
                System.arraycopy(rxMsg.data, 0, rv, 0, rv.length);
                return rv;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(rxMsg.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Get Sensor Value");
        }

        return null;
    }


    /**
     * Copies record bytes from a Get SDR reply into dst at dstPos, skipping the 2-byte next-record
     * ID at the reply's start. The count is capped by the requested length, the bytes the reply
     * holds and the room left in dst, so a short reply leaves the rest of dst zero instead of
     * throwing. Example: a 6-byte reply with length 8 copies 4 bytes.
     */
    private static void copyRecordBytes(byte[] src, byte[] dst, int dstPos, int length) {
        int count = Math.min(length, Math.min(src.length - 2, dst.length - dstPos));
        if (count > 0) {
            System.arraycopy(src, 2, dst, dstPos, count);
        }
    }

    /**
     * Reports true only when Get Sensor Reading completes with code 0; a missing reply or any
     * nonzero code counts as unavailable, and the reading itself is discarded.
     */
    private boolean isAvailable(byte sensorNumber) {
        IPMIMessage rxMsg = getSensorReadingCommand(sensorNumber);
        if(rxMsg != null) {
            if(rxMsg.completionCode == 0) {
                return true;
            }
        }

        return false;
    }

}
