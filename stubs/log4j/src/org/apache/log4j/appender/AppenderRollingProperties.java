/*
 * Stand-in for the settings of a log4j rolling appender (org.apache.log4j.appender.AppenderRollingProperties), which
 * no registry serves: only what TimeSuffixHelper, the one file of that appender here, calls, the date pattern of a
 * rolled file's suffix and its locale, over plain fields.
 */
package org.apache.log4j.appender;

import java.util.Locale;

final class AppenderRollingProperties {
	private final String datePattern = "'.'yyyy-MM-dd";
	private final Locale datePatternLocale = Locale.getDefault();

	String getDatePattern() {
		return datePattern;
	}

	Locale getDatePatternLocale() {
		return datePatternLocale;
	}
}
