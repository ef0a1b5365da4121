// Stand-in for the B4J runtime's PaneWrapper: a JavaFX Pane.
package anywheresoftware.b4j.objects;

import javafx.scene.layout.Pane;

public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {
	public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
	}
}
