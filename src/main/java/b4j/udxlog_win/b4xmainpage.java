/*
 * Runs the main window: typing in the start, target and locator fields completes references
 * through servicemodul and has loc_service recompute the position status. The target field also
 * drives a suggestion list and a name lookup that may answer late. The buttons open the Setup and
 * Export pages or start logcheck. The eQSL button lets the user pick a log database, turns its log
 * table into ADIF records in eqsl_upload's lists, copies the two accounts from the setup store and
 * starts eqsl_upload. A chain of three lookups in service_zusatz_info fills the name, locator and
 * QSL fields of a call, and each answer comes back through main._get_z_info_fin.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The B4XPages main page: the start and target fields the position services read, the band
 * spinner and frequency field, and the buttons that open the other pages and start the jobs.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Sub-name-to-method table, loaded by reflection on the first initialization and shared by
	 * every instance of the page.
	 */
	public static HashMap<String, Method> htSubs;

	/**
	 * The BA is created only on the first call, reusing the shared htSubs, but class_globals is
	 * raised on every call, so each _initialize resets all views and fields to fresh, empty
	 * objects.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xmainpage", this);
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
        // Records the sender, then returns SubNotFound so that BA looks the sub up in htSubs.
        BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}

public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _lbl_vomberg = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _lbl_zumberg = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _lbl_locator_in = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _lbl_qrg = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_dist = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _view_karte = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _view_profil = null;
public anywheresoftware.b4j.objects.SpinnerWrapper _spinner1 = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_zumname = null;
public anywheresoftware.b4j.objects.ListViewWrapper _lv_zumberg = null;

/**
 * The empty wrappers keep the fields non-null until the "MainPage" layout is loaded into _root and
 * its views are bound to the fields of the same names.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lbl_vomberg = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_zumberg = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_locator_in = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_qrg = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lbl_dist = new anywheresoftware.b4j.objects.LabelWrapper();
_view_karte = new anywheresoftware.b4a.objects.B4XViewWrapper();
_view_profil = new anywheresoftware.b4a.objects.B4XViewWrapper();
_spinner1 = new anywheresoftware.b4j.objects.SpinnerWrapper();
_lbl_zumname = new anywheresoftware.b4j.objects.LabelWrapper();
_lv_zumberg = new anywheresoftware.b4j.objects.ListViewWrapper();
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
// _root must be set before LoadLayout; main reaches the main page's view tree through this field.
_root = _root1;
_root.LoadLayout("MainPage",ba);
b4xpages._settitle(this,"Logbuch " + main._varversion);
// Band choices run from 80m to 13cm in this order, and the preselected "2m" must be one of these
// texts.
_spinner1.SetListItems(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"80m","60m","40m","30m","20m","17m","15m","12m","10m","6m","4m","2m","70cm","23cm","13cm"}));
_spinner1.setValue("2m");
_lv_zumberg.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public String  _btn_setup_click() throws Exception{
// The page ids must match those registered in main._appstart.
b4xpages._showpage("Setup Page");
return "";
}
public String  _btn_export_click() throws Exception{
b4xpages._showpage("Export Page");
return "";
}
public String  _btn_logcheck_click() throws Exception{
logcheck._logcheck_start();
return "";
}
public String  _btn_eqsl_click() throws Exception{
_eqsl_upload_start();
return "";
}
/** The eQSL upload: a chosen log database goes up as ADIF, the QSOs without an own reference (vomBerg)
 * under the first account of the Setup Page, the others under the second. */
public void  _eqsl_upload_start() throws Exception{
// Runs as a resumable sub so the file chooser can be awaited without blocking the UI; this method
// returns as soon as the chooser is open.
ResumableSub_eQSL_Upload_Start rsub = new ResumableSub_eQSL_Upload_Start(this);
rsub.resume(ba, null);
}
/**
 * State 0 opens the chooser and returns. BA then resumes with the chosen path in result[0] as
 * state 1, and -1 marks the sub finished.
 */
public static class ResumableSub_eQSL_Upload_Start extends BA.ResumableSub {
public ResumableSub_eQSL_Upload_Start(b4j.udxlog_win.b4xmainpage parent) {
this.parent = parent;
}
b4j.udxlog_win.b4xmainpage parent;
String _pfad = "";
anywheresoftware.b4a.objects.collections.Map _s = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
state = 1;
// the chooser opens in the log folder (beside the current log file, when there is one)
_pfad = main._setuppage._varlogpfad + main._systrenner + servicemodul._gendateiname();
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, servicemodul._browse_file(_pfad, "db", anywheresoftware.b4a.keywords.Common.False, main._mainform));
return;
case 1:
state = -1;
_pfad = BA.ObjectToString(result[0]);
// An empty path means the chooser was cancelled, so nothing is read or uploaded.
if (_pfad.equals("")) return;
// The header and both record lists must be filled before _eqsl_service_start runs, because they
// are handed over in eqsl_upload's static fields.
parent._eqsl_adif(_pfad);
_s = main._setuppage._kvs._setupkey;
// A missing setup key gives an empty string, so an account that is not configured is passed on
// with an empty user and password.
eqsl_upload._eqsl_user_1 = BA.ObjectToString(_s.GetDefault("eQSL_User_1", ""));
eqsl_upload._eqsl_pw_1 = BA.ObjectToString(_s.GetDefault("eQSL_PW_1", ""));
eqsl_upload._eqsl_user_2 = BA.ObjectToString(_s.GetDefault("eQSL_User_2", ""));
eqsl_upload._eqsl_pw_2 = BA.ObjectToString(_s.GetDefault("eQSL_PW_2", ""));
// The progress dialog opens over the main page before the service starts; main._progdiagalt_change
// updates it and main._uploadtoeqsl_fin shows the summary.
servicemodul._progdiagalt(main._loc._localize("txt_UpFile_eQSL"), parent._root);
eqsl_upload._eqsl_service_start();
return;
}
}
}
/** Fills eqsl_upload's header and lists from the log table: one ADIF record per QSO. Datum is stored
 * as yyyyMMdd and Zeit as HH:mm; ADIF wants YYYYMMDD and HHMM. */
public void  _eqsl_adif(String _pfad) throws Exception{
anywheresoftware.b4j.objects.SQL _sql = new anywheresoftware.b4j.objects.SQL();
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
String _rec = "";
// Initialize empties the lists, so an upload never carries records from an earlier one.
eqsl_upload._adif_header.Initialize();
eqsl_upload._liste_home.Initialize();
eqsl_upload._liste_port.Initialize();
eqsl_upload._adif_header.Add("Logbuch eQSL Upload");
eqsl_upload._adif_header.Add(_adif_feld("ADIF_VER", "3.1.0"));
eqsl_upload._adif_header.Add(_adif_feld("PROGRAMID", "Logbuch"));
eqsl_upload._adif_header.Add("<EOH>");
// CreateIfNecessary is False, so a missing file is not created as an empty database.
_sql.InitializeSQLite(anywheresoftware.b4a.objects.streams.File.GetFileParent(_pfad), anywheresoftware.b4a.objects.streams.File.GetName(_pfad), anywheresoftware.b4a.keywords.Common.False);
// IFNULL turns NULL columns into empty strings, so GetString2 never yields null. vomBerg is
// trimmed in SQL, so a value of only spaces counts as empty.
_rs = _sql.ExecQuery("SELECT IFNULL(Call,''), IFNULL(Datum,''), IFNULL(Zeit,''), IFNULL(Band,''), IFNULL(Mode,''), IFNULL(Send,''), IFNULL(Recive,''), IFNULL(TRIM(vomBerg),'') FROM log");
while (_rs.NextRow()) {
// Each column becomes one field, and empty columns leave their field out. Example: Call DL1ABC,
// Zeit 12:30, Band 2M and Mode ssb give "<CALL:6>DL1ABC ", "<TIME_ON:4>1230 ", "<BAND:2>2m " and
// "<MODE:3>SSB ", then the RST fields and "<EOR>".
_rec = _adif_feld("CALL", _rs.GetString2(0)) + _adif_feld("QSO_DATE", _ziffern(_rs.GetString2(1), 8))
+ _adif_feld("TIME_ON", _ziffern(_rs.GetString2(2), 4)) + _adif_feld("BAND", _rs.GetString2(3).toLowerCase())
+ _adif_feld("MODE", _rs.GetString2(4).toUpperCase()) + _adif_feld("RST_SENT", _rs.GetString2(5))
+ _adif_feld("RST_RCVD", _rs.GetString2(6)) + "<EOR>";
// The record text is the same for both lists; only the own reference decides which account uploads
// it.
if (_rs.GetString2(7).equals("")) eqsl_upload._liste_home.Add(_rec);
else eqsl_upload._liste_port.Add(_rec);
}
_sql.Close();
}
/** An ADIF field "<NAME:length>value " ("" for an empty value). */
public String  _adif_feld(String _name, String _wert) throws Exception{
// A blank or space-only value yields no field at all, so a record never holds an empty tag.
if (_wert.trim().equals("")) return "";
// The length counted is that of the trimmed value, and one trailing space separates the fields: "
// DL1ABC " gives "<CALL:6>DL1ABC ".
return "<" + _name + ":" + BA.NumberToString(_wert.trim().length()) + ">" + _wert.trim() + " ";
}
/** The first n digits of a date or time text ("20240501", "12:30" gives "1230"). */
public String  _ziffern(String _txt, int _n) throws Exception{
// Non-digits are removed first, then at most n digits are kept: "12:30:45" gives "1230". Shorter
// input is returned unpadded, so "9:5" gives "95".
String _d = _txt.replaceAll("[^0-9]", "");
return _d.length() > _n ? _d.substring(0, _n) : _d;
}
// Start, target and locator fields: references are completed as typed (_chk_refs, which may set the
// text and so raise this event again with the completed text), then distance and bearing follow.
public String  _lbl_vomberg_textchanged(String _old,String _new) throws Exception{
servicemodul._chk_refs(_new,_old,_lbl_vomberg);
// When _chk_refs replaced the text, the nested event for the completed text has already updated
// the status, so only the event whose text still stands calls _setlocstatus.
if (_lbl_vomberg.getText().equals(_new)) loc_service._setlocstatus();
return "";
}
// The target field also offers the matching references of starter._liste_berge in the list under it
// (from 2 characters on) and shows their names.
public String  _lbl_zumberg_textchanged(String _old,String _new) throws Exception{
servicemodul._chk_refs(_new,_old,_lbl_zumberg);
// The same check makes the list, the status and the name lookup run once, for the completed text.
if (_lbl_zumberg.getText().equals(_new) == false) return "";
// The list is rebuilt on every change. Below two trimmed characters it stays empty, and it is
// still resized to that.
_lv_zumberg.getItems().Clear();
if (_new.trim().length()>=2) servicemodul._executelistview_1(_new.trim(),starter._liste_berge,_lv_zumberg,anywheresoftware.b4a.keywords.Common.True);
servicemodul._setsize_listview(_lv_zumberg);
loc_service._setlocstatus();
_zeige_refname(_new);
return "";
}
public String  _lbl_locator_in_textchanged(String _old,String _new) throws Exception{
loc_service._setlocstatus();
return "";
}
// Ticking the map box shows the map page (created on first show) before the line is drawn.
public String  _view_karte_checkedchange(boolean _checked) throws Exception{
if (_checked) b4xpages._showpage("OSM Karte");
loc_service._setlocstatus();
return "";
}
public String  _view_profil_checkedchange(boolean _checked) throws Exception{
loc_service._setlocstatus();
return "";
}
// A chosen entry ("REF; Name") puts its reference into the target field; lines starting with "-"
// are notes. The field is set after the selection event has ended.
public String  _lv_zumberg_selectedindexchanged(int _index) throws Exception{
String _item = "";
// A negative index (no selection) is ignored.
if (_index<0) return "";
_item = BA.ObjectToString(_lv_zumberg.getItems().Get(_index));
// Only the part before the first ";" is used, trimmed: "DL/AL-001; Hochberg" gives "DL/AL-001".
// Delaying the call keeps _zumberg_waehlen from clearing the list inside the list's own selection
// event.
if (_item.startsWith("-") == false) anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"ZumBerg_Waehlen",(Object)(anywheresoftware.b4a.keywords.Common.Regex.Split(";",_item)[0].trim()));
return "";
}
public String  _zumberg_waehlen(String _ref) throws Exception{
// setText raises _lbl_zumberg_textchanged, which refills the list for the new text. Clearing
// afterwards leaves the list empty once a reference is chosen.
_lbl_zumberg.setText(_ref);
_lv_zumberg.getItems().Clear();
servicemodul._setsize_listview(_lv_zumberg);
return "";
}
// The names of the references in the target field, looked up by servicemodul._reftoname_3.
public void  _zeige_refname(String _txt) throws Exception{
// Each call starts its own resumable sub, so several lookups may wait at once; the check in state
// 1 keeps only the answer that matches the field's current text.
ResumableSub_Zeige_RefName rsub = new ResumableSub_Zeige_RefName(this,_txt);
rsub.resume(ba, null);
}
/**
 * State 0 checks the text and starts the lookup, and state 1 receives the name. Each instance
 * keeps the text it was started for in _txt.
 */
public static class ResumableSub_Zeige_RefName extends BA.ResumableSub {
public ResumableSub_Zeige_RefName(b4j.udxlog_win.b4xmainpage parent,String _txt) {
this.parent = parent;
this._txt = _txt;
}
b4j.udxlog_win.b4xmainpage parent;
String _txt;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{
switch (state) {
case 0:
// only a text that holds a reference is looked up
if (servicemodul._ext_gma_ref(_txt).equals("")) {
parent._lbl_zumname.setText("");
return;
}
state = 1;
// Awaits the complete event of servicemodul._reftoname_3, whose first result is the name text.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, servicemodul._reftoname_3(_txt));
return;
case 1:
state = -1;
// a later edit of the field wins over an answer that arrives late
if (parent._lbl_zumberg.getText().equals(_txt)) parent._lbl_zumname.setText(BA.ObjectToString(result[0]).trim());
return;
}
}
}
// Per-call information (service_zusatz_info): Enter in the call field looks up its name, locator
// and QSL information one after another; each answer reaches main.get_Z_Info_Fin, which passes it
// to _z_info_fin. A call entered while a lookup runs is looked up when that answer has arrived.
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_zcall = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_zname = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_zloc = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txt_zqsl = null;
/**
 * Lookup kinds in field order: the answer for _zwas[i] goes to _zfeld(i).
 */
public static final String[] _zwas = {"Name","Locator","QSL"};
/**
 * Index of the field whose answer is awaited, or -1 when no chain runs. _z_lookup sets it to -1
 * while a request is being sent, and _z_info_fin ignores answers while it is -1.
 */
public int _zidx = -1;
/**
 * _zcall is the call last entered and _zlookup the call the running chain asks about; the two
 * differ when a new call was entered in the meantime.
 */
public String _zcall = "";
public String _zlookup = "";
/**
 * 0 gives the name field, 1 the locator field and any other index the QSL field.
 */
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper  _zfeld(int _i) throws Exception{
return _i == 0 ? _txt_zname : (_i == 1 ? _txt_zloc : _txt_zqsl);
}
public String  _txt_zcall_action() throws Exception{
_zcall = _txt_zcall.getText().trim();
// While a chain runs, only _zcall changes; _z_info_fin notices the difference at the next answer.
if (_zidx < 0) _z_lookup(0);
return "";
}
public String  _z_lookup(int _i) throws Exception{
// Only the start of a chain clears the three fields, so earlier answers stay shown while the later
// ones are fetched.
if (_i == 0) for (int _k = 0; _k < 3; _k++) _zfeld(_k).setText("");
_zidx = -1;
_zlookup = _zcall;
service_zusatz_info._get_z_info(_zwas[_i],_zlookup);
_zidx = _i;
return "";
}
public String  _z_info_fin(String _info) throws Exception{
if (_zidx < 0) return "";
// Example: a chain for DL1ABC runs and DL2XYZ is entered. The next answer, still for DL1ABC, is
// not shown; the fields are cleared and the chain restarts with Name for DL2XYZ.
if (_zlookup.equals(_zcall) == false) return _z_lookup(0);
_zfeld(_zidx).setText(_info);
// After the QSL answer (index 2) the chain ends and _zidx returns to -1, so the next Enter starts
// a new chain.
if (_zidx < 2) _z_lookup(_zidx + 1); else _zidx = -1;
return "";
}
// Saves the shown information of the call ("-" and empty fields are not saved).
public String  _btn_zspeichern_click() throws Exception{
String _t = "";
for (int _i = 0; _i < 3; _i++) {
_t = _zfeld(_i).getText().trim();
// Each filled kind is saved under the text of the call field, with one _save_z_info call per
// field.
if (_t.equals("") == false && _t.equals("-") == false) service_zusatz_info._save_z_info(_zwas[_i],_txt_zcall.getText(),_t);
}
return "";
}
// Deletes the call from the three lists, then shows what is left.
public String  _btn_zloeschen_click() throws Exception{
for (int _i = 0; _i < 3; _i++) service_zusatz_info._deletecall(_zwas[_i],_txt_zcall.getText());
// The lookup is run again to show what the lists still hold for the call; while a chain runs, this
// only updates _zcall.
return _txt_zcall_action();
}
}
