/*
 * Runs BTask objects on a shared thread pool and keeps them in a map keyed by task ID strings
 * ordered numerically, alongside a map of per-task variables that BTaskFlow reads to fill
 * placeholders. execute registers a task and hands it to the executor, while the listing methods
 * read each task's public timing, state and exit code fields as worker threads update them.
 * loopNextMessage keeps a cursor on the last task shown so repeated calls cycle through the tasks,
 * and removeBTask resets that cursor.
 */
package com.velvera.ipmi.task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background Task(BTask) Manager(BTaskManager),here use use a ThreadPool 'executor' to run thread. Log and Exit Code will filled in
 * aMout in each task.
 */
public class BTaskManager {
	/**
	 * Execute BTask threads by BTask
	 */
	ExecutorService executor;
	/**
	 * Save all BTask's
	 */
	SortedMap<String, BTask> tasks;

	/**
	 * Save all BTaskVariable for taskID
	 */
	SortedMap<String, BTaskVariable> vars;

	/**
	 * Created eagerly at class load; the constructor is private, so getInstance is the way to
	 * reach it.
	 */
	private static BTaskManager instance = new BTaskManager();
	/**
	 * Use to next message
	 */
	BTask bTaskIndex;

	private BTaskManager() {
		// Keys are ordered by IntegerComparator, so "10" sorts after "9" rather than before "2"; a
		// key that does not parse as an int makes map operations throw NumberFormatException.
		tasks = new TreeMap<String, BTask>(new IntegerComparator());
		vars = new TreeMap<String, BTaskVariable>();
		// A cached pool is used until setThreadPoolSize replaces it.
		executor = Executors.newCachedThreadPool();
	};

	public void setThreadPoolSize(int size) throws  Exception{
		// Any registered task whose status is not 2 counts, including waiting ones, so the pool
		// can only be swapped when every task has ended or none exist.
		if (this.isThereTaskStillRunning() == true)
			throw new Exception("There are tasks still running ");
		executor = Executors.newFixedThreadPool(size);
	}

	public static BTaskManager getInstance() {
		return instance;
	}

	/**
	 * @param aTask:ThreadTask filled
	 */
	public synchronized void execute(BTask aTask) {
		// The task is put in the map before submission, so it appears in listings as soon as it
		// can start.
		synchronized (tasks) {
			tasks.put(aTask.taskID, aTask);
			executor.execute(aTask);
		}
		
	}// end of execute

	public BTask getBTask(String taskID) {
		synchronized (tasks) {
			return tasks.get(taskID);
		}
		
	}

	/**
	 * Remove a task and release its message link
	 * 
	 * @return true if the task existed and was removed
	 */
	public boolean removeBTask(String taskID) {
		synchronized (tasks) {
			if (tasks.containsKey(taskID)) {
				// Unregisters the task's MOut from its parser so the buffered output can be
				// reclaimed.
				tasks.get(taskID).clearMessageLinkForGC();
				tasks.remove(taskID);
				// The cursor may point at the removed task, so it is cleared and the next
				// loopNextMessage restarts at the first task.
				bTaskIndex = null; // for call next ,index re-reng
				return true;
			}
			return false;
		}
		
	}// end of removeBTask

	public ArrayList getAllBTask() {
		ArrayList<BTask> bTasks = new ArrayList<BTask>();
		// Keys come out in numeric order, so the list is ascending by task ID.
		Iterator iterator = tasks.keySet().iterator();
		for (; iterator.hasNext();) {
			String key = (String) iterator.next();
			bTasks.add(tasks.get(key));
		}

		return bTasks;
	}// End of getAllBTask

	public boolean isThereTaskStillRunning() {
		boolean isThereTaskStillRunningBoolean = false;

		Iterator iterator = tasks.values().iterator();
		for (; iterator.hasNext();) {
			BTask bTask = (BTask) iterator.next();
			// Status 2 is STATE_END; a waiting task (0) also makes this true.
			if (bTask.status != 2)
				isThereTaskStillRunningBoolean = true;
		}

		return isThereTaskStillRunningBoolean;

	}

	/**
	 * Return the message of the next task, cycling through all tasks
	 */
	public String loopNextMessage() {
		BTask taskToPrint = null;
		if (tasks.size() == 0)
			return "No message";
		Iterator iterator = tasks.values().iterator();

		for (; iterator.hasNext();) {
			BTask bTask = (BTask) iterator.next();

			// With no cursor, the first task in numeric order is shown.
			if (bTaskIndex == null) {
				bTaskIndex = bTask;
				taskToPrint = bTaskIndex;
				break;
			}
			else if (bTask.equals(bTaskIndex)) {
				if (iterator.hasNext()) {
					taskToPrint = (BTask) iterator.next();
					bTaskIndex = taskToPrint;
				}
				else {
					bTaskIndex = tasks.get(tasks.firstKey());
					taskToPrint = bTaskIndex;
				}

			}
		}

		// Stays null when the cursor task is not found among the current values.
		if (taskToPrint == null)
			return "";

		String result = taskToPrint.getMessageDisplay(true);

		return result;
	}// end of loopNextMessage()

	public String getTaskStatusDisplay() {
		ArrayList<BTask> bTasks = BTaskManager.getInstance().getAllBTask();

		if (bTasks.size() == 0)
			return "Empty Task";

		StringBuffer formatedString = new StringBuffer();
		String formatTemplate = "%6s | %-15s | %-15s | %-9s | %-7s | %4s | %-15s\n";
		formatedString.append(String.format(formatTemplate, "TaskID", "Start Time", "End Time",
                "Elapsed", "State", "Exit", "Command"));
		formatedString.append(String.format(formatTemplate, "------", "----------", "--------",
                "-------", "------", "----", "-------"));
		for (int i = 0; i < bTasks.size(); i++) {
			BTask bTask = (BTask) bTasks.get(i);
			SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
			// A timestamp of 0 means not yet set and is shown blank.
			String startTime = (bTask.startTime != 0 ? f.format(new Date(bTask.startTime)) : "");
			String endTime = (bTask.endTime != 0 ? f.format(new Date(bTask.endTime)) : "");
			String elapse;

			if (bTask.endTime != 0)
				elapse = printTimeString(bTask.endTime - bTask.startTime);
			else {
				if (bTask.startTime == 0)
					elapse = ""; // Task is waiting,thread is not running
				else
					elapse = printTimeString(Calendar.getInstance().getTime().getTime() - bTask.startTime);
			}

			// The exit code is printed only once status is 2, otherwise the column is blank.
			formatedString.append(String.format(formatTemplate, bTask.taskID, startTime, endTime,
                    elapse, bTask.getStateString(), (bTask.status == 2 ? bTask.exitCode : ""),
                    bTask.getCommandString()));
		}

		return formatedString.toString();
	}// end of getTaskStatusDisplay

	public static String printTimeString(long diffMillis) {
		// Output is HH:mm:ss of what is left after whole days; for example 3,725,000 ms gives 1 h,
		// 2 min, 5 s, printed "01:02:05".
		long diffDays = diffMillis / (24 * 60 * 60 * 1000);
		long leftHours = (diffMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		long leftMins = ((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
		long leftSecs = (((diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
		return "" + (leftHours >= 10 ? leftHours : "0" + leftHours) + ":"
                + (leftMins >= 10 ? leftMins : "0" + leftMins) + ":"
                + (leftSecs >= 10 ? leftSecs : "0" + leftSecs);
	}

	class IntegerComparator implements Comparator {
		public int compare(Object first, Object second) {
			int x = Integer.parseInt((String) first);
			int y = Integer.parseInt((String) second);
			return (x - y);
		}
	}

	public void putBTaskVariable(String taskID, BTaskVariable aBTaskVariable) {
		// Adds a $TASKID entry to the given object, so flows can substitute the task's own ID.
		aBTaskVariable.put("$TASKID", taskID);
		vars.put(taskID, aBTaskVariable);
	}

	public BTaskVariable getBTaskVariable(String taskID) {
		return vars.get(taskID);
	}

	public static void main(String[] args) {

	}

}
