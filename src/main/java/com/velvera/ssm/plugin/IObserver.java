package com.velvera.ssm.plugin;

/**
 * Receives one check result as a raw exit code and output, tagged with its instance and host ids.
 */
public interface IObserver {

	/**
	 * update the status data
	 * @param exitcode
	 * @param output
	 * @param observed_instance_id
	 * @param observed_host_id
	 */
	void notify(final int exitcode, final String output, final int observed_instance_id,
			final int observed_host_id);
}
