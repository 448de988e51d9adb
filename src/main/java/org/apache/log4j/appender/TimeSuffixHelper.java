/*
 * Formats a millisecond timestamp as text with the configured date pattern and locale. The
 * formatter is built once and reused, and toString is synchronized because the shared Calendar and
 * DateFormat instances are not thread-safe.
 */
package org.apache.log4j.appender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class TimeSuffixHelper {
    
    private final Calendar calendar;
    private final DateFormat dateFormat;
    
    TimeSuffixHelper(final AppenderRollingProperties
            appenderRollingProperties) {
        
        calendar = Calendar.getInstance();
        DateFormat format = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM,
                appenderRollingProperties.getDatePatternLocale());
        // Applying the pattern as localized makes its letters be read in the configured locale.
        // The fallback reads them as standard pattern letters in the default locale.
        if (format instanceof SimpleDateFormat) {
            ((SimpleDateFormat) format).applyLocalizedPattern(
                    appenderRollingProperties.getDatePattern());
        } else {
            format = new SimpleDateFormat(
                    appenderRollingProperties.getDatePattern());
        }
        dateFormat = format;
    }
    
    final synchronized String toString(final long timeForSuffix) {
        calendar.setTimeInMillis(timeForSuffix);
        final Date suffixDate = calendar.getTime();
        return dateFormat.format(suffixDate);
    }
        
}
