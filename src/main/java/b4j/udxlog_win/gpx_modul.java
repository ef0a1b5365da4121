// Own static code module gpx_modul: the other modules declare it but call none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class gpx_modul {
public static gpx_modul mostCurrent = new gpx_modul();
public static BA ba;
static {
		// Class loading builds this module's BA without an owner and fills its sub table from the
		// class.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.gpx_modul", null);
		ba.loadHtSubs(gpx_modul.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.gpx_modul.class;
	}
/**
 * This sub is empty, but main.initializeProcessGlobals still calls it at start.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
