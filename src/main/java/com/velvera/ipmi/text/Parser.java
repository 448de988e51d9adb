/*
 * Builds and drives a command tree for a text-mode management tool: every field below is one node
 * that pairs a typed token, a usage string for help, a description and, on leaves, a command
 * object. The constructor links these nodes under argumentRoot. Shell mode and a static
 * GlobalDefine flag decide which branches hang from the root, and plug-in commands loaded from
 * jars are appended after the built-ins. parse walks a tokenized line down the tree, matching
 * children by text, alias or a validating placeholder, and hands the consumed and remaining tokens
 * to the leaf's command. complete runs the same walk for jline tab completion, and the print
 * methods recurse over the tree for help output, sharing commandListTemp as their path stack.
 */
package com.velvera.ipmi.text;

import com.fennolio.iusb.SMCVMPlugIn;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.smbios.SmbiosEnum;
import com.velvera.ipmi.text.plug.SOLCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jline.Completor;

import nn.pp.drvredir.DrvRedirPlugIn;

/**
 * Implements jline's Completor so one instance can both execute lines through parse and serve tab
 * completion through complete. Field initializers run before any constructor body, so every node
 * object below already exists when initialFunctions links them. Each command object is therefore
 * created once per Parser and reused on every call that reaches its node.
 */
public class Parser implements Completor {
   
    /**
     * Read by initialFunctions while the tree is built, so changing it later does not add or
     * remove any shell-only branch. The constructor sets it before calling initialFunctions for
     * that reason.
     */
    public boolean shellMode = false;
    
    /**
     * Top of the tree: parse is normally given this node, and complete and main always start here.
     * It has no command of its own, so a line that stops at the root counts as incomplete in
     * parse.
     */
    Argument argumentRoot = new Argument("Main available commands","");
    
    /**
     * Group nodes like these carry no command object. They only route to the children wired in
     * initialFunctions; when input ends on one of them, parse lists its children instead of
     * running anything. In each constructor call, the second string is the token that parse and
     * complete match, and the first is the usage text shown by the help printers.
     */
    Argument superBlade = new Argument("superblade" ,"superblade","SuperBlade blade management");
    Argument microBlade = new Argument("microblade" ,"microblade","MicroBlade & 8U/4U SuperBlade blade management");
    Argument ipmi = new Argument("ipmi" ,"ipmi","IPMI device management");
    Argument sel = new Argument("sel" ,"sel","IPMI system event log");
    Argument user = new Argument("user" ,"user","IPMI user management");

    /**
     * Leaf pattern: the fourth constructor argument is the command that parse returns when the
     * input path ends here. Any tokens after this word go to the command as tail parameters.
     */
    Argument ver = new Argument("ver","ver", "SMCIPMITool version", new VerCommand()); 
    Argument shell = new Argument("shell","shell", "Shell mode", new ShellCommand()); 
    
    /**
     * Linked to the root only in shell mode, while shell below is linked only outside it, so each
     * mode offers exactly one of the two.
     */
    Argument ch = new Argument("ch","ch", "Change managed device in shell mode", new ChangeHostCommand());
    
    /**
     * The usage string may carry optional parts such as [keyword]; only the bare token "list" is
     * matched when parsing, and the rest is display text.
     */
    Argument allHelp = new Argument("list [keyword]", "list", "List all or find available commands", new AllCommandHelpCommand());
    /**
     * The same token "find" is reused by dcmiFind. The two never collide because they hang under
     * different parents, and matching only looks at the children of the current node.
     */
    Argument find = new Argument("find [<Start> <End> <netMask>]","find", "Find IPMI device from local or IP range", new FindCommand());
    Argument foundOld = new Argument("found [clear]","found", "List or clear found IPMI devices", new FoundCommand());
    Argument found= new Argument("found","found", "found IPMI devices");
    Argument exec = new Argument("exec < file> [loop] [delay]","exec", "Execute commands from file", new ExecCommand()); 
    Argument execm = new Argument("execm < file> [loop] [delay]","execm", "Execute commands from file for TaskRun", new ExecMultiCommand()); 
    
    Argument host = new Argument("host","host","Host management");
    Argument hostRun = new Argument("hostrun <host|group> <command>","hostrun", "Run a command on host or group", new HostRunCommand()); 
    Argument trap = new Argument("trap" ,"trap","IPMI SNMP Trap receiver management");
    
    Argument shellCmd = new Argument("sc" ,"sc","Execute shell command", new ShellCmdCommand());
    Argument pmInfo = new Argument("pminfo [<busId> <SlaAddr>]" ,"pminfo","Power supply PMBus health", new PMBusInfoCommand());
    Argument psfruInfo = new Argument("psfruinfo [<busId> <SlaAddr>]" ,"psfruinfo","Power supply FRU health", new PSFRUInfoCommand());    
    Argument psbbpInfo = new Argument("psbbpInfo [<busId> <SlaAddr>]" ,"psbbpinfo","Battery Backup Power status", new BBPStatusCommand());    
    Argument nm = new Argument("nm" ,"nm","Node Management V1.5");
    Argument deploy = new Argument("deploy" ,"deploy","Deployment Utility");
    Argument mbt = new Argument("mbt" ,"mbt","MBT ECO Process");
    Argument sleep = new Argument("sleep <sec>" ,"sleep","Sleep specified seconds", new SleepCommand());
    
    Argument toLog = new Argument("toLog <option> <filename> <commands...>" ,"toLog","Command output to log", new ToLogCommand());
    
    /**
     * Here usage text and token are the same string, and the argument hint sits in the description
     * column instead.
     */
    Argument generateMicroBladeBIOSUpdateScript = new Argument("genMicroBladeBIOSUpdateScript","genMicroBladeBIOSUpdateScript","genMicroBladeBIOSUpdateScript <BIOSFilename> <scriptFilename>",new GenerateMicroBladeBIOSUpdateScriptCommand());
    
    Argument generateMicroBladeBMCUpdateScript = new Argument("genMicroBladeBMCUpdateScript","genMicroBladeBMCUpdateScript","genMicroBladeBMCUpdateScript <BMCFilename> <scriptFilename>",new GenerateMicroBladeBMCUpdateScriptCommand());
    
    Argument tp = new Argument("tp" ,"tp","TwinPro MCU Information");
    
    Argument wsISO = new Argument("wsiso" ,"wsiso","Mount ISO file via Windows Share or SAMBA (for X9 and later)");
    
    
    Argument psu = new Argument("psu" ,"psu","Power Supply firmware Update");
    Argument tas = new Argument("tas" ,"tas","TAS settings");
    Argument nvme = new Argument("nvme" ,"nvme","NVMe (Non-Volatile Memory Express)");
    Argument marvellVPD = new Argument("marvellVPD" ,"marvellVPD","Read Marvell Raid VPD status");
    Argument nodekey = new Argument("nodekey" ,"nodekey","Node Product Key");
    Argument vrm = new Argument("vrm" ,"vrm","Flash VRM Firmware tool");
    Argument rsc = new Argument("rsc [filename.ext]","rsc","iKVM remote screen capture(X9 or later) ext:png|jpg", new RemoteScreenCaptureIKVMCommand());
    Argument rko = new Argument("rko [filepath]","rko","iKVM remote keyboard operation(X9 or later)", new RemoteKeyboardOperationIKVMCommand());
    Argument diag = new Argument("diag" ,"diag","Super Diagnostics");
    Argument nodeSysLog = new Argument("nodeeSysLog" ,"nodeSysLog","Display system event log of blade system", new NodeSysLogCommand());
    
    
    Argument mdr = new Argument("mdr","mdr","MDR data region management");
    /**
     * Command objects are not limited to this package; this one and vmw's come from imported
     * plug-in packages and are handled like any other leaf command.
     */
    Argument dr = new Argument("dr","dr", "SIM Virtual Media Drive Redirection", new DrvRedirPlugIn());
    Argument vm = new Argument("vm" ,"vm","SIM Virtual Media Management");
    Argument vmw= new Argument("vmw","vmw","SIM(W) Virtual Media", new SMCVMPlugIn());
    Argument vmwa= new Argument("vmwa","vmwa", "SIM(WA) Virtual Media", new VMWACommand());    
    
    
    Argument dcmi = new Argument("dcmi" ,"dcmi","DCMI Management");
    Argument nm20 = new Argument("nm20" ,"nm20","Node Management V2.0/V3.0 (Romley platform or later)");
    Argument nm30 = new Argument("nm30" ,"nm30","Node Management V3.0 (Grantley platform or later)");
    Argument debug = new Argument("debug [0|1|2|3]","debug", "Display raw data between you and BMC", new DebugCommand());
    Argument bios = new Argument("bios" ,"bios","BIOS update");
    Argument mg = new Argument("mg" ,"mg","Manage group command");
    Argument mel = new Argument("mel" ,"mel","Maintenance Event Log (For X11DP or later)");
    
    Argument kvm = new Argument("kvm","kvm", "SIM KVM console (graphic mode)", new KVMCommand()); 
    Argument kvmw = new Argument("kvmw" ,"kvmw","SIM(W) KVM console (graphic mode)", new AMIX8KVMCommand());
    Argument kvmwa = new Argument("kvmwa" ,"kvmwa","SIM(WA) KVM console (graphic mode)", new ATENKVMCommand());
    Argument kvmwx9 = new Argument("kvmwx9" ,"kvmwx9","SIM(X9) KVM console (graphic mode)", new AMIX9KVMCommand());
    
    Argument ukvm = new Argument("ukvm","ukvm", "General KVM launcher", new UKVMCommand());
    
    Argument dcmiFind = new Argument("find [<Start> <End> <netMask>]","find", "Find DCMI device from local or IP range", new DCMIFindCommand());
    Argument dcmiCap = new Argument("cap" ,"cap","List DCMI Capabilities Info",new DCMICapCommand());
    Argument dcmiMCID = new Argument("MCID [MCID String]"    ,"MCID","List Get/Set Management Controller Identifier String",new DCMIMCIDStringCommand());
    Argument dcmiPowerStatus = new Argument("powerStatus" ,"powerStatus","Display DCMI power reading information",new DCMIPowerReadingCommand());
    Argument prompt = new Argument("prompt <type> <on|off>","prompt", "Config information displayed on prompt", new PromptCommand());
    Argument tagLoc = new Argument("tagLoc" ,"tagLoc","Tag for Location");
    /**
     * A leaf whose command can also offer its own completion words: complete asks it through
     * getSubCommandsForTabCompletion when the word after "sol" is being typed.
     */
    Argument sol = new Argument("sol" ,"sol","SOL Commands", new SOLCommand());
    Argument testTime = new Argument("testtime" ,"testtime","Test Command execution time", new TestTimeCommand());
    Argument hdd = new Argument("hdd" ,"hdd","HDD status");
    Argument bbp = new Argument("bbp" ,"bbp","Battery Backup Power Management");
    Argument task = new Argument("task" ,"task","Background Task");
    Argument rt2fan = new Argument("rt2fan <lowLimit> <highLimit>" ,"rt2fan","Fan controlling by RT2 - RT1 (Yandex demo)", new RT2FanCommand());
        
    Argument superBladesystem = new Argument("system" ,"system","SuperBlade system status overview", new SystemCommand());
    Argument superBladefailure = new Argument("failure" ,"failure","SuperBlade system failure report", new FailureCommand());
    Argument superBladeblade = new Argument("blade" ,"blade","SuperBlade blade management");
    Argument superBladegigabit = new Argument("gigabit" ,"gigabit","SuperBlade gigabit switch management");
    Argument superBladepower = new Argument("power" ,"power","SuperBlade power supply management");
    Argument superBladeib = new Argument("ib" ,"ib","SuperBlade infiniband management");
    Argument superBladecmm = new Argument("cmm" ,"cmm","SuperBlade CMM management");
    Argument superBladelstemp = new Argument("listtemp" ,"listtemp","SuperBlade system temperatures", new ListSystemTemperatureCommand());

    Argument superBladeburst  = new Argument("burst" ,"burst","SuperBlade power burst control");
    Argument superBladeallBladeSEL = new Argument("allsel <filename>" ,"allsel","SuperBlade all Blade SEL to CSV", new OEMBladeAllSELCommand());
    Argument superBladelistMac  = new Argument("listmac" ,"listmac","SuperBlade module mac list", new SuperbladeListMacCommand());
    Argument superBlademidPlaneFRU = new Argument("midPlaneFRU", "midPlaneFRU", "SuperBlade system midPlane FRU information", new SuperBladeMidPlaneFRUCommand()); 
    Argument superBladepowerConsumption = new Argument("powerconsumption" , "powerconsumption", "SuperBlade system power consumption", new SuperBladePowerConsumptionCommand());  
    Argument allBladeStatus = new Argument("status" ,"status","Blade status", new AllBladeStatusCommand());
    Argument allGigabitStatus = new Argument("status" ,"status","Gigabit switch status", new AllGigabitSwitchStatusCommnad());
    Argument allPowerStatus = new Argument("status" ,"status","Power supply status", new AllPowerSupplyStatusCommand());
    Argument allIBStatus = new Argument("status" ,"status","Infiniband status", new AllInfinibandStatusCommand());
    Argument allCmmStatus = new Argument("status" ,"status","CMM status", new AllCMMStatusCommand());
    
    /**
     * Placeholder nodes: the empty token makes parse and complete test the typed word with
     * validate() instead of comparing text. Whatever was typed, such as "3", then appears among
     * the path tokens the command receives.
     */
    Argument bladeIndex  = new Argument("<blade index(es)>" ,"","Index number of blade");
    Argument gigabitIndex  = new Argument("<gigabit index(es)>" ,"","Index number of gigabit switch");
    Argument powerIndex  = new Argument("<power index(es)>" ,"","Index number of power supply");
    Argument ibIndex = new Argument("<ib index(es)>" ,"","Index number of Infiniband switch");
    Argument cmmIndex = new Argument("<cmm index>" ,"","Index number of a CMM");
    
    /**
     * These leaves hang under bladeIndex, so a full path reads like "superblade blade 2 status".
     * The index typed before them stays in the path tokens passed to the command.
     */
    Argument bladeStatus = new Argument("status" ,"status","Blade status",new BladeStatusMultiCommand());
    Argument bladePower = new Argument("power" ,"power","Power control", new BladePowerMultiCommand());
    Argument bladeKVM  = new Argument("kvm" ,"kvm","Request KVM switch", new BladeKVMCommand());
    Argument bladeUID = new Argument("uid" ,"uid","on/off UID LED", new BladeUIDMultiCommand());
    Argument bladeSensors = new Argument("sensor" ,"sensor","Sensors status", new BladeSensorsMultiCommand());
    Argument bladeBMC = new Argument("bmc" ,"bmc","BMC(SIMBL) LAN configuration");
    Argument bladeConfig = new Argument("config" ,"config","Blade motherboard configuration", new BladeConfigMultiCommand());
    Argument bladeAlias = new Argument("alias [name]" ,"alias","Get/Set Blade alias name", new BladeAliasMultiCommand());
    Argument bladeUser = new Argument("user" ,"user","BMC(SIMBL) User management");
    Argument bladeSN = new Argument("sn" ,"sn","Get Blade MB serial number", new BladeGetSerialNumberMultiCommand());
    
    
    Argument microBladeSummary   = new Argument("summary" ,"summary","MicroBlade summary", new MicroBladeSummayCommand());
    Argument microBladeSwitch = new Argument("switch" ,"switch","MicroBlade switch");
    Argument microBladePsu = new Argument("psu" ,"psu","MicroBlade PSU");
    Argument microBladeNode = new Argument("node" ,"node","MicroBlade node");
    Argument microBladeFRU = new Argument("fru" ,"fru","Component fru info");

//PENDING     Argument microBladeBios = new Argument("bios [<blade index> [node index]] <BIOSFilename>","bios","MicroBlade bios update",new MicroBladeBiosCommand());
//PENDING     Argument microBladeIpmi = new Argument("ipmi [<blade index> [node index]] <BMCFilename>" ,"ipmi","MicroBlade ipmi update",new MicroBladeIpmiCommand());                                    
    Argument microBladeSystemMisc = new Argument("systemmisc" ,"systemmisc","MicroBlade systemmisc",new MicroBladeSystemMiscCommand());                                    
    Argument microBladePower = new Argument("power" ,"power","MicroBlade Power control",new MicroBladePowerCommand());                                    

    Argument microBladePsuInfo   = new Argument("info [psu index]","info","MicroBlade PSU Infos",new MicroBladePSUCommand());
    Argument microBladePsuPower = new Argument("power [psu index] [On|Off]","power","MicroBlade PSU power",new MicroBladePSUPowerCommand());    
    Argument microBladePowerConsumption = new Argument("powerConsumption" ,"powerConsumption","MicroBlade enclosure power consumption", new MicroBladePowerConsumptionCommand());                                                          
    Argument microBladePsuFanMode= new Argument("fanMode [Auto:0 | Manual:1]"   ,"fanMode","MicroBlade PSU fan mode", new MicroBladePSUFanModeCommand());
    Argument microBladePsuFanSpeed = new Argument("fanSpeed [Index (1 to 10)]"   ,"fanSpeed","MicroBlade PSU fan speed", new MicroBladePSUFanSpeedCommand());
    
    /**
     * The trailing spaces inside these usage strings pad the help column so the hints line up.
     * They never affect matching, because parsing only compares the separate token string.
     */
    Argument microBladeSwitchInfo= new Argument("info     [switch index]               "    ,"info","MicroBlade switch infos", new MicroBladeSwitchCommand());
    Argument microBladeSwitchPower = new Argument("power    <switch index> [option]"    ,"power","MicroBlade switch power control", new MicroBladeSwitchPowerCommand());
    Argument microBladeSwitchLan = new Argument("lan                                   "    ,"lan","MicroBlade LAN settings");
    Argument microBladeSwitchUsername = new Argument("username <switch index> [username]    "    ,"username","MicroBlade switch Username", new MicroBladeSwitchUsernameCommand());
    Argument microBladeSwitchTime = new Argument("getTime <switch index>                "    ,"getTime","MicroBlade switch Time", new MicroBladeSwitchTimeCommand());

    
    Argument microBladeSwitchLanIP       = new Argument("ip <switch index> [ip]          "  ,"ip","MicroBlade switch LAN IP", new MicroBladeSwitchLANIPCommand());
    Argument microBladeSwitchLanIDHCP = new Argument("dhcp <switch index> [status]    "   ,"dhcp","MicroBlade switch LAN IP Mode", new MicroBladeSwitchLANDHCPCommand());
    Argument microBladeSwitchLanMask    = new Argument("mask <switch index> [netMask]   "   ,"mask","MicroBlade switch LAN Mask", new MicroBladeSwitchLANMaskCommand());
    Argument microBladeSwitchLanGateway = new Argument("gateway <switch index> [gateway]"  ,"gateway","MicroBlade switch LAN Gateway", new MicroBladeSwitchLANGatewayCommand());


    
    Argument microBladeNodeSensor  = new Argument("sensor  [<bladeIndex> [nodeIndex]]"                 ,"sensor","MicroBlade sensor", new MicroBladeSensorCommand());
    Argument microBladeNodeStatus      = new Argument("status  [<bladeIndex> [nodeIndex]]"             ,"status","MicroBlade status", new MicroBladeStatusCommand());
    Argument microBladeNodePower        = new Argument("power   [<bladeIndex> <nodeIndex>]"      ,"power","MicroBlade node power status", new MicroBladeNodeStatusCommand());
    Argument microBladeNodeLanIP       = new Argument("ip      [<bladeIndex> <nodeIndex>]"               ,"ip","MicroBlade node ip", new MicroBladeNodeLanIPCommand());
    Argument microBladeNodeLanDHCP = new Argument("dhcp    [<bladeIndex> <nodeIndex>]"   ,"dhcp","MicroBlade node ip mode", new MicroBladeNodeLanDHCPCommand());
    Argument microBladeNodeLanMAC = new Argument("mac     [<bladeIndex> <nodeIndex>]"      ,"mac","MicroBlade node mac", new MicroBladeNodeLanMacCommand());
    Argument microBladeNodeLanMask    = new Argument("mask    [<bladeIndex> <nodeIndex>]"         ,"mask","MicroBlade node mask", new MicroBladeNodeLanMaskCommand());
    Argument microBladeNodeLanGateway = new Argument("gateway [<bladeIndex> <nodeIndex>]"      ,"gateway","MicroBlade node gateway", new MicroBladeNodeLanGatewayCommand());
    Argument microBladeNodeName       = new Argument("name    [<bladeIndex> <nodeIndex>]","name","MicroBlade node name", new MicroBladeNodeNameCommand());
    Argument microBladeNodeUID       = new Argument("uid     [<bladeIndex> <nodeIndex>]","uid","Microblade node uid control", new MicroBladeNodeUIDLEDCommand());
    
    /**
     * Both nodes share one command class and differ only in the integer passed at construction, so
     * each node has its own instance.
     */
    Argument microBladeFruCmm   = new Argument("cmm"  ,"cmm","MicroBlade CMM fru",new IPMIFRUNListCommand(1));
    Argument microBladeFruMidPlane = new Argument("midPlane"  ,"midPlane","MicroBlade Middle Plane fru",new IPMIFRUNListCommand(2));
    Argument microBladeFruPSU   = new Argument("psu"  ,"psu","MicroBlade power supply fru",new MicroBladeFRUPSUCommand());  
    Argument microBladeFruSwitch = new Argument("switch"  ,"switch","MicroBlade switch fru",new MicroBladeFRUSwitchCommand());
    
    Argument microBladeKVM = new Argument("kvm"  ,"kvm","MicroBlade KVM",new MicrobladeKVMCommand());
  
    
    /**
     * The ### patterns are display hints only; nothing in this class checks the entered address
     * against them.
     */
    Argument bladeBMCIP  = new Argument("ip [IP]" ,"ip","Get/Set IP. Format:###.###.###.###", new BladeBMCIPSettingMultiCommand());
    Argument bladeBMCMac  = new Argument("mac [mac]" ,"mac", "Get/Set MAC. Format:##:##:##:##:##:##",new BladeBMCMacSettingMultiCommand());
    Argument bladeBMCGateway  = new Argument("gateway [gateway_IP]" ,"gateway", "Get/Set gateway. Format:###.###.###.###", new BladeBMCGatewaySettingMultiCommand()); 
    Argument bladeBMCNetmask  = new Argument("netmask [netmask]" ,"netmask", "Get/Set netmask. Format:###.###.###.###",new BladeBMCNetmaskSettingMultiCommand());
    Argument bladeBMCDHCP  = new Argument("dhcp [enable|disable]" ,"dhcp", "Enable/Disable DHCP",new BladeBMCDHCPMultiCommand());
    Argument bladeBMCVLAN  = new Argument("vlan [<enable|disable> <tag>]" ,"vlan", "Display/Enable/Disable VLAN",new BladeBMCVLANMultiCommand());

    Argument bladeBMCIPMB  = new Argument("ipmb <netFn> <cmd> [data] " ,"ipmb", "Send IPMI raw command", new BladeBMCIPMBMultiCommand());
   
    Argument bladeBMCUserList  = new Argument("list" ,"list", "List user",new BladeBMCUserListMultiCommand());
    Argument bladeBMCUserAdd  = new Argument("add" ,"add", "Add user",new BladeBMCUserAddMultiCommand());
    Argument bladeBMCUserDelete  = new Argument("delete" ,"delete","Delete user", new BladeBMCUserDeleteMultiCommand());
    Argument bladeBMCUserLevel  = new Argument("level" ,"level", "Update user level",new BladeBMCUserLevelMultiCommand());
    Argument bladeBMCUserLevelByName  = new Argument("privilege" ,"privilege", "user privilege <user name>",new BladeBMCUserLevelByNameMultiCommand());
    Argument bladeBMCUserSetPWD = new Argument("setpwd" ,"setpwd", "Update user password",new BladeBMCUserPasswordMultiCommand());
    
    Argument gbStatus =new Argument("status" ,"status","Gigabit Switch status", new GBStatusMultiCommand());
    Argument gbPower =new Argument("power" ,"power","Power control", new GBPowerMultiCommand());
    Argument gbWSS = new Argument("wss" ,"wss","WSS web configuration", new GBWSSMultiCommand());
    Argument gbIPMode = new Argument("ipmode []" ,"ipmode", "IP Mode.1->static IP, 2->DHCP", new GBIPModeMultiCommand());
    Argument gbBoot = new Argument("boot []" ,"boot", "Boot Image.1->main image, 2->fallback image", new GBBootMultiCommand());
    Argument gbRestart = new Argument("restart" ,"restart", "Soft restart", new GBRestartMultiCommand());
    Argument gbRfd = new Argument("fd" ,"fd", "Reset to factory default", new GBRFDMultiCommand());
    
    Argument powerStatus =new Argument("status" ,"status","Power Supply status", new PowerSupplyStatusMultiCommand());
    Argument powerPower =new Argument("power" ,"power","Power supply power control", new PowerSupplyPowerMultiCommand());
    Argument powerFanSpeed =new Argument("fan" ,"fan","Power supply fan control", new PowerSupplyFanMultiCommand());
    Argument powerPolicy =new Argument("policy [powerPolicy]" ,"policy","Power supply policy setting", new PowerSupplyPolicyCommand());
    
    Argument ibStatus =new Argument("status" ,"status","Infiniband status",new InfinibandStatusMultiCommand());
    Argument ibPower =new Argument("power" ,"power","Infiniband power control", new InfinibandPowerMultiCommand());
    
    Argument cmmStatus =new Argument("status" ,"status","CMM status", new CMMStatusCommand());
    Argument cmmTime  = new Argument("dtime [datetime]" ,"dtime", "Get/Set CMM date/time", new CMMDateTimeCommand());
    Argument cmmNTP = new Argument("ntp <UTC offset> <NTP1> [NTP2]" ,"ntp","Sync time with NTP servers", new CMMNtpCommand());
    Argument cmmReset  = new Argument("reset" ,"reset", "Reset CMM", new CMMResetCommand());
    Argument cmmFlash  = new Argument("flash <filename>" ,"flash", "Flash CMM firmware", new CMMFlashCommand());
    Argument cmmVer = new Argument("ver" ,"ver", "CMM firmware version", new CMMVersionCommand());
    
    Argument cmmIP  = new Argument("ip [ip]" ,"ip", "Get/Set IP. Format:###.###.###.###", new CMMIPCommand());
    Argument cmmMAC  = new Argument("mac [mac]" ,"mac", "Get/Set MAC. Format:##:##:##:##:##:##",new CMMMACCommand());
    Argument cmmGateway  = new Argument("gateway [gateway_IP]" ,"gateway", "Get/Set gateway. Format:###.###.###.###", new CMMGatewayCommand()); 
    Argument cmmnetmask  = new Argument("netmask [netmask]" ,"netmask", "Get/Set netmask. Format:###.###.###.###",new CMMNetmaskCommand());
    
    Argument cmmSyncfg  = new Argument("syncfg" ,"syncfg", "Sync configuration to slave CMM",new CMMSyncfgCommand());
    Argument cmmBladeMode  = new Argument("opmode [mode]" ,"opmode", "Get/Set CMM OP mode. 0:Enterprise, 1:Office",new CMMBladeModeCommand());
        
    Argument burstAllUp    = new Argument("allUp" ,"allUp","Power burst up all blades", new BladeBurstAllUpCommand());
    Argument burstAllDown  = new Argument("allDown" ,"allDown","Power burst down all blades", new BladeBurstAllDownCommand());
    Argument burstAllReset  = new Argument("allReset" ,"allReset","Power burst reset all blades", new BladeBurstAllResetCommand());
    Argument burstAllSoftDown  = new Argument("allSoftshutdown" ,"allSoftshutdown","Power burst softshutdown all blades", new BladeBurstAllSoftShutDownCommand());
    Argument burstUp    = new Argument("up <index(es)>" ,"up","Power burst up blades (ex: 1 2 5)", new BladeBurstUpCommand());
    Argument burstDown  = new Argument("down <index(es)>" ,"down","Power burst down blades (ex: 1 2 5)", new BladeBurstDownCommand());
    Argument burstReset = new Argument("reset <index(es)>" ,"reset","Power burst reset blades (ex: 1 2 5)", new BladeBurstResetCommand());
    Argument burstSoftDown  = new Argument("softshutdown <index(es)>" ,"softshutdown","Power burst softshutdown blades (ex: 1 2 5)", new BladeBurstSoftShutDownCommand());

    Argument selInfo = new Argument("info" ,"info","System event log information", new SELInfoCommand());
    Argument selList = new Argument("list" ,"list","List system event log", new SELListCommand());
    Argument selCSV = new Argument("csv <filename>" ,"csv","Save SEL as csv to file", new SELCSVCommand());
    Argument selClear = new Argument("clear" ,"clear","Clear system event log", new SELClearCommand());
    Argument selTime = new Argument("time [YYYYMMDDhhmmss]" ,"time","Get/Set SEL time", new SELTimeCommand());
    
    Argument userList =new Argument("list" ,"list","List user", new UserListCommand());
    /**
     * The leading newline and tabs in the description move it to its own indented line. The usage
     * text is 48 characters, which overflows the 25-character name column used by
     * helpPrintAvailableCommand.
     */
    Argument userAdd =new Argument("add <user id> <user name> <password> <privilege>" ,"add","\n\t\t\t\t Add user", new UserAddCommand());
    Argument userDelete =new Argument("delete <user id>" ,"delete","Delete user", new UserDeleteCommand());
    Argument userLevel =new Argument("level <user id> <privilege>" ,"level","Update user level", new UserLevelCommand());
    Argument userLevelByName =new Argument("privilege" ,"privilege","user privilege <user name>", new UserLevelByNameCommand());
    Argument userSetPWD =new Argument("setpwd <user id> <password>" ,"setpwd", "Update user password", new UserPasswordCommand());
    Argument userTest = new Argument("test  <user name> <password>" ,"test", "Test login", new UserTestCommand());
        
    Argument vmStatus =new Argument("status" ,"status","Virtual media status", new VMStatusCommand());
    Argument vmStop =new Argument("stop" ,"stop","Stop virtual media", new VMStopCommand());
    Argument vmFloppy =new Argument("floppy" ,"floppy","Upload a floppy image as virtual media", new VMFloppyCommand());
    Argument vmISO =new Argument("iso" ,"iso","Virtual media via windows share", new VMISOCommand());
        
    Argument ipmiSensors = new Argument("sensor [--full]" ,"sensor","Sensor status", new IPMISensorCommand());
    Argument ipmiPower = new Argument("power" ,"power","Power control", new IPMIPowerCommand());
    Argument ipmiACPI = new Argument("acpi" ,"acpi","ACPI status", new IPMIACPICommand());
    Argument ipmiLan = new Argument("lan" ,"lan","LAN configruation");
    Argument ipmiFRU = new Argument("fru" ,"fru","FRU information", new IPMIFRUListCommand());
    Argument ipmiFRUW = new Argument("fruw <field> <value>" ,"fruw","Write FRU", new IPMIFRUWriteCommand());
    Argument ipmiFRUBackup = new Argument("frubackup <filename>" ,"frubackup","Backup FRU information", new IPMIFRUBackupCommand());
    Argument ipmiFRURestore  = new Argument("frurestore <filename>" ,"frurestore","Restore FRU information", new IPMIFRURestoreCommand());
    
    Argument ipmiFRU1 = new Argument("fru1" ,"fru1","FRU1 information", new IPMIFRU1ListCommand());
    Argument ipmiFRU1W = new Argument("fru1w <field> <value> <password>" ,"fru1w","Write FRU1", new IPMIFRU1WriteCommand());
    Argument ipmiFRU1Backup = new Argument("fru1backup <filename> <password>" ,"fru1backup","Backup FRU1 information", new IPMIFRU1BackupCommand());
    Argument ipmiFRU1Restore = new Argument("fru1restore <filename> <password>" ,"fru1restore","Restore FRU1 information", new IPMIFRU1RestoreCommand());

    Argument ipmiFRUID = new Argument("fruid <number>" ,"fruid","FRU information", new IPMIFRUNReadCommand());
    Argument ipmiFRUIDW = new Argument("fruidw <field> <value>" ,"fruidw","Write FRU", new IPMIFRUNWriteCommand());
    
    Argument ipmiOEM = new Argument("oem" ,"oem","OEM Commands");
    Argument ipmiReset  = new Argument("reset" ,"reset","Reset BMC", new IPMIResetBMCCommand());
    Argument ipmiVer = new Argument("ver" ,"ver","IPMI device version", new IPMIVerCommand());
    /**
     * Padding to a common width keeps the five flash variants aligned in the help listing; the
     * matched tokens are the short words flash, flashw, flashr, flashh and flasha.
     */
    Argument ipmiFlash  = new Argument("flash  <filename>                    ","flash", "Flash SIM IPMI firmware", new IPMIFlashCommand());
    Argument ipmiFlashw  = new Argument("flashw <filename> [Preserve_opt]     ","flashw", "Flash SIM(W) IPMI firmware", new IPMIFlashwCommand());
    Argument ipmiFlashX9  = new Argument("flashr <filename>                    ","flashr", "Flash Renesas (X9&B9,*.ima) IPMI firmware", new IPMIFlashX9Command());
    Argument ipmiFlashAten = new Argument("flashh <filename>                    ","flashh", "Flash Hermon (X8&X9,*.bin) IPMI firmware", new IPMIFlashATENCommand());
    Argument ipmiFlashASPDATEN = new Argument("flasha <filename> [Preserve_opt]     ","flasha", "Flash ASPEED (X10, X11 and later,*.bin) IPMI firmware", new IPMIFlashASPDATENCommand());
    Argument ipmiRaw = new Argument("raw <netFn> <cmd> [data]             " ,"raw","Send IPMI raw command", new IPMIRawCommand());
    Argument ipmiIPMB = new Argument("ipmb <ch> <addr> <netFn> <cmd> ...   " ,"ipmb","Send IPMB raw command", new IPMIIPMBCommand());
    Argument ipmiIPMBOEM = new Argument("ipmboem <ch> <addr> <netFn> <cmd> ...","ipmboem","Send IPMB(OEM) raw command", new IPMIIPMBOEMCommand()); 
    Argument ipmiDeleteSDR = new Argument("delsdr <SDR record ID>" ,"delsdr","Delete SDR", new IPMIDeleteSDRCommand());
    Argument ipmiSessionInfo = new Argument("sessioninfo" ,"sessioninfo","Session Info", new IPMISessionInfoCommand());
    Argument ipmiFan = new Argument("fan [mode]" ,"fan","Get/Set Fan Mode", new IPMIFanModeCommand());
    Argument ipmiOOB = new Argument("oob" ,"oob","OOB Commands");
    Argument ipmiWatchdog = new Argument("watchdog" ,"watchdog","Watchdog timer commands");
    
    Argument ipmiLanIP  = new Argument("ip [ip]" ,"ip", "Get/Set IP. Format:###.###.###.###", new IPMILanIPCommand());
    Argument ipmiLanMAC  = new Argument("mac [mac]" ,"mac", "Get/Set MAC. Format:##:##:##:##:##:##",new IPMILanMACCommand());
    Argument ipmiLanGateway  = new Argument("gateway [gateway_IP]" ,"gateway", "Get/Set gateway. Format:###.###.###.###", new IPMILanGatewayCommand()); 
    Argument ipmiLanNetmask  = new Argument("netmask [netmask]" ,"netmask", "Get/Set netmask. Format:###.###.###.###",new IPMILanNetmaskCommand());
    Argument ipmiLanSNMPDest  = new Argument("snmp [<seq> <ip> [mac] [on/off]]" ,"snmp", "Get/Set SNMP destination",new IPMILanSNMPCommand());
    Argument ipmiLanSNMPComm  = new Argument("snmpcomm [community string]" ,"snmpcomm", "Get/Set SNMP community string",new IPMILanSNMPCommCommand());
    Argument ipmiLanArp  = new Argument("arp [on|off]" ,"arp", "On/Off Gratuitous ARP",new IPMILanARPCommand());
    Argument ipmiLanDHCP  = new Argument("dhcp [enable|disable]" ,"dhcp", "Enable/Disable DHCP",new IPMILanDHCPCommand());
    Argument ipmiLanVLAN  = new Argument("vlan [<enable|disable> <tag>]" ,"vlan", "Display/Enable/Disable VLAN",new IPMILanVLANCommand());
     
    Argument ipmiLanDNS  = new Argument("dns [<Pri._IP> <Sec._IP>]" ,"dns", "Get/Set DNS server (OEM)",new IPMILanDNSCommand());
    
    Argument ipmiLanIPV6 = new Argument("ipv6","ipv6", "IPV6 settings");
    Argument ipmiLanIPV6List = new Argument("list" ,"list","List IPv6 static IP address", new IPMILanIPV6ListCommand());
    Argument ipmiLanIPV6Add = new Argument("add <id> <ip> [prefix]","add","Add IPv6 static IP address to list", new IPMILanIPV6AddCommand());
    Argument ipmiLanIPV6Clear = new Argument("clear <id>","clear","Clear IPv6 static IP address from list", new IPMILanIPV6ClearCommand());
    Argument ipmiLanIPV6Mode = new Argument("mode [stateless:0|stateful:1]" ,"mode","Get/Set IPv6 mode", new IPMILanIPV6ModeCommand());
    Argument ipmiLanIPV6Autocofig  = new Argument("autoconfig [off:0|on:1]" ,"autoconfig", "Get/Set IPv6 autoconfig", new IPMILanIPV6AutoConfigCommand());
    Argument ipmiLanIPV6DNS  = new Argument("dns [ip | clear]" ,"dns", "IPv6 DNS server setting", new IPMILanIPV6DNSCommand());
    Argument ipmiLanIPV6Route = new Argument("route" ,"route", "IPv6 static route settings");
    Argument ipmiLanIPV6Duid = new Argument("duid" ,"duid", "Display IPv6 duid", new IPMILanIPV6DuidCommand());
    Argument ipmiLanIPV6RouteStatus = new Argument("status [on | off]" ,"status","IPv6 static route status", new IPMILanIPV6RouteStatusCommand());
    Argument ipmiLanIPV6RouteList  = new Argument("list" ,"list","IPv6 static route list", new IPMILanIPV6RouteListCommand());
    Argument ipmiLanIPV6RouteAdd = new Argument("add <...>","add","Add IPv6 static route", new IPMILanIPV6RouteAddCommand());
    Argument ipmiLanIPV6RouteClear = new Argument("clear <id>","clear","Clear IPv6 static route", new IPMILanIPV6RouteClearCommand());
    
    Argument ipmiOEMClearChassisIntrusion = new Argument("clrint" ,"clrint","Clear chassis Intrusion", new IPMIOEMClearChassisIntrusionCommand());
    Argument ipmiOEMBoardID = new Argument("id" ,"id","MB ID", new IPMIOEMBoardIDCommand());
    Argument ipmiOEMUID = new Argument("uid [on|off]" ,"uid","On/Off UID LED", new IPMIOEMUIDCommand());
    Argument ipmiOEMGetHostName = new Argument("gethostname" ,"gethostname","Get IPMI host name", new IPMIOEMGetHostNameCommand());
    Argument ipmiOEMSetHostName = new Argument("sethostname <hostname>","sethostname","Set IPMI host name", new IPMIOEMSetHostNameCommand());
    Argument ipmiOEMBackup = new Argument("backup <filename>" ,"backup","Configuration backup to file (X7 Only)", new IPMIOEMBackupCommand());
    Argument ipmiOEMRestore = new Argument("restore <filename> <option>","restore","Configuration restore from file (X7 Only)", new IPMIOEMRestoreCommand());  
    /**
     * The embedded newline plus spaces continues the description on a second line, indented to sit
     * under the description column.
     */
    Argument ipmiOEMBackupCfg = new Argument("backupcfg <filename>","backupcfg","Configuration backup to binary file\n                                 (ATEN firmware for X10 and later)", new IPMIOEMBackupCfgCommand());
    Argument ipmiOEMRestoreCfg = new Argument("restorecfg <filename>","restorecfg","Configuration restore from binary file\n                                 (ATEN firmware for X10 and later)", new IPMIOEMRestoreCfgCommand());  
    Argument ipmiOEMGetCfg = new Argument("getcfg <filename>","getcfg","Configuration backup to text file\n                                 (ATEN firmware for X10 and later)", new IPMIOEMGetCfgCommand());
    Argument ipmiOEMSetCfg = new Argument("setcfg <filename>","setcfg","Configuration restore from text file\n                                 (ATEN firmware for X10 and later)", new IPMIOEMSetCfgCommand());  

    Argument ipmiOEMLANMode = new Argument("lani [0|1|2]" ,"lani","LAN Interface", new IPMIOEMLANInterfaceCommand());
    Argument ipmiOEMSystemMAC = new Argument("mac", "mac","System MAC address", new IPMIOEMSystemMACCommand());
    Argument ipmiOEMGeneralFileUpload = new Argument("generalfileupload <option> <filename>", "generalfileupload", "General file upload", new GeneralFileUploadCommand());
    Argument ipmiOEMGeneralFileDownload = new Argument("generalfiledownload <option> <filename>", "generalfiledownload", "General file download", new GeneralFileDownloadCommand());
    Argument ipmiOEMKCSControl = new Argument("kcs [on|off]" ,"kcs","Enable or Disable KCS", new IPMIOEMKCSCommand());
    Argument ipmiOEMMBCPLDUpdate = new Argument("mbcpldupdate","mbcpldupdate","Update MB CPLD", new IPMIOEMMBCPLDUpdateCommand());
    Argument ipmiOEMSummary = new Argument("summary","summary","FW and Bios Infos", new IPMIOEMSummary());
    
    Argument ipmiOEMPortService = new Argument("portService","portService", "Get/Set port settings");

    /**
     * This usage string itself spans several lines because it contains newlines. Help output
     * prints it as a block, and the name column padding applies only to its last line.
     */
    Argument ipmiOOBConfirm = new Argument("confirm <count of raw data>\n[raw data] <verification offset>\n<compare byte> <progress byte>\n<timeout LSB> <timeout MSB>","confirm","The function will circle confirm result of raw data for OOB project", new OOBConfirmCommand());
    Argument ipmiOOBReboot = new Argument("reboot" ,"reboot","This function will soft shutdown for OOB project", new OOBRebootCommand());
    
    Argument hostList = new Argument("list" ,"list","List host data", new HostListCommand());
    Argument hostReload = new Argument("reload" ,"reload","Reload host data", new HostReloadCommand());
    Argument hostAdd  = new Argument("add <host> <ip> [username] [password]" ,"add","Add a host", new HostAddCommand());
    Argument hostRemove  = new Argument("remove <host>" ,"remove","Remove a host", new HostRemoveCommand());
    Argument hostRename = new Argument("rename <old name> <new name>" ,"rename","Rename a host", new HostRenameCommand());
    
    Argument hostGroup = new Argument("group" ,"group","Host group data management");
    Argument hostGroupAdd = new Argument("add <group> [host] ..." ,"add","Add a host group", new HostGroupAddCommand());
    Argument hostGroupRemove = new Argument("remove <group>"  ,"remove","Remove a host group", new HostGroupRemoveCommand());
    Argument hostGroupRename = new Argument("rename <old name> <new name>"  ,"rename","Rename a host group", new HostGroupRenameCommand());
    Argument hostGroupAddHost = new Argument("addhost <group> <host> ..." ,"addhost","Add a host into group", new HostGroupAddHostCommand());
    Argument hostGroupremoveHost = new Argument("removehost <group> <host> ..." ,"removehost","Remove a host from group", new HostGroupRemoveHostCommand());
    Argument hostRemoveGroup = new Argument("removegroup <group>" ,"removegroup", "Remove a host group", new HostRemoveCommand());
     
    Argument trapStart = new Argument("start" ,"start","Start Trap receiver", new TrapStartCommand());
    Argument trapStop = new Argument("stop" ,"stop","Stop Trap receiver", new TrapStopCommand());
    Argument trapList = new Argument("list" ,"list","List the received Traps", new TrapListCommand());
    Argument trapClear = new Argument("clear" ,"clear","Clear the received Traps", new TrapClearCommand());
    Argument trapSave = new Argument("save" ,"save","Save the received Traps to file", new TrapSaveCommand());
    Argument trapSavePET = new Argument("savepet" ,"savepet","Save as the IPMIView TrapReceiver PET format", new TrapSavePETCommand());
    Argument trapStatus = new Argument("status" ,"status","Trap receiver status", new TrapStatusCommand());
    
    Argument  nmDetect= new Argument ("detect"  ,"detect" ,"detect if ME presented" ,new NMDetectCommand());
    Argument  nmStat= new Argument ("stat [id]"  ,"stat" ,"Get power statistics(or by PolicyId)" ,new NMStatCommand());
    Argument  nmResetStat= new Argument ("resetStat [id]" ,"resetStat"  ,"Reset power statistics(or by PolicyId)" ,new NMResetStatCommand());
    Argument  nmStatus= new Argument ("status [enable|disable]"   ,"status","Enable/Disable Node Manager Global Policy"  ,new NMStatusCommand());
    Argument  nmCap= new Argument ("cap"  ,"cap" ,"Node Manager capabilities" ,new NMCapabilitiesCommand());
    Argument  nmVer= new Argument ("ver"   ,"ver","Node Manager version"    ,new NMVerCommand());
    Argument  nmPState= new Argument ("pstate [value]" ,"pstate"    ,"Get/Set P-State"   ,new NMPStateCommand() );
    Argument  nmTState= new Argument ("tstate [value]" ,"tstate" ,"Get/Set T-State"   ,new NMTStateCommand());
    Argument  nmPTState= new Argument ("ptstate"   ,"ptstate"   ,"Show P-State and T-State"   ,new NMPTStateCommand());
    Argument  nmAlert= new Argument ("alert [dest]" ,"alert"   ,"Get/Set alert destination (See LAN Config)"   ,new NMAlertCommand());
    Argument  nmScanPolicy= new Argument ("scanPolicy [end]" ,"scanPolicy"   ,"Scan Policy"  ,new NMScanPolicyCommand() );
    Argument  nmAddPolicy= new Argument ("addPolicy <id> <limit> <t> <p>"  ,"addPolicy" ,"Add Policy"  ,new NMAddPolicyCommand());
    Argument  nmDelPolicy= new Argument ("delPolicy <id>" ,"delPolicy" ,"Delete Policy"  ,new NMDelPolicyCommand()  );
    Argument  nmGetPolicy= new Argument ("getPolicy <id>" ,"getPolicy" ,"Get Policy"  ,new NMGetPolicyCommand() );
    Argument  nmEnablePolicy= new Argument ("enablePolicy <id>" ,"enablePolicy" ,"Enable Policy"    ,new NMEnablePolicyCommand() );
    Argument  nmDisablePolicy= new Argument ("disablePolicy <id>" ,"disablePolicy" ,"Disable Policy"    ,new NMDisablePolicyCommand() );

/*************NM 20********************/
    Argument nm20nmSDR= new Argument ("nmSDR"  ,"nmSDR" ,"Display NM SDR" ,new NM20NMSDRCommand());
    /**
     * Leaves for the nm20 group; initialFunctions also adds two helper-built subtrees to nm20
     * after these.
     */
    Argument nm20nmSelTime = new Argument("selTime","selTime","Get SEL time", new NM20SELTimeCommand());    
    Argument nm20DeviceID = new Argument("deviceID","deviceID","Get ME Device ID", new NM20DeviceIDCommand());
    Argument nm20SelfTest = new Argument("selfTest","selfTest","Get Self Test Results", new NM20SelfTestCommand());
    Argument nm20reset = new Argument("reset","reset","Reboots ME", new NM20ResetCommand());
    Argument nm20reset2Default = new Argument("reset2Default","reset2Default","Force ME reset to Default", new NM20Reset2DefaultModeCommand());
    Argument nm20UpdateMode= new Argument("updateMode","updateMode","Force ME to Update Mode", new NM20UpdateModeCommand());
    Argument nm20PowerOff  = new Argument("powerOff","powerOff","Set ME power state off", new NM20PowerOffCommand());
    Argument nm20runMode = new Argument("mode","mode","Get ME running Mode", new NM20RunModeCommand());
    Argument nm20ListImagesInfo = new Argument("listImagesInfo","listImagesInfo","List ME Images information", new NM20ListImagesInfoCommand());
    Argument nm20oemGetPower = new Argument("oemGetPower","oemGetPower","OEM Power command for ME", new NM20OEMGetPowerCommand());
    Argument nm20oemGetTemp = new Argument("oemGetTemp","oemGetTemp","OEM Temp. command for ME", new NM20OEMGetTempCommand());
    Argument nm20GlobalEnable = new Argument("globalEnable","globalEnable","Global Enable NM policy control", new NM20GlobalEnableMECommand());
    Argument nm20GlobalDisable = new Argument("globalDisable","globalDisable","Global Disable NM policy control",new NM20GlobalDisableMECommand());     
    Argument nm20DomainEnable = new Argument("domainEnable <domain ID>","domainEnable","per Domain Enable NM policies", new NM20DomainEnableMECommand());
    Argument nm20DomainDisable = new Argument("domainDisable <domain ID>","domainDisable","per Domain Disable NM policies", new NM20DomainDisableMECommand());
    Argument nm20PolicyEnable = new Argument("policyEnable <domain ID> <policy ID>","policyEnable","per Policy Enable NM policy", new NM20PolicyEnableMECommand());
    Argument nm20PolicyDisable = new Argument("policyDisable <domain ID> <policy ID>","policyDisable","per Policy Disable NM policy", new NM20PolicyDisableMECommand());     
    Argument nm20AddPowerPolicy = new Argument("addPowerPolicy <pID> <limit> <t> <p> [<ca>]","addPowerPolicy","Add Power Policy", new NM20AddPowerPolicyCommand());
    Argument nm20AddPolicy = new Argument("addPolicy <dID> <pID> <ptt> <agg> <a> <l> <t> <tl> <p> [<ca>]","addPolicy","Add Policy", new NM20AddPolicyCommand());
    Argument nm20DelPolicy = new Argument("delPolicy <domain ID> <policy ID>","delPolicy","Delete Policy", new NM20DelPolicyCommand());
    Argument nm20GetPolicy = new Argument("getPolicy <domain ID> <policy ID>","getPolicy","Get Policy", new NM20GetPolicyCommand());
    Argument nm20ScanPolicy = new Argument("scanPolicy","scanPolicy","Scan all presented Policies", new NM20ScanPolicyCommand());
    Argument nm20Statistics = new Argument("statistics <mode> <domainID> <policy ID>","statistics","NM statistics",new NM20StatisticsCommand());
    Argument nm20ResetStatistics = new Argument("resetStatistics <mode> <domain ID> <policy ID>","resetStatistics","Reset NM statistics",new NM20ResetStatisticsCommand());
    Argument nm20Cap = new Argument("cap <domain ID> <Trigger Type>","cap","NM Capabilities", new NM20CapCommand());
    Argument nm20Ver = new Argument("ver","ver","NM Version", new NM20VerCommand());
    Argument nm20Alert  = new Argument("alert [dest]","alert","NM Alert", new NM20AlertCommand());
    Argument nm20SetTotalPower = new Argument("totalPower <domainID> [watts]","totalPower","Get/Set Total Power Budget", new NM20TotalPowerCommand());
    Argument nm20PState = new Argument("pstate [value]","pstate","Get/Set Max allowed CPU P-State", new NM20PStateCommand());
    Argument nm20TState = new Argument("tstate [value]","tstate","Get/Set Max allowed CPU T-State", new NM20TStateCommand());
    Argument nm20PTState = new Argument("ptstate","ptstate","Show CPU P-State and T-State", new NM20PTStateCommand());
    Argument nm20CPUCore = new Argument("cpuCore [cores]","cpuCore","Get/Set max allowed logical processors ", new NM20CPUCoreCommand());
    Argument nm20CpuMemTemp = new Argument("cpuMemTemp","cpuMemTemp","Get CPU/Memory temperature", new NM20CpuMemoryTemperatureCommand());
    Argument nm20HostCpuData = new Argument("hostCpuData","hostCpuData","Get host CPU data", new NM20HostCpuDataCommand());
    Argument nm20GetAlertThreshold = new Argument("getAlertThreshold <domainId> <policyId>","getAlertThreshold","\n\t\t\t\t Get Policy Alert Thresholds", new NM20GetAlertThresholdCommand());
    Argument nm20SetAlertThreshold = new Argument("setAlertThreshold <domainId> <policyId> <count> [<th0> <th1> <th2>]","setAlertThreshold","\n\t\t\t\t Set Policy Alert Thresholds", new NM20SetAlertThresholdCommand());
    Argument nm20SetPowerDrawRange = new Argument("setPowerDrawRange <domainID> <min> <max>","setPowerDrawRange","\n\t\t\t\t Set Node Manager Power Draw Range", new NM20SetPowerDrawRangeCommand());
    Argument nm20Sensor = new Argument("sensor","sensor","Get Sensor", new NM20Sensor());
    Argument nm20Summary = new Argument("summary","summary","Summary", new NMSummaryCommand());   

    /**
     * Deployment leaves; their parent deploy is later hidden from listings but still parses
     * normally.
     */
    Argument deployOne = new Argument("one <ISO file>" ,"one","Deploy BIOS/FW for general Server", new DeployOneCommand());
    Argument deployAll = new Argument("all <ISO file>" ,"all","Deploy BIOS/FW for SuperBlade", new DeployAllCommand());
    Argument deployCheck = new Argument("check" ,"check","Check SuperBlade for deploy task", new DeployCheckCommand());
    Argument deployStatus = new Argument("status" ,"status","Display current status of deployment process", new DeployStatusCommand());
    Argument deployClear = new Argument("clear" ,"clear","clear and remove all Virtual Media session", new DeployClearCommand());

    Argument biosUpdate = new Argument("update <filename> [options]" ,"update","Update BIOS (options:-N -R -MER suggested)", new BIOSUpdateCommand());
    Argument biosVer = new Argument("ver" ,"ver","Check BIOS info", new BIOSVerCommand());
    Argument biosImageVer = new Argument("image <filename>" ,"image","Check BIOS image file", new BIOSImageVerCommand());
    Argument biosBackup = new Argument("backup <filename>" ,"backup","Backup BIOS ROM into file");
    Argument biosSetKey = new Argument("setKey <ProductKey>" ,"setKey","Activate Node product key(SFT-OOB-LIC) for BIOS update", new BIOSSetKeyCommand());
    Argument biosIsActivated = new Argument("isActivated" ,"isActivated","Check if Node product key(SFT-OOB-LIC) activated", new BIOSIsActivatedCommand());
    Argument biosGetMACs = new Argument("getMACs <start> <end> <netMask> < file>" ,"getMACs","Collect MAC addresses into file", new BIOSGetMACsCommand());
    Argument biosSetKeys = new Argument("setKeys < file>" ,"setKeys","Activate Node product keys(SFT-OOB-LIC) for BIOS update", new BIOSSetKeysCommand());
    Argument biosConfigurationUpload = new Argument("configupload <filename> [options]" ,"configupload","Upload BIOS configuration file.", new IPMIUploadBIOSConfigurationCommand());
    Argument biosConfigurationDownload = new Argument("configdownload <filename>" ,"configdownload","Download BIOS configuration file.", new IPMIDownloadBIOSConfigurationCommand());

//PENDING     Argument tagLocFullTag = new Argument("fullTag <dc> <rm> <ro> <rk> <n1> <n2> <mt> <et> <pt>" ,"fullTag","write full location tag", new TagLocFullTagCommand());
//PENDING     Argument tagLocDatacenter = new Argument("dataCenter <id>" ,"dataCenter","get/set data Center tag", new TagLocDataCenterCommand());
//PENDING     Argument tagLocRoom = new Argument("room <id>" ,"room","Get/Set room tag", new TagLocRoomCommand());
//PENDING     Argument tagLocRow = new Argument("row <id>" ,"row","Get/Set row tag", new TagLocRowCommand());
//PENDING     Argument tagLocRack = new Argument("rack <id>" ,"rack","Get/Set rack tag", new TagLocRackCommand());
//PENDING     Argument tagLocNumber = new Argument("number <major id> [minor id]" ,"number","Get/Set number tag", new TagLocNumberCommand());
//PENDING     Argument tagLocMBType = new Argument("mbType <id>" ,"mbType","Get/Set mb type tag", new TagLocMBTypeCommand());
//PENDING     Argument tagLocChassis = new Argument("chassisType <id>" ,"chassisType","Get/Set chassis type tag", new TagLocChassisTypeCommand());
//PENDING     Argument tagLocPower = new Argument("PowerType <id>" ,"powerType","Get/Set power supply type tag", new TagLocPowerTypeCommand());
//PENDING     Argument tagLocOS = new Argument("osType <id>" ,"osType","Get/Set OS type tag", new TagLocOSTypeCommand());
//PENDING     Argument tagLocOEMString = new Argument("string <text>" ,"string","OEM String (20 characters maximum)", new TagLocOEMStringCommand());
//PENDING     Argument tagLocInfo = new Argument("info" ,"info","Display tag Info", new TagLocInfoCommand());
//PENDING     Argument tagLocLabel = new Argument("label" ,"label","Display tag Label", new TagLocLabelCommand());
//PENDING     Argument tagLocClear = new Argument("clear" ,"clear","Clear tag", new TagLocClearCommand());
//PENDING     Argument tagLocExport = new Argument("export [filename]" ,"export","Export to file", new TagLocExportCommand());
//PENDING     Argument tagLocImport = new Argument("import [filename]" ,"import","Import from file", new TagLocImportCommand());

    Argument foundList = new Argument("list" ,"list","List found IPMI devices", new FoundListCommand());
    /**
     * Children of found; the order they are added below, not declaration order, decides how they
     * are listed.
     */
    Argument foundClear = new Argument("clear" ,"clear","Clear found IPMI devices", new FoundClearCommand());
    Argument foundSaveAs = new Argument("saveAs <filename>" ,"saveAs","Save found IPMI devices to file", new FoundSaveAsCommand());
    Argument foundCopy = new Argument("copy <index1> [index2] [...]" ,"copy","Copy to default managed group", new FoundCopyCommand());
    Argument foundCopyAll = new Argument("copyall" ,"copyall","Copy all to default managed group", new FoundCopyAllCommand());
    Argument foundRefresh = new Argument("refresh" ,"refresh","Refresh found IPMI devices", new FoundRefreshCommand());

    Argument mgList = new Argument("list" ,"list","List current managed devices", new MgListCommand());
    Argument mgSave = new Argument("save <filename>" ,"save","Save current managed devices to file", new MgSaveCommand());
    Argument mgLoad = new Argument("load <filename>" ,"load","Load managed devices from file", new MgLoadCommand());
    Argument mgCurr = new Argument("default" ,"default","Manage default group", new MgDefaultCommand());
    Argument mgFound = new Argument("found" ,"found","Manage found group", new MgFoundCommand());
    Argument mgSort = new Argument("sort" ,"sort","Sort current managed devices", new MgSortCommand());
    Argument mgClear = new Argument("clear" ,"clear","Clear all current managed devices", new MgClearCommand());
    Argument mgRefresh = new Argument("refresh" ,"refresh","Refresh managed devices", new MgRefreshCommand());

    Argument hddMap = new Argument("map" ,"map","Display HDD present/error status", new HDDMapCommand());
    Argument hddInfo = new Argument("info [device id]" ,"info","Display HDD info table", new HDDInfoCommand());
    Argument hddDisk = new Argument("disk <index> [device id]" ,"disk","Display HDD detail info by index", new HDDDiskCommand());
    Argument hddMapLogical = new Argument("lmap" ,"lmap","Display Logical HDD present status", new HDDMapLogicalCommand());
    Argument hddInfoLogical = new Argument("linfo" ,"linfo","Display Logical HDD info table", new HDDInfoLogicalCommand());
    Argument hddDiskLogical = new Argument("ldisk <index>" ,"ldisk","Display Logical HDD detail info by index", new HDDDiskLogicalCommand());

    Argument bbpStatus = new Argument("status" ,"status","Display battery backup power status", new BBPStatusCommand());
    Argument bbpAutoDischarge = new Argument("autoDischarge <module> <day>" ,"autoDischarge","Set auto discharge by days", new BBPAutoDischargeCommand());
    Argument bbpUserDischarge = new Argument("discharge <module>" ,"discharge","Manually discharge battery", new BBPUserDischargeCommand());
    Argument bbpShutDown = new Argument("shutdown <on|off> [sec]" ,"shutdown","On/Off graceful shutdown after timeout", new BBPShutDownSettingCommand());
    Argument bbpShutDownTime = new Argument("shutdownTimeout" ,"shutdownTimeout","Get timeout value for graceful shutdown", new BBPShutDownTimeoutCommand());

    /**
     * Task leaves; their parent task is linked to the root only in shell mode, so outside it none
     * of these paths can be reached from argumentRoot.
     */
    Argument taskRun = new Argument("run <IP> <ID> <PW> <Cmd...>" ,"run","Execute a command in background", new TaskRunCommand());
    Argument taskCommand = new Argument("command   <taskID>" ,"command","Execute task command", new TaskCommandCommand());
    Argument taskStartTime = new Argument("startTime <taskID>" ,"startTime","Get task start time", new TaskStartTimeCommand());
    Argument taskEndTime = new Argument("endTime   <taskID>" ,"endTime","Get task end time", new TaskEndTimeCommand());
    Argument taskExitCode = new Argument("exitcode  <taskID>" ,"exitcode","Get task exit code", new TaskExitCodeCommand());
    Argument taskState = new Argument("state     <taskID>" ,"state","Get task state", new TaskStateCommand());
    Argument taskMessage = new Argument("message   <taskID>" ,"message","Get task message", new TaskMesasgeCommand());
    Argument taskMessage2File = new Argument("message2file <taskID> < file>" ,"message2file","Save task message to file", new TaskMessage2FileCommand());
    Argument taskGetKeys = new Argument("getTaskIDs" ,"getTaskIDs","Get all Task ID", new TaskGetKeysCommand());
    Argument taskRemove = new Argument("remove     <taskID>" ,"remove","Remove Task", new TaskRemoveCommand());
    Argument taskRemoveAll = new Argument("removeAll" ,"removeAll","Remove All Task (State = END)", new TaskRemoveAllCommand());
    Argument taskStatus = new Argument("status" ,"status","Display task status", new TaskStatusCommand());
    Argument taskSize = new Argument("limit <n>" ,"limit","Limit the number of concurrent Tasks", new TaskSizeCommand());

    Argument mbtStart = new Argument("start <SIP> <EIP>  <MBT_ini>" ,"start","Start MBT ECO process", new MBTStartCommand());
    Argument mbtStop = new Argument("stop" ,"stop","Stop MBT ECO process", new MBTStopCommand());
    Argument mbtFound = new Argument("found" ,"found","List found Devices", new MBTFoundCommand());
    Argument mbtStatus = new Argument("status" ,"status","Process status", new MBTStatusCommand());
    Argument mbtRemove = new Argument("remove <T-ID>" ,"remove","Remove Task from working list", new MBTRemoveCommand());
    Argument mbtOEM = new Argument("oem $TASKID <option>" ,"oem","OEM function used for batch", new MBTOEMCommand());
    Argument mbtMonitor = new Argument("monitor <on|off> [interval]" ,"monitor","Status monitor", new MBTMonitorCommand());
    
/********************NM 30 ******************/
    Argument nm30cupsCap =new Argument ("cupsCap","cupsCap"      ,"CUPS Capability"   ,new NM30CUPSCapCommand());
    /**
     * Leaves for the nm30 group, attached in the NM30 block of initialFunctions.
     */
    Argument nm30cupsData =new Argument ("cupsData"  ,"cupsData"   ,"CUPS Data"   ,new NM30CUPSDataCommand());
    Argument nm30cupsConfig =new Argument ("cupsConfig"  ,"cupsConfig"    ,"CUPS Configuration"   ,new NM30CUPSConfig());
    Argument nm30cupsPolicy =new Argument ("cupsPolicy"  ,"cupsPolicy"   ,"CUPS Policies"  , new NM30CUPSPolicy());
    Argument nm30cupsCoreReading =new Argument ("cupsCore"  ,"cupsCore"  ,"Core CUPS Utilization"  ,new NM30CUPSCoreReading());
    Argument nm30cupsIOReading =new Argument ("cupsIO"    ,"cupsIO"   ,"IO CUPS Utilization"   ,new NM30CUPSIOReading());
    Argument nm30cupsMemoryReading =new Argument ("cupsMem"    ,"cupsMem" ,"Memory CUPS Utilization", new NM30CUPSMemoryReading());
    Argument nm30setCupsPolicy  =new Argument ("setCupsPolicy <domainId> <storage> <alert> <threshold> <avgWindow>"  ,"setCupsPolicy"  ,"\n\t\t\t\t Set CUPS Policy"  ,new NM30SetCUPSPolicy());
    /**
     * Enable and disable share one command class and are told apart only by the integer given at
     * construction.
     */
    Argument nm30disableCupsPolicy=new Argument ("cupsPolicyDisable <domainId>",  "cupsPolicyDisable",  "Disable CUPS Policy", 
                            new NM30CUPSPolicyControl(0));
    Argument nm30enableCupsPolicy=new Argument ("cupsPolicyEnable <domainId>", "cupsPolicyEnable", "Enable CUPS Policy", 
                            new NM30CUPSPolicyControl(1));

    /**
     * Children of tp. Several get-only nodes below reuse tokens such as systemPN from the get/set
     * nodes, so only one node per token should be linked under tp, and initialFunctions links the
     * get-only versions.
     */
    Argument tpInfo = new Argument("info","info","Get MCU Info", new TPInfoCommand());
    Argument tpNodeID = new Argument("nodeID","nodeID","Get Node ID", new TPGetNodeIDCommand());
    Argument tpSystemName = new Argument("systemName  [data]","systemName","Get/Set System Name", new TPSystemNameCommand());
    Argument tpSystemPN = new Argument("systemPN    [data]","systemPN","Get/Set System P/N", new TPSystemPNCommand());
    Argument tpSystemSN = new Argument("systemSN    [data]","systemSN","Get/Set System S/N", new TPSystemSNCommand());
    Argument tpChassisPN = new Argument("chassisPN   [data]","chassisPN","Get/Set Chassis P/N", new TPChassisPNCommand());
    Argument tpChassisSN = new Argument("chassisSN   [data]","chassisSN","Get/Set Chassis S/N", new TPChassisSNCommand());
    Argument tpBackplanePN = new Argument("backPlanePN [data]","backPlanePN","Get/Set BackPlane P/N", new TPBackPlanePNCommand());
    Argument tpBackplaneSN = new Argument("backPlaneSN [data]","backPlaneSN","Get/Set BackPlane S/N", new TPBackPlaneSNCommand());
    Argument tpChassisLocation = new Argument("chassisLocation [data]","chassisLocation","Get/Set Chassis Location (Hex Value)", new TPChassLocationCommand());
    Argument tpBPLocation = new Argument("bpLocation","bpLocation","Get/Set BackPlane Location (FatTwin only, 1:Right 2:Left)", new TPBPLocationCommand());
    Argument tpBPNID = new Argument("bpnID","bpnID","Get BPN ID", new TPGetBPNIDCommand());
    Argument tpBPNRevision = new Argument("bpnRevision","bpnRevision","Get BPN Revision", new TPGetBPNRevisionCommand());
    Argument tpNodePN = new Argument("nodePN      [data]","nodePN","Get/Set NodeP/N", new TPNodePNCommand());
    Argument tpNodeSN = new Argument("nodeSN      [data]","nodeSN","Get/Set NodeS/N", new TPNodeSNCommand());
    Argument tpGetSystemPN = new Argument("systemPN    ","systemPN","Get System P/N", new TPGetSystemPNCommand());
    Argument tpGetSystemSN = new Argument("systemSN    ","systemSN","Get System S/N", new TPGetSystemSNCommand());
    Argument tpGetChassisPN = new Argument("chassisPN   ","chassisPN","Get Chassis P/N", new TPGetChassisPNCommand());
    Argument tpGetChassisSN = new Argument("chassisSN   ","chassisSN","Get Chassis S/N", new TPGetChassisSNCommand());
    Argument tpGetBackplanePN = new Argument("backPlanePN ","backPlanePN","Get BackPlane P/N", new TPGetBackPlanePNCommand());
    Argument tpGetBackplaneSN = new Argument("backPlaneSN ","backPlaneSN","Get BackPlane S/N", new TPGetBackPlaneSNCommand());
    Argument tpGetNodePN = new Argument("nodePN      ","nodePN","Get NodeP/N", new TPGetNodePNCommand());
    Argument tpGetNodeSN = new Argument("nodeSN      ","nodeSN","Get NodeS/N", new TPGetNodeSNCommand());
    Argument tpBPNumber = new Argument("bpNumber    [data]","bpNumber","Get/Set Back Plane Model Number", new TPBackPlaneModelNumberCommand());
    Argument tpChassisName = new Argument("chassisName [data]","chassisName","Get/Set Chassis Name", new TPChassisNameCommand());
    Argument tpNodeSize = new Argument("nodeSize [size]","nodeSize","Get/Set Node Size", new TPNodeSizeCommand());
    Argument tpConfigID = new Argument("configID [id]  ","configID","Get/Set Config ID", new TPConfigIDCommand());
    Argument mcuID = new Argument("mcuID","mcuID","Get MCUID for MCU Update", new MCUIDCommand());
    Argument mcuUpdate = new Argument("mcuUpdate <filename>","mcuUpdate","Update MCU firmware (Twin Backplane)", new MCUUpdateCommand());
    Argument lcmcUpdate = new Argument("lcmcUpdate <filename>" ,"lcmcUpdate","Update LCMC firmware (MicroCloud Backplane)", new TPLCMCUpdateCommand());

  
    /**
     * Children of wsISO, whose usage hints such as "<...>" are display text only.
     */
    Argument wsISOStatus =new Argument("status" ,"status","Status of Virtual Media", new WSISOStatus());
    Argument wsISOMount = new Argument("mount <...>" ,"mount","mount ISO file", new WSISOMount());
    Argument wsISOUmount  = new Argument("umount" ,"umount","umount ISO file", new WSISOUmount());
    

    /**
     * Group node for the x10cfg branch; its sub-groups (ad, ipCtrl, ntp, ddns, alert, smtp) are
     * linked near the end of initialFunctions.
     */
    Argument ipmiOEMX10Cfg = new Argument("x10cfg" ,"x10cfg","OEM configuration setting for X10 and later");
    Argument ipmiOEMX10CfgLDAP = new Argument("ldap <...>","ldap", "Configure LDAP authentication", new IPMIOEMLDAPCommand()); 
    Argument ipmiOEMX10CfgAD = new Argument("ad","ad","Configure active directory authentication");
    Argument ipmiOEMX10CfgRadius  = new Argument("radius <...>" ,"radius","Configure RADIUS", new IPMIOEMRadiusCommand());
    Argument ipmiOEMX10CfgIpCtrl  = new Argument("ipCtrl " ,"ipCtrl","Configure IP access rules");
    Argument ipmiOEMX10CfgADList = new Argument("list","list", "List active directory server and role group", new IPMIOEMADListCommand()); 
    Argument ipmiOEMX10CfgADServer  = new Argument("server <...>" ,"server", "Edit Active Directory server", new IPMIOEMADServerCommand());
    Argument ipmiOEMX10CfgADAdd = new Argument("add <...>","add", "Add/Edit role group", new IPMIOEMADAddCommand()); 
    Argument ipmiOEMX10CfgADDelete = new Argument("delete <group id>","delete", "Delete role group", new IPMIOEMADDeleteCommand());  
    Argument ipmiOEMX10CfgIpCtrlList = new Argument("list","list", "List IP access control", new IPMIOEMIpCtrlListCommand()); 
    Argument ipmiOEMX10CfgIpCtrlStatus  = new Argument("status <enable/disable>" ,"status","Enable/Disable IP access control", new IPMIOEMIpCtrlStatusCommand());
    Argument ipmiOEMX10CfgIpCtrlAdd  = new Argument("add <...>" ,"add","Add IP access control", new IPMIOEMIpCtrlAddCommand());
    Argument ipmiOEMX10CfgIpCtrlEdit  = new Argument("edit <...>" ,"edit","Edit IP access control", new IPMIOEMIpCtrlEditCommand());
    Argument ipmiOEMX10CfgIpCtrlDelete  = new Argument("delete <rule no>" ,"delete","Delete IP access control", new IPMIOEMIpCtrlDeleteCommand());

    Argument ipmiOEMX10CfgNTP  = new Argument("ntp" ,"ntp","Configure Date and Time Settings");
    Argument ipmiOEMX10CfgNTPList = new Argument("list","list", "List configuration date and time setting", new IPMIOEMNTPListCommand());
    Argument ipmiOEMX10CfgNTPState  = new Argument("state [enable|disable]" ,"state","Get/Set NTP state", new IPMIOEMNTPStateCommand());
    Argument ipmiOEMX10CfgNTPTimeZone  = new Argument("timezone [-1200 ~ +1400]" ,"timezone","Get/Set NTP time zone", new IPMIOEMNTPTimeZoneCommand());
    Argument ipmiOEMX10CfgNTPPrimary  = new Argument("primary [server]" ,"primary","Get/Set primary NTP server", new IPMIOEMNTPPrimaryCommand());
    Argument ipmiOEMX10CfgNTPSecondary  = new Argument("secondary [server]" ,"secondary","Get/Set secondary NTP server", new IPMIOEMNTPSecondaryCommand());
    Argument ipmiOEMX10CfgNTPDaylight  = new Argument("daylight [yes|no]" ,"daylight","Get/Set NTP daylight saving time", new IPMIOEMNTPDaylightCommand());

    Argument ipmiOEMX10CfgDDNS  = new Argument("ddns" ,"ddns","Configure dynamic update properties for dynamic DNS");
    Argument ipmiOEMX10CfgDDNSList = new Argument("list","list", "List dynamic DNS configuration setting", new IPMIOEMDDNSListCommand());
    Argument ipmiOEMX10CfgDDNSState  = new Argument("state [enable|disable]" ,"state","Get/Set dynamic DNS state", new IPMIOEMDDNSStateCommand());
    Argument ipmiOEMX10CfgDDNSServer  = new Argument("server [ip]" ,"server","Get/Set dynamic DNS server IP", new IPMIOEMDDNSServerCommand());
    Argument ipmiOEMX10CfgDDNSHostName  = new Argument("hostname [name]" ,"hostname","Get/Set BMC host name", new IPMIOEMDDNSHostNameCommand());
    Argument ipmiOEMX10CfgDDNSTSIG  = new Argument("tsig [enable|disable]" ,"tsig","Get/Set TSIG authentication", new IPMIOEMDDNSTSIGCommand());

    Argument ipmiOEMX10CfgAlert  = new Argument("alert" ,"alert","Add, edit or remove alert destinations");
    Argument ipmiOEMX10CfgAlertList = new Argument("list [number]","list", "List alert destination settings", new IPMIOEMAlertListCommand());
    Argument ipmiOEMX10CfgAlertLevel  = new Argument("level <number> [level]" ,"level","Get/Set event severity", new IPMIOEMAlertLevelCommand());
    Argument ipmiOEMX10CfgAlertIP  = new Argument("ip <number> [ip]" ,"ip","Get/Set alert destination IP", new IPMIOEMAlertIPCommand());
    Argument ipmiOEMX10CfgAlertMail  = new Argument("mail <number> [mail]" ,"mail","Get/Set alert mail address", new IPMIOEMAlertMailCommand());
    Argument ipmiOEMX10CfgAlertSubject  = new Argument("subject <number> [subject]" ,"subject","Get/Set alert mail subject", new IPMIOEMAlertSubjectCommand());
    Argument ipmiOEMX10CfgAlertMessage  = new Argument("message <number> [message]" ,"message","Get/Set alert mail message", new IPMIOEMAlertMessageCommand());
    Argument ipmiOEMX10CfgAlertSend  = new Argument("send <number>" ,"send","Send a test alert mail to destination", new IPMIOEMAlertSendCommand());
    Argument ipmiOEMX10CfgAlertDelete  = new Argument("delete <number>" ,"delete","Delete alert destination", new IPMIOEMAlertDeleteCommand());
  
    Argument ipmiOEMX10CfgSMTP  = new Argument("smtp" ,"smtp","Configure the SMTP mail server");
    Argument ipmiOEMX10CfgSMTPList = new Argument("list","list", "List SMTP mail server configuration", new IPMIOEMSMTPListCommand());
    Argument ipmiOEMX10CfgSMTPSSL  = new Argument("ssl [enable|disable]" ,"ssl","Get/Set SMTP SSL authentication state", new IPMIOEMSMTPSSLCommand());
    Argument ipmiOEMX10CfgSMTPServer  = new Argument("server [server name]" ,"server","Get/Set SMTP server", new IPMIOEMSMTPServerCommand());
    Argument ipmiOEMX10CfgSMTPPort  = new Argument("port [number]" ,"port","Get/Set SMTP port number", new IPMIOEMSMTPPortCommand());
    Argument ipmiOEMX10CfgSMTPUser  = new Argument("user [name]" ,"user","Get/Set SMTP user name", new IPMIOEMSMTPUserCommand());
    Argument ipmiOEMX10CfgSMTPPassword  = new Argument("password <password>" ,"password","Set SMTP password", new IPMIOEMSMTPPasswordCommand());
    Argument ipmiOEMX10CfgSMTPSender  = new Argument("sender <mail>" ,"sender","Get/Set SMTP sender's address", new IPMIOEMSMTPSenderCommand());
    
    Argument ipmiOEMX10CfgDNSSender  = new Argument("dns [ip]" ,"dns", "Get/Set DNS IP. Format:###.###.###.###", new IPMIOEMDNSStateCommand());
    /**
     * The port-service leaves share one command class, told apart by the integer each is built
     * with, while ssl uses its own class.
     */
    Argument ipmiOEMPortServiceHTTP =new Argument("http [port]","http", "Get/Set http port", new IPMIOEMSetPortServiceCommand(0));
    Argument ipmiOEMPortServiceHTTPS =new Argument("https [port]","https", "Get/Set https port", new IPMIOEMSetPortServiceCommand(1));
    Argument ipmiOEMPortServiceIKVM =new Argument("ikvm [port]","ikvm", "Get/Set IKVM port", new IPMIOEMSetPortServiceCommand(2));
    Argument ipmiOEMPortServiceSSH =new Argument("ssh [port]","ssh", "Get/Set ssh port", new IPMIOEMSetPortServiceCommand(4));
    Argument ipmiOEMPortServiceWSMAN =new Argument("wsman [port]","wsman", "Get/Set wsman port", new IPMIOEMSetPortServiceCommand(5));
    Argument ipmiOEMPortServiceSSL =new Argument("ssl [y/n]","ssl", "Enable/Disable SSL redirection", new IPMIOEMSetPortServiceSSLCommand());
    
    Argument psuCheck  = new Argument("check" ,"check","Check if power supply support firmware update", new IPMIPSUCheckCommand());
    Argument psuUpdate  = new Argument("update <slaveAddr> < file>" ,"update","Update power supply firmware", new IPMIPSUUpdateCommand());
    Argument psueBayUpdate  = new Argument("ebayupdate <slaveAddr> < file>" ,"ebayupdate","Update power supply firmware (eBay)", new PSUeBayUpdateCommand());
       
    Argument ipmiTASInfo = new Argument("info","info", "Get TAS Information", new IPMITASInfoCommand());
    Argument ipmiTASPause = new Argument("pause","pause", "Pause TAS Service", new IPMITASPauseCommand());
    Argument ipmiTASResume = new Argument("resume","resume", "Resume TAS Service", new IPMITASResumeCommand());
    Argument ipmiTASRefresh = new Argument("refresh","refresh", "Trigger TAS to recollect data", new IPMITASRefreshCommand());
    Argument ipmiTASClear = new Argument("clear","clear", "Clear TAS collected data in BMC", new IPMITASClearCommand());
    Argument ipmiTASPeriod = new Argument("period <sec>","period", "Set TAS update period (limit 5 to 60 sec)", new IPMITASPeriodCommand());
    Argument ipmiTASExec = new Argument("exec <cmd>","exec", "Execute a user's specified command", new IPMITASExecCommand());
             
    Argument nodeKeyList = new Argument("list","list", "List Node Product Key", new NodeProductkeyListCommand());
    
    /**
     * Padded usage strings again; they keep the nvme rows aligned and have no effect on parsing.
     */
    Argument nvmeList = new Argument("list                              ","list", "NVME Summary", new NVMEIBListCommand());
    Argument nvmeInfo = new Argument("info                              ","info", "PCIe SSD NVME Info", new NVMEInfoCommand());
    Argument nvmeRescan = new Argument("rescan                            ","rescan", "Rescan all devices by in band", new NVMEIBRescanCommand());
    Argument nvmeInsert = new Argument("insert     <aoc> <group> <slot>   ","insert", "Insert SSD by out of band", new NVMEInsertSSDCommand());    
    
    Argument nvmeSmartData = new Argument("smartData  [HDD Name]             ","smartData", "NVME SMART Data", new NVMEIBSmartInfoCommand());
    Argument nvmeLocate = new Argument("locate     <HDD Name>             ","locate", "Locate SSD", new NVMELocateSSDCommand());
    Argument nvmeStopLocate = new Argument("stopLocate <HDD Name>             ","stopLocate", "Stop Locate SSD", new NVMEStopLocateSSDCommand());
    Argument nvmeRemove = new Argument("remove     <HDD Name>             ","remove", "Remove NVME device", new NVMEIBRemoveCommand());
    Argument nvmeGetVPD = new Argument("getVPD <aoc> <group> <slot> < file>","getVPD","get VPD file from BMC", new NVMEGetVPDCommand());
    Argument nvmeSetVPD = new Argument("setVPD <aoc> <group> <slot> < file>","setVPD","upload VPD file to BMC", new NVMESetVPDCommand());
    Argument nvmeFWupdate = new Argument("fwupdate <aoc> <group> <slot> <controller> <fileName>","fwupdate","update NVME-MI firmware", new NVMEFWUpdateCommand());
    /****************MDR command list****************************************************************************/

    Argument smbios = new Argument("smbios" ,"smbios","Display SMBIOS information");
    /**
     * Leaf directly under mdr, next to the smbios group.
     */
    Argument cableID = new Argument("cableID" ,"cableID","Display PCIe Cable EEPROM Data", new PCIeCableIDCommand());
    
    /**
     * Every SMBIOS section leaf reuses SmbiosCommand and selects its section through the string
     * taken from a SmbiosEnum constant.
     */
    Argument biosInfo = new Argument("biosInfo" ,"biosInfo","Display BIOS information", new SmbiosCommand(SmbiosEnum.BIOS_INFO.toString()));
    Argument systemInfo = new Argument("systemInfo" ,"systemInfo","Display system information", new SmbiosCommand(SmbiosEnum.SYSTEM_INFO.toString()));
    Argument baseboardInfo = new Argument("baseboardInfo" ,"baseboardInfo","Display baseboard/module information", new SmbiosCommand(SmbiosEnum.BASEBOARD_INFO.toString()));
    Argument processorInfo = new Argument("processorInfo" ,"processorInfo","Display processor information", new SmbiosCommand(SmbiosEnum.PROCESSOR_INFO.toString()));
    Argument systemSlots = new Argument("systemSlots" ,"systemSlots","Display system slot information", new SmbiosCommand(SmbiosEnum.SYSTEM_SLOTS.toString()));
    Argument memoryDevice = new Argument("memoryDevice" ,"memoryDevice","Display memory devices", new SmbiosCommand(SmbiosEnum.MEMORY_DEVICE.toString()));
    Argument nicInfo = new Argument("nicInfo" ,"nicInfo","Display NIC information", new SmbiosCommand(SmbiosEnum.NIC_INFO.toString()));
    Argument pcieInfo = new Argument("pcieInfo" ,"pcieInfo","Display PCIe information", new SmbiosCommand(SmbiosEnum.PCIE_INFO.toString()));
    Argument storageDevice = new Argument("storageDevice" ,"storageDevice","Display storage device information", new SmbiosCommand(SmbiosEnum.STORAGE_DEVICE.toString()));
    /**
     * These two pass literal strings instead of an enum name, so SmbiosCommand also has to accept
     * "all" and "summary".
     */
    Argument smbiosAll = new Argument("all" ,"all","Display all information", new SmbiosCommand("all"));
    Argument smbiosSummary = new Argument("summary" ,"summary","Display summary information", new SmbiosCommand("summary"));
    Argument smbiosDumpToFile = new Argument("dumpToFile <filename>" ,"dumpToFile","Dump SMBIOS data to file", new SmbiosDumpToFileCommand());
    
    Argument marvellVPDInfo = new Argument("info","info","Read Marvell Raid VPD status", new MarvellVPDInfoCommand());
    Argument marvellVPDWrite = new Argument("write","write","Write Marvell Raid VPD status", new MarvellVPDWriteCommand());
    
    Argument marvellVPDVersion = new Argument("version","version","Get Marvell Raid Component Version", new MarvellComponentVersionCommand());
    
    Argument vrmFileFormat = new Argument("fileformat < file path>","fileformat", "Display vrm file format", new VRMFileFormatCommand());
    /**
     * A group node without a command: "vrm compare" alone lists its child; only "vrm compare 3746"
     * reaches a command.
     */
    Argument vrmCompare = new Argument("compare","compare", "Check if the file matches current VRM value");
    
    Argument vrmCompare3746 = new Argument("3746 <file1 path> <file2 path>","3746", "Check for chip PX3746", new VRMCompare3746Command());
    
    Argument vrmUpdate = new Argument("update","update", "Update VRM Firmware");
    Argument vrmUpdate3897 = new Argument("3897 < file path>","3897", "Update VRM for chip PX3897", new VRMUpdate3897Command());    
    
    Argument vrmUpdate3746 = new Argument("3746 <file1 path> <file2 path>","3746", "Update VRM for chip PX3746", new VRMUpdate3746Command());
    
    Argument vrmMemUpdate = new Argument("memUpdate","memUpdate","Update VRM for memory", new VRMMEMUpdateCommand());
    Argument vrmMemCheck = new Argument("memCheck","memCheck","Update VRM current value", new VRMMEMCheckCommand());

    Argument healthCheck = new Argument("healthCheck","healthCheck","Check system health", new HealthCheckCommand());    

    /**
     * Padding only; the matched tokens are reset, set and info.
     */
    Argument watchdogReset = new Argument("reset                               ","reset","Reset watchdog timer", new WatchdogResetCommand());
    Argument watchdogSet = new Argument("set <action> <countdown> <interval>"  ,"set","Set watchdog timer", new WatchdogSetCommand());
    Argument watchdogGet = new Argument("info                               ","info","Get watchdog timer", new WatchdogGetCommand());
    
    
    Argument diagStart = new Argument("start <diag Image>"   ,"start"  ,"Start diagnostics on target system", new DiagStartCommand());
    Argument diagDownload = new Argument("download <filename>"   ,"download"  ,"Download diagnostic result", new DiagDownloadCommand());
    Argument diagDisplay = new Argument("display <JSON file>"   ,"display"  ,"Display diagnostic result from file", new DiagDisplayCommand());
    
    Argument melDownload = new Argument("download <filename>"   ,"download"  ,"Download BMC maintenance event log to a file", new MELDownloadCommand());
    Argument melClear = new Argument("clear"   ,"clear"  ,"Clear BMC maintenance event log", new MELClearCommand());
    
    /**
     * Default construction gives the command-line layout: shell is offered, shell-only branches
     * are left out, and plug-ins are loaded.
     */
    public Parser(){
        this(false);
    }
    
    /**
     * shellMode has to be assigned before initialFunctions runs, because that method reads it to
     * choose root branches and whether to load plug-ins.
     */
    public Parser(boolean shellMode){
        this.shellMode = shellMode;
        initialFunctions();
    }

    /**
     * Returns the live root rather than a copy, so callers that add children change what parse and
     * complete see.
     */
    public Argument getArgumentRoot() {
        return argumentRoot;
    }
    
    /**
     * Builds the nm40 subtree in local variables. The result is reachable only through whatever
     * node it is added to, and each call creates new nodes and command objects.
     */
    private Argument NM40Argument(){
        Argument nm40 = new Argument ("nm40" ,"nm40","Node Management V4.0");

        Argument nm40SetTurboSyncRatio  = new Argument ("setTurboSyncRatio <socket> <limit>" ,"setTurboSyncRatio"        
                ,"Set Turbo Synchronization Ratio"   ,new NM40SetTurboSyncRatioCommand());
                
        Argument nm40GetTurboSyncRatio  = new Argument ("getTurboSyncRatio <socket> <core>" ,"getTurboSyncRatio"        
                ,"Get Turbo Synchronization Ratio"   ,new NM40GetTurboSyncRatioCommand());
        
        nm40.addNextArgument(nm40SetTurboSyncRatio);   
        nm40.addNextArgument(nm40GetTurboSyncRatio); 
        return nm40;
    }
    
    /**
     * Four of the five leaves share NM20SetSuspendPeriodsCommand and differ only by the ACTION
     * constant, so one class handles add, update, delete and clear.
     */
    private Argument NM20PolicySuspendPeriodArgument(){
        Argument sp = new Argument ("policySuspendPeriod" ,"policySuspendPeriod","Policy Suspend Periods");
        
        Argument get  = new Argument ("get <domainId> <policyId>" ,"get"  ,"Get Policy Suspend Periods"
                ,new NM20GetSuspendPeriodsCommand());
        
        Argument add  = new Argument ("add <domainId> <policyId> <startTime> <stopTime> <days>" ,"add"       
                ,"\n\t\t\t\t Set Policy Suspend Periods"   ,new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.ADD));
        
        Argument update  = new Argument ("update <domainId> <policyId> <periodId> [start=<startTime> stop=<stopTime> days=<days>]" 
                ,"update"  ,"\n\t\t\t\t Update Policy Suspend Periods"   
                ,new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.UPDATE));
                
        Argument delete  = new Argument ("delete <domainId> <policyId> <periodId>" ,"delete"        
                ,"\n\t\t\t\t Delete Policy Suspend Periods"   
                ,new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.DELETE));
        
        Argument clear  = new Argument ("clear <domainId> <policyId>" ,"clear"  ,"Clear Policy Suspend Periods" 
                ,new NM20SetSuspendPeriodsCommand(NM20SetSuspendPeriodsCommand.ACTION.CLEAR));
            
        sp.addNextArgument(get);
        sp.addNextArgument(add);
        sp.addNextArgument(update);
        sp.addNextArgument(delete);
        sp.addNextArgument(clear);
        
        return sp;
    }
    
    /**
     * Builds the nm20 "dcmi" group. Its token matches the root-level dcmi node, but the two never
     * meet because they sit under different parents.
     */
    private Argument NM20DcmiArgument(){
        Argument nm20Dcmi = new Argument ("dcmi" ,"dcmi","DCMI Power Management Commands");		
        
        Argument nm20DcmiCap = new Argument ("cap" ,"cap"               
                ,"Get DCMI Capability Info",new NM20DCMIGetCapabilityInfo());
        
        Argument nm20DcmiPowerReading =new Argument ("powerReading <mode> [<period>]" ,"powerReading" 
                ,"Get Power Reading"  ,new NM20DCMIGetPowerReading());             
                
        Argument nm20DcmiPowerLimit = new Argument ("powerLimit [<action> <limit> <cTime> <period>]" ,"powerLimit"       
                ,"\n\t\t\t\t Get/Set Power Limit"    ,new NM20DCMIPowerLimit());              
                
        // Enable and disable share one class and differ only in the integer passed.
        Argument nm20DcmiPLEnable =new Argument ("powerLimitEnable" ,"powerLimitEnable" 
                ,"Enable Power Limit" ,new NM20DCMIActivatePowerLimit(1));
        
        Argument nm20DcmiPLDisable = new Argument ("powerLimitDisable" ,"powerLimitDisable" 
                ,"Disable Power Limit" ,new NM20DCMIActivatePowerLimit(0));      
        
        nm20Dcmi.addNextArgument(nm20DcmiCap);
        nm20Dcmi.addNextArgument(nm20DcmiPowerReading);
        nm20Dcmi.addNextArgument(nm20DcmiPowerLimit);
        nm20Dcmi.addNextArgument(nm20DcmiPLEnable);
        nm20Dcmi.addNextArgument(nm20DcmiPLDisable);
        
        return nm20Dcmi;
    }
    
    /**
     * Called once from the constructor. Order of the calls matters twice: siblings are matched in
     * the order they are added, and help lists them in that order.
     */
    public void initialFunctions(){         // root->functions
        // Root children in listing order; this order also decides which root token is matched
        // first when plug-ins later add more root nodes.
        argumentRoot.addNextArgument(superBlade);
        argumentRoot.addNextArgument(microBlade);
        argumentRoot.addNextArgument(ipmi);
        argumentRoot.addNextArgument(sel);
        argumentRoot.addNextArgument(user);
        argumentRoot.addNextArgument(nm);
        argumentRoot.addNextArgument(nm20);
        argumentRoot.addNextArgument(nm30);
        // The nm40 subtree is built fresh here and kept by the root only; there is no field
        // holding it.
        argumentRoot.addNextArgument(NM40Argument());
        argumentRoot.addNextArgument(dcmi);
        argumentRoot.addNextArgument(bios);
        argumentRoot.addNextArgument(pmInfo);
        argumentRoot.addNextArgument(psfruInfo);
        argumentRoot.addNextArgument(psbbpInfo);
        argumentRoot.addNextArgument(mdr);
        

        // Hidden later in this method, so these two root commands parse but do not appear in the
        // top-level listing.
        argumentRoot.addNextArgument(generateMicroBladeBIOSUpdateScript);
        argumentRoot.addNextArgument(generateMicroBladeBMCUpdateScript);
        // Offered only outside shell mode.
        if (!shellMode)
            argumentRoot.addNextArgument(shell);
        argumentRoot.addNextArgument(ver);
        
        // Offered only inside shell mode, mirroring the shell entry above.
        if (shellMode)
            argumentRoot.addNextArgument(ch);
        
        argumentRoot.addNextArgument(allHelp);
        argumentRoot.addNextArgument(exec);
        argumentRoot.addNextArgument(execm);
        argumentRoot.addNextArgument(find);
        argumentRoot.addNextArgument(found);
        
        
        argumentRoot.addNextArgument(host);
        argumentRoot.addNextArgument(hostRun);
        argumentRoot.addNextArgument(mg);
        // In command-line mode trap is not linked, so "trap ..." fails with "Invalid command" even
        // though its children are wired further down.
        if (shellMode)
            argumentRoot.addNextArgument(trap);

        argumentRoot.addNextArgument(shellCmd);

        argumentRoot.addNextArgument(deploy);
        argumentRoot.addNextArgument(ukvm);
        argumentRoot.addNextArgument(kvm);
        argumentRoot.addNextArgument(kvmw);
        argumentRoot.addNextArgument(kvmwa);
        argumentRoot.addNextArgument(kvmwx9);
        
        argumentRoot.addNextArgument(dr);
        // The three virtual-media groups exist at the root only in shell mode; dr above is linked
        // in both modes.
        if (shellMode){
            argumentRoot.addNextArgument(vm);
            argumentRoot.addNextArgument(vmw);
            argumentRoot.addNextArgument(vmwa);
        }
        
        argumentRoot.addNextArgument(debug);
        argumentRoot.addNextArgument(prompt);
        argumentRoot.addNextArgument(sol);
        argumentRoot.addNextArgument(testTime);
        argumentRoot.addNextArgument(hdd);
        argumentRoot.addNextArgument(bbp);
        // Same shell-only rule as trap: the task subtree is always built but only reachable from
        // the root in shell mode.
        if(shellMode)
        	argumentRoot.addNextArgument(task);
        argumentRoot.addNextArgument(rt2fan);
        argumentRoot.addNextArgument(sleep);
        argumentRoot.addNextArgument(mbt);
        argumentRoot.addNextArgument(toLog);
        argumentRoot.addNextArgument(tp);
        argumentRoot.addNextArgument(wsISO);
        argumentRoot.addNextArgument(psu);
        argumentRoot.addNextArgument(tas);
        argumentRoot.addNextArgument(nvme);
        argumentRoot.addNextArgument(nodekey);
        argumentRoot.addNextArgument(vrm);
        argumentRoot.addNextArgument(rsc);
        argumentRoot.addNextArgument(rko);

        argumentRoot.addNextArgument(healthCheck);
        argumentRoot.addNextArgument(diag);
        
        // GlobalDefine is read as a static flag at build time, so the VPD group joins the root
        // only when that flag is set.
        if (GlobalDefine.NUTANIX_PROJECT) {
            argumentRoot.addNextArgument(marvellVPD);
        }
        argumentRoot.addNextArgument(mel);
        
        // The superblade group; the aliases added near the end (sys, fail, bl, gb, ps, lst) make
        // the short forms match these same nodes.
        superBlade.addNextArgument(superBladesystem); // superblade->[subCmd]
        superBlade.addNextArgument(superBladefailure);
        superBlade.addNextArgument(superBladeblade); 
        superBlade.addNextArgument(superBladegigabit); 
        superBlade.addNextArgument(superBladepower);  
        superBlade.addNextArgument(superBladeib); 
        superBlade.addNextArgument(superBladecmm); 
        superBlade.addNextArgument(superBladelstemp); 
        superBlade.addNextArgument(superBladeallBladeSEL);
        superBlade.addNextArgument(superBladeburst);                 
        superBlade.addNextArgument(superBladelistMac);
        superBlade.addNextArgument(superBlademidPlaneFRU);                                 
        superBlade.addNextArgument(superBladepowerConsumption);                                 
        // The fixed "status" leaves go in before the index placeholders on purpose. parse tries a
        // placeholder's validate() when it reaches it and returns null on failure, so a fixed
        // token must be tried first to be matched at all.
        superBladeblade.addNextArgument(allBladeStatus);        //superBlade->blade->ALL->[status]
        superBladegigabit.addNextArgument(allGigabitStatus);
        superBladepower.addNextArgument(allPowerStatus);
        
        // policy is added before powerIndex for the same reason: "superblade power policy" must
        // match the text node before the placeholder would try to validate "policy".
        superBladepower.addNextArgument(powerPolicy);
        superBladeib.addNextArgument(allIBStatus);
        superBladecmm.addNextArgument(allCmmStatus);
        
        
        // Each group's placeholder is its last child, after the fixed-text nodes, so for example
        // "superblade blade st" matches the status alias and "superblade blade 3" falls through to
        // the index.
        superBladeblade.addNextArgument(bladeIndex);            //superBlade->blade->[index]
        superBladegigabit.addNextArgument(gigabitIndex);
        superBladepower.addNextArgument(powerIndex);
        superBladeib.addNextArgument(ibIndex);
        superBladecmm.addNextArgument(cmmIndex);
        
        // The argument type numbers are read by Argument.validate; blade and gigabit placeholders
        // share one type and the power, ib and cmm placeholders share another. Changing a value
        // here changes which typed indexes validate accepts.
        bladeIndex.setArgumentType(5); 
        gigabitIndex.setArgumentType(5); 
        powerIndex.setArgumentType(1); 
        ibIndex.setArgumentType(1);
        cmmIndex.setArgumentType(1); 
        

        // Subcommands after a blade index; a typical line is "superblade blade 1 power up", where
        // the leaf is power and "up" becomes a tail parameter.
        bladeIndex.addNextArgument(bladeStatus);                //superBlade->blade->index->status
        bladeIndex.addNextArgument(bladePower);
        bladeIndex.addNextArgument(bladeKVM);
        bladeIndex.addNextArgument(bladeUID);
        bladeIndex.addNextArgument(bladeSensors);
        bladeIndex.addNextArgument(bladeBMC);
        bladeIndex.addNextArgument(bladeConfig);
        bladeIndex.addNextArgument(bladeAlias);
        bladeIndex.addNextArgument(bladeUser);
        bladeIndex.addNextArgument(bladeSN);
        
        
        // Direct children of microblade, in listing order.
        microBlade.addNextArgument(microBladeSummary);
        microBlade.addNextArgument(microBladeNode);
        microBlade.addNextArgument(microBladeSwitch);
        microBlade.addNextArgument(microBladePsu);
        microBlade.addNextArgument(microBladeFRU);           
        microBlade.addNextArgument(microBladePowerConsumption);

        microBlade.addNextArgument(microBladeKVM);
        if (shellMode){
        }
        // PSU group leaves: info, fanMode and fanSpeed.
        microBladePsu.addNextArgument(microBladePsuInfo);       // microBlade ->PSU  ->[Mode]

        microBladePsu.addNextArgument(microBladePsuFanMode);
        microBladePsu.addNextArgument(microBladePsuFanSpeed);

        
        // The switch group has both leaves and the nested lan group, so "microblade switch lan" is
        // incomplete and lists the four LAN leaves.
        microBladeSwitch.addNextArgument(microBladeSwitchInfo);           // microBlade ->Switch  ->[Mode]
        microBladeSwitch.addNextArgument(microBladeSwitchPower);              
        microBladeSwitch.addNextArgument(microBladeSwitchUsername);
        microBladeSwitch.addNextArgument(microBladeSwitchLan);
        microBladeSwitch.addNextArgument(microBladeSwitchTime);
        // Nested under switch lan, giving paths like "microblade switch lan ip 1".
        microBladeSwitchLan.addNextArgument(microBladeSwitchLanIP);            // microBlade ->Switch  ->LAN ->[Mode]
        microBladeSwitchLan.addNextArgument(microBladeSwitchLanIDHCP);
        microBladeSwitchLan.addNextArgument(microBladeSwitchLanMask);
        microBladeSwitchLan.addNextArgument(microBladeSwitchLanGateway);
                
        // Node leaves take their blade and node indexes as tail parameters, because no placeholder
        // sits under microBladeNode.
        microBladeNode.addNextArgument(microBladeNodeSensor);          // microBlade ->node->[Option]
        microBladeNode.addNextArgument(microBladeNodeStatus);
        microBladeNode.addNextArgument(microBladeNodePower);
        microBladeNode.addNextArgument(microBladeNodeLanIP);
        microBladeNode.addNextArgument(microBladeNodeLanDHCP);
        microBladeNode.addNextArgument(microBladeNodeLanMAC);
        microBladeNode.addNextArgument(microBladeNodeLanMask);
        microBladeNode.addNextArgument(microBladeNodeLanGateway);
        microBladeNode.addNextArgument(microBladeNodeName);
        microBladeNode.addNextArgument(microBladeNodeUID);
 
        // FRU leaves; cmm and midPlane use the two IPMIFRUNListCommand instances built with
        // different integers.
        microBladeFRU.addNextArgument(microBladeFruCmm);                 // microBlade ->FRU->[Mode]
        microBladeFRU.addNextArgument(microBladeFruMidPlane);
        microBladeFRU.addNextArgument(microBladeFruSwitch);
        microBladeFRU.addNextArgument(microBladeFruPSU);

        
        // BMC network leaves under a blade index, reached as "superblade blade <index> bmc ...".
        bladeBMC.addNextArgument(bladeBMCIP);                   // superBlade->blade->index->BMC->subCMD
        bladeBMC.addNextArgument(bladeBMCMac);
        bladeBMC.addNextArgument(bladeBMCGateway);
        bladeBMC.addNextArgument(bladeBMCNetmask);
        bladeBMC.addNextArgument(bladeBMCDHCP);    
        bladeBMC.addNextArgument(bladeBMCVLAN);    
        bladeBMC.addNextArgument(bladeBMCIPMB);    
        
        // Per-blade user leaves; the by-name privilege node is not linked here.
        bladeUser.addNextArgument(bladeBMCUserList);             // superBlade->blade->index->User->[Mode]
        bladeUser.addNextArgument(bladeBMCUserAdd);   
        bladeUser.addNextArgument(bladeBMCUserDelete);    
        bladeUser.addNextArgument(bladeBMCUserLevel);           
        bladeUser.addNextArgument(bladeBMCUserSetPWD);           
        
        // Leaves after a gigabit switch index.
        gigabitIndex.addNextArgument(gbStatus);              // superBlade->Gigabit->index->[Mode]
        gigabitIndex.addNextArgument(gbPower);     
        gigabitIndex.addNextArgument(gbWSS);     
        gigabitIndex.addNextArgument(gbIPMode);     
        gigabitIndex.addNextArgument(gbBoot);     
        gigabitIndex.addNextArgument(gbRestart);
        gigabitIndex.addNextArgument(gbRfd);
           
        // Leaves after a power supply index.
        powerIndex.addNextArgument(powerStatus);              // superBlade->power->index->[Mode]
        powerIndex.addNextArgument(powerPower);
        powerIndex.addNextArgument(powerFanSpeed);

        ibIndex.addNextArgument(ibStatus);
        ibIndex.addNextArgument(ibPower);  
        
        // Leaves after a CMM index.
        cmmIndex.addNextArgument(cmmStatus);              // superBlade->cmm->index->[Mode]
        cmmIndex.addNextArgument(cmmTime);
        cmmIndex.addNextArgument(cmmNTP);
        cmmIndex.addNextArgument(cmmReset);     
        cmmIndex.addNextArgument(cmmFlash);
        cmmIndex.addNextArgument(cmmVer);
        cmmIndex.addNextArgument(cmmIP);              
        cmmIndex.addNextArgument(cmmMAC);
        cmmIndex.addNextArgument(cmmGateway);  
        cmmIndex.addNextArgument(cmmnetmask);
        cmmIndex.addNextArgument(cmmSyncfg);
        cmmIndex.addNextArgument(cmmBladeMode);         
        // This is the same node object that is also linked under ipmi lan below, so both paths run
        // the same command instance and its state is shared between them.
        cmmIndex.addNextArgument(ipmiLanDHCP);  

        // sel has these five leaves, so the root listing shows "IPMI system event log (5)".
        sel.addNextArgument(selInfo);   
        sel.addNextArgument(selList);   
        sel.addNextArgument(selCSV);      
        sel.addNextArgument(selClear);   
        sel.addNextArgument(selTime);   
            
        // userLevelByName is linked here and hidden at the end, so "user privilege" still parses
        // while the row is left out of the user listing.
        user.addNextArgument(userAdd);   
        user.addNextArgument(userList);             // user->[subCmd]
        user.addNextArgument(userDelete);    
        user.addNextArgument(userLevel);   
        user.addNextArgument(userLevelByName);            
        user.addNextArgument(userSetPWD);    
        user.addNextArgument(userTest);
        
        
        // The vm children are wired in every mode, but vm itself joins the root only in shell
        // mode.
        vm.addNextArgument(vmStatus);   
        vm.addNextArgument(vmStop);   
        vm.addNextArgument(vmFloppy);
        vm.addNextArgument(vmISO);

            
        // ipmi ends up with 30 direct children counting the hidden FRU1 and fruid nodes; that is
        // the "(30)" shown beside ipmi in the root listing.
        ipmi.addNextArgument(ipmiSensors);      // ipmi->sensor
        ipmi.addNextArgument(ipmiPower);        // ipmi->power
        ipmi.addNextArgument(ipmiACPI);
        ipmi.addNextArgument(ipmiLan);          // ipmi->lan    
        ipmi.addNextArgument(ipmiFRU);  
        ipmi.addNextArgument(ipmiFRUW);   
        ipmi.addNextArgument(ipmiFRUBackup);    
        ipmi.addNextArgument(ipmiFRURestore);
        ipmi.addNextArgument(ipmiFRU1);  
        ipmi.addNextArgument(ipmiFRU1W);   
        ipmi.addNextArgument(ipmiFRU1Backup);    
        ipmi.addNextArgument(ipmiFRU1Restore);
        ipmi.addNextArgument(ipmiFRUID);   
        ipmi.addNextArgument(ipmiFRUIDW);  
        
        // oem and the later oob and watchdog entries are groups, so "ipmi oem" alone lists their
        // children rather than running a command.
        ipmi.addNextArgument(ipmiOEM);         // ipmi->OEM commands
        ipmi.addNextArgument(ipmiReset);  
        ipmi.addNextArgument(ipmiVer);   
        ipmi.addNextArgument(ipmiDeleteSDR);   
        ipmi.addNextArgument(ipmiSessionInfo);
        ipmi.addNextArgument(ipmiFan);
        ipmi.addNextArgument(ipmiFlash);    
        ipmi.addNextArgument(ipmiFlashw);
        ipmi.addNextArgument(ipmiFlashX9);    
        ipmi.addNextArgument(ipmiFlashAten);
        ipmi.addNextArgument(ipmiFlashASPDATEN); 
        ipmi.addNextArgument(ipmiRaw);
        ipmi.addNextArgument(ipmiIPMB);
        ipmi.addNextArgument(ipmiIPMBOEM);   
        ipmi.addNextArgument(ipmiOOB);
        ipmi.addNextArgument(ipmiWatchdog);

        // LAN leaves; ipmiLanDHCP is the node shared with the CMM index branch.
        ipmiLan.addNextArgument(ipmiLanIP);      // ipmi->lan->ip  
        ipmiLan.addNextArgument(ipmiLanMAC);   
        ipmiLan.addNextArgument(ipmiLanGateway);    
        ipmiLan.addNextArgument(ipmiLanNetmask);   
        ipmiLan.addNextArgument(ipmiLanSNMPDest);  
        ipmiLan.addNextArgument(ipmiLanSNMPComm);      
        ipmiLan.addNextArgument(ipmiLanArp);  
        ipmiLan.addNextArgument(ipmiLanDHCP);  
        ipmiLan.addNextArgument(ipmiLanVLAN);  
        ipmiLan.addNextArgument(ipmiLanDNS);  
        // ipv6 is a group two levels deep, and route below it adds a third level: "ipmi lan ipv6
        // route list".
        ipmiLan.addNextArgument(ipmiLanIPV6);  
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6List);    // ipmi->lan->ipv6->list 
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Add);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Clear);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Mode);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Autocofig);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6DNS);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Route);
        ipmiLanIPV6.addNextArgument(ipmiLanIPV6Duid);

        // Fourth level of the LAN branch.
        ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteStatus);              // ipmi->lan->ipv6->route->status
        ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteList);    
        ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteAdd);   
        ipmiLanIPV6Route.addNextArgument(ipmiLanIPV6RouteClear);         
                  
        // OEM leaves; x10cfg and portService are nested groups filled in further down.
        ipmiOEM.addNextArgument(ipmiOEMClearChassisIntrusion);   // ipmi->OEM->subCmd...
        ipmiOEM.addNextArgument(ipmiOEMBoardID);   
        ipmiOEM.addNextArgument(ipmiOEMUID);  
        ipmiOEM.addNextArgument(ipmiOEMGetHostName); 
        ipmiOEM.addNextArgument(ipmiOEMSetHostName);
        ipmiOEM.addNextArgument(ipmiOEMBackup);  
        ipmiOEM.addNextArgument(ipmiOEMRestore);
        ipmiOEM.addNextArgument(ipmiOEMBackupCfg);  
        ipmiOEM.addNextArgument(ipmiOEMRestoreCfg);
        ipmiOEM.addNextArgument(ipmiOEMGetCfg);  
        ipmiOEM.addNextArgument(ipmiOEMSetCfg);

        ipmiOEM.addNextArgument(ipmiOEMLANMode);    
        ipmiOEM.addNextArgument(ipmiOEMSystemMAC);  
        ipmiOEM.addNextArgument(ipmiOEMGeneralFileUpload);  
        ipmiOEM.addNextArgument(ipmiOEMGeneralFileDownload); 
        ipmiOEM.addNextArgument(ipmiOEMX10Cfg);
        ipmiOEM.addNextArgument(ipmiOEMPortService);
        ipmiOEM.addNextArgument(ipmiOEMKCSControl);
        // The same GlobalDefine flag as at the root gates the CPLD update leaf.
        if (GlobalDefine.NUTANIX_PROJECT) {
            ipmiOEM.addNextArgument(ipmiOEMMBCPLDUpdate);   
        }
        ipmiOEM.addNextArgument(ipmiOEMSummary);
        
        // Host leaves and the nested group node, whose children follow.
        host.addNextArgument(hostList);         //host->[subCmd]
        host.addNextArgument(hostReload);
        host.addNextArgument(hostAdd);
        host.addNextArgument(hostRemove);     
        host.addNextArgument(hostRename);
        host.addNextArgument(hostGroup);
        // Host-group leaves; "host group add" and "host add" differ only by the extra group token.
        hostGroup.addNextArgument(hostGroupAdd);//host->group->[subCmd]
        hostGroup.addNextArgument(hostGroupRemove);
        hostGroup.addNextArgument(hostGroupRename);
        hostGroup.addNextArgument(hostGroupAddHost);
        hostGroup.addNextArgument(hostGroupremoveHost);
               
        // Trap leaves, used only when trap is linked in shell mode.
        trap.addNextArgument(trapStart);//trap
        trap.addNextArgument(trapStop);
        trap.addNextArgument(trapStatus);
        trap.addNextArgument(trapList);
        trap.addNextArgument(trapClear);
        trap.addNextArgument(trapSave);
        trap.addNextArgument(trapSavePET);
        
        // Node Management leaves; their listing order differs from declaration order.
        nm.addNextArgument(nmDetect);//nm->cmd
        nm.addNextArgument(nmVer);
        nm.addNextArgument(nmCap);
        nm.addNextArgument(nmStatus);
        nm.addNextArgument(nmStat);
        nm.addNextArgument(nmResetStat);
        nm.addNextArgument(nmPState);
        nm.addNextArgument(nmTState);
        nm.addNextArgument(nmPTState);
        nm.addNextArgument(nmAlert);
        nm.addNextArgument(nmScanPolicy);
        nm.addNextArgument(nmAddPolicy);
        nm.addNextArgument(nmDelPolicy);
        nm.addNextArgument(nmGetPolicy);
        nm.addNextArgument(nmEnablePolicy);
        nm.addNextArgument(nmDisablePolicy);
        
        // deploy's leaves; deploy itself is hidden at the end.
        deploy.addNextArgument(deployOne);
        deploy.addNextArgument(deployAll);
        deploy.addNextArgument(deployCheck);
        deploy.addNextArgument(deployStatus);
        deploy.addNextArgument(deployClear);

        // dcmi's find comes first here, so "dcmi find" reaches DCMIFindCommand while the root
        // "find" reaches FindCommand.
        dcmi.addNextArgument(dcmiFind);//dcmi->cmd
        dcmi.addNextArgument(dcmiCap); 
        dcmi.addNextArgument(dcmiPowerStatus);
        dcmi.addNextArgument(dcmiMCID);
         
        /*************NM 20********************/
        nm20.addNextArgument(nm20nmSDR);//nm20->cmd                     
        // The remaining nm20 leaves, in listing order.
        nm20.addNextArgument(nm20nmSelTime);
        nm20.addNextArgument(nm20DeviceID);
        nm20.addNextArgument(nm20reset);
        nm20.addNextArgument(nm20reset2Default);
        nm20.addNextArgument(nm20UpdateMode);
        nm20.addNextArgument(nm20PowerOff);
        nm20.addNextArgument(nm20SelfTest);
        nm20.addNextArgument(nm20runMode);
        nm20.addNextArgument(nm20ListImagesInfo);
        nm20.addNextArgument(nm20oemGetPower);
        nm20.addNextArgument(nm20oemGetTemp);
        nm20.addNextArgument(nm20GlobalEnable);
        nm20.addNextArgument(nm20GlobalDisable);
        nm20.addNextArgument(nm20DomainEnable);
        nm20.addNextArgument(nm20DomainDisable);
        nm20.addNextArgument(nm20PolicyEnable);
        nm20.addNextArgument(nm20PolicyDisable);
        nm20.addNextArgument(nm20AddPowerPolicy);
        nm20.addNextArgument(nm20GetPolicy);
        nm20.addNextArgument(nm20DelPolicy);
        nm20.addNextArgument(nm20ScanPolicy);
        nm20.addNextArgument(nm20AddPolicy);
        nm20.addNextArgument(nm20Statistics);
        nm20.addNextArgument(nm20ResetStatistics);
        nm20.addNextArgument(nm20Cap);
        nm20.addNextArgument(nm20Ver);
        nm20.addNextArgument(nm20Alert);
        nm20.addNextArgument(nm20PState);
        nm20.addNextArgument(nm20TState);
        nm20.addNextArgument(nm20PTState);
        nm20.addNextArgument(nm20CPUCore);
        nm20.addNextArgument(nm20SetTotalPower);
        nm20.addNextArgument(nm20CpuMemTemp);
        nm20.addNextArgument(nm20HostCpuData);
        nm20.addNextArgument(nm20GetAlertThreshold);
        nm20.addNextArgument(nm20SetAlertThreshold);
        nm20.addNextArgument(nm20SetPowerDrawRange);  
        // Each helper call builds a fresh subtree, so only nm20 holds these nodes.
        nm20.addNextArgument(NM20PolicySuspendPeriodArgument());
        // Adds the nm20 dcmi group, giving paths such as "nm20 dcmi powerReading".
        nm20.addNextArgument(NM20DcmiArgument());  
        nm20.addNextArgument(nm20Sensor);  
        nm20.addNextArgument(nm20Summary);        
        /********************NM30***********************************/
        nm30.addNextArgument(nm30cupsCap);
        // nm30 leaves in listing order; enable is listed before disable although disable is
        // declared first.
        nm30.addNextArgument(nm30cupsData);
        nm30.addNextArgument(nm30cupsConfig);
        nm30.addNextArgument(nm30cupsPolicy);
        nm30.addNextArgument(nm30cupsCoreReading);
        nm30.addNextArgument(nm30cupsIOReading);
        nm30.addNextArgument(nm30cupsMemoryReading);
        nm30.addNextArgument(nm30setCupsPolicy);
        nm30.addNextArgument(nm30enableCupsPolicy);
        nm30.addNextArgument(nm30disableCupsPolicy);
        
        // bios leaves; biosBackup is not linked, and the two configuration nodes are hidden later.
        bios.addNextArgument(biosIsActivated);    //bios->cmd
        bios.addNextArgument(biosUpdate);
        bios.addNextArgument(biosVer);
        bios.addNextArgument(biosImageVer);
        bios.addNextArgument(biosSetKey);
        bios.addNextArgument(biosSetKeys);
        bios.addNextArgument(biosGetMACs);
        bios.addNextArgument(biosConfigurationUpload);
        bios.addNextArgument(biosConfigurationDownload);

//PENDING         tagLoc.addNextArgument(tagLocFullTag);//tagLoc->[commands]
//PENDING         tagLoc.addNextArgument(tagLocDatacenter);     
//PENDING         tagLoc.addNextArgument(tagLocRoom);     
//PENDING         tagLoc.addNextArgument(tagLocRow);   
//PENDING         tagLoc.addNextArgument(tagLocRack);   
//PENDING         tagLoc.addNextArgument(tagLocNumber);   
//PENDING         tagLoc.addNextArgument(tagLocMBType);   
//PENDING         tagLoc.addNextArgument(tagLocChassis);   
//PENDING         tagLoc.addNextArgument(tagLocPower);  
//PENDING         tagLoc.addNextArgument(tagLocOS);  
//PENDING         tagLoc.addNextArgument(tagLocOEMString);        
//PENDING         tagLoc.addNextArgument(tagLocInfo);  
//PENDING         tagLoc.addNextArgument(tagLocLabel);  
//PENDING         tagLoc.addNextArgument(tagLocClear);  
//PENDING         tagLoc.addNextArgument(tagLocExport);  
//PENDING         tagLoc.addNextArgument(tagLocImport);  
        
	found.addNextArgument(foundList);
	// found's leaves; the token found at the root now routes here.
	found.addNextArgument(foundClear);
	found.addNextArgument(foundCopy);
	found.addNextArgument(foundCopyAll);
	found.addNextArgument(foundSaveAs);        
	found.addNextArgument(foundRefresh);
        
        // Managed-group leaves.
        mg.addNextArgument(mgList); //mg->[Command]
        mg.addNextArgument(mgSave);
        mg.addNextArgument(mgLoad);  
        mg.addNextArgument(mgCurr);        
        mg.addNextArgument(mgFound);
        mg.addNextArgument(mgSort); 
        mg.addNextArgument(mgClear);
        mg.addNextArgument(mgRefresh);
        
        // HDD leaves, physical then logical.
        hdd.addNextArgument(hddMap);    //hdd ->cmd
        hdd.addNextArgument(hddInfo);
        hdd.addNextArgument(hddDisk);
        hdd.addNextArgument(hddMapLogical);
        hdd.addNextArgument(hddInfoLogical);
        hdd.addNextArgument(hddDiskLogical);

        // bbp leaves; bbpStatus gets the "st" alias below.
        bbp.addNextArgument(bbpStatus);
        bbp.addNextArgument(bbpAutoDischarge);
        bbp.addNextArgument(bbpUserDischarge);
        bbp.addNextArgument(bbpShutDown);
        bbp.addNextArgument(bbpShutDownTime);
        
        // Burst leaves; the up/down/reset forms take their indexes as tail parameters, not through
        // a placeholder.
        superBladeburst.addNextArgument(burstAllUp); 
        superBladeburst.addNextArgument(burstAllDown);
        superBladeburst.addNextArgument(burstAllReset);     
        superBladeburst.addNextArgument(burstAllSoftDown);  
        superBladeburst.addNextArgument(burstUp);   
        superBladeburst.addNextArgument(burstDown);
        superBladeburst.addNextArgument(burstReset);     
        superBladeburst.addNextArgument(burstSoftDown);
             
        // Task leaves in listing order.
        task.addNextArgument(taskRun);
        task.addNextArgument(taskCommand);
        task.addNextArgument(taskStartTime);
        task.addNextArgument(taskEndTime);
        task.addNextArgument(taskState);
        task.addNextArgument(taskExitCode);
        task.addNextArgument(taskMessage);
        task.addNextArgument(taskRemove);
        task.addNextArgument(taskMessage2File);
        task.addNextArgument(taskRemoveAll);
        task.addNextArgument(taskGetKeys);
        task.addNextArgument(taskStatus);
        task.addNextArgument(taskSize);
        
        // mbt leaves; mbt is hidden, but its paths still parse.
        mbt.addNextArgument(mbtStart);
        mbt.addNextArgument(mbtStop);
        mbt.addNextArgument(mbtStatus);
        mbt.addNextArgument(mbtFound);
        mbt.addNextArgument(mbtRemove);
        mbt.addNextArgument(mbtOEM);
        mbt.addNextArgument(mbtMonitor);

        // tp gets the get-only PN/SN nodes. Their get/set twins use the same tokens, so adding
        // them under tp as well would leave the later ones unmatched, since parse stops at the
        // first match.
        tp.addNextArgument(tpInfo);
        tp.addNextArgument(tpNodeID);
        tp.addNextArgument(tpSystemName);
        tp.addNextArgument(tpGetSystemPN);
        tp.addNextArgument(tpGetSystemSN);
        tp.addNextArgument(tpGetChassisPN);
        tp.addNextArgument(tpGetChassisSN);
        tp.addNextArgument(tpGetBackplanePN);
        tp.addNextArgument(tpGetBackplaneSN);
        tp.addNextArgument(tpChassisLocation);
        tp.addNextArgument(tpBPLocation);
        tp.addNextArgument(tpBPNID);
        tp.addNextArgument(tpBPNRevision);
        tp.addNextArgument(tpGetNodePN);
        tp.addNextArgument(tpGetNodeSN);
        tp.addNextArgument(tpConfigID);
        tp.addNextArgument(mcuID);
        tp.addNextArgument(mcuUpdate);

        // The three wsISO leaves.
        wsISO.addNextArgument(wsISOStatus);
        wsISO.addNextArgument(wsISOMount);
        wsISO.addNextArgument(wsISOUmount);
        
        // Children of the ad group under x10cfg.
        ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADList);
        ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADServer);
        ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADAdd);
        ipmiOEMX10CfgAD.addNextArgument(ipmiOEMX10CfgADDelete);
        
        ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlList);
        ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlStatus);
        ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlAdd);
        ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlEdit);
        ipmiOEMX10CfgIpCtrl.addNextArgument(ipmiOEMX10CfgIpCtrlDelete);
        
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPList);
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPState);
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPTimeZone);
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPDaylight);
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPPrimary);
        ipmiOEMX10CfgNTP.addNextArgument(ipmiOEMX10CfgNTPSecondary);
        
        ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSList);
        ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSState);
        ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSServer);
        ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSHostName);
        ipmiOEMX10CfgDDNS.addNextArgument(ipmiOEMX10CfgDDNSTSIG);
        
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertList);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertLevel);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertIP);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMail);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSubject);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertMessage);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertSend);
        ipmiOEMX10CfgAlert.addNextArgument(ipmiOEMX10CfgAlertDelete);
        
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPList);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSSL);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPServer);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPort);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPUser);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPPassword);
        ipmiOEMX10CfgSMTP.addNextArgument(ipmiOEMX10CfgSMTPSender);
        
        // Port-service leaves under ipmi oem portService.
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceHTTP);
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceHTTPS);
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceIKVM);
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceSSH);
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceWSMAN);
        ipmiOEMPortService.addNextArgument(ipmiOEMPortServiceSSL);
        
        // add alternative arguments

        
        superBladesystem.addAlternateValue("sys");    
        // Aliases are matched case-insensitively alongside the main token by parse, and offered as
        // candidates by complete.
        superBladefailure.addAlternateValue("fail");
        superBladeblade.addAlternateValue("bl");
        superBladegigabit.addAlternateValue("gb"); 
        superBladepower.addAlternateValue("ps");  
        superBladelstemp.addAlternateValue("lst"); 

        // Many nodes share "st", which works because no parent has two children with that alias;
        // when adding an alias, check only the siblings under the same parent.
        allBladeStatus.addAlternateValue("st");        //superBlade->blade->ALL->[status]
        allGigabitStatus.addAlternateValue("st");
        allPowerStatus.addAlternateValue("st");
        allIBStatus.addAlternateValue("st");
        allCmmStatus.addAlternateValue("st");   
        bladeStatus.addAlternateValue("st"); 
        gbStatus.addAlternateValue("st"); 
        powerStatus.addAlternateValue("st");
        ibStatus.addAlternateValue("st");
        cmmStatus.addAlternateValue("st");     
        vmStatus.addAlternateValue("st"); 
        
        // "sr" selects the sensor node under either a blade index or ipmi; hr and d shorten root
        // commands.
        bladeSensors.addAlternateValue("sr");
        ipmiSensors.addAlternateValue("sr");
        trapStatus.addAlternateValue("st");
        hostRun.addAlternateValue("hr");
        debug.addAlternateValue("d");
        bbpStatus.addAlternateValue("st");
        
        // oob's two leaves; oob itself is hidden from the ipmi listing.
        ipmiOOB.addNextArgument(ipmiOOBConfirm);
        ipmiOOB.addNextArgument(ipmiOOBReboot);    
        
        // Watchdog leaves under ipmi watchdog.
        ipmiWatchdog.addNextArgument(watchdogReset);
        ipmiWatchdog.addNextArgument(watchdogSet);
        ipmiWatchdog.addNextArgument(watchdogGet);        
        
        // Links the x10cfg sub-groups filled in above, plus the dns leaf.
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgLDAP);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgAD);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgRadius);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgIpCtrl);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgNTP);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgDDNS);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgAlert);
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgSMTP);   
        ipmiOEMX10Cfg.addNextArgument(ipmiOEMX10CfgDNSSender);

        // Only check and update are linked under psu; the ebayupdate node is not.
        psu.addNextArgument(psuCheck);
        psu.addNextArgument(psuUpdate);
        
        // TAS leaves.
        tas.addNextArgument(ipmiTASInfo);
        tas.addNextArgument(ipmiTASPause);
        tas.addNextArgument(ipmiTASResume);
        tas.addNextArgument(ipmiTASRefresh);
        tas.addNextArgument(ipmiTASClear);
        tas.addNextArgument(ipmiTASPeriod);
        tas.addNextArgument(ipmiTASExec);
        
        // nvme leaves; the VPD and firmware-update nodes declared with them are not linked.
        nvme.addNextArgument(nvmeList);
        nvme.addNextArgument(nvmeInfo);
        nvme.addNextArgument(nvmeRescan);
        nvme.addNextArgument(nvmeInsert);
        nvme.addNextArgument(nvmeLocate);
        nvme.addNextArgument(nvmeStopLocate);
        nvme.addNextArgument(nvmeRemove);
        nvme.addNextArgument(nvmeSmartData);
        
        // VPD leaves; their parent joins the root only when the GlobalDefine flag is set.
        marvellVPD.addNextArgument(marvellVPDInfo);
        marvellVPD.addNextArgument(marvellVPDWrite);
        marvellVPD.addNextArgument(marvellVPDVersion);

        // Single leaf under nodekey.
        nodekey.addNextArgument(nodeKeyList);
        
        // vrm has two nested groups, update and compare, so "vrm update" alone is incomplete.
        vrm.addNextArgument(vrmUpdate);
        vrm.addNextArgument(vrmFileFormat);
        vrm.addNextArgument(vrmCompare);
        vrmCompare.addNextArgument(vrmCompare3746);
        
        // Update leaves; "3746" also appears under compare, which is fine because the parents
        // differ.
        vrmUpdate.addNextArgument(vrmUpdate3897);        
        vrmUpdate.addNextArgument(vrmUpdate3746);
        vrmUpdate.addNextArgument(vrmMemUpdate);
        vrmUpdate.addNextArgument(vrmMemCheck);

        // diag leaves.
        diag.addNextArgument(diagStart);
        diag.addNextArgument(diagDownload);
        diag.addNextArgument(diagDisplay);
        
        // mel leaves.
        mel.addNextArgument(melDownload);
        mel.addNextArgument(melClear);
        
        // mdr holds the smbios group and the cableID leaf.
        mdr.addNextArgument(smbios);
        mdr.addNextArgument(cableID);
        // SMBIOS section leaves, each a SmbiosCommand set up with a different section string.
        smbios.addNextArgument(biosInfo);
        smbios.addNextArgument(systemInfo);
        smbios.addNextArgument(baseboardInfo);
        smbios.addNextArgument(processorInfo);
        smbios.addNextArgument(systemSlots);
        smbios.addNextArgument(memoryDevice);
        smbios.addNextArgument(nicInfo);
        smbios.addNextArgument(pcieInfo);
        smbios.addNextArgument(storageDevice);
        smbios.addNextArgument(smbiosAll);
        smbios.addNextArgument(smbiosSummary);
        smbios.addNextArgument(smbiosDumpToFile);

        //add plugIn functional commands
        if (!shellMode){
            // Plug-ins load after every built-in root child. parse takes the first match, so a
            // plug-in whose token equals a built-in root token is never selected.
            loadPlugInCommands();
        }
        
           // Hiding only drops a row from helpPrintAvailableCommand. parse, complete, keyword
           // search and the recursion in printAllCommandsHelp do not check it, so hidden commands
           // still run, still complete, and their own children are still printed.
           debug.setIsHidden(true); 
           deploy.setIsHidden(true);             
           testTime.setIsHidden(true);
           biosConfigurationUpload.setIsHidden(true);
           biosConfigurationDownload.setIsHidden(true);
           ipmiOEMGeneralFileUpload.setIsHidden(true);
           ipmiOEMGeneralFileDownload.setIsHidden(true);  
           userLevelByName.setIsHidden(true); 
           ipmiOOB.setIsHidden(true);
           rt2fan.setIsHidden(true);
           mbt.setIsHidden(true);
           sleep.setIsHidden(true);
           toLog.setIsHidden(true);
           generateMicroBladeBIOSUpdateScript.setIsHidden(true);
           generateMicroBladeBMCUpdateScript.setIsHidden(true);    
           ipmiFRU1.setIsHidden(true);           
           psu.setIsHidden(true);  
           ipmiFRU1W.setIsHidden(true);         
           ipmiFRU1Backup.setIsHidden(true);         
           ipmiFRU1Restore.setIsHidden(true);         
           vrm.setIsHidden(true);       
           healthCheck.setIsHidden(true);     
           lcmcUpdate.setIsHidden(true);  
           tagLoc.setIsHidden(true);
           ipmiFRUID.setIsHidden(true);
           ipmiFRUIDW.setIsHidden(true);
           ipmiOEMKCSControl.setIsHidden(true);
           mcuID.setIsHidden(true);
           mcuUpdate.setIsHidden(true);

    }
    
    /**
     * Adds the root nodes returned by the plug-in loader, filtered by the mode the plug-in
     * declares it supports. Each accepted node is appended to argumentRoot and so follows the
     * ordering rule noted at the call site.
     */
    public void loadPlugInCommands(){
        // A new loader is made on every call, so calling this again repeats the loading.
        PlugInJarClassLoader loader = new PlugInJarClassLoader();
        ArrayList <Argument> arguments=loader.load();    
        for (int i=0;i<arguments.size();i++){
            // The node's command is cast to CommandPlugIn, so a loaded Argument whose command is
            // another type throws ClassCastException here.
            CommandPlugIn commandPlugIn=(CommandPlugIn) (arguments.get(i).getCommand());
            
            // In shell mode each accepted plug-in is announced through MOut; command-line loading
            // adds nodes without printing.
            if (shellMode){
                if (commandPlugIn.isSupportShellMode()){
                    argumentRoot.addNextArgument(arguments.get(i));
                    MOut.G(this).println("PlugIn Command: \""+commandPlugIn.getName()+"\" Loaded.");
                }
            }else{
                // Command-line mode accepts plug-ins that report CLI support; the others are
                // dropped without notice.
                if (commandPlugIn.isSupportCLIMode()){
                    argumentRoot.addNextArgument(arguments.get(i));
                }
            }
        }
    }
    
    /**
     * input a Argument as root, parse parameter to next value, and put them into command.
     * @throws com.velvera.ipmi.text.CommandIncompleteException
     */
    public Command parse(Argument argu,String [] input) throws CommandIncompleteException{

        // currentArgu is the deepest node matched so far. Every token must move it to one of its
        // children, or the line is rejected.
        Argument currentArgu=argu;
        // Holds the node from before the current token, so comparing the two after the child scan
        // tells whether the token matched anything.
        Argument backupArgu=argu;//temp use in check if different argument;
        // Collects every consumed token exactly as typed, added before matching. For "superblade
        // bl 1 power up" it ends as [superblade, bl, 1, power], keeping the alias and the
        // placeholder value; "up" goes to tailParameters.
        ArrayList preParameters= new ArrayList();
        // Stays null when the leaf is reached on the final token, and then the command's
        // setParameters is not called.
        String []tailParameters=null;
        
        for (int i=0;i<input.length;i++){
            preParameters.add(input[i]);
            // Children are tried in the order initialFunctions added them, and the first hit wins,
            // so sibling order decides conflicts.
            for (int j=0;j<currentArgu.getNextArguments().size();j++){
                Argument anArgu=(Argument)currentArgu.getNextArguments().get(j);
                // An empty token marks a placeholder that accepts any word its validate()
                // approves, instead of one fixed word.
                if (anArgu.getValue().length()==0){
                    // validate works on the node's own value, so the typed word is written into
                    // the shared node for the test.
                    anArgu.setValue(input[i]);
                    if (anArgu.validate()){
                        // Reset to empty right away so the node stays a placeholder for later
                        // parses and for complete, which uses the same emptiness test.
                        anArgu.setValue("");
                        currentArgu=anArgu;
                        break;
                    }else{
                        // A rejected word ends the whole parse with null; later siblings are not
                        // tried. "superblade blade xyz" prints "xyz,<blade index(es)> format
                        // error", because the value still holds the typed word at this point.
                        MOut.G(this).println(anArgu.getValue()+","+anArgu.getName()+ " format error ");
                        anArgu.setValue("");
                        return null;
                    }
                    
                }
                // Aliases are tried before the main token; for example "bl" selects the blade
                // group under superblade.
                if (findAlternate(input[i], anArgu)){
                    currentArgu = anArgu;
                    break;
                }
                // Case-insensitive, so "IPMI" and "ipmi" reach the same node.
                if (anArgu.getValue().equalsIgnoreCase(input[i])){
                    currentArgu=anArgu;
                    break;
                }      
            }
            
            // No child moved the walk, so the token is unknown at this level; the message is
            // generic and the tokens are not echoed.
            if (currentArgu.equals(backupArgu)){
                MOut.G(this).println("Invalid command");
                return null;
            }else{
                backupArgu=currentArgu;
            }
            
            // Reaching a leaf ends the walk even if more words follow; they all become command
            // parameters. "sel list extra" ends at list with tail [extra].
            if (currentArgu.getNextArguments().size()==0){
                if ((input.length-1)>i){
                    // The tail length is input.length-i-1; with four tokens and the leaf at i=1,
                    // two tokens are copied starting from index 2.
                    tailParameters=new String[input.length-i-1];
                    System.arraycopy(input, i+1, tailParameters, 0, tailParameters.length);
                    break;
                }
            }
            
        }
        
        // From here the result depends only on whether the final node still has children.
        if (currentArgu.getNextArguments().size()==0){
            
            // This is the same command instance every time this path is parsed, because commands
            // are built once with the tree.
            Command command= currentArgu.getCommand();

            if (command!=null){
                // Clearing first stops parameters from an earlier run of this shared instance from
                // leaking into a call that passes no tail.
                command.clearParameter();
                // The command receives the path tokens too, which is how placeholder values such
                // as a blade index reach it.
                command.setPreParameters(preParameters);
                // Only set when words remained after the leaf.
                if (tailParameters!=null)
                    command.setParameters(tailParameters);
            }else{
                // A leaf without a command returns null after this message; help marks such leaves
                // with " (!)".
                MOut.G(this).println("Not yet implemented");
            }
            return command;
        }else{ 
            
            // Shows how far the input got, then lists the visible children of the node where it
            // stopped.
            printPreParameter(preParameters);
            
            helpPrintAvailableCommand(currentArgu);
            // The exception signals an incomplete path, while null covers unknown tokens, rejected
            // placeholder values and commandless leaves. With empty input the root itself is
            // incomplete, so the top-level list prints and this is thrown.
            throw new CommandIncompleteException();
        }
       
    }
    /**
     * Returns true when any alias of the node equals the input, ignoring case. Scanning continues
     * after a hit, which does not change the result.
     */
    private boolean findAlternate(String input, Argument anArgu){
        boolean result = false;
        
        // Nodes without aliases return false without looping.
        if(anArgu.getAlternateValue().size() != 0){
            
            for (int i = 0; i < anArgu.getAlternateValue().size(); i++) {
                if(((String) anArgu.getAlternateValue().get(i)).equalsIgnoreCase(input))
                    result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Prints "Command:" with no space after it, then each token followed by a space: [ipmi, lan]
     * prints "Command:ipmi lan ".
     */
    public void printPreParameter(ArrayList preParameters){
        MOut.G(this).print("Command:");
        for (int i=0;i<preParameters.size();i++){
            MOut.G(this).print(preParameters.get(i)+" ");
        }
        MOut.G(this).println("");
    }
    
    /**
     * Lists the direct children of a node in the order they were added; for a leaf nothing is
     * printed, not even the header.
     */
    public void helpPrintAvailableCommand(Argument currentArgu){
        
        if (currentArgu.getNextArguments().size()!=0){
            MOut.G(this).println("Command(s): ");
            for (int j=0;j<currentArgu.getNextArguments().size();j++){
                Argument nextArguments = (Argument)currentArgu.getNextArguments().get(j);
                // This is the only place hidden nodes are skipped.
                if (nextArguments.getIsHidden()){
                    continue;
                }
                String name= nextArguments.getName();
                String comment=nextArguments.getComment();
                Command command=nextArguments.getCommand();
                // The count covers all grandchildren, hidden ones included.
                int subCommandSize = nextArguments.getNextArguments().size();
                        
                // Usage text is left-aligned in 25 characters, then a tab and the description. A
                // commandless leaf gets " (!)", and a group gets its child count: under the root
                // the ipmi row reads "IPMI device management (30)".
                MOut.G(this).printf("%-25s \t %-20s \n",
                        name, 
                        (comment==null?"":comment) + (command==null && nextArguments.nextArguments.size()==0 ? " (!)" : "")
                        + (subCommandSize>0 ? " ("+subCommandSize + ")" : "")
                );
            }
            MOut.G(this).println("");
            
        }
    }
    
    /**
     * Path stack shared by both recursive help printers: each call pushes its own name before
     * visiting children and removes it afterwards, and previousCommandToString reads the names
     * above the current node from it.
     */
    ArrayList commandListTemp = new ArrayList();
    /**
     * Depth-first, parents before children, over the whole subtree including hidden nodes.
     */
    public void printAllCommandsHelp(Argument argu) {
        // Headers are printed only for group nodes with a non-empty name, leaving leaves to appear
        // as rows in their parent's listing.
        if ((argu.getNextArguments().size() != 0) && (argu.getName().length()!=0)){
            MOut.G(this).println("Command: " + previousCommandToString() + argu.getName());
            
        }
        // Leaves pass through here and print nothing, because helpPrintAvailableCommand only lists
        // children.
        helpPrintAvailableCommand(argu);

        ArrayList subArgus = argu.getNextArguments();
        if (subArgus == null) {
            return;
        }
        // Pushed before the children are visited, so their headers include this node's name.
        commandListTemp.add(argu.getName());
        for (int i = 0; i < subArgus.size(); i++) {
            Argument aSubArgu = (Argument) subArgus.get(i);
            printAllCommandsHelp(aSubArgu);
        }
        // Removes the first element equal to this name, which is this call's own entry when no
        // ancestor shares the name.
        commandListTemp.remove(argu.getName());
    }

    /**
     * Joins the stacked names after the first, each followed by a space. The first entry belongs
     * to the root, so headers start at a real command word: "Command: superblade blade <blade
     * index(es)>".
     */
    public String previousCommandToString() {
        String s = "";
        // Index 0 is skipped on purpose; it is always the name of the node where the recursion
        // began.
        for (int i = 1; i < commandListTemp.size(); i++) {
            s = s + (String) commandListTemp.get(i)+" ";
        }
        return s;
    }
    /**
     * Walks the same tree as printAllCommandsHelp but prints a node's header and rows only when at
     * least one direct child matches the keyword. For "ntp" this yields the CMM index group with
     * its ntp leaf and the x10cfg group with its ntp node.
     */
    public void printAllCommandsHelpByKeyword(Argument argu, String keyword) {
        // Built before this node is pushed, so it names the path down to and including this node.
        String commandList="Command: " + previousCommandToString() + argu.getName();
        boolean found = false;
        String tempString = "";
        if (argu.getNextArguments().size() != 0){
            found = false;
            for (int j=0;j<argu.getNextArguments().size();j++){
                Argument nextArguments = (Argument)argu.getNextArguments().get(j);
                
                
                
                // The alias text returned by getAlternateValueString is appended before matching,
                // so keywords hit aliases too, and the appended form is what the row prints.
                String name= nextArguments.getName() + nextArguments.getAlternateValueString();
                String comment=nextArguments.getComment();
                Command command=nextArguments.getCommand();

                // Case-insensitive substring search in the usage text or the description. Hidden
                // children are not skipped here.
                if( name.toUpperCase().indexOf(keyword.toUpperCase()) >= 0 || comment.toUpperCase().indexOf(keyword.toUpperCase()) >= 0) {

                    tempString += String.format("%-25s \t %-20s \n",
                        name,
                        (comment==null?"":comment) + (command==null && nextArguments.nextArguments.size()==0 ? " (!)" : "")
                    );

                    found = true;
                }
            }
            // The header and collected rows print together, so groups without a hit stay silent.
            if(found){
                MOut.G(this).println(commandList);
                MOut.G(this).println(tempString);
            }
                
            
        }
        
        ArrayList subArgus = argu.getNextArguments();
        if (subArgus == null) {
            return;
        }
        // Same push and pop around the recursion as the full help printer, on the same shared
        // list.
        commandListTemp.add(argu.getName());
        for (int i = 0; i < subArgus.size(); i++) {
            Argument aSubArgu = (Argument) subArgus.get(i);
            printAllCommandsHelpByKeyword(aSubArgu, keyword);
        }
        commandListTemp.remove(argu.getName());        
    }
        
    /**
     * Completion for jline: candidates are added to the list, and the return value is the buffer
     * offset where the replaced word begins. The whole buffer is tokenized and the cursor is only
     * echoed back, so completion treats the text as ending at the last typed word.
     */
    public int complete(String buffer, int cursor, List candidates){
        int lastKeyStartPosition = 0;
        StringTokenizer st = new StringTokenizer(buffer, " ");
        String[] input;
        
        // A trailing space means the last word is finished, so an empty extra token is added to
        // ask for that word's children.
        if(buffer.length()!=0){
            if (buffer.charAt(buffer.length()-1)==' '){
                input = new String[st.countTokens()+1];
                // countTokens still counts every token here, since none has been read yet, so this
                // index is the extra last slot. For "sel " the array has length 2 and input[1] is
                // "".
                input[st.countTokens()] ="";
            }else{
                input = new String[st.countTokens()];
            }
  
        }else{
            input = new String[st.countTokens()];
        }
        
        int count=0;
        while(st.hasMoreTokens()){
            String token=st.nextToken();
            
            input[count]=token;
            count++;
        }

        // Empty or all-space buffer: every root token and alias is offered, starting at offset 0.
        if (input.length==0){
            populateArgument(argumentRoot, "",candidates);
            return 0;
        }
        // Start of the last word; with no space, lastIndexOf gives -1 and the result is 0. For
        // "sel c" it is 4.
        lastKeyStartPosition = buffer.lastIndexOf(" ");
        lastKeyStartPosition++;
        Argument currentArgu=argumentRoot;
        Argument backupArgu=argumentRoot;//temp use in check if different argument;
        
        // Mirrors the walk in parse: aliases and the main token for fixed nodes, validate for
        // placeholders. It differs in that a rejected placeholder value just moves on to the next
        // sibling instead of stopping.
        for (int i=0;i<input.length;i++){
            for (int j=0;j<currentArgu.getNextArguments().size();j++){
                Argument anArgu=(Argument)currentArgu.getNextArguments().get(j);
                // Fixed-text node: alias first, then the main token, both ignoring case.
                if (anArgu.getValue().length()!=0){
                    if (findAlternate(input[i], anArgu)){
                        currentArgu = anArgu;
                        break;
                    }
                    if (anArgu.getValue().equalsIgnoreCase(input[i])){
                        currentArgu=anArgu;
                        break;
                     }
                    
                 }else{
                    // The value is set only for the test and cleared again before the result is
                    // used, leaving the node a placeholder.
                    anArgu.setValue(input[i]);
                    boolean valid = anArgu.validate();
                    anArgu.setValue("");
                    if (valid){
                        currentArgu=anArgu;
                        break;
                    }                    
                 }
            }
            
            // The first word that matches nothing is treated as a prefix. For "sel c" the
            // candidates are csv and clear, and the offset returned is 4. For "ipmi " the empty
            // last word offers all ipmi children at offset 5.
            if (currentArgu.equals(backupArgu)){
                populateArgument(currentArgu,input[i], candidates);
                return lastKeyStartPosition;
            }else{
                backupArgu=currentArgu;
            }
            
            // When a leaf is followed by exactly one more word, its command supplies completions.
            // For "sol " the next pass finds no children, offers nothing more, and returns 4.
            if (currentArgu.getNextArguments().size()==0 && (i==input.length-2)){
                populateSubCommand(currentArgu,input[input.length-1],candidates);
            }
        }
        
        // Every word matched a node exactly, so no candidates are added and the cursor is returned
        // unchanged.
        return cursor;
    }
    
    /**
     * Offers the leaf command's own completion words that start with the typed prefix.
     */
    public void populateSubCommand(Argument argu, String key, List candidates){
        Command command = argu.getCommand();
        // A null array means the command has no completion words.
        String[] subCommands = command.getSubCommandsForTabCompletion();
        
        if (subCommands == null)
            return;
        
        for (int i = 0; i < subCommands.length; i++) {
            String item = subCommands[i];
            
            // Prefix matching here is case-sensitive, unlike token matching in parse, and an empty
            // key accepts every word.
            if(item.startsWith(key) || key.length()==0)
                candidates.add(item);
        }
    }
    
    /**
     * Adds the tokens and aliases of a node's direct children that start with the key. Hidden
     * children are offered as well.
     */
    public void populateArgument(Argument argu, String key, java.util.List candidates){
        Iterator iter=argu.getNextArguments().iterator();
        while (iter.hasNext()) {
            Argument item = (Argument)iter.next();
            
            // Case-sensitive: "IP" does not complete to ipmi, though parse would accept "IPMI"
            // once typed in full.
            if(item.getValue().startsWith(key) || key.length()==0)
                candidates.add(item.getValue());

            // Aliases are offered as separate candidates, so under superblade the prefix "s"
            // yields both system and sys.
            Iterator iter2 = item.getAlternateValue().iterator();
            while(iter2.hasNext()){
               String alterString = (String)iter2.next();
               if(alterString.startsWith(key) || key.length()==0)
                   candidates.add(alterString);
               
            }
        }
    }
    
    /**
     * Builds a command-line-mode tree, so plug-ins are loaded and the shell-only branches are
     * absent, then prints the full help tree from the root.
     */
    public static void main(String []args){
        Parser p=new Parser();
        
        p.printAllCommandsHelp(p.argumentRoot);
    }
    
}
