/*
 * Turns off the locate LED of an NVMe drive, addressed either by in-band device name or by
 * out-of-band AOC, group and slot. It follows the same flow as the locate command. For a name, it
 * assembles SMART data through the TAS agent, then confirms the drive's serial in the out-of-band
 * AOC inventory. It then issues a key-tagged stop request and polls for a reply echoing the key.
 * The numeric form adjusts group or slot and calls setLocate with a mode argument of 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;

public class NVMEStopLocateSSDCommand extends SuperBladeCommand {
    /**
     * Parsed as decimal bytes, so arguments outside -128..127 fail validation with status 147.
     */
    byte aoc = 0;
    byte slot = 0;
    byte group = 0;

    @Override
    public boolean preValidate() {
        // Only a three-argument call is parsed. One argument or none still passes, and runCommand
        // handles the name lookup or prints usage.
        if ((this.parameters != null) && (this.parameters.length == 3)) {
            this.aoc = 0;
            this.slot = 0;
            this.group = 0;
            try {
                this.aoc = Byte.parseByte(this.parameters[0], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                this.statusCode = 147;
                return false;
            }
            try {
                this.group = Byte.parseByte(this.parameters[1], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                this.statusCode = 147;
                return false;
            }
            try {
                this.slot = Byte.parseByte(this.parameters[2], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                this.statusCode = 147;
                return false;
            }
        }
    return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Both helpers are bound to the interface of ipmiCMMOEMCommand rather than opening their
        // own connection.
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        ipmiTasCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        if(this.parameters == null)
        {
            printUsage();
            this.statusCode = 0;
            return;
        }
        else if(this.parameters.length == 1)
        {
            String result = new String();
            // A silent return with status 0 when the TAS agent is not reachable.
            if (!ipmiTasCommand.checkTASAlive()) {
                this.statusCode = 0;
                return;
            }
            int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
            byte[] key = IPMITASCommand.getModifiedMacAsKey();
            int number;
            // The drive number comes from the name's tail: two characters when the second-to-last
            // one is a digit, otherwise one. For example, "nvme10" yields 10 and "nvmea7" yields
            // 7.
            if(this.parameters[0].charAt(this.parameters[0].length()-2) >= '0' && this.parameters[0].charAt(this.parameters[0].length()-2) <= '9')
                number = Integer.parseInt(this.parameters[0].substring(this.parameters[0].length()-2));
            else
                number = Integer.parseInt(this.parameters[0].substring(this.parameters[0].length()-1));
            // If another request holds the TAS command area, nothing further is sent.
            if(!ipmiTasCommand.isCommandAreaFree())
            {
                MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
                this.statusCode = 0;
                return;
            }
            for(int i = 0; i < deviceCount; i++)
            {
                if(this.parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i)))
                {
                    int offset = 0, lengthCount = 0, currentLength = 0;
                    int TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
                    // Chunks are fetched at offsets stepping by 32 until the summed chunk lengths
                    // reach the total. Each reply carries its length at byte 6 and the text from
                    // byte 7. For example, a total of 40 with chunks of 30 and 10 needs reads at
                    // offsets 0 and 32.
                    do
                    {
                        byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
                        currentLength = data[6];//Current length
                        byte[] smartInfo = new byte[currentLength];
                        System.arraycopy(data, 7, smartInfo, 0, currentLength);
                        lengthCount += currentLength;
                        offset += 32;
                        result += new String(smartInfo);
                    }while(lengthCount < TotalLength);

                    IPMITASCommand.SmartInfo smartStracture = ipmiTasCommand.createSmartStructure(result);
                    ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();

                    boolean isMatchOOBSerial = false;

                    // A null inventory from getAll leaves the flag false, so the stop request is
                    // refused.
                    for (int j=0; nvmeAOCInfos != null && j < nvmeAOCInfos.size(); j++) {
                        for (int k=0; k < nvmeAOCInfos.get(j).aocGroups.size(); k++) {
                            if (nvmeAOCInfos.get(j).aocGroups.get(k).isMatchSerialNumber(smartStracture.serialNumber)) {
                                isMatchOOBSerial = true;
                                break;
                            }
                        }
                    }

                    if(isMatchOOBSerial)
                    {
                        // The key sent here is the one compared against the reply below.
                        ipmiTasCommand.setNvmeStopLocatebyKey(key, number);
                        int j = 0;
                        byte[] response;
                        // This polls at most ten times, sleeping one second after each empty
                        // response, so it gives up after roughly ten seconds.
                        do
                        {
                            response = ipmiTasCommand.getCommandResponse();
                            if(response != null)
                            {
                                break;
                            }
                            j++;
                            Thread.sleep(1*1000);
                        }while(j < 10);

                        if(response == null)
                        {
                            MOut.G(this).println("Command timeOut, please try again.");
                            this.statusCode = 149;
                            return;
                        }

                        if(ipmiTasCommand.compareKeyFromResponse(key, response))
                        {
                            MOut.G(this).println("Done");
                            this.statusCode = 0;
                        }
                        else {
                            MOut.G(this).println("Command fail, please try again.");
                            this.statusCode = 149;
                        }
                    }
                    else {
                        MOut.G().println("In band locate/stopLocate function fail due to no serial number found on the device");
                        this.statusCode = 0;
                    }

                    // Only the first device whose name matches, ignoring case, is handled.
                    return;
                }
            }
            MOut.G().println("Can't find device name.");
            this.statusCode = 0;
        }
        else if (this.parameters.length == 3) {

        ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();

        /* set locate Drive with oob */
        if(nvmeAOCInfos == null)
        {
            // Status 153 is returned when no AOC inventory is available.
            this.statusCode = 153;
            MOut.G(this).println("No NVME info");
            return;
        }
        //mapping forloop index +1
        if(ipmiNVMECommand.isGroupingWithCPU())
            this.group -= 1;
        else
        {
            // Slot is folded into the group's range using the first AOC's first group: modulo 24
            // if that group has 24 slots, otherwise modulo 12. For example, slot 30 with 24 slots
            // per group becomes 6.
            if (nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24)
                this.slot %= 24;
            else
                this.slot %= 12;
        }

      // Mode 1 is what separates this request from locate, which passes 0. Under CPU grouping,
      // group was decremented above.
      ipmiNVMECommand.setLocate(this.aoc, this.slot, (byte)1, this.group);
      MOut.G(this).println("Done");
      this.statusCode = 0;
    }
    else {
      printUsage();
      this.statusCode = 0;
    }
  }

  public void printUsage()
  {
    MOut.G(this).println("Usage1: nvme stopLocate <HDD name>");
    MOut.G(this).println("Usage2: nvme stopLocate <aoc> <group> <slot>");
  }
}
