package com.velvera.ssm.common.exec;

import java.io.Serializable;
import java.util.List;

/**
 * Results are filed by IExecResult.getKey(). ExecResultCollector keeps one result per key, in
 * insertion order, and every listing and message string follows that order. An empty collector
 * gives empty lists, zero counts and empty strings.
 */
public interface IExecResultCollector extends Serializable {
    /**
     * @return The list of results, either success or fail.
     */
    public List<IExecResult> getResults();

	/**
	 * Get particular result by specified key.
	 */
	public IExecResult getResult(Object aKey);

	/**
	 * Add Result
	 */
	public void addResult(IExecResult aResult);

	/**
	 * Remove all results.
	 */
	public void clear();

	/**
	 * get total results count.
	 */
	public int size();

	/**
	 * get all fail results.
	 * 
	 */
	public List<IExecResult> getFailResult();
	
	/**
	 * get succes results as list.
	 * 
	 */
	public List<IExecResult> getSuccessResult();
	
	/**
	 * get fail results as a string- combine all fail result messages.
	 */
	public String getFailAsString();
	
	/**
	 * get success results as a string- combine all success result messages.
	 */
	public String getSuccessAsString();

	/**
	 * see the number of fail result count.
	 */
	public int getFailCount();

	/**
	 * see the number of success result count.
	 */
	public int getSuccessCount();

	/**
	 *  Examine all results that have been added- combine their messages to one string.
	 */
	public String print();
}
