package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

/** id: the board ID (product ID of Get Device ID), with the board model of FRU 0 if it has one */
public class IPMIOEMBoardIDCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] id = ipmiCommand.getProductID();
        if (id == null) {
            MOut.G(this).println("Failed");
            statusCode = 0x95;
            return;
        }
        String model = ipmiCommand.getBoardModel();
        MOut.G(this).println(ByteUtility.byteToHex(id[1]) + ByteUtility.byteToHex(id[0]) + (model == null ? "" : " (" + model + ")"));
        statusCode = 0;
    }
}
