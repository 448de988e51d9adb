/*
 * Holds the result of one plug-in run: an exit code, the summary text, start and end dates, and
 * output and performance data parsed from the summary. Each constructor given a note, and
 * setSummary, reruns getStateData, which splits the note at its '|' characters so the two parsed
 * fields follow the latest summary. setExitCode and the date setters change only their own field,
 * and dates are copied on the way in and out.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.InternalErrorException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginStateImpl implements IPluginState, Serializable {

    private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(PluginStateImpl.class);

	/**
	 * Starts at the current time, and the static block overwrites only the year, month and day, so
	 * EMPTY_DATE keeps the clock time of class loading.
	 */
	private static final GregorianCalendar DATE_1970_01_01 = (GregorianCalendar) GregorianCalendar.getInstance();
	
    public static final Date EMPTY_DATE;
    
    private ExitCodeEnum mCode = ExitCodeEnum.UNKNOWN;
    private String mNote = "";    
    private Date mStartDate = EMPTY_DATE;
    private Date mEndDate = EMPTY_DATE;

    private String mOutputData = "";
    private String mPerfData = "";
    
	static {
		DATE_1970_01_01.set(Calendar.YEAR, 1970);
		DATE_1970_01_01.set(Calendar.MONTH, Calendar.FEBRUARY);
		DATE_1970_01_01.set(Calendar.DATE, 1);
		EMPTY_DATE = DATE_1970_01_01.getTime();
	}

	/**
	 * Creates a plugin state instance with start date is the time instance
	 * created.
	 */
	public PluginStateImpl() {
		// Only this constructor stamps the start time; the others leave EMPTY_DATE. The note stays
		// empty and is not parsed.
		mStartDate = new Date();
	}
	
    /**
     * Creates a plugin state instance
     *
     * @param aCode     the exit code that the plugin executed.
     * @param aNote     the messages that the plugin output to the standard output
     *                  device.
     */
    public PluginStateImpl(ExitCodeEnum aCode, String aNote) {
        mCode = aCode;
        mNote = aNote;
        getStateData();
    }

    public PluginStateImpl(ExitCodeEnum aCode, String aNote, Date aDate) {
        mCode = aCode;
        mNote = aNote;
        mStartDate = aDate == null ? null : new Date(aDate.getTime());
        getStateData();
    }

    
	public PluginStateImpl(HostStateEnum aCode, String aNote) {
		
		// A null code or any other host state reaches the final branch and throws.
		if (aCode == HostStateEnum.UP) {
			mCode = ExitCodeEnum.OK;
		}else if(aCode == HostStateEnum.DOWN){
			mCode = ExitCodeEnum.WARNING;
		}else if(aCode == HostStateEnum.UNREACHABLE){
			mCode = ExitCodeEnum.CRITICAL;
		}else{
			throw new InternalErrorException("Cannot mapping HostStateEnum '" + aCode + "' to ExitCodeEnum");
		}
		
        mNote = aNote;
        getStateData();
	}

	@Override
	public String getSummary() {
		return mNote;
	}

	@Override
    public ExitCodeEnum getExitCode() {
        return mCode;
    }

    @Override
    public void setSummary(String aNote) {
        mNote = aNote;
        getStateData();
    }

    @Override
    public void setExitCode(ExitCodeEnum aCode) {
        mCode = aCode;
    }

    @Override
    public HostStateEnum getHostStateExitCode() {
    	// Maps by ordinal position: the host state returned is the one at the same index as the
    	// exit code.
    	return HostStateEnum.valueOf(mCode.ordinal());
    }

	@Override
	public Date getStartDate() {
		return mStartDate == null ? null : new Date(mStartDate.getTime());
	}

	@Override
	public void setStartDate(Date aDate) {
		mStartDate = aDate == null ? null : new Date(aDate.getTime());
	}

	@Override
	public Date getEndDate() {
		return mEndDate == null ? null : new Date(mEndDate.getTime());
	}

	@Override
	public void setEndDate(Date aDate) {
		mEndDate = aDate == null ? null : new Date(aDate.getTime());
	}

	@Override
	public void setEndDate() {
		mEndDate = new java.util.Date();
	}
	
	private void getStateData(){
		// try to get output and perfdata
		try {

			// With no bar, or a null note, the whole note becomes output and mPerfData keeps its
			// previous value. With exactly one bar, text before it is output and text after it is
			// perf data, both trimmed.
			if (null == mNote || (null != mNote && -1 == mNote.indexOf("|"))) {
				mOutputData = mNote;
			} else if (-1 != mNote.indexOf("|") && mNote.lastIndexOf("|") == mNote.indexOf("|")) {
				mOutputData = mNote.substring(0, mNote.indexOf("|")).trim();
				mPerfData = mNote.substring(mNote.indexOf("|") + 1)
						.trim();

			}else{

				// get the first | position
				int bar1 = mNote.indexOf("|");
				// get the last | position
				int bar2 = mNote.lastIndexOf("|");
				// the position of \n after bar1
				int line1= mNote.indexOf("\n",bar1);

				// With several bars, a newline after the first bar is needed. For
				// "OK|a=1\nmore\nline|b=2" the output becomes "OK\nmore\nline" and the perf data
				// "a=1\nb=2". Without that newline the whole note is output.
				if(-1 != line1){

					StringBuilder note = new StringBuilder();
					note.append(mNote.substring(0, bar1));
					note.append("\n");
					// When the last bar is not past the character after that newline, the middle
					// text is left out of the output and a warning is logged.
					if(bar2 > (line1+1)){
						note.append(mNote.substring(line1+1,bar2));
					}else{
						logger.warn("Invalid state data (output and performance data) comparision, comp={},{}",line1,bar2);
					}
					StringBuilder perfdata = new StringBuilder();

					perfdata.append(mNote.substring(bar1+1,line1));
					perfdata.append("\n");
					perfdata.append(mNote.substring(bar2+1));

					mOutputData = note.toString().trim();
					mPerfData = perfdata.toString().trim();
					
				}else{
					mOutputData = mNote;
				}
			}

		} catch (Exception e) {
			// Parsing failures are only logged, so the caller still completes with whatever fields
			// were set before the failure.
			logger.error("Fails to get state data (output and performance data) from plug-ins.", e);
		}
		
		
	}
	@Override
	public String getOutputData() {
		return mOutputData;
	}
	@Override
	public String getPerfData() {
		return mPerfData;
	}
}
