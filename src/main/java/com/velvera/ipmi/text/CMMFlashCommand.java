/*
 * Flashes firmware onto a connected CMM. preValidate drops the first pre-parameter, checks that
 * the CMM number at the shifted index 1 is 1 or 2, and requires a file name. runCommand hands
 * parameters[0] to flashFirmwareWithMessage on an IPMIRaritanOEMCommand that uses the interface of
 * ipmiCMMOEMCommand, giving status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class CMMFlashCommand extends SuperBladeCommand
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

        // Checked here so runCommand can index parameters without a null test.
        if ( parameters == null )
        {
            MOut.G( this ).println( "firmware filename needed" );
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

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand( null );
        ipmiRaritanOEMCommand.setIPMIInterface(  ipmiCMMOEMCommand.getIPMIInterface() );

        boolean result = false;
        result = ipmiRaritanOEMCommand.flashFirmwareWithMessage( parameters[0] );
        
        if ( result == false )
        {
            MOut.G( this ).println( " Failed (Please retry after 1 minute)" );
        }

        if ( result == true )
        {
            statusCode = 0;
        } else
        {
            statusCode = 149;
        }
        
    }

    /**
     * Waits a minute, then builds a fresh IPMIRaritanOEMCommand and asks SessionControllerFactory
     * for a controller on config. Returns null when no controller is created, and otherwise the
     * command's interface.
     */
    public IPMIInterface reCreateNewIPMIInterface()
    {
        delay();
        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand( null );
        ISessionController sessionController = SessionControllerFactory.createSessionController( config , ipmiRaritanOEMCommand );
        if ( sessionController == null )
        {
            return null;
        }
        return ipmiRaritanOEMCommand.getIPMIInterface();
    }

    /**
     * Blocks for 60000 ms. An interrupt ends the wait early and is not rethrown, and the thread's
     * interrupt flag is left cleared.
     */
    public void delay()
    {
        try
        {
            Thread.sleep( 60000 );
        } catch ( java.lang.InterruptedException ex )
        {
        }
    }

}
