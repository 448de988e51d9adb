/*
 * Reports facts about the running JVM and host: OS family flags fixed at class load, JVM bitness,
 * process id, CPU count, Linux bitness from a shell command, and the Windows major version.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.lang.management.ManagementFactory;

/**
 * Utility for Java platform
 */
public class PlatformUtil {

    private static String mOSName = System.getProperty("os.name");
    private static boolean isWindows = false;
    private static boolean isLinux = false;
    public final static String newline = System.getProperty("line.separator");

    static {
        if (mOSName.toUpperCase().indexOf("WINDOWS") >= 0)
        	isWindows = true;
        if (mOSName.toUpperCase().indexOf("LINUX") >= 0)
        	isLinux = true;
    }
    
    public static boolean isWindows() {
        return isWindows;
    }
    
    public static boolean isLinux() {
        return isLinux;
    }
    
    /**
     * Is current java 64-bit
     * @return <code>true</code> if current java is 64-bit<br>
     *         <code>false</code> if current java is 32-bit
     */
    public static boolean is64BitJava() {
        // Any value other than "32" counts as 64-bit.
        return !(System.getProperty("sun.arch.data.model").equals("32"));
    }

	public static String getPID() {
		// The runtime name is split at '@' and the first part is returned, so "1234@host" yields
		// "1234".
		String pid = ManagementFactory.getRuntimeMXBean().getName();

		if (pid != null)
			return pid.split("@")[0];
		else
			return "-1";
	}
	
	public static int getCPUNumber() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * is64BitLinux
	 * @return true if get 64 bit Linux system.
	 */
	public static boolean is64BitLinux() {
		
		String[] cmd = {"/bin/sh", "-c", "uname -m -p"};
		boolean is64 = false;
	
		try {
			IPluginState status = PluginInvocater.execute(cmd);
			// True only when the command exits OK and its summary contains "_64", as in "x86_64";
			// a failed run or a PluginExecutionException leaves the result false.
			if (status.getExitCode() == ExitCodeEnum.OK) {
				is64 = status.getSummary().indexOf("_64") != -1;
			}		
		} catch (PluginExecutionException e) {
		}
		
		return is64;
	}

	public static int getWindowsMajorVersion() {
		if (!PlatformUtil.isWindows()) {
			return -1;
		}
		String osVersion = System.getProperty("os.version");
		// Parses the text before the first dot: "6.1" gives 6 and "10.0" gives 10; non-Windows
		// hosts or non-numeric text give -1.
		int dotIndex = osVersion.indexOf(".");
		String majorVersionStr = osVersion;
		if (dotIndex != -1) {
			majorVersionStr = osVersion.substring(0, dotIndex);
		}
		try {
			return Integer.valueOf(majorVersionStr);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
