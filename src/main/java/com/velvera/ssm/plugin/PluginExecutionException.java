/*
 * Checked exception that wraps another exception as its cause.
 */
package com.velvera.ssm.plugin;

/**
 * Exceptions unhandled. Cannot recover
 * 
 */
public class PluginExecutionException extends Exception {

	private static final long serialVersionUID = -6152568456533681414L;

	public PluginExecutionException(Exception e) {
		super(e);
	}
}
