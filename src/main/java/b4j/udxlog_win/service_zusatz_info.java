/*
 * Keeps three small SQLite key/value stores of per-call information, chosen by the strings "QSL",
 * "Locator" and "Name", each a table Infos(id, key, value) in its own file under starter's service
 * folder. Every routine that touches a store first calls _initialize to pick the file and open or
 * create it on the one shared static _sql_n connection, then works on it and closes it. Saving,
 * deleting a call, importing and deleting a store rebuild the matching in-memory map in starter
 * through _updatenamen, which re-reads the whole table with _readmapnamen. Lookup, save and import
 * run as resumable state machines that pause 100 ms before their final close; lookup and import
 * then report back to main or its setup page.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class service_zusatz_info {
	public static service_zusatz_info mostCurrent = new service_zusatz_info();
	public static Class<?> getObject() {
		return service_zusatz_info.class;
	}
	/**
	 * Static BA used here for Sleep, for raising events and for recording exceptions so that
	 * LastException can report them in the log lines.
	 */
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.service_zusatz_info", null);
    static {
        ba.loadHtSubs(service_zusatz_info.class);
        // Only when running under a shell BA are the SHELL and CREATE events raised for this
        // module.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
		    ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.service_zusatz_info", ba);
        }
    }
	
    public static String _ruecksprung = "";

    public static anywheresoftware.b4a.keywords.Common __c = null;
    /**
     * The one connection shared by every routine here; _initialize closes and reopens it, so
     * whichever routine opens a store last decides which file it points at.
     */
    public static SQL _sql_n = null;
    /**
     * Refreshed from starter._pfad_service on each _initialize call, so a changed service folder
     * takes effect on the next call.
     */
    public static String _fold = "";
    public static String _dateiqsl = "";
    public static String _dateiloc = "";
    public static String _dateiname = "";
    /**
     * File chosen by the last _initialize or _deletedb call; a was value other than the three
     * known names leaves it unchanged.
     */
    public static String _dateiinternal = "";
    public static cssutils _cssutils = null;
    public static dateutils _dateutils = null;
    public static b4j.udxlog_win.main _main = null;
    public static b4j.udxlog_win.servicemodul _servicemodul = null;
    public static b4j.udxlog_win.starter _starter = null;
    public static b4j.udxlog_win.dbutils _dbutils = null;
    public static b4j.udxlog_win.comaputilities _comaputilities = null;
    public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
    public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
    public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
    public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
    public static b4j.udxlog_win.gpx_service _gpx_service = null;
    public static b4j.udxlog_win.karte _karte = null;
    public static b4j.udxlog_win.loc_service _loc_service = null;
    public static b4j.udxlog_win.logcheck _logcheck = null;
    public static b4j.udxlog_win.merge_service _merge_service = null;
    public static b4j.udxlog_win.setup _setup = null;
    public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
    public static b4j.udxlog_win.b4xpages _b4xpages = null;
    public static b4j.udxlog_win.httputils2service _httputils2service = null;
    public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
 
/**
 * Deletes every row for the normalized call from the store named by was, then rebuilds starter's
 * map for that store.
 */
public static String  _deletecall(String _was, String _call) throws Exception{
   _initialize(_was);
   // UPPER on both sides and _getcall (as on save) remove every row for that call, whatever its case.
   _sql_n.ExecNonQuery2("DELETE FROM Infos WHERE UPPER(key)=?", anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_servicemodul._getcall(_call).toUpperCase()}));
     
   // _readmapnamen reopens the same file and closes it at the end, so the connection opened above
   // is closed when this returns.
   _updatenamen(_was);
   
return "";
}
 
/**
 * Deletes the database file for was without opening it first, then rebuilds the matching starter
 * map.
 */
public static String  _deletedb(String _was) throws Exception{
 Common.LogImpl("017760257","deletDB",0);
 
  switch(BA.switchObjectToInt(_was,"QSL","Locator","Name")){
    case 0:
    _dateiinternal = _dateiqsl;
    break;
    case 1:
    _dateiinternal = _dateiloc;
     break;
    case 2:
    _dateiinternal = _dateiname;
	
}

	
    File.Delete(_starter._pfad_service, _dateiinternal);
    
  // Since the file is gone, the reload goes through _initialize's create branch: a new empty
  // database with an empty Infos table is written, and the starter map ends empty.
  _updatenamen(_was);
	
    return "";    
}
 
/**
 * Writes every row as an upper-cased "CALL:value" line, e.g. key dl1abc with value Hans gives
 * "DL1ABC:Hans"; returns false if anything fails.
 */
public static boolean  _export(String _was, String _pfad, String _datei) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper textw = null;
String s="";
 
SQL.ResultSetWrapper rs1=null;

 Common.LogImpl("017694721","Namen Service Export",0);
 boolean _ok=true;
 _initialize(_was);
 
 try {
	  	textw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
	  	textw.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(_pfad, _datei, false).getObject());
	  	// Lines starting with # are comments in the properties format that File.ReadMap reads, and
	  	// ':' separates key from value there, so _import can read this file back.
	  	textw.WriteLine("#Java Property File Format");
	  	textw.WriteLine("#Call:Name");
	  	rs1 =  new SQL.ResultSetWrapper();
	  	rs1 = _sql_n.ExecQuery("SELECT key, value FROM Infos");
	  	    while(rs1.NextRow()){
            s=rs1.GetString2(0).toUpperCase()+":"+rs1.GetString2(1);
            textw.WriteLine(s);
     }
} catch (Exception e) {
ba.setLastException(e);
_ok=false;
Common.LogImpl("017694738",BA.ObjectToString( Common.LastException(ba)),0);
}
 
    // Both resources are checked before closing because the failure may have happened before
    // either was created or initialized.
    if (rs1 != null && rs1.IsInitialized()) rs1.Close();
    if (textw != null && textw.IsInitialized()) textw.Close();
    
    _sql_n.Close();
    
return _ok;
}
/**
 * Runs the lookup synchronously up to its Sleep and then returns; the result does not come back
 * here but arrives later through main.get_Z_Info_Fin.
 */
public static void  _get_z_info(final String _was, final String _call) throws Exception{
ResumableSub_get_Z_Info rsub = new ResumableSub_get_Z_Info(null,_was,_call);
rsub.resume(ba, null);
}
// Looks up the stored information for a call and hands it to main.get_Z_Info_Fin
public static class ResumableSub_get_Z_Info extends BA.ResumableSub {
public ResumableSub_get_Z_Info(b4j.udxlog_win.service_zusatz_info parent,String _was,String _call) {
this.parent = parent;
this._was = _was;
this._call = _call;
}
b4j.udxlog_win.service_zusatz_info parent;
String _was;
String _call;
String _tmploc = "";
String _extcall = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("017367041","get Z_Info:  "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_was))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_call))+"",0);
_initialize(_was);
// Stays empty if the lookup throws, so main then receives "" for an error and "-" for a call with
// no entry.
_tmploc = "";
if (true) break;

case 1:
this.state = 6;
// catchState 5 routes any exception thrown while in state 3 to the error branch instead of out of
// resume.
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_extcall = parent._servicemodul._getcall(_call);
anywheresoftware.b4a.keywords.Common.LogImpl("017367049",(""+_call+"->"+_extcall+""),0);
// The scalar sub-select yields the first matching row's value, or NULL when no row matches, and
// COALESCE turns that NULL into "-".
_tmploc = parent._sql_n.ExecQuerySingleResult2("SELECT COALESCE((SELECT value FROM Infos WHERE UPPER(key)= ?), '-') AS ergebnis",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_extcall.toUpperCase()}));
anywheresoftware.b4a.keywords.Common.LogImpl("017367051",("R\u00fcckgabe tmpLoc: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_tmploc)+""),0);
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// The error is only logged; the flow continues to state 6, so main is still called, with the empty
// _tmploc.
anywheresoftware.b4a.keywords.Common.LogImpl("017367053","Get Info Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
;
// Yields to the message loop for 100 ms; resume is re-entered at state 7.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 7;
return;
case 7:
this.state = -1;
;
parent._sql_n.Close();
// Called directly, so main's handler runs before this resume call returns.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"get_Z_Info_Fin",(Object)(_tmploc));
 if (true) break;

            }
        } catch (Exception e) {
            // Outside a try region the exception propagates; inside one, control jumps to the
            // handler state and the exception is kept for LastException.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            ba.setLastException(e);
        }
    }
    
}
}
/**
 * Starts the import; like the lookup, it returns at the first Sleep, and the counts arrive later
 * at main's setup page.
 */
public static void  _import(final String _was, final String _pfad, final String _datei) throws Exception{
ResumableSub_import rsub = new ResumableSub_import(null,_was,_pfad,_datei);
rsub.resume(ba, null);
}
// Reads a property file (call:value) and stores every entry in the database
public static class ResumableSub_import extends BA.ResumableSub {
public ResumableSub_import(b4j.udxlog_win.service_zusatz_info parent,String _was,String _pfad,String _datei) {
this.parent = parent;
this._was = _was;
this._pfad = _pfad;
this._datei = _datei;
}
b4j.udxlog_win.service_zusatz_info parent;
String _was;
String _pfad;
String _datei;
Map _m = null;
int _gc = 0;
int _bc = 0;
String _extname = "";
int _i = 0;
String _extcall = "";
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("017498113","Import Z_Info",0);
_m = new Map();
_gc = 0;
_bc = 0;
_initialize(_was);
// This read is outside the try region, so a missing or unreadable file throws out of _import and
// no finishing call is made.
_m = anywheresoftware.b4a.keywords.Common.File.ReadMap(_pfad,_datei);
_extname = "";
if (true) break;

case 1:
this.state = 14;
step7 = 1;
// With an empty map limit7 is -1, so the test in state 22 fails at once and control goes straight
// to the reload; with three entries _i runs 0, 1, 2.
limit7 = (int) (_m.getSize()-1);
_i = (int) (0) ;
this.state = 22;
if (true) break;

case 3:
this.state = 4;
;
if (true) break;

case 4:
this.state = 13;
this.catchState = 12;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 12;
_extname = BA.ObjectToString(_m.GetValueAt(_i));
_extcall = parent._servicemodul._getcall(BA.ObjectToString(_m.GetKeyAt(_i)));
 if (true) break;

case 7:
this.state = 10;
// An entry whose call or value is blank after trimming is counted in _bc and skipped without
// touching the database.
if ((_extcall.trim().equals("") || _extname.trim().equals("")) == false) { 
this.state = 9;;} else { this.state = 13; _bc++; }
if (true) break;

case 9:
this.state = 10;
// the sub-select keeps the id of an existing entry with the same call
parent._sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_extcall.trim().toUpperCase(),_extcall.trim(),_extname.trim()}));
 if (true) break;

case 10:
this.state = 13;
// _gc counts the stored entries; an entry with a blank call or value counts as bad (case 7).
_gc = (int) (_gc+1);
anywheresoftware.b4a.keywords.Common.LogImpl("017498130","erfolgreich: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_gc)+": -"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_extcall.trim())+"-; -"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_extname.trim())+"-",0);
 if (true) break;

case 12:
this.state = 13;
this.catchState = 0;
// A failure on one entry is logged and counted as bad, and the loop goes on with the next index,
// so one bad line does not stop the import.
anywheresoftware.b4a.keywords.Common.LogImpl("017498132","Import Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_bc = (int) (_bc+1);
anywheresoftware.b4a.keywords.Common.LogImpl("017498134",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_bc)+": -"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_extcall.trim())+"-; -"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_extname.trim())+"-",0);
 if (true) break;

case 13:
this.state = 23;
this.catchState = 0;
;
 if (true) break;

case 14:
this.state = 21;
// After the loop, only the map for a known was is rebuilt; any other value goes straight to the
// pause.
switch (BA.switchObjectToInt(_was,"QSL","Locator","Name")) {
case 0: {
this.state = 16;
if (true) break;
}
case 1: {
this.state = 18;
if (true) break;
}
case 2: {
this.state = 20;
if (true) break;
}
}
if (true) break;

case 16:
this.state = 21;
// The old Map object is emptied before the field is pointed at the freshly read one, so any code
// still holding the old object sees it empty.
parent._starter._callqsl.Clear();
parent._starter._callqsl = _readmapnamen("QSL");
 if (true) break;

case 18:
this.state = 21;
parent._starter._callloc.Clear();
parent._starter._callloc = _readmapnamen("Locator");
 if (true) break;

case 20:
this.state = 21;
parent._starter._callname.Clear();
parent._starter._callname = _readmapnamen("Name");
 if (true) break;

case 21:
this.state = -1;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 24;
return;
case 22:
this.state = 14;
// Generic bound test for either step direction; here the step is always 1, so it reads _i <=
// size-1.
if (step7 > 0 && _i <= limit7 || step7 < 0 && _i >= limit7) this.state = 3;
if (true) break;
case 23:
this.state = 22;
_i = ((int)(0 + _i + step7)) ;
if (true) break;
case 24:
this.state = -1;
;
parent._sql_n.Close();
// Queued rather than called directly, so the setup page receives the good and bad counts, e.g. 8
// and 2 for a file of ten lines with two blank values, after this handler has finished.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,(Object)(parent._main._setuppage),"Z_Info_Service_Import_Fin",(Object)(_gc),(Object)(_bc));
 if (true) break;

            }
        } catch (Exception e) {
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            ba.setLastException(e);
        }
    }
    
}
}
// Opens the database selected by was, creating it if it does not exist yet
public static String  _initialize(String _was) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("017235969","Init Service Z_Info: "+_was,0);
_fold = _starter._pfad_service;
switch (BA.switchObjectToInt(_was,"QSL","Locator","Name")) {
case 0: {
_dateiinternal = _dateiqsl;
 break; }
case 1: {
_dateiinternal = _dateiloc;
 break; }
case 2: {
_dateiinternal = _dateiname;
 break; }
}
;
// A connection still open from the caller (save, import, delete before the reload) is closed first.
if (_sql_n.IsInitialized()) _sql_n.Close();
// A new file gets the Infos table created right away; an existing file is opened as it is.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_fold,_dateiinternal)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("017235980",_dateiinternal+" wird angelegt",0);
_sql_n.InitializeSQLite(_fold,_dateiinternal,anywheresoftware.b4a.keywords.Common.True);
_sql_n.ExecNonQuery("CREATE TABLE IF NOT EXISTS Infos (id INTEGER PRIMARY KEY, key TEXT, value TEXT)");
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("017235984","Open File: "+_dateiinternal,0);
_sql_n.InitializeSQLite(_fold,_dateiinternal,anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Must run before any other routine: it creates the _sql_n wrapper that _initialize calls
 * IsInitialized on and sets the three file names.
 */
public static String  _process_globals() throws Exception{
_sql_n = new SQL();
_fold = "";
_dateiqsl = "QSL_Info.db";
_dateiloc = "CallLoc.db";
_dateiname = "CallName.db";
_dateiinternal = "";
_ruecksprung = "";
return "";
}
/**
 * Builds a new map from the store named by was with upper-cased keys, and always closes the
 * connection before returning.
 */
public static Map  _readmapnamen(String _was) throws Exception{
String _name = "";
String _call = "";
Map _infos = null;
SQL.ResultSetWrapper _rs1 = null;
_name = "";
_call = "";
anywheresoftware.b4a.keywords.Common.LogImpl("017629185","ReadMap:"+_was,0);
_infos = new Map();
_infos.Initialize();
_infos.Clear();
_initialize(_was);
try {
_rs1 = new SQL.ResultSetWrapper();
// Keys differing only in case map to one upper-cased entry, and the later row wins; in this order
// "dl1abc" sorts after "DL1ABC", so the lower-case row's value is kept.
_rs1 = _sql_n.ExecQuery("SELECT key, value FROM Infos ORDER BY key ASC");
while (_rs1.NextRow()) {
_call = _rs1.GetString2(0);
_name = _rs1.GetString2(1);
_infos.Put((Object)(_call.toUpperCase()),(Object)(_name));
 }
;
_rs1.Close();
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("017629199","readMapNamen Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
_sql_n.Close();
return _infos;
}
/**
 * Starts the save, which runs up to its Sleep before returning; the matching starter map is
 * rebuilt only when a row was actually written.
 */
public static void  _save_z_info(final String _was, final String _call, final String _information) throws Exception{
ResumableSub_save_Z_Info rsub = new ResumableSub_save_Z_Info(null,_was,_call,_information);
rsub.resume(ba, null);
}
// Stores the information for a call and refreshes the matching map in starter
public static class ResumableSub_save_Z_Info extends BA.ResumableSub {
public ResumableSub_save_Z_Info(b4j.udxlog_win.service_zusatz_info parent,String _was,String _call,String _information) {
this.parent = parent;
this._was = _was;
this._call = _call;
this._information = _information;
}
b4j.udxlog_win.service_zusatz_info parent;
String _was;
String _call;
String _information;
String _extcall = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("017301505","save Z_Info:  "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_was)+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_call)+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_information)+"",0);
_initialize(_was);
if (true) break;

case 1:
this.state = 10;
this.catchState = 9;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 9;
_extcall = parent._servicemodul._getcall(_call);
anywheresoftware.b4a.keywords.Common.LogImpl("017301511",(""+_call+"->"+_extcall+""),0);
 if (true) break;

case 4:
this.state = 7;
// Nothing is written when the normalized call or the information is empty; the information is not
// trimmed, so a value of spaces is stored as given.
if (_extcall.equals("") == false && _information.equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// the sub-select keeps the id of an existing entry with the same call
parent._sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_extcall.toUpperCase(),_extcall.toUpperCase(),_information}));
_updatenamen(_was);
 if (true) break;

case 7:
this.state = 10;
;
 if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("017301517","Save Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
;
// The pause comes before the final close; when a row was saved, _updatenamen has already reopened
// and closed the connection.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 11;
return;
case 11:
this.state = -1;
;
parent._sql_n.Close();
 if (true) break;

            }
        } catch (Exception e) {
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            ba.setLastException(e);
        }
    }
    
}
}
/**
 * Replaces the starter map that belongs to was with a freshly read copy; any other was value
 * leaves all three maps as they are.
 */
public static String  _updatenamen(String _was) throws Exception{
switch (BA.switchObjectToInt(_was,"QSL","Locator","Name")) {
case 0: {
_starter._callqsl.Clear();
_starter._callqsl = _readmapnamen("QSL");
 break; }
case 1: {
_starter._callloc.Clear();
_starter._callloc = _readmapnamen("Locator");
 break; }
case 2: {
_starter._callname.Clear();
_starter._callname = _readmapnamen("Name");
 break; }
}
;
return "";
}
}
