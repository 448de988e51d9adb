/*
 * Static helpers that log into a BMC over IPMI to probe the board and to read, check and activate
 * software product keys. Login and key storage go through ProductKeyActivation.
 * getSWProductKeyList decrypts the stored keys with AESTool, and both key checks build on that
 * list before testing expiry through a second ProductKeyActivation. Keys to activate arrive either
 * as one Base64 string or from a text file parsed line by line into ProductKeyListInstance
 * entries, each carrying a target address, login and key. Each method connects using the ip, id
 * and password it is given.
 */
package com.velvera.ipmi.lic;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;
import com.velvera.swproductkey.AESTool;
import com.velvera.swproductkey.IPMICmdErrorCompletionCodeException;
import com.velvera.swproductkey.InvalidMacAddressFormatException;
import com.velvera.swproductkey.InvalidProductKeyFormatException;
import com.velvera.swproductkey.InvalidProductKeyListFormatException;
import com.velvera.swproductkey.InvalidSWFRUIndexException;
import com.velvera.swproductkey.NoSWFRUSupportException;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.ProductKeyActivation;
import com.velvera.swproductkey.ProductKeyListInstance;
import com.velvera.swproductkey.SWIDEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Silences warnings from the JDK-internal Base64 classes imported above.
 */
@SuppressWarnings("restriction")
public class License {
    /**
     * Logs in at privilege 0x04 and finds the Node Manager OEM SDR. It returns true only when byte
     * 9 of that Node Manager's Get Device ID response is 5 or more. A missing session, a failed
     * login or a missing SDR gives false.
     */
    public static boolean isGrantleyPlatform(String ip, String id, String password) throws IOException, IPMIException
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig(); 
        config.setIp(ip);
        config.setUserName(id);
        config.setPassword(password);
        config.setPrivilege((byte) 0x04);
        
        ISessionController sessionController = IPMIVersion
                .getSessionController(config);

        if (sessionController == null)
        {        
            return false;
        }

        IPMIInterface rmcp = sessionController.startup(config);

        if (rmcp == null)
        {
            return false;
        }
        
        // look up the Node Manager SDR
        SDRRecordC0h_NMOEMSDR nmOEMSDR = new IPMISDRCommand(rmcp).getNMSDR();
        if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR())
        {       
            return false;
        }

        IPMINM20Command ipmiNM20Command = null;

        // When the SDR places the Node Manager behind IPMB, requests are bridged using the slave
        // address and channel it gives; otherwise they go straight over the session.
        if (nmOEMSDR.isIPMB())
        {
            IPMB ipmb = new IPMB(rmcp);
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);
            ipmiNM20Command = new IPMINM20Command(ipmb);
        }
        else
        {
            ipmiNM20Command = new IPMINM20Command(rmcp);
        }

        // raw holds bytes, so values 0x80 to 0xFF compare as negative and fail this test.
        if (ipmiNM20Command.getDeviceID().raw[9] >= 5)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * NoSWFRUSupportException, the only checked exception here, is swallowed, so a target without
     * a software FRU yields false.
     */
    public static boolean isSWFRUSupported(String ip, String id, String password)
    {
        
        IPMIMessagingCommand.getSystemGUIDByIP(ip);
        
        boolean result = false;
        
        try
        {
            result = ProductKeyActivation.isSWFRUSupported(ip, id, password);
        } catch (NoSWFRUSupportException e)
        {
        }
        
        return result;
    }
    /**
     * Collects every stored key in decrypted form. Slots 1 to 254 are scanned only when the BMC
     * reports at least one key, and a slot whose SWID is 0x00 or 0xFF counts as empty. Each
     * encrypted key is handed to AESTool with the BMC MAC address and the unencrypted block count,
     * and the result is parsed into a ProductKey. Returns an empty list when no key is stored.
     */
    public static List<ProductKey> getSWProductKeyList(String ip, String id, String password) throws IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, InvalidKeyException, Base64DecodingException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, InvalidProductKeyFormatException, InvalidMacAddressFormatException, NoSWFRUSupportException {
        
        ArrayList<ProductKey> productKeyList = new ArrayList<ProductKey>();
        ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, password);
        if (pkActivation.getNumOfProductKey() > 0)
        {
            for (int i = 1; i < 0xff; i++)
            {
                byte aSWID = pkActivation.getProductKeySWID(i);
                if (aSWID != (byte) 0xFF && aSWID != (byte) 0x00)
                {
                    // AESTool takes the key as Base64 text, so the raw bytes are encoded first.
                    String tmpStr = Base64.encode(pkActivation.getEncryptedProductKey(i));
                    ProductKey pk = ProductKey.parseByteArray(AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), pkActivation.getMacAddress(), tmpStr));
                    productKeyList.add(pk);
                }           
            }
        }
        return productKeyList; 
    }
    /**
     * The key arrives as Base64 text and is decoded to bytes before it is written to the target.
     */
    public static void activate(String ip, String id, String password, String key) throws IPMICmdErrorCompletionCodeException, Base64DecodingException, InvalidSWFRUIndexException, NoSWFRUSupportException, BadPaddingException{
       ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, password);
       pkActivation.activateProductKey(Base64.decode(key));
    }
    /**
     * Reads the whole file first, then parses each line, skipping blank lines and lines whose
     * first non-blank character is '#'. One bad line throws InvalidProductKeyListFormatException,
     * and then no entries are returned. An empty or all-comment file gives an empty array.
     */
    public static ProductKeyListInstance[] getProductKeyListFromFile(String keyFile) throws IOException, InvalidProductKeyListFormatException{   
        List<String> lines = new ArrayList<String>();
        FileReader fileReader = new FileReader(new File(keyFile));
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String aLine;
        while ((aLine = bufferedReader.readLine()) != null) {
            lines.add(aLine);
        }
        fileReader.close();       
        List<ProductKeyListInstance> keyInstanceList = new ArrayList<ProductKeyListInstance>();
        for (String line : lines){
            if (line.trim().length() == 0) {
                continue;
            }
            if (line.trim().indexOf("#") == 0) {
                continue;
            }
            keyInstanceList.add(ProductKeyListInstance.parseAProductKeyListInstance(line));
        }
        return keyInstanceList.toArray(new ProductKeyListInstance[0]);
    }
    /**
     * Activates each listed key on its own target. Entries without an id or password, and targets
     * that refuse the IPMI login, are skipped quietly. An exception while activating stops the
     * rest of the list.
     */
    public static void activateKeys(String file) throws IOException, InvalidProductKeyListFormatException, IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, NoSWFRUSupportException, BadPaddingException{
        ProductKeyListInstance[] productKeyList = getProductKeyListFromFile(file);
        if (productKeyList == null || productKeyList.length < 1)
        {
            return;
        }
        for (ProductKeyListInstance ptoductKey : productKeyList){
            String ip = ptoductKey.getIpAddress();
            String id = ptoductKey.getId();
            String pw = ptoductKey.getPw();
            if(id != null && pw != null ){
                if(ProductKeyActivation.isIpmiLoginable(ip, id, pw)){
                    ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, pw);
                    pkActivation.activateProductKey(ptoductKey.getKey());
                }
            }
        }  
    }
    /** 
     * Check is the "SINGLE" SW key has been installed to target. If the license key was not exist, this API will return false directly.
     *
     * @param   ip          set target ip
     * @param   id          set login id
     * @param   password    set login password
     * @return  true if there is a SW key for SINGLE SW, else false
     * @throws InvalidKeyException 
     * @throws Base64DecodingException 
     * @throws UnsupportedEncodingException 
     * @throws NoSuchAlgorithmException 
     * @throws NoSuchPaddingException 
     * @throws InvalidAlgorithmParameterException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws IPMICmdErrorCompletionCodeException 
     * @throws InvalidSWFRUIndexException 
     * @throws InvalidMacAddressFormatException 
     * @throws InvalidProductKeyFormatException 
     * @throws SWKeyExpiredException 
     * @throws NoSWFRUSupportException
     */
    public static boolean check_SFT_DCMS_SINGLE_ProductKey( String ip, String id, String password ) throws InvalidKeyException, Base64DecodingException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, InvalidProductKeyFormatException, InvalidMacAddressFormatException, SWKeyException, NoSWFRUSupportException
    {
        // The first key whose SWID is SWID_ALL decides: unexpired gives true, and expired throws
        // SWKeyExpiredException, which the declared SWKeyException covers. Keys for other software
        // IDs are ignored.
        List<ProductKey> productKeyList = getSWProductKeyList(ip, id, password);
        if (productKeyList == null || productKeyList.size() < 1)
        {
            return false;
        }
        // A second ProductKeyActivation is built here only to test expiry.
        ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, password);
        for (int i = 0; i < productKeyList.size(); i++ )
        {
            ProductKey pk = productKeyList.get(i);
            if (pk.getSWID() == SWIDEnum.SWID_ALL.getID() ){
                if (!pkActivation.isProductKeyExpired(pk)){
                    return true;
                }
                else {
                    throw new SWKeyExpiredException();
                }
            }
        }
        return false;
    }
    /** 
     * Check is the "SUM" SW key has been installed to target
     * If there is a DMCS license key which has expired, an exception is thrown <p>
     * If there is a SUM license key which has expired, an exception is also thrown
     * @param   ip          set target ip
     * @param   id          set login id
     * @param   password    set login password
     * @return  true if there is a SW key for SUM, else false
     * @throws InvalidKeyException 
     * @throws Base64DecodingException 
     * @throws UnsupportedEncodingException 
     * @throws NoSuchAlgorithmException 
     * @throws NoSuchPaddingException 
     * @throws InvalidAlgorithmParameterException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws IPMICmdErrorCompletionCodeException 
     * @throws InvalidSWFRUIndexException 
     * @throws InvalidProductKeyFormatException 
     * @throws InvalidMacAddressFormatException 
     * @throws SWKeyExpiredException 
     * @throws NoSWFRUSupportException 
     */
    public static boolean check_SFT_SUM_LIC_ProductKey( String ip, String id, String password ) throws InvalidKeyException, Base64DecodingException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IPMICmdErrorCompletionCodeException, InvalidSWFRUIndexException, InvalidProductKeyFormatException, InvalidMacAddressFormatException, SWKeyException, NoSWFRUSupportException
    {
        List<ProductKey> productKeyList = getSWProductKeyList(ip, id, password);
        if (productKeyList == null || productKeyList.size() < 1)
        {
            return false;
        }
        ProductKeyActivation pkActivation = new ProductKeyActivation(ip, id, password);
        // The first key matching either SWID_ALL or SWID_SUM decides, in list order, so an expired
        // match throws even when a later key would be valid. Example: keys [SUM expired, ALL
        // valid] throw SWKeyExpiredException.
        for (int i = 0; i < productKeyList.size(); i++ )
        {
            ProductKey pk = productKeyList.get(i);
            if (pk.getSWID() == SWIDEnum.SWID_ALL.getID() ){
                if (!pkActivation.isProductKeyExpired(pk)){
                    return true;
                }
                else {
                    throw new SWKeyExpiredException();
                }
            }
            if (pk.getSWID() == SWIDEnum.SWID_SUM.getID())
            {
                if (!pkActivation.isProductKeyExpired(pk)){
                    return true;
                }
                else {
                    throw new SWKeyExpiredException();
                }
            }
        }
        return false;
    }
    /**
     * Sets the caller's config privilege to 0x04 before logging in. It returns true only when the
     * OEM product ID starts with bytes 0x65, 0x08 and the board product name in FRU device 1
     * equals one of two fixed names. No session, a failed login or no product ID gives false.
     */
    public static boolean confirmIsTwitterOEMProject(IPMIInterfaceConfig config) throws Exception {
       config.setPrivilege((byte) 0x04);
       
        ISessionController sessionController = IPMIVersion
                .getSessionController(config);

        if (sessionController == null)
        {        
            return false;
        }

        IPMIInterface rmcp = sessionController.startup(config);

        if (rmcp == null)
        {
            return false;
        }
        
          //check OEM Product ID
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(rmcp);

        byte[] boardID = ipmiOEMCommand.getProductID();
        if(boardID == null){
            return false;
        }
        
        if (boardID[0] != 0x65 || boardID[1] != 0x08){
            return false;
        }
        
        IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(rmcp);     
        FRUInfo fruInfo1 = ipmiFRUCommand.getFRUData((byte) 0x01);     
        // Built from raw FRU bytes with the default charset and compared exactly, so any padding
        // or extra bytes in the field make both comparisons fail.
        String productName = new String(fruInfo1.fru.board.boardProductName);
        
        if (productName.equals("X10DRD-LTP-TW008") || productName.equals("X10DRD-LTP-B-TW008")){
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Prints each key read from a fixed address: its name, both dates, and its raw bytes as text
     * and as hex.
     */
    public static void main(String[] args) throws Exception{
        List<ProductKey> pkKeys = getSWProductKeyList("203.0.113.61", "ADMIN", "<password>");
        for (int i = 0; i < pkKeys.size() ; i++ )
        {
            ProductKey pk = pkKeys.get(i);
            System.out.println(pk.getSWName());
            System.out.println(pk.getExpirationDate());
            System.out.println(pk.getKeyCreationDate());
            System.out.println(new String (pk.getByteArray()));
            System.out.println(ByteUtility.bytesToHex(pk.getByteArray()));
        }
    }
}
