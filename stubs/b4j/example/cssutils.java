// Stand-in for the B4X CSSUtils library module; the program uses none of its subs.
package b4j.example;

public class cssutils {
	public static Class<?> getObject() {
		return cssutils.class;
	}
}
