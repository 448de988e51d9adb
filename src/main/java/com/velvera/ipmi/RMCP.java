/*
 * Carries IPMI and SOL messages over UDP, framing each one as an RMCP header, a session header and
 * a one-byte length, followed by the message. initialize must run first because it builds the
 * UDPSocket that every send path uses. send waits for a reply and unwraps the IPMI message, drop
 * sends without waiting, and sendASFMessage exchanges an ASF message with no session header. While
 * listening, the socket passes each packet to update, which acknowledges SOL data, trims resent
 * packets and forwards screen data or ACK numbers to this object's observers.
 */
package com.velvera.ipmi;

import java.net.UnknownHostException;
import java.util.Observable;

/**
 * RMCP Class
 */
public class RMCP extends IPMINetworkInterface {

  UDPSocket udpSocket;
  RMCPHeader rmcpHeader = new RMCPHeader();
  /**
   * Holds the auth type and the session sequence, which send, drop and update all read and change;
   * send and drop are synchronized so that two threads cannot interleave those updates.
   */
  RMCPSession rmcpSession = new RMCPSession();
  IPMIInterfaceConfig config;
  /**
   * Last SOL data packet passed to observers, kept so that update can spot a resent packet.
   */
  SOLMessage lastSOLMessage;

  /**
   * RMCP constructor
   */
  public RMCP() {
    rmcpSession = new RMCPSession();
  }

  /**
   * RMCP initialize
   *
   * @param config
   */
  @Override
  public void initialize(IPMIInterfaceConfig config) {
    this.config = config;
    try {
      udpSocket = new UDPSocket(config.getIp(), config.getPort(),config.getTimeout(),config.getRetry());
    } catch (UnknownHostException ex) {
      // A host name that cannot be resolved is rethrown unchecked, so callers see a
      // RuntimeException.
      throw new RuntimeException(ex);
    }

    ProxyConfig proxyConfig = config.getProxyConfig();
    if (proxyConfig != null && proxyConfig.isProxyEnabled) {
      udpSocket.setProxyConfig(proxyConfig);
      proxyConfig.startProxy(udpSocket,config);
    }
  }

  /**
   * stopProxy
   */
  @Override
  public void stopProxy() {
    ProxyConfig proxyConfig = config.getProxyConfig();
    if (proxyConfig != null && proxyConfig.isProxyEnabled) {
      proxyConfig.stopProxy(udpSocket);
    }
  }

  /**
   * Send an IPMI message without waiting for a response
   *
   * @param ipmiMessage
   */
  @Override
  public synchronized void drop(IIPMIMessage ipmiMessage) {
    // The auth code is computed from the password before the auth type is set, and only when the
    // session already uses authentication.
    if (rmcpSession.authType != 0) {
      rmcpSession.calcAuthCode(ipmiMessage, config.getPassword());
    }
    // SOL messages are marked with type 0x82; plain IPMI messages get type 2, but only on an
    // authenticated session.
    if (ipmiMessage instanceof SOLMessage) {
      rmcpSession.setAuthType((byte) 0x82);
    } else if (ipmiMessage instanceof IPMIMessage) {
      if (rmcpSession.authType != 0) {
        rmcpSession.setAuthType((byte) 2);
      }
    }
    byte[] head = rmcpHeader.raw();
    byte[] session = rmcpSession.raw();
    byte[] message = ipmiMessage.raw();
    byte[] data = new byte[head.length + session.length + 1 + message.length];
    System.arraycopy(head, 0, data, 0, head.length);
    System.arraycopy(session, 0, data, head.length, session.length);
    data[head.length + session.length] = (byte) message.length;
    System.arraycopy(message, 0, data, head.length + session.length + 1, message.length);

    udpSocket.dropPacket(data);
    if (rmcpSession.authType != 0) {
      // The session sequence advances after each authenticated packet, so the next packet carries
      // the next number.
      rmcpSession.IncreaseSessionSeq();
    }
  }

  /**
   * Send IPMI message
   *
   * @param ipmiMessage
   * @return
   */
  @Override
  public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
    displayRaw("->", ipmiMessage);
    if (rmcpSession.authType != 0) {
      rmcpSession.calcAuthCode(ipmiMessage, config.getPassword());
    }
    if (ipmiMessage instanceof SOLMessage) {
      rmcpSession.setAuthType((byte) 0x82);
    } else if (ipmiMessage instanceof IPMIMessage) {
      if (rmcpSession.authType != 0) {
        rmcpSession.setAuthType((byte) 2);
      }
    }
    byte[] head = rmcpHeader.raw();
    byte[] session = rmcpSession.raw();
    byte[] message = ipmiMessage.raw();
    byte[] data = new byte[head.length + session.length + 1 + message.length];
    System.arraycopy(head, 0, data, 0, head.length);
    System.arraycopy(session, 0, data, head.length, session.length);
    data[head.length + session.length] = (byte) message.length;
    System.arraycopy(message, 0, data, head.length + session.length + 1, message.length);
    byte[] result = null;
    if (!udpSocket.sendPacket(data)) {
      return null;
    }
    result = udpSocket.result;
    int ipmiMessageLength, ipmiRawMessageIndex;
    if (rmcpSession.authType != 0) {
      // The reply's message starts after the RMCP and session headers: at byte 14 without
      // authentication, or at byte 30 when a 16-byte auth code is present. The byte just before
      // that holds the message length, so with authType 0 and result[13] = 8, bytes 14 to 21 are
      // copied.
      ipmiRawMessageIndex = 30;
    } else {
      ipmiRawMessageIndex = 14;
    }
    if (result == null || result.length < ipmiRawMessageIndex) {
      return null;
    }
    ipmiMessageLength = result[ipmiRawMessageIndex - 1] & 0xff;
    // If the length byte claims more than the packet holds, the method returns null instead of a
    // partial message.
    if (ipmiMessageLength > result.length - ipmiRawMessageIndex) {
      return null;
    }
    byte[] ipmiRawMessage = new byte[ipmiMessageLength];
    System.arraycopy(result, ipmiRawMessageIndex, ipmiRawMessage, 0, ipmiMessageLength);
    // The sequence advances only after a full reply has been parsed; every earlier null return
    // leaves it unchanged.
    if (rmcpSession.authType != 0) {
      rmcpSession.IncreaseSessionSeq();
    }
    displayRaw("<-", IPMIMessage.fromRaw(ipmiRawMessage));
    return IPMIMessage.fromRaw(ipmiRawMessage);

  }

  /**
   * Not used; always returns null
   *
   * @return
   */
  @Override
  public IPMIMessage receive() {
    return null;
  }

  /**
   * send ASF Message
   *
   * @param asfMessage
   * @return
   */
  public ASFMessage sendASFMessage(ASFMessage asfMessage) {
    // A fresh header with class 6 marks an ASF message; the shared rmcpHeader stays unchanged and
    // no session header is added.
    RMCPHeader rmcpHeader = new RMCPHeader();
    rmcpHeader.classOfMesg = 6;
    byte[] head = rmcpHeader.raw();
    byte[] message = asfMessage.raw();
    byte[] data = new byte[head.length + message.length];
    System.arraycopy(head, 0, data, 0, head.length);
    System.arraycopy(message, 0, data, head.length, message.length);
    byte[] result = null;
    if (!udpSocket.sendPacket(data)) {
      return null;
    }
    result = udpSocket.result;
    // The reply must hold the 4-byte RMCP header plus 24 bytes; exactly those 24 bytes after the
    // header go to ASFMessage.fromRaw.
    if (result == null || result.length < 4 + 24) {
      return null;
    }
    byte[] asfRawMessage = new byte[24];
    System.arraycopy(result, 4, asfRawMessage, 0, 24);
    return ASFMessage.fromRaw(asfRawMessage);
  }

  /**
   * start Listening
   */
  @Override
  public void startListen() {
    udpSocket.startListen();
    udpSocket.addObserver(this);
  }

  /**
   * stop Listening
   */
  @Override
  public void stopListen() {
    udpSocket.stopListen();
  }

  /**
   * Handle a packet received by the listening socket
   *
   * @param o
   * @param arg
   */
  @Override
  public void update(Observable o, Object arg) {

    byte[] result = (byte[]) arg;
    if (result == null || result.length < 14) {
      return;
    }
    byte payLoadType = result[4];
    // Only packets with bit 0x80 set in byte 4 are handled, which matches the 0x82 type that send
    // and drop write for SOL.
    if ((byte) (payLoadType & 0x80) != (byte) 0x80) {
      return;
    }
    byte[] payload = new byte[result.length - 14];
    // Byte 13 gives the payload length, while payload is sized to everything from byte 14 on; a
    // declared length shorter than that leaves trailing zeros.
    int payloadLength = result[13] & 0xff;
    if (payloadLength > payload.length) {
      return;
    }
    System.arraycopy(result, 14, payload, 0, payloadLength);
    SOLMessage solMessage = SOLMessage.fromRaw(payload);
    // A packet with sequence number 0 carries no data, only an ACK or NACK number, which is passed
    // to observers as a Byte.
    if (solMessage.getPacketSequenceNumber() == 0) {
      setChanged();
      notifyObservers(new Byte(solMessage.getPacketACKandNACKSequenceNumber()));

      return;
    }
    if (solMessage.getPacketSequenceNumber() != 0) {	//Send SOL ACK Message for SOL Data
      // Each data packet is acknowledged with a sequence-0 reply that names its sequence number
      // and the count of characters taken.
      SOLMessage solReplyMessage = new SOLMessage();
      solReplyMessage.setPacketSequenceNumber((byte) 0);
      solReplyMessage.setPacketACKandNACKSequenceNumber(solMessage.getPacketSequenceNumber());
      solReplyMessage.setCharacterCount((byte) solMessage.getData().length);
      solReplyMessage.setOperation((byte) 0);
      drop(solReplyMessage);
    }
    // A packet with the previous sequence number and at least as much data counts as a resend, so
    // only the new tail goes to observers: if the last packet had 10 bytes and this one has 15,
    // bytes 10 to 14 are passed on.
    if (lastSOLMessage != null && solMessage.getPacketSequenceNumber() == lastSOLMessage.getPacketSequenceNumber()
        && solMessage.getData().length >= lastSOLMessage.getData().length) {
      System.out.println("$$$$ repeat packet from Server, seq =" + solMessage.getPacketSequenceNumber());
      byte[] appendedScreenData = new byte[solMessage.getData().length - lastSOLMessage.getData().length];
      System.arraycopy(solMessage.data, lastSOLMessage.data.length, appendedScreenData, 0, appendedScreenData.length);
      byte[] orgScreenData = solMessage.getData();
      solMessage.setData(appendedScreenData);
      setChanged();
      notifyObservers(solMessage.getData());
      // The full data is restored before storing, so the next resend is measured against
      // everything received so far.
      solMessage.setData(orgScreenData);
      lastSOLMessage = solMessage;
      return;

    }
    setChanged();
    notifyObservers(solMessage.getData());
    lastSOLMessage = solMessage;
  }

  /**
   * Close the UDP socket
   */
  public void closeSocket() {
    if (udpSocket != null) {
      udpSocket.closeSocket();
    }
  }

  /**
   *
   *
   * @param args the command line arguments
   */
  public static void main(String[] args) {

    RMCP rmcp = new RMCP();
    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    config.setIp("192.168.10.245");
    rmcp.initialize(config);

    ASFMessage asfPingMessage = new ASFMessage();
    ASFMessage asfPongMessage = rmcp.sendASFMessage(asfPingMessage);
    if (asfPongMessage != null) {
      System.out.println("successfully ping");
      System.out.println(asfPongMessage.toString());
    }
    IPMIMessage ipmiMessage = new IPMIMessage();
    byte[] data = new byte[]{1, 4};
    ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x38, data);
    rmcp.rmcpSession.authType = 0;
    IPMIMessage responseMsg = rmcp.send(ipmiMessage);
    if (responseMsg != null) {
      System.out.println(responseMsg.toString());
    }

    data = new byte[18];
    data[0] = 2;
    String userName = "ADMIN";
    System.arraycopy(userName.getBytes(), 0, data, 1, userName.length());
    ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x39, data);
    rmcp.rmcpSession.authType = 0;
    responseMsg = rmcp.send(ipmiMessage);
    if (responseMsg != null) {
      System.out.println(responseMsg.toString());
    }

  }
}
