/*
 * Asks the chassis management module to give the KVM to one blade. preValidate checks the blade
 * number, taken from pre-parameter 2, against getBladeMaxSize. runCommand refuses on a non-master
 * module (150) and loads blade presence data through BladeSystemEntity. It stops on a failed login
 * (146) or an absent blade (151), and otherwise sends requestKVM, whose result becomes status 0 or
 * 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeKVMCommand extends SuperBladeCommand
{
    @Override
    public boolean preValidate()
    {
        int maxBladeSize = getBladeMaxSize();
        byte
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 2 ) );
        // Valid blade numbers are 1..maxBladeSize inclusive; with a maximum of 10, both 0 and 11
        // are rejected.
        if ( bladeIndex < 1 || bladeIndex > maxBladeSize )
        {
            MOut.G( this ).println( "blade Index out of range" );
            return ( false );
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
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 2 ) );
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
        // Blade numbers are 1-based, so blade 3 reads getBlades()[2].
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1 ];
        if ( bladeEntity.getPresent() == 0 )
        {
            MOut.G( this ).println( "Blade " + bladeIndex + " is not presented" );
            statusCode = 151;
            return;
        }
        
        boolean boolResult = ipmiCMMOEMCommand.requestKVM( bladeIndex );

        if ( boolResult == true )
        {
            MOut.G( this ).println( "Done" );
            statusCode = 0;
        } else
        {
            MOut.G( this ).println( "Failed" );
            statusCode = 149;
        }
    }

}
