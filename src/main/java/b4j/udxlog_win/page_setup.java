/*
 * Runs the Setup Page. When the page is created it loads the layout and fills every field from the
 * map that the setupkvs store read at initialize. The save button gathers the fields into one map
 * and writes it back through that same store. The save mode list refills the file format list
 * through its change event. The other buttons start jobs in servicemodul, service_zusatz_info,
 * gpx_service and get_gma_refs, and the *_Fin subs close the progress dialogs and write each
 * outcome to _lbl_status. File dialogs and lookups that must be waited for run as resumable subs,
 * whose state field carries them across the wait.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The Setup Page ("Setup Page"): log folder, log file naming, home position, where the lists
 * come from. Its fields are loaded from _kvs._setupkey when the page is created, and "Speichern"
 * writes them back, so they survive a restart. The import jobs report here by name.
 */
public class page_setup extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Sub names mapped to their methods. The table is loaded by reflection once for the class and
	 * then shared by every instance's BA.
	 */
	public static HashMap<String, Method> htSubs;

	/**
	 * Creates the page's BA only on the first call, so a second initialize keeps it. The
	 * class_globals event is raised on every call, which resets the fields to fresh wrappers.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.page_setup", this);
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
public b4j.udxlog_win.setupkvs _kvs = null;
/**
 * The log folder as last taken from the text field or the folder dialog. It is also the start
 * folder for every file dialog on this page.
 */
public String _varlogpfad = "";
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_logpfad = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _lbl_dateinamein = null;
public b4j.udxlog_win.b4xcombobox _spinnersavemode = null;
public b4j.udxlog_win.b4xcombobox _spn_dateiformat = null;
/**
 * Where the call list is placed: Intern, Extern or Auto. The store keeps the item's text, not its
 * index.
 */
public b4j.udxlog_win.b4xcombobox _cmb_callliste = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _box_setup_lat = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _box_setup_lon = null;
/**
 * The two radio buttons are kept opposite each other, and only the Extern state is stored.
 */
public anywheresoftware.b4j.objects.RadioButtonWrapper _rb_listen_intern = null;
public anywheresoftware.b4j.objects.RadioButtonWrapper _rb_listen_extern = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_status = null;
// Reference lists (reference service and GPX files into BergePos.db): summits of an association or
// region, COTA, lighthouses and mills of a DXCC (mills with a region from the list), details of one
// reference, GPX file import and download.
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_ref_ziel = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_ref_dxcc = null;
public b4j.udxlog_win.b4xcombobox _cmb_ref_ar = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_ref_info = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_ref_info = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_gpx_url = null;
// The eQSL accounts: 1 for the QSOs from home, 2 for the portable ones (with an own reference).
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_eqsl_user_1 = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_eqsl_pw_1 = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_eqsl_user_2 = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_eqsl_pw_2 = null;

/**
 * Fresh wrappers for the views, and a new store that is not yet initialized until _initialize
 * runs.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_kvs = new b4j.udxlog_win.setupkvs();
_varlogpfad = "";
_txt_logpfad = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_dateinamein = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_spinnersavemode = new b4j.udxlog_win.b4xcombobox();
_spn_dateiformat = new b4j.udxlog_win.b4xcombobox();
_cmb_callliste = new b4j.udxlog_win.b4xcombobox();
_box_setup_lat = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_box_setup_lon = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_rb_listen_intern = new anywheresoftware.b4j.objects.RadioButtonWrapper();
_rb_listen_extern = new anywheresoftware.b4j.objects.RadioButtonWrapper();
_lbl_status = new anywheresoftware.b4j.objects.LabelWrapper();
_txt_eqsl_user_1 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txt_eqsl_pw_1 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txt_eqsl_user_2 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txt_eqsl_pw_2 = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
return "";
}
/** Reads the stored settings; the page's views come with B4XPage_Created. */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Runs after innerInitialize because the store is initialized with the BA created there. After
// this, _kvs._setupkey holds the stored Setup table.
_kvs._initialize(ba);
return this;
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4a.objects.collections.Map _s = null;
_root = _root1;
// The layout is loaded first so that the views filled below exist.
_root.LoadLayout("SetupPage",ba);
// wide enough for the reference lists in the right-hand column
b4xpages._getnativeparent(this).setWindowWidth(1010);
b4xpages._settitle(this,"Setup");
// The store gives back text, so the numbers and booleans below are parsed from strings. Each read
// has a default for a store that has never been saved.
_s = _kvs._setupkey;
// Save modes as servicemodul._gendateiname2 reads the index: 0 yearly, 1 monthly, 2 weekly, 3 daily, 4 own name.
_spinnersavemode._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"Jährlich","Monatlich","Wöchentlich","Täglich","Eigener Dateiname"}));
_cmb_callliste._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"Intern","Extern","Auto"}));
// With no stored folder, the program's data folder for UDXLog_Win is offered.
_varlogpfad = BA.ObjectToString(_s.GetDefault("LogPfad",anywheresoftware.b4a.keywords.Common.File.DirData("UDXLog_Win")));
_txt_logpfad.setText(_varlogpfad);
// Default 1 selects monthly. A stored "3" is parsed to 3, which is daily.
_spinnersavemode._setselectedindex((int) BA.ObjectToNumber(_s.GetDefault("SaveMode",1)));
// The save mode has just filled the formats and preselected the first; a stored one replaces it.
if (_spn_dateiformat._cmbbox.getItems().contains(_s.GetDefault("DateiFormat",""))) _spn_dateiformat._setselectedindex(_spn_dateiformat._cmbbox.getItems().indexOf(_s.GetDefault("DateiFormat","")));
_lbl_dateinamein.setText(BA.ObjectToString(_s.GetDefault("DateiName","")));
_box_setup_lat.setText(BA.ObjectToString(_s.GetDefault("Home_Lat","")));
_box_setup_lon.setText(BA.ObjectToString(_s.GetDefault("Home_Lon","")));
_rb_listen_extern.setSelected(BA.ObjectToBoolean(_s.GetDefault("Listen_Extern",false)));
// Intern is always the opposite of the stored Extern flag, so with no stored value Intern is
// selected.
_rb_listen_intern.setSelected(!_rb_listen_extern.getSelected());
// A stored text that is not in the list gives indexOf -1, and that -1 is passed on as the index.
_cmb_callliste._setselectedindex(_cmb_callliste._cmbbox.getItems().indexOf(_s.GetDefault("Setup_Pos_CallListe","Intern")));
_txt_eqsl_user_1.setText(BA.ObjectToString(_s.GetDefault("eQSL_User_1","")));
_txt_eqsl_pw_1.setText(BA.ObjectToString(_s.GetDefault("eQSL_PW_1","")));
_txt_eqsl_user_2.setText(BA.ObjectToString(_s.GetDefault("eQSL_User_2","")));
_txt_eqsl_pw_2.setText(BA.ObjectToString(_s.GetDefault("eQSL_PW_2","")));
return "";
}
/** The file name formats that fit the save mode; the first is preselected. */
public String  _spinnersavemode_selectedindexchanged(int _index) throws Exception{
Object[] _f = null;
// Indices 1 to 3 get two formats each. Index 0 (yearly), index 4 (own name) and any other index
// fall to the default, which leaves the format list empty with nothing preselected.
switch (_index) {
case 1: _f = new Object[]{"UDXLog_yyyy_mm","UDXLog_mm_yyyy"}; break;
case 2: _f = new Object[]{"UDXLog_yyyy_ww","UDXLog_ww_yyyy"}; break;
case 3: _f = new Object[]{"UDXLog_dd_mm_yyyy","UDXLog_yyyy_mm_dd"}; break;
default: _f = new Object[]{}; break;
}
_spn_dateiformat._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(_f));
// Selecting only when there are items keeps index 0 from being set on an empty list.
if (_f.length > 0) _spn_dateiformat._setselectedindex(0);
return "";
}
public String  _btn_browse_click() throws Exception{
// An empty result means the dialog returned no folder, and the previous path stays.
String _d = servicemodul._browse_dir("Log-Ordner", _varlogpfad, b4xpages._getnativeparent(this));
if (_d.length() > 0) {
_varlogpfad = _d;
_txt_logpfad.setText(_d);
}
return "";
}
/** Writes the page's settings to the store. */
public String  _btn_speichern_click() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// The path is read back from the text field, so a path typed by hand is saved rather than the last
// browsed one.
_varlogpfad = _txt_logpfad.getText();
_m.Put("LogPfad", _varlogpfad);
// The index is put as a number, but the store keeps it as text: 2 becomes "2", which
// B4XPage_Created parses back.
_m.Put("SaveMode", _spinnersavemode._getselectedindex());
_m.Put("DateiFormat", _spn_dateiformat._getselecteditem());
_m.Put("DateiName", _lbl_dateinamein.getText());
_m.Put("Home_Lat", _box_setup_lat.getText());
_m.Put("Home_Lon", _box_setup_lon.getText());
_m.Put("Listen_Extern", _rb_listen_extern.getSelected());
_m.Put("Setup_Pos_CallListe", _cmb_callliste._getselecteditem());
// User names are trimmed; passwords are stored exactly as typed.
_m.Put("eQSL_User_1", _txt_eqsl_user_1.getText().trim());
_m.Put("eQSL_PW_1", _txt_eqsl_pw_1.getText());
_m.Put("eQSL_User_2", _txt_eqsl_user_2.getText().trim());
_m.Put("eQSL_PW_2", _txt_eqsl_pw_2.getText());
// Writes to the Setup table and also updates _kvs._setupkey, so a later read of that map sees the
// saved values without reloading the store.
_kvs._savesetupmap("Setup", _m);
_lbl_status.setText("Einstellungen gespeichert.");
return "";
}
/** Result of a GPX import or a reference download. */
public String  _gpx_service_fin(boolean _ok, String _txt) throws Exception{
// Both progress dialogs are closed, whichever job reported.
servicemodul._progdiagalt_off();
servicemodul._progdiagspin_off();
_lbl_status.setText(_ok ? "Import beendet." : "Import fehlgeschlagen: " + _txt);
return "";
}
/** The region list of a COTA/LH table. */
public String  _getdatendb_ar_list_fin(boolean _ok, anywheresoftware.b4a.objects.collections.List _arlist) throws Exception{
servicemodul._progdiagalt_off();
// On failure the region list keeps its previous items.
if (_ok) _cmb_ref_ar._setitems(_arlist);
// The status shows the count, then the list's own text. Example: a list of two regions shows
// "Regionen (2): " followed by that list.
_lbl_status.setText(_ok ? "Regionen (" + BA.NumberToString(_arlist.getSize()) + "): " + BA.ObjectToString(_arlist) : "Regionen konnten nicht geladen werden.");
return "";
}
/**
 * Shows the two counts, good lines first and faulty lines second.
 */
public String  _z_info_service_import_fin(int _gc, int _bc) throws Exception{
_lbl_status.setText("Zusatzinfos importiert: " + BA.NumberToString(_gc) + " gut, " + BA.NumberToString(_bc) + " fehlerhaft.");
return "";
}
// The per-call information lists of service_zusatz_info ("Name", "Locator", "QSL"): each row of
// buttons imports a property file (CALL:value lines; the counts come back in
// Z_Info_Service_Import_Fin), exports the list to a file, or deletes the list.
public String  _btn_zimp_name_click() throws Exception{
_z_datei("Name",false);
return "";
}
public String  _btn_zexp_name_click() throws Exception{
_z_datei("Name",true);
return "";
}
/**
 * The delete buttons clear a list at once, with no file dialog and no confirmation.
 */
public String  _btn_zdel_name_click() throws Exception{
return _z_loeschen("Name");
}
public String  _btn_zimp_loc_click() throws Exception{
_z_datei("Locator",false);
return "";
}
public String  _btn_zexp_loc_click() throws Exception{
_z_datei("Locator",true);
return "";
}
public String  _btn_zdel_loc_click() throws Exception{
return _z_loeschen("Locator");
}
public String  _btn_zimp_qsl_click() throws Exception{
_z_datei("QSL",false);
return "";
}
public String  _btn_zexp_qsl_click() throws Exception{
_z_datei("QSL",true);
return "";
}
public String  _btn_zdel_qsl_click() throws Exception{
return _z_loeschen("QSL");
}
/**
 * Deletes the named list in service_zusatz_info and reports it. It returns "" so the click
 * handlers can return its result directly.
 */
public String  _z_loeschen(String _was) throws Exception{
service_zusatz_info._deletedb(_was);
_lbl_status.setText("Zusatzinfos gelöscht: " + _was);
return "";
}
// Asks for the file (to save: export, else import) and hands it to service_zusatz_info.
public void  _z_datei(String _was,boolean _save) throws Exception{
// Runs as a resumable sub, so the page waits for the file dialog without blocking. The first
// resume runs up to the wait and then returns.
ResumableSub_Z_Datei rsub = new ResumableSub_Z_Datei(this,_was,_save);
rsub.resume(ba, null);
}
/**
 * State 0 opens the dialog and state 1 handles the chosen path. -1 marks the sub as finished, so
 * it is not resumed again.
 */
public static class ResumableSub_Z_Datei extends BA.ResumableSub {
public ResumableSub_Z_Datei(b4j.udxlog_win.page_setup parent,String _was,boolean _save) {
this.parent = parent;
this._was = _was;
this._save = _save;
}
b4j.udxlog_win.page_setup parent;
String _was;
boolean _save;
String _pfad = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
state = 1;
// The sub is resumed with the dialog's "complete" result. The dialog offers txt files and starts
// in the log folder.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, servicemodul._browse_file(parent._varlogpfad,"txt",_save,b4xpages._getnativeparent(parent)));
return;
case 1:
state = -1;
_pfad = BA.ObjectToString(result[0]);
// An empty path means nothing was chosen, so nothing is imported or exported.
if (_pfad.equals("")) return;
// The import reports later through Z_Info_Service_Import_Fin, so no status is set here.
if (_save == false) {
service_zusatz_info._import(_was,anywheresoftware.b4a.keywords.Common.File.GetFileParent(_pfad),anywheresoftware.b4a.keywords.Common.File.GetName(_pfad));
return;
}
// The export answers at once with true or false, and the status names the path either way.
if (service_zusatz_info._export(_was,anywheresoftware.b4a.keywords.Common.File.GetFileParent(_pfad),anywheresoftware.b4a.keywords.Common.File.GetName(_pfad))) parent._lbl_status.setText("Zusatzinfos exportiert: " + _pfad);
else parent._lbl_status.setText("Export fehlgeschlagen: " + _pfad);
return;
}
}
}
// ---- Reference lists: each job reports to GPX_Service_Fin (the region list to GetDatenDB_AR_List_Fin) ----
public String  _btn_ref_gipfel_click() throws Exception{
// The target and the job kind are set on gpx_service before it is started. The kind is Download
// here and Parse for a chosen GPX file.
gpx_service._gpx_target_neu = _txt_ref_ziel.getText().trim();
gpx_service._dowhat = "Download";
gpx_service._service_start();
return "";
}
public String  _btn_ref_cota_click() throws Exception{
// The COTA and lighthouse updates take only the DXCC field, trimmed.
get_gma_refs._cota_update(_txt_ref_dxcc.getText().trim());
return "";
}
public String  _btn_ref_lh_click() throws Exception{
get_gma_refs._lh_update(_txt_ref_dxcc.getText().trim());
return "";
}
public String  _btn_ref_ar_click() throws Exception{
// Requests the region list for the mills table. GetDatenDB_AR_List_Fin puts the answer into
// _cmb_ref_ar, which the mills button then reads.
get_gma_refs._cota_lh_get_ar("mills");
return "";
}
/** The mills of the DXCC, of the region chosen in the list when there is one ("DL - NI"). */
public String  _btn_ref_mills_click() throws Exception{
String _dxcc = _txt_ref_dxcc.getText().trim();
// Index -1 means no region is chosen, and only the DXCC is sent.
if (_cmb_ref_ar._getselectedindex() >= 0) _dxcc = _dxcc + starter._liste_gma_ar_trenner + _cmb_ref_ar._getselecteditem();
get_gma_refs._mills_update(_dxcc);
return "";
}
/** Lists the first references stored in more than one row (in the log). */
public String  _btn_ref_cleandb_click() throws Exception{
get_gma_refs._cleandb();
_lbl_status.setText("BergePos.db geprüft (Ergebnis im Log).");
return "";
}
public String  _btn_gpx_download_click() throws Exception{
// The progress dialog opened here on the page's root is closed by GPX_Service_Fin.
gpx_service._gpx_target = _txt_gpx_url.getText().trim();
servicemodul._progdiagalt("GPX Download", _root);
gpx_service._startdownload();
return "";
}
public void  _btn_ref_info_click() throws Exception{
// An empty reference field returns before any lookup is started.
if (_txt_ref_info.getText().trim().isEmpty()) return;
new ResumableSub_Ref_Datei(this, 0).resume(ba, null);
}
public void  _btn_gpx_datei_click() throws Exception{
new ResumableSub_Ref_Datei(this, 1).resume(ba, null);
}
/** Waits for the details of one reference (was 0) or for the GPX file chosen (was 1). */
public static class ResumableSub_Ref_Datei extends BA.ResumableSub {
public ResumableSub_Ref_Datei(b4j.udxlog_win.page_setup parent, int _was) {
this.parent = parent;
this._was = _was;
}
b4j.udxlog_win.page_setup parent;
int _was;

@Override
public void resume(BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
state = 1;
// When _was is 0, the sub waits on the lookup of the trimmed reference text. When _was is 1, it
// waits on a dialog for one gpx file, starting in the log folder.
if (_was == 0) anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, get_gma_refs._refinfo_abfragen(parent._txt_ref_info.getText().trim()));
else anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, servicemodul._browse_file(parent._varlogpfad,"gpx",false,b4xpages._getnativeparent(parent)));
return;
case 1:
state = -1;
if (_was == 0) {
// The lookup result is wrapped as a Map. An uninitialized map means the reference was not found.
anywheresoftware.b4a.objects.collections.Map _m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), result[0]);
// Shows the name, comment, locator, elevation in metres and position, taken from the keys berg,
// cmt, loc, ele, lat and lon.
parent._lbl_ref_info.setText(_m.IsInitialized() ? BA.ObjectToString(_m.Get("berg")) + ": " + BA.ObjectToString(_m.Get("cmt")) + ", " + BA.ObjectToString(_m.Get("loc"))
		+ ", " + BA.ObjectToString(_m.Get("ele")) + " m (" + BA.ObjectToString(_m.Get("lat")) + " / " + BA.ObjectToString(_m.Get("lon")) + ")" : "Referenz nicht gefunden.");
return;
}
String _pfad = BA.ObjectToString(result[0]);
// A cancelled dialog gives an empty path, and no parse is started.
if (_pfad.equals("")) return;
// The folder and the file name are set separately because gpx_service takes them as two fields.
gpx_service._parsfile_pfad = anywheresoftware.b4a.keywords.Common.File.GetFileParent(_pfad);
gpx_service._parsfile_datei = anywheresoftware.b4a.keywords.Common.File.GetName(_pfad);
gpx_service._dowhat = "Parse";
gpx_service._service_start();
}
}
}
}
