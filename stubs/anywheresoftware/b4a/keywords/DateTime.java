// Stand-in for the B4X DateTime keyword: ticks are milliseconds, fields are read in the local time zone.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTime {
	/**
	 * This stub fixes the format, with no setter, to dd.MM.yyyy. The B4X DateTime.DateFormat can
	 * be set and defaults to MM/dd/yyyy.
	 */
	private static final String dateFormat = "dd.MM.yyyy";
	private static final String timeFormat = "HH:mm:ss";

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String getDateFormat() {
		return dateFormat;
	}

	public static String Date(long ticks) {
		return new SimpleDateFormat(dateFormat).format(ticks);
	}

	public static String Time(long ticks) {
		return new SimpleDateFormat(timeFormat).format(ticks);
	}

	/** Parses a date written in the current DateFormat. */
	public static long DateParse(String date) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(dateFormat);
		f.setLenient(false);
		return f.parse(date).getTime();
	}

	/** The offset of the local time zone from UTC now, in hours. */
	public static double getTimeZoneOffset() {
		return TimeZone.getDefault().getOffset(getNow()) / 3600000.0;
	}

	private static int field(long ticks, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c.get(field);
	}

	public static int GetYear(long ticks) {
		return field(ticks, Calendar.YEAR);
	}

	public static int GetMonth(long ticks) {
		return field(ticks, Calendar.MONTH) + 1;
	}

	public static int GetDayOfMonth(long ticks) {
		return field(ticks, Calendar.DAY_OF_MONTH);
	}

	/** 1 = Sunday ... 7 = Saturday. */
	public static int GetDayOfWeek(long ticks) {
		return field(ticks, Calendar.DAY_OF_WEEK);
	}

	public static int GetDayOfYear(long ticks) {
		return field(ticks, Calendar.DAY_OF_YEAR);
	}

	public static int GetHour(long ticks) {
		return field(ticks, Calendar.HOUR_OF_DAY);
	}

	public static int GetMinute(long ticks) {
		return field(ticks, Calendar.MINUTE);
	}
}
