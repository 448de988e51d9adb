/*
 * Sets or shows the clock of a connected CMM. preValidate drops the first pre-parameter and checks
 * that the CMM number now at index 1 is 1 or 2; runCommand reads the same shifted position. With a
 * parameter, its first element is parsed as a date and sent with setCMMTime. Without one,
 * getCMMTime is printed along with the format used for setting.
 */
package com.velvera.ipmi.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CMMDateTimeCommand extends SuperBladeCommand
{
    @Override
    public boolean preValidate()
    {
        preParameters.remove( 0 );
        byte
        cmmIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );

        if ( cmmIndex < 1 || cmmIndex > 2 )
        {
            MOut.G( this ).println( "CMM Index out of range" );
            return ( false );
        }
        return ( true );
    }

    @Override
    public void runCommand()
        throws Exception
    {
        byte
        cmmIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );

        if ( isConnectToCMM( cmmIndex - 1 ) == false )
        {
            MOut.G( this ).println( "This function is only available for the CMM connected" );
            statusCode = 152;
            return;
        }
        // Only parameters[0] is parsed, so a date and time separated by a space must arrive as one
        // quoted argument, as the example text shows.
        if ( parameters != null )
        {
            Calendar c = Calendar.getInstance();
            String inputDTime = parameters[0];

            try
            {
                SimpleDateFormat f = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );
                // Non-lenient parsing rejects out-of-range fields: 13/01/2020 10:00:00 fails with
                // status 147 instead of rolling over into the next year.
                f.setLenient( false );

                // The text is read in the JVM default time zone, the same zone as the Calendar it
                // is copied into.
                Date date = f.parse( inputDTime );
                c.setTime( date );
            } catch ( ParseException ex1 )
            {
                MOut.G( this ).println( "Format error! " + ex1.getMessage() );
                MOut.G( this ).println( "Format: MM/dd/yyyy HH:mm:ss" );
                MOut.G( this ).println( "Example:\"05/07/2007 17:17:06\" (with double quote)" );
                statusCode = 147;
                return;
            }
            boolean b = ipmiCMMOEMCommand.setCMMTime( c );
            if ( b == true )
            {
                MOut.G( this ).println( "Done" );
                statusCode = 0;
            } else
            {
                MOut.G( this ).println( "Failed" );
                statusCode = 149;
            }
        } else
        {
            MOut.G( this ).println( ipmiCMMOEMCommand.getCMMTime() );
            MOut.G( this ).println( "\n(Data time format for setting: \"MM/dd/yyyy HH:mm:ss\")" );

            statusCode = 0;
        }

    }

}
