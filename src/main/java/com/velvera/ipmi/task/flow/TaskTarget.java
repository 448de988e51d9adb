package com.velvera.ipmi.task.flow;

/**
 * A board that the MBT process found and gave a task flow: its BMC's IP and MAC address, the TaskID of its flow and
 * the number of scan passes in a row that did not find it.
 */
public class TaskTarget {

	public String ip;
	public String mac = "";
	public String taskID;
	public int removeCount = 0;

	public TaskTarget(String ip) {
		this.ip = ip;
	}
}
