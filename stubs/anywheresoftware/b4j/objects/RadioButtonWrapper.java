// Stand-in for the B4J runtime's RadioButtonWrapper: a JavaFX RadioButton.
package anywheresoftware.b4j.objects;

import javafx.scene.control.RadioButton;

public class RadioButtonWrapper extends NodeWrapper<RadioButton> {
	public boolean getSelected() {
		return getObject().isSelected();
	}

	public void setSelected(boolean b) {
		getObject().setSelected(b);
	}
}
