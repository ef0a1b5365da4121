// Stand-in for the HttpUtils2 service module; the program calls none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class httputils2service {
public static BA ba;
static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.httputils2service", null);
		ba.loadHtSubs(httputils2service.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.httputils2service.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
}
