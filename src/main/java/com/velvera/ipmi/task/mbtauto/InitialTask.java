package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.task.BTaskFlow;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.text.TaskRunCommand;

/**
 * The start of a new board's task: logs in to its BMC with the MBT_ini accounts in order, reads its MAC address and
 * board ID (the product ID of Get Device ID), finds the board in the ECO list, fills the task's variables and runs
 * the MBT_ini flow as a background task under the next free TaskID.
 */
public class InitialTask {


	String ip;
	TaskTarget target;
	ECOInfoList ecoInfoList;
	MBTConfig mbtConfig;

	public InitialTask(String ip, TaskTarget target, ECOInfoList ecoInfoList, MBTConfig mbtConfig) {
		this.ip = ip;
		this.target = target;
		this.ecoInfoList = ecoInfoList;
		this.mbtConfig = mbtConfig;
	}

	/** @throws Exception when no account logs in, or the board is not in the ECO list */
	public void doInitialTask() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ISessionController sessionController = null;
		MBTConfig.IPMIAccount account = null;
		for (int i = 0; i < mbtConfig.ipmiAccounts.size() && sessionController == null; i++) {
			account = mbtConfig.ipmiAccounts.get(i);
			IPMIInterfaceConfig config = new IPMIInterfaceConfig();
			config.setIp(ip);
			config.setUserName(account.username);
			config.setPassword(account.password);
			config.setRetry(0);
			config.setTimeout(3);
			try {
				sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, ipmiLanCommand);
			} catch (IPMIException ex) {
				continue;
			}
		}
		if (sessionController == null) {
			throw new Exception("Cannot login to " + ip);
		}
		byte[] productID;
		try {
			target.mac = ipmiLanCommand.getMAC2Ex();
			productID = new IPMIOEMCommand(ipmiLanCommand.getIPMIInterface()).getProductID();
		} finally {
			sessionController.closeSession();
		}
		if (productID == null) {
			throw new Exception(ip + ": no board ID");
		}
		String boardID = ByteUtility.byteToHex(productID[1]) + ByteUtility.byteToHex(productID[0]);
		ECOInfoList.ECOInfo ecoInfo = ecoInfoList.getECOInfo(boardID);
		if (ecoInfo == null) {
			throw new Exception(ip + ": board " + boardID + " not in ECO list");
		}

		BTaskVariable taskVariable = new BTaskVariable();
		taskVariable.put(BTaskVariable.VAR_MBT_IP_ADDRESS, ip);
		taskVariable.put(BTaskVariable.VAR_MBT_MAC_ADDRESS, target.mac);
		taskVariable.put(BTaskVariable.VAR_MBT_BOARD_ID, boardID);
		taskVariable.put(BTaskVariable.VAR_MBT_USERNAME, account.username);
		taskVariable.put(BTaskVariable.VAR_MBT_PASSWORD, account.password);
		taskVariable.put(BTaskVariable.VAR_MBT_ECO_NUMBER, ecoInfo.ecoNumber);
		taskVariable.put(BTaskVariable.VAR_MBT_ECO_NOTE, ecoInfo.note);
		taskVariable.put(BTaskVariable.VAR_MBT_BMC_FILE_NAME, ecoInfo.bmcFileName);
		taskVariable.put(BTaskVariable.VAR_MBT_BIOS_FILE_NAME, ecoInfo.biosFileName);

		// each task its own copy of the lines: BTaskFlow puts the variables' values into them
		String[][] flow = new String[mbtConfig.flow.size()][];
		for (int i = 0; i < flow.length; i++) {
			flow[i] = mbtConfig.flow.get(i).split("\\s+");
		}
		BTaskFlow taskFlow = new BTaskFlow(ip, account.username, account.password, flow);
		synchronized (InitialTask.class) {
			target.taskID = TaskRunCommand.nextTaskID();
			taskFlow.taskID = target.taskID;
			BTaskManager.getInstance().putBTaskVariable(target.taskID, taskVariable);
			BTaskManager.getInstance().execute(taskFlow);
		}
	}
}
