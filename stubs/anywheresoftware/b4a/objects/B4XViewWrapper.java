// Stand-in for the B4X cross-platform view B4XView (wrapping a JavaFX Node) and its XUI object.
package anywheresoftware.b4a.objects;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;
import javafx.scene.web.WebView;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	private Node node() {
		return (Node) getObject();
	}

	/** Loads Files/<name>.bjl into this pane (see LayoutLoader). */
	public void LoadLayout(String name, BA ba) throws Exception {
		LayoutLoader.load(ba, name, (Pane) getObject());
	}

	/** Moves and sizes the view at once (no animation). */
	public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
		// The duration argument is ignored in this stub, while the B4X SetLayoutAnimated animates
		// the move and resize over that many milliseconds.
		place(node(), left, top, width, height);
	}

	public static void place(Node n, double left, double top, double width, double height) {
		n.setLayoutX(left);
		n.setLayoutY(top);
		if (n instanceof Region) {
			((Region) n).setPrefSize(width, height);
			((Region) n).resize(width, height);
		} else if (n instanceof WebView) {
			((WebView) n).setPrefSize(width, height);
			n.resize(width, height);
		} else if (n instanceof Canvas) {
			((Canvas) n).setWidth(width);
			((Canvas) n).setHeight(height);
		} else if (n instanceof ImageView) {
			((ImageView) n).setFitWidth(width);
			((ImageView) n).setFitHeight(height);
		}
	}

	public double getLeft() { return node().getLayoutX(); }
	public double getTop() { return node().getLayoutY(); }
	public double getWidth() { return node().getLayoutBounds().getWidth(); }
	public double getHeight() { return node().getLayoutBounds().getHeight(); }
	public void setLeft(double v) { node().setLayoutX(v); }
	public void setWidth(double v) { place(node(), getLeft(), getTop(), v, getHeight()); }
	public void setHeight(double v) { place(node(), getLeft(), getTop(), getWidth(), v); }

	/** Background of a pane or control, fill of a shape. */
	public void setColor(int color) {
		Color c = XUI.fxColor(color);
		if (node() instanceof Shape) ((Shape) node()).setFill(c);
		else ((Region) node()).setBackground(new Background(new BackgroundFill(c, null, null)));
	}

	public void setText(String s) {
		Object o = getObject();
		if (o instanceof Labeled) ((Labeled) o).setText(s);
		else ((TextInputControl) o).setText(s);
	}

	public boolean getChecked() {
		Object o = getObject();
		return o instanceof CheckBox ? ((CheckBox) o).isSelected() : ((Toggle) o).isSelected();
	}

	public void setChecked(boolean b) {
		Object o = getObject();
		if (o instanceof CheckBox) ((CheckBox) o).setSelected(b);
		else ((Toggle) o).setSelected(b);
	}

	/** vertical: TOP, CENTER, BOTTOM; horizontal: LEFT, CENTER, RIGHT. */
	public void SetTextAlignment(String vertical, String horizontal) {
		String p = vertical + "_" + horizontal;
		Pos pos = p.equals("CENTER_CENTER") ? Pos.CENTER : Pos.valueOf(p);
		if (getObject() instanceof Labeled) ((Labeled) getObject()).setAlignment(pos);
		else ((javafx.scene.control.TextField) getObject()).setAlignment(pos);
	}

	public static class XUI {
		public static final int Color_Black = 0xFF000000;
		public static final int Color_White = 0xFFFFFFFF;
		public static final int Color_Red = 0xFFFF0000;
		public static final int Color_LightGray = 0xFFD3D3D3;
		public static final int DialogResponse_Positive = -1;
		public static final int DialogResponse_Negative = -2;
		public static final int DialogResponse_Cancel = -3;

		public static int Color_ARGB(int a, int r, int g, int b) {
			return (a << 24) | (r << 16) | (g << 8) | b;
		}

		static Color fxColor(int c) {
			return Color.rgb((c >> 16) & 255, (c >> 8) & 255, c & 255, ((c >>> 24) & 255) / 255.0);
		}

		/** A new empty pane (events are not raised for panels). */
		public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
			B4XViewWrapper w = new B4XViewWrapper();
			w.setObject(new Pane());
			return w;
		}

		/** A javafx Image read from dir/name and scaled to fit width x height. */
		public static Image LoadBitmapResize(String dir, String name, int width, int height, boolean keepRatio) throws Exception {
			// This stub returns a bare JavaFX Image, while the B4X XUI.LoadBitmapResize returns a
			// B4XBitmap.
			try (InputStream in = File.OpenInput(dir, name).getObject()) {
				return new Image(in, width, height, keepRatio, true);
			}
		}

		/** Shows a message with an OK button; raises msgbox_result(-1) on ba when it closes. */
		public static Object MsgboxAsync(BA ba, Object message, Object title) {
			return Msgbox2Async(ba, message, title, "OK", "", "", null);
		}

		/**
		 * Shows a message with up to three buttons (an empty text means no such button), without
		 * waiting. When it closes, msgbox_result is raised on ba with DialogResponse_Positive,
		 * _Cancel or _Negative, and the returned Alert as sender.
		 */
		public static Object Msgbox2Async(final BA ba, Object message, Object title, Object positive, Object cancel,
				Object negative, Image icon) {
			final Alert a = new Alert(Alert.AlertType.NONE);
			a.setTitle(String.valueOf(title));
			a.setHeaderText(null);
			a.setContentText(String.valueOf(message));
			if (icon != null) a.setGraphic(new ImageView(icon));
			final ButtonType pos = button(a, positive, ButtonData.OK_DONE);
			final ButtonType can = button(a, cancel, ButtonData.CANCEL_CLOSE);
			final ButtonType neg = button(a, negative, ButtonData.NO);
			a.setOnHidden(e -> {
				ButtonType r = a.getResult();
				int v = r != null && r == pos ? DialogResponse_Positive : r != null && r == neg ? DialogResponse_Negative : DialogResponse_Cancel;
				ba.raiseEvent(a, "msgbox_result", v);
			});
			a.show();
			return a;
		}

		private static ButtonType button(Alert a, Object text, ButtonData data) {
			String t = text == null ? "" : String.valueOf(text);
			if (t.isEmpty()) return null;
			ButtonType b = new ButtonType(t, data);
			a.getButtonTypes().add(b);
			return b;
		}
	}
}
