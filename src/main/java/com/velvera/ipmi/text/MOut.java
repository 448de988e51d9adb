/*
 * Fans text out to a list of PrintStreams: standard output, an optional record log and an optional
 * in-memory buffer. Each write first applies the line filter when it is enabled, then turns "\n"
 * into the platform separator, then writes to every stream. System.out is skipped when screen
 * output is off. Instances are looked up per Parser in a static table, and a failed lookup falls
 * back to one global instance. The global instance's constructor enables recording when
 * SMCIPMITool.properties in the working directory sets record to on.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class MOut
{
    /**
     * Every stream listed here receives each write; isPrintToScreen can suppress System.out only.
     */
    public ArrayList<PrintStream> outputs = new ArrayList<PrintStream>();
    public PrintStream recordOutStream = null;
    public String recordFilename = null;
    public boolean isPrintToScreen = true;
    public boolean isRecord = false;
    public boolean filterMode = false;
    private String filterString = "";
    private Pattern pattern;
    /**
     * Per-parser instances registered through addMOut. G falls back to the global instance for any
     * parser without one.
     */
    private static Hashtable<Parser,MOut> mouts = new Hashtable<Parser, MOut>();
    private static MOut instance = new MOut(true);
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private PrintStream bufferPrintStream;
    public static String newline = System.getProperty("line.separator");


    /**
     * Leaves outputs empty, so writes go nowhere until a stream is added.
     */
    public MOut()
    {
        ;
    }

    public MOut(boolean isGlobal)
    {
        ConfigAccessor ca;
        String key, str_value;

        outputs.add(System.out);

        key = "record";
        ca = new ConfigAccessor(".", "SMCIPMITool.properties");
        str_value =  ca.getProperty(key);
        if ("on".equalsIgnoreCase(str_value))
        {
            try {
                // The log name embeds the current time down to the second, giving one file per
                // start.
                recordFilename = "SMCIPMITool-" + getDateTime() + ".log";
                recordOutStream = new PrintStream(recordFilename);
            }
            catch (FileNotFoundException e)
            {
            }

            enableRecord();
        }
    }

    public String getDateTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
        return f.format(c.getTime());
    }

    public void enableRecord()
    {
        isRecord = true;
        outputs.add(recordOutStream);
    }

    public void disableRecord()
    {
        isRecord = false;
        outputs.remove(recordOutStream);
    }

    public void addPrintStream(PrintStream ps)
    {
        outputs.add(ps);
    }

    public void removePrintStream(PrintStream ps)
    {
        outputs.remove(ps);
    }

    public void print(String x)
    {

        // Filtering runs before newline conversion because filter splits on "\n". Text that
        // filters down to nothing is dropped entirely.
        if (filterMode)
        {
            x = filter(x);

            if (x.equals("\n") || (x.length() == 0) )
            {
                return;
            }
        }

        if (x != null)
        {
            x = x.replaceAll("\n", newline);
        }

        for (int i = 0; i < outputs.size(); i++)
        {
            PrintStream ps = outputs.get(i);

            if (isPrintToScreen || ps != System.out)
            {
                ps.print(x);
            }
        }
    }

    public void printf(String format, Object ... args)
    {
        if (filterMode)
        {
            String x = String.format(format, args);
            // The fully formatted text is tested as one block, so one match anywhere keeps all of
            // it, unlike the per-line filtering in print and println.
            if (!match(x))
            {
                return;
            }
        }

        if (format != null)
        {
            // Only the format string gets newline conversion; line breaks inside the arguments are
            // written unchanged.
            format = format.replaceAll("\n", newline);
        }

        for (int i = 0; i < outputs.size(); i++)
        {
            PrintStream ps = outputs.get(i);
            if (isPrintToScreen || ps != System.out)
            {
                ps.printf(format, args);
            }
        }
    }

    public void println()
    {
        // Writes the converted "\n" plus println's own terminator, so each stream gets two line
        // separators. In filter mode nothing is printed, because "\n" filters to empty.
        println("\n");
    }

    /**
     * Record, filter (optional) before printing.
     */
    
    public void println(String x)
    {


        if (filterMode)
        {
            x = filter(x);

            if (x.equals("\n") || (x.length() == 0) )
            {
                return;
            }
        }

        if (x != null)
        {
            x = x.replaceAll("\n", newline);
        }

        for (int i = 0; i < outputs.size(); i++)
        {
            PrintStream ps = outputs.get(i);
            if (isPrintToScreen || ps != System.out)
            {
                ps.println(x);
            }
        }
    }


    public boolean match(String x)
    {
        // A plain case-insensitive substring test, so an empty filter string matches every line.
        if (x.toUpperCase().indexOf(filterString.toUpperCase()) != -1)
            return true;
        else
            return false;
    }

    public String filter(String x)
    {
        ArrayList list = new ArrayList();
        if (x == null)
        {
            return "";
        }
        // StringTokenizer skips empty tokens, so blank lines vanish. Kept lines are rejoined with
        // "\n" and no trailing break: "Fan OK\nTemp Fail\n" with filter "temp" gives "Temp Fail".
        StringTokenizer st = new StringTokenizer(x,"\n",false);
        while (st.hasMoreTokens())
        {
            String line = st.nextToken();
            if (match(line))
            {
                list.add(line);
            }
        }


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++ )
        {
            String item = (String)list.get(i);
            sb.append(item);
            if (i != list.size()-1)
            {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public void setFilterString(String x)
    {
        filterString = x;
        // The text is also compiled as a regex, so an invalid pattern throws
        // PatternSyntaxException here, even though matching uses substring search.
        pattern = Pattern.compile(x);
    }

    public void setFilterEnabled(boolean flag)
    {
        filterMode = flag;
    }

    public static MOut G()
    {
        return instance;
    }


    public static MOut G(Parser parser)
    {
        if (parser == null)
        {            
            return G();
        }
        MOut aMout = mouts.get(parser);
        if (aMout == null)
        {            
            return G();
        }
        return aMout;
    }


    /**
     * get moutinstance from a command
     */
    public static MOut G(Command command)
    {
        Parser parser;

        // A command maps to its original parser. A null parser, or one with no registered
        // instance, yields the global instance.
        parser = command.getOriginalParser();

        if (parser == null)
        {
            return G();
        }
        return G(parser);
    }

    public void initLogFile(String filename)
    {
        recordFilename = filename;

        try {
            recordOutStream = new PrintStream(recordFilename);
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        enableRecord();
    }

    public void enableBufferOutput()
    {
        // Each call wraps the same byte buffer, so content builds up across enable and disable
        // cycles until resetBuffer. Disabling stops capture but keeps the text.
        bufferPrintStream = new PrintStream(buffer);
        outputs.add(bufferPrintStream);
    }

    public void disableBufferOutput()
    {
        outputs.remove(bufferPrintStream);
    }

    public void bufferToFile(String filename) throws IOException
    {
        // Overwrites the file with the buffer, decoded with the platform default charset;
        // bufferAppendFile does the same but appends.
        FileWriter fw = new FileWriter(filename);
        fw.write(buffer.toString());
        fw.close();
    }

    public void bufferAppendFile(String filename) throws IOException
    {
        FileWriter fw = new FileWriter(filename, true);
        fw.append(buffer.toString());
        fw.close();
    }

    public void resetBuffer()
    {
        buffer.reset();
    }

    public String getBufferContent()
    {
        return buffer.toString();
    }

    public static void addMOut(Parser parser, MOut aMout)
    {
        mouts.put(parser, aMout);
    }

    public static void removeMOut(Parser parser)
    {
        mouts.remove(parser);
    }

    public static void removeAllMOut()
    {
        mouts.clear();
    }

    public static void main(String[] args)
    {
        // Demo: writes through the global instance and registers three parser instances built by
        // MOutFactory. It then captures output from the third into its buffer, saves the buffer to
        // a file and clears it.
        Parser p1 = new Parser();
        Parser p2 = new Parser();
        Parser p3 = new Parser();
        MOut.G().print("123");
        MOut.G().println("456");

        MOut m1 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test1.txt");
        MOut.addMOut(p1, m1);
        MOut.G(p1).println("77");

        MOut m2 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test2.txt");
        MOut.addMOut(p2, m2);
        MOut.G(p2).println("88");

        MOut m3 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test3.txt");
        MOut.addMOut(p3, m3);
        MOut.G(p3).println("99");


        m3.enableBufferOutput();
        m3.print("123123123,");
        m3.print("aaaaaaaaa,");
        m3.println("bbbbbbbbb");

        System.out.println("m3 content = " + m3.getBufferContent());
        try
        {
            m3.bufferToFile("c:\\test4.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        m3.resetBuffer();
        System.out.println("m3 content after reset =" + m3.getBufferContent());
    }

}
