// Stand-in for the JavaObject library: reaches methods and fields of the wrapped object by reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.application.Platform;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** Calls a method of the wrapped object; when it wraps a Class, a static method of that class. */
	public Object RunMethod(String method, Object[] args) throws Exception {
		Object o = getObject();
		if (o instanceof Class) {
			try {
				return invoke((Class<?>) o, null, method, args);
			} catch (NoSuchMethodException e) {
				// not a static method of the class: a method of the Class object itself
			}
		}
		return invoke(o.getClass(), o, method, args);
	}

	public Object GetField(String name) throws Exception {
		Object o = getObject();
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Modifier.isStatic(f.getModifiers()) ? null : o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public JavaObject GetFieldJO(String name) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(GetField(name));
		return jo;
	}

	/**
	 * An implementation of the interface whose methods raise <prefix>_event(methodName, args) on the
	 * message loop and return returnValue.
	 */
	public Object CreateEventFromUI(BA ba, String interfaceName, String eventPrefix, Object returnValue) throws Exception {
		Class<?> itf = Class.forName(interfaceName);
		String event = eventPrefix.toLowerCase() + "_event";
		return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] {itf}, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class) {
				if (m.getName().equals("equals")) return proxy == args[0];
				if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
				return "Event proxy " + event;
			}
			Object[] params = new Object[] {m.getName(), args};
			// On the JavaFX thread the event sub runs at once, before the proxy returns. The
			// JavaObject library's CreateEventFromUI always sends the event to the message queue
			// instead, as CallSubDelayed does.
			if (Platform.isFxApplicationThread()) ba.raiseEvent(null, event, params);
			else BA.post(() -> ba.raiseEvent(null, event, params));
			return returnValue;
		});
	}

	/** Finds a public method by name and arguments (boxed values fit primitive parameters) and calls it. */
	public static Object invoke(Class<?> c, Object target, String name, Object[] args) throws Exception {
		int n = args == null ? 0 : args.length;
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != n || (target == null) != Modifier.isStatic(m.getModifiers())) continue;
			Class<?>[] pt = m.getParameterTypes();
			boolean fits = true;
			for (int i = 0; i < n && fits; i++) fits = fits(pt[i], unwrap(pt[i], args[i]));
			if (fits) return call(m, target, args);
		}
		throw new NoSuchMethodException(c.getName() + "." + name + " with " + n + " arguments");
	}

	private static Object unwrap(Class<?> t, Object v) {
		return v instanceof AbsObjectWrapper && !t.isInstance(v) ? ((AbsObjectWrapper<?>) v).getObjectOrNull() : v;
	}

	private static boolean fits(Class<?> t, Object v) {
		if (v == null) return !t.isPrimitive();
		if (!t.isPrimitive()) return t.isInstance(v);
		if (t == boolean.class) return v instanceof Boolean;
		if (t == char.class) return v instanceof Character;
		return v instanceof Number;
	}

	/** Calls m with the arguments converted to its parameter types; an exception inside is rethrown as is. */
	public static Object call(Method m, Object target, Object[] args) throws Exception {
		Class<?>[] pt = m.getParameterTypes();
		Object[] a = new Object[pt.length];
		for (int i = 0; i < pt.length; i++) {
			Object v = unwrap(pt[i], args[i]);
			if (v instanceof Number && pt[i].isPrimitive()) {
				Number x = (Number) v;
				if (pt[i] == int.class) v = x.intValue();
				else if (pt[i] == long.class) v = x.longValue();
				else if (pt[i] == double.class) v = x.doubleValue();
				else if (pt[i] == float.class) v = x.floatValue();
				else if (pt[i] == short.class) v = x.shortValue();
				else if (pt[i] == byte.class) v = x.byteValue();
			}
			a[i] = v;
		}
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw e;
		}
	}

	/** A class by name, including the primitive type names. */
	public static Class<?> classFor(String name) throws ClassNotFoundException {
		switch (name) {
			case "int": return int.class;
			case "long": return long.class;
			case "double": return double.class;
			case "float": return float.class;
			case "boolean": return boolean.class;
			case "short": return short.class;
			case "byte": return byte.class;
			case "char": return char.class;
			default: return Class.forName(name);
		}
	}
}
