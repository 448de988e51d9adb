/*
 * Builds vendor-specific settings requests, sends them through an IPMIInterface and turns each
 * reply into a return value, an exception or a posted message. Each *Command method packs a byte
 * array (usually a group selector, a get/set flag and a parameter selector, followed by caller
 * bytes), passes it to setCommandAndData with first byte 0xc0 and second byte 0x68 or 0x71, and
 * returns whatever send gives back, unchecked. The wrapper methods each call one builder and check
 * the reply for null and for a nonzero completion code. The AD, LDAP, RADIUS and IP-control
 * wrappers mostly post to MessageCenter and return null or false, while the rest throw.
 * mountISOImageForTextMode writes the virtual-media parameters before it asks for the mount, and
 * main runs a similar sequence against a live session.
 */
package com.velvera.ipmi;

import java.util.StringTokenizer;

/**
 * Uses the inherited ipmiInterface field and ccode2Exception method and declares no instance
 * fields of its own. Each call is therefore one independent request and reply on that interface.
 */
public class IPMIOEMWebSettingCommand extends IPMICommand {

    /**
     * These four selectors go into data[1] of setVMParameterCommand. Their values 0 to 3 are the
     * same literals that mountISOImageForTextMode passes for host, path, username and password.
     * They are static but not final, so any code can reassign them.
     */
    public static byte VM_PARAM_HOST = 0;
    public static byte VM_PARAM_PATH = 1;
    public static byte VM_PARAM_USERNAME = 2;
    public static byte VM_PARAM_PASSWORD = 3;

    /**
     * Stores the interface in IPMICommand. If null is passed here, as main does, send will
     * dereference a null field unless a valid interface has been assigned by the time a command
     * runs.
     */
    public IPMIOEMWebSettingCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private void CMD____________() {
    }

    /**
     * The read payload is always three bytes, {group, 0x00, param}. For example, param 2 sends
     * {0x01, 0x00, 0x02}. The reply may be null, and the wrappers below are the ones that check
     * it.
     */
    public IPMIMessage getNTPDateTimeCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x01;
        data[1] = 0x00;
        data[2] = param;
        // The same two leading bytes are used by every builder in the 0x68 family. Within that
        // family only the data array tells one request from another.
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The write payload is the read layout with the flag changed to 0x01 and value appended from
     * index 3. A four-byte value gives seven bytes, {0x01, 0x01, param, v0, v1, v2, v3}. A null
     * value throws NullPointerException at value.length before anything is sent.
     */
    public IPMIMessage setNTPDateTimeCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x01;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This builder uses group byte 0x02 with the three-byte read layout. getADServer is the
     * wrapper that checks its reply.
     */
    public IPMIMessage getActiveDirectoryCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x02;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This is the Active Directory read with a fourth byte, index, after the parameter selector.
     * getADRoleGroup uses it to address one entry of a list, e.g. param 5 and index 1 give {0x02,
     * 0x00, 0x05, 0x01}.
     */
    public IPMIMessage getActiveDirectoryRoleGroupCommand(byte param, byte index) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = 0x02;
        data[1] = 0x00;
        data[2] = param;
        data[3] = index;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This write shares group byte 0x02 with the two reads above, so reads and writes of the same
     * param refer to the same setting slot.
     */
    public IPMIMessage setActiveDirectoryCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x02;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x04, with the same read layout as the NTP pair. Only data[0] separates this
     * request from the others.
     */
    public IPMIMessage getDDNSCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x04;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;

    }

    public IPMIMessage setDDNSCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x04;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x05. The wrappers getRadius and setRadius report a nonzero completion code
     * through MessageCenter rather than by throwing.
     */
    public IPMIMessage getRADIUSCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x05;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setRADIUSCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x05;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x06. The SMTP wrappers throw on any failure.
     */
    public IPMIMessage getSMTPCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x06;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setSMTPCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x06;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x08. setLDAPCommand differs only in data[1] and the appended value.
     */
    public IPMIMessage getLDAPCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x08;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setLDAPCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x08;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x09. No wrapper in this class calls this builder or setIPV6Command, so callers
     * use the raw reply directly.
     */
    public IPMIMessage getIPV6Command(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x09;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setIPV6Command(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3 + value.length];
        data[0] = 0x09;
        data[1] = 0x01;
        data[2] = param;
        System.arraycopy(value, 0, data, 3, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Group byte 0x0A. getDNS decodes the reply data of this builder as a String.
     */
    public IPMIMessage getDNSServerCommand(byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x0A;
        data[1] = 0x00;
        data[2] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Unlike the other writers, this one puts an extra operation byte at data[3] and copies value
     * from index 4. With the 4-byte or 6-byte arrays that setDNS builds, the payload is 8 or 10
     * bytes long.
     */
    public IPMIMessage setDNSServerCommand(byte param, byte[] value, byte operation) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4 + value.length];
        data[0] = 0x0A;
        data[1] = 0x01;
        data[2] = param;
        data[3] = operation;
        System.arraycopy(value, 0, data, 4, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * For alerts the entry number comes before the parameter selector, giving {0x0B, 0x00, number,
     * param}.
     */
    public IPMIMessage getAlertCommand(byte number, byte param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = 0x0B;
        data[1] = 0x00;
        data[2] = number;
        data[3] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Here param is the byte array that is appended, and type takes the selector position at
     * data[3]. For example, number 1, type 2 and a three-byte param give seven bytes.
     */
    public IPMIMessage setAlertCommand(byte number, byte type, byte[] param) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4 + param.length];
        data[0] = 0x0B;
        data[1] = 0x01;
        data[2] = number;
        data[3] = type;
        System.arraycopy(param, 0, data, 4, param.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //VM
    public IPMIMessage getVMDeviceStatusCommand() throws IPMIException {
        // This request has no get/set flag and no selector, only the single byte 0x0C. The
        // virtual-media and status requests below follow the same one-byte pattern.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x0C;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This layout has no get/set flag: the selector sits directly at data[1] and value starts at
     * index 2. A 10-byte host string gives a 12-byte payload.
     */
    public IPMIMessage setVMParameterCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2 + value.length];
        data[0] = 0x0D;
        data[1] = param;
        System.arraycopy(value, 0, data, 2, value.length);

        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //IPCtrlCommand

    public IPMIMessage getIPCtrlCommand(byte param) throws IPMIException {
        // This family uses second command byte 0x71. Here data[0] itself is the get/set flag: 0x00
        // for reads, as here, and 0x01 for setIPCtrlCommand.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x00;
        data[1] = param;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This is the read with an index byte appended. getIpCtrlRule always passes selector 0x01, so
     * a call with index 3 sends {0x00, 0x01, 0x03}.
     */
    public IPMIMessage getIPCtrlRuleCommand(byte param, byte index) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x00;
        data[1] = param;
        data[2] = index;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Writes use flag 0x01 in data[0], then the selector, then value from index 2.
     */
    public IPMIMessage setIPCtrlCommand(byte param, byte[] value) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2 + value.length];
        data[0] = 0x01;
        data[1] = param;
        System.arraycopy(value, 0, data, 2, value.length);
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x71, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    //MountCommand
    public IPMIMessage mountISOCommand(byte type) throws IPMIException {
        // The caller's type byte goes to data[1]. mountISO and mountISOImageForTextMode pass their
        // device byte straight through to it.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = 0x0E;
        data[1] = type;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage umountISOCommand() throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x0F;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage umountFloppyCommand() throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x10;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }


    //Other Command



    public IPMIMessage getSMBStatusCommand() throws IPMIException {
        // This is a one-byte request. getSMBStatus reads only the first byte of its reply.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x17;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * In the KCS pair the read/write flag sits in data[2], not data[1]. Here the read sends {0x21,
     * 0x01, 0x00}.
     */
    public IPMIMessage getKCSStatusCommand() throws IPMIException {

        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = 0x21;
        data[1] = 0x01;
        data[2] = 0x00;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * This sends {0x21, 0x01, 0x01, isEnable}. setKCSControl supplies only 0x01 or 0x00 for
     * isEnable.
     */
    public IPMIMessage setKCSStatusCommand(byte isEnable) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];
        data[0] = 0x21;
        data[1] = 0x01;
        data[2] = 0x01;
        data[3] = isEnable;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }



    private void API____________() {
    }

    //VM
    public byte[] getVMDeviceStatus() throws IPMIException {
        // This wrapper returns the reply's data array only when the completion code is 0. Any
        // other code throws the exception built by ccode2Exception, and a null reply throws an
        // IPMIException.
        IPMIMessage resMessage = getVMDeviceStatusCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getVMDeviceStatusCommand failed");
        }
    }

    /**
     * The string is converted with String.getBytes(), which uses the platform default charset, and
     * no terminator byte is added. A null value throws NullPointerException before any request is
     * built.
     */
    public void setVMParameter(byte param, String value) throws IPMIException {
        IPMIMessage resMessage = setVMParameterCommand(param, value.getBytes());
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setVMParameterCommand failed");
        }
    }

    /**
     * The request runs in a fixed order: host, then path, then the optional credentials, then the
     * mount. A failure at any stage stops the sequence, so the later parameters are not written.
     * Each caught IPMIException is replaced by a new one whose message names the stage, and the
     * original exception is not attached. The method returns true on success and otherwise throws.
     */
    public boolean mountISOImageForTextMode(byte deviceID, String host, String path, String username, String password) throws IPMIException {

        try {
            setVMParameter((byte) 0x00, host);
        } catch (IPMIException e) {
            throw new IPMIException("Set host IP failed");
        }
        try {
            setVMParameter((byte) 0x01, path);
        } catch (IPMIException e) {
            throw new IPMIException("Set path failed");
        }
        // The username is only sent when it is non-null and non-empty. An empty string therefore
        // leaves any value already stored for selector 0x02 unchanged, and the password step works
        // the same way.
        if (username != null && username.length() > 0) {
            try {
                setVMParameter((byte) 0x02, username);
            } catch (IPMIException e) {
                throw new IPMIException("Set username failed");
            }
        }
        if (password != null && password.length() > 0) {
            try {
                setVMParameter((byte) 0x03, password);
            } catch (IPMIException e) {
                throw new IPMIException("Set password failed");
            }
        }
        // The mount runs only after every parameter write above has succeeded.
        try {
            mountISO(deviceID);
            return true;
        } catch (IPMIException e) {
            throw new IPMIException("mount ISO failed");
        }
    }

    /**
     * This is the throwing wrapper around mountISOCommand. A nonzero completion code becomes the
     * exception from ccode2Exception.
     */
    public void mountISO(byte param) throws IPMIException {
        IPMIMessage resMessage = mountISOCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call mountISOCommand failed");
        }
    }

    /**
     * This one-byte request uses the same strict handling as mountISO.
     */
    public void umountISO() throws IPMIException {
        IPMIMessage resMessage = umountISOCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call umountISOCommand failed");
        }
    }

    /**
     * This has the same shape as umountISO, with request byte 0x10.
     */
    public void umountFloppy() throws IPMIException {
        IPMIMessage resMessage = umountFloppyCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call umountFloppyCommand failed");
        }
    }

    //Other

    public byte[] getADServer(byte param) throws IPMIException {
        // This uses soft failure: a nonzero completion code is posted to MessageCenter as the text
        // from GlobalDefine and null is returned. Only a null reply throws. Callers must therefore
        // check for null even when no exception occurs.
        IPMIMessage resMessage = getActiveDirectoryCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getADServer failed");
        }
    }

    /**
     * This follows the same soft-failure pattern as getADServer, with the extra index byte passed
     * through to getActiveDirectoryRoleGroupCommand.
     */
    public byte[] getADRoleGroup(byte param, byte index) throws IPMIException {
        IPMIMessage resMessage = getActiveDirectoryRoleGroupCommand(param, index);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getADServerRoleGroup failed");
        }
    }

    /**
     * Here both failure cases are soft. A nonzero code posts the completion-code text and a null
     * reply posts a fixed message; either way the method returns false without throwing.
     */
    public boolean setActiveDirectory(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setActiveDirectoryCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Set Active Directory");
            return false;
        }
    }

    /**
     * This mirrors getADServer for group 0x08: it returns data on success, null with a posted
     * message on a nonzero code, and throws only on a null reply.
     */
    public byte[] getLdap(byte param) throws IPMIException {
        IPMIMessage resMessage = getLDAPCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getLdap failed");
        }
    }

    /**
     * This mirrors setActiveDirectory: it returns false after posting a message for either a
     * nonzero code or a null reply.
     */
    public boolean setLdap(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setLDAPCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Set LDAP");
            return false;
        }
    }

    /**
     * This has the same soft handling as getLdap, using the RADIUS builder.
     */
    public byte[] getRadius(byte param) throws IPMIException {
        IPMIMessage resMessage = getRADIUSCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getRadius failed");
        }
    }

    /**
     * This has the same soft handling as setLdap. The boolean result is the only way a caller
     * learns that the write failed.
     */
    public boolean setRadius(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setRADIUSCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Set Radius");
            return false;
        }
    }

    /**
     * The selector is fixed at 0x00, so the request sent is always {0x00, 0x00}.
     */
    public byte[] getIpCtrl() throws IPMIException {
        IPMIMessage resMessage = getIPCtrlCommand((byte) 0x00);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getIpCtrl failed");
        }
    }

    /**
     * The selector is fixed at 0x01 and the caller supplies only the rule index. A nonzero code
     * posts a message and returns null.
     */
    public byte[] getIpCtrlRule(byte index) throws IPMIException {
        IPMIMessage resMessage = getIPCtrlRuleCommand((byte) 0x01, index);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
            throw new IPMIException("Call getIpCtrlRule failed");
        }
    }

    /**
     * This returns true on completion code 0. Otherwise it posts a message and returns false, even
     * for a null reply.
     */
    public boolean setIpCtrl(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setIPCtrlCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
            MessageCenter.getInstance().put(this, "Can't execute Set IP control rule");
            return false;
        }
    }

    /**
     * From here on the wrappers are strict again: a nonzero completion code throws the
     * ccode2Exception result instead of posting a message.
     */
    public byte[] getNTPDateTime(byte param) throws IPMIException {
        IPMIMessage resMessage = getNTPDateTimeCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getNTPDateTimeCommand failed");
        }
    }

    /**
     * This returns normally only on completion code 0, so the absence of an exception is the
     * success signal.
     */
    public void setNTPDateTime(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setNTPDateTimeCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setNTPDateTimeCommand failed");
        }
    }

    /**
     * Strict read for group 0x04: it returns the raw data array and leaves decoding to the caller.
     */
    public byte[] getDDNS(byte param) throws IPMIException {
        IPMIMessage resMessage = getDDNSCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getDDNSCommand failed");
        }
    }

    public void setDDNS(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setDDNSCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setDDNSCommand failed");
        }
    }

    /**
     * This returns the reply data for one alert entry and parameter, or throws on a null reply or
     * a nonzero code.
     */
    public byte[] getAlert(byte number, byte param) throws IPMIException {
        IPMIMessage resMessage = getAlertCommand(number, param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getAlertCommand failed");
        }
    }

    /**
     * Unlike the other setters, this one returns the reply's data array on success. On a null
     * reply it throws with the same message text that getAlert uses.
     */
    public byte[] setAlert(byte number, byte type, byte[] param) throws IPMIException {
        IPMIMessage resMessage = setAlertCommand(number, type, param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getAlertCommand failed");
        }
    }

    /**
     * Strict read for group 0x06, returning the undecoded data.
     */
    public byte[] getSMTP(byte param) throws IPMIException {
        IPMIMessage resMessage = getSMTPCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getSMTPCommand failed");
        }
    }

    public void setSMTP(byte param, byte[] value) throws IPMIException {
        IPMIMessage resMessage = setSMTPCommand(param, value);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setSMTPCommand failed");
        }
    }

    /**
     * This returns only the first data byte. A successful reply is expected to carry at least one
     * byte; with none, data[0] throws ArrayIndexOutOfBoundsException.
     */
    public byte getSMBStatus() throws IPMIException {
        IPMIMessage resMessage = getSMBStatusCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data[0];
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getSMBStatusCommand failed");
        }
    }

    public String getDNS(byte param) throws IPMIException {
        IPMIMessage resMessage = getDNSServerCommand(param);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // The reply bytes are decoded with the platform default charset. Any padding or
                // terminator bytes in the reply stay in the returned String.
                return new String(resMessage.data);
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getDNSCommand failed");
        }
    }

    /**
     * The selector decides how many address bytes are expected: 0x01 needs six, and every other
     * value needs four. With any other selector, only the first four dot-separated tokens are
     * converted.
     */
    public boolean setDNS(byte param, String ip, byte operation) throws IPMIException {
        int ipLength = 4;
        if (param == 0x01) {
            ipLength = 6;
        }
        byte[] data = new byte[ipLength];
        StringTokenizer st = new StringTokenizer(ip, ".");
        for (int i = 0; i < ipLength; i++) {
            // Too few tokens posts a message and returns false before anything is sent. This is
            // the only path on which setDNS reports failure without throwing.
            if (st.hasMoreTokens() == false) {
                MessageCenter.getInstance().put(this, "IP format error!");
                return false;
            }
            // The cast keeps only the low eight bits, so 255 is stored as -1 and 300 as 44. A
            // non-numeric token throws NumberFormatException from Integer.parseInt.
            data[i] = (byte) Integer.parseInt(st.nextToken());
        }
        // Sends the selector, the 4 or 6 parsed bytes and the caller's operation byte. From here
        // on, failures throw instead of returning false.
        IPMIMessage resMessage = setDNSServerCommand(param, data, operation);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setDNSCommand failed");
        }
    }

    /**
     * Maps true to 0x01 and false to 0x00, so setKCSStatusCommand only ever receives one of those
     * two values from this method.
     */
    public void setKCSControl(boolean isEnable) throws IPMIException {
        byte enable = (isEnable) ? (byte) 0x01 : (byte) 0x00;
        IPMIMessage resMessage = setKCSStatusCommand(enable);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return;
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call setKCSCommand failed");
        }
    }

    /**
     * Returns the first byte of the KCS read reply as is, without comparing it to 0x01 or 0x00. An
     * empty data array on success would throw.
     */
    public byte getKCSControl() throws IPMIException {
        IPMIMessage resMessage = getKCSStatusCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {

                return resMessage.data[0];
            } else {
                throw ccode2Exception(resMessage);
            }
        } else {
            throw new IPMIException("Call getKCSCommand failed");
        }
    }


    /**
     * Demonstrates a virtual-media mount over a session built from a hard-coded configuration.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.133.176.175");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 4);

        // The command object is created with a null interface and handed to the factory together
        // with the configuration. If the factory returns null, main exits before any request is
        // sent.
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);

        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiOEMWebSettingCommand);
        if (sessionController == null) {
            return;
        }

        try {
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 1;

            // Uses the public selector constants and writes only host and path, so no credentials
            // are set before the mount with device byte 0x00.
            ipmiOEMWebSettingCommand.setVMParameter(VM_PARAM_HOST, "10.133.176.217");
            ipmiOEMWebSettingCommand.setVMParameter(VM_PARAM_PATH, "\\test_vm\\a.iso");
            ipmiOEMWebSettingCommand.mountISO((byte) 0x00);

            byte[] vmStatus = ipmiOEMWebSettingCommand.getVMDeviceStatus();
            // Prints the status bytes that getVMDeviceStatus returned after the mount request.
            System.out.println(ByteUtility.bytesToHex(vmStatus));

            System.out.println("Sleep");
            try {
                // 100000 ms is 100 seconds. During that time the session stays open with the image
                // mounted, and an interrupt simply ends the wait early.
                Thread.sleep(100000);
            } catch (InterruptedException e) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after the try block whether it completed or an Exception was caught and printed, so
        // the session is closed in both cases.
        sessionController.closeSession();
    }
}
