/*
 * Prints the Node Manager version and firmware revision. Node Manager is located through its OEM
 * SDR and reached over IPMB or directly. One version request is made, and its numeric code is
 * mapped to a release string. Status 148 means the request failed or returned null, and 153 means
 * no Node Manager SDR.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMVerCommand extends SuperBladeCommand
{


	@Override
	public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());

        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();

        // A missing SDR, or one that is not a Node Manager OEM record, leads to status 153.
        if (nmOEMSDR != null && nmOEMSDR.isNMOEMSDR()) {
            if (nmOEMSDR.isIPMB()) {
                IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
                ipmb.setAddress(nmOEMSDR.getSlaveAddress());

                ipmb.setChannel(nmOEMSDR.getChannel());

                ipmb.setIpmbType(0);

                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
            }
            else {
                ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            }




            IPMIDCMOEMCommand.NodeManagerVersion ver = null;
            try {
                ver = ipmiDCMOEMCommand.getNodeManagerVersion();
            }
            catch (Exception e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 148;
                return;
            }

            // A null version object is reported like an exception, with status 148.
            if (ver == null) {
                MOut.G(this).println("Call getNodeManagerVersion failed");
                // exit here
                statusCode = 148;
                return;
            }

            // Codes 1 through 7 map in order to 1.0, 1.5, 2.0, 2.5, 3.0, 4.0 and 5.0. Any other
            // code prints "unknown" and still ends with status 0.
            if (ver.nodeManagerVersion == 1) {
                MOut.G(this).println("Node Manager Version = 1.0");
            }
            else if (ver.nodeManagerVersion == 2) {
                MOut.G(this).println("Node Manager Version = 1.5");
            }
            else if (ver.nodeManagerVersion == 3) {
                MOut.G(this).println("Node Manager Version = 2.0");
            }
            else if (ver.nodeManagerVersion == (byte)0x04) {
                MOut.G(this).println("Node Manager Version = 2.5");
            }
            else if (ver.nodeManagerVersion == (byte)0x05) {
                MOut.G(this).println("Node Manager Version = 3.0");
            }
            else if (ver.nodeManagerVersion == (byte)0x06) {
                MOut.G(this).println("Node Manager Version = 4.0");
            }
            else if (ver.nodeManagerVersion == (byte)0x07) {
                MOut.G(this).println("Node Manager Version = 5.0");
            }
            else {
                MOut.G(this).println("Node Manager Version = unknown");
            }


            // The major revision is printed as a decimal byte, and the minor revision goes through
            // ByteUtility.byteToHex.
            MOut.G(this).println(
                "Firmware Version     = " + ver.majorFirmwareRevision + "." + 
                ByteUtility.byteToHex(ver.minorFirmwareRevision));

            statusCode = 0;
        }
        else {
            MOut.G(this).println("This device does not support Node Manager");
            statusCode = 153;
        }



	}


}
