/*
 * Shows log rows in a JavaFX TableView built in code: _b4xpage_created adds one column per COLS
 * entry into the layout's pane. _generate_tbl reads a log database, replaces the rows and reports
 * whether there are any. The database is either _alterphat/_alterfile or the setup page's current
 * log file, and the filter switch and _varsort shape the query. For the log check, _settodups
 * shows the two buttons and _generate_tbl enables them only when rows are shown. Either button
 * disables both and sends its answer to logcheck's Dups_Weiter after the current event.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

/**
 * The Logview Page: a table of the log rows that match starter._varfilter. In dups mode (the log
 * check) its two buttons answer logcheck's Dups_Weiter: Weiter goes on, Abbrechen cancels.
 */
public class page_logview extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	public static HashMap<String, Method> htSubs;

	/**
	 * The BA and the shared htSubs are set up once per instance, and every call resets the fields
	 * through class_globals.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.page_logview", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}

public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _lbl_info = null;
/**
 * _pnl_tbl and the two buttons are not created in _class_globals; they must be present once the
 * "LogView" layout is loaded.
 */
public Pane _pnl_tbl = null;
public Button _btn_weiter = null;
public Button _btn_abbruch = null;
public b4j.udxlog_win.b4xswitch _switch_filter = null;
public TableView<String[]> _tbl = null;
/**
 * When _alterlogfile is true, _generate_tbl reads _alterphat/_alterfile instead of the current log
 * file. _varsort is an ORDER BY text, empty for none.
 */
public boolean _alterlogfile = false;
public String _alterphat = "";
public String _alterfile = "";
public String _varsort = "";
/**
 * These fields are used only to reach static members, which Java resolves by type, so they work
 * although they stay null.
 */
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;

// The columns shown, in this order, as the SELECT names them.
private static final String[] COLS = {"ID", "Datum", "Zeit", "Call", "Send", "Recive", "Band", "Mode", "vomBerg", "zumBerg", "Kommentar"};

public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lbl_info = new anywheresoftware.b4a.objects.B4XViewWrapper();
_switch_filter = new b4j.udxlog_win.b4xswitch();
_tbl = new TableView<String[]>();
_alterlogfile = anywheresoftware.b4a.keywords.Common.False;
_alterphat = "";
_alterfile = "";
_varsort = "";
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("LogView",ba);
_b4xpages._settitle(this,"Log-Ansicht");
// The window is set to 990 by 640 when the page is created.
_b4xpages._getnativeparent(this).setWindowWidth(990);
_b4xpages._getnativeparent(this).setWindowHeight(640);
// The table fills the pane from the layout; one column per entry of COLS.
_pnl_tbl.getChildren().add(_tbl);
// The bindings keep the table the size of the pane when the window is resized.
_tbl.prefWidthProperty().bind(_pnl_tbl.widthProperty());
_tbl.prefHeightProperty().bind(_pnl_tbl.heightProperty());
for (int _i = 0; _i < COLS.length; _i++) {
final int _c = _i;
TableColumn<String[], String> _col = new TableColumn<String[], String>(COLS[_i]);
// Each column shows element _c of the row array, which _generate_tbl fills in COLS order; the copy
// _c gives each lambda its own index.
_col.setCellValueFactory(_f -> new ReadOnlyStringWrapper(_f.getValue()[_c]));
_tbl.getColumns().add(_col);
}
// The buttons belong to the log check: hidden until _settodups, enabled while a finding is shown.
_btn_weiter.setVisible(anywheresoftware.b4a.keywords.Common.False);
_btn_abbruch.setVisible(anywheresoftware.b4a.keywords.Common.False);
_btn_weiter.setDisable(anywheresoftware.b4a.keywords.Common.True);
_btn_abbruch.setDisable(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Dups mode: the log check steps through its findings with the Weiter and Abbrechen buttons.
 */
public String  _settodups() throws Exception{
// This only shows the buttons; they stay disabled until _generate_tbl finds rows.
_btn_weiter.setVisible(anywheresoftware.b4a.keywords.Common.True);
_btn_abbruch.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * A window closed while a finding waits for its answer cancels the log check.
 */
public String  _b4xpage_disappear() throws Exception{
// _btn_abbruch_click disables the button, so this sends the cancel only once.
if (_btn_abbruch.isDisabled()==anywheresoftware.b4a.keywords.Common.False) { 
_btn_abbruch_click();
}
return "";
}
public String  _btn_weiter_click() throws Exception{
// Both buttons are disabled first, so a repeated click cannot send a second answer.
// CallSubDelayed2 runs Dups_Weiter with True after this event ends.
_btn_weiter.setDisable(anywheresoftware.b4a.keywords.Common.True);
_btn_abbruch.setDisable(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"Dups_Weiter",(Object)(anywheresoftware.b4a.keywords.Common.True));
return "";
}
public String  _btn_abbruch_click() throws Exception{
_btn_weiter.setDisable(anywheresoftware.b4a.keywords.Common.True);
_btn_abbruch.setDisable(anywheresoftware.b4a.keywords.Common.True);
// Same as Weiter, but Dups_Weiter receives False.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"Dups_Weiter",(Object)(anywheresoftware.b4a.keywords.Common.False));
return "";
}
/**
 * Fills the table and completes with true when it shows rows. The rows come from the log
 * database _alterphat/_alterfile (or, without _alterlogfile, the current log file), filtered by
 * starter._varfilter while the filter switch is on, sorted by _varsort.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _generate_tbl() throws Exception{
// The wrapper lets callers wait for the result. The sub sleeps first, so this returns before any
// row is read.
ResumableSub_Generate_Tbl rsub = new ResumableSub_Generate_Tbl(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * States: 0 sleeps, 1 reads the rows, 3 handles an error and -1 returns _res to the waiting
 * caller. A break runs the next state in the loop, and a return leaves the sub until BA resumes
 * it.
 */
public static class ResumableSub_Generate_Tbl extends BA.ResumableSub {
public ResumableSub_Generate_Tbl(b4j.udxlog_win.page_logview parent) {
this.parent = parent;
}
b4j.udxlog_win.page_logview parent;
SQL _sql = null;
String _dir = "";
String _file = "";
String _query = "";
SQL.ResultSetWrapper _rs = null;
boolean _res = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, _res);
return;

case 0:
this.state = 1;
// catchState 3 sends any exception raised in state 1 to the error state instead of out of the sub.
this.catchState = 3;
// Sleep(0) lets the page show before the rows are read.
Common.Sleep(ba,this,(int) (0));
return;

case 1:
// With _alterlogfile false, the folder is the setup's log folder and the file is the name
// servicemodul._gendateiname generates.
_dir = parent._alterlogfile ? parent._alterphat : parent._main._setuppage._varlogpfad;
_file = parent._alterlogfile ? parent._alterfile : parent._servicemodul._gendateiname();
_sql = new SQL();
// CreateIfNecessary is False, so a missing database file is not created.
_sql.InitializeSQLite(_dir,_file,Common.False);
_query = "SELECT " + String.join(", ", COLS) + " FROM log";
// Example: with the switch on, _varfilter "Band='2m'" and _varsort "Datum DESC", the query is
// "SELECT ID, Datum, …, Kommentar FROM log WHERE Band='2m' ORDER BY Datum DESC". With the switch
// off or an empty filter, the WHERE part is left out.
if (parent._switch_filter._getvalue() && parent._starter._varfilter.length()>0) {
_query = _query + " WHERE " + parent._starter._varfilter;
}
if (parent._varsort.length()>0) {
_query = _query + " ORDER BY " + parent._varsort;
}
_rs = _sql.ExecQuery(_query);
// The old rows are cleared only after the query has run, so a failing query leaves the previous
// rows shown.
parent._tbl.getItems().clear();
while (_rs.NextRow()) {
String[] _row = new String[COLS.length];
for (int _i = 0; _i < COLS.length; _i++) {
_row[_i] = _rs.GetString2(_i);
// NULL values become empty strings, so every cell gets text.
if (_row[_i] == null) _row[_i] = "";
}
parent._tbl.getItems().add(_row);
}
_sql.Close();
// The caller's result is true when at least one row was read.
_res = parent._tbl.getItems().size()>0;
// The status shows the file name and the row count, e.g. "log.db: 42 QSO".
parent._lbl_info.setText(_file + ": " + BA.NumberToString(parent._tbl.getItems().size()) + " QSO");
// Only a shown finding can be answered.
parent._btn_weiter.setDisable(Common.Not(_res));
parent._btn_abbruch.setDisable(Common.Not(_res));
this.state = -1;
this.catchState = 0;
break;

case 3:
this.state = -1;
this.catchState = 0;
// The error is logged, the connection is closed when one was created, and false is returned.
Common.LogImpl("0logview1",BA.ObjectToString(Common.LastException(ba)),0);
if (_sql != null) _sql.Close();
_res = Common.False;
break;
            }
        } catch (Exception e) {
            // With catchState 0 the exception leaves the sub. Otherwise the loop goes on in the
            // catch state with LastException set.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            ba.setLastException(e);
        }
    }
}
}
}
