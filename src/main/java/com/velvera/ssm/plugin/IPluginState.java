package com.velvera.ssm.plugin;

import java.util.Date;

/**
 * Interface to store attributes of plugin result
 */
public interface IPluginState { // NOSONAR

	/**
	 * Set plug-in exit code
	 * 
	 * @param aExitCode
	 */
	void setExitCode(final ExitCodeEnum aExitCode);

	/**
	 * Assign plug-in output message to the mSummary attribute
	 * 
	 * @param aSummary
	 */
	void setSummary(final String aSummary);

	/**
	 * Returns plug-in exit code
	 * 
	 * @return
	 */
	ExitCodeEnum getExitCode();

	/**
	 * Returns plug-in exit code as host state
	 * 
	 * @return
	 */
	HostStateEnum getHostStateExitCode();

	/**
	 * Returns plug-in output message
	 * 
	 * @return
	 */
	String getSummary();

	/**
	 * Sets the mStartDate attribute
	 */
	void setStartDate(final Date startDate);

	/**
	 * Returns the mStartDate attribute
	 * 
	 * @return
	 */
	Date getStartDate();

	/**
	 * Sets the mEndDate attribute
	 */
	void setEndDate(final Date endDate);

	/**
	 * Sets the mEndDate attribute with the currently available date value
	 */
	void setEndDate();

	/**
	 * Returns the mEndDate attribute
	 * 
	 * @return
	 */
	Date getEndDate();

	/**
	 * get plugin output data
	 * 
	 * @return
	 */
	String getOutputData();

	/**
	 * get plugin perf data
	 * 
	 * @return
	 */
	String getPerfData();

}
