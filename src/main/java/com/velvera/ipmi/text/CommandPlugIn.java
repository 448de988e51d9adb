package com.velvera.ipmi.text;

/**
 * A command that comes from a jar of the plug-in folder (see PlugInJarClassLoader).
 * Parser adds it to the main commands, by its name, in the modes it supports.
 */
public abstract class CommandPlugIn extends Command
{
    /** The word that runs the command; also its usage and comment in the help. */
    public abstract String getName();

    /** Whether the command is offered in shell mode. */
    public abstract boolean isSupportShellMode();

    /** Whether the command is offered on the command line. */
    public abstract boolean isSupportCLIMode();
}
