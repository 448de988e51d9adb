/*
 * Shows or changes the gateway IP of the module reached through ipmiCMMOEMCommand, using an
 * IPMILanCommand on the same interface. preValidate drops the first pre-parameter and range-checks
 * the CMM number at index 1. runCommand applies the connected-CMM check only when the system GUID
 * is not a MicroBlade one. Exactly one parameter sets the gateway; otherwise the current one is
 * printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMGatewayCommand extends SuperBladeCommand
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
        byte []guid = IPMIMessagingCommand.getSystemGUIDByIP( config.getIp() );
        // MicroBlade chassis skip the connected-CMM check and go straight to the gateway calls.
        if( IPMIMessagingCommand.isMicroBladeCMMGUID( guid ) == false )
        {
            byte
            cmmIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );

            if ( isConnectToCMM( cmmIndex - 1 ) == false )
            {
                MOut.G( this ).println( "This function is only available for the CMM connected" );
                statusCode = 152;
                return;
            }
        }
        
        IPMILanCommand ipmiLanCommand = new IPMILanCommand( null );
        ipmiLanCommand.setIPMIInterface( ipmiCMMOEMCommand.getIPMIInterface() );
        if ( ( parameters != null ) && ( parameters.length == 1 ) )
        {
            String newGW = parameters[0];
            if ( IPMILanCommand.isIPAddress( newGW ) == false )
            {
                MOut.G( this ).println( "Gateway format error!" );
                statusCode = 147;
                return;
            }
            if ( newGW.equals( "0.0.0.0" ) == true )
            {
                MOut.G( this ).println( "Gateway cannot be 0.0.0.0!" );
                statusCode = 147;
                return;
            }
            // Read before the change so both the old and new values can be printed; on failure
            // only the old one is shown, with status 149.
            String oldGW = ipmiLanCommand.getGatewayIP();
            boolean result = ipmiLanCommand.setGatewayIP( newGW );
            if ( result == true )
            {
                MOut.G( this ).println( "old Gateway:" + oldGW );
                MOut.G( this ).println( "new Gateway:" + newGW );
                statusCode = 0;
            } else
            {
                MOut.G( this ).println( oldGW );
                MOut.G( this ).println( "Update Gateway failed" );
                statusCode = 149;
            }
        } else
        {
            String gw = ipmiLanCommand.getGatewayIP();
            MOut.G( this ).println( gw );
            statusCode = 0;
        }
    }

}
