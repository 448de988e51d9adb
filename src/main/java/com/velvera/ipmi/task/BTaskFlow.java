package com.velvera.ipmi.task;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.CommandIncompleteException;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

/**
 * BTaskFlow is a task manage subclass , it will replaceVariable the old variable to New data,and then run > ,if comand stop the run
 * when error exit code occurred
 */
public class BTaskFlow extends BTask {

	String[][] cmdStringArray;

	public BTaskFlow(String ip, String id, String pw, String[][] cmdStringArray) {
		this.ip = ip;
		this.id = id;
		this.pw = pw;
		this.cmdStringArray = cmdStringArray;
	}

	/**
	 * Runs each command of the flow in order, stopping at the first failure
	 */
	public void runTask() {
		Command bCommand = null;
		parser = new Parser();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(this.ip);		
		config.setUserName(this.id);
		config.setPassword(this.pw);
		aMout = MOutFactory.createMOutInstanceWtihBufferOutput();
		MOut.addMOut(parser, aMout);

		
		for (int i = 0; i < cmdStringArray.length; i++) {
			bCommand = null;
			replaceVariable(cmdStringArray[i]);
			cmdString = cmdStringArray[i];
			aMout.println("\n" + (i + 1) + " >" + getCommandString());
			try {
				bCommand = parser.parse(parser.getArgumentRoot(), cmdStringArray[i]);
			}
			catch (CommandIncompleteException cie) {
			}
			if (bCommand == null) {
				this.exitCode = 180;
				break;
			}
			else if (bCommand.isSupportBackgroundModeForTaskRunCommand == false) {
				this.exitCode = 154; //set a return code as this command
				break;
			}
			
			bCommand.setConfig(config);
			bCommand.setOriginalParser(parser);
			try {
				bCommand.execute();
				exitCode = bCommand.getStatusCode();
				aMout.println("[Exit Code =" + exitCode + "]");
				if (bCommand.getStatusCode() != 0)
					return;//Because previous command fail ,so next command stop
			}
			catch (Exception ex) {
				MOut.G(bCommand).println(ex.getMessage());
				exitCode = 148;
				return;
			}

		}// end of for

	}

	/**
	 * Replaces the date/time placeholders and this task's variables in the command
	 * 
	 * @param cmdString
	 */
	public void replaceVariable(String[] cmdString) {
		BTaskVariable aBTaskVariable = BTaskManager.getInstance().getBTaskVariable(taskID);
		if (aBTaskVariable == null)
			return;
		String[] variables = aBTaskVariable.getNames();
		//For every command
		for (int i = 0; i < cmdString.length; i++) {
			//For every variable
			for (int j = 0; j < variables.length; j++) {
				if (cmdString[i].indexOf("$DATETIME") != -1) {
					cmdString[i] = cmdString[i].replace("$DATETIME", ByteUtility
					        .getDateTimeShortString());

				}
				if (cmdString[i].indexOf("$DATE") != -1) {
					cmdString[i] = cmdString[i].replace("$DATE", ByteUtility.getDateShortString());
				}
				if (cmdString[i].indexOf("$TIME") != -1) {
					cmdString[i] = cmdString[i].replace("$TIME", ByteUtility.getTimeShortString());
				}
				if (cmdString[i].indexOf(variables[j]) != -1) {
					cmdString[i] = cmdString[i].replace(variables[j], aBTaskVariable
					        .get(variables[j]));
				}
			}
		}

	}

	/**
	 * Return the task message, optionally framed with TaskID and state lines
	 */
	public String getMessageDisplay(boolean tag) {
		String content = "No Message";
		if (getMOut() != null)
			content = getMOut().getBufferContent();
		String result = "";
		if (tag)
			result = "TaskID : " + taskID + " [" + getStateString() + "]" + "\n";
		result += content + "\n";

		if (tag)
			result += "TaskID : " + taskID + " [" + getStateString() + "]" + "\n";

		return result;
	}

	public static void main(String[] args) {
		String a = "$AAA_CC_DDD_BBBB";
		System.out.println(a.replace("$AAA", "TODAY"));

	}

}
