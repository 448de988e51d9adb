package com.velvera.ssm.common;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Macro helper that can convert macro (ex $ARG1$) to an argument value.
 */
public class MacroUtil {

	private static final Pattern ARGUMENT_PATTERN = Pattern.compile("[$]ARG[0-9]+[$]");
	
	/**
	 * Replace macro with check command argument
	 * @param aCommandWithMacro command with macro
	 * @param aCheckCommand check command, arguments separated by '!'
	 * @return Command with argument
	 */
	public static String replaceArgumentMacros(String aCommandWithMacro, String aCheckCommand) {
		
		// Element n of the split list replaces $ARGn$; element 0 is never substituted. For values
		// {"cmd", "x", "y"}, $ARG1$ becomes "x".
		List<String> list = StringUtil.splitCommand(aCheckCommand, '!', true);
		
		aCommandWithMacro = MacroUtil.replaceArgumentMacros(aCommandWithMacro, 
															list.toArray(new String[0]));
				
		return aCommandWithMacro;
	}
	
	public static String replaceArgumentMacros(String aCommandWithMacro, String[] aCheckCommandArgValues) {
		
		// The matcher scans the original text, so a substituted value that itself looks like a
		// macro is not expanded again.
		Matcher m = ARGUMENT_PATTERN.matcher(aCommandWithMacro);
		  
		String macro = "";
		int marcoSeqNumber;
		List<String> argList = Arrays.asList(aCheckCommandArgValues);
		
		while (m.find()) { 
			macro = m.group();
			marcoSeqNumber = MacroUtil.getArgSequenceNumber(macro);
			// $ARG0$ and macros numbered past the supplied values stay in the text unchanged;
			// replace() substitutes every occurrence of a matched macro at once.
			if (marcoSeqNumber > 0 && argList.size() >= marcoSeqNumber+1) {
				aCommandWithMacro = aCommandWithMacro.replace(macro, argList.get(marcoSeqNumber));
			}
		}
		
		return aCommandWithMacro;
	}
	
	/**
	 * Concatenates every digit in the string: "$ARG12$" gives 12. No digits, or a number too large
	 * for an int, gives -1.
	 */
	public static int getArgSequenceNumber(String aMacro) {
		
		StringBuilder sb = new StringBuilder();
		
		char intChar;
		for (int i=0; i<aMacro.length(); i++) {
			intChar = aMacro.charAt(i);
			if (intChar >= '0' && intChar <= '9') {
				sb.append(intChar);
			}
		}
		
		int result = 0;
		
		try {
			result = Integer.parseInt(sb.toString());
		} catch (NumberFormatException e) {
			result = -1;
		}
		
		return result;
	}

	/**
	 * Identify if a string is a command macro
	 * @param aMacro	A string
	 */
	public static boolean isArgumentMacro(String aMacro) {
		Matcher m = null;

		m = ARGUMENT_PATTERN.matcher(aMacro);
		// find() rather than matches(), so "x$ARG1$y" also counts as a macro.
		if (m.find()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Unlike replaceArgumentMacros, userArgs is zero-based: an action argument equal to "$ARG1$"
	 * becomes userArgs[0]. Only whole-element matches are replaced.
	 */
	public static String[] getReplacedArgs(String[] actionArgs, String[] userArgs) {
		
		String[] replacedArgs = new String[actionArgs.length];
		
		for (int i=0; i<actionArgs.length; i++) {
			replacedArgs[i] = actionArgs[i];
			for (int j=0; j<userArgs.length; j++) {
				if (actionArgs[i].equals("$"+"ARG" + (j+1) + "$")) {
					replacedArgs[i] = userArgs[j];
				}
			}
		}
		
		return replacedArgs;
	}
}
