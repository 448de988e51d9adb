/*
 * Declares a Diagnostic subtype with no members of its own.
 */
package com.velvera.ipmi.text.Diagnostics;

public class DiagInfo extends Diagnostic{
}
