/*
 * A tag-location record: where a machine sits (data center, room, row, rack, number), coded board,
 * chassis, power and OS types, a seconds-based timestamp, a runtime IP and a 20-byte OEM string.
 * toRaw packs the fields into a fixed 42-byte layout and fromRaw reads them back in the same
 * order; toFile writes a one-byte length and then that layout, and fromFile reads it back through
 * fromRaw. toRaw overwrites the timestamp with the current time each time it runs, so serializing
 * changes the object. The text methods read type codes as unsigned bytes, use them as indexes into
 * the static name tables, and fall back to the bare number or an empty string when a code is past
 * the end of a table.
 */
package com.velvera.ipmi.loc;

import com.velvera.ipmi.ByteUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class TagLoc {

    /**
     * Stored as a signed byte, so it reads as -128 unless masked with 0xFF.
     */
    public static byte TAGLOC_ID = (byte) 0x80;

    /**
     * The array position is the code stored in mbType, so index 0 means no type was set; codes at
     * or past the array length have no name.
     */
    public static String[] MB_TYPE = {
            "unspecified",
            "MB_X9_UP",
            "MB_X9_DP",
            "MB_X9_MP",
            "MB_X8_UP",
            "MB_X8_DP",
            "MB_X8_MP",
            "MB_X7_UP",
            "MB_X7_DP",
            "MB_X7_MP",
            "MB_A+_UP",
            "MB_A+_DP",
            "MB_A+_MP",
            "MB_B9_UP",
            "MB_B9_DP",
            "MB_B9_MP",
            "MB_B8_UP",
            "MB_B8_DP",
            "MB_B8_MP",
            "MB_B7_UP",
            "MB_B7_DP",
            "MB_B7_MP"
    };

    /**
     * Indexed by the unsigned value of chassisType, in the same way as MB_TYPE.
     */
    public static String[] CHASSIS_TYPE = {
            "unspecified",
            "1U",
            "2U",
            "3U",
            "4U",
            "5U",
            "6U",
            "7U",
            "Tower",
            "MidTower",
            "MicroCloud",
            "1U-Twin",
            "2U-Twin",
            "2U-Twin2",
            "2U-Twin3",
            "SuperBlade",
            "CMM",
            "SBB",
            "DSS",
            "GPU Integrated"
    };

    /**
     * Indexed by the unsigned value of powerType; a code past the end prints only as a number.
     */
    public static String[] POWER_TYPE = {
            "unspecified",
            "PWS-1K01-1R",
            "PWS-1K22-1R",
            "PWS-1K21P-1R",
            "PWS-1K25P-PQ",
            "PWS-1K41P-1R",
            "PWS-1K41F-1R",
            "PWS-1K62P-1R",
            "PWS-1K81P-1R",
            "PWS-0020",
            "PWS-0043",
            "PWS-0043-20",
            "PWS-201-1H",
            "PWS-202-1H",
            "PWS-0019",
            "PWS-0021",
            "PWS-0055",
            "PWS-281-1H",
            "PWS-0054",
            "PWS-333-1H",
            "PWS-333-1H20",
            "PWS-0042-20",
            "PWS-0042-24",
            "PWS-351-1H",
            "PWS-361-1H",
            "PWS-361-1H20",
            "PWS-0036",
            "PWS-0064",
            "PWS-401-1R",
            "PWS-406P-1R",
            "PWS-0061",
            "PWS-0053",
            "PWS-0053-20",
            "PWS-451-1R",
            "PWS-0048",
            "PWS-501P-1R",
            "PWS-503P-1R",
            "PWS-504P-1R",
            "PWS-521-1H",
            "PWS-521-1H20",
            "PWS-0057",
            "PWS-561-1H",
            "PWS-561-1H20",
            "PWS-562-1H",
            "PWS-562-1H20",
            "PWS-563-1H",
            "PWS-563-1H20",
            "PWS-601-1H",
            "PWS-605P-1H",
            "PWS-651-1R",
            "PWS-702A-1R",
            "PWS-703P-1R",
            "PWS-704P-1R",
            "PWS-707-1S",
            "PWS-781-1S",
            "PWS-711-1R",
            "PWS-721P-1R",
            "PWS-741P-1R",
            "PWS-1K11P-1R",
            "PWS-920P-1R",
            "PWS-981-1S"
    };

    /**
     * Indexed by the unsigned value of osType; codes 0 to 7 have names.
     */
    public static String[] OS_TYPE = {
            "unspecified",
            "Microsoft Windows",
            "Linux",
            "Solaris",
            "BSD",
            "IBM OS/2",
            "Mac OS",
            "Other"
    };

    // tag location fields
    public int dataCenter;
    /**
     * Each location int becomes two bytes in toRaw, so only values that fit in two bytes survive a
     * round trip.
     */
    public int room;
    public int row;
    public int rack;
    /**
     * These single-byte codes are signed in Java; every display path passes them through
     * unsignedByte first.
     */
    public byte majorNumber;
    public byte minorNumber;
    public byte mbType;
    public byte chassisType;
    public byte powerType;
    public byte osType;
    /**
     * Seconds since the epoch, written by setCurrentDateTime and read least-significant byte first
     * by getDateTimeString.
     */
    public byte[] date = new byte[4];
    /**
     * Four IPv4 octets in dotted order, filled by setIP or fromRaw.
     */
    public byte[] reserveIP = new byte[4];
    /**
     * Fixed at 20 bytes; toRaw copies exactly this many bytes into the 20-byte tail of the layout.
     */
    public byte[] oemString = new byte[20];

    // raw data tracing
    public byte[] raw;

    public void setIP(String ip)
            throws Exception {
        StringTokenizer st = new StringTokenizer(ip, ".");
        for (int i = 0; i < 4; i++) {
            if (st.hasMoreTokens()) {
                reserveIP[i] = (byte) Integer.parseInt(st.nextToken());
            } else {
                throw new Exception("IP format error!");
            }
        }
    }

    /**
     * Masking with 0xFF prints octet 200 as 200 and not -56.
     */
    public String getIPString() {
        String ip = "";
        ip = (reserveIP[0] & 0xFF) + "." + (reserveIP[1] & 0xFF) + "." + (reserveIP[2] & 0xFF) + "."
                + (reserveIP[3] & 0xFF);

        return ip;
    }

    /**
     * Layout: bytes 0-7 hold dataCenter, room, row and rack as two-byte pairs; bytes 8-13 hold the
     * six codes; 14-17 the date; 18-21 the IP; 22-41 the OEM string.
     */
    public byte[] toRaw() {
        byte[] data = new byte[42]; // 22 field bytes + 20 OEM string bytes
        byte[] dataCenterBytes = new byte[2];
        ByteUtility.intTo2Bytes(dataCenterBytes, 0, dataCenter);
        byte[] roomBytes = new byte[2];
        ByteUtility.intTo2Bytes(roomBytes, 0, room);
        byte[] rowBytes = new byte[2];
        ByteUtility.intTo2Bytes(rowBytes, 0, row);
        byte[] rackBytes = new byte[2];
        ByteUtility.intTo2Bytes(rackBytes, 0, rack);

        data[0] = dataCenterBytes[0];
        data[1] = dataCenterBytes[1];
        data[2] = roomBytes[0];
        data[3] = roomBytes[1];
        data[4] = rowBytes[0];
        data[5] = rowBytes[1];
        data[6] = rackBytes[0];
        data[7] = rackBytes[1];
        data[8] = majorNumber;
        data[9] = minorNumber;
        data[10] = mbType;
        data[11] = chassisType;
        data[12] = powerType;
        data[13] = osType;
        // The date is restamped with the current time before it is copied, so any timestamp loaded
        // by fromRaw is lost once toRaw runs.
        setCurrentDateTime();
        data[14] = date[0];
        data[15] = date[1];
        data[16] = date[2];
        data[17] = date[3];
        data[18] = reserveIP[0];
        data[19] = reserveIP[1];
        data[20] = reserveIP[2];
        data[21] = reserveIP[3];
        System.arraycopy(oemString, 0, data, 22, oemString.length);

        return data;
    }

    /**
     * Reads the fields in the same order and at the same sizes that toRaw writes them, moving
     * index forward after each one. Any exception, such as an array shorter than 42 bytes, is
     * swallowed: fields read before the failure keep their new values, later fields keep their old
     * ones, and the raw field is not updated.
     */
    public void fromRaw(byte[] raw) {
        try {
            int index = 0;
            dataCenter = ByteUtility.twoBytesToInt(ByteUtility
                    .getBytes(raw, index, 2));
            index = index + 2;
            room = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw,
                    index, 2));
            index = index + 2;
            row = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index,
                    2));
            index = index + 2;
            rack = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index,
                    2));
            index = index + 2;
            majorNumber = raw[index];
            index++;
            minorNumber = raw[index];
            index++;
            mbType = raw[index];
            index++;
            chassisType = raw[index];
            index++;
            powerType = raw[index];
            index++;
            osType = raw[index];
            index++;
            date[0] = raw[index];
            index++;
            date[1] = raw[index];
            index++;
            date[2] = raw[index];
            index++;
            date[3] = raw[index];
            index++;
            reserveIP[0] = raw[index];
            index++;
            reserveIP[1] = raw[index];
            index++;
            reserveIP[2] = raw[index];
            index++;
            reserveIP[3] = raw[index];
            index++;
            System.arraycopy(raw, index, oemString, 0, oemString.length);
            index = index + oemString.length;
            // Set only after every field has parsed, so raw holds the last array that was read in
            // full.
            this.raw = raw;
        } catch (Exception e) {
        }

    }

    @Override
    public String toString() {
        String str = "";
        str = str + "dataCenter    = " + dataCenter + "\n";
        str = str + "room          = " + room + "\n";
        str = str + "row           = " + row + "\n";
        str = str + "rack          = " + rack + "\n";
        str = str + "majorNumber   = " + unsignedByte(majorNumber) + "\n";
        str = str + "minorNumber   = " + unsignedByte(minorNumber) + "\n";
        str = str + "mbType        = " + unsignedByte(mbType) + "\n";
        str = str + "chassisType   = " + unsignedByte(chassisType) + "\n";
        str = str + "powerType     = " + unsignedByte(powerType) + "\n";
        str = str + "osType        = " + unsignedByte(osType) + "\n";
        str = str + "date          = " + ByteUtility.bytesToHex(date) + "\n";
        str = str + "ip            = " + ByteUtility.bytesToHex(reserveIP)
                + "\n";
        str = str + "iDString      = " + ByteUtility.bytesToHex(oemString)
                + "\n";
        str = str + "raw           = " + ByteUtility.bytesToHex(raw) + "\n";

        return str;
    }

    /**
     * A one-line summary followed by OS, OEM text and update time; the chassis name is empty when
     * the code has no table entry.
     */
    public String toShortFormatedString() {
        String str = String.format(
                "DC:%2d |Room:%2d |Row:%2d |Rack:%2d |Num:%s |Type: %s",
                dataCenter, room, row, rack, getNumberString(),
                getChassisTypeString());
        str += "\n-----------------------------------------------------------\n";
        str += "OS          | " + getOSTypeString() + "\n";
        str += "OEM String  | " + new String(oemString) + "\n";
        str += "Update Time | " + getDateTimeString();

        return str;
    }

    public String getNumberString() {
        String number;

        // A zero minor number is left out: major 5, minor 2 gives " 5.2", while major 5, minor 0
        // gives " 5".
        if (minorNumber != 0) {
            number = String.format("%2d.%d", unsignedByte(majorNumber),
                    unsignedByte(minorNumber));
        } else {
            number = String.format("%2d", unsignedByte(majorNumber));
        }

        return number;
    }

    /**
     * Builds a two-column table; each type code is shown with its name in brackets when the table
     * has one, so chassisType 2 gives "2 (2U)" and osType 9 gives just "9".
     */
    public String toFormatedString() {

        String formatTemplate = " %-15s | %-6s \n";
        StringBuffer formatedString = new StringBuffer();

        formatedString.append(String.format(formatTemplate, "Tag Field", "ID"));
        formatedString
        .append(String.format(formatTemplate, "---------------", "------"));
        formatedString.append(String.format(formatTemplate, "Data Center",
                dataCenter));
        formatedString.append(String.format(formatTemplate, "Room", room));
        formatedString.append(String.format(formatTemplate, "Row", row));
        formatedString.append(String.format(formatTemplate, "Rack", rack));
        formatedString.append(String.format(formatTemplate, "Number major",
                unsignedByte(majorNumber)));
        formatedString.append(String.format(formatTemplate, "Number minor",
                unsignedByte(minorNumber)));
        // Indexing with the unsigned value keeps the index non-negative: byte 0x90 becomes 144,
        // which is past the table, so only the number is shown.
        if (unsignedByte(mbType) < MB_TYPE.length) {
            formatedString.append(String.format(formatTemplate, "MB Type",
                    unsignedByte(mbType) + " (" + MB_TYPE[unsignedByte(mbType)]
                            + ")"));
        } else {
            formatedString.append(String.format(formatTemplate, "MB Type",
                    unsignedByte(mbType)));
        }
        if (unsignedByte(chassisType) < CHASSIS_TYPE.length) {
            formatedString.append(String.format(formatTemplate, "Chassis Type",
                    unsignedByte(chassisType) + " ("
                            + CHASSIS_TYPE[unsignedByte(chassisType)] + ")"));
        } else {
            formatedString.append(String.format(formatTemplate, "Chassis Type",
                    unsignedByte(chassisType)));
        }
        if (unsignedByte(powerType) < POWER_TYPE.length) {
            formatedString.append(String.format(formatTemplate, "Power Type",
                    unsignedByte(powerType) + " ("
                            + POWER_TYPE[unsignedByte(powerType)] + ")"));
        } else {
            formatedString.append(String.format(formatTemplate, "Power Type",
                    unsignedByte(powerType)));
        }
        if (unsignedByte(osType) < OS_TYPE.length) {
            formatedString.append(String.format(formatTemplate, "OS Type",
                    unsignedByte(osType) + " ("
                            + OS_TYPE[unsignedByte(osType)] + ")"));
        } else {
            formatedString.append(String.format(formatTemplate, "OS Type",
                    unsignedByte(osType)));
        }
        formatedString.append(String.format(formatTemplate, "Update Time",
                getDateTimeString()));
        formatedString.append(String.format(formatTemplate, "OEM String",
                new String(oemString)));
        formatedString.append(String.format(formatTemplate, "IP (Runtime)",
                getIPString()));

        return formatedString.toString();
    }

    /**
     * Returns an empty string, not null, for a code with no entry; the three getters below follow
     * the same rule.
     */
    public String getMBTypeString() {
        if (unsignedByte(mbType) < MB_TYPE.length) {
            return MB_TYPE[unsignedByte(mbType)];
        }

        return "";
    }

    public String getChassisTypeString() {
        if (unsignedByte(chassisType) < CHASSIS_TYPE.length) {
            return CHASSIS_TYPE[unsignedByte(chassisType)];
        }

        return "";
    }

    public String getPowerTypeString() {
        if (unsignedByte(powerType) < POWER_TYPE.length) {
            return POWER_TYPE[unsignedByte(powerType)];
        }

        return "";
    }

    public String getOSTypeString() {
        if (unsignedByte(osType) < OS_TYPE.length) {
            return OS_TYPE[unsignedByte(osType)];
        }

        return "";
    }

    /**
     * getBytes uses the platform default charset, so the byte count can differ from the character
     * count, and cutting at 20 bytes can split a multi-byte character; shorter input leaves the
     * rest of the array as zeros.
     */
    public void setOEMString(String aString) {
        byte[] byteArray = aString.getBytes();
        // reset oemString to zero bytes, truncating input to 20 bytes
        oemString = new byte[20];
        if (byteArray.length > 20) {
            System.arraycopy(byteArray, 0, oemString, 0, 20);
        } else {
            System.arraycopy(byteArray, 0, oemString, 0, byteArray.length);
        }
    }

    /**
     * Date.getTime gives milliseconds since the epoch, which are cut down to whole seconds before
     * being packed into the four date bytes.
     */
    public void setCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        long time = c.getTime().getTime();
        time = time / 1000; // convert to seconds
        ByteUtility.longTo4Bytes(date, 0, time);
    }

    /**
     * Rebuilds milliseconds from the stored seconds and formats them in the JVM's default time
     * zone, so the same bytes can print differently on different hosts.
     */
    public String getDateTimeString() {
        long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(date);
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long k = timeStamp * 1000; // convert seconds back to milliseconds
        Date d = new Date(k);
        String dateString = f.format(d);

        return dateString;
    }

    /**
     * Widens a byte to 0-255: -1 becomes 255 and 0x90 becomes 144.
     */
    public int unsignedByte(byte value) {
        return value & 0xFF;
    }

    /**
     * The output file is created or overwritten; the stream is not opened for appending.
     */
    public void toFile(String filename)
            throws IOException, FileNotFoundException {
        File f = new File(filename);
        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            throw e;
        }

        dos = new DataOutputStream(fos);
        try {
            // toRaw runs twice here, once for the length prefix (42) and once for the body, and
            // each call restamps the date; the bytes written come from the second call.
            dos.writeByte(toRaw().length);
            dos.write(toRaw());
            dos.close();
            fos.close();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Reads a file written by toFile, so the loaded date is the time at which that file was
     * written.
     */
    public void fromFile(String filename)
            throws IOException, FileNotFoundException {
        File f = new File(filename);
        FileInputStream fis = null;
        DataInputStream dis = null;

        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            throw e;
        }

        dis = new DataInputStream(fis);
        try {
            // The length prefix is read as a signed byte: 42 works as written, but a prefix above
            // 127 becomes negative and creating the array throws NegativeArraySizeException.
            byte length = dis.readByte();
            byte[] raw = new byte[length];
            dis.read(raw);
            fromRaw(raw);
            dis.close();
            fis.close();
        } catch (IOException e) {
            throw e;
        }
    }

}
