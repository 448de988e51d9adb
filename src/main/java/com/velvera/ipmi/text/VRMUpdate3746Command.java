/*
 * Writes the register records of two psf text files into two devices on I2C bus 1 through IPMI,
 * then reads every register back and compares it with its file. runCommand runs a fixed sequence.
 * It turns sensor polling off, opens both files and sends a preamble to slave 0x48. It then
 * streams file 1, sends a closing sequence, switches to slave 0x68 and repeats all of this for
 * file 2. Finally it checks each file against the device it went to and turns polling back on.
 * get_Adress and get_data turn one record line into a register address and a two-byte value with
 * the low byte first, and every upload and check loop uses them, so the column layout they expect
 * binds all of those loops. main decodes a fixed local file and prints the records without
 * contacting any device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Uses the inherited parameters, statusCode and ipmiCMMOEMCommand; parameters[0] and parameters[1]
 * are the record files for the first and second device.
 */
public class VRMUpdate3746Command extends SuperBladeCommand {
    
    public VRMUpdate3746Command() {
        super();
    }
    
    @Override
    public void runCommand() throws Exception {
        // Both helper commands take the IPMI interface of ipmiCMMOEMCommand, so polling control
        // and all bus traffic share one connection.
        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        // slaveAddr starts at 0x48 for file 1, is switched to 0x68 for file 2, and is switched
        // again for each verify pass.
        byte busID = 0x01;
        byte slaveAddr = (byte)0x48;
    
        // Both paths are required; with fewer than two parameters the command only prints a usage
        // line and leaves statusCode unchanged.
        if(parameters == null || parameters.length < 2) {
            MOut.G(this).println("Please specify the psf file path.");
            
        } else {
            
            
            // Polling stays off from here to the end of a normal run; the two file-open failures
            // below switch it back on before returning.
            ipmiHDDOEMCommand.setSensorPollingFlag(false);
            // Both files are opened before the first bus write, so a bad second path ends with
            // status 147 without having written to either device; isFile() is false for both
            // missing paths and directories.
            FileReader fr = new java.io.File(parameters[0]).isFile() ? new FileReader(parameters[0]) : null;
            if(fr == null) {
                
                MOut.G(this).println("Open first file fail.");
                statusCode = 147;
                ipmiHDDOEMCommand.setSensorPollingFlag(true);
                return;
                
            }
            
            FileReader fr2 = new java.io.File(parameters[1]).isFile() ? new FileReader(parameters[1]) : null;
            
            if(fr2 == null) {
                
                MOut.G(this).println("Open second file fail.");
                statusCode = 147;
                ipmiHDDOEMCommand.setSensorPollingFlag(true);
                return;
                
            }
            
            // Bus and slave must be set before the first updateVRMdataCommand, because every write
            // goes to whatever target is current.
            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            
            
            // Preamble for the first device: 00 20, a one-second pause, then FD 7C B3, and only
            // after that the records.
            MOut.G(this).println("Uploading file 1......");
            byte[] data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(1000);
            
            data = new byte[3];
            data[0] = (byte)0xFD;
            data[1] = 0x7C;
            data[2] = (byte)0xB3;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
           
            BufferedReader br = new BufferedReader(fr);
            boolean isExtend = false;
            // Lines are read while the reader reports buffered input; each accepted record becomes
            // one three-byte write of address, low byte and high byte.
            while(br.ready()){
                
                
                String s = br.readLine();
                byte[] value = new byte[2];
                data = new byte[3];
                
                // lines starting with "/" are comments; trailing comments are cut off
                int notePosition = s.indexOf("/");
                if(notePosition == 0) {
                    continue;
                } else if(notePosition > 0) {
                    s = s.substring(0, notePosition);
                } 
                
                // A '1' in the second column marks a line that is not sent, only noted in
                // isExtend. Lines shorter than 21 characters after the comment is cut off are
                // skipped because get_data reads up to column 20. Example: "00D0 0000000100000010"
                // gives extendTest "0" and length 21, so it is sent.
                String extendTest = s.length() < 2 ? "" : s.substring(1,2);
                
                if(extendTest.contains("1")) {
                    isExtend = true;
                    continue;
                } else if(s.length() < 21){
                    continue;
                }
                
                // 8E/8F records are preceded by an extra write, FC records are skipped
                if(s.substring(2,4).contains("8E") || s.substring(2,4).contains("8F")) {
                    byte[] data_special = new byte[4];
                    
                    data_special[0] = (byte)0xFE;
                    data_special[1] = (byte)0xCF;
                    data_special[2] = (byte)0xB2;
                    data_special[3] = (byte)0x8A;
                    ipmiI2CPMBusCommand.updateVRMdataCommand(data_special);
                    
                } else if (s.substring(2,4).contains("FC")) {
                    continue;
                }
                	// Worked example: for "00D0 0000000100000010", adress is 0xD0 and value is
                	// {0x02, 0x01}, so the write is {0xD0, 0x02, 0x01}.
                	byte adress = get_Adress(s);
                	value = get_data(s);
                	data[0] = adress;
                	System.arraycopy(value, 0, data, 1, value.length);
                	ipmiI2CPMBusCommand.updateVRMdataCommand(data);
                
            }
           
            // Closing sequence for the first device: 00 21 and two 00 20 writes 500 ms apart, then
            // FE D0 D7 EF, FE A1 00 00, FE A4 00 00, another 00 21 / 00 20 pair, FE D0 00 00, 00
            // 20 and FE A3 00 00. The same sequence follows file 2, so edits must keep both copies
            // in step.
            fr.close();
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x21;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD0;
            data[2] = (byte)0xD7;
            data[3] = (byte)0xEF;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA1;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA4;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x21;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD0;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA3;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
           
            // From here every write goes to the second device at 0x68 on the same bus; its
            // preamble has two 00 20 writes, each followed by a one-second pause, before FD 7C B3.
            slaveAddr = (byte)0x68;
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(1000);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(1000);
            data = new byte[3];
            data[0] = (byte)0xFD;
            data[1] = 0x7C;
            data[2] = (byte)0xB3;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            MOut.G(this).println("Upload file 1 success");
            // statusCode becomes 0 once file 1 is sent, and nothing later in a normal run changes
            // it; mismatches found during the check only print warnings.
            statusCode = 0; 
            // The second file is parsed with the same rules as the first, including the 8E/8F
            // prefix and the FC skip, and is written to 0x68.
            BufferedReader br2 = new BufferedReader(fr2);
            isExtend = false;
            MOut.G(this).println("Uploading file 2......");
            while(br2.ready()) {
                String s = br2.readLine();
                byte[] value = new byte[2];
                data = new byte[3];
                
                int notePosition = s.indexOf("/");
                if(notePosition == 0) {
                    continue;
                } else if(notePosition > 0) {
                    s = s.substring(0, notePosition);
                } 
                
                String extendTest = s.length() < 2 ? "" : s.substring(1,2);
                
                if(extendTest.contains("1")) {
                    isExtend = true;
                    continue;
                } else if(s.length() < 21){
                    continue;
                }
                
                if(s.substring(2,4).contains("8E") || s.substring(2,4).contains("8F")) {
                    byte[] data_special = new byte[4];
                    
                    data_special[0] = (byte)0xFE;
                    data_special[1] = (byte)0xCF;
                    data_special[2] = (byte)0xB2;
                    data_special[3] = (byte)0x8A;
                    ipmiI2CPMBusCommand.updateVRMdataCommand(data_special);
                    
                } else if (s.substring(2,4).contains("FC")) {
                    continue;
                }
                   	 byte adress = get_Adress(s);
                   	 value = get_data(s);
                   	 data[0] = adress;
                   	 System.arraycopy(value, 0, data, 1, value.length);
                   	 ipmiI2CPMBusCommand.updateVRMdataCommand(data);
                
            }
            // Same closing sequence as after file 1, now sent to 0x68.
            fr2.close();
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x21;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD0;
            data[2] = (byte)0xD7;
            data[3] = (byte)0xEF;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA1;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA4;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x21;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD0;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(500);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA3;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            MOut.G(this).println("Upload file 2 success");
            
            MOut.G(this).println("Start Checking data...");
            Thread.sleep(500);
            // The check re-reads each file from the start and reads each register back from the
            // device it was written to: file 1 from 0x48 and file 2 from 0x68.
            slaveAddr = (byte)0x48;
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            
            FileReader frc1 = new FileReader(parameters[0]);
            
            if(frc1 == null) {
                
                MOut.G(this).println("Open file fail.");
                statusCode = 147;
                return;
                
            }
            
            boolean isFile1upload = false;
            boolean isFile2upload = false;
            
            BufferedReader brc1 = new BufferedReader(frc1);
            isExtend = false;
            //******************First file*******************
            
            while(brc1.ready()) {
                String s = brc1.readLine();
                byte[] value = new byte[2];
                data = new byte[3];
                
                int notePosition = s.indexOf("/");
                if(notePosition == 0) {
                    continue;
                } else if(notePosition > 0) {
                    s = s.substring(0, notePosition);
                } 
                
                String extendTest = s.length() < 2 ? "" : s.substring(1,2);
                
                if(extendTest.contains("1")) {
                    isExtend = true;
                    continue;
                } else if(s.length() < 21){
                    continue;
                }
                
               // Unlike the upload loop, this loop does not skip FC records and sends no 8E/8F
               // prefix; every record of 21 or more characters is read back with checkVRMdata.
               byte adress = get_Adress(s);
               byte[] readResult;
               
                   readResult = ipmiI2CPMBusCommand.checkVRMdata(adress);
                value = get_data(s);
                // Arrays.equals is false when readResult is null or not exactly two bytes, so
                // those cases also produce the warning.
                if(!Arrays.equals(value, readResult)) {
                    // Integer.toHexString widens the signed byte, so an address of 0x80 or above
                    // prints sign-extended, for example 0xD0 as ffffffd0.
                    MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(adress) + " does not match the file1");
                }
                
                
            }
            
            frc1.close();
            
            //************************end  first file*******************
            
            //****************second file*************
            
            slaveAddr = (byte)0x68;
            // Second pass: file 2 records are compared against the device at 0x68.
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            
            FileReader frc2 = new FileReader(parameters[1]);
            
            if(frc2 == null) {
                
                MOut.G(this).println("Open file fail.");
                statusCode = 147;
                return;
                
            }
            BufferedReader brc2 = new BufferedReader(frc2);
            isExtend = false;
            
            while(brc2.ready()) {
                String s = brc2.readLine();
                byte[] value = new byte[2];
                data = new byte[3];
                
                int notePosition = s.indexOf("/");
                if(notePosition == 0) {
                    continue;
                } else if(notePosition > 0) {
                    s = s.substring(0, notePosition);
                } 
                
                String extendTest = s.length() < 2 ? "" : s.substring(1,2);
                
                if(extendTest.contains("1")) {
                    isExtend = true;
                    continue;
                } else if(s.length() < 21){
                    continue;
                }
                
               byte adress = get_Adress(s);
               byte[] readResult;
               
                   readResult = ipmiI2CPMBusCommand.checkVRMdata(adress);
                value = get_data(s);
                if(!Arrays.equals(value, readResult)) {
                    MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(adress) + " does not match the file2");
                   
                }
            }
            
            frc2.close();
            
            //**************End second file*************
            
            Thread.sleep(500);
            // Polling is turned back on only after both check passes finish; the two closing lines
            // are operator advice and do not change statusCode.
            ipmiHDDOEMCommand.setSensorPollingFlag(true);
            MOut.G(this).println("Please wait for 30s then do the power cycle.");
            MOut.G(this).println("0=update completed with no errors");
            
        }
    }
    
    /**
     * Parses columns 2–3 as hex and narrows to a byte: "D0" gives 208, stored as -48 (0xD0). Text
     * that is not hex throws NumberFormatException out of runCommand.
     */
    public byte get_Adress(String s) {
        
        byte adress = (byte)(Integer.parseInt(s.substring(2,4), 16));
        return adress;
        
    }
    
    /**
     * Columns 5–20 hold 16 binary digits with the high byte first; the result swaps them so index
     * 0 is the low byte. Example: "0000000100000010" gives data[1] = 1 and data[0] = 2. Any
     * character other than 0 or 1 throws NumberFormatException.
     */
    public byte[] get_data(String s) {
        byte[] data = new byte[2];
        String str_value = s.substring(5,21);
        
        data[1] = (byte)(Integer.parseInt(str_value.substring(0,8),2));
        data[0] = (byte)(Integer.parseInt(str_value.substring(8,16),2));
       
        return data;
        
    }
    
    /**
     * Debug entry point: applies the same line rules to a fixed local psf file and prints "here1"
     * or "here2" for 8E or 8F records. For each sent record it prints the address as a signed
     * decimal byte and the two value bytes in hex, low byte first.
     */
    public static void main(String[] args) throws IOException {
        
        VRMUpdate3746Command vrm = new VRMUpdate3746Command();
        
        FileReader fr = new FileReader("D:/Program Files/project/vrmForX10/Dayton_CPU VRM/Dayton_CPU VRM/SG00701.psf");
        
        BufferedReader br = new BufferedReader(fr);
        boolean isExtend = false;
        while(br.ready()){
            
            
            String s = br.readLine();
            
            int notePosition = s.indexOf("/");
            if(notePosition == 0) {
                continue;
            } else if(notePosition > 0) {
                s = s.substring(0, notePosition);
            } 
            
            String extendTest = s.substring(1,2);
            
            if(extendTest.contains("1")) {
                isExtend = true;
                continue;
            } else if(s.length() < 21){
                continue;
            }
            
            if(s.substring(2,4).contains("8E")) {
                System.out.println("here1");
                
            } else if (s.substring(2,4).contains("8F")) {
                System.out.println("here2");
            } else if (s.substring(2,4).contains("FC")) {
                continue;
            }
               
               byte adress = vrm.get_Adress(s);
               byte[] data = vrm.get_data(s);
               System.out.println(adress);
               System.out.println(Integer.toHexString(data[0])+" "+Integer.toHexString(data[1]));
            
            
        }
        
        fr.close();
        
    }
}
