// Own static code module setup: the other modules declare it but call none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class setup {
public static setup mostCurrent = new setup();
public static BA ba;
static {
		// Built once when the class loads: the module's BA, with its subs registered by
		// reflection.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setup", null);
		ba.loadHtSubs(setup.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.setup.class;
	}
/**
 * There are no globals to set up.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
