// Stand-in for the B4J runtime class BA: one per module or class instance. It finds subs by name,
// raises events, keeps the WaitFor registrations and holds the conversions the generated code calls.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javafx.application.Platform;

public abstract class BA {
	public HashMap<String, Method> htSubs;
	public static ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	public final String className;
	public final Object eventsTarget;
	private Exception lastException;
	private static final ArrayList<Wait> waits = new ArrayList<Wait>();

	private static class Wait {
		String event; BA ba; ResumableSub rs; Object filter;
	}

	public interface IterableList {
		int getSize();
		Object Get(int index);
	}

	public static abstract class ResumableSub {
		public int state;
		public int catchState;
		public boolean completed, delivered;
		public Object returnValue;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	protected BA(String packageName, String className, Object eventsTarget) {
		this.className = className;
		this.eventsTarget = eventsTarget;
	}

	/** The module class, or the class of the instance this BA belongs to. */
	public Class<?> getTargetClass() {
		if (eventsTarget != null) return eventsTarget.getClass();
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<String, Method>();
		for (Method m : c.getMethods()) {
			if (m.getName().startsWith("_") && !htSubs.containsKey(m.getName().toLowerCase()))
				htSubs.put(m.getName().toLowerCase(), m);
		}
	}

	/** The BA of a module class (its static field ba) or of a class instance (its field ba). */
	public static BA forTarget(Object target) {
		if (target instanceof BA) return (BA) target;
		try {
			if (target instanceof Class) return (BA) ((Class<?>) target).getField("ba").get(null);
			return (BA) target.getClass().getField("ba").get(target);
		} catch (Exception e) {
			throw new RuntimeException("No BA for " + target, e);
		}
	}

	/** Runs r on the message loop (the JavaFX application thread). */
	public static void post(Runnable r) {
		Platform.runLater(r);
	}

	/** Queues raiseEvent on the message loop. */
	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		post(() -> raiseEvent(sender, event, params));
	}

	/**
	 * In this stub, allowDuringPause and throwErrorIfMissing are ignored, so a missing sub always
	 * gives null. B4J's BA instead throws when throwErrorIfMissing is true.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		return raiseEvent(sender, event, params);
	}

	/**
	 * Hands the event to a resumable sub that waits for it on this BA (from this sender, when the
	 * wait names one); otherwise calls the sub of that name. A missing sub is ignored.
	 */
	public Object raiseEvent(Object sender, String event, Object... params) {
		if (event == null || event.length() == 0) return null;
		String name = event.toLowerCase();
		Wait w = takeWait(name, sender);
		if (w != null) {
			resumeSafe(w.rs, w.ba, params);
			return null;
		}
		try {
			return callSub(name, sender, params);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	private Wait takeWait(String name, Object sender) {
		synchronized (waits) {
			for (int i = 0; i < waits.size(); i++) {
				Wait w = waits.get(i);
				if (!w.event.equals(name)) continue;
				if (name.equals("complete")) {
					if (unwrap(w.filter) != sender) continue;
				} else {
					if (w.ba != this) continue;
					if (w.filter != null && unwrap(w.filter) != unwrap(sender) && w.filter != sender) continue;
				}
				waits.remove(i);
				return w;
			}
		}
		return null;
	}

	private static Object unwrap(Object o) {
		if (o instanceof AbsObjectWrapper) return ((AbsObjectWrapper<?>) o).getObjectOrNull();
		return o;
	}

	/** Registers a one-shot wait; a sub that already completed is delivered on the message loop. */
	public static void registerWait(String event, BA ba, ResumableSub rs, Object filter) {
		Wait w = new Wait();
		w.event = event.toLowerCase(); w.ba = ba; w.rs = rs; w.filter = filter;
		synchronized (waits) {
			waits.add(w);
		}
		Object target = unwrap(filter);
		if (w.event.equals("complete") && target instanceof ResumableSub && ((ResumableSub) target).completed)
			post(() -> deliverComplete((ResumableSub) target));
	}

	/** Called when a resumable sub ends: the waiter of "complete" for that sub gets its value. */
	public static void deliverComplete(ResumableSub rs) {
		if (rs.delivered) return;
		Wait w;
		synchronized (waits) {
			w = null;
			for (int i = 0; i < waits.size(); i++) {
				Wait x = waits.get(i);
				if (x.event.equals("complete") && unwrap(x.filter) == rs) {
					w = x;
					waits.remove(i);
					break;
				}
			}
		}
		if (w == null) return;
		rs.delivered = true;
		resumeSafe(w.rs, w.ba, new Object[] {rs.returnValue});
	}

	public static void resumeSafe(ResumableSub rs, BA ba, Object[] args) {
		try {
			rs.resume(ba, args);
		} catch (Exception e) {
			logError(e);
		}
	}

	public static void logError(Throwable e) {
		System.err.println("Error: " + e);
		e.printStackTrace();
	}

	/** Calls the sub by name on this BA's module or instance. */
	public Object callSub(String name, Object sender, Object[] params) throws Exception {
		String key = name.toLowerCase();
		if (eventsTarget instanceof SubDelegator) {
			Object r = ((SubDelegator) eventsTarget).callSub(key.toUpperCase(), sender, params);
			if (r != SubDelegator.SubNotFound) return r;
		}
		senderHolder.set(sender);
		Method m = htSubs == null ? null : htSubs.get("_" + key);
		if (m == null) return null;
		Object[] args = convertArgs(m, params);
		try {
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw e;
		}
	}

	private static Object[] convertArgs(Method m, Object[] params) throws Exception {
		Class<?>[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object v = params != null && i < params.length ? params[i] : null;
			Class<?> t = types[i];
			if (v != null && AbsObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(v)) {
				AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) t.getDeclaredConstructor().newInstance();
				w.setObject(v instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) v).getObjectOrNull() : v);
				v = w;
			} else if (v instanceof Number && (t.isPrimitive() || Number.class.isAssignableFrom(t))) {
				Number n = (Number) v;
				if (t == int.class || t == Integer.class) v = n.intValue();
				else if (t == double.class || t == Double.class) v = n.doubleValue();
				else if (t == long.class || t == Long.class) v = n.longValue();
				else if (t == float.class || t == Float.class) v = n.floatValue();
				else if (t == short.class || t == Short.class) v = n.shortValue();
				else if (t == byte.class || t == Byte.class) v = n.byteValue();
			} else if (v == null && t.isPrimitive()) {
				v = t == boolean.class ? (Object) false : (Object) 0;
			} else if (t == String.class && v != null && !(v instanceof String)) {
				v = ObjectToString(v);
			}
			args[i] = v;
		}
		return args;
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	public static boolean fastSubCompare(String s1, String s2) {
		return s1 == s2 || (s1 != null && s1.equalsIgnoreCase(s2));
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		// This stub always returns false, while B4J's runtime returns true when the app runs in
		// its debug shell.
		return false;
	}

	// ---- conversions ----
	public static String NumberToString(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15) return String.valueOf((long) value);
		DecimalFormat f = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
		return f.format(value);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static String NumberToString(long value) {
		return String.valueOf(value);
	}

	public static String ObjectToString(Object o) {
		if (o == null) return "null";
		if (o instanceof AbsObjectWrapper) return ObjectToString(((AbsObjectWrapper<?>) o).getObjectOrNull());
		if (o instanceof Double || o instanceof Float) return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	public static String ObjectToString(char c) {
		return String.valueOf(c);
	}

	public static String ObjectToString(boolean b) {
		return String.valueOf(b);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		if (o instanceof Character) return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean) return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o).trim());
	}

	/** The index of the first case equal to the value, or -1. */
	public static int switchObjectToInt(Object value, Object... cases) {
		for (int i = 0; i < cases.length; i++) {
			Object c = cases[i];
			if (value == null ? c == null : value.equals(c)) return i;
			if (value instanceof Number && c instanceof Number && ((Number) value).doubleValue() == ((Number) c).doubleValue()) return i;
			if (value != null && c != null && !(value instanceof Number) && String.valueOf(value).equals(String.valueOf(c))) return i;
		}
		return -1;
	}
}
