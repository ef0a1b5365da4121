// Stand-in for the XUI Views class B4XListTemplate: a list of options for b4xdialog that gives back the chosen item or items.
package b4j.udxlog_win;

import java.util.ArrayList;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.Node;
import javafx.scene.control.Label;

public class b4xlisttemplate extends B4AClass.ImplB4AClass {
	public List _options = new List();
	public boolean _allowmultiselection;
	public int _multiselectionminimum;
	public customlistview _customlistview1;
	public B4XViewWrapper _mbase;
	public String _selecteditem = "";
	public List _selecteditems = new List();
	private b4xdialog dialog;
	private final ArrayList<Object> chosen = new ArrayList<Object>();

	public String _initialize(BA _ba) {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xlisttemplate", this);
		ba.loadHtSubs(getClass());
		_options.Initialize();
		_selecteditems.Initialize();
		_mbase = B4XViewWrapper.XUI.CreatePanel(ba, "");
		_mbase.SetLayoutAnimated(0, 0, 0, 300, 300);
		_customlistview1 = new customlistview();
		_customlistview1._initialize(ba, this, "clv");
		LabelWrapper lbl = new LabelWrapper();
		lbl.setObject(new Label());
		Map props = new Map();
		props.Initialize();
		_customlistview1._designercreateview(_mbase.getObject(), lbl, props);
		return "";
	}

	/** Called by b4xdialog before showing: lists the options, the items of _selecteditems chosen. */
	public void _show(b4xdialog d) {
		dialog = d;
		_selecteditem = "";
		chosen.clear();
		_customlistview1._clear();
		for (int i = 0; i < _options.getSize(); i++) {
			Object o = _options.Get(i);
			_customlistview1._addtextitem(o, o);
			if (_allowmultiselection && _selecteditems.IsInitialized() && _selecteditems.IndexOf(o) >= 0) chosen.add(o);
		}
		_mbase.setHeight(Math.min(400, Math.max(1, _options.getSize()) * 40 + 4));
		mark();
	}

	public void _clv_itemclick(int index, Object value) {
		if (!_allowmultiselection) {
			_selecteditem = String.valueOf(value);
			dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
			return;
		}
		if (!chosen.remove(value)) chosen.add(value);
		mark();
	}

	private void mark() {
		if (!_allowmultiselection) return;
		for (int i = 0; i < _options.getSize(); i++)
			_customlistview1._getpanel(i).setColor(chosen.contains(_options.Get(i))
					? _customlistview1._pressedcolor : _customlistview1._defaulttextbackgroundcolor);
		((Node) dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).getObject()).setDisable(chosen.size() < _multiselectionminimum);
	}

	/** Called by b4xdialog on closing: on OK the chosen items, in the options' order. */
	public void _dialogclosed(int result) {
		if (result != B4XViewWrapper.XUI.DialogResponse_Positive || !_allowmultiselection) return;
		List l = new List();
		l.Initialize();
		for (int i = 0; i < _options.getSize(); i++)
			if (chosen.contains(_options.Get(i))) l.Add(_options.Get(i));
		_selecteditems = l;
	}
}
