// Stand-in for the xCustomListView class CustomListView: a scrolling list of text rows that raises ItemClick.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Rows live in one VBox that _designercreateview wraps in a ScrollPane, so _designercreateview
 * must run before _addtextitem, which copies the designer label's alignment and font. A row's
 * index is looked up when it is clicked, so it matches the row's current place in the box; _clear
 * removes every row.
 */
public class customlistview extends B4AClass.ImplB4AClass {
	public int _defaulttextcolor = B4XViewWrapper.XUI.Color_Black, _defaulttextbackgroundcolor = B4XViewWrapper.XUI.Color_White, _pressedcolor = 0xFF7EB4FA;
	public LabelWrapper _designerlabel;
	public B4XViewWrapper _sv;
	private Object callback;
	private String eventName;
	private final VBox items = new VBox();

	public String _initialize(BA ba, Object callback, String eventname) {
		this.ba = ba;
		this.callback = callback;
		this.eventName = eventname;
		return "";
	}

	/** Fills base with the scroll view; lbl gives the rows' alignment and font. */
	public void _designercreateview(Object base, LabelWrapper lbl, Map props) {
		Pane p = (Pane) base;
		ScrollPane sp = new ScrollPane(items);
		sp.setFitToWidth(true);
		sp.prefWidthProperty().bind(p.prefWidthProperty());
		sp.prefHeightProperty().bind(p.prefHeightProperty());
		p.getChildren().add(sp);
		_sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sp);
		_designerlabel = lbl;
	}

	/** Adds a row of 40 showing text; a click raises eventName_ItemClick(index, value). */
	public void _addtextitem(Object text, final Object value) {
		final Pane row = new Pane();
		Label l = new Label(String.valueOf(text));
		l.setTextFill(b4xdialog.color(_defaulttextcolor));
		l.setAlignment(_designerlabel.getObject().getAlignment());
		l.setFont(_designerlabel.getObject().getFont());
		l.setPadding(new Insets(0, 8, 0, 8));
		l.prefWidthProperty().bind(row.widthProperty());
		l.prefHeightProperty().bind(row.heightProperty());
		row.getChildren().add(l);
		items.getChildren().add(row);
		_getpanel(items.getChildren().size() - 1).setColor(_defaulttextbackgroundcolor);
		_resizeitem(items.getChildren().size() - 1, 40);
		row.setOnMouseClicked(e -> BA.forTarget(callback).raiseEvent(this, eventName + "_itemclick",
				items.getChildren().indexOf(row), value));
	}

	public B4XViewWrapper _getpanel(int index) {
		return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), items.getChildren().get(index));
	}

	public int _getsize() {
		return items.getChildren().size();
	}

	public void _resizeitem(int index, int height) {
		Pane row = (Pane) items.getChildren().get(index);
		row.setMinHeight(height);
		row.setPrefHeight(height);
		row.setMaxHeight(height);
	}

	public void _clear() {
		items.getChildren().clear();
	}
}
