// Stand-in for the B4XCollections library module; the program calls none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class b4xcollections {
public static BA ba;
static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xcollections", null);
		ba.loadHtSubs(b4xcollections.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.b4xcollections.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
}
