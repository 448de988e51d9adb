package com.velvera.ssm.plugin;

import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class for a thread to catch the result output string that the plug-in output to
 * its output stream until the plug-in end the execution.
 * This class is used with plug-in invoke and timeout mechanism.
 */
public class StreamReaderThread extends Thread {

	/**
	 * The poll interval, in milliseconds, between checks of ready().
	 */
	private int mSleep = 200;
	private static Logger logger = LoggerFactory.getLogger(StreamReaderThread.class);
    private final InputStreamReader mIsrInput;
    private final StringBuilder mBuilder = new StringBuilder();


    /**
     * Constructor.
     *
     * @param aIsrInput the reader object for the thread to read result string
     * from the plug-in.
     */
    public StreamReaderThread(InputStreamReader aIsrInput) {
        mIsrInput = aIsrInput;
    }

    /**
     * Sets the time for waiting for readers are read result string from
     * plug-in. Default value is 200 milliseconds.
     * It should be set before execute plug-in.
     *
     * @param aSleep specifies the time for readers that it should wait.
     * The unit is milliseconds. 
     */
    public void setSleep(int aSleep) {
    	mSleep = aSleep;
    }
    
    /**
     * Gets the time the reader sleeps between reads.
     * Unit is millisecond.
     * @return the time the reader sleeps between reads.
     */
    public int getSleep(int aSleep) {
    	return mSleep;
    }


    // avoid read string from plug-in is truncated.
    private void readAll() throws IOException {
        int ch = -1;
		while (mIsrInput.ready()) {
	        ch = mIsrInput.read();
			if(ch != -1){
				mBuilder.append((char) ch);
	        }
		}

    }

    @Override
    public void run() {
        int ch = -1;
        boolean loop = true;
        try {
			// Polls ready() and sleeps instead of blocking in read(), so an interrupt is noticed
			// between reads; a blocking read on the pipe would not react to it.
			while (!isInterrupted() && loop) {
				while (mIsrInput.ready()) {
					ch = mIsrInput.read();
					// At end of stream the plug-in has closed its output, so the thread stops
					// without waiting for an interrupt.
					if (ch == -1) {
						loop = false;
						break;
					}
					mBuilder.append((char) ch);
				}
				try {
					if (!isInterrupted() && loop) {
						// sleep throws at once if the thread is interrupted, and the catch below
						// ends the loop.
						Thread.sleep(mSleep);
					}
				} catch (InterruptedException e) {
					loop = false;
				}
			}
			// Drains whatever is already buffered once the loop stops, so output that arrived
			// since the last poll still reaches the summary.
			readAll();
		} catch (IOException e) {
			logger.debug("IOException occurred when reading output string from plug-in : " , e);
			// The error text is added only when nothing was read, so partial plug-in output is
			// kept instead.
			if (mBuilder.length() == 0) {
				mBuilder.append("IOException occurred when reading output string from the plug-in: " + e.toString());
			}
        } finally {
            if (mBuilder.length() == 0) {
				logger.debug("StreamReaderThread did not read any line :");
            }
		}
    }

    /**
     * Returns a trimmed copy of everything read. Call it after join so all appends are visible.
     */
    public String getSummary() {
        return mBuilder.toString().trim();
    }
}
