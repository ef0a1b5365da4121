/*
 * Loads a GPX waypoint file, either fetched over HTTP or read from disk, and stores every waypoint
 * as a summit row in the Berge table of BergePos.db. It also fills the shared name-to-locator map
 * in starter and saves that map to gma_locator.txt. Service_Start picks the job from _dowhat.
 * StartDownload saves the HTTP body to the temp folder and hands that file to ParseGPXFile. Both
 * paths share _gpx_prog_txt as progress text, which the one-second timer copies to the progress
 * dialog whenever it changes. The outcome is reported through GPX_Service_Fin, on the Setup page
 * or on main.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class gpx_service {
    public static gpx_service mostCurrent = new gpx_service();
    public static BA ba;
    public static Common __c;
	public static Timer _timer_dl;
	public static String _parsfile_pfad;
	public static String _parsfile_datei;
	/**
	 * Job selector read by Service_Start: "Download" or "Parse"; any other value does nothing.
	 */
	public static String _dowhat;
	public static long _gpx_count;
	public static long _gpx_count_tmp;
	/**
	 * One SQLite handle shared by every ParseGPXFile run: opened at the start of a run and closed
	 * in its last state.
	 */
	public static SQL _sql_g_in;
	public static String _query_gpx;
	/**
	 * URL fetched by StartDownload; _gpx_target_neu is the value passed on to get_gma_refs
	 * instead.
	 */
	public static String _gpx_target;
	public static String _gpx_target_neu;
	/**
	 * Progress text written during parsing and downloading and read by timer_dl_tick; an empty
	 * value makes the tick show "Download File".
	 */
	public static String _gpx_prog_txt;
	/**
	 * Last text pushed to the dialog, so the timer only redraws on a change.
	 */
	public static String _msg_txt_old;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static servicemodul _servicemodul;
	public static dbutils _dbutils;
	public static service_zusatz_info _service_zusatz_info;
	public static comaputilities _comaputilities;
	public static dxcc_modul _dxcc_modul;
	public static eqsl_upload _eqsl_upload;
	public static get_gma_refs _get_gma_refs;
	public static gpx_modul _gpx_modul;
	public static karte _karte;
	public static loc_service _loc_service;
	public static logcheck _logcheck;
	public static merge_service _merge_service;
	public static setup _setup;
	public static starter _starter;
	public static b4xcollections _b4xcollections;
	public static b4xpages _b4xpages;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;

    static {
        // Registers this module's subs so events such as timer_dl_tick, jobdone and
        // sql_nonquerycomplete can be dispatched to it by name.
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.gpx_service", null);
        ba.loadHtSubs(gpx_service.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.gpx_service", ba);
        }
        __c = null;
        _timer_dl = null;
        _parsfile_pfad = "";
        _parsfile_datei = "";
        _dowhat = "";
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _sql_g_in = null;
        _query_gpx = "";
        _gpx_target = "";
        _gpx_target_neu = "";
        _gpx_prog_txt = "";
        _msg_txt_old = "";
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _servicemodul = null;
        _dbutils = null;
        _service_zusatz_info = null;
        _comaputilities = null;
        _dxcc_modul = null;
        _eqsl_upload = null;
        _get_gma_refs = null;
        _gpx_modul = null;
        _karte = null;
        _loc_service = null;
        _logcheck = null;
        _merge_service = null;
        _setup = null;
        _starter = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }
    public static Class<?> getObject() {
        return gpx_service.class;
    }
/**
 * Stops the progress timer; the download failure branch calls it before reporting the error.
 */
public static String  _endtimer() throws Exception{
_timer_dl.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Only starts the fetch in get_gma_refs with _gpx_target_neu and returns at once; no GPX parsing
 * happens on this path.
 */
public static String  _get_data_from_db() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("0113901569","Get Data from DB",0);
_servicemodul._progdiagalt_change(b4j.udxlog_win.main._loc._localize("txt_connect_DB"),b4j.udxlog_win.main._setuppage._root);
_get_gma_refs._getdatendb(_gpx_target_neu);
return "";
}
/**
 * Returns to the caller at the first wait inside the resumable sub, which is the batch insert, so
 * the caller goes on before the rows are stored.
 */
public static void  _parsegpxfile(String _gpx_pfad,String _gpx_file) throws Exception{
new ResumableSub_ParseGPXFile(null,_gpx_pfad,_gpx_file).resume(ba, null);
}
/**
 * State 0 parses the file and queues one insert per waypoint, state 1 runs after the batch
 * completes, and state 2 runs after a 100 ms sleep and finishes the job.
 */
public static class ResumableSub_ParseGPXFile extends BA.ResumableSub {
public ResumableSub_ParseGPXFile(b4j.udxlog_win.gpx_service parent,String _gpx_pfad,String _gpx_file) {
this.parent = parent;
this._gpx_pfad = _gpx_pfad;
this._gpx_file = _gpx_file;
}
b4j.udxlog_win.gpx_service parent;
String _gpx_pfad;
String _gpx_file;
String _tmperr = "";
long _varmesstime = 0L;
xml2map _xm = null;
boolean _fehler = false;
Map _parseddata = null;
String _lon = "";
String _lat = "";
String _name = "";
String _cmt = "";
String _ele = "";
Map _gpx = null;
List _wpt = null;
Map _colwpt = null;
Map _attributes = null;
Regex.MatcherWrapper _matcher1 = null;
String _loc = "";
Map _loc_m = null;
long _varmesstimediff = 0L;
long _varmessende = 0L;
Object _senderfilter = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("0113967105","GPX Service ParseGPXFile",0);
_tmperr = "";
_servicemodul._progdiagalt_change(b4j.udxlog_win.main._loc._localize("txt_GPX_Verarbeite"),b4j.udxlog_win.main._setuppage._root);
if (!anywheresoftware.b4a.keywords.Common.File.Exists(_starter._pfad_service,"BergePos.db")) {
anywheresoftware.b4a.keywords.Common.LogImpl("0113967113","Datei wird angelegt (BergePos.db)",0);
_sql_g_in.InitializeSQLite(_starter._pfad_service,"BergePos.db",anywheresoftware.b4a.keywords.Common.True);
_query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
_sql_g_in.ExecNonQuery(_query_gpx);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("0113967118","Datei wird geöffnet",0);
if (!_sql_g_in.IsInitialized()) {
_sql_g_in.InitializeSQLite(_starter._pfad_service,"BergePos.db",anywheresoftware.b4a.keywords.Common.True);
 };
 };
_gpx_count = 0L;
_gpx_count_tmp = 0L;
// The start time is kept so the elapsed milliseconds can be logged twice: once before the batch
// runs and once after it.
_varmesstime = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.LogImpl("0113967126","StartTime: "+BA.NumberToString(_varmesstime),0);
_xm = new xml2map();
_xm._initialize(ba);
_fehler = anywheresoftware.b4a.keywords.Common.False;
try {
_parseddata = new anywheresoftware.b4a.objects.collections.Map();
// parse2 turns the XML into nested maps. Any read or parse error lands in the catch, and its text
// is sent on as the failure message.
_parseddata = _xm._parse2(anywheresoftware.b4a.keywords.Common.File.OpenInput(_gpx_pfad,_gpx_file));
_fehler = anywheresoftware.b4a.keywords.Common.False;
 } 
       catch (Exception e) {
			ba.setLastException(e);
_fehler = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("0113967138","Fehler bei Parsing",0);
_tmperr = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba));
anywheresoftware.b4a.keywords.Common.LogImpl("0113967140",_tmperr,0);
 };
if (_fehler) {
// On a parse failure the Setup page gets False plus the error text, and break ends the loop with
// state -1, so no rows are queued.
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_b4xpages._getpage("Setup Page"),"GPX_Service_Fin",(Object)(anywheresoftware.b4a.keywords.Common.False),(Object)(_tmperr));
if (true) break;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("0113967144","Parsen Finish",0);
_lon = "";
_lat = "";
_name = "";
_cmt = "";
_ele = "";
_gpx = new anywheresoftware.b4a.objects.collections.Map();
// Expected shape: a gpx root whose wpt entry is a list of maps, each holding an Attributes map
// with lat and lon plus name, cmt and ele child values.
_gpx = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),(Map.MyMap)(_parseddata.Get((Object)("gpx"))));
_wpt = new anywheresoftware.b4a.objects.collections.List();
_wpt = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_gpx.Get((Object)("wpt"))));
_colwpt = new anywheresoftware.b4a.objects.collections.Map();
final BA.IterableList group = _wpt;
final int groupLen = group.getSize()
;int index = 0;
;
for (; index < groupLen;index++){
_colwpt = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),(Map.MyMap)(group.Get(index)));
_attributes = new anywheresoftware.b4a.objects.collections.Map();
_attributes = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),(Map.MyMap)(_colwpt.Get((Object)("Attributes"))));
_lon = BA.ObjectToString(_attributes.Get((Object)("lon")));
_lat = BA.ObjectToString(_attributes.Get((Object)("lat")));
_name = BA.ObjectToString(_colwpt.Get((Object)("name")));
// Only cmt has a default, because the locator search and the replace below need a string even when
// a waypoint has no comment.
_cmt = BA.ObjectToString(_colwpt.GetDefault((Object)("cmt"),(Object)("")));
_ele = BA.ObjectToString(_colwpt.Get((Object)("ele")));
_matcher1 = new anywheresoftware.b4a.keywords.Regex.MatcherWrapper();
_loc = "";
// last locator (e.g. AB12CD) found in the comment
_matcher1 = Regex.Matcher("[A-Z]{2}\\d{2}[A-Z]{2}",_cmt);
// Find is repeated until it fails, so each match overwrites _loc. For cmt "JN58TD near JN58UE",
// _loc ends as "JN58UE".
while (_matcher1.Find()) {
_loc = _matcher1.getMatch();
 }
;
if ((_loc).equals("")) { 
_loc_m = new anywheresoftware.b4a.objects.collections.Map();
_loc_m.Initialize();
// With no locator in the comment, one is computed from the coordinates, and the "norm" entry of
// the returned map is used.
_loc_m = _loc_service._latlon2loc(Double.parseDouble(_lat),Double.parseDouble(_lon));
_loc = BA.ObjectToString(_loc_m.Get((Object)("norm")));
 };
if ((_loc).equals("") == false) { 
// Keyed by summit name, so a later waypoint with the same name replaces the earlier locator in the
// shared map.
_starter._liste_gma.Put((Object)(_name),(Object)(_loc));
 };
try { 
// Elevations of 1 or less, such as "0" or "1.0", are stored empty. A value that does not parse as
// a number is logged with its record and also stored empty, so one bad ele never stops the import.
if (Double.parseDouble(_ele)<=1) { 
_ele = "";
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967184","Fehler Höhe bei Datensatz #"+BA.NumberToString(_gpx_count),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967185",_name+", "+_lat+", "+_lon+", "+_cmt.replace(_loc,"")+", "+_loc,0);
_ele = "";
 };
// The subselect reuses the id of an existing row whose name matches case-insensitively, so INSERT
// OR REPLACE overwrites that summit; with no match the id is NULL and SQLite assigns a new one.
// SQLite's UPPER upper-cases both sides the same way (ASCII only), so names with umlauts match too.
_query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=UPPER(?)),?,?,?,?,?,?)";
// The first parameter feeds the subselect and the next six fill the columns. The locator is cut
// out of the comment and kept in Loc, so cmt "Summit JN58TD" stores Cmt "Summit " and Loc
// "JN58TD". Nothing reaches the database until the batch below runs.
_sql_g_in.AddNonQueryToBatch(_query_gpx,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_name),(Object)(_name),(Object)(_lat),(Object)(_lon),(Object)(_cmt.replace(_loc,"")),(Object)(_loc),(Object)(_ele)}));
_gpx_count = (long) (_gpx_count+1);
_gpx_count_tmp = (long) (_gpx_count_tmp+1);
// The progress text refreshes once per 10 records, at 10, 20, 30 and so on, while _gpx_count keeps
// the running total.
if (_gpx_count_tmp>=10) { 
_gpx_prog_txt = "Lade Summit # "+BA.NumberToString(_gpx_count);
_gpx_count_tmp = (long) (0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967198",_gpx_prog_txt,0);
 };
};
_varmesstimediff = (long) (DateTime.getNow()-_varmesstime);
_varmessende = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.LogImpl("0113967209","EndTime: "+BA.NumberToString(_varmessende),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967210","DiffTime: "+BA.NumberToString(_varmesstimediff),0);
// The final save message is set before the batch starts, so the timer shows it while the inserts
// run.
_gpx_prog_txt = b4j.udxlog_win.main._loc._localizeparams("txt_GPX_Save",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(_gpx_count),b4j.udxlog_win.main._loc._localize("txt_GPX_Save_Summits")}));
// The batch runs asynchronously with event prefix "SQL". WaitFor resumes this sub in state 1 when
// sql_nonquerycomplete fires for this sender, and result[0] is its success flag.
_senderfilter = _sql_g_in.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 1;
return;

case 1:
this.state = -1;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0113967217","NonQuery: "+BA.ObjectToString(Boolean.valueOf(_success)),0);
try {
// The locator map is saved whatever the batch result was. A write failure is only logged, and the
// job still reports success.
anywheresoftware.b4a.keywords.Common.File.WriteMap(_starter._liste_gma_pos,"gma_locator.txt",_starter._liste_gma);
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967223","Save GMA_Locator.txt fehlgeschlagen",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967224",_servicemodul._http_err_check(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),"GPX_Save_GMA_Locator"),0);
 };
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
this.state = 2;
return;

case 2:
this.state = -1;
// Closing here means the next run must open the database again, which the IsInitialized check in
// state 0 handles.
_sql_g_in.Close();
// "-" has length 1, so the timer shows it instead of falling back to "Download File" as it would
// for an empty string.
_gpx_prog_txt = "-";
_varmesstimediff = (long) (DateTime.getNow()-_varmesstime);
_varmessende = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.LogImpl("0113967235","EndTime_2: "+BA.NumberToString(_varmessende),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113967236","DiffTime_2: "+BA.NumberToString(_varmesstimediff),0);
// Completion goes to the Setup page with True and an empty message.
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_b4xpages._getpage("Setup Page"),"GPX_Service_Fin",(Object)(anywheresoftware.b4a.keywords.Common.True),(Object)(""));
if (true) break;

default:
	break;
    }
}
}
}
/**
 * Empty handler that gives the SQL batch event a declared target; the actual waiting happens
 * through WaitFor in ParseGPXFile.
 */
public static void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
/**
 * Creates the timer and SQL objects that the static block leaves null. It must run before
 * Service_Create and ParseGPXFile use them.
 */
public static String  _process_globals() throws Exception{
_timer_dl = new anywheresoftware.b4a.objects.Timer();
_parsfile_pfad = "";
_parsfile_datei = "";
_dowhat = "";
_gpx_count = 0L;
_gpx_count_tmp = 0L;
_sql_g_in = new anywheresoftware.b4j.objects.SQL();
_query_gpx = "";
_gpx_target = "";
_gpx_target_neu = "";
_gpx_prog_txt = "";
_msg_txt_old = "";
return "";
}
public static String  _service_create() throws Exception{
// Fires timer_dl_tick once per second after StartTimer enables it; it stays disabled until then.
_timer_dl.Initialize(ba,"timer_dl",(long) (1000));
return "";
}
public static String  _service_start() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("0113573889","GPX Service Start",0);
// switchObjectToInt gives 0 for "Download" and 1 for "Parse"; any other _dowhat matches no case
// and the service does nothing.
switch (BA.switchObjectToInt(_dowhat,"Download","Parse")) {
 case 0:
_get_data_from_db();
 break;
 case 1:
_servicemodul._progdiagalt("Parse File",b4j.udxlog_win.main._setuppage._root);
_parsegpxfile(_parsfile_pfad,_parsfile_datei);
 break;
}
;
return "";
}
public static void  _startdownload() throws Exception{
new ResumableSub_StartDownload(null).resume(ba, null);
}
/**
 * Flow: state 0 starts the download, 10 receives it, 1 decides on a retry, 3 and 11 run that
 * single retry, 4 branches, 6 and 12 save and parse, 8 handles failure, and 9 ends.
 */
public static class ResumableSub_StartDownload extends BA.ResumableSub {
public ResumableSub_StartDownload(b4j.udxlog_win.gpx_service parent) {
this.parent = parent;
}
b4j.udxlog_win.gpx_service parent;
httpjob _h_dl_gpx = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _instr = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
String _sreturn = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("0113836033","GPX Service StartDL",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0113836034",parent._gpx_target,0);
parent._gpx_prog_txt = "Download File";
// CallSubDelayed queues StartTimer, so the timer is enabled only after this code yields at the
// WaitFor below.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,parent.getObject(),"StartTimer");
parent._servicemodul._progdiagalt_change("Download File",parent._main._setuppage._root);
_h_dl_gpx = new httpjob();
// An empty job name and this module as target send jobdone here; WaitFor uses the job itself as
// sender filter, so only this job resumes the sub.
_h_dl_gpx._initialize(ba,"",parent.getObject());
_h_dl_gpx._download(parent._gpx_target);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_h_dl_gpx));
this.state = 10;
return;
case 10:
this.state = 1;
_h_dl_gpx = (httpjob) result[0];
;
if (true) break;

case 1:
this.state = 4;
// A failed first attempt gets exactly one retry with the same URL; its result decides success or
// failure in state 4.
if (_h_dl_gpx._success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The failed job is released before the same object is initialized again for the retry.
_h_dl_gpx._release();
_h_dl_gpx._initialize(ba,"",parent.getObject());
_h_dl_gpx._download(parent._gpx_target);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_h_dl_gpx));
this.state = 11;
return;
case 11:
this.state = 4;
_h_dl_gpx = (httpjob) result[0];
;
 if (true) break;

case 4:
this.state = 9;
if (_h_dl_gpx._success==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
anywheresoftware.b4a.keywords.Common.LogImpl("0113836061","DL Success!",0);
_instr = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_instr = _h_dl_gpx._getinputstream();
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Append is False, so each download overwrites the previous DownloadGPXFile.gpx in the temp
// folder.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"DownloadGPXFile.gpx",anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_instr.getObject()),(java.io.OutputStream)(_out.getObject()));
_out.Close();
_h_dl_gpx._release();
// Sleep(0) yields once after the file is closed and the job is released, and then parsing starts
// in state 12.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 12;
return;
case 12:
this.state = 9;
;
anywheresoftware.b4a.keywords.Common.LogImpl("0113836067","Stream/Copy Fin",0);
// From here on, ParseGPXFile reports to the Setup page; the timer is left running.
_parsegpxfile(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"DownloadGPXFile.gpx");
 if (true) break;

case 8:
this.state = 9;
_sreturn = _h_dl_gpx._errormessage;
anywheresoftware.b4a.keywords.Common.LogImpl("0113836072","GPX Service Error: "+_sreturn,0);
_h_dl_gpx._release();
_endtimer();
// A download failure stops the timer and is reported to main with False and the job's error
// message, not to the Setup page.
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,(Object)(parent._main.getObject()),"GPX_Service_Fin",(Object)(anywheresoftware.b4a.keywords.Common.False),(Object)(_sreturn));
 if (true) break;

case 9:
this.state = -1;
;
if (true) break;

default:
	break;
}
}
}
}

/**
 * Empty handler declared for the httpjob completion event, which StartDownload receives through
 * WaitFor.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
public static String  _starttimer() throws Exception{
_timer_dl.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Shows "Download File" while no progress text is set. The dialog is updated only when the text
 * differs from the last one shown, so repeated ticks with unchanged text cause no redraw.
 */
public static String  _timer_dl_tick() throws Exception{
String _b = "";
String _msg = "";
_b = "";
_msg = "";
try { 
if (_gpx_prog_txt.length()<1) { 
_msg = "Download File";
 }else {
_msg = _gpx_prog_txt;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("0113639437",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
if ((_msg).equals(_msg_txt_old) == false) { 
_servicemodul._progdiagalt_change(_msg,b4j.udxlog_win.main._setuppage._root);
_msg_txt_old = _msg;
 };
return "";
}
}
