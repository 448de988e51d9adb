/*
 * Runs service control commands and reads their results. On Linux it calls the init script under
 * /etc/init.d with status, start or stop; on any other platform it runs sc through cmd /c. Every
 * command goes through PluginInvocater.execute, which returns an IPluginState. The three boolean
 * checks call getServiceStatus, return false unless the exit code is OK, and then search the
 * summary text for fixed words. No state is kept between calls.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Arrays;
import java.util.List;

public class ServiceUtil {

    public static IPluginState getServiceStatus(final String aServiceName)
        throws PluginExecutionException {
        if (PlatformUtil.isLinux()) {
            // The service name becomes part of the script path, so a name such as "sshd" runs
            // "/etc/init.d/sshd status".
            final List<String> checkServiceCmd = Arrays.asList(
                "/etc/init.d/" + aServiceName, "status");
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        } else {
            // The whole sc command is passed to cmd /c as a single string, with the service name
            // appended after a space.
            final List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                "sc query " + aServiceName);
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        }
    }

    public static boolean isServiceStartup(final String aServiceName)
        throws PluginExecutionException {
        final IPluginState status = getServiceStatus(aServiceName);
        // The summary is lowercased so the word checks below match regardless of case.
        final String summary = status.getSummary().toLowerCase();
        // when there is no service
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // The word "not running" contains "running", so both checks are needed. For example,
            // "sshd is not running" passes the first test but fails the second, and the method
            // returns false.
            if (summary.indexOf("running") >= 0
                && summary.indexOf("not running") < 0) {
                return true;
            }
        } else {
            // Here the only test is for "running" in the lowercased summary.
            if (summary.indexOf("running") >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceStopped(final String aServiceName)
        throws PluginExecutionException {
        final IPluginState status = getServiceStatus(aServiceName);
        final String summary = status.getSummary().toLowerCase();
        // when there is no service
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // On Linux, either phrase counts as stopped. A summary that has neither, or a status
            // command that fails, gives false.
            if (summary.indexOf("not running") >= 0
                || summary.indexOf("stopped") >= 0) {
                return true;
            }
        } else {
            if (summary.indexOf("stopped") >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasService(final String aServiceName)
        throws PluginExecutionException {
        final IPluginState status = getServiceStatus(aServiceName);
        // when there is no service
        if (!status.getExitCode().equals(ExitCodeEnum.OK)) {
            return false;
        }

        if (PlatformUtil.isLinux()) {
            // This summary is not lowercased, so the match is case-sensitive and "No such" would
            // not match.
            if (status.getSummary().indexOf("no such") >= 0) {
                return false;
            }
        } else {
            if (status.getSummary().indexOf("does not exist") >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The returned state is not checked here, so callers must read its exit code to see whether
     * the start succeeded.
     */
    public static IPluginState startService(final String aServiceName)
        throws PluginExecutionException {
        if (PlatformUtil.isLinux()) {
            final List<String> checkServiceCmd = Arrays.asList(
                "/etc/init.d/" + aServiceName, "start");
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        } else {
            final List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                "sc start " + aServiceName);
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        }
    }

    public static IPluginState stopService(final String aServiceName)
        throws PluginExecutionException {
        if (PlatformUtil.isLinux()) {
            final List<String> checkServiceCmd = Arrays.asList(
                "/etc/init.d/" + aServiceName, "stop");
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        } else {
            final List<String> checkServiceCmd = Arrays.asList("cmd", "/c",
                "sc stop " + aServiceName);
            final IPluginState status = PluginInvocater
                .execute(checkServiceCmd);
            return status;
        }
    }
    
}
