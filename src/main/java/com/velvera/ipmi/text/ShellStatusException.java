package com.velvera.ipmi.text;

/**
 * Thrown by a command's runCommand to end it with a message and a status code
 * (one of Command's STATUS_ values); SuperBladeCommand prints the message and sets the code.
 */
public class ShellStatusException extends Exception
{
    private int statusCode;

    public ShellStatusException(String message, int statusCode)
    {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
