/*
 * Switches a blade's power or reports its state, on two kinds of chassis. preValidate reads the
 * system GUID for the configured IP, records in isMicroBlade whether it is a MicroBlade module,
 * checks the blade identifier in the matching form and turns the first parameter into subCommand.
 * runCommand branches on both fields, so it depends on preValidate having run on the same
 * instance. The MicroBlade branch drives the node through IPMIMicroBladeOEMCommand. The other
 * branch needs the master module, checks login and presence through BladeSystemEntity, and then
 * uses the CMM OEM calls.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;

public class BladePowerCommand extends SuperBladeCommand
{
    /**
     * Codes stored in subCommand. NO_COMMAND means no parameter was given, so the current power
     * state is reported; the initial -1 matches no case and falls to default.
     */
    final public static int ON = 0;
    final public static int OFF = 1;
    final public static int GRACEFULSHUTDOWN = 2;
    final public static int RESET = 3;
    final public static int NO_COMMAND = 99;
    private int subCommand = -1;
    
    /**
     * Written only by preValidate; runCommand reads it to pick the MicroBlade or the classic path.
     */
    boolean isMicroBlade = false;
    
    @Override
    public String[] getSubCommandsForTabCompletion()
    {
        // preValidate accepts these same words, ignoring case.
        return new String[]{ "up" , "down" , "softshutdown" , "reset" };
    }

    @Override
    public boolean preValidate()
    {
        boolean passValidate = false;
        int maxBladeSize = getBladeMaxSize();
        byte []guid = IPMIMessagingCommand.getSystemGUIDByIP( config.getIp() );
        // MicroBlade identifiers are text resolved by NodeSensorInfo.getBladeIndex, where a
        // negative result marks them invalid. Other chassis use a plain number from 1 to
        // getBladeMaxSize.
        if( IPMIMessagingCommand.isMicroBladeCMMGUID( guid ) == true )
        {
            isMicroBlade = true;
            String bladeIndexString = ( String ) preParameters.get( 1 );
            
            byte bIndex = ( byte ) NodeSensorInfo.getBladeIndex( bladeIndexString );
            if( 0 > bIndex )
            {
                MOut.G( this ).println( "The blade index must be A1-A14 or B1-B14" );
                return ( false );
            }
        } else
        {
            // Byte.parseByte throws NumberFormatException for text that is not a whole number in
            // -128..127.
            byte
            bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
            if ( bladeIndex < 1 || bladeIndex > maxBladeSize )
            {
                MOut.G( this ).println( "blade Index out of range" );
                return ( false );
            }
        }
        // Only parameters[0] is examined and any extra words are ignored. A recognised word sets
        // passValidate, an unknown word leaves it false so usage is printed, and no parameters at
        // all selects NO_COMMAND.
        if( parameters != null )
        {
            if( parameters[0].equalsIgnoreCase( "up" ) == true )
            {
                subCommand = ON;
                passValidate = true;
            } else if( parameters[0].equalsIgnoreCase( "down" ) == true )
            {
                subCommand = OFF;
                passValidate = true;
            } else if( parameters[0].equalsIgnoreCase( "softshutdown" ) == true )
            {
                subCommand = GRACEFULSHUTDOWN;
                passValidate = true;
            } else if( parameters[0].equalsIgnoreCase( "reset" ) == true )
            {
                subCommand = RESET;
                passValidate = true;
            }
        } else
        {
            subCommand = NO_COMMAND;
            passValidate = true;
        }
        
        if( passValidate == false )
        {
            printUsage();
            return( false );
        }
        return ( true );
    }
    
    public void printUsage()
    {
        MOut.G( this ).println( "Available commands: up, down, softshutdown, reset" );
    }

    @Override
    public void runCommand()
        throws Exception
    {
        if( isMicroBlade == true )
        {   
            // Built with null, then given the interface returned by ipmiCMMOEMCommand for all node
            // calls.
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand( null );
            ipmiMicroBladeOEMCommand.setIPMIInterface( ipmiCMMOEMCommand.getIPMIInterface() );
            
            String bladeIndex = ( String ) preParameters.get( 1 );
            
            // The index is converted again from the text because preValidate keeps only the flag,
            // not the index.
            byte bIndex = ( byte ) NodeSensorInfo.getBladeIndex( bladeIndex );
            
            BladeRemoteInfo bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo( bIndex );
            
            NodeStatusInfo nodeStatusInfo = ipmiMicroBladeOEMCommand.getNodeStatus( bIndex , ( byte ) 0 );
            
            // The blade counts as absent when either the node status is not initialized or the
            // remote info reports it not present; both must pass before any power change.
            if (( nodeStatusInfo.initialized() == false ) || ( bladeRemoteInfo.isPresent() == false ))
            {
                MOut.G( this ).println( "Blade " + bladeIndex + " is not presented" );
                statusCode = 151;
                return;
            }
            
            // Each action passes a fixed value to setNodeStatus for node 0: up 1, down 0,
            // softshutdown 5, reset 3. Done is printed once the call returns.
            switch ( subCommand )
            {
                case ON:
                    ipmiMicroBladeOEMCommand.setNodeStatus( bIndex , 0 , 1 );
                    statusCode = 0;
                    MOut.G( this ).println( "Done" );
                    break;
                case OFF:
                    ipmiMicroBladeOEMCommand.setNodeStatus( bIndex , 0 , 0 );
                    statusCode = 0;
                    MOut.G( this ).println( "Done" );
                    break;
                case GRACEFULSHUTDOWN:
                    ipmiMicroBladeOEMCommand.setNodeStatus( bIndex , 0 , 5 );
                    statusCode = 0;
                    MOut.G( this ).println( "Done" );
                    break;
                case RESET:
                    ipmiMicroBladeOEMCommand.setNodeStatus( bIndex , 0 , 3 );
                    statusCode = 0;
                    MOut.G( this ).println( "Done" );
                    break;
                case NO_COMMAND:
                    
                    // Passing an int second argument resolves to a different getNodeStatus
                    // overload from the NodeStatusInfo one above; a result of 1 shows as On and
                    // anything else as Off.
                    String power = ipmiMicroBladeOEMCommand.getNodeStatus( bIndex , 0 ) == 1 ? "On" : "Off";
                    MOut.G( this ).println( "Power: "  + power );
                    printUsage();
                    statusCode = 0;
                    break;
                default:
                    break;
            }
            // The MicroBlade branch ends with statusCode 0 after the switch and never reaches the
            // master check below.
            statusCode = 0;
            return;
        }
        
        // Only classic chassis reach this point, and a non-master module gets code 150.
        if ( isMaster == false )
        {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        byte
        bladeIndex = Byte.parseByte( ( String ) preParameters.get( 1 ) );
        
    	// The full query is turned off and only the blade and MBSensor entity queries are enabled
    	// before getData fetches.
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
        
        // Blade numbers are 1-based: blade 1 reads getBlades()[0].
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
                // A result of 0 is reported as Done, 1 as No enough power with code 215, and any
                // other value as Failed with 149. OFF uses the same mapping with argument 0.
                int result = ipmiCMMOEMCommand.enableP12V( bladeIndex , ( byte ) 1 );
                
                if ( result == 0 )
                {
                    MOut.G( this ).println( "Done" );
                    statusCode = 0;
                } else if (result == 1)
                {
                    MOut.G( this ).println( "No enough power" );
                    statusCode = 215;
                } else
                {
                    MOut.G( this ).println( "Failed" );
                    statusCode = 149;
                }
                break;
            }
            case OFF:
            {
                int result = ipmiCMMOEMCommand.enableP12V( bladeIndex , ( byte ) 0 );
                
                if ( result == 0 )
                {
                    MOut.G( this ).println( "Done" );
                    statusCode = 0;
                } else if (result == 1)
                {
                    MOut.G( this ).println( "No enough power" );
                    statusCode = 215;
                } else
                {
                    MOut.G( this ).println( "Failed" );
                    statusCode = 149;
                }
                break;
            }
            case GRACEFULSHUTDOWN:
                // boolResult is declared in this case and reused by RESET, which the shared switch
                // scope allows.
                boolean boolResult = ipmiCMMOEMCommand.gracefulPowerDownBlade( bladeIndex );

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
            case RESET:
                boolResult = ipmiCMMOEMCommand.resetBlade( bladeIndex );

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
            case NO_COMMAND:
                // Shown as On only when both isV12vEnable and isV3_3v are true; either one false
                // gives Off.
                String power = bladeEntity.isV12vEnable() && 
                                bladeEntity.isV3_3v() ? "On" : "Off";
                MOut.G( this ).println( "Power: "  + power );
                printUsage();
                statusCode = 0;
                break;
            default:
                break;
        }
    }

}
