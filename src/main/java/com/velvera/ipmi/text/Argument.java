package com.velvera.ipmi.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One node of the command-line argument tree. It holds a name, a value, a type and a comment, plus
 * the arguments that may follow it and an optional command.
 */
public class Argument
{

    private int argumentType;

    /**
     * Raw list whose entries clearValue casts to Argument, so only Argument objects may be stored;
     * addNextArgument accepts only those.
     */
    ArrayList nextArguments;

    Command command;

    private String name;

    private String value;

    /**
     * Extra values listed beside the name by getAlternateValueString.
     */
    ArrayList<String> alternateValue;

    private String comment;

    private boolean isHidden = false;

    public static final int STRING_TYPE = 0;

    public static final int INTEGER_TYPE = 1;

    public static final int DATETIME_TYPE = 2;

    public static final int IP_TYPE = 3;

    public static final int MULTI_INTEGER_TYPE = 4;

    public static final int BLADE_INDEX_TYPE = 5;

    public Argument(String name, String value)
    {
        // Defaults to an empty comment and no command.
        this(name, value, "");
    }

    public Argument(String name, String value, String comment)
    {
        this(name, value, comment, null);
    }

    /**
     * Constructor for the Argument object.
     * 
     * @param name
     *            Name of the argument.
     * @param value
     *            Value of the argument.
     * @param comment
     *            Comment of the argument.
     * @param command
     *            Next command of the argument.
     */
    public Argument(String name, String value, String comment, Command command)
    {
        // Every argument starts as STRING_TYPE until setArgumentType changes it.
        this.argumentType = STRING_TYPE;
        this.name = name;
        this.value = value;
        this.comment = comment;
        this.command = command;
        this.nextArguments = new ArrayList();
        this.alternateValue = new ArrayList<String>();
    }

    public void addAlternateValue(String value)
    {
        this.alternateValue.add(value);
    }

    public ArrayList<String> getAlternateValue()
    {
        return this.alternateValue;
    }

    /**
     * Joins the alternates with commas inside parentheses, e.g. "a" and "b" give "(a,b)". An empty
     * list gives "".
     */
    public String getAlternateValueString()
    {
        String str = "";

        if (this.alternateValue.size() == 0) {
            return str;
        }

        for (int i = 0; i < this.alternateValue.size(); i++) {
            str += (String) this.alternateValue.get(i);
            if (i != (this.alternateValue.size() - 1)) {
                str += ",";
            }
        }

        if (str.length() != 0) {
            str = "(" + str + ")";
        }

        return str;
    }

    /**
     * Refresh argument.
     */
    public void clearValue()
    {
        // Only INTEGER and BLADE_INDEX values reset to ""; string, IP and date-time values are
        // kept. The recursion then walks the whole subtree, so the next-argument links must not
        // form a cycle.
        if ((this.argumentType == Argument.INTEGER_TYPE) || (this.argumentType == Argument.BLADE_INDEX_TYPE)) {
            this.value = "";
        }

        if (this.nextArguments != null) {
            for (int i = 0; i < this.nextArguments.size(); i++) {
                ((Argument) this.nextArguments.get(i)).clearValue();
            }
        }
    }

    /**
     * Set the value of argument.
     * 
     * @param value
     *            Value of the argument.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Set the name of argument.
     * 
     * @param name
     *            Name of the argument object.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Set the next command.
     * 
     * @param command
     *            Next command.
     */
    public void setCommand(Command command)
    {
        this.command = command;
    }

    /**
     * Set the Argument Type.
     * 
     * @param type
     *            Argument Type.
     */
    public void setArgumentType(int type)
    {
        this.argumentType = type;
    }

    /**
     * Set the comment of argument object.
     * 
     * @param comment
     *            Comment of argument.
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * Set the isHidden attribute of the Argument object
     * 
     * @param isHidden
     *            The new isHidden value
     */
    public void setIsHidden(boolean isHidden)
    {
        this.isHidden = isHidden;
    }

    /**
     * Get the value of argument.
     * 
     * @return Value of argument.
     */
    public String getValue()
    {
        return this.value;
    }

    /**
     * Add next argument.
     * 
     * @param arg
     *            Add next argument.
     */
    public void addNextArgument(Argument arg)
    {
        this.nextArguments.add(arg);
    }

    /**
     * Get the next argument.
     * 
     * @return Next argument.
     */
    public ArrayList getNextArguments()
    {
        return this.nextArguments;
    }

    /**
     * Get the Name of argument.
     * 
     * @return Name of argument.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get the next command of argument.
     * 
     * @return Next command of argument.
     */
    public Command getCommand()
    {
        return this.command;
    }

    /**
     * Get the argument type.
     * 
     * @return The ArgumentType.
     */
    public int getArgumentType()
    {
        return this.argumentType;
    }

    /**
     * Get the comment of argument.
     * 
     * @return Comment of argument.
     */
    public String getComment()
    {
        return this.comment;
    }

    /**
     * Get the isHidden of argument.
     * 
     * @return isHidden of argument.
     */
    public boolean getIsHidden()
    {
        return this.isHidden;
    }

    /**
     * Validate the value of argument.
     * 
     * @return Whether it's valid or not.
     */
    public boolean validate()
    {
        boolean result = false;

        // MULTI_INTEGER_TYPE and unknown types reach the default case and always fail.
        switch (this.argumentType) {
            case Argument.STRING_TYPE:
                result = validateString();
                break;
            case Argument.IP_TYPE:
                result = validateIP();
                break;
            case Argument.INTEGER_TYPE:
                result = validateInteger();
                break;
            case Argument.DATETIME_TYPE:
                result = validateDateTime();
                break;
            case Argument.BLADE_INDEX_TYPE:
                // A blade index only needs to be non-empty here.
                result = validateString();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Validate the string value.
     * 
     * @return The isValidateString value
     */
    public boolean validateString()
    {
        // The value must not be null, or this throws NullPointerException instead of returning
        // false.
        if (this.value.length() != 0) {
            return true;
        }

        return false;
    }

    public boolean validateIP()
    {
        String macAddress = this.value;
        Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(macAddress);
        return m.matches();
    }

    /**
     * Validate the value is int or not.
     * 
     * @return The isValidateInteger value.
     */
    public boolean validateInteger()
    {
        // Only the return code 99 counts as invalid; any other result is accepted.
        if (MultiInteger.validateInteger(this.value) == 99) {
            return false;
        }

        return true;
    }

    /**
     * Validate the value is datetime or not.
     * 
     * @return The isValidateDateTime value.
     */
    public boolean validateDateTime()
    {
        try {
            // With lenient parsing off, out-of-range fields are rejected, such as day 31 in a
            // 30-day month. DateFormat.parse may stop before the end of the text, so trailing
            // characters after a valid value are not rejected.
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            f.setLenient(false);
            f.parse(this.value);
        }
        catch (ParseException ex1) {
            return false;
        }

        return true;
    }
}
