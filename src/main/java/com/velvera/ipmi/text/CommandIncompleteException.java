/*
 * Checked exception with no fields or message, signalling an incomplete command.
 */
package com.velvera.ipmi.text;

public class CommandIncompleteException extends Exception {}
