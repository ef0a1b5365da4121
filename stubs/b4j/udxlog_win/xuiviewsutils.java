// Stand-in for the XUI Views utility module; the program calls none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Unlike the XUI Views module, no other subs exist here.
 */
public class xuiviewsutils {
public static BA ba;
static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.xuiviewsutils", null);
		ba.loadHtSubs(xuiviewsutils.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.xuiviewsutils.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
}
