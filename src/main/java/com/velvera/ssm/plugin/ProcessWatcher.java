package com.velvera.ssm.plugin;

/**
 * The class for watching if the process is end successfully or time out.
 *
 */
public class ProcessWatcher extends Thread {

	private final Process mProcess;
	/**
	 * Holds Integer.MAX_VALUE until waitFor returns; read it only when hasExitValue is true. The
	 * caller reads both fields after join, which makes this thread's writes visible.
	 */
	private int mExitValue = Integer.MAX_VALUE;
	private boolean mHasExitValue = false;

	public ProcessWatcher(Process aProcess) {
		mProcess = aProcess;
	}

	public int exitValue() {
		return mExitValue;
	}

	public boolean hasExitValue() {
		return mHasExitValue;
	}
	
	private void setHasExitValue(boolean aBool) {
		mHasExitValue = aBool;
	}

	@Override
	public void run() {
		try {
			// An interrupt leaves hasExitValue false, which the caller takes to mean there is no
			// result.
			mExitValue = mProcess.waitFor();
			setHasExitValue(true);
		} catch (InterruptedException ignore) {
		}
	}

}
