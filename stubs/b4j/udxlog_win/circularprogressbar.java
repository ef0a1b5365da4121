// Stand-in for the XUI custom view CircularProgressBar: a ring filled to the value (0 to 100) with the value in its middle.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Circle;

public class circularprogressbar extends B4AClass.ImplB4AClass {
	private final Arc arc = new Arc();
	private final Label text = new Label("0%");
	private float value;

	public String _initialize(BA ba, Object callback, String eventname) {
		this.ba = ba;
		return "";
	}

	/**
	 * The designer props are ignored. Ring colours and thickness are fixed here, while the real
	 * CircularProgressBar takes its colours, thickness and animation duration from them.
	 */
	public void _designercreateview(Object base, LabelWrapper lbl, Map props) {
		Pane p = (Pane) base;
		double w = p.getPrefWidth(), h = p.getPrefHeight(), r = Math.min(w, h) / 2 - 5;
		Circle ring = new Circle(w / 2, h / 2, r, null);
		ring.setStroke(Color.LIGHTGRAY);
		ring.setStrokeWidth(6);
		arc.setCenterX(w / 2);
		arc.setCenterY(h / 2);
		arc.setRadiusX(r);
		arc.setRadiusY(r);
		arc.setStartAngle(90);
		arc.setType(ArcType.OPEN);
		arc.setFill(null);
		arc.setStroke(Color.rgb(0, 120, 215));
		arc.setStrokeWidth(6);
		text.setAlignment(Pos.CENTER);
		text.setPrefSize(w, h);
		p.getChildren().addAll(ring, arc, text);
		_setvalue(value);
	}

	/** Shows v (percent, clipped to 0..100). */
	public void _setvalue(float v) {
		// The ring and text jump to the new value at once, while the real CircularProgressBar
		// animates to it over its set duration.
		value = Math.max(0, Math.min(100, v));
		arc.setLength(-3.6 * value);
		text.setText(Math.round(value) + "%");
	}
}
