// Stand-in for the XUI Views class B4XDialog: shows a content view with up to three buttons in a window over its parent.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

public class b4xdialog extends B4AClass.ImplB4AClass {
	public boolean _putattop;
	public int _buttonscolor = B4XViewWrapper.XUI.Color_LightGray, _buttonstextcolor = B4XViewWrapper.XUI.Color_Black, _buttonsheight = 30;
	public int _backgroundcolor = B4XViewWrapper.XUI.Color_White, _titlebartextcolor = B4XViewWrapper.XUI.Color_Black;
	public String _title = "";
	private B4XViewWrapper parent;
	// positive, negative, cancel: the DialogResponse values -1, -2, -3
	private final Button[] buttons = new Button[3];
	private Stage stage;
	private BA.ResumableSub shown;
	private b4xlisttemplate template;

	private static class Shown extends BA.ResumableSub {
		public void resume(BA ba, Object[] result) {
		}
	}

	public String _initialize(BA ba, B4XViewWrapper parent) {
		this.ba = ba;
		this.parent = parent;
		for (int i = 0; i < 3; i++) {
			final int response = -1 - i;
			buttons[i] = new Button();
			buttons[i].setOnAction(e -> _close(response));
		}
		return "";
	}

	public boolean IsInitialized() {
		return ba != null;
	}

	/** Shows content with the buttons whose text is not empty; completes with the response. */
	public Common.ResumableSubWrapper _showcustom(B4XViewWrapper content, Object yes, Object no, Object cancel) {
		return show((Node) content.getObject(), null, yes, no, cancel);
	}

	public Common.ResumableSubWrapper _showtemplate(Object template, Object yes, Object no, Object cancel) {
		b4xlisttemplate t = (b4xlisttemplate) template;
		return show((Node) t._mbase.getObject(), t, yes, no, cancel);
	}

	private Common.ResumableSubWrapper show(Node content, b4xlisttemplate t, Object... texts) {
		_close(B4XViewWrapper.XUI.DialogResponse_Cancel);
		VBox root = new VBox();
		root.setBackground(new Background(new BackgroundFill(color(_backgroundcolor), null, null)));
		if (_title != null && _title.length() > 0) {
			Label title = new Label(_title);
			title.setTextFill(color(_titlebartextcolor));
			title.setStyle("-fx-font-weight: bold; -fx-padding: 4 8 4 8;");
			root.getChildren().add(title);
		}
		root.getChildren().add(content);
		// buttons right-aligned, positive leftmost; cancel is added first so that others cover it when moved
		Pane bar = new Pane();
		double width = content.prefWidth(-1), x = width;
		for (int i = 2; i >= 0; i--) {
			Button b = buttons[i];
			b.setDisable(false);
			b.setText(String.valueOf(texts[i]));
			if (b.getText().isEmpty()) continue;
			b.setStyle("-fx-background-color: " + css(_buttonscolor) + "; -fx-text-fill: " + css(_buttonstextcolor) + ";");
			x -= 80;
			bar.getChildren().add(b);
			B4XViewWrapper.place(b, x, 5, 78, _buttonsheight);
		}
		bar.setPrefSize(width, bar.getChildren().isEmpty() ? 0 : _buttonsheight + 10);
		root.getChildren().add(bar);
		template = t;
		if (t != null) t._show(this);
		// This stub shows the dialog in a separate Stage. The XUI Views B4XDialog draws itself as
		// a panel over the parent view, inside the same window.
		stage = new Stage();
		stage.setTitle(_title);
		Window owner = owner();
		if (owner != null) stage.initOwner(owner);
		stage.setScene(new Scene(root));
		stage.setOnCloseRequest(e -> {
			e.consume();
			_close(B4XViewWrapper.XUI.DialogResponse_Cancel);
		});
		stage.show();
		if (_putattop && owner != null) stage.setY(owner.getY() + 30);
		shown = new Shown();
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), shown);
	}

	private Window owner() {
		Object o = parent == null ? null : parent.getObjectOrNull();
		return o instanceof Node && ((Node) o).getScene() != null ? ((Node) o).getScene().getWindow() : null;
	}

	/** The button of a DialogResponse value (-1 positive, -2 negative, -3 cancel). */
	public B4XViewWrapper _getbutton(int response) {
		return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), buttons[-1 - response]);
	}

	/** Closes the shown dialog, which completes with result; false when nothing is shown. */
	public boolean _close(int result) {
		if (stage == null) return false;
		Stage s = stage;
		stage = null;
		if (template != null) template._dialogclosed(result);
		template = null;
		s.close();
		Common.ReturnFromResumableSub(shown, result);
		return true;
	}

	static Color color(int c) {
		return Color.rgb((c >> 16) & 255, (c >> 8) & 255, c & 255, ((c >>> 24) & 255) / 255.0);
	}

	static String css(int c) {
		return String.format("#%06x%02x", c & 0xFFFFFF, c >>> 24);
	}
}
