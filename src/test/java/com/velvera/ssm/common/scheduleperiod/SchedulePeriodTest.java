package com.velvera.ssm.common.scheduleperiod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class SchedulePeriodTest {

	private static Calendar at(int dayOfWeek, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, 6, hour, minute); // a Sunday
		c.add(Calendar.DAY_OF_MONTH, dayOfWeek - Calendar.SUNDAY);
		return c;
	}

	@Test
	void weekdayPeriodParsesToItsDaysAndTimes() throws Exception {
		SchedulePeriod p = new SchedulePeriod(new String[] {"monday 07:00-10:00", "tuesday 07:00-10:00"});
		assertEquals(Arrays.asList(WeekdayEnum.MON, WeekdayEnum.TUE), p.getWeekdayList());
		assertEquals("07:00-10:00", p.getTimeRange().getTimeRange());
		assertTrue(p.isDateInPeriod(at(Calendar.TUESDAY, 9, 30).getTime()));
		assertFalse(p.isDateInPeriod(at(Calendar.TUESDAY, 10, 1).getTime()));
		assertFalse(p.isDateInPeriod(at(Calendar.WEDNESDAY, 9, 30).getTime()));
	}

	@Test
	void inconsistentOrMalformedPeriodsAreRejected() {
		assertThrows(SchedulePeriodFormatException.class,
				() -> new SchedulePeriod(new String[] {"monday 07:00-10:00", "tuesday 09:00-20:00"}));
		assertThrows(SchedulePeriodFormatException.class, () -> new SchedulePeriod(new String[] {"monday 10:00-07:00"}));
		assertThrows(SchedulePeriodFormatException.class, () -> new SchedulePeriod(new String[] {"someday 07:00-10:00"}));
	}
}
