package com.velvera.ssm.plugin;

public class PluginFactory {

	/**
	 * create plug-in status object instance
	 * 
	 * @return
	 */
	public static IPluginState createStatusInstance() {

		// Each call returns a new state object.
		return new PluginStateImpl();
	}
}
