/*
 * Updates a power supply's firmware from a file after checking the file's RSA signature.
 * preValidate takes a hex slave address and a file name, and fails with status 0x93 if either is
 * missing or the address is not valid hex. runCommand verifies the file against the embedded
 * public key. Only if it verifies are the file name and address passed to the updater.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIPowerSupplyFWUpdater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

public class IPMIPSUUpdateCommand extends SuperBladeCommand {
    byte                 slaveAddr;
    String               filename;
    @Override
    public boolean preValidate() {
        if (parameters == null || parameters.length < 2) {
            MOut.G(this).println("Usage: psu update <slaveAddr> < file>");
            statusCode = 0x93;
            return false;
        }
            try {
                // The address is parsed as hex and cut to a byte, so "b0" gives 0xB0; a larger
                // value keeps only its low eight bits.
                slaveAddr = (byte)Integer.parseInt(parameters[0],16);    
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 0x93;
                return false;
            }
            // Only the name is stored here; the file itself is read in runCommand.
            filename = parameters[1];

            return true;

        
    }

    @Override
    public void runCommand() throws Exception {
	    String pubKeyStr = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100dfdb963c5b3ae94d6dcbeaa4f6492d6c6dad0ef6fd778235fc4a088cb42ea9dc66d7b9906c1c7147ab24bf511e3bbb4c94d1642b93f8225d46d5e7caceef5d34bb4c4c4f3f012b1614af6b3ea87d46f32d4887c91a94a772da51a10f85c7fffdfaba38190f44e044d29dcd9a5ae0da4f8af7ec94465e550269b699d2cedad5d28cff07d41b6b80794a7cdf7f85ce829947bc14474dcfb1e17799fdb09ac42fcb13b108225b1307bdce2e2026b5fa8f97b5b7e707b87ab9896039fe2681547cf0a39ca3b695b63c8e1074159bb70eccee983e4a59746fc5e708fd707469736d578f3fda371855241371d1cd7730a6b81c20eebc0d163faf1673ffeb372b9cecfb0203010001";
	    // The hex text is decoded to bytes and read as an X.509-encoded RSA public key.
	    X509EncodedKeySpec keySpec = new X509EncodedKeySpec (DatatypeConverter.parseHexBinary (pubKeyStr));
	    KeyFactory keyFactory = KeyFactory.getInstance ("RSA");
	    PublicKey pubKey = keyFactory.generatePublic (keySpec);

	    Path path = Paths.get(filename);
	    byte[] originalContent = Files.readAllBytes(path);

	    // Firmware body excludes the trailing 1416 bytes; the signature is the last 256 bytes
	    byte[] fwContent = Arrays.copyOfRange(originalContent, 0, originalContent.length - 1416);
	    // For a 10000-byte file, bytes 0–8583 are hashed and bytes 9744–9999 are the signature,
	    // which lies inside the excluded tail. A file shorter than 1416 bytes makes copyOfRange
	    // throw.
	    byte[] signedContent = Arrays.copyOfRange(originalContent, originalContent.length - 256, originalContent.length);

	    Signature sig = Signature.getInstance ("SHA256withRSA");
	    sig.initVerify (pubKey);
	    sig.update (fwContent);
	    // A mismatch prints a failure message and leaves statusCode unchanged.
	    boolean verified =sig.verify (signedContent);

        if(verified) {
            MOut.G(this).println("Update package verified");
            MOut.G(this).println("**************************************************************");
            MOut.G(this).println("WARNING!");                       
            MOut.G(this).println("**************************************************************");                        
            // The updater is given this command's output and the file name before update is called
            // with the slave address.
            IPMIPowerSupplyFWUpdater updater = new IPMIPowerSupplyFWUpdater(ipmiCMMOEMCommand.getIPMIInterface());
            updater.setMOut(MOut.G(this));
            updater.setFirmwareName(filename);
            updater.update(slaveAddr);
            statusCode = 0;
        } else {
            MOut.G(this).println("Update package verification failed");
        }
    }

}
