/*
 * Runs Java code in-process from argument strings, returning a plug-in result state.
 */
package com.velvera.ssm.plugin;

public interface IEmbeddedJava {

	IPluginState execute(String[] args);
}
