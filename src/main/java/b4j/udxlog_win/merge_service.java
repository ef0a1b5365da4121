// Own static code module merge_service: the other modules declare it but call none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class merge_service {
public static merge_service mostCurrent = new merge_service();
public static BA ba;
static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.merge_service", null);
		ba.loadHtSubs(merge_service.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.merge_service.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
}
