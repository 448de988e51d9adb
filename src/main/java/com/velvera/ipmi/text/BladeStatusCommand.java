/*
 * Prints the status table of one blade. preValidate decides from the system GUID whether the
 * chassis is a MicroBlade module, stores that in isMicroBlade, and range-checks the numeric blade
 * index only on other chassis. runCommand's MicroBlade branch checks node status and presence,
 * then prints the 7U formatted sensor header and row. The classic branch requires the master
 * module, loads blade and BladeMisc data, checks login and presence, and prints the blade's
 * formatted header and row. statusCode ends as 0, 146, 150 or 151.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladeStatusCommand extends SuperBladeCommand
{
    /**
     * Written by preValidate and read by runCommand, so runCommand depends on preValidate having
     * run first on this instance.
     */
    boolean isMicroBlade = false;
    @Override
    public boolean preValidate()
    {
        byte []guid = IPMIMessagingCommand.getSystemGUIDByIP( config.getIp() );
        if( IPMIMessagingCommand.isMicroBladeCMMGUID( guid ) == true )
        {
            isMicroBlade = true;
            getBladeMaxSize();
        } else
        {
            int maxBladeSize = getBladeMaxSize();
            byte bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
            if ( bladeIndex < 1 || bladeIndex > maxBladeSize )
            {
                MOut.G( this ).println( "blade Index out of range" );
                return ( false );
            }
        }
        return ( true );
    }

    @Override
    public void runCommand()
        throws Exception
    {
        if( isMicroBlade == true )
        {   
            // Created with null and pointed at the interface returned by ipmiCMMOEMCommand.
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand( null );
            ipmiMicroBladeOEMCommand.setIPMIInterface( ipmiCMMOEMCommand.getIPMIInterface() );
            
            String bladeIndex = ( String ) preParameters.get( 1 );
            
            byte bIndex = ( byte ) NodeSensorInfo.getBladeIndex( bladeIndex );
            
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo( bIndex );
            
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus( bIndex , ( byte ) 0 );
            
            // Either an uninitialized node status or a not-present remote record ends with 151
            // before any sensors are read.
            if (( nodeStatusInfo.initialized() == false ) || ( bladeRemoteInfo.isPresent() == false ))
            {
                MOut.G( this ).println( "Blade " + bladeIndex + " is not presented" );
                statusCode = 151;
                return;
            }
            
            // Sensor data for node 0 of the resolved blade feeds both the header and the row
            // printed below.
            NodeSensorInfo nodeSensorInfo = ipmiMicroBladeOEMCommand.getNodeSensor( bIndex , ( byte ) 0 );
            
            MOut.G( this ).print( nodeSensorInfo.to7UStatusFormatedHeader() );
            MOut.G( this ).print( nodeSensorInfo.to7UStatusFormatedString() );
            statusCode = 0;
            return;
        }
        
        
        if ( isMaster == false )
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        
        
    	// Unlike the power and UID commands, this enables the BladeMisc query instead of MBSensor.
    	BladeSystemEntity bladeSystem = new BladeSystemEntity( config );
    	bladeSystem.setEnableAllQuery( false );
    	bladeSystem.setIsQueryBladeEntity( true );
    	bladeSystem.setIsQueryBladeMiscEntity( true );
    	bladeSystem.getData();

        if ( bladeSystem.isLoginSuccessful == false )
        {
            MOut.G( this ).println( "Login error!" );
            statusCode = 146;
            return;
        }
        
        byte
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
        
        // 1-based blade number: blade 5 reads getBlades()[4].
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1 ];
        
        if ( bladeEntity.getPresent() == 0 )
        {
            MOut.G( this ).println( "Blade " + bladeIndex + " is not presented" );
            statusCode = 151;
            return;
        }
        MOut.G( this ).print( bladeEntity.toFormatedHeader() );
        MOut.G( this ).print( bladeEntity.toFormatedString() );
        
        statusCode = 0;
    }

}
