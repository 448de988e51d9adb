package com.velvera.ipmi.group;

/**
 * A job that runs on one host of a group; option is the job's own setting (e.g. a sensor type filter).
 */
public abstract class Command {

	public Object option;

	public abstract Result execute(Host host);
}
