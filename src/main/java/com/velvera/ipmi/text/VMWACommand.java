/*
 * Drives virtual media for the host in config from the text console. Two virtual devices are
 * handled: device 1 for drives and device 2 for CD/DVD or ISO files. preValidate first checks
 * support by the system GUID, then maps the first argument to a SubCommand stored in a field.
 * runCommand dispatches on that field to one method per subcommand. Each method works on the
 * VirtualStorage that VirtualStorageManager returns for this config and prints its text output,
 * except allstatus, which asks the manager itself.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

import tw.com.aten.vstorage.VirtualStorage;
import tw.com.aten.vstorage.VirtualStorageManager;

public class VMWACommand extends SuperBladeCommand {
    /**
     * One constant per console keyword, plus NO_COMMAND for when nothing matched.
     */
    enum SubCommand {
        DEV1_LIST, DEV1_DRV, DEV2_LIST, DEV2_CD, DEV2_DVD, DEV2_ISO, 
        DEV1_STOP, DEV2_STOP, LOG, ALL_STATUS, STATUS, NO_COMMAND
    }
    
    /**
     * Written by preValidate and read by runCommand. Left at NO_COMMAND, it makes runCommand do
     * nothing.
     */
    private SubCommand subCommand = SubCommand.NO_COMMAND;
    
    public VMWACommand() {
        // Clears the inherited flag so this command's runCommand is not offered in background
        // mode.
        isSupportBackgroundModeForTaskRunCommand = false;
    }
    
    @Override
    public String[] getSubCommandsForTabCompletion() {
        // These strings match the keywords that preValidate accepts, so tab completion offers only
        // valid subcommands.
        return new String[] { "dev1list", "dev1drv", "dev2list", "dev2cd", "dev2dvd",
                "dev2iso", "dev1stop", "dev2stop", "log", "allstatus", "status" };
    }
    
    @Override
    public boolean preValidate() {
        boolean passValidate = false;
        
        // Support is checked before the arguments, so an unsupported device gets its message even
        // when the arguments are valid.
        if (!isVirutalMediaSupported()) {
            printSlaveCMMUnavailableMessage();
            return false;
        }
        
        if (parameters != null) {
			// Matching ignores case, so "DEV1LIST" and "dev1list" select the same subcommand.
			if (parameters[0].equalsIgnoreCase("dev1list")) {
                subCommand = SubCommand.DEV1_LIST;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev1drv")) {
                subCommand = SubCommand.DEV1_DRV;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev2list")) {
                subCommand = SubCommand.DEV2_LIST;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev2cd")) {
                subCommand = SubCommand.DEV2_CD;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev2dvd")) {
                subCommand = SubCommand.DEV2_DVD;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev2iso")) {
                subCommand = SubCommand.DEV2_ISO;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev1stop")) {
                subCommand = SubCommand.DEV1_STOP;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("dev2stop")) {
                subCommand = SubCommand.DEV2_STOP;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("log")) {
                subCommand = SubCommand.LOG;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("allstatus")) {
                subCommand = SubCommand.ALL_STATUS;
                passValidate = true;
            }
			else if (parameters[0].equalsIgnoreCase("status")) {
                subCommand = SubCommand.STATUS;
                passValidate = true;
            }
            
            // Mount sub commands need exactly one argument
            switch (subCommand) {
                case DEV1_DRV:
                case DEV2_CD:
                case DEV2_DVD:
                case DEV2_ISO:
                    if (parameters.length != 2) {
                        passValidate = false;
                    }
                    break;
                default:
                    break;
            }
            // Reached for an unknown keyword, where passValidate stays false, and for a mount
            // command with the wrong argument count.
            if (!passValidate) {
                printUsage();
                return false;
            }
            
            return true;
        }
        
        printUsage();
        return false;
    }
    
    public void printUsage() {
        MOut.G(this).println("Available commands:");
        MOut.G(this).println("dev1list             List available devices for virtual device 1");
        MOut.G(this).println("dev1drv <index>      Mount drive for virtual device 1");
        MOut.G(this).println("dev1stop             Stop virtual device 1");
        MOut.G(this).println("dev2list             List available devices for virtual device 2");
        MOut.G(this).println("dev2cd  <index>      Mount CD/DVD for virtual device 2");
        MOut.G(this).println("dev2iso <filename>   Mount ISO file for virtual device 2");
        MOut.G(this).println("dev2stop             Stop virtual device 2");
        MOut.G(this).println("allstatus            Show all VMWA status");
        MOut.G(this).println("status               Show status");
        MOut.G(this).println("log                  Show log");
        MOut.G(this).println("");
        MOut.G(this).println("");
        MOut.G(this).println("Note: ");
        MOut.G(this).println("* Support 2 virtual devices (device 1 & device 2)");
        MOut.G(this).println("  Device 1 will be Hard Disk,USB or Floppy");
        MOut.G(this).println("  Device 2 will be CD,DVD or ISO file");
        MOut.G(this).println("* List available devices before mount virtual media when plug in ");
        MOut.G(this).println("  Removable device");
    }

    @Override
    public void runCommand() throws Exception {
        // NO_COMMAND falls to default and does nothing.
        switch (subCommand) {
            case DEV1_LIST:
                this.dev1List();
                break;
            case DEV2_LIST:
                this.dev2List();
                break;
            case DEV1_STOP:
                this.dev1Stop();
                break;
            case DEV2_STOP:
                this.dev2Stop();
                break;
            case LOG:
                this.log();
                break;
            case ALL_STATUS:
                this.allStatus();
                break;
            case STATUS:
                this.status();
                break;
            case DEV1_DRV:
                this.dev1Drv();
                break;
            case DEV2_CD:
                this.dev2cd();
                break;
            case DEV2_DVD:
                this.dev2dvd();
                break;
            case DEV2_ISO:
                this.dev2iso();
                break;
            default:
                break;
        }
    }
    
    public void dev1List() {
        // The storage is looked up again on every call, keyed by this command's config.
        String output = VirtualStorageManager.getInstance().getVirtualStorage(config).dev1List();
        MOut.G(this).print(output);
    }
    
    public void dev2List() {
        String output = VirtualStorageManager.getInstance().getVirtualStorage(config).dev2List();
        MOut.G(this).print(output);
    }
    
    public void dev1Stop() {
        // "done" is printed without checking the unmount result.
        VirtualStorageManager.getInstance().getVirtualStorage(config).dev1Unmount();
        MOut.G(this).print("done");
    }
    
    public void dev2Stop() {
        VirtualStorageManager.getInstance().getVirtualStorage(config).dev2Unmount();
        MOut.G(this).print("done");
    }
    
    public void log() {
        String output = VirtualStorageManager.getInstance().getVirtualStorage(config).getLog();
        MOut.G(this).print(output);
    }
    
    public void allStatus() {
        // Status comes from the manager across all storages, not only this config's host.
        String output = VirtualStorageManager.getInstance().getMountStatus();
        MOut.G(this).print(output);
    }
    
    public void status() {
        String output = VirtualStorageManager.getInstance().getVirtualStorage(config).mountStatus();
        MOut.G(this).print(output);
    }
    
    /**
     * Mounts the device 1 drive chosen by its listing index. It checks, in order, that the index
     * parses, that it is valid, and that nothing is mounted yet.
     */
    public void dev1Drv() {
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String indexArg = parameters[1];
        int index;
        
        try {
            // A non-numeric index prints the exception text and returns without mounting.
            index = Integer.parseInt(indexArg);
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        // Validity is checked before the array lookup below, which uses the same index.
        if (vs.checkIsDev1IndexValid(index) == false) {
            MOut.G(this).print("Index invalid");
            return;
        }
        // A nonzero mount index means device 1 already holds a mount, so dev1stop has to come
        // first.
        if (vs.getDev1MountIndex() != 0) {
            MOut.G(this).print("Device 1 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev1Array()[index]);
        vs.dev1Mount(index);
        // The outcome text is taken from the storage's last message rather than from a return
        // value.
        MOut.G(this).print(vs.lastMessage());
    }
    
    /**
     * Same sequence as dev1Drv, but uses device 2's index check, mount state and array.
     */
    public void dev2cd() {
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String indexArg = parameters[1];
        int index;
        
        try {
            index = Integer.parseInt(indexArg);
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        if (vs.checkIsDev2IndexValid(index) == false) {
            MOut.G(this).print("Index invalid");
            return;
        }
        if (vs.getDev2MountIndex() != 0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
        vs.dev2CDMount(index);
        MOut.G(this).print(vs.lastMessage());
    }
    
    /**
     * Follows the same checks as dev2cd and mounts through the same dev2CDMount call.
     */
    public void dev2dvd() {
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String indexArg = parameters[1];
        int index;
        
        try {
            index = Integer.parseInt(indexArg);
        } catch (NumberFormatException ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        if (vs.checkIsDev2IndexValid(index) == false) {
            MOut.G(this).print("Index invalid");
            return;
        }
        if (vs.getDev2MountIndex() != 0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting " + vs.getDev2Array()[index]);
        vs.dev2CDMount(index);
        MOut.G(this).print(vs.lastMessage());
    }
    
    /**
     * Mounts an ISO file on device 2. The file must exist locally, checked with File.exists, where
     * a relative path resolves against the working directory.
     */
    public void dev2iso() {
        VirtualStorage vs = VirtualStorageManager.getInstance().getVirtualStorage(config);
        String filePath = parameters[1];
        File isoFile = new File(filePath);
        
        if (isoFile.exists() == false) {
            MOut.G(this).println(filePath + " is not exist");
            return;
        }
        // Device 2 must be free, just as in the CD path; no index check applies to files.
        if (vs.getDev2MountIndex() != 0) {
            MOut.G(this).print("Device 2 is mounted already");
            return;
        }
        
        MOut.G(this).println("Mounting ISO file: " + filePath);
        vs.dev2ISOMount(filePath);
        MOut.G(this).print(vs.lastMessage());
    }

    @Override
    public boolean isVirutalMediaSupported()
    {
        // When no GUID comes back, virtual media is treated as unsupported.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        
        if(guid == null)
            return false;
        
        // Support is granted when any one of the listed GUID checks matches.
        if(IPMIMessagingCommand.isATENGUID(guid) ||
        		IPMIMessagingCommand.isATENAspeedGUID(guid) ||
        		IPMIMessagingCommand.isMicroBladeNodeGUID(guid) ||
        		IPMIMessagingCommand.isATENSuperBladeGUID(guid)	||
        		IPMIMessagingCommand.isSAS3_946E90GUID(guid) ||
        		IPMIMessagingCommand.isAST2400GUID(guid) 	 ||
        		IPMIMessagingCommand.isAST2500GUID(guid)	 ||
        		IPMIMessagingCommand.isP8DTUGUID(guid)		 ||
        		IPMIMessagingCommand.isPOWER9GUID(guid)		 ||
        		IPMIMessagingCommand.is8USuperBladeGUID(guid)||
                IPMIMessagingCommand.isAST2500HW1GUID(guid)  ||
                IPMIMessagingCommand.isH11GUID(guid)         ||
                IPMIMessagingCommand.isH12GUID(guid)         ||
                IPMIMessagingCommand.isNuvotonGUID(guid)     ||
                IPMIMessagingCommand.isX11RotGUID(guid)
                )
            return true;
        else
            return false;
    }
    
    @Override
    public void printSlaveCMMUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device");
    }
}
