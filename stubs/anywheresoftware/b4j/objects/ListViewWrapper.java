// Stand-in for the B4J runtime's ListViewWrapper: a JavaFX ListView.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ListView;

public class ListViewWrapper extends NodeWrapper<ListView<Object>> {
	/** The live item list: changing it changes what the view shows. */
	public List getItems() {
		List l = new List();
		l.setObject(getObject().getItems());
		return l;
	}
}
