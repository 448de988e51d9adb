/*
 * Sleeps for the whole number of seconds in the first parameter after printing a notice; no
 * parameter or a non-integer one returns at once and leaves statusCode unchanged.
 */
package com.velvera.ipmi.text;

public class SleepCommand  extends Command
{

    @Override
    public void execute() throws Exception 
    {
        
        if( parameters == null || parameters.length == 0)
        {
            return;
        }
        int sec = 0;
        try
        {
            sec = Integer.parseInt(parameters[0]);
        }
        catch ( NumberFormatException ex )
        {
            return;
        }
        
        try
        {
            MOut.G(this).println("Wait "+sec+" second(s)...");
            Thread.sleep( sec*1000 );
        }
        catch ( InterruptedException e )
        {
        }
        
        statusCode = 0;
    }
    
}
