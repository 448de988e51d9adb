package com.velvera.ssm.common.exec;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * enhanced {@link IExecResultCollector}.
 *
 */
public class ExecResultCollector implements IExecResultCollector {

    private static final long serialVersionUID = 649275655914506018L;
    
    /**
     * LinkedHashMap keeps first-insertion order for every listing. A result whose key equals an
     * existing one replaces it but keeps the old position. One null key is allowed.
     */
    private Map<Object, IExecResult> mResult = new LinkedHashMap<Object, IExecResult>();


    public ExecResultCollector() {
	}
	
	public List<IExecResult> getResults() {
	    // Returns a new list, so changing it does not change the collector.
	    return new LinkedList<IExecResult>(mResult.values());
    }
	
	public IExecResult getResult(Object aKey) {
	    return mResult.get(aKey);
    }

	public void addResult(IExecResult aResult) {
		// aResult must not be null, since its key is read first.
		mResult.put(aResult.getKey(), aResult);
	}
	

	/**
	 * Remove all results.
	 */
	public void clear() {
		mResult.clear();
	}
	
	/**
	 * get total results count.
	 */
	public int size() {
		return mResult.size();
	}
	
	/**
	 * get fail results as a string- combine all fail result messages.
	 * 
	 */
	public String getFailAsString() {
		return executionResultsToString(getFailResult());
	}
	
	/**
	 * get success results as a string- combine all success result messages.
	 * 
	 */
	public String getSuccessAsString() {
		return executionResultsToString(getSuccessResult());
	}
	
	/**
	 * get all fail results.
	 * 
	 */
	public List<IExecResult> getFailResult() {
		List<IExecResult> failResult = new LinkedList<IExecResult>();
		Iterator<IExecResult> it = mResult.values().iterator();
		IExecResult result = null;
		while (it.hasNext()) {
			result = it.next();
			if (result.isFail()) {
				failResult.add(result);
			}
		}
		return failResult;
	}
	
	/**
	 * get all success results.
	 * 
	 */
	public List<IExecResult> getSuccessResult() {
		List<IExecResult> successResult = new LinkedList<IExecResult>();
		Iterator<IExecResult> it = mResult.values().iterator();
		IExecResult result = null;
		while (it.hasNext()) {
			result = it.next();
			if (result.isSuccess()) {
				successResult.add(result);
			}
		}
		return successResult;
	}
	
	/**
	 * Combine the messages of a list of results to one string.
	 */
	private String executionResultsToString(List<IExecResult> aResults) {
		StringBuilder sb = new StringBuilder();

		for (Iterator<IExecResult> i = aResults.iterator(); i.hasNext();) {
			IExecResult r = i.next();
			// Each message ends with a newline. A null message appears as "null". Messages "a" and
			// "b" give "a\nb\n"; no results give "".
			sb.append(r.getMessage()).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * see the number of fail result count.
	 */
	public int getFailCount() {
		// Builds a new filtered list on each call, so the cost grows with the number of results.
		return getFailResult().size();
	}
	
	/**
	 * see the number of success result count.
	 */
	public int getSuccessCount() {
		return getSuccessResult().size();
	}
	
	/**
	 *  Examine all results that have been added- combine their messages to one string.
	 */
	public String print() {
		// Same format as executionResultsToString, over all results in insertion order.
		StringBuilder sb = new StringBuilder();
			Iterator<IExecResult> iter = mResult.values().iterator();
			while(iter.hasNext()) {
				IExecResult result = iter.next();
				sb.append(result.getMessage()).append("\n");
			}
		return sb.toString();
	}
	
}
