// Stand-in for the B4J runtime's keyword class Common: constants, maths, conversions, logging and
// the event keywords (CallSub*, WaitFor, Sleep, ReturnFromResumableSub).
package anywheresoftware.b4a.keywords;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.ResumableSub;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final double PI = Math.PI;
	public static final File File = new File();
	public static final Regex Regex = new Regex();
	public static final DateTime DateTime = new DateTime();
	public static final Colors_ Colors = new Colors_();
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Sleep");
		t.setDaemon(true);
		return t;
	});

	public static class Colors_ {
		public final int Red = 0xFFFF0000;
		public final int Blue = 0xFF0000FF;
	}

	/** The value of a resumable sub, handed to WaitFor("complete", ..., wrapper). */
	public static class ResumableSubWrapper extends AbsObjectWrapper<ResumableSub> {
	}

	public static void LogImpl(String id, String message, int color) {
		// The id and color arguments are ignored in this stub, and the message always goes to
		// standard output. B4X's LogColor shows the color in the IDE log.
		System.out.println(message);
	}

	public static Exception LastException(BA ba) {
		return ba.getLastException();
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static double Abs(double d) { return Math.abs(d); }
	public static double ACos(double d) { return Math.acos(d); }
	public static double Cos(double d) { return Math.cos(d); }
	public static double Sin(double d) { return Math.sin(d); }
	public static double CosD(double d) { return Math.cos(Math.toRadians(d)); }
	public static double SinD(double d) { return Math.sin(Math.toRadians(d)); }
	public static double Floor(double d) { return Math.floor(d); }
	public static double Max(double a, double b) { return Math.max(a, b); }
	public static double Min(double a, double b) { return Math.min(a, b); }

	public static double Round2(double d, int places) {
		double f = Math.pow(10, places);
		return Math.round(d * f) / f;
	}

	public static char Chr(int c) {
		return (char) c;
	}

	public static int DipToCurrent(int dip) {
		return dip;
	}

	public static String GetType(Object o) {
		if (o instanceof AbsObjectWrapper) o = ((AbsObjectWrapper<?>) o).getObjectOrNull();
		return o == null ? "null" : o.getClass().getName();
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
		return new String(data, start, length, "UTF8".equalsIgnoreCase(charset) ? "UTF-8" : charset);
	}

	/** Rounds to maxFrac decimals, groups the integer part with commas, pads to minInt digits. */
	public static String NumberFormat(double number, int minInt, int maxFrac) {
		return NumberFormat2(number, minInt, maxFrac, 0, true);
	}

	public static String NumberFormat2(double number, int minInt, int maxFrac, int minFrac, boolean grouping) {
		DecimalFormat f = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
		f.setRoundingMode(java.math.RoundingMode.HALF_EVEN);
		f.setMinimumIntegerDigits(minInt);
		f.setMaximumFractionDigits(maxFrac);
		f.setMinimumFractionDigits(minFrac);
		f.setGroupingUsed(grouping);
		f.setGroupingSize(3);
		return f.format(number);
	}

	public static String SmartStringFormatter(String format, Object value) {
		if (value instanceof Number && !(value instanceof Double || value instanceof Float)) return String.valueOf(value);
		return BA.ObjectToString(value);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
		return l;
	}

	public static Map createMap(Object[] keysAndValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			m.Put(keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	// ---- calls by name ----
	public static Object CallSubNew(BA ba, Object target, String sub) throws Exception {
		return call(target, sub);
	}

	public static Object CallSubNew2(BA ba, Object target, String sub, Object a1) throws Exception {
		return call(target, sub, a1);
	}

	public static Object CallSubNew3(BA ba, Object target, String sub, Object a1, Object a2) throws Exception {
		return call(target, sub, a1, a2);
	}

	private static Object call(Object target, String sub, Object... args) {
		if (target == null || sub == null || sub.length() == 0) return null;
		return BA.forTarget(target).raiseEvent(null, sub, args);
	}

	public static void CallSubDelayed(BA ba, Object target, String sub) {
		delayed(target, sub);
	}

	public static void CallSubDelayed2(BA ba, Object target, String sub, Object a1) {
		delayed(target, sub, a1);
	}

	public static void CallSubDelayed3(BA ba, Object target, String sub, Object a1, Object a2) {
		delayed(target, sub, a1, a2);
	}

	private static void delayed(Object target, String sub, Object... args) {
		if (target == null || sub == null || sub.length() == 0) return;
		BA.post(() -> call(target, sub, args));
	}

	// ---- resumable subs ----
	public static void WaitFor(String event, BA ba, ResumableSub rs, Object senderFilter) {
		BA.registerWait(event, ba, rs, senderFilter);
	}

	public static void Sleep(BA ba, ResumableSub rs, int ms) {
		timer.schedule(() -> BA.post(() -> BA.resumeSafe(rs, ba, null)), Math.max(0, ms), TimeUnit.MILLISECONDS);
	}

	public static void ReturnFromResumableSub(ResumableSub rs, Object value) {
		rs.completed = true;
		rs.returnValue = value;
		BA.post(() -> BA.deliverComplete(rs));
	}
}
