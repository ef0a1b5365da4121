// Stand-in for the XUI Views custom view B4XLoadingIndicator: an endless busy indicator.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;

public class b4xloadingindicator extends B4AClass.ImplB4AClass {
	public String _initialize(BA ba, Object callback, String eventname) {
		this.ba = ba;
		return "";
	}

	public void _designercreateview(Object base, LabelWrapper lbl, Map props) {
		Pane p = (Pane) base;
		// Ignores lbl and props, unlike the library, which draws styled animations.
		ProgressIndicator pi = new ProgressIndicator(-1);
		pi.setPrefSize(p.getPrefWidth(), p.getPrefHeight());
		p.getChildren().add(pi);
	}
}
