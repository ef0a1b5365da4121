// Stand-in for the B4J runtime's TextInputControlWrapper (TextField, TextArea).
package anywheresoftware.b4j.objects;

import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper<T extends TextInputControl> extends NodeWrapper<T> {
	public String getText() {
		return getObject().getText();
	}

	public void setText(String s) {
		getObject().setText(s);
	}

	public static class TextFieldWrapper extends TextInputControlWrapper<TextField> {
	}
}
