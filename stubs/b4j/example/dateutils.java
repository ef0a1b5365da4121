// Stand-in for the B4X DateUtils library module (the two subs the program calls).
package b4j.example;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;

public class dateutils {
	public static Class<?> getObject() {
		return dateutils.class;
	}

	/** The ticks of 00:00 local time on the given day. */
	public static long _setdate(int year, int month, int day) {
		return LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public static int _numberofdaysinmonth(int month, int year) {
		return YearMonth.of(year, month).lengthOfMonth();
	}
}
