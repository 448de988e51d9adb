package com.velvera.ssm.common.scheduleperiod;

/**
 * Checked exception that keeps the rejected range string so callers can report it.
 */
public class TimeRangeFormatException extends Exception {

    private static final long serialVersionUID =  -500663759006854885L;
    private String mIncorrectTimeRange;

    /**
     * Constructor
     * @param aIncorrectTimeRange incorrect time range.
     */
    public TimeRangeFormatException(String aIncorrectTimeRange) {
          // The message quotes the input as given, including null.
          super("String " + aIncorrectTimeRange + " doesn't match the TimeRange format.");
          mIncorrectTimeRange = aIncorrectTimeRange;
     }

    /**
     * Constructor.
     * @param aMsg error message
     * @param aIncorrectTimeRange incorrect time range..
     */
    public TimeRangeFormatException(String aMsg, String aIncorrectTimeRange) {
         super(aMsg);
         mIncorrectTimeRange = aIncorrectTimeRange;
     }

    /**
     * Constructor
     * @param aRoot root Throwable object
     * @param aMsg error message
     * @param aIncorrectTimeRange incorrect time range
     */
    public TimeRangeFormatException(Throwable aRoot, String aMsg, String aIncorrectTimeRange) {
          super(aMsg);
          // The cause is set here because super(aMsg) leaves it unset, and initCause may only be
          // called once.
          initCause(aRoot);
          mIncorrectTimeRange = aIncorrectTimeRange;
      }
    /**
     * Get Incorrect time range string.
     * @return return the mIncorrectTimeRange
     */
    public String getIncorrectTimeRangeString() {
        return mIncorrectTimeRange;
    }
}
