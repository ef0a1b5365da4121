/*
 * Downloads reference records over HTTP, turns the JSON replies into rows of the SQLite table
 * Berge in BergePos.db, and reports results to the "Setup Page" or to a given target. The bulk
 * imports (COTA_Update, LH_Update, MILLS_Update, GetDatenDB) and the single lookups share one
 * path: create or open the database through the static connection _sql_g_in, download, reject
 * short or "failed" replies, parse, build the Berg text from the record's references joined by "
 * ;", and INSERT OR REPLACE so that a matched row keeps its id. GetSingleRef feeds SingleRefToDB,
 * which RefInfo_Abfragen calls when a reference is not stored yet. Each long-running sub is a
 * resumable state machine that yields to the event loop at every wait or sleep. Because of that,
 * two subs running at the same time would share the progress counters and the connection.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * All module state is static and shared by every call of the subs below; each nested ResumableSub
 * class keeps its per-call locals as fields, so they survive between resumes.
 */
public class get_gma_refs {
    public static get_gma_refs mostCurrent = new get_gma_refs();
    public static BA ba;
    public static Common __c;
    static {
        // The BA is named after this module's class, and loadHtSubs builds its sub table from this
        // class, which name-based dispatch relies on.
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.get_gma_refs", null);
        ba.loadHtSubs(get_gma_refs.class);
        // The SHELL and CREATE events are raised only when the BA's class name ends in ShellBA; in
        // every other case this block raises nothing.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.get_gma_refs", ba);
        }
    }

    public static Class<?> getObject() {
		return get_gma_refs.class;
    }
    /**
     * _gpx_count counts rows written in the current import; _gpx_count_tmp counts rows since the
     * shown percentage last rose; _gpx_procount is the last percentage shown, which stays within
     * 0–100 and so fits a byte.
     */
    public static long _gpx_count = 0L;
    public static long _gpx_count_tmp = 0L;
    public static byte _gpx_procount = (byte)(0);
    /**
     * A single connection is used by every sub here. Each sub opens it on demand after checking
     * IsInitialized, and several close it when they finish, so any sub that runs after them must
     * open it again.
     */
    public static SQL _sql_g_in = null;
    /**
     * _query_gpx only holds the SQL text built last; _gpx_prog_txt holds the progress dialog text
     * and is reset to "-" after a successful import.
     */
    public static String _query_gpx = "";
    public static String _gpx_prog_txt = "";
    public static cssutils _cssutils = null;
    public static dateutils _dateutils = null;
    public static main _main = null;
    public static servicemodul _servicemodul = null;
    public static dbutils _dbutils = null;
    public static service_zusatz_info _service_zusatz_info = null;
    public static comaputilities _comaputilities = null;
    public static dxcc_modul _dxcc_modul = null;
    public static eqsl_upload _eqsl_upload = null;
    public static gpx_modul _gpx_modul = null;
    public static gpx_service _gpx_service = null;
    public static karte _karte = null;
    public static loc_service _loc_service = null;
    public static logcheck _logcheck = null;
    public static merge_service _merge_service = null;
    public static setup _setup = null;
    public static starter _starter = null;
    public static b4xcollections _b4xcollections = null;
    public static b4xpages _b4xpages = null;
    public static httputils2service _httputils2service = null;
    public static xuiviewsutils _xuiviewsutils = null;

/**
 * Reports, in the log only, the first references that appear in more than one Berge row; it
 * changes no data. If the database file is missing, it is created with an empty Berge table first,
 * and the query then finds nothing.
 */
public static String  _cleandb() throws Exception{
__c.LogImpl("0112852993","Clean DB",0);
if (!File.Exists(starter._pfad_service,"BergePos.db")){ 
__c.LogImpl("0112852996","Datei wird angelegt (BergePos.db)",0);
// Passing true creates the file, and the table is created right away because every later query
// assumes Berge exists.
_sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
// id is the row key that the upserts reuse, Berg holds all references of a place joined by " ;",
// Cmt gets the name, Loc the locator and Ele the height; coordinates are stored as text.
_query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
_sql_g_in.ExecNonQuery(_query_gpx);
 }else {
__c.LogImpl("0112853001","Datei wird ge\u00f6ffnet",0);
// The file exists, but the shared connection may still be open from another sub, so it is
// initialized only when closed.
if (!_sql_g_in.IsInitialized()) { 
_sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true); };
 };
// references that occur as the first entry of more than one row
SQL.ResultSetWrapper _rs = _sql_g_in.ExecQuery("Select\n    TRIM(SUBSTR(Berg, 1, INSTR(Berg, ';') - 1)) AS Berg_ID,\n    COUNT(*) As Anzahl\nFROM \n    Berge\nWHERE \n    Berg LIKE '%;%'\nGROUP BY \n    Berg_ID\nHAVING \n    COUNT(*) > 1;");
// Example: rows "AB-001 ;CD-002" and "AB-001 ;EF-003" both give Berg_ID "AB-001" (INSTR finds ';'
// at 8, SUBSTR takes the 7 characters "AB-001 ", TRIM drops the space), so AB-001 is collected
// with Anzahl 2.
List _erg_id_liste = new List();
_erg_id_liste.Initialize();
while (_rs.NextRow()) {
_erg_id_liste.Add(_rs.GetString("Berg_ID"));
 }
;
{
// Each duplicate is logged as "index: reference"; an empty result gives a limit of -1 and no
// lines.
final int limit = _erg_id_liste.getSize()-1;
for (int _kursor = 0 ; _kursor <= limit; _kursor++ ) {
__c.LogImpl("0112853025",""+Common.SmartStringFormatter("",Integer.valueOf(_kursor))+": "+Common.SmartStringFormatter("",_erg_id_liste.Get(_kursor))+"",0);
}
};
// The connection is closed here whether or not it was already open when the sub started.
_sql_g_in.Close();
return "";
}

/**
 * The list is not the wrapper's result: the sub completes with null, and the entries reach the
 * Setup Page through GetDatenDB_AR_List_Fin.
 */
public static Common.ResumableSubWrapper  _cota_lh_get_ar(String _tabelle) throws Exception{
// The sub object is created without a parent and resumed at once, so it runs synchronously up to
// its first WaitFor; the wrapper returned below is what a caller can wait on for completion.
ResumableSub_COTA_LH_Get_AR rsub = new ResumableSub_COTA_LH_Get_AR(null,_tabelle);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * state selects the next step. resume runs steps until a WaitFor or the end, and is called again
 * with the finished job in result[0]; state -1 ends the sub with a null result.
 */
public static class ResumableSub_COTA_LH_Get_AR extends BA.ResumableSub {
public ResumableSub_COTA_LH_Get_AR(get_gma_refs parent,String _tabelle) {
this.parent = parent;
this._tabelle = _tabelle;
}
get_gma_refs parent;
String _tabelle;
/**
 * The list is created at the start, so the failure callback still receives an initialized, empty
 * list.
 */
List _ar_list = null;
httpjob _getrefsinfo = null;
String _tempstring = "";
String[] _tmparry = null;
int _i = 0;
int loopStep;
int loopLimit;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112525313","COTA_LH_Get_AR",0);
_ar_list = new List();
_ar_list.Initialize();
servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"),main._setuppage._root);
_getrefsinfo = new httpjob();
_getrefsinfo._initialize(ba,"",get_gma_refs.getObject());
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH_AR.php?Tabelle="+Common.SmartStringFormatter("",_tabelle)+"");
// Suspends until the job's jobdone event; state 17 stores the job from result[0] and goes on to
// state 1.
Common.WaitFor("jobdone", ba, this, _getrefsinfo);
this.state = 17;
return;
case 1:
this.state = 16;
// A failed download goes to state 15, which releases the job and reports false together with the
// empty list.
if (_getrefsinfo._success) { 
this.state = 3;
continue;
}
this.state = 15;
continue;
case 3:
this.state = 4;
_tempstring = _getrefsinfo._getstring();
Common.LogImpl("0112525331","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
Common.LogImpl("0112525332",BA.NumberToString(_tempstring.length()),0);
_ar_list = new List();
_ar_list.Initialize();
// The reply is plain text with entries separated by "<br>". Example: " A<br>B<br> <br>C " splits
// into four parts, the blank third part is skipped, and trimming gives [A, B, C].
_tmparry = Regex.Split("<br>",_tempstring);
Common.LogImpl("0112525337",BA.NumberToString(_tmparry.length),0);
continue;
case 4:
this.state = 13;
// The loop runs states 18 (bound test), 6/7 (blank check), 9 (add) and 12/19 (step) for indices 0
// to length-1.
loopStep = 1;
loopLimit = _tmparry.length-1;
_i = 0;
this.state = 18;
continue;
case 6:
this.state = 7;
continue;
case 7:
this.state = 12;
// Parts that are empty or contain only whitespace are dropped, while duplicates are kept.
if (!_tmparry[_i].trim().equals("")) { 
this.state = 9;
}
continue;
case 9:
this.state = 12;
_ar_list.Add(_tmparry[_i].trim());
continue;
case 12:
this.state = 19;
continue;
case 13:
this.state = 16;
// The job is released before the page is called back, on both the success path and the failure
// path.
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GetDatenDB_AR_List_Fin",true,_ar_list);
continue;
case 15:
this.state = 16;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GetDatenDB_AR_List_Fin",false,_ar_list);
continue;
case 16:
this.state = -1;
continue;
case 17:
this.state = 1;
_getrefsinfo = (httpjob) result[0];
continue;
case 18:
this.state = 13;
if ((loopStep > 0 && _i <= loopLimit) || (loopStep < 0 && _i >= loopLimit)) this.state = 6;
continue;
case 19:
this.state = 18;
_i = 0 + _i + loopStep;
continue;
default:
continue;
}
}
}
}
public static void  _jobdone(httpjob _j) throws Exception{
}
/**
 * Imports the COTA records for _dxcc and reports through GPX_Service_Fin on the Setup Page; the
 * wrapper itself completes with null.
 */
public static Common.ResumableSubWrapper  _cota_update(String _dxcc) throws Exception{
ResumableSub_COTA_Update rsub = new ResumableSub_COTA_Update(null,_dxcc);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_COTA_Update extends BA.ResumableSub {
public ResumableSub_COTA_Update(get_gma_refs parent,String _dxcc) {
this.parent = parent;
this._dxcc = _dxcc;
}
get_gma_refs parent;
String _dxcc;
/**
 * _tmperr is set to "" at the start and passed as the failure text; no step in this sub changes
 * it.
 */
String _tmperr = "";
httpjob _getrefsinfo = null;
String _tempstring = "";
JSONParser _parser = null;
List _jroot = null;
int _varcountresult = 0;
Map _coljroot = null;
String _ref = "";
String _latitude = "";
String _ref_name = "";
String _locator = "";
String _cota2 = "";
String _longitude = "";
String _cota1 = "";
StringBuilderWrapper _sb = null;
String _name = "";
byte _varbyte = (byte)0;
/**
 * group, groupIndex and groupLen keep the position in the JSON array across the sleeps inside the
 * loop.
 */
BA.IterableList group;
int groupIndex;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The inner loop runs the steps. An exception in a step lands in the catch below, which jumps
    // to catchState when one is set and otherwise rethrows.
    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112721921","GetDatenDB_COTA",0);
_tmperr = "";
servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"),main._setuppage._root);
continue;
case 1:
this.state = 12;
// Missing file: create it with an empty Berge table (state 3). Existing file: open the shared
// connection unless it is already open (states 5–8).
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 3;
continue;
}
this.state = 5;
continue;
case 3:
this.state = 12;
Common.LogImpl("0112721929","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 5:
this.state = 6;
Common.LogImpl("0112721934","Datei wird ge\u00f6ffnet",0);
continue;
case 6:
this.state = 11;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 8;
}
continue;
case 8:
this.state = 11;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 11:
this.state = 12;
continue;
case 12:
this.state = 13;
// Counters and the last shown percentage restart for this import, so percentages refer to this
// response only.
get_gma_refs._gpx_count = 0L;
get_gma_refs._gpx_count_tmp = 0L;
get_gma_refs._gpx_procount = (byte)0;
Common.LogImpl("0112721941","Sub COTA, Rufe php auf:\nhttps://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="+Common.SmartStringFormatter("",_dxcc)+"",0);
_getrefsinfo = new httpjob();
_getrefsinfo._initialize(ba,"",get_gma_refs.getObject());
// Table and entity are fixed in the query string; LH_Update calls the same script with another
// table name.
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="+Common.SmartStringFormatter("",_dxcc)+"");
// Suspends until the download ends; state 89 stores the job and continues at 13.
Common.WaitFor("jobdone", ba, this, _getrefsinfo);
this.state = 89;
return;
case 13:
this.state = 88;
if (_getrefsinfo._success) { 
this.state = 15;
continue;
}
this.state = 87;
continue;
case 15:
this.state = 16;
_tempstring = _getrefsinfo._getstring();
Common.LogImpl("0112721953","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 16:
this.state = 85;
// A reply of 20 characters or fewer, or one containing "failed", counts as an error; state 84 then
// reports false without parsing.
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 18;
continue;
}
this.state = 84;
continue;
case 18:
{
this.state = 19;
Common.LogImpl("0112721956","Query: sugcess 3",0);
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new List();
// The reply must be a JSON array of objects. A parse error here is not caught, because catchState
// is still 0, so it propagates out of resume and GPX_Service_Fin is not called.
_jroot = _parser.NextArray();
// _varcountresult is the divisor of the progress percentage, and it also appears in the spinner
// text.
_varcountresult = _jroot.getSize();
Common.LogImpl("0112721964","StarteSpinner",0);
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(_varcountresult),main._loc._localize("txt_GPX_Save_COTA")}));
servicemodul._progdiagspin(get_gma_refs._gpx_prog_txt,0L,main._setuppage._root);
Common.LogImpl("0112721967","gestartet 3",0);
Common.LogImpl("0112721968",get_gma_refs._gpx_prog_txt,0);
// Sleep(0) returns control to the event loop so the spinner can be drawn before the loop starts;
// state 90 resumes at 19.
Common.Sleep(ba,this,0);
this.state = 90;
return;
}
case 19:
this.state = 76;
_coljroot = new Map();
// State 91 tests the index and wraps the next element as a Map, state 92 advances the index, and
// state 76 follows the last element.
group = _jroot;
groupIndex = 0;
groupLen = group.getSize();
this.state = 91;
continue;
case 21:
this.state = 22;
_ref = BA.ObjectToString(_coljroot.Get("ref"));
_latitude = BA.ObjectToString(_coljroot.Get("latitude"));
_ref_name = BA.ObjectToString(_coljroot.Get("name"));
_locator = BA.ObjectToString(_coljroot.Get("locator"));
_cota2 = BA.ObjectToString(_coljroot.Get("cota2"));
_longitude = BA.ObjectToString(_coljroot.Get("longitude"));
_cota1 = BA.ObjectToString(_coljroot.Get("cota1"));
_sb = new StringBuilderWrapper();
_sb.Initialize();
continue;
case 22:
this.state = 37;
// ref, cota1 and cota2 are each added inside their own handler block. An error in one is logged
// (states 36, 51, 66), and the remaining parts are still tried.
this.catchState = 36;
this.state = 24;
continue;
case 24:
this.state = 25;
this.catchState = 36;
continue;
case 25:
this.state = 34;
// A part is added only when it is not empty, not "null" in any case, and not already a substring
// of the text so far. Example: ref "X-1", cota1 "X-1", cota2 "Y-2" gives "X-1 ;Y-2". Being a
// substring test, it also skips "X-1" after "X-10".
if (!_ref.equals("") && !_ref.toLowerCase().equals("null") && !_sb.ToString().contains(_ref)) { 
this.state = 27;
}
continue;
case 27:
this.state = 28;
continue;
case 28:
this.state = 33;
// The " ;" separator goes before every part except the first, so the text never starts with it.
if (_sb.getLength()>0) { 
this.state = 30;
}
continue;
case 30:
this.state = 33;
_sb.Append(" ;");
continue;
case 33:
this.state = 34;
_sb.Append(_ref);
continue;
case 34:
this.state = 37;
continue;
case 36:
this.state = 37;
this.catchState = 0;
Common.LogImpl("0112721991","Error bei ref, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 37:
this.state = 52;
this.catchState = 0;
this.catchState = 51;
this.state = 39;
continue;
case 39:
this.state = 40;
this.catchState = 51;
continue;
case 40:
this.state = 49;
if (!_cota1.equals("") && !_cota1.toLowerCase().equals("null") && !_sb.ToString().contains(_cota1)) { 
this.state = 42;
}
continue;
case 42:
this.state = 43;
continue;
case 43:
this.state = 48;
if (_sb.getLength()>0) { 
this.state = 45;
}
continue;
case 45:
this.state = 48;
_sb.Append(" ;");
continue;
case 48:
this.state = 49;
_sb.Append(_cota1);
continue;
case 49:
this.state = 52;
continue;
case 51:
this.state = 52;
this.catchState = 0;
Common.LogImpl("0112722000","Error bei cota1, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 52:
this.state = 67;
this.catchState = 0;
this.catchState = 66;
this.state = 54;
continue;
case 54:
this.state = 55;
this.catchState = 66;
continue;
case 55:
this.state = 64;
if (!_cota2.equals("") && !_cota2.toLowerCase().equals("null") && !_sb.ToString().contains(_cota2)) { 
this.state = 57;
}
continue;
case 57:
this.state = 58;
continue;
case 58:
this.state = 63;
if (_sb.getLength()>0) { 
this.state = 60;
}
continue;
case 60:
this.state = 63;
_sb.Append(" ;");
continue;
case 63:
this.state = 64;
_sb.Append(_cota2);
continue;
case 64:
this.state = 67;
continue;
case 66:
this.state = 67;
this.catchState = 0;
Common.LogImpl("0112722009","Error bei cota2, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 67:
this.state = 68;
this.catchState = 0;
// If all three parts were rejected, _name is an empty string and is still written.
_name = _sb.ToString();
// The subquery finds the id of a row whose whole Berg equals the new text, ignoring case. With a
// match, the row is replaced under the same id; without one, the id is NULL and SQLite assigns a
// new one.
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
// Cmt receives the record's name, and Ele is written empty for these records.
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{_name.toUpperCase(),_name,_latitude,_longitude,_ref_name,_locator,""}));
// Sleep(0) after every insert lets the UI run between rows; state 93 then counts the row in both
// counters.
Common.Sleep(ba,this,0);
this.state = 93;
return;
case 68:
this.state = 75;
// The percentage is recomputed only once at least 20 rows have been written since it last rose.
// Example with 500 records: at row 20, 20*100/500 = 4 > 0, so 4 is shown and the window restarts;
// the next update comes at row 40 with 8.
if (get_gma_refs._gpx_count_tmp>=20L) { 
this.state = 70;
}
continue;
case 70:
this.state = 71;
// Inside the loop _varcountresult is at least 1, and _gpx_count never exceeds it, so the value
// stays within 0–100. If the rounded value has not risen (with 10,000 rows, row 20 gives 0.2), the
// window is not reset and the check repeats on every row until it rises (1 by row 60).
_varbyte = (byte) Common.Round2((double) (get_gma_refs._gpx_count*100L)/_varcountresult,0);
continue;
case 71:
this.state = 74;
if (_varbyte>get_gma_refs._gpx_procount) { 
this.state = 73;
}
continue;
case 73:
this.state = 74;
// The new value is shown and remembered, and the 20-row window restarts; Sleep(0) lets the dialog
// repaint before state 94 returns to the loop.
servicemodul._progdiagspin_value(_varbyte,main._setuppage._root);
get_gma_refs._gpx_procount = _varbyte;
get_gma_refs._gpx_count_tmp = 0L;
Common.Sleep(ba,this,0);
this.state = 94;
return;
case 74:
this.state = 75;
continue;
case 75:
this.state = 92;
continue;
case 76:
{
this.state = 77;
// After the last record, the dialog text shows the number of rows actually written instead of the
// number received.
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(get_gma_refs._gpx_count),main._loc._localize("txt_GPX_Save_COTA")}));
servicemodul._progdiagalt_change(get_gma_refs._gpx_prog_txt,main._setuppage._root);
continue;
}
case 77:
this.state = 82;
this.catchState = 81;
this.state = 79;
continue;
case 79:
this.state = 82;
this.catchState = 81;
// Saves starter._liste_gma as gma_locator.txt under starter._liste_gma_pos. Nothing in this sub
// changes that map, and a write error is only logged at state 81.
File.WriteMap(starter._liste_gma_pos,"gma_locator.txt",starter._liste_gma);
continue;
case 81:
this.state = 82;
this.catchState = 0;
Common.LogImpl("0112722045","Save GMA_Locator.txt fehlgeschlagen",0);
continue;
case 82:
this.state = 85;
this.catchState = 0;
// Pauses 100 ms; state 95 then closes the connection, resets the progress text, releases the job
// and reports true with empty text.
Common.Sleep(ba,this,100);
this.state = 95;
return;
case 84:
this.state = 85;
_getrefsinfo._release();
// A short or "failed" reply is reported like a failed download: false with _tmperr.
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 85:
this.state = 88;
continue;
case 87:
this.state = 88;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 88:
this.state = -1;
continue;
case 89:
this.state = 13;
_getrefsinfo = (httpjob) result[0];
continue;
case 90:
this.state = 19;
continue;
case 91:
this.state = 76;
if (groupIndex < groupLen) {
this.state = 21;
_coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(groupIndex));
}
continue;
case 92:
this.state = 91;
groupIndex++;
continue;
case 93:
this.state = 68;
get_gma_refs._gpx_count += 1L;
get_gma_refs._gpx_count_tmp += 1L;
continue;
case 94:
this.state = 74;
continue;
case 95:
this.state = 85;
get_gma_refs._sql_g_in.Close();
get_gma_refs._gpx_prog_txt = "-";
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",true,"");
continue;
default:
continue;
}
}
        } catch (Exception e) {
            // catchState 0 means no handler is active, so the exception leaves resume. Otherwise
            // the failing step is abandoned, the exception is stored for LastException, and the
            // outer loop restarts at the handler state.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Imports the summit records returned for _referenz and reports through GPX_Service_Fin on the
 * Setup Page, in the same way as COTA_Update.
 */
public static Common.ResumableSubWrapper  _getdatendb(String _referenz) throws Exception{
ResumableSub_GetDatenDB rsub = new ResumableSub_GetDatenDB(null,_referenz);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetDatenDB extends BA.ResumableSub {
public ResumableSub_GetDatenDB(get_gma_refs parent,String _referenz) {
this.parent = parent;
this._referenz = _referenz;
}
get_gma_refs parent;
String _referenz;
String _tmperr = "";
httpjob _getrefsinfo = null;
String _tempstring = "";
JSONParser _parser = null;
List _jroot = null;
int _varcountresult = 0;
Map _coljroot = null;
String _gca = "";
String _ref = "";
String _wca = "";
String _wlota = "";
String _height = "";
String _longitude = "";
String _iota = "";
String _ref_name = "";
String _locator = "";
String _latitude = "";
String _gna = "";
String _wff = "";
String _cota = "";
StringBuilderWrapper _sb = null;
String _name = "";
byte _varbyte = (byte)0;
BA.IterableList group;
int groupIndex;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112590849","GetDatenDB",0);
_tmperr = "";
// This sub only changes the dialog text here; at state 18 it turns the dialog off, and state 108
// starts the spinner.
servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"),main._setuppage._root);
continue;
case 1:
this.state = 12;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 3;
continue;
}
this.state = 5;
continue;
case 3:
this.state = 12;
Common.LogImpl("0112590859","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 5:
this.state = 6;
Common.LogImpl("0112590864","Datei wird ge\u00f6ffnet",0);
continue;
case 6:
this.state = 11;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 8;
}
continue;
case 8:
this.state = 11;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 11:
this.state = 12;
continue;
case 12:
this.state = 13;
get_gma_refs._gpx_count = 0L;
get_gma_refs._gpx_count_tmp = 0L;
get_gma_refs._gpx_procount = (byte)0;
Common.LogImpl("0112590872","Sub GetDatenDB, Rufe Get_Sumits.php auf:\nhttps://www.cqgma.org/refsvc/Get_Sumits.php?Ref="+Common.SmartStringFormatter("",_referenz)+"",0);
_getrefsinfo = new httpjob();
_getrefsinfo._initialize(ba,"",get_gma_refs.getObject());
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_Sumits.php?Ref="+Common.SmartStringFormatter("",_referenz)+"");
Common.LogImpl("0112590882","Wait....",0);
Common.WaitFor("jobdone", ba, this, _getrefsinfo);
this.state = 107;
return;
case 13:
this.state = 106;
if (_getrefsinfo._success) { 
this.state = 15;
continue;
}
this.state = 105;
continue;
case 15:
this.state = 16;
Common.LogImpl("0112590886","und success",0);
_tempstring = _getrefsinfo._getstring();
Common.LogImpl("0112590888","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 16:
this.state = 103;
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 18;
continue;
}
this.state = 102;
continue;
case 18:
this.state = 19;
Common.LogImpl("0112590891","Query: sugcess 3",0);
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new List();
_jroot = _parser.NextArray();
_varcountresult = _jroot.getSize();
// The earlier dialog is closed, and Sleep(0) lets that take effect before state 108 starts the
// spinner, sleeps again and continues at 19.
servicemodul._progdiagalt_off();
Common.Sleep(ba,this,0);
this.state = 108;
return;
case 19:
this.state = 94;
_coljroot = new Map();
group = _jroot;
groupIndex = 0;
groupLen = group.getSize();
this.state = 110;
continue;
case 21:
this.state = 22;
_gca = BA.ObjectToString(_coljroot.Get("gca"));
_ref = BA.ObjectToString(_coljroot.Get("ref"));
_wca = BA.ObjectToString(_coljroot.Get("wca"));
_wlota = BA.ObjectToString(_coljroot.Get("wlota"));
_height = BA.ObjectToString(_coljroot.Get("height"));
_longitude = BA.ObjectToString(_coljroot.Get("longitude"));
_iota = BA.ObjectToString(_coljroot.Get("iota"));
_ref_name = BA.ObjectToString(_coljroot.Get("name"));
_locator = BA.ObjectToString(_coljroot.Get("locator"));
_latitude = BA.ObjectToString(_coljroot.Get("latitude"));
_gna = BA.ObjectToString(_coljroot.Get("gna"));
_wff = BA.ObjectToString(_coljroot.Get("wff"));
_cota = BA.ObjectToString(_coljroot.Get("cota"));
_sb = new StringBuilderWrapper();
_sb.Initialize();
// Berg always starts with ref, even when ref is empty or "null"; the other parts follow in the
// order wff, gna, cota, wca, gca, wlota, iota.
_sb.Append(_ref);
continue;
case 22:
this.state = 31;
// "null" is compared case-sensitively here, and no part has its own handler. Example: ref "R-1",
// wff "W-1", gna "", cota "null", wca "R-1" gives "R-1 ;W-1", because wca is already contained.
if (!_wff.equals("") && !_wff.equals("null") && !_sb.ToString().contains(_wff)) { 
this.state = 24;
}
continue;
case 24:
this.state = 25;
continue;
case 25:
this.state = 30;
// Since ref is always appended first, this test is false only when ref was empty.
if (_sb.getLength()>0) { 
this.state = 27;
}
continue;
case 27:
this.state = 30;
_sb.Append(" ;");
continue;
case 30:
this.state = 31;
_sb.Append(_wff);
continue;
case 31:
this.state = 40;
if (!_gna.equals("") && !_gna.equals("null") && !_sb.ToString().contains(_gna)) { 
this.state = 33;
}
continue;
case 33:
this.state = 34;
continue;
case 34:
this.state = 39;
if (_sb.getLength()>0) { 
this.state = 36;
}
continue;
case 36:
this.state = 39;
_sb.Append(" ;");
continue;
case 39:
this.state = 40;
_sb.Append(_gna);
continue;
case 40:
this.state = 49;
if (!_cota.equals("") && !_cota.equals("null") && !_sb.ToString().contains(_cota)) { 
this.state = 42;
}
continue;
case 42:
this.state = 43;
continue;
case 43:
this.state = 48;
if (_sb.getLength()>0) { 
this.state = 45;
}
continue;
case 45:
this.state = 48;
_sb.Append(" ;");
continue;
case 48:
this.state = 49;
_sb.Append(_cota);
continue;
case 49:
this.state = 58;
if (!_wca.equals("") && !_wca.equals("null") && !_sb.ToString().contains(_wca)) { 
this.state = 51;
}
continue;
case 51:
this.state = 52;
continue;
case 52:
this.state = 57;
if (_sb.getLength()>0) { 
this.state = 54;
}
continue;
case 54:
this.state = 57;
_sb.Append(" ;");
continue;
case 57:
this.state = 58;
_sb.Append(_wca);
continue;
case 58:
this.state = 67;
if (!_gca.equals("") && !_gca.equals("null") && !_sb.ToString().contains(_gca)) { 
this.state = 60;
}
continue;
case 60:
this.state = 61;
continue;
case 61:
this.state = 66;
if (_sb.getLength()>0) { 
this.state = 63;
}
continue;
case 63:
this.state = 66;
_sb.Append(" ;");
continue;
case 66:
this.state = 67;
_sb.Append(_gca);
continue;
case 67:
this.state = 76;
if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) { 
this.state = 69;
}
continue;
case 69:
this.state = 70;
continue;
case 70:
this.state = 75;
if (_sb.getLength()>0) { 
this.state = 72;
}
continue;
case 72:
this.state = 75;
_sb.Append(" ;");
continue;
case 75:
this.state = 76;
_sb.Append(_wlota);
continue;
case 76:
this.state = 85;
if (!_iota.equals("") && !_iota.equals("null") && !_sb.ToString().contains(_iota)) { 
this.state = 78;
}
continue;
case 78:
this.state = 79;
continue;
case 79:
this.state = 84;
if (_sb.getLength()>0) { 
this.state = 81;
}
continue;
case 81:
this.state = 84;
_sb.Append(" ;");
continue;
case 84:
this.state = 85;
_sb.Append(_iota);
continue;
case 85:
this.state = 86;
_name = _sb.ToString();
// an existing row is matched by the first reference stored in Berg, trimmed of the space before " ;"
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(TRIM(SUBSTR(Berg, 1, INSTR(Berg || ';', ';') - 1))) = ?), ?, ?, ?, ?, ?, ?)";
// Example: stored Berg "R-1 ;W-1" gives INSTR("R-1 ;W-1;", ';') = 5; SUBSTR takes "R-1 " and TRIM
// gives "R-1", so a record with ref R-1 replaces that row even when its other parts differ. Ele
// receives the height.
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{_ref,_name,_latitude,_longitude,_ref_name,_locator,_height}));
Common.Sleep(ba,this,0);
this.state = 112;
return;
case 86:
this.state = 93;
if (get_gma_refs._gpx_count_tmp>=20L) { 
this.state = 88;
}
continue;
case 88:
this.state = 89;
// The same 20-row progress rule applies as in COTA_Update, with _varcountresult at least 1 inside
// the loop.
_varbyte = (byte) Common.Round2((double) (get_gma_refs._gpx_count*100L)/_varcountresult,0);
continue;
case 89:
this.state = 92;
if (_varbyte>get_gma_refs._gpx_procount) { 
this.state = 91;
}
continue;
case 91:
this.state = 92;
servicemodul._progdiagspin_value(_varbyte,main._setuppage._root);
get_gma_refs._gpx_procount = _varbyte;
get_gma_refs._gpx_count_tmp = 0L;
Common.Sleep(ba,this,0);
this.state = 113;
return;
case 92:
this.state = 93;
continue;
case 93:
this.state = 111;
continue;
case 94:
{
this.state = 95;
// The final text uses the number of rows written and the summit label.
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(get_gma_refs._gpx_count),main._loc._localize("txt_GPX_Save_Summits")}));
servicemodul._progdiagalt_change(get_gma_refs._gpx_prog_txt,main._setuppage._root);
continue;
}
case 95:
this.state = 100;
this.catchState = 99;
this.state = 97;
continue;
case 97:
this.state = 100;
this.catchState = 99;
File.WriteMap(starter._liste_gma_pos,"gma_locator.txt",starter._liste_gma);
continue;
case 99:
this.state = 100;
this.catchState = 0;
Common.LogImpl("0112591051","Save GMA_Locator.txt fehlgeschlagen",0);
continue;
case 100:
this.state = 103;
this.catchState = 0;
Common.Sleep(ba,this,100);
this.state = 114;
return;
case 102:
this.state = 103;
// A short or "failed" response reports false with empty text.
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 103:
this.state = 106;
continue;
case 105:
this.state = 106;
// A failed download logs a message and reports false in the same way as a rejected reply.
Common.LogImpl("0112591066","mist, Fehler",0);
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 106:
this.state = -1;
continue;
case 107:
this.state = 13;
_getrefsinfo = (httpjob) result[0];
Common.LogImpl("0112590884","Fin...",0);
continue;
case 108:
{
this.state = 19;
Common.LogImpl("0112590901","StarteSpinner",0);
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(_varcountresult),main._loc._localize("txt_GPX_Save_Summits")}));
servicemodul._progdiagspin(get_gma_refs._gpx_prog_txt,0L,main._setuppage._root);
Common.LogImpl("0112590904","gestartet 3",0);
Common.LogImpl("0112590905",get_gma_refs._gpx_prog_txt,0);
Common.Sleep(ba,this,0);
this.state = 109;
return;
}
case 109:
this.state = 19;
continue;
case 110:
this.state = 94;
if (groupIndex < groupLen) {
this.state = 21;
_coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(groupIndex));
}
continue;
case 111:
this.state = 110;
groupIndex++;
continue;
case 112:
this.state = 86;
get_gma_refs._gpx_count += 1L;
get_gma_refs._gpx_count_tmp += 1L;
continue;
case 113:
this.state = 92;
continue;
case 114:
this.state = 103;
// Success path: close the connection, reset the progress text, release the job, then report true
// with empty text.
get_gma_refs._sql_g_in.Close();
get_gma_refs._gpx_prog_txt = "-";
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",true,"");
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Fetches one reference and completes its wrapper with a Map. The keys are filled only when the
 * reply parses; otherwise the map is empty, and callers read Success with a default of false.
 */
public static Common.ResumableSubWrapper  _getsingleref(String _reference) throws Exception{
ResumableSub_GetSingleRef rsub = new ResumableSub_GetSingleRef(null,_reference);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetSingleRef extends BA.ResumableSub {
public ResumableSub_GetSingleRef(get_gma_refs parent,String _reference) {
this.parent = parent;
this._reference = _reference;
}
get_gma_refs parent;
String _reference;
Map _retmap = null;
httpjob _getrefinfo = null;
String _tempstring = "";
JSONParser _parser = null;
Map _jroot = null;
String _lat = "";
String _lon = "";
String _ele = "";
String _ref = "";
String _wca = "";
String _wwff = "";
String _wlota = "";
String _iota = "";
String _cota = "";
String _ref_name = "";
String _locator = "";
StringBuilderWrapper _sb = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112328705","GetSingleRef f\u00fcr "+_reference,0);
_retmap = new Map();
_retmap.Initialize();
_getrefinfo = new httpjob();
_getrefinfo._initialize(ba,"",get_gma_refs.getObject());
_getrefinfo._download("http://www.cqgma.org/refsvc/Get_Sumits.php?Ref="+Common.SmartStringFormatter("",_reference)+"");
Common.WaitFor("jobdone", ba, this, _getrefinfo);
this.state = 45;
return;
case 1:
this.state = 44;
// A failed download skips straight to state 44, which releases the job and returns the empty map.
if (_getrefinfo._success) { 
this.state = 3;
}
continue;
case 3:
this.state = 4;
_tempstring = _getrefinfo._getstring();
Common.LogImpl("0112328719","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 4:
this.state = 43;
// Short or "failed" replies also end at state 44 with the empty map.
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 6;
}
continue;
case 6:
this.state = 7;
continue;
case 7:
this.state = 42;
// Parsing and extraction run under handler 41, so a malformed reply is logged and the sub still
// returns the map, empty because every Put happens last, in state 39.
this.catchState = 41;
this.state = 9;
continue;
case 9:
this.state = 10;
this.catchState = 41;
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new Map();
// The reply is read as a single JSON object here, not as an array.
_jroot = _parser.NextObject();
_lat = BA.ObjectToString(_jroot.Get("latitude"));
_lon = BA.ObjectToString(_jroot.Get("longitude"));
_ele = BA.ObjectToString(_jroot.Get("height"));
_ref = BA.ObjectToString(_jroot.Get("ref"));
_wca = BA.ObjectToString(_jroot.Get("wca"));
_wwff = BA.ObjectToString(_jroot.Get("wff"));
_wlota = BA.ObjectToString(_jroot.Get("wlota"));
_iota = BA.ObjectToString(_jroot.Get("iota"));
_cota = BA.ObjectToString(_jroot.Get("cota"));
_ref_name = BA.ObjectToString(_jroot.Get("name"));
_locator = BA.ObjectToString(_jroot.Get("locator"));
_sb = new StringBuilderWrapper();
_sb.Initialize();
_sb.Append(_ref);
continue;
case 10:
this.state = 15;
// Parts after ref are appended whenever they are non-empty, with no "null" or duplicate check. The
// order is wff, cota, wca, wlota, iota.
if (!_wwff.equals("")) { 
this.state = 12;
}
continue;
case 12:
this.state = 15;
// Example: ref "R-1", wff "W-1", cota "", wca "C-1", wlota "", iota "" gives "R-1 ;W-1 ;C-1".
_sb.Append(" ;").Append(_wwff);
continue;
case 15:
this.state = 16;
continue;
case 16:
this.state = 21;
if (!_cota.equals("")) { 
this.state = 18;
}
continue;
case 18:
this.state = 21;
_sb.Append(" ;").Append(_cota);
continue;
case 21:
this.state = 22;
continue;
case 22:
this.state = 27;
if (!_wca.equals("")) { 
this.state = 24;
}
continue;
case 24:
this.state = 27;
_sb.Append(" ;").Append(_wca);
continue;
case 27:
this.state = 28;
continue;
case 28:
this.state = 33;
if (!_wlota.equals("")) { 
this.state = 30;
}
continue;
case 30:
this.state = 33;
_sb.Append(" ;").Append(_wlota);
continue;
case 33:
this.state = 34;
continue;
case 34:
this.state = 39;
if (!_iota.equals("")) { 
this.state = 36;
}
continue;
case 36:
this.state = 39;
_sb.Append(" ;").Append(_iota);
continue;
case 39:
this.state = 42;
// These keys (Referenzen, lat, lon, Ref_Name, locator, ele, Success) are what SingleRefToDB reads.
_retmap.Put("Referenzen",_sb.ToString());
_retmap.Put("lat",_lat);
_retmap.Put("lon",_lon);
_retmap.Put("Ref_Name",_ref_name);
_retmap.Put("locator",_locator);
_retmap.Put("ele",_ele);
_retmap.Put("Success",true);
continue;
case 41:
this.state = 42;
this.catchState = 0;
Common.LogImpl("0112328772","Feler bei GetSingleRef",0);
Common.LogImpl("0112328773",BA.ObjectToString(Common.LastException(ba)),0);
continue;
case 42:
this.state = 43;
this.catchState = 0;
continue;
case 43:
this.state = 44;
continue;
case 44:
this.state = -1;
// Every path ends here: the job is released and the map is returned to the waiting caller.
_getrefinfo._release();
Common.ReturnFromResumableSub(this,_retmap);
return;
case 45:
this.state = 1;
_getrefinfo = (httpjob) result[0];
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Imports LH records for _dxcc with the same flow as COTA_Update; Berg is built from wlota, arlhs
 * and illw only, with no ref part.
 */
public static Common.ResumableSubWrapper  _lh_update(String _dxcc) throws Exception{
ResumableSub_LH_Update rsub = new ResumableSub_LH_Update(null,_dxcc);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_LH_Update extends BA.ResumableSub {
public ResumableSub_LH_Update(get_gma_refs parent,String _dxcc) {
this.parent = parent;
this._dxcc = _dxcc;
}
get_gma_refs parent;
String _dxcc;
String _tmperr = "";
httpjob _getrefsinfo = null;
String _tempstring = "";
JSONParser _parser = null;
List _jroot = null;
int _varcountresult = 0;
Map _coljroot = null;
String _latitude = "";
String _longitude = "";
String _wlota = "";
String _ref_name = "";
String _arlhs = "";
String _locator = "";
String _illw = "";
StringBuilderWrapper _sb = null;
String _name = "";
byte _varbyte = (byte)0;
BA.IterableList group;
int groupIndex;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112656385","GetDatenDB LH",0);
_tmperr = "";
servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"),main._setuppage._root);
continue;
case 1:
this.state = 12;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 3;
continue;
}
this.state = 5;
continue;
case 3:
this.state = 12;
Common.LogImpl("0112656393","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 5:
this.state = 6;
Common.LogImpl("0112656398","Datei wird ge\u00f6ffnet",0);
continue;
case 6:
this.state = 11;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 8;
}
continue;
case 8:
this.state = 11;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 11:
this.state = 12;
continue;
case 12:
this.state = 13;
get_gma_refs._gpx_count = 0L;
get_gma_refs._gpx_count_tmp = 0L;
get_gma_refs._gpx_procount = (byte)0;
Common.LogImpl("0112656406","Sub LH_Update, Rufe php auf:\nhttps://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=lh&dxcc="+Common.SmartStringFormatter("",_dxcc)+"",0);
_getrefsinfo = new httpjob();
_getrefsinfo._initialize(ba,"",get_gma_refs.getObject());
// The same script as in COTA_Update is called, with Tabelle=lh.
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=lh&dxcc="+Common.SmartStringFormatter("",_dxcc)+"");
Common.WaitFor("jobdone", ba, this, _getrefsinfo);
this.state = 71;
return;
case 13:
this.state = 70;
if (_getrefsinfo._success) { 
this.state = 15;
continue;
}
this.state = 69;
continue;
case 15:
this.state = 16;
_tempstring = _getrefsinfo._getstring();
Common.LogImpl("0112656418","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 16:
this.state = 67;
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 18;
continue;
}
this.state = 66;
continue;
case 18:
{
this.state = 19;
Common.LogImpl("0112656421","Query: sugcess 3",0);
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new List();
// A parse error is not caught here (catchState 0), so it propagates out of resume.
_jroot = _parser.NextArray();
_varcountresult = _jroot.getSize();
Common.LogImpl("0112656429","StarteSpinner",0);
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(_varcountresult),main._loc._localize("txt_GPX_Save_LH")}));
servicemodul._progdiagspin(get_gma_refs._gpx_prog_txt,0L,main._setuppage._root);
Common.LogImpl("0112656432","gestartet 3",0);
Common.LogImpl("0112656433",get_gma_refs._gpx_prog_txt,0);
Common.Sleep(ba,this,0);
this.state = 72;
return;
}
case 19:
this.state = 58;
_coljroot = new Map();
group = _jroot;
groupIndex = 0;
groupLen = group.getSize();
this.state = 73;
continue;
case 21:
this.state = 22;
_latitude = BA.ObjectToString(_coljroot.Get("latitude"));
_longitude = BA.ObjectToString(_coljroot.Get("longitude"));
_wlota = BA.ObjectToString(_coljroot.Get("wlota"));
_ref_name = BA.ObjectToString(_coljroot.Get("name"));
_arlhs = BA.ObjectToString(_coljroot.Get("arlhs"));
_locator = BA.ObjectToString(_coljroot.Get("locator"));
_illw = BA.ObjectToString(_coljroot.Get("illw"));
_sb = new StringBuilderWrapper();
_sb.Initialize();
continue;
case 22:
this.state = 31;
// "null" is compared case-sensitively, and the parts have no handlers. Example: wlota "", arlhs
// "L-1", illw "I-1" gives "L-1 ;I-1".
if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) { 
this.state = 24;
}
continue;
case 24:
this.state = 25;
continue;
case 25:
this.state = 30;
if (_sb.getLength()>0) { 
this.state = 27;
}
continue;
case 27:
this.state = 30;
_sb.Append(" ;");
continue;
case 30:
this.state = 31;
_sb.Append(_wlota);
continue;
case 31:
this.state = 40;
if (!_arlhs.equals("") && !_arlhs.equals("null") && !_sb.ToString().contains(_arlhs)) { 
this.state = 33;
}
continue;
case 33:
this.state = 34;
continue;
case 34:
this.state = 39;
if (_sb.getLength()>0) { 
this.state = 36;
}
continue;
case 36:
this.state = 39;
_sb.Append(" ;");
continue;
case 39:
this.state = 40;
_sb.Append(_arlhs);
continue;
case 40:
this.state = 49;
if (!_illw.equals("") && !_illw.equals("null") && !_sb.ToString().contains(_illw)) { 
this.state = 42;
}
continue;
case 42:
this.state = 43;
continue;
case 43:
this.state = 48;
if (_sb.getLength()>0) { 
this.state = 45;
}
continue;
case 45:
this.state = 48;
_sb.Append(" ;");
continue;
case 48:
this.state = 49;
_sb.Append(_illw);
continue;
case 49:
this.state = 50;
_name = _sb.ToString();
// The row is matched on its whole Berg text, ignoring case, as in COTA_Update; Ele is written
// empty.
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{_name.toUpperCase(),_name,_latitude,_longitude,_ref_name,_locator,""}));
Common.Sleep(ba,this,0);
this.state = 75;
return;
case 50:
this.state = 57;
if (get_gma_refs._gpx_count_tmp>=20L) { 
this.state = 52;
}
continue;
case 52:
this.state = 53;
_varbyte = (byte) Common.Round2((double) (get_gma_refs._gpx_count*100L)/_varcountresult,0);
continue;
case 53:
this.state = 56;
if (_varbyte>get_gma_refs._gpx_procount) { 
this.state = 55;
}
continue;
case 55:
this.state = 56;
servicemodul._progdiagspin_value(_varbyte,main._setuppage._root);
get_gma_refs._gpx_procount = _varbyte;
get_gma_refs._gpx_count_tmp = 0L;
Common.Sleep(ba,this,0);
this.state = 76;
return;
case 56:
this.state = 57;
continue;
case 57:
this.state = 74;
continue;
case 58:
{
this.state = 59;
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(get_gma_refs._gpx_count),main._loc._localize("txt_GPX_Save_LH")}));
servicemodul._progdiagalt_change(get_gma_refs._gpx_prog_txt,main._setuppage._root);
continue;
}
case 59:
this.state = 64;
this.catchState = 63;
this.state = 61;
continue;
case 61:
this.state = 64;
this.catchState = 63;
// A failed save is only logged at state 63, and the import still reports success.
File.WriteMap(starter._liste_gma_pos,"gma_locator.txt",starter._liste_gma);
continue;
case 63:
this.state = 64;
this.catchState = 0;
Common.LogImpl("0112656498","Save GMA_Locator.txt fehlgeschlagen",0);
continue;
case 64:
this.state = 67;
this.catchState = 0;
Common.Sleep(ba,this,100);
this.state = 77;
return;
case 66:
this.state = 67;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 67:
this.state = 70;
continue;
case 69:
this.state = 70;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 70:
this.state = -1;
continue;
case 71:
this.state = 13;
_getrefsinfo = (httpjob) result[0];
continue;
case 72:
this.state = 19;
continue;
case 73:
this.state = 58;
if (groupIndex < groupLen) {
this.state = 21;
_coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(groupIndex));
}
continue;
case 74:
this.state = 73;
groupIndex++;
continue;
case 75:
this.state = 50;
get_gma_refs._gpx_count += 1L;
get_gma_refs._gpx_count_tmp += 1L;
continue;
case 76:
this.state = 56;
continue;
case 77:
this.state = 67;
// Success path: close the connection, reset the progress text, release the job and report true.
get_gma_refs._sql_g_in.Close();
get_gma_refs._gpx_prog_txt = "-";
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",true,"");
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Imports MILLS records. _dxcc may hold an entity and a region joined by
 * starter._liste_gma_ar_trenner, and the outcome goes to GPX_Service_Fin.
 */
public static Common.ResumableSubWrapper  _mills_update(String _dxcc) throws Exception{
ResumableSub_MILLS_Update rsub = new ResumableSub_MILLS_Update(null,_dxcc);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_MILLS_Update extends BA.ResumableSub {
public ResumableSub_MILLS_Update(get_gma_refs parent,String _dxcc) {
this.parent = parent;
this._dxcc = _dxcc;
}
get_gma_refs parent;
String _dxcc;
String _tmperr = "";
String[] _tmpstr = null;
httpjob _getrefsinfo = null;
String _tempstring = "";
JSONParser _parser = null;
List _jroot = null;
int _varcountresult = 0;
Map _coljroot = null;
String _iota = "";
String _latitude = "";
String _ref = "";
String _wff = "";
String _ref_name = "";
String _locator = "";
String _longitude = "";
StringBuilderWrapper _sb = null;
String _name = "";
byte _varbyte = (byte)0;
BA.IterableList group;
int groupIndex;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112787457","GetDatenDB_MILLS",0);
_tmperr = "";
servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"),main._setuppage._root);
continue;
case 1:
this.state = 12;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 3;
continue;
}
this.state = 5;
continue;
case 3:
this.state = 12;
Common.LogImpl("0112787465","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 5:
this.state = 6;
Common.LogImpl("0112787470","Datei wird ge\u00f6ffnet",0);
continue;
case 6:
this.state = 11;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 8;
}
continue;
case 8:
this.state = 11;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 11:
this.state = 12;
continue;
case 12:
this.state = 13;
get_gma_refs._gpx_count = 0L;
get_gma_refs._gpx_count_tmp = 0L;
get_gma_refs._gpx_procount = (byte)0;
// dxcc may carry a region part after the separator
_tmpstr = Regex.Split(starter._liste_gma_ar_trenner,_dxcc);
Common.LogImpl("0112787480",BA.NumberToString(_tmpstr.length),0);
_getrefsinfo = new httpjob();
_getrefsinfo._initialize(ba,"",get_gma_refs.getObject());
Common.LogImpl("0112787485","Sub MILLS Update, Rufe php auf",0);
continue;
case 13:
this.state = 18;
// Regex.Split treats the separator as a regular expression. With two or more parts, the first is
// sent as dxcc and the second as regio, and any further parts are ignored; with one part, the
// whole _dxcc is sent and no region.
if (_tmpstr.length>1) { 
this.state = 15;
continue;
}
this.state = 17;
continue;
case 15:
this.state = 18;
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_MILLS.php?dxcc="+Common.SmartStringFormatter("",_tmpstr[0])+"&regio="+Common.SmartStringFormatter("",_tmpstr[1])+"");
continue;
case 17:
this.state = 18;
_getrefsinfo._download("https://www.cqgma.org/refsvc/Get_MILLS.php?dxcc="+Common.SmartStringFormatter("",_dxcc)+"");
continue;
case 18:
this.state = 19;
// The download is started in state 15 or 17, and both lead to this single wait; state 89 stores
// the job.
Common.WaitFor("jobdone", ba, this, _getrefsinfo);
this.state = 89;
return;
case 19:
this.state = 88;
if (_getrefsinfo._success) { 
this.state = 21;
continue;
}
this.state = 87;
continue;
case 21:
this.state = 22;
_tempstring = _getrefsinfo._getstring();
Common.LogImpl("0112787498","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 22:
this.state = 85;
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 24;
continue;
}
this.state = 84;
continue;
case 24:
{
this.state = 25;
Common.LogImpl("0112787501","Query: sugcess 3",0);
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new List();
// A parse error here is not caught, so it propagates out of resume.
_jroot = _parser.NextArray();
_varcountresult = _jroot.getSize();
Common.LogImpl("0112787508","StarteSpinner",0);
get_gma_refs._gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save",Common.ArrayToList(new String[]{BA.NumberToString(_varcountresult),main._loc._localize("txt_GPX_Save_MILLS")}));
servicemodul._progdiagspin(get_gma_refs._gpx_prog_txt,0L,main._setuppage._root);
Common.LogImpl("0112787511","gestartet 3",0);
Common.LogImpl("0112787512",get_gma_refs._gpx_prog_txt,0);
Common.Sleep(ba,this,0);
this.state = 90;
return;
}
case 25:
this.state = 82;
_coljroot = new Map();
group = _jroot;
groupIndex = 0;
groupLen = group.getSize();
this.state = 91;
continue;
case 27:
this.state = 28;
_iota = BA.ObjectToString(_coljroot.Get("iota"));
_latitude = BA.ObjectToString(_coljroot.Get("latitude"));
_ref = BA.ObjectToString(_coljroot.Get("ref"));
_wff = BA.ObjectToString(_coljroot.Get("wff"));
_ref_name = BA.ObjectToString(_coljroot.Get("name"));
_locator = BA.ObjectToString(_coljroot.Get("locator"));
_longitude = BA.ObjectToString(_coljroot.Get("longitude"));
_sb = new StringBuilderWrapper();
_sb.Initialize();
continue;
case 28:
this.state = 43;
// ref, wff and iota are each added inside their own handler (42, 57, 72) and are compared with
// "null" ignoring case, as in COTA_Update.
this.catchState = 42;
this.state = 30;
continue;
case 30:
this.state = 31;
this.catchState = 42;
continue;
case 31:
this.state = 40;
if (!_ref.equals("") && !_ref.toLowerCase().equals("null") && !_sb.ToString().contains(_ref)) { 
this.state = 33;
}
continue;
case 33:
this.state = 34;
continue;
case 34:
this.state = 39;
if (_sb.getLength()>0) { 
this.state = 36;
}
continue;
case 36:
this.state = 39;
_sb.Append(" ;");
continue;
case 39:
this.state = 40;
_sb.Append(_ref);
continue;
case 40:
this.state = 43;
continue;
case 42:
this.state = 43;
this.catchState = 0;
Common.LogImpl("0112787551","Error bei ref, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 43:
this.state = 58;
this.catchState = 0;
this.catchState = 57;
this.state = 45;
continue;
case 45:
this.state = 46;
this.catchState = 57;
continue;
case 46:
this.state = 55;
if (!_wff.equals("") && !_wff.toLowerCase().equals("null") && !_sb.ToString().contains(_wff)) { 
this.state = 48;
}
continue;
case 48:
this.state = 49;
continue;
case 49:
this.state = 54;
if (_sb.getLength()>0) { 
this.state = 51;
}
continue;
case 51:
this.state = 54;
_sb.Append(" ;");
continue;
case 54:
this.state = 55;
_sb.Append(_wff);
continue;
case 55:
this.state = 58;
continue;
case 57:
this.state = 58;
this.catchState = 0;
Common.LogImpl("0112787561","Error bei wff, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 58:
this.state = 73;
this.catchState = 0;
this.catchState = 72;
this.state = 60;
continue;
case 60:
this.state = 61;
this.catchState = 72;
continue;
case 61:
this.state = 70;
if (!_iota.equals("") && !_iota.toLowerCase().equals("null") && !_sb.ToString().contains(_iota)) { 
this.state = 63;
}
continue;
case 63:
this.state = 64;
continue;
case 64:
this.state = 69;
if (_sb.getLength()>0) { 
this.state = 66;
}
continue;
case 66:
this.state = 69;
_sb.Append(" ;");
continue;
case 69:
this.state = 70;
_sb.Append(_iota);
continue;
case 70:
this.state = 73;
continue;
case 72:
this.state = 73;
this.catchState = 0;
Common.LogImpl("0112787570","Error bei iota, "+_sb.ToString()+", "+Common.LastException(ba).getMessage(),0);
continue;
case 73:
this.state = 74;
this.catchState = 0;
_name = _sb.ToString();
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{_name.toUpperCase(),_name,_latitude,_longitude,_ref_name,_locator,""}));
Common.Sleep(ba,this,0);
this.state = 93;
return;
case 74:
this.state = 81;
if (get_gma_refs._gpx_count_tmp>=20L) { 
this.state = 76;
}
continue;
case 76:
this.state = 77;
// The same 20-row progress rule applies; _varcountresult is at least 1 inside the loop.
_varbyte = (byte) Common.Round2((double) (get_gma_refs._gpx_count*100L)/_varcountresult,0);
continue;
case 77:
this.state = 80;
if (_varbyte>get_gma_refs._gpx_procount) { 
this.state = 79;
}
continue;
case 79:
this.state = 80;
servicemodul._progdiagspin_value(_varbyte,main._setuppage._root);
get_gma_refs._gpx_procount = _varbyte;
get_gma_refs._gpx_count_tmp = 0L;
Common.Sleep(ba,this,0);
this.state = 94;
return;
case 80:
this.state = 81;
continue;
case 81:
this.state = 92;
continue;
// After the last record, this import goes straight to the closing pause; it neither refreshes the
// dialog text with the final count nor writes gma_locator.txt.
case 82:
this.state = 85;
Common.Sleep(ba,this,100);
this.state = 95;
return;
case 84:
this.state = 85;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 85:
this.state = 88;
continue;
case 87:
this.state = 88;
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",false,_tmperr);
continue;
case 88:
this.state = -1;
continue;
case 89:
this.state = 19;
_getrefsinfo = (httpjob) result[0];
continue;
case 90:
this.state = 25;
continue;
case 91:
this.state = 82;
if (groupIndex < groupLen) {
this.state = 27;
_coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(groupIndex));
}
continue;
case 92:
this.state = 91;
groupIndex++;
continue;
case 93:
this.state = 74;
get_gma_refs._gpx_count += 1L;
get_gma_refs._gpx_count_tmp += 1L;
continue;
case 94:
this.state = 80;
continue;
case 95:
this.state = 85;
// Success path: close the connection, reset the progress text, release the job and report true.
get_gma_refs._sql_g_in.Close();
get_gma_refs._gpx_prog_txt = "-";
_getrefsinfo._release();
Common.CallSubNew3(ba,b4xpages._getpage("Setup Page"),"GPX_Service_Fin",true,"");
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Resets the shared fields and creates a new SQL object that is not yet opened; every sub here
 * opens it with InitializeSQLite before use.
 */
public static String  _process_globals() throws Exception{
_gpx_count = 0L;
_gpx_count_tmp = 0L;
_gpx_procount = (byte)0;
_sql_g_in = new SQL();
_query_gpx = "";
_gpx_prog_txt = "";
return "";
}
/**
 * Looks up a reference in Berge, first fetching and storing it when no row contains it. The
 * wrapper completes with the Map from dbutils._executemap.
 */
public static Common.ResumableSubWrapper  _refinfo_abfragen(String _referenzen) throws Exception{
ResumableSub_RefInfo_Abfragen rsub = new ResumableSub_RefInfo_Abfragen(null,_referenzen);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_RefInfo_Abfragen extends BA.ResumableSub {
public ResumableSub_RefInfo_Abfragen(get_gma_refs parent,String _referenzen) {
this.parent = parent;
this._referenzen = _referenzen;
}
get_gma_refs parent;
String _referenzen;
Map _mapreturn = null;
String _tmpref = "";
String _id = "";
boolean _vorhanden = false;
boolean _r = false;
String _ele = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112459777","RefInfo Abfragen",0);
_mapreturn = new Map();
continue;
case 1:
this.state = 12;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 3;
continue;
}
this.state = 5;
continue;
case 3:
this.state = 12;
Common.LogImpl("0112459781","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 5:
this.state = 6;
Common.LogImpl("0112459786","Datei wird ge\u00f6ffnet",0);
continue;
case 6:
this.state = 11;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 8;
}
continue;
case 8:
this.state = 11;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 11:
this.state = 12;
continue;
case 12:
this.state = 13;
_tmpref = servicemodul._ext_gma_ref(_referenzen);
// Text without a summit reference (a castle, a lighthouse) is looked up as it is, not as '%%'.
if (_tmpref.equals("")) _tmpref = _referenzen.trim();
// The key is searched as a substring of Berg with LIKE, which also ignores ASCII case, so "R-1"
// also matches a row holding "R-10"; the first id returned decides whether the reference is known.
_id = get_gma_refs._sql_g_in.ExecQuerySingleResult2("SELECT ID FROM Berge WHERE Berg LIKE ?",Common.ArrayToList(new Object[]{"%"+_tmpref+"%"}));
Common.LogImpl("0112459792","ID: "+Common.SmartStringFormatter("",_id)+"",0);
_vorhanden = false;
continue;
case 13:
this.state = 24;
this.catchState = 23;
this.state = 15;
continue;
case 15:
this.state = 16;
this.catchState = 23;
continue;
case 16:
this.state = 21;
// When no row is found, the result is null or empty and _vorhanden stays false.
if (_id != null && !_id.equals("")) { 
this.state = 18;
}
continue;
case 18:
this.state = 21;
_vorhanden = true;
continue;
case 21:
this.state = 24;
continue;
case 23:
this.state = 24;
this.catchState = 0;
Common.LogImpl("0112459799",BA.ObjectToString(Common.LastException(ba)),0);
continue;
case 24:
this.state = 25;
this.catchState = 0;
Common.LogImpl("0112459802","vorhanden??"+BA.ObjectToString(Boolean.valueOf(_vorhanden)),0);
continue;
case 25:
this.state = 30;
if (Common.Not(_vorhanden)) { 
this.state = 27;
continue;
}
this.state = 29;
continue;
case 27:
this.state = 30;
// Waits for SingleRefToDB on the same key. Its Boolean arrives in state 31 and replaces
// _vorhanden, but state 30 runs the final query either way.
Common.WaitFor("complete", ba, this, get_gma_refs._singlereftodb(_tmpref));
this.state = 31;
return;
case 29:
this.state = 30;
// For a known row, the height is read and only logged.
_ele = get_gma_refs._sql_g_in.ExecQuerySingleResult2("SELECT ele FROM Berge WHERE Berg LIKE ?",Common.ArrayToList(new Object[]{"%"+_tmpref+"%"}));
Common.LogImpl("0112459809","Ele: "+Common.SmartStringFormatter("",_ele)+"",0);
continue;
case 30:
this.state = -1;
// Runs on both paths: after the row was found, and after it was fetched (SingleRefToDB closed the
// connection, so it is opened again).
if (!get_gma_refs._sql_g_in.IsInitialized()) get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
// The map comes from the same LIKE search, so it reflects the row found above or the one
// SingleRefToDB just wrote; the connection is closed before returning.
_mapreturn = dbutils._executemap(get_gma_refs._sql_g_in,"SELECT * FROM Berge WHERE Berg  LIKE ?",new String[]{"%"+_tmpref+"%"});
get_gma_refs._sql_g_in.Close();
Common.ReturnFromResumableSub(this,_mapreturn);
return;
case 31:
this.state = 30;
// result[0] is the Boolean that SingleRefToDB completed with.
_r = (Boolean) result[0];
_vorhanden = _r;
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
public static void  _complete(boolean _success) throws Exception{
}
/**
 * Fetches every reference in _referenzen with one request and upserts each returned record. The
 * outcome goes to _target's RefListe_2_db_Fin through CallSubDelayed2, not through the wrapper.
 */
public static Common.ResumableSubWrapper  _refliste_2_db(Object _target,List _referenzen) throws Exception{
ResumableSub_RefListe_2_db rsub = new ResumableSub_RefListe_2_db(null,_target,_referenzen);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_RefListe_2_db extends BA.ResumableSub {
public ResumableSub_RefListe_2_db(get_gma_refs parent,Object _target,List _referenzen) {
this.parent = parent;
this._target = _target;
this._referenzen = _referenzen;
}
get_gma_refs parent;
Object _target;
List _referenzen;
Map _retmap = null;
boolean _erfolg = false;
StringBuilderWrapper _sb = null;
int _i = 0;
httpjob _getrefinfo = null;
String _tempstring = "";
JSONParser _parser = null;
List _jroot = null;
Map _coljroot = null;
String _lat = "";
String _lon = "";
String _ele = "";
String _ref = "";
String _wca = "";
String _wwff = "";
String _wlota = "";
String _iota = "";
String _cota = "";
String _ref_name = "";
String _locator = "";
StringBuilderWrapper _sbitem = null;
int loopStep;
int loopLimit;
BA.IterableList group;
int groupIndex;
int groupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112263169","RefListe_2_db",0);
_retmap = new Map();
_retmap.Initialize();
_erfolg = false;
_sb = new StringBuilderWrapper();
_sb.Initialize();
continue;
case 1:
this.state = 10;
loopStep = 1;
// The list is joined with commas, so ["A","B","C"] becomes "A,B,C". An empty list gives a
// loopLimit of -1, no iterations and an empty Ref parameter.
loopLimit = _referenzen.getSize()-1;
_i = 0;
this.state = 71;
continue;
case 3:
this.state = 4;
continue;
case 4:
this.state = 9;
if (_i>0) { 
this.state = 6;
}
continue;
case 6:
this.state = 9;
_sb.Append(",");
continue;
case 9:
this.state = 72;
_sb.Append(BA.ObjectToString(_referenzen.Get(_i)));
continue;
case 10:
this.state = 11;
_getrefinfo = new httpjob();
_getrefinfo._initialize(ba,"",get_gma_refs.getObject());
_getrefinfo._download("http://www.cqgma.org/refsvc/Get_Sumits_List.php?Ref="+Common.SmartStringFormatter("",_sb.ToString())+"");
Common.WaitFor("jobdone", ba, this, _getrefinfo);
this.state = 73;
return;
case 11:
this.state = 70;
// A failed download goes to state 70 with _erfolg still false, and the database is not touched.
if (_getrefinfo._success) { 
this.state = 13;
}
continue;
case 13:
this.state = 14;
_tempstring = _getrefinfo._getstring();
Common.LogImpl("0112263192","R\u00fcckmeldung: "+Common.SmartStringFormatter("",_tempstring)+"",0);
continue;
case 14:
this.state = 69;
if (_tempstring.length()>20 && !_tempstring.contains("failed")) { 
this.state = 16;
}
continue;
case 16:
this.state = 17;
continue;
case 17:
this.state = 68;
// Opening the database, parsing and all inserts run under handler 67. An error logs, skips the
// remaining records, and still reaches state 68, which closes the connection, leaving _erfolg
// false.
this.catchState = 67;
this.state = 19;
continue;
case 19:
this.state = 20;
this.catchState = 67;
continue;
case 20:
this.state = 31;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 22;
continue;
}
this.state = 24;
continue;
case 22:
this.state = 31;
Common.LogImpl("0112263198","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 24:
this.state = 25;
Common.LogImpl("0112263203","Datei wird ge\u00f6ffnet",0);
continue;
case 25:
this.state = 30;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 27;
}
continue;
case 27:
this.state = 30;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 30:
this.state = 31;
continue;
case 31:
this.state = 32;
_parser = new JSONParser();
_parser.Initialize(_tempstring);
_jroot = new List();
// The reply is a JSON array with one object per reference found.
_jroot = _parser.NextArray();
continue;
case 32:
this.state = 65;
_coljroot = new Map();
group = _jroot;
groupIndex = 0;
groupLen = group.getSize();
this.state = 74;
continue;
case 34:
this.state = 35;
_lat = BA.ObjectToString(_coljroot.Get("latitude"));
_lon = BA.ObjectToString(_coljroot.Get("longitude"));
_ele = BA.ObjectToString(_coljroot.Get("height"));
_ref = BA.ObjectToString(_coljroot.Get("ref"));
_wca = BA.ObjectToString(_coljroot.Get("wca"));
_wwff = BA.ObjectToString(_coljroot.Get("wwff"));
_wlota = BA.ObjectToString(_coljroot.Get("wlota"));
_iota = BA.ObjectToString(_coljroot.Get("iota"));
_cota = BA.ObjectToString(_coljroot.Get("cota"));
_ref_name = BA.ObjectToString(_coljroot.Get("name"));
_locator = BA.ObjectToString(_coljroot.Get("locator"));
_sbitem = new StringBuilderWrapper();
_sbitem.Initialize();
// Berg is built as in GetSingleRef: ref first, then each non-empty wwff, cota, wca, wlota and iota
// with " ;" before it, without a "null" or duplicate check.
_sbitem.Append(_ref);
continue;
case 35:
this.state = 40;
if (!_wwff.equals("")) { 
this.state = 37;
}
continue;
case 37:
this.state = 40;
_sbitem.Append(" ;").Append(_wwff);
continue;
case 40:
this.state = 41;
continue;
case 41:
this.state = 46;
if (!_cota.equals("")) { 
this.state = 43;
}
continue;
case 43:
this.state = 46;
_sbitem.Append(" ;").Append(_cota);
continue;
case 46:
this.state = 47;
continue;
case 47:
this.state = 52;
if (!_wca.equals("")) { 
this.state = 49;
}
continue;
case 49:
this.state = 52;
_sbitem.Append(" ;").Append(_wca);
continue;
case 52:
this.state = 53;
continue;
case 53:
this.state = 58;
if (!_wlota.equals("")) { 
this.state = 55;
}
continue;
case 55:
this.state = 58;
_sbitem.Append(" ;").Append(_wlota);
continue;
case 58:
this.state = 59;
continue;
case 59:
this.state = 64;
if (!_iota.equals("")) { 
this.state = 61;
}
continue;
case 61:
this.state = 64;
_sbitem.Append(" ;").Append(_iota);
continue;
case 64:
this.state = 75;
// Here the existing row is found with LIKE on the upper-cased Berg. Example: ref "r-1" gives the
// pattern "%R-1%", which matches a stored "R-1 ;W-1"; if several rows match, the scalar subquery
// takes the first one SQLite returns.
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg) LIKE ?),?,?,?,?,?,?)";
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{"%"+_ref.toUpperCase()+"%",_sbitem.ToString(),_lat,_lon,_ref_name,_locator,_ele}));
// Pauses 100 ms after each record, so 50 records take at least 5 seconds.
Common.Sleep(ba,this,100);
this.state = 76;
return;
case 65:
this.state = 68;
// This state is reached only after every record was written without an error.
_erfolg = true;
continue;
case 67:
this.state = 68;
this.catchState = 0;
Common.LogImpl("0112263259","Feler bei RefListe_2_db",0);
Common.LogImpl("0112263260",BA.ObjectToString(Common.LastException(ba)),0);
continue;
case 68:
this.state = 69;
this.catchState = 0;
get_gma_refs._sql_g_in.Close();
continue;
case 69:
this.state = 70;
continue;
case 70:
this.state = -1;
_getrefinfo._release();
// CallSubDelayed2 queues the call, so the target runs after the current event has finished, by
// which time this sub has released the job and ended.
Common.CallSubDelayed2(ba,_target,"RefListe_2_db_Fin",_erfolg);
continue;
case 71:
this.state = 10;
if ((loopStep > 0 && _i <= loopLimit) || (loopStep < 0 && _i >= loopLimit)) this.state = 3;
continue;
case 72:
this.state = 71;
_i = 0 + _i + loopStep;
continue;
case 73:
this.state = 11;
_getrefinfo = (httpjob) result[0];
continue;
case 74:
this.state = 65;
if (groupIndex < groupLen) {
this.state = 34;
_coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(groupIndex));
}
continue;
case 75:
this.state = 74;
groupIndex++;
continue;
case 76:
this.state = 75;
continue;
default:
continue;
}
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
public static String  _service_create() throws Exception{
Common.LogImpl("0112197633","create Service Get_GMA_Refs",0);
return "";
}
/**
 * Fetches one reference through GetSingleRef and stores it. The wrapper completes with true after
 * a write and with false when the map lacks Success.
 */
public static Common.ResumableSubWrapper  _singlereftodb(String _reference) throws Exception{
ResumableSub_SingleRefToDB rsub = new ResumableSub_SingleRefToDB(null,_reference);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_SingleRefToDB extends BA.ResumableSub {
public ResumableSub_SingleRefToDB(get_gma_refs parent,String _reference) {
this.parent = parent;
this._reference = _reference;
}
get_gma_refs parent;
String _reference;
Map _retm = null;
String _varsuchref = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);return;
case 0:
this.state = 1;
Common.LogImpl("0112394241","SingleRefToDB f\u00fcr: "+_reference,0);
// Waits on GetSingleRef's wrapper; state 19 takes its Map from result[0] into _retm.
Common.WaitFor("complete", ba, this, get_gma_refs._getsingleref(_reference));
this.state = 19;
return;
case 1:
this.state = 18;
// GetDefault covers the empty map that GetSingleRef returns on any failure.
if (BA.ObjectToBoolean(_retm.GetDefault("Success",false))) { 
this.state = 3;
continue;
}
this.state = 17;
continue;
case 3:
this.state = 4;
continue;
case 4:
this.state = 15;
if (!File.Exists(starter._pfad_service,"BergePos.db")) { 
this.state = 6;
continue;
}
this.state = 8;
continue;
case 6:
this.state = 15;
Common.LogImpl("0112394250","Datei wird angelegt (BergePos.db)",0);
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
get_gma_refs._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
get_gma_refs._sql_g_in.ExecNonQuery(get_gma_refs._query_gpx);
continue;
case 8:
this.state = 9;
Common.LogImpl("0112394255","Datei wird ge\u00f6ffnet",0);
continue;
case 9:
this.state = 14;
if (!get_gma_refs._sql_g_in.IsInitialized()) { 
this.state = 11;
}
continue;
case 11:
this.state = 14;
get_gma_refs._sql_g_in.InitializeSQLite(starter._pfad_service,"BergePos.db",true);
continue;
case 14:
this.state = 15;
continue;
case 15:
this.state = 18;
_varsuchref = BA.ObjectToString(_retm.Get("Referenzen"));
// Matches an existing row whose whole Berg equals Referenzen, ignoring case, so that row keeps its
// id; Cmt gets Ref_Name and Ele gets ele.
get_gma_refs._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
get_gma_refs._sql_g_in.ExecNonQuery2(get_gma_refs._query_gpx,Common.ArrayToList(new Object[]{_varsuchref.toUpperCase(),_retm.Get("Referenzen"),_retm.Get("lat"),_retm.Get("lon"),_retm.Get("Ref_Name"),_retm.Get("locator"),_retm.Get("ele")}));
Common.Sleep(ba,this,100);
this.state = 20;
return;
case 17:
this.state = 18;
Common.ReturnFromResumableSub(this,false);
return;
case 18:
this.state = -1;
continue;
case 19:
this.state = 1;
_retm = (Map) result[0];
continue;
case 20:
this.state = 18;
// The shared connection is closed before returning true, so a caller that queries afterwards must
// open it again.
get_gma_refs._sql_g_in.Close();
Common.ReturnFromResumableSub(this,true);
return;
default:
continue;
}
}
}
}
}
