package com.velvera.swproductkey;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.ipmi.SsmIPMI;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works on one BMC through SW FRU OEM commands. It keeps a cached slot table from SW FRU 0 and the
 * decrypted FRU 255 data.
 */
public class ProductKeyActivation {
    private static Logger logger = LoggerFactory.getLogger(ProductKeyActivation.class);

    private String strID;
    private String strPW;
    private String strIP;
    private SsmIPMI ipmi;
    private AESSWFru255Data fru255Data;

    String getID() {
        return strID;
    }

    String getPW() {
        return strPW;
    }

    String getIP() {
        return strIP;
    }

    /**
     * Cached copy of SW FRU 0. Byte i is the SWID stored in SW FRU i, and 0xFF means slot i is
     * free. Product keys live in slots 1 to 254 only.
     */
    byte[] productKeyList = null;

    public static boolean isIpmiLoginable(String aIP, String aID, String aPW) {
        IPMIInterfaceConfig config = createIpmiConfig(aIP, aID, aPW);
        boolean bRet = SsmIPMI.isLoginable(config);
        if (!bRet) {
            logger.debug("Can not log in IPMI at {}.", aIP);
        }
        return bRet;
    }

    public boolean isIpmiLoginable() {
        IPMIInterfaceConfig config = createIpmiConfig(strIP, strID, strPW);
        boolean bRet = SsmIPMI.isLoginable(config);
        if (!bRet) {
            logger.debug("Can not log in IPMI at {}.", strIP);
        }
        return bRet;
    }

    /**
     * Has side effects. On a system whose SW FRU 0 is missing or all zero, it refills SW FRU 0
     * with 0xFF before returning true. It returns false when the BMC rejects the write probe.
     */
    public static boolean isSWFRUSupported(String aIP, String aID, String aPW) throws NoSWFRUSupportException {
        byte[] guid = createSsmIpmi(aIP, aID, aPW).getGUID();
        StringBuffer sb = new StringBuffer();
        boolean bShouldSupportSwFru = true;
        // A GUID in this list skips all SW FRU commands. Such systems always end at the
        // NoSWFRUSupportException below the if/else, never at a return.
        if (IPMIMessagingCommand.isAMIAddOnGUID(guid) ||
                IPMIMessagingCommand.isAMIAspeedGUID(guid) ||
                IPMIMessagingCommand.isAMIGUID(guid) ||
                IPMIMessagingCommand.isAMIOnBoardGUID(guid) ||
                IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
                IPMIMessagingCommand.isAMIX9GUID(guid) ||
                IPMIMessagingCommand.isCMMGUID(guid) ||
                IPMIMessagingCommand.isNormalBladeCMMGUID(guid) ||
                IPMIMessagingCommand.isOfficeBladeCMMGUID(guid) ||
                IPMIMessagingCommand.isOSAGUID(guid) ||
                IPMIMessagingCommand.isPepperconGUID(guid) ||
                IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
                IPMIMessagingCommand.isRenesasAddOnATENGUID(guid) ||
                IPMIMessagingCommand.isRenesasATENGUID(guid) ||
                IPMIMessagingCommand.isSIMBL(guid) ||
                IPMIMessagingCommand.isTwinBladeCMMGUID(guid) ||
                IPMIMessagingCommand.isATENGUID(guid)
        ) {
            // Known IPMI GUIDs are reported as not supported after this block
        } else {
            SsmIPMI aIpmi = createSsmIpmi(aIP, aID, aPW);
            boolean isSWFRUInitialized = true;
            // Read probe: asks for 1 byte at offset 0 of SW FRU 0, using the layout "30 68 14
            // <fru> <offset> 00 <count>". Any non-zero completion code counts as an uninitialized
            // SW FRU.
            IPMIMessage msg1 = aIpmi.sendOEMCommandEx("30 68 14 00 00 00 01");
            if (msg1.completionCode != 0) {
                isSWFRUInitialized = false;
            }
            // Write probe: stores one 0xFF byte at offset 0 of SW FRU 0, using the layout "30 68
            // 15 <fru> <offset> 00 <data...>".
            msg1 = aIpmi.sendOEMCommandEx("30 68 15 00 00 00 FF");
            // This branch runs whenever the write probe returns completion code 0, unless the
            // reply is exactly one byte equal to 0. That one case is handled by the next branch.
            if (msg1.completionCode == 0 &&
                    (msg1.completionCode != 0 || msg1.data == null || msg1.data.length != 1 || msg1.data[0] == 1)
                    ) {
                if (isSWFRUInitialized) {
                    /**
                     * Workaround: if "Read SW FRU data" returns 255 zero bytes,
                     * the SW FRU has to be cleared and marked as not present again.
                     */
                    int nCount = 0;
                    // Reads 0x7F (127) bytes from offset 1 and then 0x80 (128) bytes from offset
                    // 0x80, which together cover offsets 1 to 255 of SW FRU 0. Each reply starts
                    // with a length byte (0x7F or 0x80) that is never zero, so nCount reaches 255
                    // only when all 255 data bytes are zero.
                    msg1 = aIpmi.sendOEMCommandEx("30 68 14 00 01 00 7F");
                    for (byte b : msg1.data) {
                        if (b == 0) nCount++;
                    }
                    msg1 = aIpmi.sendOEMCommandEx("30 68 14 00 80 00 80");
                    for (byte b : msg1.data) {
                        if (b == 0) nCount++;
                    }
                    if (nCount == 255) {
                        logger.info("({}) Need to reset SW product key.", aIP);
                        // Set isSWFRUInitialized to false and jump to the next if(){}
                        isSWFRUInitialized = false;
                    }
                }

                if (isSWFRUInitialized == false) {
                    logger.info("({}) Initialize SW product key.", aIP);
                    // A good 128-byte read returns 129 bytes: the length byte 0x80 followed by 128
                    // data bytes.
                    msg1 = aIpmi.sendOEMCommandEx("30 68 14 00 00 00 80");
                    //check if the first byte is 0x80
                    if (msg1.data[0] != (byte) 0x80 || msg1.data.length != 129) {
                        logger.debug("(" + aIP + ") " +
                                "Double check of 1st 128-byte of SW prodcut key fails. data[0]={}, data.length={}", String.format("0x%02X", msg1.data[0]), msg1.data.length);
                        return false;
                    }

                    //check if other bytes are 0x00
                    for (int i = 2; i < 129; i++) {
                        if (msg1.data[i] != 0x00) {
                            logger.debug("("
                                            + aIP
                                            + ") "
                                            + "Double check of 1st 128-byte of SW prodcut key fails. Data at index[{}]={}",
                                    i, msg1.data[i]);
                            return false;
                        }
                    }

                    msg1 = aIpmi.sendOEMCommandEx("30 68 14 00 80 00 80");
                    //check if the first byte is 0x80 (0x80 for length)
                    if (msg1.data[0] != (byte) 0x80 || msg1.data.length != 129){
                        logger.debug("(" + aIP + ") " +
                                "Double check of 2nd 128-byte of SW prodcut key fails. data[0]={}, data.length={}", String.format("0x%02X", msg1.data[0]), msg1.data.length);
                        return false;
                    }

                    //check if other bytes are 0x00
                    for (int i = 1; i < 129; i++) {
                        if (msg1.data[i] != 0x00) {
                            logger.debug("(" + aIP + ") " +
                                            "Double check of 2nd 128-byte of SW prodcut key fails. Data at index[{}]={}",
                                    i, msg1.data[i]);
                            return false;
                        }
                    }

                    //turn 0x30 0x15 0 0 0 0xff
                    msg1 = aIpmi.sendOEMCommandEx("30 68 15 00 00 00 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF");
                    logger.info("(" +aIP + ") "
                                    + "Reset 1st 128-byte of SW product key. Completion code={}, len={}",
                            msg1.completionCode, (int) (msg1.data[0] & 0xff));
                    //turn 0x30 0x15 0x80 0 0 0xff
                    msg1 = aIpmi.sendOEMCommandEx("30 68 15 00 80 00 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF");
                    logger.info("(" + aIP + ") "
                                    + "Reset 2nd 128-byte of SW product key. Completion code={}, len={}",
                            msg1.completionCode, (int) (msg1.data[0] & 0xff));
                    // declare this system supports SW FRU interface
                    return true;
                }
                else {
                    // SW FRU 0 was already readable, not all zero, and accepted the write probe.
                    return true;
                }
            }
            else if (msg1.completionCode == 0 &&
                    msg1.data != null &&
                    msg1.data.length == 1 &&
                    msg1.data[0] == 0) {
                logger.debug(String.format("(%s) SW product key is not supported. Completion code=0x%02X, Return value=0x%02X, GUID[%s]",
                                aIP,
                                msg1.completionCode, msg1.data[0],
                                sb.toString()
                        )
                );
            }
            else {
                logger.debug(String.format("(%s) SW product key is not supported. Completion code=0x%02X, GUID[%s]",
                                aIP,
                                msg1.completionCode,
                                sb.toString()
                        )
                );
            }
            if (!bShouldSupportSwFru) {
                logger.debug("(" + aIP +
                        ") System with IPMI GUID [" + sb.toString() + "] does not support SW prodcut key."
                );
                throw new NoSWFRUSupportException("This system does not support SW prodcut key.");
            }
            else {
                return false;
            }
        }

        // Only known GUIDs reach here. The hex GUID string is built only now, for the log and
        // exception messages.
        for (byte b : guid) {
            sb.append(String.format("%02X ", b));
        }
        // AMI X9 GUIDs get their own message. Every path out of this point throws.
        if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
            logger.debug("({}) GUID[{}] should not have SW product key support!", aIP, sb.toString());
            throw new NoSWFRUSupportException("This system with AMI X9 IPMI should not support SW prodcut key.");
        }
        else {
            logger.debug("({}) GUID[{}] does not have SW product key support!", aIP, sb.toString());
            throw new NoSWFRUSupportException("This system does not support SW prodcut key.");
        }
    }

    public String getOriginalMac() {
        if (fru255Data != null) {
            return fru255Data.getMac();
        }
        else {
            return null;
        }
    }

    /**
     * All three arguments null selects type 2 instead of a login by IP. If only some are null, the
     * nulls are passed on as they are.
     */
    private static IPMIInterfaceConfig createIpmiConfig(String aIP, String aID, String aPW) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        if (aIP == null && aID == null && aPW == null) {
            config.setType(2);
        } else {
            config.setIp(aIP);
            config.setUserName(aID);
            config.setPassword(aPW);
        }
        return config;
    }

    private static SsmIPMI createSsmIpmi(String aIP, String aID, String aPW) {
        // Uses the same all-null rule as createIpmiConfig.
        if (aIP == null && aID == null && aPW == null) {
            return new SsmIPMI();
        } else {
            return new SsmIPMI(aIP, aID, aPW);
        }
    }

    /**
     * 1. Create an SsmIpmi object to command target IPMI at aIP
     * 2. Check that the system supports SW FRU
     * 3. Use "OEM Command for SW FRU" to get its product key list
     * 4. Get FRU 255 data and decrypt it with the board ID
     * @param aIP
     * @param aID
     * @param aPW
     * @throws IPMICmdErrorCompletionCodeException
     */
    public ProductKeyActivation(String aIP, String aID, String aPW) throws IPMICmdErrorCompletionCodeException, NoSWFRUSupportException {
        fru255Data = null;
        // The list starts as 256 bytes so that clearProduckeyListSWFRU0() can fill it when SW FRU
        // 0 cannot be read.
        productKeyList = new byte[256];
        ipmi = createSsmIpmi(aIP, aID, aPW);

        // isSWFRUSupported opens its own connection from the same arguments and may rewrite SW FRU
        // 0 before this check passes.
        if (!isSWFRUSupported(aIP, aID, aPW)) {
            byte[] bid = getBoardID();
            byte[] guid = ipmi.getGUID();
            StringBuffer sb = new StringBuffer();
            for (byte b : guid) {
                sb.append(String.format("%02X ", b));
            }
            logger.debug("(" + aIP +
                    ") Has problem in accessing SW product key. (Board ID: " +
                    String.format("%02X%02X", bid[1], bid[0]) +
                    ", IPMI GUID:" + sb.toString() + ")."
            );
            throw new NoSWFRUSupportException("Has problem in accessing SW product key.");
        }

        // Try to get product key list and ignore the error if fail
        try {
            productKeyList = readSWFRURawData(0);
        } catch (IPMICmdErrorCompletionCodeException e) {
            /**
             * If machine can not access FRU 0, we should clear all product key list directly
             */
            logger.debug("(" + aIP + ") There is no data at index 0. Call clearProduckeyListSWFRU0()....");
            // Marks every slot free, both in the cache and on the BMC. A failed write here ends
            // the constructor with IPMICmdErrorCompletionCodeException.
            clearProduckeyListSWFRU0();
        }

        // Try to get FRU 255 data. If fail with IPMI return codes, ignore it here.
        byte[] fru255Ba = null;
        try {
            fru255Ba = readSWFRURawData(255);
        } catch (IPMICmdErrorCompletionCodeException e) {
            logger.debug("(" + aIP + ") Can not access SW FRU 255 data in ProductKeyActivation constructor!");
            // The constructor still completes here, with fru255Data left null.
            return ;
        }

        // Get the product key without header (2 bytes)
        int len = fru255Ba[1];
        // The length byte is signed. Example: 0x30 gives len=48 and copies bytes 2 to 49. A value
        // of 0x80 or more is negative, so Math.max yields an empty body and the decryption below
        // is skipped.
        byte[] bodyBa = Arrays.copyOfRange(fru255Ba, 2, Math.max(len, 0)+2);

        // read data successfully
        if (len > 0) {
            try {
                // FRU 255 is decrypted with the board ID. fru255Data stays null when the length is
                // not positive or decryption fails, so getOriginalMac() then returns null.
                fru255Data = AESSWFru255Data.decryptMacAddressAndTimestamp(getBoardID(), bodyBa);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                logger.debug("(" + aIP +
                        ") Has problem in getting SW FRU 255 data in ProductKeyActivation constructor!"
                );
                return ;
            }
        }
    }

    public Date getIPMITime() {
        IPMIMessage msg = ipmi.sendOEMCommandEx("0a 48");
        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (byte b : msg.data) {
                sb.append(String.format("%02X", b));
            }
            logger.debug("(" + strIP + ") " +
                    "IPMI cmd 0x0a 0x48  returns: {}", sb.toString());
        }

        // The reply must hold exactly four bytes. The assert only runs when assertions are
        // enabled.
        byte[] tmpBa =  Arrays.copyOf(msg.data, msg.data.length);
        assert(tmpBa.length == 4);
        return ProductKey.fourByteToDate(tmpBa);
    }

    public boolean isProductKeyExpired(ProductKey aKey) {
        // An expiration time of 0 means the key never expires. Otherwise it is compared against
        // the BMC clock, not the local one.
        if (aKey.getExpirationDate().getTime() == 0) return false;

        if (getIPMITime().getTime() > aKey.getExpirationDate().getTime()) {
            return true;
        }

        return false;
    }

    /**
     * Send IPMI command (0c 02 01 05 00 00) and use the return value to get
     * MAC address and return it back to caller as a string
     *
     * @return
     * @throws IPMICmdErrorCompletionCodeException
     */
    public String getMacAddress() throws IPMICmdErrorCompletionCodeException {
        // The reply starts with a size byte, which is skipped. The rest is joined as uppercase hex
        // with no separators. Example: {06 00 25 90 AA BB CC} gives "002590AABBCC".
        IPMIMessage msg = ipmi.sendOEMCommandEx("0c 02 01 05 00 00");
        if (msg.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg.completionCode,
                    "Has problem in getting MAC address at IP: " + strIP);
        }
        StringBuffer sb = new StringBuffer();
        // first byte is the data size
        boolean isFirstByte = true;
        for (byte b : msg.data) {
            if (isFirstByte) {
                isFirstByte = false;
            } else {
                sb.append(String.format("%02X", b));
            }
        }
        logger.debug("("+strIP+") "+"getMacAddress() returns: "+sb.toString());
        return sb.toString();
    }

    /**
     * This function send command (30 21) for getting board ID and store it
     * in a 2-byte byte array, with the second returned byte at index 0
     * and the first returned byte at index 1
     *
     * @return
     * @throws IPMICmdErrorCompletionCodeException
     */
    public byte[] getBoardID() throws IPMICmdErrorCompletionCodeException {
        // The two reply bytes are returned swapped. Example: reply data {0x12, 0x34} gives {0x34,
        // 0x12}, and the log shows "3412".
        IPMIMessage msg = ipmi.sendOEMCommandEx("30 21");
        if (msg.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg.completionCode,
                    "Has problem in getting Board ID at IP: " + strIP);
        }

        ByteBuffer bf = ByteBuffer.allocate(2);
        bf.put(msg.data[1]);
        bf.put(msg.data[0]);
        logger.debug("(" + strIP + ") " +
                "getBoardID() returns: " + String.format("%02X%02X", msg.data[1], msg.data[0]));
        return bf.array();
    }

    public void clearProduckeyListSWFRU0() throws IPMICmdErrorCompletionCodeException {
        logger.trace("(" + strIP + ") " +
                "Enter clearProduckeyListSWFRU0()");
        for (int i = 0; i < 256; i++) {
            productKeyList[i] = (byte) 0xff;
        }
        writeSWFRURawData(0, productKeyList);
    }

    public void clearAllSWFRU() throws IPMICmdErrorCompletionCodeException {
        logger.trace("(" + strIP + ") " +
                "Enter clearAllSWFRU()");

        // SW FRU 0 is reset first, so all slots read as free even if clearing a later body fails.
        clearProduckeyListSWFRU0();

        // Every index from 1 to 254 passes the range check in clearProductKey, so each slot is
        // zeroed and marked free in turn.
        for (int i=1;i<=254;i++) {
            try {
                clearProductKey(i);
            } catch (InvalidSWFRUIndexException e) {
                /**
                 * InvalidSWFRUIndexException can be thrown by 2 meanings:
                 * (1) There is no product key to be removed. This check is done by
                 *     another API. It is OK for clearAllSWFRU() call.
                 * (2) It should not happen here in clearAllSWFRU().
                 *
                 */
                if (e.getMessage().indexOf("There is no product key at index") == 0) {
                   // It is OK
                    logger.debug("(" + strIP + ") " +
                            "There is no product key at index {}.", i);
                } else {
                    System.out.println("Error! It should not reach this line in clearAllSWFRU()!");
                    System.exit(1);
                }
            }
        }
    }

    public int getNumOfProductKey() {
        logger.trace("(" + strIP + ") " +
                "Enter getNumOfProductKey()");
        int num = 0;
        try {
            productKeyList = readSWFRURawData(0);
        } catch (IPMICmdErrorCompletionCodeException e) {
            logger.debug("("+strIP+") "+
                            "Error in reading data from SW FRU0. Completion code: 0x"+
                            String.format("%02X", e.getCompletionCode())
            );
        }
        // Starts at 1 because slot 0 never holds a key. Both 0xFF and 0x00 count as empty. If the
        // read fails, the earlier cached list is counted instead.
        for (int i=1;i<productKeyList.length;i++) {
            if (productKeyList[i] != (byte)0xff &&
                    productKeyList[i] != (byte)0x00) {
                logger.debug("("+strIP+") "+
                        "SWID:{} at SW FRU{}", productKeyList[i], i);
                num++;
            }
        }
        return num;
    }

    public Integer[] getFRUIndexOfProductKey(SWIDEnum aSwIdEnum) {
        byte id = aSwIdEnum.getID();
        logger.trace("("+strIP+") "+"Enter getFRUIndexOfProductKey({})",
                String.format("0x%02X", id)
        );
        try {
            productKeyList = readSWFRURawData(0);
        } catch (IPMICmdErrorCompletionCodeException e) {
            logger.debug("("+strIP+") "+
                            "Error in reading data from SW FRU0. Completion code: 0x"+
                            String.format("%02X", e.getCompletionCode())
            );
        }
        List<Integer> indexList = new ArrayList<Integer>();
        // Scans all 256 bytes, indices 0 and 255 included, against the cache. The cache keeps its
        // earlier contents when the read fails.
        for (int i=0;i<productKeyList.length;i++) {
            if (productKeyList[i] == id) {
                logger.debug("("+strIP+") "+
                        "SWID:{} at SW FRU{}", productKeyList[i], i);
                indexList.add(new Integer(i));
            }
        }
        return indexList.toArray(new Integer[0]);
    }

    public byte getProductKeySWID(int anIdx) {
        // Reads the cache only. anIdx must be 0 to 255.
        logger.debug("("+strIP+") "+"getProductKeySWID({}) returns {}.", anIdx, productKeyList[anIdx]);
        return productKeyList[anIdx];
    }

    /**
     * Use "OEM Command for SW FRU" to read data from fru "aFRUIdx"
     * Any SW FRU data is limited to 256 bytes, which are read
     * with 4 cmds of 64 bytes each.
     *
     * @param aFRUIdx, index of SW FRU
     * @return
     * @throws IPMICmdErrorCompletionCodeException
     */
    byte[] readSWFRURawData(int aFRUIdx) throws IPMICmdErrorCompletionCodeException {
        // Reads 256 bytes as four 0x40-byte (64-byte) chunks at offsets 0x00, 0x40, 0x80 and 0xC0.
        // Each valid reply is 65 bytes, a 0x40 length byte followed by the data. aFRUIdx must be 0
        // to 255 to fit the two hex digits.
        IPMIMessage msg1 = ipmi.sendOEMCommandEx("30 68 14 " + String.format("%02X", aFRUIdx) + " 00 00 40");
        if (msg1.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg1.completionCode,
                    "Has problem in reading the first 128 bytes from SW FRU" + aFRUIdx
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg1.completionCode));
        }
        else if (msg1.data[0] != 0x40 || msg1.data.length != 65){
            throw new IPMICmdErrorCompletionCodeException(msg1.completionCode,
                    "Can not get 1st 128-byte data from SW FRU" + aFRUIdx);
        }
        IPMIMessage msg2 = ipmi.sendOEMCommandEx("30 68 14 " + String.format("%02X", aFRUIdx) + " 40 00 40");
        if (msg2.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg2.completionCode,
                    "Has problem in reading the second 128 bytes from SW FRU" + aFRUIdx
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg2.completionCode));
        }
        else if (msg2.data[0] != 0x40 || msg2.data.length != 65){
            throw new IPMICmdErrorCompletionCodeException(msg2.completionCode,
                    "Can not get 2nd 128-byte data from SW FRU" + aFRUIdx);
        }
        IPMIMessage msg3 = ipmi.sendOEMCommandEx("30 68 14 " + String.format("%02X", aFRUIdx) + " 80 00 40");
        if (msg3.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg3.completionCode,
                    "Has problem in reading the second 128 bytes from SW FRU" + aFRUIdx
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg3.completionCode));
        }
        else if (msg3.data[0] != 0x40 || msg3.data.length != 65){
            throw new IPMICmdErrorCompletionCodeException(msg3.completionCode,
                    "Can not get 2nd 128-byte data from SW FRU" + aFRUIdx);
        }
        IPMIMessage msg4 = ipmi.sendOEMCommandEx("30 68 14 " + String.format("%02X", aFRUIdx) + " C0 00 40");
        if (msg4.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg4.completionCode,
                    "Has problem in reading the second 128 bytes from SW FRU" + aFRUIdx
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg4.completionCode));
        }
        else if (msg4.data[0] != 0x40 || msg4.data.length != 65){
            throw new IPMICmdErrorCompletionCodeException(msg4.completionCode,
                    "Can not get 2nd 128-byte data from SW FRU" + aFRUIdx);
        }

        // The length byte of each reply is dropped. Example: msg2.data[1] lands in ba[64] and
        // msg4.data[64] in ba[255].
        byte[] ba = new byte[256];
        for (int i=0;i<64;i++) {
            ba[i] = msg1.data[i+1];
            ba[i+64] = msg2.data[i+1];
            ba[i+128] = msg3.data[i+1];
            ba[i+192] = msg4.data[i+1];
        }

        if (logger.isDebugEnabled()) {
            StringBuffer logmsg = new StringBuffer();
            logmsg.append("("+strIP+") "+"readSWFRURawData("+aFRUIdx+"): ");
            for (byte b : ba) {
                logmsg.append(String.format("%02X ", b));
            }
            logger.debug(logmsg.toString());
        }
        return ba;
    }

    /**
     * Read the aFRUIdx-th product key from SW FRU and return it
     * as a byte array. If the index is not between 1 and 254,
     * it will throw an InvalidSWFRUIndexException with related error message.
     *
     * @param aFRUIdx
     * @return
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     */
    public byte[] getEncryptedProductKey(int aFRUIdx) throws InvalidSWFRUIndexException,
            IPMICmdErrorCompletionCodeException {
        if (aFRUIdx <= 0 || aFRUIdx >= 255) {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + aFRUIdx);
        }
        return readSWFRURawData(aFRUIdx);
    }

    /**
     * Use "OEM Command for SW FRU" to write data to fru "aFRUIdx"
     * with a single command.
     * If the return completion code is not 0, it will throw an IPMICmdErrorCompletionCodeException
     *
     * @param aFRUIdx, index of SW FRU
     * @param aPKAry, byte array of product key encrypted
     * @throws IPMICmdErrorCompletionCodeException
     */
    void writeSWFRURawData(int aFRUIdx, byte[] aPKAry) throws IPMICmdErrorCompletionCodeException {
        // Sends the whole array in one command starting at offset 0 of SW FRU aFRUIdx. The command
        // grows by three characters per byte.
        String cmd = "30 68 15 " + String.format("%02X", aFRUIdx) + " 00 00 ";
        String cmd2 = "";
        for (byte i : aPKAry) {
            cmd2 += String.format("%02X ", i);
        }
        IPMIMessage msg = ipmi.sendOEMCommandEx(cmd+cmd2);
        if (logger.isDebugEnabled()) {
            logger.debug("("+strIP+") "
                    +"writeSWFRURawData("+aFRUIdx+"): "+cmd2
                    +", Completion code:"+msg.completionCode);
        }
        if (msg.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg.completionCode,
                    "Has problem in writing at index "+ aFRUIdx
                            +". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg.completionCode) );
        }
    }

    /**
     * For FRU 255, it writes its data by board ID AND mac address.
     *
     * @param aBoardID, usually 2-byte byte array as returned by getBoardID()
     * @param aMAC, MAC address in string format
     * @throws InvalidSWFRUDataException
     * @throws IPMICmdErrorCompletionCodeException
     */
    void writeSWFRU255Data(byte[] aBoardID, String aMAC)
            throws InvalidSWFRUDataException, IPMICmdErrorCompletionCodeException {
        // The board ID is expected in getBoardID() order, with the bytes swapped.
        byte[] ba = AESSWFru255Data.createSWFRU255Data(aBoardID, aMAC);

        writeSWFRURawData(255, ba);
    }

    /**
     * For FRU 255, it writes its data by board ID and mac address
     *
     * @throws InvalidSWFRUDataException
     * @throws IPMICmdErrorCompletionCodeException
     */
    void writeSWFRU255Data() throws InvalidSWFRUDataException, IPMICmdErrorCompletionCodeException {
        // The board ID and MAC are read fresh from the BMC, so FRU 255 always matches the current
        // system.
        writeSWFRU255Data(getBoardID(), getMacAddress());
    }

    /**
     * It is a wrapper for setEncryptedProductKey(int aFRUIdx, byte[] aPKAry, boolean aCheckSWIDDuplication=true).
     * setEncryptedProductKey(int aFRUIdx, byte[] aPKAry, boolean aCheckSWIDDuplication=true) will be called with
     * aCheckSWIDDuplication set to true;
     *
     * @param aFRUIdx
     * @param aPKAry
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     * @throws javax.crypto.BadPaddingException
     */
    public void setEncryptedProductKey(int aFRUIdx, byte[] aPKAry) throws InvalidSWFRUIndexException,
            IPMICmdErrorCompletionCodeException, javax.crypto.BadPaddingException {
        setEncryptedProductKey(aFRUIdx, aPKAry, true);
    }

    /**
     * @param aFRUIdx
     * @param aPKAry
     * @param aCheckSWIDDuplication, true to check and throw InvalidSWFRUIndexException if the same SWID is found.
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     */
    public void setEncryptedProductKey(int aFRUIdx, byte[] aPKAry, boolean aCheckSWIDDuplication)
            throws InvalidSWFRUIndexException, IPMICmdErrorCompletionCodeException, javax.crypto.BadPaddingException {
        int i;
        if (aFRUIdx <= 0 || aFRUIdx >= 255) {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + aFRUIdx);
        }

        ProductKey aKey = null;

        try {
            //aPKAry which contains encrypted data
            String tmpStr = Base64.encode(aPKAry);
            // Decrypt data and construct a key object to get SWID
            aKey = ProductKey.parseByteArray(AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), getMacAddress(), tmpStr));
            // Checks the cache, not a fresh read of SW FRU 0, and covers indices 0 to 254. A
            // duplicate throws before anything is written to the BMC.
            if (aCheckSWIDDuplication) {
                for (i = 0; i < 255; i++) {
                    if (productKeyList[i] == aKey.getSWID()) {
                        /**
                         * We can not have the same product key, i.e. same SWID, but different ID/PW now.
                         */
                        throw new InvalidSWFRUIndexException(
                                "Duplicate SWID[" + aKey.getSWID() + "] at index " + i + "!"
                        );
                    }
                }
            }
            // Update product key list with new data and write it to km
            productKeyList[aFRUIdx] = aKey.getSWID();
            // Records the SWID in SW FRU 0 at offset aFRUIdx, the same byte the cache holds,
            // before the key body itself is written below.
            String cmd = "30 68 15 00 " + String.format("%02X", aFRUIdx)
                    + " 00 " + String.format("%02X", aKey.getSWID());
            IPMIMessage msg = ipmi.sendOEMCommandEx(cmd);
            if (msg.completionCode != 0) {
                throw new IPMICmdErrorCompletionCodeException(msg.completionCode,
                        "Has problem in writing the SWID (" + aKey.getSWID() + ") at index " + aFRUIdx
                                + ". IPMI Cmd Completion Code:"
                                + String.format("%02X", msg.completionCode));
            }
        } catch (com.velvera.swproductkey.InvalidProductKeyFormatException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidAlgorithmParameterException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (InvalidMacAddressFormatException e) {
            e.printStackTrace();
        } catch (Base64DecodingException e) {
            e.printStackTrace();
        }
        writeSWFRURawData(aFRUIdx, aPKAry);
    }

    /**
     * Remove all informaton of the aFRUIdx-th product key on KM
     *
     * @param aFRUIdx
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     */
    public void clearProductKey(int aFRUIdx) throws InvalidSWFRUIndexException,
            IPMICmdErrorCompletionCodeException {
        if (aFRUIdx <= 0 || aFRUIdx >= 255) {
            throw new InvalidSWFRUIndexException("Invalid index for product key: " + aFRUIdx);
        }

        // A fresh array is all zeros, so the key body in SW FRU aFRUIdx is overwritten with 256
        // zero bytes.
        byte[] aProductKeyList = new byte[256];

        writeSWFRURawData(aFRUIdx, aProductKeyList);

        // Marks the slot free in SW FRU 0 only after the body is cleared. If this write fails, the
        // body is already zeroed while SW FRU 0 still shows the old SWID.
        String cmd = "30 68 15 00 " + String.format("%02X", aFRUIdx)
                + " 00 " + String.format("%02X", (byte) 0xff);
        IPMIMessage msg = ipmi.sendOEMCommandEx(cmd);
        if (msg.completionCode != 0) {
            throw new IPMICmdErrorCompletionCodeException(msg.completionCode,
                    "Has problem in writing the SWID (" + String.format("%02X", (byte) 0xff) + ") at index " + aFRUIdx
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg.completionCode));
        }
        // The cache changes only after both BMC writes succeed.
        productKeyList[aFRUIdx] = (byte) 0xff;
    }

    /**
     * It will check its own product key list to find the nearest available SW FRU index.
     * If there is at least one empty space, its index will be returned.
     * Otherwise, InvalidSWFRUIndexException will be thrown.
     *
     * @return the first available SW FRU index
     * @throws InvalidSWFRUIndexException
     */
    public int findNextSWFRUIndex() throws InvalidSWFRUIndexException {
        // Uses the cache without rereading SW FRU 0. Only 0xFF counts as free, so a slot holding
        // 0x00 is never chosen.
        for (int i=1;i<255;i++) {
            if (productKeyList[i] == (byte)0xff) {
                logger.debug("("+strIP+") "+"findNextSWFRUIndex() returns "+i);
                return i;
            }
        }
        throw new InvalidSWFRUIndexException("Can not find an available space to activate a product key!");
    }

    /**
     * It will try to find the nearest available SW FRU index to activate the aPKAry.
     * Basically, it is a wrapper of setEncryptedProductKey(int aFRUIdx, byte[] aPKAry).
     * See the documents of setEncryptedProductKey(int aFRUIdx, byte[] aPKAry) for details.
     *
     * @param aPKAry
     * @throws InvalidSWFRUIndexException
     * @throws IPMICmdErrorCompletionCodeException
     */
    public void activateProductKey(byte[] aPKAry) throws InvalidSWFRUIndexException,
            IPMICmdErrorCompletionCodeException, javax.crypto.BadPaddingException {
        // The slot comes from the cache, and the duplicate SWID check is on.
        setEncryptedProductKey(findNextSWFRUIndex(), aPKAry);
    }
}
