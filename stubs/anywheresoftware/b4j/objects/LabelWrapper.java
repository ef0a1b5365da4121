// Stand-in for the B4J runtime's LabelWrapper: a JavaFX Label.
package anywheresoftware.b4j.objects;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

public class LabelWrapper extends NodeWrapper<Label> {
	public String getText() {
		return getObject().getText();
	}

	public void setText(String s) {
		getObject().setText(s);
	}

	/** A javafx.geometry.Pos name, e.g. "CENTER_LEFT". */
	public void setAlignment(String pos) {
		getObject().setAlignment(Pos.valueOf(pos));
	}
}
