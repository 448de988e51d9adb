/*
 * Classifies and parses comma-separated integer strings such as "1,1,2,3". isMultiInteger needs at
 * least one comma, and every comma-separated token must parse as an int. parseMultiInteger keeps
 * the tokens that parse and silently drops the rest. validateInteger tries a plain int first, then
 * "*", then the multi-integer form, and maps the result onto the constants declared here.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MultiInteger {
	public static final int INTEGER = 0;
	public static final int STAR = 1;
	public static final int MULTI_INTEGER = 2;
	/**
	 * Returned by validateInteger when the value is neither an int, "*", nor a comma list of ints.
	 */
	public static final int UNKNOWN = 99;
	
	public static boolean isMultiInteger(String value)
	{
		boolean match = true;
		if(value == null || value.length() == 0)
		{
			return false;
		}
		// A lone integer such as "1123" has no comma, so it is not a multi-integer and returns
		// false.
		if(value.indexOf(",") == -1) return false;
		
		// StringTokenizer drops empty tokens, so "1,,2" still matches. A value of only commas
		// yields no tokens and leaves match true.
		StringTokenizer st = new StringTokenizer(value, ",");
		while(st.hasMoreTokens())
		{
			String i = st.nextToken();
			try{
				int v = Integer.parseInt(i);
			}catch(NumberFormatException ex)
			{
				match = false;
				break;
			}
		}
		
		return match;
	}
	
	public static int[] parseMultiInteger(String value)
	{
		if(value == null || value.length() == 0)
		{
			return null;
		}
		
		ArrayList list = new ArrayList();
		StringTokenizer st = new StringTokenizer(value, ",");
		while(st.hasMoreTokens())
		{
			String i = st.nextToken();
			try{
				// Unparseable tokens are skipped, so "1123,a,b" yields {1123}. If no token parses,
				// the result is an empty array, not null.
				list.add(Integer.parseInt(i));
			}catch(NumberFormatException ex)
			{
				
			}
		}
		int[] intArray = new int[list.size()];
		for(int i = 0;i<list.size();i++)
		{
			intArray[i] = (Integer) list.get(i);
		}
		return intArray;
	}
	
	/**
	 * Input an Attribue Value and return INTEGER or STAR or MULTI_INTEGER, otherwise UNKNOWN
	 */
	public static int validateInteger(String value) {
		boolean isInteger = false;
		boolean isStar = false;
		boolean isMultiInteger = false;
		try {
			// Integer.parseInt throws NumberFormatException for null too, so a null value reaches
			// the catch block, fails both checks and ends as UNKNOWN.
			int v = Integer.parseInt(value);
			isInteger = true;
		} catch (NumberFormatException ex1) {
			if("*".equals(value))
			{
				isStar = true;
			}
			else if(isMultiInteger(value))
			{
				isMultiInteger = true;
			}
		}
		if(isInteger)
		{
			return INTEGER;
		}
		else if(isStar)
		{
			return STAR;
		}
		else if(isMultiInteger)
		{
			return MULTI_INTEGER;
		}
		return UNKNOWN;
	}
	
	public static void main(String[] args) {
		String a1 = "1123";
		String a2 = "1,1,2,3";
		String a3 = "1123,a,b";
		
		System.out.println(isMultiInteger(a1));
		System.out.println(isMultiInteger(a2));
		System.out.println(isMultiInteger(a3));
		int[] intArray = parseMultiInteger(a3);
		for(int i=0; i<intArray.length; i++){
			System.out.println(intArray[i]);
		}
	}
}
