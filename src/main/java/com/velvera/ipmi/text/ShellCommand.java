/*
 * Runs an interactive console that reads lines through a jline ConsoleReader and dispatches them
 * to commands built by a Parser, all acting on the shared host config. The constructor loads
 * prompt settings and overrides the global timeout, retry and port values from
 * SMCIPMITool.properties. execute then starts the trap receiver, registers the host, builds the
 * parser (which must exist before the reader takes it as completor), binds single-key actions and
 * loops until exit. Each line passes through built-in handling for exit, history listing and
 * recall, help and delay, then an optional output filter, before processCommand tokenizes it,
 * parses it and runs the result. Lines that ran without error feed commandHistory, which the
 * recall syntax reads newest-first, and every prompt queries the current host for its status and
 * appends the pending trap count.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIOEMLocCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.Trap;
import com.velvera.ipmi.trap.TrapReceiverListener;
import com.velvera.ipmi.util.HTMLUtils;
import com.velvera.ipmi.util.ImageFrame;
import com.velvera.ipmi.util.OpenURI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jline.ConsoleReader;
import jline.History;

public class ShellCommand extends SuperBladeCommand implements TrapReceiverListener
{
    /**
     * Shared singleton whose properties are loaded once in the constructor and whose status
     * getPrompt refreshes before each prompt is drawn.
     */
    StatusPrompt statusPrompt;
    /**
     * Time this shell was created; printRuntimeAndHelp passes it to timeDiff for the Time Elapsed
     * line.
     */
    Calendar     startTime;
    Parser       parser;
    /**
     * Raw command lines, oldest first; processCommand appends a line only after its command
     * executed without throwing, so unparsed or failed lines cannot be recalled.
     */
    ArrayList    commandHistory;
    /**
     * Last number requested through the backslash recall syntax.
     */
    int          commandHistoryIndex = 0;
    /**
     * False when no_prompt is exactly "on" (case-sensitive), which makes getPrompt return a bare
     * ">" and skip all host queries.
     */
    boolean      isShowPrompt;
    
    public ShellCommand()
    {
        isShowPrompt = true;
        commandHistory = new ArrayList();
        startTime = Calendar.getInstance();
        statusPrompt = StatusPrompt.getInstance();
        statusPrompt.loadProperties();

        // Each key below is applied only when its lookup returns non-null; otherwise the existing
        // GlobalDefine value stays in place.
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        String  temp = ca.getProperty( "no_prompt" );       
        if( "on".equals(temp) )
            isShowPrompt = false;
        else
            isShowPrompt = true;
              
        temp = ca.getProperty( "timeout" );
        if (temp != null)
        {
            // A value that is not an integer makes parseInt throw out of the constructor.
            GlobalDefine.timeout = Integer.parseInt(temp);
        }
        
        temp = ca.getProperty( "retry" );
        if (temp != null)
        {
            GlobalDefine.retryCount = Integer.parseInt(temp);
        }   
        
        temp = ca.getProperty( "rmcp_port" );
        if (temp != null)
        {
            GlobalDefine.RMCPPort = Integer.parseInt(temp);
        }           
        temp = ca.getProperty( "http_port" );
        if (temp != null)
        {
            GlobalDefine.httpPort = Integer.parseInt(temp);
        }
        temp = ca.getProperty( "https_port" );
        if (temp != null)
        {
            GlobalDefine.httpsPort = Integer.parseInt(temp);
        }
    }
        
    public Parser getParser()
    {
        return parser;
    }

    /**
     * Does nothing; the shell's work happens in execute.
     */
    public void runCommand()
    {
    }

    public void startTrapReceiver()
    {
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        String isTrap = ca.getProperty("trap");

        // The listener is added whatever the setting, but the receiver is started only when trap
        // is "on" in any letter case.
        Receiver.getInstance().addTrapReceiverListener(this);

        if ("on".equalsIgnoreCase(isTrap))
        {
            boolean result = Receiver.getInstance().startReceiver();
            if(result)
            {
                MOut.G(parser).println("Trap Receiver Started");
            }
            else
            {
                MOut.G(parser).println("Start Trap Receiver failed");
            }
        }
    }

    /**
     * Receiver callback for a new trap. It ends the line being typed, redraws the prompt (which
     * now shows the trap count) and prints the hint only when exactly one trap has been collected,
     * so only for the first one.
     */
    public void action(Trap trap)
    {
        MOut.G(parser).println("");
                printPrompt();

                if(Receiver.getInstance().getTrapCollector().getTraps().size()==1)
            MOut.G(parser).print("Info: Use \"trap\" command for detail.");
    }
    
    /**
     * Prompt suffix: three collected traps give " [!Trap(3)]", and none gives an empty string.
     */
    public String trapStatusForPrompt()
    {
        ArrayList traps = Receiver.getInstance().getTrapCollector().getTraps() ;
        if(traps.size()== 0)
            return "";
        
        return " [!Trap("+(traps.size())+")]";
        
    }
    ConsoleReader reader = null;
    /**
     * Order matters here: newParser must run before the reader is created, because the parser is
     * registered as its completor, and the config is added to HostCenter before the < and > keys
     * navigate the host list.
     */
    public void execute() throws Exception
    {
        FilterProcessor fp = FilterProcessor.getInstance();
        SuperBladeTool.ver();
        MOut.G(parser).println("Press Ctrl+D or \"exit\" to exit");
        MOut.G(parser).println("Press \"?\" or \"help\" for help");
        MOut.G(parser).println("Press TAB for command completion");
        MOut.G(parser).println("Press UP and DOWN key for command history");
        startTrapReceiver();
        HostCenter.getInstance().addHost(config);

        newParser();

        try
        {
            reader = new ConsoleReader();
            reader.addCompletor(parser);        
            reader.setBellEnabled(false);
            // Pressing < switches to the previous host in HostCenter by copying its IP, user name
            // and password into the shared config, so the next prompt and commands target it; an
            // unreachable host leaves config unchanged.
            reader.addTriggeredAction('<', new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    IPMIInterfaceConfig  copyConfig = HostCenter.getInstance().
                                                                PreviousHost();
                    if (copyConfig == null)
                    {
                        return;
                    }
                    if(!ChangeHostCommand.checkIfConnectable(copyConfig.getIp()))
                    {
                        MOut.G(parser).println("");
                        MOut.G(parser).println("Cannot connect to "
                                                +copyConfig.getIp());
                        MOut.G(parser).print(getPrompt());
                        return;
                    }
                    
                    MOut.G(parser).println("");                
                    config.setIp        (copyConfig.getIp());  
                    config.setUserName  (copyConfig.getUserName());
                    config.setPassword  (copyConfig.getPassword());
                    MOut.G(parser).print(getPrompt());
                }        
            } );
            // Same as < but moves to the next host.
            reader.addTriggeredAction('>', new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
                                    
                    IPMIInterfaceConfig copyConfig = HostCenter.getInstance().nextHost();
                    if( copyConfig == null ) return;
                    if(!ChangeHostCommand.checkIfConnectable( copyConfig.getIp() ) )
                    {
                        MOut.G(parser).println("");
                        MOut.G(parser).println("Cannot connect to "+copyConfig.getIp());
                        MOut.G(parser).print(getPrompt());
                        return;
                    }
                    
                    MOut.G(parser).println("");                
                    config.setIp( copyConfig.getIp() );  
                    config.setUserName(copyConfig.getUserName());
                    config.setPassword(copyConfig.getPassword());
                    MOut.G(parser).print( getPrompt() );
				}        
            } );
            // Pressing ! prints the current host's tag location, and getTagLoc opens and closes
            // its own session for it.
            reader.addTriggeredAction('!', new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					MOut.G(parser).println("");
                    MOut.G(parser).println( getTagLoc()+"\n" );
                    MOut.G(parser).print( getPrompt() );
				}        
            } );
            // Pressing # lists background task status; each key action reprints the prompt because
            // it interrupts the line being edited.
            reader.addTriggeredAction('#', new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					MOut.G(parser).println("");
                    MOut.G(parser).println( BTaskManager.getInstance().getTaskStatusDisplay() );
                    MOut.G(parser).print( getPrompt() );
				}        
            } );
            setCommandHistory(reader);
        }
        catch(Exception e)
        {
            MOut.G(parser).println("Create ConsoleReader fail "+e.toString());
            // Rethrown so execute ends, since the read loop below needs the reader.
            throw e;            
        }
        while (true)
        {                        
            String line = null;
            try 
            {
                // Turning screen printing off around println hands the typed line to MOut without
                // echoing it again. An IOException leaves line null, which the exit check treats
                // like Ctrl+D.
                line = reader.readLine(getPrompt());
                MOut.G(parser).isPrintToScreen = false;
                MOut.G(parser).println(line);
                MOut.G(parser).isPrintToScreen = true;
            }
            catch (IOException e1) 
            {

            }
            
            // Null means end of input (Ctrl+D). Exit is refused while BTaskManager reports a
            // running task, and the loop prompts again.
            if (line == null || line.trim().equalsIgnoreCase("exit"))
            {
                if(BTaskManager.getInstance().isThereTaskStillRunning())
                {
                    MOut.G(parser).println("Task(s) are still running. Please wait task(s) end then exit");
                    continue;
                }
                break;
            }         
            
            // A lone slash lists recent history with the numbers usable in the recall syntax.
            if( line.trim().equals("/") )
            {
                printCommandHistory();
                continue;
            }
            
            if( line.trim().startsWith("\\") )
            {
                    // Replaces "\N" with the Nth most recent command, or with "" on any failure;
                    // the empty line then reaches processCommand, which returns at once.
                    line = lastCommand(line);
            }
            if( line.trim().equalsIgnoreCase("help") || line.trim().equalsIgnoreCase("?")) 
            {
                parser.helpPrintAvailableCommand(parser.argumentRoot);
                printRuntimeAndHelp();
                continue;
            }
            
            //add delay
            if( line.trim().startsWith("delay"))
            {
                // Handled before filtering; for example, "delay 500" pauses 500 ms.
                delay(line);
                continue;
            }
            
            try
            {
                // When FilterProcessor recognises a filter in the line, fp.command runs with its
                // output filtered by fp.filter; filtering is switched off once processCommand
                // returns, so the next line starts unfiltered.
                if(fp.check(line))
                {
                    MOut.G(parser).setFilterString( fp.filter );        
                    MOut.G(parser).setFilterEnabled(true);
                    processCommand(fp.command);
                }
                else
                    processCommand(line);
                
                MOut.G(parser).setFilterEnabled(false);
            }
            catch (Exception ex)
            {
                // Errors from filtering or running are printed and the shell keeps reading.
                MOut.G(parser).println(ex.getMessage());
                continue;
            }
        }
        // The receiver is stopped only if it was started, then System.exit terminates the JVM.
        if(Receiver.getInstance().isStart)
            Receiver.getInstance().stopReceiver();
        
        MOut.G(parser).println("bye");
        System.exit(0);
        statusCode = 0;
    }
    
    /**
     * Takes a whole line such as "delay 500". The first token, the word itself, is skipped and the
     * second gives the pause in milliseconds. A missing second token (nextToken throws, which is
     * caught) or a non-integer one returns without sleeping.
     */
    private void delay(String delay)
    {
        StringTokenizer st = new StringTokenizer(delay, " ");
        
        st.nextToken();
        
        String ms = null;
        try{
            ms = st.nextToken();
        }catch(Exception ex1){
            return;
        }
        if( ms == null ){
            return;
        }
        
        int msdelay;
        try
        {
            msdelay = Integer.parseInt(ms);
        }
        catch (NumberFormatException ex)
        {
            MOut.G(parser).println("The parameter must be integer");
            return;
        }
                
        try {
            // An interrupt just ends the pause early.
            Thread.sleep(msdelay);
        } catch (InterruptedException e) {
        }        
    }
    
    private void setCommandHistory(ConsoleReader reader) throws IOException
    {
        ConfigAccessor ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        String isHistory = ca.getProperty("history");
        if ("on".equalsIgnoreCase(isHistory))
        {
            // Keeps history in SMCIPMITool.history in the working directory, so UP and DOWN can
            // reach lines stored in that file.
            reader.setHistory(new History(new File("SMCIPMITool.history")));
        }
    }
    
    public void newParser()
    {
        // Builds a fresh command tree with plug-in commands added; processCommand and the
        // completor both use this instance.
        parser = new Parser(true);
        parser.loadPlugInCommands();
    }

    public void printPrompt()
    {
        MOut.G(parser).print(getPrompt());
    }

    public String getPrompt()
    {

        // With the prompt disabled, no host query is made at all.
        if(isShowPrompt == false)
            return ">";

        
        String prompt = "";
        // The GUID probe decides reachability: only a non-null answer leads to a status refresh;
        // otherwise the prompt is just the trap suffix plus ">".
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp(), 3, 0);     
        if (guid != null)
        {
            statusPrompt.setIPMIInterfaceConfig(config);
            try
            {
                // The flag is raised only for the duration of the status query.
                GlobalDefine.PAUSE_DEBUG = true;
                boolean result = statusPrompt.updateStatus();
                GlobalDefine.PAUSE_DEBUG = false;

                if(!result)
                    MOut.G(parser).println("Cannot login to " + config.getIp());
            }
            catch (Exception ex)
            {
                MOut.G(parser).println("Cannot login to " + config.getIp());
            }
            prompt = statusPrompt.getPromptString();
        }
        else
        {
            MOut.G(parser).println("Cannot connect to " + config.getIp());
        }
        
               
        // For example, an unreachable host with two traps gives " [!Trap(2)]>". This runs on every
        // prompt, so each prompt costs network round trips.
        return prompt + trapStatusForPrompt() + ">";
    }

    /**
     * Opens a session for config, reads the tag location record and returns its short form. It
     * returns "" when the session cannot start or no record exists, and the session is closed
     * whether or not a record was found.
     */
    public String getTagLoc()
    {
        String retStr = "";
        
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIOEMLocCommand ipmiOEMLocCommand = new IPMIOEMLocCommand(null);
        
        
        IPMIInterface rmcp = sessionController.startup(config);        
                            
        if(rmcp!=null)
        {
            ipmiOEMLocCommand.setIPMIInterface(rmcp);           
            // showloc   
            try
            {
                TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
                if (tagLocSDR != null)
                {
                    retStr = tagLocSDR.tagLoc.toShortFormatedString();
                }
                else
                    MOut.G(parser).println("No Tag info");
            }
            catch (IPMIException ex)
            {
                MOut.G(parser).println("No Tag info");
            }
            sessionController.closeSession();
            return retStr;
        }
        return "";
    }
    
    
    /**
     * Opens the board model web page in a browser when the host reports a link. Any error is
     * ignored, and the result is always an empty string.
     */
    public String showSpec()
    {
        String retStr = "";
        
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        
        
        IPMIInterface rmcp = sessionController.startup(config);        
                            
        if(rmcp!=null)
        {
            ipmiOEMCommand.setIPMIInterface(rmcp);           
            try
            {
                String link = ipmiOEMCommand.getBoardModelWebLink();
                if( link != null )
                    OpenURI.openURL( link );
                
            }
            catch ( Exception e )
            {
            }
            sessionController.closeSession();
            return retStr;
        }
        return "";
    }
    
    /**
     * Like showSpec, but extracts a picture link from that page link and shows it in a new
     * ImageFrame; it also always returns an empty string.
     */
    public String showPic()
    {
        String retStr = "";
        
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        
        
        IPMIInterface rmcp = sessionController.startup(config);        
                            
        if(rmcp!=null)
        {
            ipmiOEMCommand.setIPMIInterface(rmcp);           
            try
            {
                String link = ipmiOEMCommand.getBoardModelWebLink();
                if( link != null )
                {
                    String picLink = HTMLUtils.extractPicLink(link);
                    if( picLink != null)
                    {
                        new ImageFrame( picLink );
                    }
                }
                
                
            }
            catch ( Exception e )
            {
            }
            sessionController.closeSession();
            return retStr;
        }
        return "";
    }

    /**
     * Maps "\N" to the Nth most recent history entry. With five entries, "\1" reads index 4 and
     * "\5" index 0, while "\0", "\6", a non-number or an empty history give "". This numbering
     * matches the labels printCommandHistory shows.
     */
    private String lastCommand( String line )
    {
        if( commandHistory.size() == 0 )
        {
            return "";
        }
        String numberStr = line.substring(1);
        int numberInt;
        try
        {
            
        numberInt = Integer.parseInt(numberStr);
        }
        catch ( NumberFormatException ex1 )
        {
            MOut.G(parser).println("number parse error!");
            return "";
        }
        commandHistoryIndex = numberInt;
        if( commandHistoryIndex <= 0 )
            return "";

        if( commandHistory.size() - commandHistoryIndex <0 )    
            return "";
            
        line = (String) commandHistory.get(  commandHistory.size()-commandHistoryIndex );
        // The recalled line is echoed and followed by a half-second pause before it runs.
        MOut.G(parser).println(line);
        try
        {
            Thread.sleep( 500 );
        }
        catch ( InterruptedException e )
        {
        }
        return line;
    }

    /**
     * Prints connection and JVM facts, then repeats the key hints. Memory values are kilobytes by
     * integer division, and max available is maxMemory minus used heap: 256 MB max with 40 MB used
     * shows 221184K.
     */
    private void printRuntimeAndHelp()
    {
        String usedMemory = (Runtime.getRuntime().totalMemory() - Runtime
                .getRuntime().freeMemory())
                / 1024 + "K";
        String freeMemory = Runtime.getRuntime().freeMemory() / 1024 + "K";
        String totalMemory = Runtime.getRuntime().totalMemory() / 1024 + "K";
        String maxMemory = Runtime.getRuntime().maxMemory() / 1024 + "K";
        String maxAvailableMemory = (Runtime.getRuntime().maxMemory() - (Runtime
                .getRuntime().totalMemory() - Runtime.getRuntime()
                .freeMemory()))
                / 1024 + "K";
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        MOut.G(parser).println("Runtime Info:");
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Host IP", config.getIp());
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Username", config.getUserName());
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Java Version",
                                         System.getProperty("java.vm.version"));
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Used Memory", usedMemory);
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Max Available Memory",
                                         maxAvailableMemory);
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Current Time",
                                         f.format(Calendar.getInstance()
                                        		          .getTime()));
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Time Elapsed",
                                         timeDiff(startTime, Calendar
                                                 .getInstance()));
        // The Record File line appears only while MOut is recording.
        if(MOut.G(parser).isRecord)
        {
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Record File",
                                         MOut.G(parser).recordFilename);
        }
        MOut.G(parser).printf("%-20s \t %-20s \n",
                                         "Trap Receiver",
                                         Receiver.getInstance().isStart ? 
                                         "Running":"Stopped"                                        
                );
        MOut.G(parser).println("");
        MOut.G(parser).println("Press Ctrl+D or \"exit\" to exit");
        MOut.G(parser).println("Press \"?\" or \"help\" for help");
        MOut.G(parser).println("Press TAB for command completion");
        MOut.G(parser).println("Press UP and DOWN key for command history");
    }

    /**
     * Formats the span as days, hours and minutes, dropping seconds; 90061000 ms (1 day, 1 hour, 1
     * minute, 1 second) gives "1d 1h 1m".
     */
    public static String timeDiff(Calendar c1, Calendar c2)
    {
        long diffMillis = c2.getTimeInMillis() - c1.getTimeInMillis();
        long diffSecs = diffMillis / 1000;
        long diffMins = diffMillis / (1000 * 60);
        long diffHours = diffMillis / (1000 * 60 * 60);
        long diffDays = diffMillis / (1000 * 60 * 60 * 24);

        long leafHours = diffMillis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long leafMins = diffMillis % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);

        return "" + diffDays + "d " + leafHours + "h " + leafMins + "m";
    }

    /**
     * Runs one line. Empty lines return, and help and delay are handled here too so they work when
     * reached through a filter or recall. Anything else is tokenized, parsed against argumentRoot
     * and executed.
     */
    public void processCommand(String commandLine)
    {
        if (commandLine.length() == 0)
        {
            return;
        }

        if (commandLine.trim().equalsIgnoreCase("help") || commandLine.trim().equalsIgnoreCase("?")) 
        {
            parser.helpPrintAvailableCommand(parser.argumentRoot);
            printRuntimeAndHelp();
            return;
        }
        
        //add delay
        if( commandLine.trim().startsWith("delay"))
        {
            delay(commandLine);
            return;
        }

        ArrayList<String> string = new ArrayList<String>();

        // quoted tokens are kept whole, without their quotes
        Pattern p = Pattern.compile("\".*?\"|\\S+");
        // For example, set "a b" c yields the tokens set, a b and c; the quoted alternative is
        // lazy, so each quoted run ends at the next quote.
        Matcher m = p.matcher(commandLine);
        while (m.find())
        {

            String token = m.group();
            if (token.startsWith("\"") && token.endsWith("\""))
            {
                token = token.substring(1, token.length() - 1);
            }
            string.add(token);
        }
        String args[] = new String[string.size()];
        string.toArray(args);

        // The argument tree is reused between lines, so values from the previous parse are cleared
        // first.
        parser.argumentRoot.clearValue();
        
        Command command = null;
        try {
            // An incomplete command is dropped like any parse that yields no command; null means
            // there is nothing to run.
            command = parser.parse( parser.argumentRoot, args );
        }
        catch (CommandIncompleteException e1) {
        }
        if(command == null)
        {
            return;
        }
        
        try
        {
            // Config and parser are attached before execute so the command acts on the currently
            // selected host.
            command.setConfig(config);
            command.setOriginalParser(parser);
            command.execute();
            MOut.G(parser).println("");
            
            commandHistory.add(commandLine);
        }
        catch (Exception ex)
        {
            MOut.G(parser).println(ex.getMessage());
        }

    }

    /**
     * Lists at most 20 entries, newest first, labelled "\1", "\2" and so on to match lastCommand.
     */
    public void printCommandHistory()
    {
        if (commandHistory.size() == 0)
        {
            MOut.G(parser).println("Command history empty");
            return;
        }

        MOut.G(parser).println("Command History:");
        for (int i = 0; i < commandHistory.size(); i++)
        {
            MOut.G(parser).printf("(%2d) %-20s \t : %s \n",
                                              i + 1,
                                              "\\" + (i + 1),
                                              commandHistory.get(commandHistory
                                                      .size()
                                                      - i - 1));
            if (i == 19)
            {
                break;
            }
        }
    }

    /**
     * Exercises the same tokenizer on a sample line, printing 1, 2, 3, 4 and then the quoted
     * phrase without its quotes.
     */
    public static void main(String[] args)
    {
        String a = "1 2 3 4 \"asdf asd fasdfa sdf\" ";
        Pattern p = Pattern.compile("\".*?\"|\\S+");
        Matcher m = p.matcher(a);
        while (m.find())
        {
            String token = m.group();
            if (token.startsWith("\"") && token.endsWith("\""))
            {
                token = token.substring(1, token.length() - 1);
            }
            MOut.G().println(token);
        }
    }
}
