// Stand-in for the XUI Views custom view B4XSwitch: an on/off switch, here a JavaFX CheckBox.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;

public class b4xswitch extends B4AClass.ImplB4AClass {
	private final CheckBox box = new CheckBox();
	private String eventName = "";

	/** Raises <eventName>_ValueChanged(value) on ba when the value changes. */
	public String _initialize(BA _ba, Object _callback, String _eventname) {
		ba = _ba;
		eventName = _eventname;
		box.selectedProperty().addListener((o, a, b) -> {
			if (eventName.length() > 0) ba.raiseEvent(this, eventName + "_valuechanged", b);
		});
		return "";
	}

	public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
		box.setText(_lbl.getText());
		((Pane) _base).getChildren().add(box);
		return "";
	}

	public boolean _getvalue() {
		return box.isSelected();
	}

	public String _setvalue(boolean _b) {
		box.setSelected(_b);
		return "";
	}
}
