// Stand-in for the B4J designer's layout loading: builds JavaFX views from Files/<name>.bjl.
package anywheresoftware.b4a.objects;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.*;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;

/*
 * Layout file: Files/<name>.bjl, UTF-8 text, one view a line, placed in the pane that loads it:
 *     type name left top width height [eventName [text]]
 * Blank lines and lines starting with # are skipped. eventName defaults to the view name; "-" means
 * no events (a custom view then gets the event name ""). text (the rest of the line) is the initial
 * text of labels, buttons and text fields.
 * Types: Pane, Label, Button, TextField, TextArea, CheckBox, RadioButton (one toggle group per
 * layout), ListView, WebView, ProgressBar, ImageView, ComboBox, Canvas, Spinner, or a custom view: the name
 * of a class in package b4j.udxlog_win.
 *
 * Binding: the view goes to the public field _<name in lower case> of the loading module (static
 * field of ba.getTargetClass()) or page instance (ba.eventsTarget), if there is one. A field whose
 * type is a wrapper gets a new wrapper of that type around the JavaFX node; a field of the node's
 * own type (or Object) gets the node.
 *
 * Events, raised on the loading ba with the bound wrapper as sender, as subs <eventName>_<event>:
 * Button Click; TextField/TextArea TextChanged(old, new); TextField Action; CheckBox
 * CheckedChange(checked); RadioButton SelectedChange(selected); ListView
 * SelectedIndexChanged(index); ComboBox SelectedIndexChanged(index, value).
 *
 * Custom views (as B4X custom views are made): a Pane "base" is placed at the given position, a
 * new instance of the class is made with its no-argument constructor, then
 *   _initialize(BA ba, Object callback, String eventName)   or   _initialize(BA ba, String eventName)
 * is called with the loading ba, the module Class or page instance as callback, and eventName; then,
 * if the class has it, _designercreateview(Object base, LabelWrapper lbl, Map props) with the base
 * pane (the view adds its nodes to it), a Label holding text, and an empty Map. The instance
 * (not a wrapper) is bound to the field, e.g. servicemodul._cpb (circularprogressbar) and
 * osm_karte._fcvmap (cvmap, event name fcvMap). The view raises its own events through the ba or
 * callback it was given, e.g. ba.raiseEvent(this, eventName + "_click").
 */
public class LayoutLoader {
	/**
	 * Views keep the fixed position and size given on their line, while the B4J designer also
	 * applies anchors and the designer script; neither exists here.
	 */
	public static void load(BA ba, String name, Pane parent) throws Exception {
		ToggleGroup group = new ToggleGroup();
		for (String line : File.ReadString(File.getDirAssets(), name + ".bjl").split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\s+", 8);
			String type = f[0], vname = f[1], ev = f.length > 6 ? f[6] : vname, text = f.length > 7 ? f[7] : "";
			double l = Double.parseDouble(f[2]), t = Double.parseDouble(f[3]);
			double w = Double.parseDouble(f[4]), h = Double.parseDouble(f[5]);
			Node n = create(type, text);
			if (n == null) {
				Pane base = new Pane();
				parent.getChildren().add(base);
				B4XViewWrapper.place(base, l, t, w, h);
				bind(ba, vname, custom(ba, type, ev.equals("-") ? "" : ev, base, text));
				continue;
			}
			if (n instanceof RadioButton) ((RadioButton) n).setToggleGroup(group);
			parent.getChildren().add(n);
			B4XViewWrapper.place(n, l, t, w, h);
			Object sender = bind(ba, vname, n);
			if (sender == null) sender = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), n);
			if (!ev.equals("-")) wire(ba, ev, n, sender);
		}
	}

	private static Node create(String type, String text) {
		switch (type) {
			case "Pane": return new Pane();
			case "Label": return new Label(text);
			case "Button": return new Button(text);
			case "TextField": return new TextField(text);
			case "TextArea": return new TextArea(text);
			case "CheckBox": return new CheckBox(text);
			case "RadioButton": return new RadioButton(text);
			case "ListView": return new ListView<Object>();
			case "WebView": return new WebView();
			case "ProgressBar": return new ProgressBar(0);
			case "ImageView": return new ImageView();
			case "ComboBox": return new ComboBox<Object>();
			case "Canvas": return new Canvas();
			case "Spinner": return new Spinner<Object>();
			default: return null;
		}
	}

	private static Object custom(BA ba, String type, String ev, Pane base, String text) throws Exception {
		Class<?> c = Class.forName("b4j.udxlog_win." + type);
		Object v = c.getDeclaredConstructor().newInstance();
		Object callback = ba.eventsTarget != null ? ba.eventsTarget : ba.getTargetClass();
		for (Method m : c.getMethods()) {
			if (!m.getName().equals("_initialize")) continue;
			if (m.getParameterCount() == 3) m.invoke(v, ba, callback, ev);
			else if (m.getParameterCount() == 2) m.invoke(v, ba, ev);
		}
		for (Method m : c.getMethods()) {
			if (!m.getName().equals("_designercreateview")) continue;
			LabelWrapper lbl = new LabelWrapper();
			lbl.setObject(new Label(text));
			Map props = new Map();
			props.Initialize();
			m.invoke(v, base, lbl, props);
		}
		return v;
	}

	/** Sets the field _<name> of the loading module or page; returns the value set, or null. */
	private static Object bind(BA ba, String name, Object view) throws Exception {
		Field f;
		try {
			f = ba.getTargetClass().getField("_" + name.toLowerCase());
		} catch (NoSuchFieldException e) {
			return null;
		}
		Object v = view;
		if (!f.getType().isInstance(view)) {
			AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(view);
			v = w;
		}
		f.set(Modifier.isStatic(f.getModifiers()) ? null : ba.eventsTarget, v);
		return v;
	}

	/**
	 * Only the events below are wired. B4J views also raise others, such as MouseClicked, and subs
	 * for those never run here.
	 */
	private static void wire(BA ba, String ev, Node n, Object s) {
		if (n instanceof Button) ((Button) n).setOnAction(e -> ba.raiseEvent(s, ev + "_click"));
		if (n instanceof TextInputControl)
			((TextInputControl) n).textProperty().addListener((o, a, b) -> ba.raiseEvent(s, ev + "_textchanged", a, b));
		if (n instanceof TextField) ((TextField) n).setOnAction(e -> ba.raiseEvent(s, ev + "_action"));
		if (n instanceof CheckBox)
			((CheckBox) n).selectedProperty().addListener((o, a, b) -> ba.raiseEvent(s, ev + "_checkedchange", b));
		if (n instanceof RadioButton)
			((RadioButton) n).selectedProperty().addListener((o, a, b) -> ba.raiseEvent(s, ev + "_selectedchange", b));
		if (n instanceof ListView)
			((ListView<?>) n).getSelectionModel().selectedIndexProperty()
					.addListener((o, a, b) -> ba.raiseEvent(s, ev + "_selectedindexchanged", b.intValue()));
		if (n instanceof ComboBox) {
			ComboBox<?> c = (ComboBox<?>) n;
			c.getSelectionModel().selectedIndexProperty()
					.addListener((o, a, b) -> ba.raiseEvent(s, ev + "_selectedindexchanged", b.intValue(),
							b.intValue() < 0 ? null : c.getItems().get(b.intValue())));
		}
	}
}
