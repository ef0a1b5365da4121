// Stand-in for the XUI Views custom view B4XComboBox: a JavaFX ComboBox of texts.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

public class b4xcombobox extends B4AClass.ImplB4AClass {
	public ComboBox<Object> _cmbbox;
	private String eventName = "";

	/** Raises <eventName>_SelectedIndexChanged(index) on ba when the selection changes. */
	public String _initialize(BA _ba, Object _callback, String _eventname) {
		ba = _ba;
		eventName = _eventname;
		_cmbbox = new ComboBox<Object>();
		// The callback argument is ignored here: the event is raised through ba, while the
		// library's B4XComboBox calls the sub on the callback object.
		_cmbbox.getSelectionModel().selectedIndexProperty().addListener((o, a, b) -> {
			if (eventName.length() > 0) ba.raiseEvent(this, eventName + "_selectedindexchanged", b.intValue());
		});
		return "";
	}

	public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
		Pane base = (Pane) _base;
		_cmbbox.setPrefWidth(base.getPrefWidth());
		base.getChildren().add(_cmbbox);
		return "";
	}

	public String _setitems(List _items) {
		_cmbbox.getItems().setAll(_items.getObject());
		return "";
	}

	public int _getselectedindex() {
		return _cmbbox.getSelectionModel().getSelectedIndex();
	}

	public String _setselectedindex(int _index) {
		_cmbbox.getSelectionModel().select(_index);
		return "";
	}

	/** The selected text, or "" when nothing is selected. */
	public String _getselecteditem() {
		int i = _getselectedindex();
		return i < 0 ? "" : BA.ObjectToString(_cmbbox.getItems().get(i));
	}
}
