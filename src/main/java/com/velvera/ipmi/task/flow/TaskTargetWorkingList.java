package com.velvera.ipmi.task.flow;

import java.util.LinkedHashMap;

/**
 * The boards of the MBT process by key ("<ip>-<mac>"), in the order they came; the scanner's thread and the shell's
 * commands use it at once.
 */
public class TaskTargetWorkingList {

	private final LinkedHashMap<String, TaskTarget> taskTargets = new LinkedHashMap<String, TaskTarget>();

	public synchronized String[] getKey() {
		return taskTargets.keySet().toArray(new String[0]);
	}

	public synchronized TaskTarget getTaskTarget(String key) {
		return taskTargets.get(key);
	}

	public synchronized boolean isContain(String key) {
		return taskTargets.containsKey(key);
	}

	public synchronized void putTaskTarget(String key, TaskTarget taskTarget) {
		taskTargets.put(key, taskTarget);
	}

	public synchronized void removeTaskTarget(String key) {
		taskTargets.remove(key);
	}
}
