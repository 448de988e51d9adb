package com.velvera.ipmi.lang;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts, from com/velvera/ipmi/lang/L.properties; a key without a text is its own text.
 */
public class L {

	private static ResourceBundle bundle = ResourceBundle.getBundle("com.velvera.ipmi.lang.L");

	public static String t(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
