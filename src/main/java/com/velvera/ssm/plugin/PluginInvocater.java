package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a plug-in as a child process and turns its exit value and its combined stdout and stderr
 * text into an IPluginState. Every execute overload ends in executeWithTimeout, and those without
 * a timeout argument use DEFAULT_TIMEOUT_SECOND.
 */
public class PluginInvocater {

    // The time for checking the watcher's status
    private static int SLEEP = 500;

    // Defines the sleep time for waiting for readers to read all data
    // from plug-in. Default value is 200 milliseconds.
    private static int READER_SLEEP = 200;

    // Default is 1 min (60 seconds).
    private static int DEFAULT_TIMEOUT_SECOND = 60;

    /**
     * Counts runs that got past process start, across all callers; it only numbers the summary log
     * line.
     */
    private static int count = 0;
    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private PluginInvocater() {
    }

    /**
     * Sets the time for checking the watcher's status.
     * Default value is 500 milliseconds.
     *
     * @param aSleep specifies the time that watcher waits for plug-in done.
     * The unit is millisecond.
     */
    public static void setSleep(int aSleep) {
        SLEEP = aSleep;
    }

    /**
     * Gets the time for checking the watcher's status.
     * Unit is millisecond.
     * @return the time for checking the watcher's status.
     */
    public static int getSleep() {
        return SLEEP;
    }

    /**
     * <p>
     * Sets the time for waiting for readers are read result string from
     * plug-in. Default value is 200 milliseconds.
     * It should be set before execute plug-in.
     *
     * @param aSleep specifies the time for readers that it should wait.
     * The unit is milliseconds.
     */
    public static void setReaderSleep(int aSleep) {
        // The same value is also the pause after the plug-in exits and before the reader is
        // interrupted, so lowering it can cut off output still waiting in the pipe.
        READER_SLEEP = aSleep;
    }

    /**
     * Gets the time for waiting for readers to read the result string
     * from plug-in.
     * Unit is millisecond.
     * @return the time for waiting for readers.
     */
    public static int getReaderSleep() {
        return READER_SLEEP;
    }

    /**
     * The first parameter of command is not plug-in name, if you want the
     * full path, just not set working directory.
     *
     * @param aParams
     * @param aWorkingDir
     * @return the plug-in executable full path.
     */
    static String[] appendWorkingDir(String[] aParams, String aWorkingDir) {
        // A null working directory or an empty array leaves the command as it is. The array is
        // changed in place and the same array is returned, so the caller's array sees the prefixed
        // path.
        if (null != aWorkingDir && aParams.length != 0) {
            // Only the first element, the executable, gets the working directory; the arguments
            // after it are never touched.
            aParams[0] = StringUtil.appendFileSeparator(aWorkingDir) + aParams[0];
            aParams[0] = StringUtil.replaceWithPlatformFileSeparator(aParams[0]);
        }
        return aParams;
    }

    public static IPluginState execute(String[] aParams, String aWorkingDir) throws PluginExecutionException {
        return execute(appendWorkingDir(aParams, aWorkingDir));
    }


    public static IPluginState execute(String[] aParams) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(aParams);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * The first parameter of parameter is not plug-in name, if you want the
     * full path, just not set working directory.
     *
     * @param aParams
     * @param aWorkingDir
     * @return the plug-in executable full path.
     */
    static List<String> appendWorkingDir(List<String> aParams, String aWorkingDir) {
        // Same rules as the array form, but the caller's list is changed in place, so it must
        // support set.
        if (null != aWorkingDir && aParams.size() != 0) {
            aParams.set(0, StringUtil.appendFileSeparator(aWorkingDir) + aParams.get(0));
            aParams.set(0, StringUtil.replaceWithPlatformFileSeparator(aParams.get(0)));
        }
        return aParams;
    }

    public static IPluginState execute(List<String> aParams, String aWorkingDir) throws PluginExecutionException {
        return execute(appendWorkingDir(aParams, aWorkingDir));
    }

    /**
     * Executes plug-in.
     *
     * @param aParam specifies plug-in's executable path-name and parameters.
     * The first element is not plug-in name, it is plug-in executable
     * full path.
     * @return the state of the plug-in when the plug-in completed.
     * @throws PluginExecutionException
     **/
    public static IPluginState execute(List<String> aParam) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(aParam);
        return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Callers must pass a non-null working directory and a command of at least one word; an empty
     * split result makes get(0) throw IndexOutOfBoundsException.
     */
    static List<String> appendWorkingDir(String aParams, String aWorkingDir) {
        List<String> list = StringUtil.splitCommand(aParams, ' ');
        list.set(0, StringUtil.appendFileSeparator(aWorkingDir) + list.get(0));
        list.set(0, StringUtil.replaceWithPlatformFileSeparator(list.get(0)));
        return list;
    }

    public static IPluginState execute(String aParams, String aWorkingDir) throws PluginExecutionException {
        return execute(appendWorkingDir(aParams, aWorkingDir));
    }

    /**
     * The timeout is in seconds, like every aTimeout in this class.
     */
    public static IPluginState execute(String aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
        return execute(appendWorkingDir(aParams, aWorkingDir), aTimeout);
    }

    /**
     * The first word of the split command becomes the executable and the rest become its
     * arguments.
     */
    public static IPluginState execute(String aParams) throws PluginExecutionException {
        return execute(StringUtil.splitCommand(aParams, ' '));
    }

    public static IPluginState execute(String aParams, int aTimeout) throws PluginExecutionException {
        return execute(StringUtil.splitCommand(aParams, ' '), aTimeout);
    }

    public static IPluginState execute(String[] aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(appendWorkingDir(aParams, aWorkingDir));
        return executeWithTimeout(pb, aTimeout);
    }

    public static IPluginState execute(String[] aParams, int aTimeout) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(aParams);
        return executeWithTimeout(pb, aTimeout);
    }

    public static IPluginState execute(List<String> aParam, int aTimeout, String aWorkingDir) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(appendWorkingDir(aParam, aWorkingDir));
        return executeWithTimeout(pb, aTimeout);
    }

    public static IPluginState execute(List<String> aParam, int aTimeout) throws PluginExecutionException {
        ProcessBuilder pb = new ProcessBuilder(aParam);
        return executeWithTimeout(pb, aTimeout);
    }

    /**
     * Starts the process, drains its output on a reader thread and waits for it on a watcher
     * thread for at most aTimeout seconds. A failed start, a timeout or an interrupt becomes a
     * returned status rather than an exception. Only a run that produced an exit value takes its
     * summary from the plug-in output.
     */
    private static IPluginState executeWithTimeout(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
        // cmdName is the first element and only labels summaries and log lines.
        List<String> cmds = aProcessBuilder.command();
        String cmdName = "";
        StringBuilder sb = new StringBuilder();
        // append all of parameters into builder
        for (int i = 0; i < cmds.size(); i++) {
            // found cmd name
            if (i == 0) {
                cmdName = cmds.get(i);
            }
            sb.append(cmds.get(i) + " ");
        }
        logger.info("command = {} " , sb.toString());

        // Combines the contents of stderr into the output stream of the process
        aProcessBuilder.redirectErrorStream(true);
        Process p = null;
        IPluginState status = null;
        ProcessWatcher pwatcher = null;
        try {
        	
        	// If start throws, the failure becomes a CRITICAL status and no threads are started.
        	p = aProcessBuilder.start();
        	pwatcher = new ProcessWatcher(p);
		} catch (IOException e) {
			Cleaner.close(p);
			status = getCannotStartProcessError(cmdName, e);
			return status;
		}

        // Because stderr is merged into stdout above, this one reader sees both streams, decoded
        // with the platform default charset.
        InputStreamReader isrInput = new InputStreamReader(p.getInputStream(), Charset.defaultCharset());
        StreamReaderThread  readerThread = new StreamReaderThread(isrInput);
        readerThread.setSleep(getReaderSleep());
        // The reader starts before the wait, so output is consumed while the plug-in runs; a child
        // that fills an unread pipe can block and never exit.
        readerThread.start();
        
        // Stays at UNKNOWN's ordinal unless the watcher reports an exit value.
        int exitcode = ExitCodeEnum.UNKNOWN.ordinal();

        // timeout in milliseconds
        long timeoutMS = aTimeout * 1000;
        Date d1 = new Date();
        Date d2 = null;

        try {
            logger.debug("Timeout : {} s", aTimeout);
            logger.debug("PluginInvocater begine execute task at : {}", d1);
        	pwatcher.start();
        	try {
        		// The timeout becomes milliseconds, so 60 seconds gives 60000. join returns when
        		// the watcher ends or when the time is up, and hasExitValue tells the two apart
        		// because it is set only after waitFor returns. A zero timeout makes join wait
        		// with no limit, and a negative one makes join throw IllegalArgumentException.
        		pwatcher.join(timeoutMS);
        		if (pwatcher.hasExitValue()) {
        			exitcode = pwatcher.exitValue();
        			// Gives the reader one more poll interval to pick up output written just
        			// before exit, since it is interrupted below.
        			Thread.sleep(getReaderSleep());
        		} else {
                	// On timeout exitcode stays UNKNOWN, but status is already set, so the finally
                	// block keeps this WARNING.
                	status = PluginFactory.createStatusInstance();
                	status.setExitCode(ExitCodeEnum.WARNING);
                    status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
        		}
        	} catch (InterruptedException e1) {
            	// The calling thread was interrupted while waiting, and catching
            	// InterruptedException clears its interrupt flag.
            	status = PluginFactory.createStatusInstance();
            	status.setExitCode(ExitCodeEnum.WARNING);
                status.setSummary(cmdName + " was interrupted");
			}
        } finally {

            // The interrupt stops the reader's polling; join then waits until it has drained what
            // is ready, so getSummary below sees the final text.
            if (readerThread.isAlive()) {
                try {
                	readerThread.interrupt();
                	// waiting for the reader to read the last line of the result
                	readerThread.join();
                } catch (InterruptedException e) {
                    logger.debug("readerThread.join(): " , e);
                }
            }

            // try to close/destroy the process
            if (p != null) {
                Cleaner.close(p.getOutputStream());
                Cleaner.close(p.getInputStream());
                Cleaner.close(p.getErrorStream());
            }
            // After a timeout or an interrupt the watcher is still blocked in waitFor.
            // Interrupting it ends waitFor, and the watcher exits without an exit value.
            if (pwatcher.isAlive()) {
                try {
                	pwatcher.interrupt();
                	pwatcher.join();
                } catch (InterruptedException e) {
                    logger.debug("readerThread.join(): " , e);
                }
            }

            // Reached on every path after a successful start, so a plug-in that timed out is asked
            // to terminate before this call returns.
            p.destroy();

            // get the result from the reader thread
            if (status == null) {
            	// status is still null only when the watcher reported an exit value; the timeout
            	// and interrupt paths have already set it.
            	status = PluginFactory.createStatusInstance();
                status.setExitCode(ExitCodeEnum.valueOf(exitcode));
                status.setSummary(readerThread.getSummary());
            }
            d2 = new Date();
            logger.debug("PluginInvocater end execute task at    : {}", d2);
            logger.debug("PluginInvocater execution time : {} ms", (d2.getTime() - d1.getTime()));
        }

        logger.debug("exitcode = {} ", status.getExitCode());
        logger.debug("summary = {} ", status.getSummary());

        // count is incremented once per run that got past process start, including runs that timed
        // out.
        logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} " ,
        		new Object[]{++count, sb.toString(), status.getExitCode(), status.getSummary()});
        return status;
    }

    @SuppressWarnings("unused")
    private static IPluginState executeWithTimeout_OK(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
        List<String> cmds = aProcessBuilder.command();
        String cmdName = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            // found cmd name
            if (i == 0) {
                cmdName = cmds.get(i);
            }
            sb.append(cmds.get(i) + " ");
        }
        logger.debug("count={}, command = {} ", ++count, sb.toString());

        // Combines the contents of stderr into the output stream of the process
        aProcessBuilder.redirectErrorStream(true);
        Process p = null;
        IPluginState status = null;
        try {
        	p = aProcessBuilder.start();
		} catch (IOException e) {
			Cleaner.close(p);
			status = getCannotStartProcessError(cmdName, e);
			return status;
		}

        InputStreamReader isrInput = null;
        isrInput = new InputStreamReader(p.getInputStream(), Charset.defaultCharset());
        StreamReaderThread  readerThread = new StreamReaderThread(isrInput);
        readerThread.setSleep(getReaderSleep());
        readerThread.start();

        int exitcode = ExitCodeEnum.UNKNOWN.ordinal();

        boolean loop = true;
        long timeout = aTimeout * 1000;  // unit is millisecond
        long waiting = 0;
        Date d1 = null;
        try {
            logger.debug("Timeout : {} s", aTimeout);
            d1 = new Date();
            logger.debug("PluginInvocater begine execute task at : {}", d1);
            while (loop && waiting < timeout) {
                try {
                    Thread.sleep(SLEEP);
                    waiting += SLEEP;
                    exitcode = p.exitValue();
                    loop = false;
                    // wait for reading
                    Thread.sleep(getReaderSleep());
                } catch (IllegalThreadStateException e) {
                    // stop while loop if time's up.
                    if (waiting >= timeout) {
                    	status = PluginFactory.createStatusInstance();
                    	status.setExitCode(ExitCodeEnum.WARNING);
                        status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
                        loop = false;
                    }
                } catch (InterruptedException e) {
                	status = PluginFactory.createStatusInstance();
                	status.setExitCode(ExitCodeEnum.WARNING);
                    status.setSummary(cmdName + " was interrupted");
                    loop = false;
                }
            }
        } finally {
            // wait for the reader to finish
            if (readerThread.isAlive()) {
                try {
                    readerThread.interrupt();
                    // waiting for the reader to read the last line of the result
                    readerThread.join();
                } catch (InterruptedException e) {
                    readerThread.interrupt();
                    logger.debug("readerThread.join(): " , e);
                }
            }
            // close reader after thread is terminated.
            Cleaner.close(isrInput); 

            p.destroy();

            // get the result from the reader thread
            if (status == null) {
            	status = PluginFactory.createStatusInstance();
                status.setExitCode(ExitCodeEnum.valueOf(exitcode));
                status.setSummary(readerThread.getSummary());
            }
            Date d2 = new Date();
            logger.debug("PluginInvocater end execute task at    : {}", d2);
            logger.debug("PluginInvocater execution time : {} ms", (d2.getTime() - d1.getTime()));
        }

        logger.debug(status.getSummary());
        logger.debug("exitcode = {} ", status.getExitCode());
        logger.debug("summary = {} ", status.getSummary());
        return status;
    }


    @SuppressWarnings("unused")
    @Deprecated
    private static IPluginState executeWithTimeout_Old2(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
        List<String> cmds = aProcessBuilder.command();
        String cmdName = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            // found cmd name
            if (i == 0) {
                cmdName = cmds.get(i);
            }
            sb.append(cmds.get(i) + " ");
        }
        logger.debug("count={}, command = {} ", ++count, sb.toString());

        // Combines the contents of stderr into the output stream of the process
        aProcessBuilder.redirectErrorStream(true);
        Process p = null;
        IPluginState status = null;
        try {
        	p = aProcessBuilder.start();
		} catch (IOException e) {
			Cleaner.close(p);
			status = getCannotStartProcessError(cmdName, e);
			return status;
		}

        InputStreamReader isrInput = null;
        InputStreamReader ierrInput = null;
        StreamReaderThread  readerThread = null;
        int exitcode = ExitCodeEnum.UNKNOWN.ordinal();
        try {
            isrInput = new InputStreamReader(p.getInputStream(), Charset.defaultCharset());
            readerThread = new StreamReaderThread(isrInput);

            System.out.println("Timeout     : " + aTimeout);

            
            readerThread.start();
            System.out.println("beofre join : " + new Date());
            readerThread.join(aTimeout * 1000);
            System.out.println("After join : " + new Date());

            exitcode = p.exitValue();
        } catch (IllegalThreadStateException e) {
        	status = PluginFactory.createStatusInstance();
        	status.setExitCode(ExitCodeEnum.WARNING);
            status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
		} catch (InterruptedException e) {
        	status = PluginFactory.createStatusInstance();
        	status.setExitCode(ExitCodeEnum.WARNING);
            status.setSummary(cmdName + " was interrupted");
		} finally {
			System.out.println("Before destory process : " + new Date());
            p.destroy();
			System.out.println("After destory process : " + new Date());

            Cleaner.close(ierrInput);

            // check reader is done or not, interrupt it.
            if (readerThread.isAlive()) {
                try {
        			System.out.println("Before kill reader thread : " + new Date());
                    readerThread.interrupt();
                    readerThread.join();
        			System.out.println("After kill reader thread : " + new Date());
                } catch (InterruptedException e) {
                }
            }
            Cleaner.close(isrInput);

            // get the result from the reader thread
            if (status == null) {
            	status = PluginFactory.createStatusInstance();
                status.setExitCode(ExitCodeEnum.valueOf(exitcode));
                status.setSummary(readerThread.getSummary());
            }
        }

        logger.debug(status.getSummary());
        logger.debug("exitcode = {} ", status.getExitCode());
        logger.debug("summary = {} ", status.getSummary());
        return status;
    }

    @SuppressWarnings("unused")
    @Deprecated
    private static IPluginState executeWithTimeout_OLD(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
        List<String> cmds = aProcessBuilder.command();
        String cmdName = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            // found cmd name
            if (i == 0) {
                cmdName = cmds.get(i);
            }
            sb.append(cmds.get(i) + " ");
        }
        logger.debug("count={}, command = {} ", ++count, sb.toString());

        // Combines the contents of stderr into the output stream of the process
        aProcessBuilder.redirectErrorStream(true);
        Process p = null;
        IPluginState status = null;
        try {
        	p = aProcessBuilder.start();
		} catch (IOException e) {
			Cleaner.close(p);
			status = getCannotStartProcessError(cmdName, e);
			return status;
		}

        // Executes plug-in in another thread.
        // Timeout task is in the main thread.        
        // the readers should be one by one.
        Timer timer = new Timer();
        timer.schedule(new InterruptTimer(Thread.currentThread()), aTimeout * 1000);

        
        // Read the output stream and the error stream at same time.
        InputStreamReader isrInput = new InputStreamReader(p.getInputStream(), Charset.defaultCharset());
        InputStreamReader isrError = new InputStreamReader(p.getErrorStream(), Charset.defaultCharset());
        BufferedReader bufferInput = new BufferedReader(isrInput);
        BufferedReader bufferError = new BufferedReader(isrError);

        // Split current reader to a thread.
        InputStreamReaderThread readerThread = new InputStreamReaderThread(bufferInput, bufferError);
        Thread thread = new Thread(readerThread);
        thread.start();

        int exitcode = ExitCodeEnum.UNKNOWN.ordinal();
        try {
            exitcode = p.waitFor();
            thread.join();
            timer.cancel();
        } catch (InterruptedException e) {
            timer.cancel();

            status = PluginFactory.createStatusInstance();
            status.setExitCode(ExitCodeEnum.CRITICAL);
            status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
        } finally {
            // If method p.waitFor() was interrupted and if don't destroy the
            // process, the plug-in may keep waiting for someone to handle
            // its input stream
            p.destroy();

            timer.purge();

            Cleaner.close(bufferError);
            Cleaner.close(isrError);
            Cleaner.close(bufferInput);
            Cleaner.close(isrInput);

            if (status == null) {
            	status = PluginFactory.createStatusInstance();
                status.setExitCode(ExitCodeEnum.valueOf(exitcode));
                status.setSummary(readerThread.getSummary());
            }
        }
        logger.debug("exitcode = {} ", status.getExitCode());
        logger.debug("summary = {} ", status.getSummary());
        return status;
    }

    /**
     * Builds the CRITICAL status for a process that could not be started. A null exception message
     * appears as the text "null" in the summary.
     */
    private static IPluginState getCannotStartProcessError(String aCmdName, Exception aException) {
		IPluginState status = PluginFactory.createStatusInstance();
		status.setExitCode(ExitCodeEnum.CRITICAL);
		status.setSummary("Cannot start a process to execute the command: " + aCmdName + " caused by: " + aException.getMessage());
		logger.debug("Cannot start a process to execute the command {} cause by: {} ", aCmdName, aException.toString());
		return status;
    }

    private static Logger logger = LoggerFactory.getLogger(PluginInvocater.class);
}
