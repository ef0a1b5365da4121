// Stand-in for the PreferencesDialog library class: one field a JSON item, shown over its parent pane.
package b4j.udxlog_win;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.layout.*;

public class preferencesdialog {
	private Pane parent;
	private String title = "";
	private double width, height;
	private final ArrayList<Map> items = new ArrayList<Map>();

	public String _initialize(BA ba, B4XViewWrapper parent, String title, int width, int height) {
		this.parent = (Pane) parent.getObject();
		this.title = title;
		this.width = width;
		this.height = height;
		return "";
	}

	public void _clear() {
		items.clear();
	}

	/** Adds the entries of "Items": key, title, type (Boolean, Options with "options", anything else is text). */
	public void _loadfromjson(Object json) {
		JSONParser p = new JSONParser();
		p.Initialize(String.valueOf(json));
		for (Object o : (java.util.List<?>) p.NextObject().Get("Items")) {
			Map m = new Map();
			m.setObject((Map.MyMap) o);
			items.add(m);
		}
	}

	public void _settitle(String title) {
		this.title = title;
	}

	/**
	 * Shows the fields filled from data over the parent. OK writes the values back into data (Boolean,
	 * the chosen option's text, a Double for "Decimal Number", else the text) and completes with -1;
	 * CANCEL completes with -3.
	 */
	public Common.ResumableSubWrapper _showdialog(final Map data, Object ok, Object cancel) {
		final BA.ResumableSub rs = new BA.ResumableSub() {
			@Override
			public void resume(BA ba, Object[] result) {
			}
		};
		final GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(8);
		grid.setPadding(new Insets(10));
		final ArrayList<Node> fields = new ArrayList<Node>();
		for (Map it : items) {
			String type = String.valueOf(it.GetDefault("type", "Text"));
			Object v = data.GetDefault(it.Get("key"), null);
			Node f;
			if (type.equals("Boolean")) {
				CheckBox c = new CheckBox();
				c.setSelected(v != null && BA.ObjectToBoolean(v));
				f = c;
			} else if (type.equals("Options")) {
				ComboBox<Object> c = new ComboBox<Object>();
				c.getItems().addAll((java.util.List<?>) it.Get("options"));
				if (v != null && c.getItems().contains(v)) c.setValue(v);
				f = c;
			} else {
				// Types such as Number, Date, Color or Password get plain text fields and are
				// written back as text, while B4XPreferencesDialog gives them their own editors
				// and typed values.
				f = new TextField(v == null ? "" : BA.ObjectToString(v));
			}
			grid.addRow(fields.size(), new Label(String.valueOf(it.Get("title"))), f);
			fields.add(f);
		}
		final StackPane cover = new StackPane();
		cover.setStyle("-fx-background-color: rgba(0,0,0,0.3);");
		cover.prefWidthProperty().bind(parent.widthProperty());
		cover.prefHeightProperty().bind(parent.heightProperty());
		// Both buttons are always shown, even when ok or cancel is an empty string, while B4X
		// dialogs hide a button whose text is empty.
		Button bOk = new Button(String.valueOf(ok)), bCancel = new Button(String.valueOf(cancel));
		HBox buttons = new HBox(10, bOk, bCancel);
		buttons.setAlignment(Pos.CENTER_RIGHT);
		Label head = new Label(title);
		head.setStyle("-fx-font-weight: bold;");
		ScrollPane sp = new ScrollPane(grid);
		VBox.setVgrow(sp, Priority.ALWAYS);
		VBox box = new VBox(8, head, sp, buttons);
		box.setPadding(new Insets(10));
		box.setStyle("-fx-background-color: white;");
		box.setMaxSize(width, height);
		cover.getChildren().add(box);
		parent.getChildren().add(cover);
		bCancel.setOnAction(e -> {
			parent.getChildren().remove(cover);
			Common.ReturnFromResumableSub(rs, B4XViewWrapper.XUI.DialogResponse_Cancel);
		});
		bOk.setOnAction(e -> {
			for (int i = 0; i < items.size(); i++) {
				Node f = fields.get(i);
				if (!(f instanceof TextField) || !"Decimal Number".equals(items.get(i).Get("type"))) continue;
				try {
					Double.parseDouble(((TextField) f).getText().trim());
				} catch (NumberFormatException x) {
					f.setStyle("-fx-border-color: red;");
					return;
				}
			}
			for (int i = 0; i < items.size(); i++) {
				Node f = fields.get(i);
				Object v;
				if (f instanceof CheckBox) v = ((CheckBox) f).isSelected();
				else if (f instanceof ComboBox) v = ((ComboBox<?>) f).getValue() == null ? "" : ((ComboBox<?>) f).getValue();
				else if ("Decimal Number".equals(items.get(i).Get("type"))) v = Double.parseDouble(((TextField) f).getText().trim());
				else v = ((TextField) f).getText();
				data.Put(items.get(i).Get("key"), v);
			}
			parent.getChildren().remove(cover);
			Common.ReturnFromResumableSub(rs, B4XViewWrapper.XUI.DialogResponse_Positive);
		});
		Common.ResumableSubWrapper w = new Common.ResumableSubWrapper();
		w.setObject(rs);
		return w;
	}
}
