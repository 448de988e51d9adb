/*
 * Reads or sets the chassis blade mode on a connected CMM. preValidate drops the first
 * pre-parameter, so index 1 then holds the CMM number, which must be 1 or 2; runCommand relies on
 * that shifted list. Exactly one parameter sets the mode, and anything else reads it back.
 */
package com.velvera.ipmi.text;

public class CMMBladeModeCommand extends SuperBladeCommand
{
    @Override
    public boolean preValidate()
    {
        // After this removal the former element 2 sits at index 1, and runCommand reads the CMM
        // number from that same shifted position.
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

        // isConnectToCMM takes a 0-based index, so CMM 2 is checked as 1.
        if ( isConnectToCMM( cmmIndex - 1 ) == false )
        {
            MOut.G( this ).println( "This function is only available for the CMM connected" );
            statusCode = 152;
            return;
        }
        if ( ( parameters != null ) && ( parameters.length == 1 ) )
        {
            String strBladeMode = parameters[0];
            byte bladeMode = ( byte ) 0;
            boolean result;
            try
            {
                bladeMode = ( byte ) Integer.parseInt( strBladeMode );
            } catch ( NumberFormatException ex )
            {
                statusCode = 182;
                MOut.G( this ).print( "Parameter invalid" );
                return;
            }
            // The byte value must be 0 or 1; non-numeric text and other values both end with 182.
            if( ( bladeMode > 1 ) || ( bladeMode < 0 ) )
            {
                statusCode = 182;
                MOut.G( this ).print( "Parameter invalid" );
                return;
            }
            result =  ipmiCMMOEMCommand.setBladeMode( bladeMode );
            if ( result == true )
            {
                MOut.G( this ).print( "Done" );
                statusCode = 0;
            } else
            {
                MOut.G( this ).print( "Failed" );
                statusCode = 149;
            }
        } else
        {
            byte bladeMode = ipmiCMMOEMCommand.getBladeMode();
            // 0 and 1 have names; any other returned byte prints as Unknown, still with status 0.
            switch ( bladeMode )
            {
                case 0:
                    MOut.G( this ).println( "Enterprise Blade Mode" );
                    break;
                case 1:
                    MOut.G( this ).println( "Office Blade Mode" );
                    break;
                default:
                    MOut.G( this ).println( "Unknown" );
                    break;
            }
            statusCode = 0;
        }
    }

}
