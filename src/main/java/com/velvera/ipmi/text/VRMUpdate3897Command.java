/*
 * Writes the register records of one psf text file to the device at bus 1, slave 0x48, using the
 * IPMI interface of ipmiCMMOEMCommand, then reads every register back and compares it with the
 * file. runCommand sends a preamble, one three-byte write per record and a closing sequence, then
 * re-reads the file, prints each value it reads back and warns on mismatches. get_Adress and
 * get_data decode a line the same way as in VRMUpdate3746Command. Unlike that command, this one
 * leaves sensor polling alone and gives 8E, 8F and FC records no special handling.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class VRMUpdate3897Command extends SuperBladeCommand {
    
    public VRMUpdate3897Command() {
        super();
    }
    
    @Override
    public void runCommand() throws Exception {
        
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        byte busID = 0x01;
        byte slaveAddr = (byte)0x48;
        // Only a null parameter array is rejected; parameters[0] is the record file.
        if(parameters == null) {
            MOut.G(this).println("Please specify the psf file path.");
            
        } else {
            // A missing path or a directory gives status 147 before any bus write.
            FileReader fr = new java.io.File(parameters[0]).isFile() ? new FileReader(parameters[0]) : null;
            
           if(fr == null) {
                
                MOut.G(this).println("Open file fail.");
                statusCode = 147;
                return;
                
            }
            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
            
            
            // Preamble: 00 20, a one-second pause, then the four-byte FE D1 7C B3.
            byte[] data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(1000);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD1;
            data[2] = (byte)0x7C;
            data[3] = (byte)0xB3;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            BufferedReader br = new BufferedReader(fr);
            boolean isExtend = false;
            // Same line rules as the other command: lines starting with '/' are dropped, a '1' in
            // the second column skips the line, and lines under 21 characters are skipped. Every
            // other record, including 8E, 8F and FC, is written as address, low byte, high byte.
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
                
                String extendTest = s.length() < 2 ? "" : s.substring(1,2);
                
                if(extendTest.contains("1")) {
                    isExtend = true;
                    continue;
                } else if(s.length() < 21){
                    continue;
                }
                	byte adress = get_Adress(s);
                	value = get_data(s);
                	data[0] = adress;
                	System.arraycopy(value, 0, data, 1, value.length);
                	ipmiI2CPMBusCommand.updateVRMdataCommand(data);
                
            }
            
            fr.close();
            // Closing sequence: 00 20 with a one-second pause, then FE D0 D7 EF, FE A1 00 00, the
            // two-byte FE A4 and FE D0 00 00.
            data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x20;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            Thread.sleep(1000);
            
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
            
            data = new byte[2];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xA4;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            data = new byte[4];
            data[0] = (byte)0xFE;
            data[1] = (byte)0xD0;
            data[2] = 0x00;
            data[3] = 0x00;
            ipmiI2CPMBusCommand.updateVRMdataCommand(data);
            
            MOut.G(this).println("Upload data success");
            MOut.G(this).println("Start Checking data...");
            
            Thread.sleep(500);
            
            
            // The file is opened again so the check starts from its first line.
            FileReader frc = new FileReader(parameters[0]);
            
           if(frc == null) {
                
                MOut.G(this).println("Open file fail.");
                statusCode = 147;
                return;
                
            }
            
            BufferedReader brc = new BufferedReader(frc);
            isExtend = false;
            
            while(brc.ready()) {
                String s = brc.readLine();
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
            	byte[] readResult = ipmiI2CPMBusCommand.checkVRMdata(adress);
                value = get_data(s);
                // Prints each address behind a fixed "40" prefix, followed by the two bytes read
                // back, index 0 first, so the low byte comes before the high byte as in the file's
                // decoded value.
                MOut.G(this).println("adress: 40" + ByteUtility.byteToHex(adress) + " value: "  + ByteUtility.byteToHex(readResult[0]) + " " + ByteUtility.byteToHex(readResult[1]));
                // A mismatch only prints a warning; statusCode is set to 0 after the loop either
                // way.
                if(!Arrays.equals(value, readResult)) {
                    MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(adress) + " does not match the file");
                }
                
                
            }
            
            frc.close();
            Thread.sleep(1000);
          
            MOut.G(this).println("Check VRM data finished....");
            MOut.G(this).println("Please wait for 30s then do the power cycle.");
            statusCode = 0;
            
           
        }
    }
    
    /**
     * Columns 2–3 parsed as hex: "A1" gives 161, stored as the byte -95.
     */
    public byte get_Adress(String s) {
        
        byte adress = (byte)(Integer.parseInt(s.substring(2,4), 16));
        return adress;
        
    }
    
    /**
     * The 16 binary digits in columns 5–20 come back low byte first: "1000000000000001" gives
     * data[0] = 0x01 and data[1] = (byte)0x80.
     */
    public byte[] get_data(String s) {
        byte[] data = new byte[2];
        String str_value = s.substring(5,21);
        
        data[1] = (byte)(Integer.parseInt(str_value.substring(0,8),2));
        data[0] = (byte)(Integer.parseInt(str_value.substring(8,16),2));
       
        return data;
        
    }
    
    /**
     * Debug entry point: decodes a fixed local psf file with the same line rules and prints each
     * address as a signed decimal byte and its two value bytes in hex; no device is contacted.
     */
    public static void main(String[] args) throws IOException {
        
        VRMUpdate3897Command vrm = new VRMUpdate3897Command();
        
        
      FileReader fr = new FileReader("D:/Program Files/project/MasterWriteRead/CPUs.psf");
        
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
            
           byte adress = vrm.get_Adress(s);
           byte[] data = vrm.get_data(s);
               System.out.println(adress);
               System.out.println(Integer.toHexString(data[0])+" "+Integer.toHexString(data[1]));
            
            
        }
        
        fr.close();
        
    }
}
