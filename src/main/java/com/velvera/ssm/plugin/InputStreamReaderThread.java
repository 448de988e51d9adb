package com.velvera.ssm.plugin;

import java.io.BufferedReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class InputStreamReaderThread extends Thread { // NOSONAR
	/*
	 * Logger instance
	 */
	private static Logger logger = LoggerFactory.getLogger(InputStreamReaderThread.class);

	/*
	 * StringBuilder object to construct output string
	 */
	private final StringBuilder mBuilder = new StringBuilder();

	/*
	 * Instance of BufferedReader class that invokes external process piped input
	 * stream
	 */
	private final BufferedReader mIsrInput;

	/*
	 * Instance of BufferedReader class that invokes external process piped error
	 * stream
	 */
	private final BufferedReader mIsrError;

	public InputStreamReaderThread(final BufferedReader aIsrInput, final BufferedReader aIsrError) {

		mIsrInput = aIsrInput;
		mIsrError = aIsrError;
	}

	@Override
	public void run() {

		/*
		 * start reading input stream
		 */
		String line = null;
		try {
			// Standard output is drained fully before the error stream is read, so error lines
			// always follow output lines in the summary.
			while ((line = mIsrInput.readLine()) != null) {
				mBuilder.append(line);
				mBuilder.append("\n");
			}
			/*
			 * check error string
			 */
			while ((line = mIsrError.readLine()) != null) {
				mBuilder.append(line);
				mBuilder.append("\n");
			}
		} catch (IOException e) {
			logger.debug("IOException occurred when reading output string from plug-in : ", e);
			// The exception text is stored only when nothing was read, so partial output takes
			// precedence over the error message.
			if (mBuilder.length() == 0) {
				mBuilder.append("IOException occurred when reading output string from the plug-in : " + e.toString());
			}
		} finally {
			if (mBuilder.length() == 0) {
				logger.debug("InputStreamReaderThread did not read any line :");
			}
		}

	}

	/**
	 * Meant to be read once run has finished; trim removes the newline appended after the last
	 * line.
	 */
	public String getSummary() {
		return this.mBuilder.toString().trim();

	}
}
