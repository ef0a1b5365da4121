// Stand-in for the Reflection library: calls methods by name on Target or on a named class.
package anywheresoftware.b4j.agraham.reflection;

import anywheresoftware.b4j.object.JavaObject;

public class Reflection {
	public Object Target;

	/** Calls a static method; types, when given, are the parameter class names. */
	public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
		Class<?> c = Class.forName(className);
		if (types == null) return JavaObject.invoke(c, null, method, args);
		Class<?>[] pt = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++) pt[i] = JavaObject.classFor(types[i]);
		return JavaObject.call(c.getMethod(method, pt), null, args);
	}

	public Object RunMethod(String method) throws Exception {
		return JavaObject.invoke(Target.getClass(), Target, method, null);
	}
}
