/*
 * Runs a Serial-over-LAN session to a BMC. startup gets a version-specific session controller and
 * logs in. It then binds the five command helpers to the resulting network interface and activates
 * the SOL payload over RMCP or RMCP+. Keystrokes become SOLMessage packets numbered by a 1–15
 * sequence. The dropKey overloads that take a SOLPacketSender keep each packet in
 * solSeqToSolMessage and start a Timeout thread to resend it, while update, as an Observer,
 * removes acknowledged entries and lets the sender continue. While SOL is active, a timer calls
 * dropGetDeviceIDCommand every 5 seconds.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class SOLSessionController implements ISessionController, Observer {

    ISessionController sessionController;
    IPMIGlobalCommand ipmiGlobalCommand;
    IPMIChassisCommand ipmiChassisCommand;
    IPMIMessagingCommand ipmiMessagingCommand;
    IPMIPayloadCommand ipmiPayloadCommand;
    IPMISOLCommand ipmiSOLCommand;

    IPMINetworkInterface ipmiNetworkInterface;

    IPMIInterfaceConfig ipmiInterfaceConfig;

    /**
     * Milliseconds each Timeout thread waits before each check for an acknowledgement; being
     * static, it is shared by every controller instance.
     */
    public static int solTimeout = 500;

    /**
     * Bit-rate index written to the BMC during RMCP+ activation; the default 0 means no change, so
     * setBaudRate must be called before startup to have any effect.
     */
    byte baudRate = 0;

    /**
     * Packets sent with retransmission, keyed by Byte sequence number; written by dropKey and read
     * and removed by Timeout threads and by update.
     */
    @SuppressWarnings("rawtypes")
    HashMap solSeqToSolMessage;

    /**
     * Next outgoing packet sequence number, kept between 1 and 15 by incSOLSequnce.
     */
    byte solSequence = 1;

    /**
     * Set only when payload activation succeeds; closeSession uses it to decide whether there is a
     * payload to deactivate.
     */
    public boolean isSOLActivated = false;

    public SOLSessionController() {

        solSeqToSolMessage = new HashMap();

    }


    /**
     * Takes effect only on the RMCP+ path at privilege 4, during the next startup.
     */
    public void setBaudRate(byte baudRateIndex) {
        this.baudRate = baudRateIndex;
    }

    @Override
    public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null) {
            MessageCenter.getInstance().put(this, "Network error 1");
            return null;
        }

        // The command helpers start without an interface and are bound to the network interface
        // only after login succeeds below.
        ipmiGlobalCommand = new IPMIGlobalCommand(null);
        ipmiChassisCommand = new IPMIChassisCommand(null);
        ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiPayloadCommand = new IPMIPayloadCommand(null);
        ipmiSOLCommand = new IPMISOLCommand(null);

        ipmiInterfaceConfig = config;

        // Performs the login; null means it failed, and the method posts a message and returns
        // null.
        ipmiNetworkInterface = sessionController.startup(config);

        if (ipmiNetworkInterface != null) {
            if (ipmiNetworkInterface instanceof RMCP) {
                MessageCenter.getInstance().put(this, "RMCP Login successfully");
            } else {
                if (ipmiNetworkInterface instanceof RMCPPlus) {
                    MessageCenter.getInstance().put(this, "RMCP+ Login successfully");
                }
            }

            ipmiGlobalCommand.setIPMIInterface(ipmiNetworkInterface);
            ipmiChassisCommand.setIPMIInterface(ipmiNetworkInterface);
            ipmiMessagingCommand.setIPMIInterface(ipmiNetworkInterface);
            ipmiPayloadCommand.setIPMIInterface(ipmiNetworkInterface);
            ipmiSOLCommand.setIPMIInterface(ipmiNetworkInterface);

            // An interface of neither type is returned without activating SOL, leaving
            // isSOLActivated false.
            if (ipmiNetworkInterface instanceof RMCP) {
                activatePayloadByRMCP(config);

            } else {
                if (ipmiNetworkInterface instanceof RMCPPlus) {
                    activatePayloadByRMCPPlus(config);
                }
            }

            return ipmiNetworkInterface;
        } else {
            MessageCenter.getInstance().put(this, "Network error 2");
            return null;
        }



    }

    /**
     * Plain RMCP activates the payload without encryption and without configuring SOL first; on
     * success it starts the listener and the keep-alive timer before setting the flag.
     */
    private void activatePayloadByRMCP(IPMIInterfaceConfig config) {
        boolean result = ipmiPayloadCommand.activateSOLPayload(false);
        if (result) {
            MessageCenter.getInstance().put(this, "activate SOL ok");
            ipmiNetworkInterface.startListen();
            keepSession(true);
            isSOLActivated = true;
        } else {
            isSOLActivated = false;
            MessageCenter.getInstance().put(this, "activate SOL failed");
        }
    }

    private void activatePayloadByRMCPPlus(IPMIInterfaceConfig config) {
        // Looked up for every privilege level but used only in the administrator branch.
        byte userID = ipmiMessagingCommand.getUserIDByName(config.getUserName());

        // only an administrator may enable SOL and change its settings
        if (config.getPrivilege() == 4) {

            byte data = 0x00;

            if (CipherSuite.getIntegrityAlgorithmByID(config.getCipherSuiteID()) > 0) {
                data |= 64;// bit 6
            }

            if (CipherSuite.getConfidentialityAlgorithmByID(config.getCipherSuiteID()) > 0) {
                data |= 128;// bit 7
            }

            ipmiSOLCommand.setSOLEnable();

            ipmiPayloadCommand.setUserPayloadForSOL(userID);

            // Zero is the unchanged value, so the bit rate is written both persistently and for
            // the current session only when setBaudRate gave a nonzero index.
            if (baudRate != 0) {
                ipmiSOLCommand.setSOLBitRateNonVolatile(baudRate);
                ipmiSOLCommand.setSOLBitRateVolatile(baudRate);
            }

        }

        // Encryption is requested when the cipher suite ID is nonzero: for example, 3 in main asks
        // for it and 0 does not.
        boolean result = ipmiPayloadCommand.activateSOLPayload(config.getCipherSuiteID() > 0);
        if (result) {
            MessageCenter.getInstance().put(this, "activate SOL ok");
            ipmiNetworkInterface.startListen();
            keepSession(true);
            isSOLActivated = true;
        } else {
            isSOLActivated = false;
            MessageCenter.getInstance().put(this, "activate SOL failed");
        }
    }

    /**
     * Deactivates only when activation succeeded, stopping the keep-alive and listening first. The
     * underlying session is closed in every case, with its exceptions ignored, and stopProxy
     * always runs. The return value is the payload deactivation result, so it is false when SOL
     * was never active.
     */
    @Override
    public boolean closeSession() {
        boolean r1 = false;
        boolean r2 = false;
        if (isSOLActivated) {
            keepSession(false);
            ipmiNetworkInterface.stopListen();

            r1 = ipmiPayloadCommand.deactivateSOLPayload();
            if (r1)
                MessageCenter.getInstance().put(this, "deactivate SOL ok");
            else
                MessageCenter.getInstance().put(this, "deactivate SOL fail");
        }

            try {
                r2 = sessionController.closeSession();
            } catch (Exception e) {

            }

        ipmiNetworkInterface.stopProxy();

        return r1;

    }

    Timer timer;

    /**
     * true starts a new timer that calls dropGetDeviceIDCommand at once and then every 5000 ms;
     * false cancels the timer stored in the field, so it must follow a true call.
     */
    public void keepSession(boolean t) {
        if (t) // keep
        {
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    ipmiGlobalCommand.dropGetDeviceIDCommand();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 5000);
        } else {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Wraps from 15 back to 1, so sequence 0 is never used and at most 15 distinct numbers can be
     * outstanding.
     */
    public void incSOLSequnce() {
        solSequence++;
        if (solSequence > 0xF) {
            solSequence = 1;
        }

    }

    SOLPacketSender solPacketSender = null;

    /**
     * Stores the packet under its sequence number before sending, so update can find an
     * acknowledgement that arrives straight away; a Timeout thread then resends it until it is
     * acknowledged or abandoned. The sender is kept in a field, so update notifies the most
     * recently given sender.
     */
    public void dropKey(byte key, SOLPacketSender solPacketSender) {
        this.solPacketSender = solPacketSender;

        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[1];
        solMessage.data[0] = key;

        solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()), solMessage);
        ipmiNetworkInterface.drop(solMessage);
        (new Timeout(this, solPacketSender, solMessage.getPacketSequenceNumber())).start();
        incSOLSequnce();

    }

    /**
     * Same as the single-key form but copies all keys into one packet; an empty array sends a
     * packet with no data.
     */
    public void dropKey(byte[] keys, SOLPacketSender solPacketSender) {

        this.solPacketSender = solPacketSender;

        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[keys.length];
        int key = solMessage.getPacketSequenceNumber();
        System.arraycopy(keys, 0, solMessage.data, 0, keys.length);

        solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()), solMessage);
        ipmiNetworkInterface.drop(solMessage);
        (new Timeout(this, solPacketSender, solMessage.getPacketSequenceNumber())).start();
        incSOLSequnce();

    }

    /**
     * Sends without storing the packet or starting a Timeout, so there is no retransmission and
     * update ignores an acknowledgement for this sequence.
     */
    public void dropKey(byte key) {

        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[1];
        solMessage.data[0] = key;

        ipmiNetworkInterface.drop(solMessage);
        incSOLSequnce();

    }

    /**
     * Multi-key form without retransmission; this is the form main uses.
     */
    public void dropKey(byte[] keys) {
        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[keys.length];
        int key = solMessage.getPacketSequenceNumber();
        System.arraycopy(keys, 0, solMessage.data, 0, keys.length);

        ipmiNetworkInterface.drop(solMessage);
        incSOLSequnce();
    }


    /**
     * Byte arguments are acknowledged sequence numbers; a match removes the stored packet, which
     * ends its Timeout loop, and calls allowGet on the sender's storage. Values with no stored
     * packet, such as acknowledgements for packets sent without a sender, do nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof byte[]) {

        } else if (arg instanceof Byte) {
            Byte ack = (Byte) arg;
            if (solSeqToSolMessage.containsKey(ack)) {
                solSeqToSolMessage.remove(ack);
                if (solPacketSender != null)
                    solPacketSender.storage.allowGet();
            }

        }
    }


    /**
     * Demonstration run: logs in at administrator privilege with cipher suite 3, waits a second,
     * sends the text SOL plus a carriage return twice, a second apart, then closes the session and
     * reports the result.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.1.118");

        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setCipherSuiteID((byte) 3);
        config.setPrivilege((byte) 4);

        SOLSessionController solSessionController = new SOLSessionController();
        solSessionController.startup(config);
        if (solSessionController.isSOLActivated)
            MessageCenter.getInstance().put("SOL activate OK");
        else
            MessageCenter.getInstance().put("SOL activate failed");

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }

        for (int i = 0; i < 2; i++) {
            byte[] keys = new byte[]{'S', 'O', 'L', '\r'};

            solSessionController.dropKey(keys);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
        }

        boolean result = solSessionController.closeSession();
        MessageCenter.getInstance().put("close session :" + result);

    }

}
