/*
 * Builds and sends vendor-specific IPMI requests for firmware upgrade, serial number, factory
 * reset, virtual media status and floppy or SMB image mounting, and chains them into multi-step
 * procedures. Each ...Command method packs its arguments into a byte array, passes it to
 * setCommandAndData with 0xF0 and a per-command byte, sends it through the inherited ipmiInterface
 * and returns the reply unparsed. The procedures (flashFirmware, flashFirmwareWithMessage, the
 * floppy uploads and the image mounts) begin with a start request whose reply carries a two-byte
 * reservation ID, and every later upload, parameter, flash, finalize or cancel request must carry
 * that ID. Chunked uploads send each chunk with the 4-byte offset of its first byte, so the
 * caller, not the device, tracks position. On a failed step the procedures usually send a cancel
 * request and then throw, except the text-mode ISO mount, which prints to mout and returns false.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Velvera OEM IPMI Specification
 * <p>
 * IPMIRaritanOEMCommand provides functions related to OEM commands
 */
public class IPMIRaritanOEMCommand extends IPMICommand {

    /**
     * Output sink for progress dots, version lines and error text in the procedures below; setMOut
     * swaps it for all later prints by this object.
     */
    MOut mout = MOut.G();

    /**
     * Selector values for the part argument of getFirmwareVersionFromIPMI(int): 0 gives version
     * and tag together, 1 the version string alone, 2 the tag alone; any other value makes that
     * method return null even for a good reply.
     */
    public static final int GET_FIRMWARE_INFO_ALL = 0;
    public static final int GET_FIRMWARE_INFO_VERSION = 1;
    public static final int GET_FIRMWARE_INFO_TAG = 2;

    public void setMOut(MOut out) {
        mout = out;
    }


    /**
     * The interface may be null, as the main methods and
     * createNewSessionForFinalizeFirmwareUpgrade pass it; the main methods bind one later with
     * setIPMIInterface before sending anything.
     */
    public IPMIRaritanOEMCommand(IPMIInterface ipmiInterface) {

        super(ipmiInterface);
    }

    /**
     * Get Firmware Version command
     *
     * @return IPMIMessage
     */
    public IPMIMessage getFirmwareVersionCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();

        // Empty payload; getFirmwareVersionFromIPMI and isVersionBefore2588 read the reply as four
        // 4-byte numbers, a hardware byte and NUL-separated text.
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x20,
                data);
        // The reply goes back as is, so every caller must check its completion code itself.
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Start Firmware Upgrade command
     * <p>
     * This command must be called before calling UploadFirmware command.
     *
     * @param firmwareSize
     * @return IPMIMessage
     */
    public IPMIMessage startFirmwareUpgradeCommand(int firmwareSize) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        // The payload is only the image size in four bytes; the flash methods read the reply with
        // the reservation ID in bytes 0-1 and a chunk size in bytes 2-5.
        ByteUtility.intTo4Bytes(data, 0, firmwareSize);
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x21,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }


    /**
     * Upload Firmware command
     * <p>
     * This command must be called after calling StartFirmwareUpgrade command has completed successfully.
     * It may be called multiple times for large images.
     * Driver is responsible for keeping track of byte offset.
     *
     * @param reservationID
     * @param currentChunk
     * @param chunk
     * @return IPMIMessage
     */
    public IPMIMessage uploadFirmwareCommand(byte[] reservationID, byte[] currentChunk,
                                             byte[] chunk) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Layout: bytes 0-1 reservation ID, 2-5 the chunk's starting offset, then the chunk
        // itself, so a 900-byte chunk gives a 906-byte payload. Only the first two bytes of
        // reservationID and four of currentChunk are read, so shorter arrays throw
        // ArrayIndexOutOfBoundsException.
        byte[] data = new byte[6 + chunk.length];
        data[0] = reservationID[0];
        data[1] = reservationID[1];
        data[2] = currentChunk[0];
        data[3] = currentChunk[1];
        data[4] = currentChunk[2];
        data[5] = currentChunk[3];
        System.arraycopy(chunk, 0, data, 6, chunk.length);
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x22,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Flash Firmware command
     * <p>
     * This command must be called after all of the firmware data bytes have been received.
     *
     * @param reservationID
     * @param flag
     * @return IPMIMessage
     */
    public IPMIMessage flashFirmwareCommand(byte[] reservationID, byte flag) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = reservationID[0];
        data[1] = reservationID[1];
        // The flash methods always pass flag 0 and map a failing reply code to a message
        // themselves (0x80 upload incomplete, 0x81 bad CRC, 0x82 firmware invalid, 0x83 upgrade
        // failed).
        data[2] = flag;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x23,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Cancel Firmware Upgrade command
     * <p>
     * Cancels firmware upload reservation
     *
     * @param reservationID
     * @return IPMIMessage
     */
    public IPMIMessage cancelFirmwareUpgradeCommand(byte[] reservationID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        // The flash methods send this before throwing after a failed start, upload or flash step.
        data[0] = reservationID[0];
        data[1] = reservationID[1];
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x24,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Finalize Firmware Upgrade command
     *
     * @param reservationID
     * @return IPMIMessage
     */
    public IPMIMessage finalizeFirmwareUpgradeCommand(byte[] reservationID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        // Sent once on the current session by both flash methods, and again through a separate
        // session by createNewSessionForFinalizeFirmwareUpgrade while the device restarts.
        data[0] = reservationID[0];
        data[1] = reservationID[1];
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x25,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Reset To Factory Defaults command
     *
     * @return IPMIMessage
     */
    public IPMIMessage resetToFactoryDefaultsCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Empty payload; the reply is handed back unparsed, so the caller decides what its
        // completion code means.
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x40,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Get Serial Number command
     *
     * @return IPMIMessage
     */
    public IPMIMessage getSerialNumberCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Empty payload; the serial number, if any, is in the reply data, which is returned
        // without decoding.
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x41,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Set Serial Number command
     * <p>
     * This command will set a serial number of the IPMI device.
     *
     * @param serialNumber
     * @return IPMIMessage
     */
    public IPMIMessage setSerialNumberCommand(byte[] serialNumber) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The caller's array itself becomes the payload, with no prefix and no copy made here, so
        // its length is exactly what is sent.
        byte[] data = serialNumber;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x42,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Get virual media status command
     *
     * @param deviceID
     *
     * @return IPMIMessage
     */
    public IPMIMessage getVirtualMediaStatusCommand(byte deviceID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The single payload byte is the device ID; getVirtualMediaStatus decodes the reply, and
        // the main methods ask for devices 1 and 2.
        byte[] data = new byte[1];
        data[0] = deviceID;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x50,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Close virtual media command
     * <p>
     * Close a virtual media device
     *
     * @param deviceID device ID
     *
     * @return IPMIMessage
     */
    public IPMIMessage closeVirtualMediaSession(byte deviceID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Same one-byte payload as the status request; main__ sends it for devices 1 and 2 and
        // then reads their status again.
        byte[] data = new byte[1];
        data[0] = deviceID;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x51,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }


    /**
     * Start Floppy Image Upload command
     *
     * @param deviceID
     * @param firmwareSize
     * @return IPMIMessage
     */
    public IPMIMessage startFloppyImageUploadCommand(byte deviceID, int firmwareSize, byte[] firmwareFilename) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Layout: byte 0 device ID, bytes 1-4 image size, then the file name bytes with no
        // terminator or length field; a 5-byte name gives a 10-byte payload.
        byte[] data = new byte[5 + firmwareFilename.length];
        data[0] = deviceID;
        // The size is encoded into a scratch array and copied byte by byte, so it has the same
        // byte order as the size in startFirmwareUpgradeCommand.
        byte[] bytes = new byte[4];
        ByteUtility.intTo4Bytes(bytes, 0, firmwareSize);
        data[1] = bytes[0];
        data[2] = bytes[1];
        data[3] = bytes[2];
        data[4] = bytes[3];
        System.arraycopy(firmwareFilename, 0, data, 5, firmwareFilename.length);
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x52,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Uopload Floppy Image command
     * <p>
     * It may be called multiple times for large images.
     * Driver is responsible for keeping track of byte offset.
     *
     * @param deviceID
     * @param reservationID
     * @param currentChunk
     * @param chunk
     * @return IPMIMessage
     */
    public IPMIMessage uploadFloppyImageCommand(byte deviceID, byte[] reservationID, byte[] currentChunk,
                                                byte[] chunk) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Same as uploadFirmwareCommand with the device ID in front: byte 0 device, 1-2
        // reservation ID, 3-6 offset, then the data, so a 900-byte chunk makes 907 bytes.
        byte[] data = new byte[7 + chunk.length];
        data[0] = deviceID;
        data[1] = reservationID[0];
        data[2] = reservationID[1];
        data[3] = currentChunk[0];
        data[4] = currentChunk[1];
        data[5] = currentChunk[2];
        data[6] = currentChunk[3];
        System.arraycopy(chunk, 0, data, 7, chunk.length);
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x53,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }

    /**
     * Finalize Floppy Image Upload command
     *
     * @param deviceID
     * @param reservationID
     * @param operation     -  0: cancel, 1: finalize
     * @return IPMIMessage
     */
    public IPMIMessage finalizeFloppyImageUploadCommand(byte deviceID, byte[] reservationID, byte operation) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The upload methods send operation 0 after any failed chunk and also after a failed
        // finalize, and 1 once all chunks are accepted.
        byte[] data = new byte[4];
        data[0] = deviceID;
        data[1] = reservationID[0];
        data[2] = reservationID[1];
        data[3] = operation;

        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x54,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }


    /**
     * Start SMB Image Mount command
     *
     * @param deviceID
     * @return IPMIMessage
     */
    public IPMIMessage startSMBImageMountCommand(byte deviceID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        // mountImage reads this reply with the reservation ID in bytes 1-2, not in bytes 0-1 as
        // the firmware start reply is read.
        data[0] = deviceID;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x55,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Set SMB Image Parameter command
     *
     * @param deviceID
     * @param reservationID
     * @param parameter
     * @param value
     * @return IPMIMessage
     */
    public IPMIMessage setSMBImageParameterCommand(byte deviceID, byte[] reservationID, byte parameter, byte[] value) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Layout: device ID, reservation ID, parameter number, then the raw value bytes with no
        // length field; the mount methods number host 0, share 1, path 2, username 3 and password
        // 4.
        byte[] data = new byte[4 + value.length];
        data[0] = deviceID;
        data[1] = reservationID[0];
        data[2] = reservationID[1];
        data[3] = parameter;
        System.arraycopy(value, 0, data, 4, value.length);
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x56,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Finalize SMB Image Mount command
     *
     * @param deviceID
     * @param reservationID
     * @param operation     -  0: cancel, 1: mount
     * @return IPMIMessage
     */
    public IPMIMessage finalizeSMBImageMountCommand(byte deviceID, byte[] reservationID, byte operation) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Besides 0 and 1, mountISOImageForTextMode sends operation 2 repeatedly after a
        // successful mount request until it gets completion code 0.
        byte[] data = new byte[4];
        data[0] = deviceID;
        data[1] = reservationID[0];
        data[2] = reservationID[1];
        data[3] = operation;
        ipmiMessage.setCommandAndData((byte) 0xF0,
                (byte) 0x57,
                data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }


    /**
     * Check firmware file
     * <p>
     * The 9-character text string "peppercon" must appear at offset 0x6F (111).
     *
     * @param firmwareFilename
     * @throws Exception
     * @return boolean
     */
    public static boolean checkFirmwareFile(String firmwareFilename) throws Exception {
        File firmware = new File(firmwareFilename);

        RandomAccessFile raf = new RandomAccessFile(firmware, "r");
        byte[] chunk = new byte[1000];
        boolean result = false;

        // At least 1000 bytes must come back from the first read: a shorter file, or a read that
        // returns fewer, throws instead of returning false.
        int count = raf.read(chunk, 0, chunk.length);
        if (count != 1000) throw new Exception("File read error");

        // Nine bytes at offset 111 are decoded with the platform default charset and compared with
        // the fixed marker; any other content gives false.
        byte[] peppercon = new byte[9];
        System.arraycopy(chunk, 111, peppercon, 0, 9);
        if (new String(peppercon).equals("peppercon")) result = true;

        raf.close();
        return result;
    }

    /**
     * Get Firm Version from IPMI
     *
     * @param part fw version string, 0: All , 1: ipmi version string, 2: fw tag string
     * @return firmwareVersion  fw version string
     */
    public String getFirmwareVersionFromIPMI(int part) {

        // A null reply or non-zero completion code skips all parsing and returns null.
        IPMIMessage ipmiMessage = getFirmwareVersionCommand();
        if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
            byte[] majorVersion = new byte[4];
            byte[] minorVersion = new byte[4];
            byte[] subMinorVersion = new byte[4];
            byte[] buildNumber = new byte[4];
            // Reply layout: bytes 0-3 major, 4-7 minor, 8-11 sub-minor, 12-15 build, 16 hardware
            // ID, 17 onward the tag and OEM text. The data must hold at least 17 bytes or this
            // array size is negative and creation throws; a 40-byte reply leaves 23 text bytes.
            byte[] tagAndOem = new byte[ipmiMessage.data.length - 17];
            int index = 0;
            System.arraycopy(ipmiMessage.data, index, majorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, minorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, subMinorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, buildNumber, 0, 4);
            index += 4;
            byte hardwareID = ipmiMessage.data[index];
            index += 1;
            System.arraycopy(ipmiMessage.data, index, tagAndOem, 0, tagAndOem.length);

            // Each 4-byte field is turned into a number by fourBytesToLongByLSBFirst; fields 2, 5,
            // 88 and 1234 give "2.5.88  build 1234", with two spaces before build.
            String versionString = ByteUtility.fourBytesToLongByLSBFirst(majorVersion) + "." + ByteUtility.fourBytesToLongByLSBFirst(minorVersion) + "." + ByteUtility.fourBytesToLongByLSBFirst(subMinorVersion) + "  build " + ByteUtility.fourBytesToLongByLSBFirst(buildNumber);

            String hardwareIDString = "0x" + ByteUtility.byteToHex(hardwareID);
            // The text is split on NUL bytes, and StringTokenizer skips empty runs, so the tag is
            // the first non-empty run and the OEM string the second; with fewer than two runs
            // nextToken throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(new String(tagAndOem), new String(new byte[]{0}));
            String tagString = st.nextToken();
            String oemString = st.nextToken();
            if (tagString != null) tagString.trim();
            if (oemString != null) oemString.trim();
            String frimwareInfo = null;
            // Part 0 puts version and tag on two labelled lines, 1 returns the version, 2 the tag;
            // the GET_FIRMWARE_INFO_* constants name these values.
            if (part == 0) {
                frimwareInfo = "Firmware Version: " + versionString + "\nFirmware Tag: " + tagString;
            } else if (part == 1) {
                frimwareInfo = versionString;
            } else if (part == 2) {
                frimwareInfo = tagString;
            }
            return frimwareInfo;
        }

        return null;
    }

    /**
     * Get Firm Version from IPMI
     *
     * @return firmwareVersion  fw version string
     */
    public String getFirmwareVersionFromIPMI() {

        // Parses the same reply layout as the int overload and returns version and tag as two
        // indented lines ending in a newline, the form flashFirmwareWithMessage prints; null when
        // there is no good reply.
        IPMIMessage ipmiMessage = getFirmwareVersionCommand();
        if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
            byte[] majorVersion = new byte[4];
            byte[] minorVersion = new byte[4];
            byte[] subMinorVersion = new byte[4];
            byte[] buildNumber = new byte[4];
            byte[] tagAndOem = new byte[ipmiMessage.data.length - 17];
            int index = 0;
            System.arraycopy(ipmiMessage.data, index, majorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, minorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, subMinorVersion, 0, 4);
            index += 4;
            System.arraycopy(ipmiMessage.data, index, buildNumber, 0, 4);
            index += 4;
            byte hardwareID = ipmiMessage.data[index];
            index += 1;
            System.arraycopy(ipmiMessage.data, index, tagAndOem, 0, tagAndOem.length);

            String versionString = ByteUtility.fourBytesToLongByLSBFirst(majorVersion) + "." + ByteUtility.fourBytesToLongByLSBFirst(minorVersion) + "." + ByteUtility.fourBytesToLongByLSBFirst(subMinorVersion) + "  build " + ByteUtility.fourBytesToLongByLSBFirst(buildNumber);

            String hardwareIDString = "0x" + ByteUtility.byteToHex(hardwareID);
            StringTokenizer st = new StringTokenizer(new String(tagAndOem), new String(new byte[]{0}));
            String tagString = st.nextToken();
            String oemString = st.nextToken();
            if (tagString != null) tagString.trim();
            if (oemString != null) oemString.trim();
            String frimwareInfo = " Firmware Version: " + versionString + "\n Firmware Tag    : " + tagString + "\n";
            return frimwareInfo;
        }

        return null;
    }

    /**
     * Builds a four-line description of an image file from its header: version, tag, file size and
     * absolute path; like checkFirmwareFile it requires the first 1000 bytes to be readable.
     */
    public static String getFirmwareVersionFromFile(String firmwareFilename) throws Exception {
        File firmware = new File(firmwareFilename);

        RandomAccessFile raf = new RandomAccessFile(firmware, "r");
        byte[] chunk = new byte[1000];
        boolean result = false;

        int count = raf.read(chunk, 0, chunk.length);
        if (count != 1000) throw new Exception("File read error");
        byte[] majorVersion = new byte[2];
        byte[] minorVersion = new byte[2];
        byte[] subMinorVersion = new byte[2];
        byte[] buildNumber = new byte[2];
        byte[] tag = new byte[50];

        // Major, minor and sub-minor are each two ASCII digits at offsets 31-32, 33-34 and 35-36,
        // parsed as decimal text, so bytes "02", "05", "88" give 2.5.88; non-digits make parseInt
        // throw NumberFormatException.
        majorVersion[0] = chunk[31];
        majorVersion[1] = chunk[32];
        minorVersion[0] = chunk[33];
        minorVersion[1] = chunk[34];
        subMinorVersion[0] = chunk[35];
        subMinorVersion[1] = chunk[36];
        // The build number is two binary bytes at 45-46, decoded by twoBytesToIntMSB rather than
        // parsed as text.
        buildNumber[0] = chunk[45];
        buildNumber[1] = chunk[46];
        System.arraycopy(chunk, 47, tag, 0, tag.length);
        String versionString = new String(Integer.parseInt(new String(majorVersion)) + "." + Integer.parseInt(new String(minorVersion)) + "." + Integer.parseInt(new String(subMinorVersion)) + "  build " + ByteUtility.twoBytesToIntMSB(buildNumber));
        // String.trim drops every leading and trailing char at or below U+0020, so NUL or space
        // padding in the 50 tag bytes is removed.
        String tagString = new String(tag).trim();
        // The size shown comes from File.length of the whole file, not from any header field.
        String frimwareInfo = " Firmware Version: " + versionString + "\n Firmware Tag    : " + tagString + "\n Firmware Size   : " + firmware.length() + " bytes\n Firmware Path   : " + firmware.getAbsolutePath();

        raf.close();
        return frimwareInfo;
    }

    /**
     * Flash Firmware
     *
     * @param firmwareFilename firmware file name
     * @return success
     * @throws Exception error message
     */

    public boolean flashFirmwareWithMessage(String firmwareFilename) throws Exception {
        File firmware = new File(firmwareFilename);

        IPMIMessage ipmiMessage;
        int chunkSize = 0;
        byte[] reservationID = new byte[2];
        int totalRead = 0;
        int readCount = 0;

        // The marker check runs before any request, so a file without it never starts an upgrade;
        // files under 1000 bytes make the check itself throw.
        boolean checkFile = checkFirmwareFile(firmwareFilename);
        if (!checkFile) throw new Exception("File error");

        // Both versions are printed before anything on the device is changed, letting the operator
        // compare them.
        mout.println("BMC firmware version:");
        mout.println(getFirmwareVersionFromIPMI());

        mout.println("File firmware version:");
        mout.println(getFirmwareVersionFromFile(firmwareFilename));

        // The length is cast to int to fit the 4-byte size field of the start request.
        long fileSize = firmware.length();
        ipmiMessage = startFirmwareUpgradeCommand((int) fileSize);
        if (ipmiMessage.completionCode == 0) {
            reservationID[0] = ipmiMessage.data[0];
            reservationID[1] = ipmiMessage.data[1];

            byte[] bytes = new byte[4];
            System.arraycopy(ipmiMessage.data, 2, bytes, 0, 4);
            // The device-reported chunk size is decoded, then the next line sets a fixed 900
            // bytes, so the chunk size does not follow the reply.
            chunkSize = (int) ByteUtility.fourBytesToLongByLSBFirst(bytes);

            chunkSize = 900;
            byte[] chunk = new byte[chunkSize];

            // The LAN type and driver come from IPMIOEMCommand; type 1 with driver 5 switches to
            // 80-byte chunks, and a null answer keeps 900.
            IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiInterface);
            byte[] data = ipmiOEMCommand.getSIMxxLanDriver();
            if (data != null) {
                byte lanType = data[0];
                byte lanDrvier = data[1];
                // this LAN type/driver combination needs small chunks
                if (lanType == 0x01 && lanDrvier == 0x05) {
                    chunkSize = 80;
                    chunk = new byte[chunkSize];
                }
            }

            RandomAccessFile raf = new RandomAccessFile(firmware, "r");

            mout.print("Uploading firmware ...");
            // Progress is whole percent of the file; a dot is printed each time it rises, so a
            // 9000-byte file in 900-byte chunks prints ten dots.
            int currentProgress = 0;
            int lastProgress = 0;

            // read returns -1 only at end of file; each pass sends what was read tagged with
            // totalRead, the count of bytes already accepted, so a 2000-byte file goes out as 900
            // bytes at 0, 900 at 900 and 200 at 1800.
            while ((readCount = raf.read(chunk, 0, chunk.length)) != -1) {
                byte[] currentChunk = new byte[4];
                ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);

                // A short read is copied into an array of exactly readCount bytes so that leftover
                // bytes from the previous chunk are not sent.
                if (readCount != chunkSize) {
                    byte[] lastChunk = new byte[readCount];
                    System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                    chunk = lastChunk;
                }

                ipmiMessage = uploadFirmwareCommand(reservationID, currentChunk, chunk);
                // Any non-zero code prints the code, cancels the reservation and throws with the
                // offset that failed; no chunk is retried.
                if (ipmiMessage.completionCode != 0) {
                    mout.println(ByteUtility.byteToHex(ipmiMessage.completionCode));
                    cancelFirmwareUpgradeCommand(reservationID);
                    throw new Exception("Upload firmware error. location = " + totalRead + " (" + ByteUtility.byteToHex(ipmiMessage.completionCode) + "h) Please retry");
                } else {
                    totalRead += readCount;
                    // Only the 80-byte mode waits 10 ms between chunks; an interrupt during the
                    // wait is swallowed and the upload goes on.
                    if (chunkSize == 80) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException ie) {
                        }
                    }
                    currentProgress = (int) ((totalRead * 100) / firmware.length());
                    if (currentProgress > lastProgress) {
                        mout.print(".");
                        lastProgress = currentProgress;
                    }

                }
            }
            mout.println("Done");

            // Flag 0 starts flashing; a zero reply leads to the wait and reboot check, any other
            // code to cancel and throw.
            byte flashFlag = 0x00;
            ipmiMessage = flashFirmwareCommand(reservationID, flashFlag);

            if (ipmiMessage.completionCode == 0) {
                mout.println("Executing Flash Firmware, please wait (2 minutes)...");

                // Device ID requests go out nine times, 10 seconds apart, about 90 seconds in all;
                // their replies are discarded.
                IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiInterface);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);

                // retryCount 5 with the post-decrement test runs the loop body six times: the test
                // sees 5, 4, 3, 2, 1 and stops at 0, adding at most about 30 seconds of sleeps.
                int retryCount = 5;
                mout.print("Checking FW update status and reboot device (1 minutes)...");

                // Finalize goes first over the current session; after a 60-second wait each retry
                // opens a new session to send it again.
                ipmiMessage = finalizeFirmwareUpgradeCommand(reservationID);

                try {
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException ie) {
                }

                do {
                    // A null result, from an interface that is not RMCPPlus or a session that
                    // could not be created, just uses up one try.
                    IPMIMessage newIPMIMessage = createNewSessionForFinalizeFirmwareUpgrade(reservationID);
                    if (newIPMIMessage != null) {
                        switch (newIPMIMessage.completionCode) {
                            // 0x83 prints a dot and retries; any other code except 0xC5, zero
                            // included, also moves on to the next try.
                            case (byte) 0x83: {
                                mout.print(".");
                                break;
                            }
                            case (byte) 0xC5: { //already rebooted

                                mout.println("Flash Done (CMM reboot already)");

                                return true;
                            }
                            default:
                                break;
                        }
                    }

                    Thread.currentThread().sleep(5 * 1000);
                } while (retryCount-- > 0);
                // Reached after six tries without 0xC5; the caller gets false, not an exception.
                return false;

            } else {
                // Codes outside 0x80-0x83 leave the message empty, so the exception then carries
                // empty text.
                String errorMessage = "";
                switch (ipmiMessage.completionCode) {
                    case (byte) 0x80:
                        errorMessage = "upload incomplete";
                        break;
                    case (byte) 0x81:
                        errorMessage = "bad CRC";
                        break;
                    case (byte) 0x82:
                        errorMessage = "firmware invalid";
                        break;
                    case (byte) 0x83:
                        errorMessage = "upgrade failed";
                        break;
                    default:
                        break;
                }
                cancelFirmwareUpgradeCommand(reservationID);
                throw new Exception(errorMessage);
            }
        } else {
            // The start failed: the code is printed and a cancel is still sent before the
            // exception.
            mout.println(ByteUtility.byteToHex(ipmiMessage.completionCode));
            cancelFirmwareUpgradeCommand(reservationID);
            throw new Exception("Calling start firmware upgrade error");
        }
    }

    /**
     * Opens a separate session from the current RMCPPlus interface's config, sends one finalize
     * request with the given reservation ID, closes that session and returns the reply.
     */
    public IPMIMessage createNewSessionForFinalizeFirmwareUpgrade(byte[] reservationID) throws Exception {
        // Any other interface type gives null, which flashFirmwareWithMessage counts as a failed
        // try.
        if (getIPMIInterface() instanceof RMCPPlus) {
            RMCPPlus rmcpPlus = (RMCPPlus) getIPMIInterface();
            // A fresh command object with no interface goes to the factory with the config, and
            // finalize is then sent through that object rather than through this one's interface.
            IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
            ISessionController sessionController = SessionControllerFactory.createSessionController(rmcpPlus.config, ipmiRaritanOEMCommand);
            if (sessionController == null) {
                return null;
            } else {
                IPMIMessage ipmiMessage = ipmiRaritanOEMCommand.finalizeFirmwareUpgradeCommand(reservationID);
                // The session is closed right after the single request, whatever its completion
                // code.
                sessionController.closeSession();
                return ipmiMessage;
            }
        }
        return null;
    }

    /**
     * Flash Firmware
     *
     * @param firmwareFilename firmware file name
     * @return success
     * @throws Exception error message
     */

    public boolean flashFirmware(String firmwareFilename) throws Exception {
        File firmware = new File(firmwareFilename);

        IPMIMessage ipmiMessage;
        int chunkSize = 0;
        byte[] reservationID = new byte[2];
        int totalRead = 0;
        int readCount = 0;

        // Same sequence as flashFirmwareWithMessage without console text: marker check, start,
        // chunked upload, flash, fixed wait, one finalize.
        boolean checkFile = checkFirmwareFile(firmwareFilename);
        if (!checkFile) throw new Exception("File error");

        long fileSize = firmware.length();
        ipmiMessage = startFirmwareUpgradeCommand((int) fileSize);
        if (ipmiMessage.completionCode == 0) {
            reservationID[0] = ipmiMessage.data[0];
            reservationID[1] = ipmiMessage.data[1];

            byte[] bytes = new byte[4];
            System.arraycopy(ipmiMessage.data, 2, bytes, 0, 4);
            chunkSize = (int) ByteUtility.fourBytesToLongByLSBFirst(bytes);

            chunkSize = 900;
            byte[] chunk = new byte[chunkSize];

            IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiInterface);
            byte[] data = ipmiOEMCommand.getSIMxxLanDriver();
            if (data != null) {
                byte lanType = data[0];
                byte lanDrvier = data[1];

                // this LAN type/driver combination needs small chunks
                if (lanType == 0x01 && lanDrvier == 0x05) {
                    chunkSize = 80;
                    chunk = new byte[chunkSize];
                }
            }

            RandomAccessFile raf = new RandomAccessFile(firmware, "r");

            // Upload loop as in the verbose method, without progress dots and without the 10 ms
            // pause in 80-byte mode.
            while ((readCount = raf.read(chunk, 0, chunk.length)) != -1) {
                byte[] currentChunk = new byte[4];
                ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);

                if (readCount != chunkSize) {
                    byte[] lastChunk = new byte[readCount];
                    System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                    chunk = lastChunk;
                }

                ipmiMessage = uploadFirmwareCommand(reservationID, currentChunk, chunk);
                if (ipmiMessage.completionCode != 0) {
                    mout.println(ByteUtility.byteToHex(ipmiMessage.completionCode));
                    cancelFirmwareUpgradeCommand(reservationID);
                    // Unlike the verbose method, the thrown text holds only the failing offset;
                    // the code is printed just above.
                    throw new Exception("Upload firmware error. location = " + totalRead);
                } else {
                    totalRead += readCount;
                }
            }

            byte flashFlag = 0x00;
            ipmiMessage = flashFirmwareCommand(reservationID, flashFlag);

            if (ipmiMessage.completionCode == 0) {
                // Six device ID requests 10 seconds apart give about 60 seconds before the single
                // finalize on the current session.
                IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiInterface);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);
                ipmiGlobalCommand.getDeviceIDCommand();
                Thread.currentThread().sleep(10 * 1000);

                ipmiMessage = finalizeFirmwareUpgradeCommand(reservationID);
                // Only completion code 0 counts as success; 0x80 and every other code return
                // false, and no cancel is sent on this path.
                switch (ipmiMessage.completionCode) {
                    case 0x00:
                        return true;
                    case (byte) 0x80:
                        return false;
                    default:
                        return false;
                }
            } else {
                String errorMessage = "";
                switch (ipmiMessage.completionCode) {
                    case (byte) 0x80:
                        errorMessage = "upload incomplete";
                        break;
                    case (byte) 0x81:
                        errorMessage = "bad CRC";
                        break;
                    case (byte) 0x82:
                        errorMessage = "firmware invalid";
                        break;
                    case (byte) 0x83:
                        errorMessage = "upgrade failed";
                        break;
                    default:
                        break;
                }
                cancelFirmwareUpgradeCommand(reservationID);
                throw new Exception(errorMessage);
            }
        } else {
            mout.println(ByteUtility.byteToHex(ipmiMessage.completionCode));
            cancelFirmwareUpgradeCommand(reservationID);
            throw new Exception("Calling start firmware upgrade error");
        }
    }


    /**
     * Mount image
     *
     * @param deviceID
     * @param host
     * @param share
     * @param path
     * @param username
     * @param password
     * @return success
     * @throws Exception
     */
    public boolean mountImage(byte deviceID, String host, String share, String path, String username, String password) throws Exception {
        IPMIMessage ipmiMessage;
        byte[] reserveationID = new byte[2];

        // Mount steps: start gives a reservation, parameters are set one by one, then operation 1
        // asks for the mount; each failure after start sends operation 0 before throwing.
        ipmiMessage = startSMBImageMountCommand(deviceID);
        if (ipmiMessage.completionCode == 0) {
            // The SMB start reply holds the reservation ID in bytes 1 and 2; byte 0 is not read.
            reserveationID[0] = ipmiMessage.data[1];
            reserveationID[1] = ipmiMessage.data[2];

            // Strings are sent as getBytes in the platform default charset with no terminator;
            // host, share and path must not be null.
            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 0, host.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                throw new Exception("Set host error");
            }

            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 1, share.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                throw new Exception("Set share error");
            }

            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 2, path.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                throw new Exception("Set path error");
            }

            // Username and password are optional: null skips the request, while an empty string
            // still sends the parameter with no value bytes.
            if (username != null) {
                ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 3, username.getBytes());
                if (ipmiMessage.completionCode != 0) {
                    finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                    throw new Exception("Set username error");
                }
            }

            if (password != null) {
                ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 4, password.getBytes());
                if (ipmiMessage.completionCode != 0) {
                    finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                    throw new Exception("Set password error");
                }
            }

            ipmiMessage = finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 1);
            // A failed mount request is cancelled with operation 0 first, then its code picks the
            // message: 0x82 mount in progress, 0x84 image access failed, anything else a generic
            // error.
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);

                switch (ipmiMessage.completionCode) {
                    case (byte) 0x82:
                        throw new Exception("SMB image mount in progress");
                    case (byte) 0x84:
                        throw new Exception("Image access failed");
                    default:
                        throw new Exception("Finalize SMB image error");
                }
            }
        } else {
            // A failed start sends no cancel, as no reservation ID was received; 0x80 is reported
            // as no empty device.
            if (ipmiMessage.completionCode == (byte) 0x80)
                throw new Exception("No empty device");
            else
                throw new Exception("Start SMB image error");
        }

        // Reached only when every step answered zero; every failing path above throws.
        return true;
    }

    /**
     * Mount ISO image in text mode
     *
     * @param deviceID
     * @param host
     * @param share
     * @param path
     * @param username
     * @param password
     * @return success
     * @throws Exception
     */
    public boolean mountISOImageForTextMode(byte deviceID, String host, String share, String path, String username, String password) throws Exception {
        IPMIMessage ipmiMessage;
        byte[] reserveationID = new byte[2];

        ipmiMessage = startSMBImageMountCommand(deviceID);
        if (ipmiMessage.completionCode == 0) {
            reserveationID[0] = ipmiMessage.data[1];
            reserveationID[1] = ipmiMessage.data[2];

            // Same steps as mountImage, but each failure prints a line to mout and returns false
            // instead of throwing.
            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 0, host.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                mout.println("Set share host error");
                return false;
            }

            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 1, share.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                mout.println("Set share name error");
                return false;
            }

            ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 2, path.getBytes());
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                mout.println("Set path to image error");
                return false;
            }

            if (username != null) {
                ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 3, username.getBytes());
                if (ipmiMessage.completionCode != 0) {
                    finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                    mout.println("Set username error");
                    return false;
                }
            }

            if (password != null) {
                ipmiMessage = setSMBImageParameterCommand(deviceID, reserveationID, (byte) 4, password.getBytes());
                if (ipmiMessage.completionCode != 0) {
                    finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                    mout.println("Set password error");
                    return false;
                }
            }

            ipmiMessage = finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 1);
            if (ipmiMessage.completionCode != 0) {
                finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);

                switch (ipmiMessage.completionCode) {
                    case (byte) 0x82:
                        mout.println("SMB image mount in progress");
                        return false;
                    case (byte) 0x84:
                        mout.println("Image access failed");
                        return false;
                    default:
                        mout.println("Finalize SMB image error");
                        return false;
                }
            }

            // After the mount request succeeds, operation 2 is polled up to 20 times, 500 ms
            // apart, about 10 seconds, until it answers with completion code 0.
            boolean mountingFlag = true;
            int limit = 20;
            for (int i = 0; i < limit; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }

                ipmiMessage = finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 2);
                if (ipmiMessage.completionCode != 0) {
                    // Non-zero codes before the last try are ignored; only a failure on the 20th
                    // try cancels with operation 0 and reports the code as above.
                    if (i == limit - 1) {
                        finalizeSMBImageMountCommand(deviceID, reserveationID, (byte) 0);
                        mountingFlag = false;
                        switch (ipmiMessage.completionCode) {
                            case (byte) 0x82:
                                mout.println("SMB image mount in progress");
                                return false;
                            case (byte) 0x84:
                                mout.println("Image access failed");
                                return false;
                            default:
                                mout.println("Finalize SMB image error");
                                return false;
                        }
                    }
                } else {
                    // A zero code ends the wait, and the method then returns true.
                    break;
                }
            }
            mountingFlag = false;
        } else {
            // A failed start sends no cancel; 0x80 is reported as no empty device, any other code
            // generically.
            if (ipmiMessage.completionCode == (byte) 0x80) {
                mout.println("No empty device");
                return false;
            } else {
                mout.println("Start SMB image error");
                return false;
            }
        }
        return true;
    }

    /**
     * Manual driver: builds an interface config, chooses a session controller with IPMIVersion,
     * logs in and prints the virtual media status of device 1.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
        ipmiInterfaceConfig.setIp("192.168.10.244");
        ipmiInterfaceConfig.setUserName("ADMIN");
        ipmiInterfaceConfig.setPassword("ADMIN");
        ipmiInterfaceConfig.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(ipmiInterfaceConfig);

        // The command object starts with no interface and is bound to the logged-in session with
        // setIPMIInterface before any request.
        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);

        IPMIInterface obj = sessionController.startup(ipmiInterfaceConfig);
        if (obj != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiRaritanOEMCommand.setIPMIInterface(obj);
            try {
                // Any exception from the query or from printing it is caught and its stack trace
                // printed.
                VirtualMediaInfo vm = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 1);
                System.out.println(vm.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }

    /**
     * Null for a missing reply or any non-zero completion code; otherwise VirtualMediaInfo.fromRaw
     * parses the reply bytes together with the device ID that was asked for.
     */
    public VirtualMediaInfo getVirtualMediaStatus(byte deviceID){
        IPMIMessage ipmiMessage = getVirtualMediaStatusCommand(deviceID);
        if(ipmiMessage != null){
            if(ipmiMessage.completionCode == 0){
                VirtualMediaInfo virtualMediaInfo = VirtualMediaInfo.fromRaw(deviceID,ipmiMessage.data);
                return virtualMediaInfo;
            }
            else{
                return null;
            }
        }
        else{
            return null;
        }
    }

    public static boolean checkFloppyImage(String floppyImageFilename)  throws Exception{
        File floppyImage = new File(floppyImageFilename);

        // The size must be whole 512-byte sectors and at most 1474560 bytes, 2880 sectors; 1474560
        // passes, while 1000 fails since 1000 % 512 = 488. File.length gives 0 for a missing file,
        // which passes both tests.
        if(floppyImage.length()%512 > 0){
            throw new  Exception("The image file size must be a multiple of 512 bytes");
        }

        if(floppyImage.length() > 1474560){
            throw new Exception("File Size > 1.44 M (1474560 bytes)");
        }

        // A bad size throws, so whenever this returns the result is true.
        return true;
    }

    /**
     * upload floppy image in text mode
     * @param deviceID
     * @param floppyImageFilename
     * @return
     * @throws Exception
     */
    public boolean uploadFloppyImageForTextMode(byte deviceID, String floppyImageFilename) throws Exception{
        File floppy = new File(floppyImageFilename);

        IPMIMessage ipmiMessage;
        int chunkSize = 0;
        byte[] reservationID = new byte[2];
        int totalRead = 0;
        int readCount = 0;

        boolean checkFile = checkFloppyImage(floppyImageFilename);
        if (!checkFile) throw new Exception("File error");

        // Only the file's own name, without its directory, is sent, with the length cast to int
        // for the 4-byte size field.
        ipmiMessage = startFloppyImageUploadCommand(deviceID,(int)floppy.length(),floppy.getName().getBytes());
        if(ipmiMessage.completionCode == 0){
            // Reply layout: byte 0 a device ID, bytes 1-2 the reservation ID, 3-6 a chunk size
            // that is decoded and then replaced by a fixed 900.
            byte virtualDeviceID = ipmiMessage.data[0];
            reservationID[0] = ipmiMessage.data[1];
            reservationID[1] = ipmiMessage.data[2];
            byte[] bytes = new byte[4];
            System.arraycopy(ipmiMessage.data, 3, bytes,0, 4);
            chunkSize = (int) ByteUtility.fourBytesToLongByLSBFirst(bytes);

            chunkSize = 900;
            byte[] chunk = new byte[chunkSize];

            // Same LAN type and driver check as the flash methods: type 1 with driver 5 uses
            // 80-byte chunks, though here without a pause between them.
            IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiInterface);
            byte[] data = ipmiOEMCommand.getSIMxxLanDriver();
            if(data != null){
                byte lanType = data[0];
                byte lanDrvier = data[1];
                // this LAN type/driver combination needs small chunks
                if(lanType == 0x01 && lanDrvier == 0x05){
                    chunkSize = 80;
                    chunk = new byte[chunkSize];
                }
            }

            RandomAccessFile raf = new RandomAccessFile(floppy,"r");

            mout.println("Uploading floppy ");

            // Whole-percent progress as in flashFirmwareWithMessage: one dot for each rise in the
            // percentage of bytes accepted.
            int percentage = 0;
            int percentageBak = 0;
            // Each chunk goes with its starting offset; a 1474560-byte image in 900-byte chunks
            // takes 1639 requests, the last carrying 360 bytes.
            while((readCount = raf.read(chunk, 0, chunk.length))!= -1){
                byte[] currentChunk = new byte[4];
                ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);

                if(readCount != chunkSize){
                    byte[] lastChunk = new byte[readCount];
                    System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                    chunk = lastChunk;
                }

                ipmiMessage = uploadFloppyImageCommand(deviceID,reservationID, currentChunk, chunk);
                // A failed chunk sends operation 0 to drop the reservation, then throws with the
                // offset reached.
                if(ipmiMessage.completionCode != 0){
                    mout.println("uploadFloppyImageCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));

                    finalizeFloppyImageUploadCommand(deviceID,reservationID, (byte)0x00);
                    throw new Exception("Upload floppy error. location = " + totalRead);
                }else{
                    totalRead +=  readCount;
                    percentage = (int)(totalRead*100/floppy.length());
                    if(percentage > percentageBak){
                        mout.print(".");
                        percentageBak = percentage;
                    }
                }
            }

            mout.println("");

            // Operation 1 finalizes; on failure operation 0 is sent before the code is mapped to a
            // message, so the device is not left holding the reservation.
            byte operation = (byte) 0x01;
            ipmiMessage = finalizeFloppyImageUploadCommand(deviceID,reservationID,operation);
            if(ipmiMessage.completionCode != 0) {
                mout.println("finalizeFloppyImageUploadCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));
                finalizeFloppyImageUploadCommand(deviceID,reservationID,(byte)0x00);
                switch (ipmiMessage.completionCode){
                    case (byte) 0x82:
                        throw new Exception("SMB image mount in progress");
                    case (byte) 0x83:
                        throw new Exception("incomplete upload");
                    default:
                        throw new Exception("finalize Floppy Image Upload error");
                }
            }else{
                return true;
            }

        }else {
            // A failed start sends no cancel; the code is printed, then 0x80, 0x81 and 0x82 get
            // their own messages and anything else a generic one.
            mout.println("startFloppyImageUploadCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));
            switch (ipmiMessage.completionCode){
                case (byte) 0x80:
                    throw new Exception("No empty device");
                case (byte) 0x81:
                    throw new Exception("Invalid file size");
                case (byte) 0x82:
                    throw new Exception("SMB mount in progress");
                default:
                    throw new Exception("Start floppy image upload failed");
            }
        }
    }

    /**
     * upload floppy image
     * @param deviceID
     * @param floppyImageFilename
     * @return
     * @throws Exception
     */
    public boolean uploadFloppyImage(byte deviceID, String floppyImageFilename) throws Exception{
        File floppy = new File(floppyImageFilename);

        IPMIMessage ipmiMessage;
        int chunkSize = 0;
        byte[] reservationID = new byte[2];
        int totalRead = 0;
        int readCount = 0;

        boolean checkFile = checkFloppyImage(floppyImageFilename);
        if (!checkFile) throw new Exception("File error");

        // Same protocol as the text-mode variant, but it prints the raw start reply, device ID and
        // reservation in hex, always uses 900-byte chunks without asking for the LAN driver, and
        // prints no progress.
        ipmiMessage = startFloppyImageUploadCommand(deviceID,(int)floppy.length(),floppy.getName().getBytes());
        // The reply data is printed before the completion code is checked.
        mout.println(ByteUtility.bytesToHex(ipmiMessage.data));
        if(ipmiMessage.completionCode == 0){
            byte virtualDeviceID = ipmiMessage.data[0];
            reservationID[0] = ipmiMessage.data[1];
            reservationID[1] = ipmiMessage.data[2];
            mout.println(ByteUtility.byteToHex(virtualDeviceID));
            mout.println(ByteUtility.bytesToHex(reservationID));
            byte[] bytes = new byte[4];
            System.arraycopy(ipmiMessage.data, 3, bytes,0, 4);
            chunkSize = (int) ByteUtility.fourBytesToLongByLSBFirst(bytes);

            chunkSize = 900;
            byte[] chunk = new byte[chunkSize];

            RandomAccessFile raf = new RandomAccessFile(floppy,"r");

            while((readCount = raf.read(chunk, 0, chunk.length))!= -1){
                byte[] currentChunk = new byte[4];
                ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);

                if(readCount != chunkSize){
                    byte[] lastChunk = new byte[readCount];
                    System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                    chunk = lastChunk;
                }

                ipmiMessage = uploadFloppyImageCommand(deviceID,reservationID, currentChunk, chunk);
                if(ipmiMessage.completionCode != 0){
                    mout.println("uploadFloppyImageCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));
                    finalizeFloppyImageUploadCommand(deviceID,reservationID, (byte)0x00);
                    throw new Exception("Upload floppy error. location = " + totalRead);

                }else{
                    totalRead +=  readCount;
                }
            }

            byte operation = (byte) 0x01;
            ipmiMessage = finalizeFloppyImageUploadCommand(deviceID,reservationID,operation);
            if(ipmiMessage.completionCode != 0) {
                mout.println("finalizeFloppyImageUploadCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));
                finalizeFloppyImageUploadCommand(deviceID,reservationID,(byte)0x00);
                switch (ipmiMessage.completionCode){
                    case (byte) 0x82:
                        throw new Exception("SMB image mount in progress");
                    case (byte) 0x83:
                        throw new Exception("incomplete upload");
                    default:
                        throw new Exception("finalize Floppy Image Upload error");
                }
            }else{
                return true;
            }

        }else {
            mout.println("startFloppyImageUploadCommand error :" + ByteUtility.byteToHex(ipmiMessage.completionCode));
            switch (ipmiMessage.completionCode){
                case (byte) 0x80:
                    throw new Exception("No empty device");
                case (byte) 0x81:
                    throw new Exception("Invalid file size");
                case (byte) 0x82:
                    throw new Exception("SMB mount in progress");
                default:
                    throw new Exception("Start floppy image upload failed");
            }
        }
    }

    /**
     * Check it has not upgrade to 2.5.89 .
     */
    public boolean isVersionBefore2588() {
        // Needs a non-null reply with at least 12 data bytes; only the first three 4-byte fields
        // are read, and the completion code is not checked.
        IPMIMessage ipmiMessage = getFirmwareVersionCommand();
        byte[] majorVersion = new byte[4];
        byte[] minorVersion = new byte[4];
        byte[] subMinorVersion = new byte[4];

        int index = 0;
        System.arraycopy(ipmiMessage.data, index, majorVersion, 0, 4);
        index += 4;
        System.arraycopy(ipmiMessage.data, index, minorVersion, 0, 4);
        index += 4;
        System.arraycopy(ipmiMessage.data, index, subMinorVersion, 0, 4);
        index += 4;

        long major = ByteUtility.fourBytesToLongByLSBFirst(majorVersion);
        long minor = ByteUtility.fourBytesToLongByLSBFirst(minorVersion);
        long subMinor = ByteUtility.fourBytesToLongByLSBFirst(subMinorVersion);

        // Compares field by field against 2.5.88 inclusive: 2.5.88 and 1.9.200 give true, 2.5.89
        // and 3.0.0 give false.
        if (major < 2 || (major == 2 && (minor < 5 || (minor == 5 && subMinor <= 88)))) {
            return true;
        }

        return false;
    }

    /**
     * Manual driver like main: logs in, prints the status of devices 1 and 2 when they are
     * returned, then closes the session and prints whether that worked.
     */
    public static void main____(String[] args) {
        IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
        ipmiInterfaceConfig.setIp("192.168.10.241");
        ipmiInterfaceConfig.setUserName("ADMIN");
        ipmiInterfaceConfig.setPassword("ADMIN");
        ipmiInterfaceConfig.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(ipmiInterfaceConfig);

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);

        IPMIInterface obj = sessionController.startup(ipmiInterfaceConfig);

        if (obj != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiRaritanOEMCommand.setIPMIInterface(obj);

            VirtualMediaInfo virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)1);
            if (virtualMediaInfo != null) {
                System.out.println(virtualMediaInfo.toString());
            }

            virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)2);
            if (virtualMediaInfo != null) {
                System.out.println(virtualMediaInfo.toString());
            }


            // closeSession's boolean result is printed as is.
            boolean result = sessionController.closeSession();
            System.out.println("close session :" + result);


        } else {
            MessageCenter.getInstance().put("Network error");
        }

    }

    /**
     * Manual driver: prints the status of devices 1 and 2, closes virtual media on both, prints
     * their status again, then closes the session.
     */
    public static void main__(String[] args) {
        IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
        ipmiInterfaceConfig.setIp("192.168.1.192");
        ipmiInterfaceConfig.setUserName("ADMIN");
        ipmiInterfaceConfig.setPassword("ADMIN");
        ipmiInterfaceConfig.setPrivilege((byte) 0x04);
        ISessionController sessionController = IPMIVersion.getSessionController(ipmiInterfaceConfig);

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);

        IPMIInterface obj = sessionController.startup(ipmiInterfaceConfig);
        if (obj != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiRaritanOEMCommand.setIPMIInterface(obj);

            VirtualMediaInfo virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)1);
            if(virtualMediaInfo != null){
                System.out.println(virtualMediaInfo.toString());
            }

            virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)2);
            if(virtualMediaInfo != null){
                System.out.println(virtualMediaInfo.toString());
            }

            System.out.println("close virutal media of device 1 and 2");
            // Close replies are not checked; the status reads that follow show the result.
            ipmiRaritanOEMCommand.closeVirtualMediaSession((byte)1);
            ipmiRaritanOEMCommand.closeVirtualMediaSession((byte)2);

            virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)1);
            if(virtualMediaInfo != null){
                System.out.println(virtualMediaInfo.toString());
            }

            virtualMediaInfo = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte)2);
            if(virtualMediaInfo != null){
                System.out.println(virtualMediaInfo.toString());
            }

            sessionController.closeSession();


        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }
}
