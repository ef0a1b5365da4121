// Stand-in for the B4J runtime's SpinnerWrapper: a JavaFX Spinner over a list of items.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.collections.FXCollections;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

public class SpinnerWrapper extends NodeWrapper<Spinner<Object>> {
	/** Lets the spinner step through the items, starting at the first. */
	public void SetListItems(List items) {
		getObject().setValueFactory(new SpinnerValueFactory.ListSpinnerValueFactory<Object>(FXCollections.observableArrayList(items.getObject())));
	}

	public Object getValue() {
		return getObject().getValue();
	}

	public void setValue(Object v) {
		getObject().getValueFactory().setValue(v);
	}
}
