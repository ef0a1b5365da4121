// Stand-in for the B4XCollections class B4XSet: a set that keeps the order of insertion.
package b4j.udxlog_win;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class b4xset extends B4AClass.ImplB4AClass {
	private final LinkedHashSet<Object> items = new LinkedHashSet<Object>();

	public String _initialize(BA _ba) {
		ba = _ba;
		items.clear();
		return "";
	}

	public String _add(Object value) {
		items.add(value);
		return "";
	}

	public String _remove(Object value) {
		items.remove(value);
		return "";
	}

	/** A new List holding the items in their order (a copy). */
	public List _aslist() {
		List l = new List();
		l.setObject(new ArrayList<Object>(items));
		return l;
	}
}
