// Own static code module dxcc_modul: the other modules declare it but call none of its subs.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class dxcc_modul {
public static dxcc_modul mostCurrent = new dxcc_modul();
public static BA ba;
static {
		// The module's BA is made when the class is loaded, with no owner object, and its sub
		// table is read from the class by reflection.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.dxcc_modul", null);
		ba.loadHtSubs(dxcc_modul.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.dxcc_modul.class;
	}
/**
 * There is nothing to reset, but the start-up sequence still calls it.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
