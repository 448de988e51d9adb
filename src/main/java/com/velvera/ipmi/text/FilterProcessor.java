package com.velvera.ipmi.text;

/**
 * Output filter of the shell: "command | grep word" runs "command" and prints only the lines
 * that contain "word" (MOut's filter mode, case-insensitive).
 */
public class FilterProcessor
{
    private static FilterProcessor instance = new FilterProcessor();

    /** The command before the "|" of the last line that check accepted. */
    public String command;

    /** The word after "grep" of the last line that check accepted. */
    public String filter;

    public static FilterProcessor getInstance()
    {
        return instance;
    }

    /**
     * Whether the line is "command | grep word"; if so, command and filter hold its two parts.
     */
    public boolean check(String line)
    {
        if (line == null)
        {
            return false;
        }
        int bar = line.indexOf('|');
        if (bar < 0)
        {
            return false;
        }
        String left = line.substring(0, bar).trim();
        String right = line.substring(bar + 1).trim();
        if (!right.startsWith("grep ") && !right.startsWith("grep\t"))
        {
            return false;
        }
        String word = right.substring(4).trim();
        if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\""))
        {
            word = word.substring(1, word.length() - 1);
        }
        if (left.length() == 0 || word.length() == 0)
        {
            return false;
        }
        command = left;
        filter = word;
        return true;
    }
}
