package com.velvera.ipmi.trap;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * SNMP trap receiver: a thread that listens on UDP port 162 for the SNMPv1 traps a BMC sends as
 * Platform Event Traps (IPMI PET 1.0), keeps them in its TrapCollector and hands each one to the listeners.
 */
public class Receiver {

    private static final int TRAP_PORT = 162;

    /** Enterprise of a PET: iso.org.dod.internet.private.enterprises.wired_for_management.pet.version */
    private static final String PET_ENTERPRISE = "1.3.6.1.4.1.3183.1.1";

    /** PET data up to its event data (GUID .. event data 8, PET 1.0 table 3). */
    private static final int PET_MIN_LENGTH = 39;

    private static Receiver instance = new Receiver();

    public boolean isStart = false;

    private DatagramSocket socket;

    private TrapCollector trapCollector = new TrapCollector();

    private ArrayList<TrapReceiverListener> listeners = new ArrayList<TrapReceiverListener>();

    public static Receiver getInstance() {
        return instance;
    }

    public TrapCollector getTrapCollector() {
        return trapCollector;
    }

    public synchronized void addTrapReceiverListener(TrapReceiverListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Opens the trap port and starts the receiving thread; false if the port cannot be opened
     * (in use, or not allowed to this user).
     */
    public synchronized boolean startReceiver() {
        if (isStart) {
            return true;
        }
        try {
            socket = new DatagramSocket(TRAP_PORT);
        } catch (SocketException ex) {
            return false;
        }
        final DatagramSocket receiveSocket = socket;
        Thread thread = new Thread("Trap Receiver") {
            public void run() {
                receive(receiveSocket);
            }
        };
        thread.setDaemon(true);
        isStart = true;
        thread.start();
        return true;
    }

    public synchronized void stopReceiver() {
        isStart = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void receive(DatagramSocket receiveSocket) {
        byte[] buffer = new byte[65535];
        while (!receiveSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                receiveSocket.receive(packet);
            } catch (IOException ex) {
                break;  // closed by stopReceiver
            }
            Trap trap = parse(Arrays.copyOf(packet.getData(), packet.getLength()),
                    packet.getAddress().getHostAddress());
            if (trap == null) {
                continue;
            }
            trapCollector.add(trap);

            TrapReceiverListener[] toTell;
            synchronized (this) {
                toTell = listeners.toArray(new TrapReceiverListener[0]);
            }
            for (int i = 0; i < toTell.length; i++) {
                toTell[i].action(trap);
            }
        }
    }

    /**
     * A trap from an SNMPv1 Trap-PDU:
     * Message ::= SEQUENCE { version INTEGER, community OCTET STRING, Trap-PDU [4] { enterprise OID,
     * agent-addr IpAddress, generic-trap INTEGER, specific-trap INTEGER, time-stamp TimeTicks,
     * variable-bindings SEQUENCE OF SEQUENCE { name OID, value } } }.
     * For a PET the specific trap is 00h | sensor type | event type | direction (bit 7), offset (bits 3:0)
     * and the variable binding holds the PET data. Null for anything else or a malformed packet.
     */
    private Trap parse(byte[] data, String sender) {
        try {
            BER ber = new BER(data);
            int messageLength = ber.enter(0x30);
            int version = (int) ber.readInteger();
            String community = new String(ber.read(0x04), StandardCharsets.ISO_8859_1);
            if (version != 0) {
                return null;
            }
            ber.enter(0xA4);
            String enterprise = ber.readOID();
            ber.read(0x40);  // agent-addr
            int genericTrap = (int) ber.readInteger();
            long specificTrap = ber.readInteger();
            ber.read(0x43);  // time-stamp

            String oid = enterprise;
            byte[] petData = null;
            int bindingsEnd = ber.enter(0x30) + ber.pos;
            while (ber.pos < bindingsEnd) {
                int bindingEnd = ber.enter(0x30) + ber.pos;
                String name = ber.readOID();
                int tag = ber.data[ber.pos] & 0xFF;
                byte[] value = ber.read(tag);
                if (petData == null && tag == 0x04) {
                    oid = name;
                    petData = value;
                }
                ber.pos = bindingEnd;
            }

            Trap trap = new Trap();
            trap.copyDataBuff(data);
            trap.setDataLength(data.length);
            trap.setMessageLength(messageLength);
            trap.setMessageVersion("SNMPv1");
            trap.setCommunity(community);
            trap.setEnterprise(enterprise);
            trap.setOid(oid);
            trap.setIp(sender);
            trap.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));

            if (genericTrap != 6 || !enterprise.startsWith(PET_ENTERPRISE)) {
                trap.setDescription("Generic Trap " + genericTrap + ", Specific Trap " + specificTrap);
                return trap;
            }

            byte sensorType = (byte) (specificTrap >> 16);
            byte eventType = (byte) (specificTrap >> 8);
            byte dirOffset = (byte) specificTrap;
            trap.setEventSensorType(sensorType);
            trap.setEventType(eventType);
            trap.setAssertionType((dirOffset >> 7) & 0x01);
            trap.setEventOffset((byte) (dirOffset & 0x0F));

            byte sensorNumber = (byte) 0xFF;
            byte[] eventData = {(byte) (dirOffset & 0x0F), (byte) 0xFF, (byte) 0xFF};
            if (petData != null && petData.length >= PET_MIN_LENGTH) {
                // PET fields are MS-byte first; the PET Acknowledge command takes them LS-byte first
                PETAcknowledge ack = new PETAcknowledge();
                ack.sequenceNumber[0] = petData[17];
                ack.sequenceNumber[1] = petData[16];
                for (int i = 0; i < 4; i++) {
                    ack.timestamp[i] = petData[21 - i];
                }
                ack.eventSourceType = petData[25];
                ack.sensorDevice = petData[27];
                ack.sensorNumber = petData[28];
                System.arraycopy(petData, 31, ack.eventData, 0, 3);
                trap.setPETAck(ack);

                sensorNumber = ack.sensorNumber;
                eventData = ack.eventData;
            }

            String event = GlobalDefine.getEventType((byte) ((dirOffset & 0x80) | (eventType & 0x7F)), sensorType,
                    eventData[0], eventData[1], eventData[2], null, sensorNumber);
            trap.setDescription(event.substring(event.indexOf(": ") + 2));
            trap.setSensor(GlobalDefine.getSensorType(sensorType & 0xFF, eventData[0])
                    + (petData != null && petData.length >= PET_MIN_LENGTH
                            ? " #" + ByteUtility.byteToHex(sensorNumber) + "h" : ""));
            return trap;
        } catch (Exception ex) {
            return null;  // not a well-formed SNMPv1 trap
        }
    }

    /**
     * The traps received since the start, oldest first.
     */
    public static class TrapCollector {

        private ArrayList<Trap> traps = new ArrayList<Trap>();

        public ArrayList<Trap> getTraps() {
            return traps;
        }

        private synchronized void add(Trap trap) {
            traps.add(trap);
            trap.setNum(traps.size());
        }
    }

    /** Reads BER (ASN.1) tag-length-value items of an SNMP message. */
    private static class BER {

        final byte[] data;
        int pos;

        BER(byte[] data) {
            this.data = data;
        }

        /** Reads the tag and length of a constructed item and stays at its content; returns the length. */
        int enter(int tag) throws IOException {
            if ((data[pos++] & 0xFF) != tag) {
                throw new IOException("unexpected tag");
            }
            int length = readLength();
            if (pos + length > data.length) {
                throw new IOException("truncated");
            }
            return length;
        }

        /** The content of the item with this tag. */
        byte[] read(int tag) throws IOException {
            int length = enter(tag);
            byte[] value = Arrays.copyOfRange(data, pos, pos + length);
            pos += length;
            return value;
        }

        long readInteger() throws IOException {
            byte[] value = read(0x02);
            if (value.length == 0 || value.length > 8) {
                throw new IOException("bad integer");
            }
            long n = value[0];  // sign of the first byte
            for (int i = 1; i < value.length; i++) {
                n = (n << 8) | (value[i] & 0xFF);
            }
            return n;
        }

        String readOID() throws IOException {
            byte[] value = read(0x06);
            if (value.length == 0) {
                throw new IOException("bad OID");
            }
            StringBuilder sb = new StringBuilder();
            int first = value[0] & 0xFF;
            sb.append(first < 80 ? first / 40 : 2).append('.').append(first < 80 ? first % 40 : first - 80);
            long sub = 0;
            for (int i = 1; i < value.length; i++) {
                sub = (sub << 7) | (value[i] & 0x7F);
                if ((value[i] & 0x80) == 0) {
                    sb.append('.').append(sub);
                    sub = 0;
                }
            }
            return sb.toString();
        }

        private int readLength() throws IOException {
            int first = data[pos++] & 0xFF;
            if (first < 0x80) {
                return first;
            }
            int count = first & 0x7F;
            if (count == 0 || count > 3) {
                throw new IOException("bad length");
            }
            int length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[pos++] & 0xFF);
            }
            return length;
        }
    }
}
