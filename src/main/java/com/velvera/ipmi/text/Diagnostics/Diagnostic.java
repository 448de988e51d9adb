package com.velvera.ipmi.text.Diagnostics;

/**
 * One case of a diagnostic result as the result's JSON holds it (read with gson): its item, its name and its result.
 */
public class Diagnostic {
	public String item;
	public String name;
	public String result;
}
