/*
 * Builds chassis-control requests for a remote management controller and wraps them in boolean
 * helpers. Each low-level builder packs its arguments into a byte array and tags it with a fixed
 * pair of bytes via setCommandAndData. It then sends the request synchronously through the
 * inherited ipmiInterface and returns whatever send gives back, which callers null-check. The
 * higher-level methods call one or two builders and treat a non-null reply with completion code 0
 * as success; otherwise they post a text to the MessageCenter singleton and return false, while
 * isPowerOn throws IPMIException instead. The interface must be set before any command runs,
 * because every builder calls send on it directly.
 */
package com.velvera.ipmi;

public class IPMIChassisCommand extends IPMICommand {

    public IPMIChassisCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Sends an empty payload. isPowerOn reads bit 0 of the first reply data byte returned by this
     * request.
     */
    public IPMIMessage getChassisStatusCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x01, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getSystemRestartCauseCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x07, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The three request bytes go in argument order: selector, set selector, block selector. The
     * reply is returned unparsed.
     */
    public IPMIMessage getSystemBootOptionsCommand(byte selector, byte setSelector, byte blockSelector) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = selector;
        data[1] = setSelector;
        data[2] = blockSelector;

        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x09, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The request is the first argument followed by all of pData, so selector 5 with a five-byte
     * pData yields a six-byte request. pData must not be null, since its length is read to size
     * the array.
     */
    public IPMIMessage setSystemBootOptionsCommand(byte validAndSelector, byte[] pData) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + pData.length];
        data[0] = validAndSelector;
        System.arraycopy(pData, 0, data, 1, pData.length);
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x08, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage setPowerCycleIntervalCommand(byte interval) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = interval;
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x0B, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Shared by powerDown, powerUp, powerCycle, reset, injectNMI and softShutdown, which differ
     * only in the single parameter byte, 0x00 through 0x05.
     */
    public IPMIMessage chassisControlCommand(byte parameter) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = parameter;
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x02, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Two payload bytes: times, then infinite. setChassisIdentify always sends times 0 and toggles
     * only the second byte.
     */
    public IPMIMessage setChassisIdentifyCommand(byte times, byte infinite) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = times;
        data[1] = infinite;
        ipmiMessage.setCommandAndData((byte) 0x00,
                (byte) 0x04, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public boolean powerDown() {
        IPMIMessage resMessage = this.chassisControlCommand((byte) 0x00);

        // A null reply and a non-zero completion code are reported differently. The code case
        // posts its decoded text, so the two failures can be told apart in MessageCenter; the
        // other control wrappers below follow the same pattern.
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute Chassis controls");
            return false;
        }
    }

    public boolean powerUp() {
        IPMIMessage resMessage = this.chassisControlCommand((byte) 0x01);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute Chassis controls");
            return false;
        }
    }

    public boolean powerCycle() {
        IPMIMessage resMessage = this.chassisControlCommand((byte) 0x02);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute Chassis controls");
            return false;
        }
    }

    public boolean reset() {
        IPMIMessage resMessage = this.chassisControlCommand((byte) 0x03);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute Chassis controls");
            return false;
        }
    }

    public boolean softShutdown() {
        // Same flow as the other control wrappers, except that a null reply posts its own
        // soft-shutdown message.
        byte command = 0x05;
        IPMIMessage resMessage = this.chassisControlCommand(command);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute soft shut down");
            return false;
        }
    }

    public boolean setPowerCycleInterval(byte interval) {
        IPMIMessage resMessage = this.setPowerCycleIntervalCommand(interval);

        // Null and non-zero completion code are folded into one check, so the posted message never
        // carries the completion code text.
        if (resMessage != null && resMessage.completionCode == 0) {
            return true;
        } else {
            MessageCenter.getInstance().put(this, "Can't set power cycle interval");
            return false;
        }
    }

    public boolean keepBootFlagValidBit() {
        //keep boot flag valid bit
        byte[] data = new byte[2];
        data[0] = 0x01;
        data[1] = 0x01;
        // Step one writes selector 4 with bytes 0x01, 0x01. Step two runs only if step one
        // returned completion code 0.
        IPMIMessage resMessage = this.setSystemBootOptionsCommand((byte) 4, data);

        if (resMessage != null && resMessage.completionCode == 0) {
            data = new byte[1];
            data[0] = (byte) 0x1F;

            // The second write uses selector 3 with the single byte 0x1F. True is returned only
            // when both writes succeed, and either failure lands on the shared message below.
            resMessage = this.setSystemBootOptionsCommand((byte) 3, data);

            if (resMessage != null && resMessage.completionCode == 0) {
                return true;
            }
        }

        MessageCenter.getInstance().put(this, "Can't keep boot flag valid bit");
        return false;
    }

    public boolean setChassisIdentify(boolean isOn) {
        IPMIMessage resMessage;

        if (isOn) {
            // Both branches pass 0 for times. Only the second byte switches, between 1 for on and
            // 0 for off.
            resMessage = this.setChassisIdentifyCommand((byte) 0x00, (byte) 0x01);
        } else {
            resMessage = this.setChassisIdentifyCommand((byte) 0x00, (byte) 0x00);
        }

        if (resMessage != null && resMessage.completionCode == 0) {
            return true;
        } else {
            MessageCenter.getInstance().put(this, "Can't set chassis identify");
            return false;
        }

    }

    public boolean setBootDeviceOption(GlobalDefine.BootDevice device) {
        // Catches any exception thrown by the builders, for example from inside send, so the
        // method still ends by returning false rather than propagating it.
        try {
            //keep boot flag valid bit
            byte[] data = new byte[2];
            data[0] = 0x01;
            data[1] = 0x01;
            // Same selector-4 write as keepBootFlagValidBit, but without its selector-3 step. The
            // boot device write happens only if this one succeeds.
            IPMIMessage resMessage = this.setSystemBootOptionsCommand((byte) 4, data);

            if (resMessage != null && resMessage.completionCode == 0) {
                //set boot flag
                data = new byte[5];
                // Starts as 0x80 for every device, and the UEFI cases overwrite it with 0xA0.
                // Bytes 2 to 4 stay zero in all cases.
                data[0] = (byte) 0x80;
                data[2] = 0x00;
                data[3] = 0x00;
                data[4] = 0x00;
                // data[0]: 0x80 marks the flags valid, 0xA0 also selects UEFI boot;
                // data[1]: boot device selector
                switch (device) {
                    case PXE:
                        data[1] = 0x04;
                        break;
                    case HD_DEFAULT:
                        data[1] = 0x08;
                        break;
                    case CD_DVD:
                        data[1] = 0x14;
                        break;
                    case BIOS:
                        data[1] = 0x18;
                        break;
                    case FLOPPY_REMOVABLE_MEDIA:
                        data[1] = 0x3C;
                        break;
                    case USB_KEY:
                        data[1] = 0x24;
                        break;
                    case USB_HDD:
                        data[1] = 0x2C;
                        break;
                    case USB_FLOPPY:
                        data[1] = 0x1C;
                        break;
                    case USB_CD_DVD:
                        data[1] = 0x20;
                        break;
                    // The UEFI cases reuse the selector byte of the matching legacy device and
                    // differ only in data[0]. For example, UEFI_HD sends 0x08 exactly like
                    // HD_DEFAULT.
                    case UEFI_USB_KEY:
                        data[1] = 0x24;
                        data[0] = (byte) 0xA0;
                        break;
                    case UEFI_CD_DVD:
                        data[1] = 0x14;
                        data[0] = (byte) 0xA0;
                        break;
                    case UEFI_HD:
                        data[1] = 0x08;
                        data[0] = (byte) 0xA0;
                        break;
                    case UEFI_USB_HDD:
                        data[1] = 0x2C;
                        data[0] = (byte) 0xA0;
                        break;
                    case UEFI_USB_CDDVD:
                        data[1] = 0x20;
                        data[0] = (byte) 0xA0;
                        break;
                    case UEFI_PXE:
                        data[1] = 0x04;
                        data[0] = (byte) 0xA0;
                        break;
                    // Any enum value not listed falls back to selector 0x04 with data[0] left at
                    // 0x80, the same bytes PXE produces.
                    default:
                        data[1] = 0x04;
                        break;
                }

                // The selector-5 request is six bytes: 5, then the five data bytes. For UEFI_PXE
                // that is {5, 0xA0, 0x04, 0, 0, 0}.
                resMessage = this.setSystemBootOptionsCommand((byte) 5, data);

                if (resMessage != null && resMessage.completionCode == 0) {
                    return true;
                }
            }

        } catch (Exception ex) {
            MessageCenter.getInstance().put(this, "Can't execute set boot device option");
        }

        // Reached on every failure path: a null reply or non-zero code at either step, or after an
        // exception was caught.
        MessageCenter.getInstance().put(this, "Can't execute set boot device option");
        return false;
    }

    public boolean injectNMI() {
        IPMIMessage resMessage = this.chassisControlCommand((byte) 0x04);

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }

        } else {
            MessageCenter.getInstance().put(this, "Can't execute Chassis controls");
            return false;
        }
    }

    /**
     * Unlike the other helpers, it reports failure by throwing IPMIException. A returned false
     * here already means the power bit is clear, so it cannot also signal a failed request.
     */
    public boolean isPowerOn() throws IPMIException {

        IPMIMessage resMessage = this.getChassisStatusCommand();

        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // Only bit 0 of the first data byte counts. For example, a first byte of 0x61
                // gives true and 0x60 gives false.
                if ((resMessage.data[0] & 0x01) == 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }

        } else {
            throw new IPMIException("call getChassisStatusCommand failed");
        }
    }

    /**
     * Demo flow: build a config, get a session controller for it, and start a session. It then
     * runs two status queries and a soft shutdown, printing the reply bytes or the result, and
     * finally closes the session.
     */
    public static void main(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.10.92");
        config.setUserName("root");
        config.setPassword("<password>");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion.getSessionController(config);

        // Created with a null interface. The real one is attached by setIPMIInterface only after
        // startup returns it, and no command runs before that.
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);

        // A null result from startup means no session was established. Only the network error
        // message is printed in that case, and closeSession is called only on the success path.
        IPMIInterface rmcp = sessionController.startup(config);

        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiChassisCommand.setIPMIInterface(rmcp);

            IPMIMessage resMessage = ipmiChassisCommand.getChassisStatusCommand();
            if (resMessage != null) {
                if (resMessage.completionCode == 0) {
                    MessageCenter.getInstance().put(ByteUtility.bytesToHex(resMessage.data));
                }
            }

            resMessage = ipmiChassisCommand.getSystemRestartCauseCommand();
            if (resMessage != null) {
                if (resMessage.completionCode == 0) {
                    MessageCenter.getInstance().put(ByteUtility.bytesToHex(resMessage.data));
                }
            }

            boolean result = ipmiChassisCommand.softShutdown();
            if (result) {
                MessageCenter.getInstance().put("ok");
            } else {
                MessageCenter.getInstance().put("failed");
            }

            // Closes through the same controller that opened the session, after all commands have
            // run.
            sessionController.closeSession();
        } else {
            MessageCenter.getInstance().put("Network error");
        }
    }
}
