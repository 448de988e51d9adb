/*
 * A per-packet thread that first waits solTimeout, then resends the stored SOL packet while it is
 * still unacknowledged in the controller's map. On giving up it removes the packet and calls
 * allowGet on the sender's storage so sending can continue.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;

class Timeout extends Thread {

    SOLSessionController solSessionController;
    SOLPacketSender solPacketSender;
    byte seq;

    public Timeout(SOLSessionController solSessionController, SOLPacketSender solPacketSender, byte seq) {
        this.solSessionController = solSessionController;
        this.solPacketSender = solPacketSender;
        this.seq = seq;
    }

    public void run() {
        int count = 0;
        // Boxed to match the Byte keys stored by dropKey; HashMap matches them by value.
        Byte bSeq = new Byte(seq);

        try {
            Thread.sleep(SOLSessionController.solTimeout);
        } catch (InterruptedException e) {

        }

        // resend until acknowledged, giving up after two retries
        while (solSessionController.solSeqToSolMessage.containsKey(bSeq)) {
            // Passes with count 0 and 1 resend and wait, and the third pass removes the entry;
            // with solTimeout 500, an unacknowledged packet is sent three times and dropped about
            // 1500 ms after the first send.
            if (count++ != 2) {
                SOLMessage solMessage = (SOLMessage) solSessionController.solSeqToSolMessage.get(bSeq);
                // null when update removed the entry between the containsKey check and this get.
                if (solMessage != null)
                    solSessionController.ipmiNetworkInterface.drop(solMessage);
                try {
                    Thread.sleep(SOLSessionController.solTimeout);
                } catch (InterruptedException e) {

                }

            } else {

                solSessionController.solSeqToSolMessage.remove(bSeq);
                solPacketSender.storage.allowGet();
                break;
            }
        }

    }
}
