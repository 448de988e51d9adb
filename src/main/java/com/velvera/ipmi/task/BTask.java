package com.velvera.ipmi.task;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.CommandIncompleteException;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * BTask is a background task, it has error code ,cmd string and other basic
 * task key information, also it's responsibility is to control thread.
 */
public class BTask implements Runnable {
	/**
	 * TaskID number
	 */
	public String taskID;

	/**
	 * Remote access control IP
	 */
	public String ip;
	/**
	 * Remote access control User ID
	 */
	public String id;

	/**
	 * Remote access control Password
	 */
	public String pw;

	/**
	 * Remote access control Command String
	 */
	public String[] cmdString;


	/**
	 * Start run this command Time
	 */
	public long startTime = 0;

	/**
	 * Stop run this command Time
	 */
	public long endTime = 0;

	/**
	 * Status:0=>wait to run command 1=>command running 2=> command finished
	 */
	public int status = 0;

	/**
	 * Exit Code of the command
	 */
	public int exitCode;

	/**
	 * MOut link to a command , parser response to routing this mout to each
	 * command
	 */
	protected MOut aMout;

	/**
	 * parser customized for BTask
	 */
	protected Parser parser;

	//BTask state definition
	public final static int STATE_WAIT = 0;
	public final static int STATE_RUNNING = 1;
	public final static int STATE_END = 2;

	public BTask() {

	}

	public BTask(String ip, String id, String pw, String[] cmdString) {
		this.ip = ip;
		this.id = id;
		this.pw = pw;
		this.cmdString = cmdString;
	}

	/**
	 * Get MOut ,this is to obtain the task's message
	 */
	public MOut getMOut() {
		return aMout;
	}

	/**
	 * Order is fixed: the before hook, start time, RUNNING, the work, end time, END, then the
	 * after hook. startTime is taken after beforeRunTask, so time spent in that hook is not
	 * counted in the elapsed time.
	 */
	public void run() {
		beforeRunTask();
		startTime = Calendar.getInstance().getTime().getTime();
		status = STATE_RUNNING;
		runTask();
		endTime = Calendar.getInstance().getTime().getTime();
		status = STATE_END;
		afterRunTask();
	}

	public void beforeRunTask() {

	}

	public void afterRunTask() {

	}

	/**
	 * Builds a new parser and output buffer on every run. exitCode is 180 when parsing gives no
	 * command and 154 when the command has no background mode. Otherwise it is the command's own
	 * status code.
	 */
	public void runTask() {
		parser = new Parser();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(this.ip);
		config.setUserName(this.id);
		config.setPassword(this.pw);

		aMout = MOutFactory.createMOutInstanceWtihBufferOutput();
		// The buffer is registered under this parser before parse and execute, so the command's
		// output goes into this task's buffer. clearMessageLinkForGC removes the link again.
		MOut.addMOut(parser, aMout);

		Command command = null;
		try {
			// An incomplete command is swallowed here and handled as no command, giving exit code
			// 180.
			command = parser.parse(parser.getArgumentRoot(), cmdString);
		}
		catch (CommandIncompleteException cie) {
		}

		if (command == null) {
			exitCode = 180;
			return;
		}

		if (command.isSupportBackgroundModeForTaskRunCommand == false) {
			exitCode = 154;
			return;
		}
		
		
		command.setConfig(config);
		command.setOriginalParser(parser);

		try {
			command.execute();
		}
		catch (Exception ex) {
			// The exception text goes into the command's output, and exitCode is still read from
			// the command's status.
			MOut.G(command).println(ex.getMessage());
		}

		exitCode = command.getStatusCode();

	}

	/**
	 * Get Command String NOTE:Hide Password
	 */
	public String getCommandString() {
		// The password is shown as stars of the same length, e.g. pw "abc" gives "***". pw must
		// not be null, because helpHidePW calls pw.length(). Each part is followed by a space, so
		// the result ends in a space.
		if (cmdString == null)
			return "";
		String cmd = ip + " " + id + " " + helpHidePW(pw) + " ";
		for (int i = 0; i < cmdString.length; i++) {
			cmd += cmdString[i] + " ";
		}
		return cmd;
	}

	public String getShortCommandString() {
		if (cmdString == null)
			return "";

		String cmd = "";
		for (int i = 0; i < cmdString.length; i++) {
			cmd += cmdString[i] + " ";
		}
		return cmd;
	}

	/**
	 * helper to hide password
	 * 
	 * @param pw
	 * @return only "*" string equal as pw length
	 */
	public String helpHidePW(String pw) {
		String hidePW = "";
		for (int i = 0; i < pw.length(); i++) {
			hidePW += "*";
		}
		return hidePW;
	}

	/**
	 * GetTask status as a STring,NOTE status is a Code
	 */
	public String getStateString() {
		// Any status outside 0..2 gives an empty string.
		switch (status) {
			case STATE_WAIT:
				return "WAIT";
			case STATE_RUNNING:
				return "RUNNING";
			case STATE_END:
				return "END";
		}
		return "";

	}

	/**
	 * Return correct Status Message when COmmand thread is running/waiting
	 */
	public String getMessageDisplay(boolean tag) {
		String content = "No Message";
		if (getMOut() != null)
			content = getMOut().getBufferContent();
		String result = "";
		if (tag)
			result = "TaskID : " + taskID + " [Status = " + getStateString() + "]"
			        + " [Command : " + getCommandString() + "]" + "\n";
		result += content + "\n";

		if (tag)
			result += "TaskID : " + taskID + " [STatus = " + getStateString() + "]" + "\n";

		return result;
	}

	/**
	 * Save BTask message to file
	 * 
	 * @param filename
	 * @throws Exception
	 */
	public void saveMessageToFile(String filename) throws Exception {
		getMOut().bufferToFile(filename);
	}

	/**
	 * get Elapsed Run Time
	 */
	public String getElapseTimeDisplay() {
		// Finished task: end minus start. Not started: empty string. Still running: now minus
		// start.
		String elapse;
		if (endTime != 0)
			elapse = BTaskManager.printTimeString(endTime - startTime);
		else if (startTime == 0)
			elapse = "";
		else
			elapse = BTaskManager.printTimeString(Calendar.getInstance().getTime().getTime()
			        - startTime);
		return elapse;

	}

	/**
	 * get Start Time as a String format
	 */
	public String getStartTimeDisplay() {
		if (startTime == 0)
			return "no start time";

		SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
		String s = f.format(new Date(startTime));
		return s;
	}

	/**
	 * get End time as a String format
	 */
	public String getEndTimeDisplay() {
		if (endTime == 0)
			return "no end time";

		SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
		String e = f.format(new Date(endTime));
		return e;
	}

	/**
	 * Get ExitCode as a suitable String format
	 */
	public String getExitCodeDisplay() {
		// exitCode is only reported once the task has reached END.
		if (status != STATE_END)
			return "No Exit Code";
		return exitCode + "";
	}


	/**
	 * Does nothing if runTask never ran, because no parser was created.
	 */
	public void clearMessageLinkForGC() {
		if (parser != null)
			MOut.removeMOut(parser);
	}
	
	

}
