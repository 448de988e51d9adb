/*
 * Turns a blade's UID indicator on or off through setBladeUID. preValidate range-checks the
 * numeric blade index against getBladeMaxSize and requires a first parameter of on or off, which
 * it stores in subCommand. runCommand refuses non-master modules (150), loads blade data, and
 * stops on a login failure (146) or an absent blade (151). It then sends 1 for on or 0 for off,
 * giving status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeUIDCommand extends SuperBladeCommand
{
    final public static int ON = 0;
    final public static int OFF = 1;
    /**
     * Stays -1 until preValidate matches on or off; -1 falls to the default case and nothing is
     * sent.
     */
    private int subCommand = -1;

    @Override
    public String[] getSubCommandsForTabCompletion()
    {
        return new String[]{"on" , "off"};
    }

    @Override
    public boolean preValidate()
    {
        boolean passValidate = false;
        int maxBladeSize = getBladeMaxSize();
        byte
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
        // Valid numbers run from 1 to maxBladeSize inclusive.
        if ( bladeIndex < 1 || bladeIndex > maxBladeSize )
        {
            MOut.G( this ).println( "blade Index out of range" );
            return ( false );
        }
        // Unlike the power command there is no query form: with no parameters passValidate stays
        // false and the available commands are listed. Only parameters[0] is compared, ignoring
        // case.
        if( parameters != null )
        {
            if( parameters[0].equalsIgnoreCase( "on" ) == true )
            {
                subCommand = ON;
                passValidate = true;
            } else if( parameters[0].equalsIgnoreCase( "off" ) == true )
            {
                subCommand = OFF;
                passValidate = true;
            }
        }
                
        if( passValidate == false )
        {
            MOut.G( this ).println( "Available command: on,off" );
            return( false );
        }
        return ( true );
    }

    @Override
    public void runCommand()
        throws Exception
    {
        if ( isMaster == false )
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        byte
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
    	BladeSystemEntity bladeSystem = new BladeSystemEntity( config );
    	bladeSystem.setEnableAllQuery( false );
    	bladeSystem.setIsQueryBladeEntity( true );
    	bladeSystem.setIsQueryMBSensorEntity( true );
    	bladeSystem.getData();

        if ( bladeSystem.isLoginSuccessful == false )
        {
            MOut.G( this ).println( "Login error!" );
            statusCode = 146;
            return;
        }
        
        // The index is 1-based, so blade 2 reads getBlades()[1].
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1 ];
        if ( bladeEntity.getPresent() == 0 )
        {
            MOut.G( this ).println( "Blade " + bladeIndex + " is not presented" );
            statusCode = 151;
            return;
        }
        
        switch ( subCommand )
        {
            case ON:
            {
                // The byte 1 selects on here and 0 selects off in the next case; the boolean
                // result alone decides Done or Failed.
                boolean boolResult = ipmiCMMOEMCommand.setBladeUID( bladeIndex , ( byte ) 1 );

                if ( boolResult == true )
                {
                    MOut.G( this ).println( "Done" );
                    statusCode = 0;
                } else
                {
                    MOut.G( this ).println( "Failed" );
                    statusCode = 149;
                }
                break;
            }
            case OFF:
            {
                boolean boolResult = ipmiCMMOEMCommand.setBladeUID( bladeIndex , ( byte ) 0 );

                if ( boolResult == true )
                {
                    MOut.G( this ).println( "Done" );
                    statusCode = 0;
                } else
                {
                    MOut.G( this ).println( "Failed" );
                    statusCode = 149;
                }
                break;
            }
            default:
                break;
        }
    }

}
