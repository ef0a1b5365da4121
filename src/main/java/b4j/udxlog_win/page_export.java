/*
 * Collects the inputs for the reference map export and runs it through karte. The chosen files are
 * kept in _dateien, and the target folder, suffix and filter are kept in text fields.
 * _btn_start_click checks them, copies them into karte's static fields and calls
 * karte._service_start, and _laeuft blocks a second start meanwhile. When karte reports back,
 * _exportkarte_fin clears _laeuft and shows the counts from karte._sumexport and the paths of
 * karte._expfiles.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The Export Page ("Export Page"): the HTML maps of activated and worked references. The log
 * databases, the output folder, a name suffix and an optional SQL filter are chosen here; "Karten
 * erstellen" hands them to karte and starts karte._service_start, which reports ExportKarte_Fin.
 */
public class page_export extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	public static HashMap<String, Method> htSubs;

	/**
	 * The BA and the shared htSubs are set up once per instance, and every call resets the fields
	 * through class_globals.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.page_export", this);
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
public anywheresoftware.b4j.objects.ListViewWrapper _lv_dateien = null;
public anywheresoftware.b4j.objects.ListViewWrapper _lv_ergebnis = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_ordner = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_nameadd = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_filter = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_status = null;
/**
 * _dateien maps each chosen path to a String array {folder, file name}. _laeuft is true from the
 * start of a run until karte reports back or starting fails.
 */
public anywheresoftware.b4a.objects.collections.Map _dateien = null;
public boolean _laeuft = false;
public String _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lv_dateien = new anywheresoftware.b4j.objects.ListViewWrapper();
_lv_ergebnis = new anywheresoftware.b4j.objects.ListViewWrapper();
_txt_ordner = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txt_nameadd = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txt_filter = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_status = new anywheresoftware.b4j.objects.LabelWrapper();
_dateien = new anywheresoftware.b4a.objects.collections.Map();
_laeuft = false;
return "";
}
public Object _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// The Map from _class_globals must be initialized before use; this runs after innerInitialize has
// raised _class_globals.
_dateien.Initialize();
return this;
}
/** The maps go to the Karten folder by default, named with today's date. */
public String _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("ExportPage",ba);
b4xpages._settitle(this,"Export");
// starter._pfad_karten is set by main._appstart before any page is added.
_txt_ordner.setText(starter._pfad_karten);
_txt_nameadd.setText(BA.ObjectToString(servicemodul._datum_ymd("").Get((Object)("Date"))));
return "";
}
/** The chosen log databases replace the list: key path, value {folder, file} as karte reads them. */
public String _btn_dateien_click() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
int _i = 0;
String _p = "";
// The chooser opens in the setup's log folder. An uninitialized or empty list means it was
// cancelled, and the previous selection is kept.
_l = servicemodul._browse_file_multi(main._setuppage._varlogpfad,"db",b4xpages._getnativeparent(this));
if (_l.IsInitialized()==false || _l.getSize()==0) {
return "";
}
_dateien.Clear();
_lv_dateien.getItems().Clear();
for (_i = 0; _i <= _l.getSize()-1; _i++) {
_p = BA.ObjectToString(_l.Get(_i));
// Example: "D:\Log\berg.db" is stored under that key as {"D:\Log", "berg.db"}.
_dateien.Put((Object)(_p),(Object)(new String[]{anywheresoftware.b4a.objects.streams.File.GetFileParent(_p),anywheresoftware.b4a.objects.streams.File.GetName(_p)}));
_lv_dateien.getItems().Add((Object)(_p));
}
return "";
}
public String _btn_ordner_click() throws Exception{
String _d = servicemodul._browse_dir("Zielordner",_txt_ordner.getText(),b4xpages._getnativeparent(this));
// An empty result means no folder was chosen, so the field keeps its text.
if (_d.length()>0) {
_txt_ordner.setText(_d);
}
return "";
}
public String _btn_start_click() throws Exception{
// A click while a run is active does nothing.
if (_laeuft) {
return "";
}
if (_dateien.getSize()==0) {
_lbl_status.setText("Bitte zuerst Logdateien auswählen.");
return "";
}
// File.Exists with an empty name checks the folder itself.
if (anywheresoftware.b4a.objects.streams.File.Exists(_txt_ordner.getText(),"")==false) {
_lbl_status.setText("Der Zielordner existiert nicht.");
return "";
}
// karte takes its inputs from these static fields, so they are set before _service_start.
karte._listedatein = _dateien;
karte._ordner = _txt_ordner.getText();
karte._nameadd = _txt_nameadd.getText().trim();
karte._filter = _txt_filter.getText().trim();
_lv_ergebnis.getItems().Clear();
_lbl_status.setText("Die Karten werden erstellt ...");
// _laeuft is set before the call so the guard holds during the run; an exception from the start
// resets it and shows the message.
_laeuft = true;
try {
karte._service_start();
} catch (Exception e) {
ba.setLastException(e);
_laeuft = false;
_lbl_status.setText("Fehler: "+e.getMessage());
}
return "";
}
/** karte's result: the counts and the files written (karte._expfiles, names in karte._ordner). */
public String _exportkarte_fin(boolean _success) throws Exception{
int _i = 0;
_laeuft = false;
if (_success==false) {
_lbl_status.setText("Die Karten konnten nicht erstellt werden.");
return "";
}
// Counts missing from the map show as 0, e.g. "Aktiviert: 3, gearbeitet: 17, Dateien: 2".
_lbl_status.setText("Aktiviert: "+BA.ObjectToString(karte._sumexport.GetDefault((Object)("Akt"),(Object)(0)))+", gearbeitet: "+BA.ObjectToString(karte._sumexport.GetDefault((Object)("Wrk"),(Object)(0)))+", Dateien: "+BA.NumberToString(karte._expfiles.getSize()));
for (_i = 0; _i <= karte._expfiles.getSize()-1; _i++) {
// Each written file name is joined with karte._ordner to give a full path in the result list.
_lv_ergebnis.getItems().Add((Object)(anywheresoftware.b4a.objects.streams.File.Combine(karte._ordner,BA.ObjectToString(karte._expfiles.Get(_i)))));
}
return "";
}
}
