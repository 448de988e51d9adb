/*
 * Verifies a firmware package with an RSA SHA-256 signature check against an embedded public key,
 * then flashes it to one power supply over the I2C/PMBus path. preValidate fills both fields from
 * the two parameters, and runCommand reads them. runCommand checks the signature, detects the bus
 * and the available slave addresses, and confirms that the requested address is present and
 * reports one of the accepted model strings. It then drives the update command through a fixed run
 * of ROM-mode, erase, program, checksum and reconfigure steps, reporting each outcome through
 * printed messages and statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIeBayPSUUpdateCommand;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

/**
 * Update the firmware of a PSU.<br/>
 */
public class PSUeBayUpdateCommand extends SuperBladeCommand{

    /**
     * Target PSU address, compared byte for byte with the detected addresses and later cut to its
     * low nibble for the device steps.
     */
    private byte slaveAddr;

    /**
     * Update package path; runCommand reads it twice, once for signature verification and once
     * through parseFile.
     */
    private String file;

    @Override
    public boolean preValidate() {

        // not parameter in
        if (parameters==null)
        {
            // A null array means no arguments were given, so both fields stay unset on this path.
            usage();
            statusCode = 147;
            return false;
        }

        if (parameters.length == 2) {
            try
            {
                // Radix 16, so "b0" gives 0xB0; a larger value such as "1FF" (511) keeps only its
                // low eight bits, 0xFF, after the cast, and non-hex text goes to the catch.
                slaveAddr = (byte) Integer.parseInt(parameters[0], 16);
            }
            catch (NumberFormatException e)
            {
                MOut.G(this).println(e.getMessage());
                statusCode = 147;
                return false;
            }

            file = parameters[1];
            // Only existence is checked here.
            if (!new File(file).exists())
            {
                MOut.G(this).println("File does not exist.");
                statusCode = 147;
                return false;
            }

            return true;
        }
        else
        {
            // Any argument count other than two ends here with the usage text.
            usage();
            statusCode = 147;
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {

        // Hex text of the DER-encoded X.509 public key that the signature is checked against.
        String pubKeyStr = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100dfdb963c5b3ae94d6dcbeaa4f6492d6c6dad0ef6fd778235fc4a088cb42ea9dc66d7b9906c1c7147ab24bf511e3bbb4c94d1642b93f8225d46d5e7caceef5d34bb4c4c4f3f012b1614af6b3ea87d46f32d4887c91a94a772da51a10f85c7fffdfaba38190f44e044d29dcd9a5ae0da4f8af7ec94465e550269b699d2cedad5d28cff07d41b6b80794a7cdf7f85ce829947bc14474dcfb1e17799fdb09ac42fcb13b108225b1307bdce2e2026b5fa8f97b5b7e707b87ab9896039fe2681547cf0a39ca3b695b63c8e1074159bb70eccee983e4a59746fc5e708fd707469736d578f3fda371855241371d1cd7730a6b81c20eebc0d163faf1673ffeb372b9cecfb0203010001";

        // The Public key object
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(DatatypeConverter.parseHexBinary(pubKeyStr));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);

        // The data need to verify
        Path path = Paths.get(file);
        // The whole file is held in memory, and the split below needs at least 1416 bytes; a
        // shorter file makes copyOfRange throw out of runCommand.
        byte[] originalContent = Files.readAllBytes(path);

        // the trailing 1416 bytes are not signed; the last 256 bytes hold the signature
        byte[] fwContent = Arrays.copyOfRange(originalContent, 0, originalContent.length - 1416);
        // For a 10000-byte file, bytes 0 to 8583 are verified and bytes 9744 to 9999 are taken as
        // the 256-byte signature.
        byte[] signedContent = Arrays.copyOfRange(originalContent, originalContent.length - 0x100, originalContent.length);

        // key, data and sig ready
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(pubKey);
        sig.update(fwContent);
        // A mismatch returns false; a signature that cannot be parsed throws SignatureException
        // instead, which propagates out of runCommand.
        boolean verified = sig.verify(signedContent);

        if (!verified)
        {
            MOut.G(this).println("Update package verification failed");
            return;
        }

        MOut.G(this).println("Update package verified");

        //Find PSU
        boolean isValid = false;
        // Both objects share the CMM OEM command's IPMI interface: psuCommand locates and reads
        // the PSU, and updateBin carries the flashing protocol.
        IPMII2CPMBusCommand psuCommand = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIeBayPSUUpdateCommand updateBin = new IPMIeBayPSUUpdateCommand(ipmiCMMOEMCommand.getIPMIInterface());

        // Check OEM command of get PSU information
        psuCommand.detectBusID();
        // detectBusID has already run; the result of this check, stored in psuCommand's public
        // field, picks which detection fills the available slave addresses.
        psuCommand.isUseOEMPsuCmd = psuCommand.checkOEMGetPSUInfoCommand();

        if( psuCommand.isUseOEMPsuCmd ) {
            psuCommand.detectSlaveAddressWithPsuIndex();
        } else {
            psuCommand.detectSlaveAddress();
        }

        // A bus ID of 0 is treated as a failed detection.
        if (psuCommand.getBusID() == 0)
        {
            MOut.G(this).println("Cannot detect BusID");
            statusCode = 147;
            return;
        }
        // Null means no address was found; an empty array passes this check and ends at "Slave
        // Address failed" because the loop below never runs.
        if (psuCommand.getAvailableSlaveAddrs() == null)
        {
            MOut.G(this).println("Cannot detect slave address");
            statusCode = 147;
            return;
        }

        // Check file is correct
        if (!updateBin.parseFile(file))
        {
            // parseFile runs before any device step, so a bad file stops the command before ROM
            // mode is entered.
            MOut.G(this).println("File error.");
            statusCode = 149;
            return;
        }

        // Find the requested slave address and check its PSU model
        String pwsModuleNumber;
        // Each detected address is selected on psuCommand in turn, together with the PSU index at
        // the same position when indexes exist, until one equals the requested address.
        for (int i=0; i < psuCommand.getAvailableSlaveAddrs().length; i++)
        {
            psuCommand.setSlaveAddr(psuCommand.getAvailableSlaveAddrs()[i]);
            if( psuCommand.getAvailablePsuIndexs() != null)
                psuCommand.setPsuIndex(psuCommand.getAvailablePsuIndexs()[i]);


            // Both sides are signed bytes, so 0xB0 parsed from the parameter equals 0xB0 in the
            // list.
            if (psuCommand.getAvailableSlaveAddrs()[i] == slaveAddr)
            {
                // The model is read from the PSU selected just above; any string other than the
                // two accepted ones ends the command with 153.
                pwsModuleNumber = new String(psuCommand.getPWSModuleNumber()).trim();
                if (pwsModuleNumber.contains("PWS-2K04A") || pwsModuleNumber.contains("PWS-2K20A"))
                {
                    isValid = true;
                    break;
                }
                else
                {
                    MOut.G(this).println("Not support " + pwsModuleNumber + ".");
                    statusCode = 153;
                    return;
                }
            }
        }

        // Reached when the requested address is not among the detected ones.
        if (!isValid)
        {
            MOut.G(this).println("Slave Address failed.");
            statusCode = 147;
            return;
        }

        // keep the low nibble of the slave address
        byte target = (byte) (slaveAddr & 0xF);
        MOut.G(this).print("Enter ROM Mode .. ");
        // The steps from here run in a fixed order with no status check between them; an exception
        // from any step propagates out of runCommand.
        updateBin.enterRomMode(target);
        MOut.G(this).println("Done");

        MOut.G(this).print("Determin Device Type and ROM Version\t");
        // Bytes 1 to 4 of the reply are read, so it must hold at least five bytes; bytes 2 and 4
        // print as BCD and bytes 1 and 3 as hex.
        byte[] version = updateBin.determineDeviceTypeAndROMVersion();
        MOut.G(this).println("ROM Version: " + ByteUtility.bcdToInt(version[2]) + "." + ByteUtility.byteToHex(version[1])
                + ", IC Version: " + ByteUtility.bcdToInt(version[4]) + "." + ByteUtility.byteToHex(version[3]));

        MOut.G(this).print("Enable Access To Control Registers .. \t");
        updateBin.enableAccessToControlRegisters();
        MOut.G(this).println("Done");

        MOut.G(this).print("Enable Access to Trim Flash .. \t\t");
        updateBin.enableAccessToTrimFlash();
        MOut.G(this).println("Done");

        MOut.G(this).print("Clear The Info Block Enable Bit .. \t");
        updateBin.clearTheInfoBlockEnableBit();
        MOut.G(this).println("Done");

        MOut.G(this).print("Set RAM Location Replace With Zero .. \t");
        updateBin.setRAMLocationReplaceWithZero();
        MOut.G(this).println("Done");

        MOut.G(this).print("Erase All of Program Flash Start .. \t");
        // The erase is split into a start call and an end call, with the first programming pass
        // between them and the second after.
        updateBin.eraseAllOfProgramFlashStart();
        MOut.G(this).println("Done");

        MOut.G(this).print("Start to Program 1 .. \t\t\t");
        updateBin.startToProgram();
        MOut.G(this).println("Done");

        MOut.G(this).print("Erase All of Program Flash End .. \t");
        updateBin.eraseAllOfProgramFlashEnd();
        MOut.G(this).println("Done");

        MOut.G(this).print("Start to Program 2 .. \t\t\t");
        updateBin.startToProgram2();
        MOut.G(this).println("Done");

        MOut.G(this).print("Require Calcurate Checksum .. \t\t");
        updateBin.requiredCalculateCheckSum();
        MOut.G(this).println("Done");

        MOut.G(this).print("Checksum\t\t\t\t");
        // The checksum the device reports after the calculate request is written back to it before
        // reconfigure.
        byte[] checkSum = updateBin.getCheckSum();
        MOut.G(this).println("[ " + ByteUtility.bytesToHex(checkSum) + " ]");

        MOut.G(this).print("Set Checksum\t\t\t\t");
        updateBin.writeCheckSum(checkSum);
        MOut.G(this).println("Done");

        MOut.G(this).print("Reconfigure .. \t\t\t\t");
        updateBin.reconfigure();
        MOut.G(this).println("Done");


        MOut.G(this).println("Update Completed.");
        // Status 0 is set only here, after every device step has returned.
        statusCode = 0;
    }

    public void usage()
    {
        MOut.G(this).println("Usage: psu ebayupdate <slaveAddr> < file>");
    }
}
