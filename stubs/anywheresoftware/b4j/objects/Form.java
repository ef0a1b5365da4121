// Stand-in for the B4J runtime's Form: a window. Not a wrapper, so that JavaObject reaches its
// public field stage by reflection.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class Form {
	public Stage stage;
	private AnchorPane root;

	/** Creates the stage; when it closes, the sub eventName_Closed is raised on ba. */
	public void Initialize(final BA ba, final String eventName, double width, double height) {
		stage = new Stage();
		root = new AnchorPane();
		stage.setScene(new Scene(root, width, height));
		stage.setOnHidden(e -> ba.raiseEvent(this, eventName + "_closed"));
	}

	public PaneWrapper.ConcretePaneWrapper getRootPane() {
		PaneWrapper.ConcretePaneWrapper w = new PaneWrapper.ConcretePaneWrapper();
		w.setObject(root);
		return w;
	}

	public void Show() { stage.show(); }
	public void setTitle(String t) { stage.setTitle(t); }
	public void setIcon(Object image) { stage.getIcons().setAll((Image) image); }
	/** The size of the form's content (the scene). */
	public double getWidth() { return stage.getScene().getWidth(); }
	public double getHeight() { return stage.getScene().getHeight(); }
	public double getWindowLeft() { return stage.getX(); }
	public double getWindowTop() { return stage.getY(); }
	public double getWindowWidth() { return stage.getWidth(); }
	public double getWindowHeight() { return stage.getHeight(); }
	public void setWindowLeft(double v) { stage.setX(v); }
	public void setWindowTop(double v) { stage.setY(v); }
	public void setWindowWidth(double v) { stage.setWidth(v); }
	public void setWindowHeight(double v) { stage.setHeight(v); }
}
