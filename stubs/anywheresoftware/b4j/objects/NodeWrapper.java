// Stand-in for the B4J runtime's NodeWrapper: the members shared by the JavaFX view wrappers.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.Node;
import javafx.scene.layout.Region;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
	public void setVisible(boolean b) {
		getObject().setVisible(b);
	}

	public boolean getVisible() {
		return getObject().isVisible();
	}

	public void setPrefHeight(double h) {
		((Region) getObject()).setPrefHeight(h);
	}
}
