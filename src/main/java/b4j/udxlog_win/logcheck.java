/*
 * Checks one or more SQLite log databases for rows that look wrong and shows each finding in the
 * Logview page, one at a time. LogCheck_start asks whether to check the current log file or to
 * browse for .db files, and puts the chosen files in a map of {path, file} pairs. runLogCheck
 * walks that map: for each file it sets _mypfad and _myfile, awaits CheckLog, and sorts the single
 * CheckLog_Fin result it receives into _l_0, _l_err or _l_suc. CheckLog runs its queries for
 * duplicates, empty fields and suspicious references, then sets starter._varfilter for each row
 * found and waits for the log view to rebuild and for the user to continue. The three resumable
 * subs talk through named events and through shared static fields (_poslogcheck, _poslogcheckfile,
 * _varchecklogrun, the result lists), which LogCheck_start resets before each run and summarises,
 * grouped by folder, at the end.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import javafx.scene.image.Image;

public class logcheck {
    public static logcheck mostCurrent = new logcheck();
    /**
     * Every resumable sub below is resumed through ba, and CallSubDelayed2 posts its events
     * through it.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.logcheck", null);
    public static Common __c;
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    /**
     * A single connection shared by CheckLog and _count_cl. CheckLog opens it on the current file
     * and closes it before posting its result, and LogCheck_start closes it once before any file
     * is picked.
     */
    public static SQL _sql_check;
    /**
     * runLogCheck sets _mypfad and _myfile before each CheckLog call. CheckLog opens that database
     * and hands the same path and name to the Logview page.
     */
    public static String _mypfad ="";
    public static String _myfile ="";
    /**
     * _l_0, _l_err and _l_suc collect "path; file" strings by CheckLog result (0, 1, or 2/4) for
     * the final summary. LogCheck_start re-initializes them at the start of each run.
     */
    public static List _l_0 ;
    public static List _l_err ;
    public static List _l_suc ;
    /**
     * LogCheck_start sets this true before runLogCheck and false when it finishes. runLogCheck
     * skips any file while the flag is false.
     */
    public static boolean _varchecklogrun =false;
    /**
     * Index of the list entry currently shown. Each CheckLog section loop starts from it and
     * writes it back each round, so the position survives the waits. runLogCheck resets it to 0
     * after each file.
     */
    public static int _poslogcheck =0;
    /**
     * The file map built by LogCheck_start. Its values are {path, file} arrays, read by position.
     */
    public static Map _listelogcheck ;
    /**
     * Index in the file map of the file being checked. runLogCheck starts its loop from this
     * value, so it must be 0 for a fresh run.
     */
    public static int _poslogcheckfile =0;
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static b4j.udxlog_win.main _main;
    public static b4j.udxlog_win.servicemodul _servicemodul;
    public static b4j.udxlog_win.dbutils _dbutils;
    public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info;
    public static b4j.udxlog_win.comaputilities _comaputilities;
    public static b4j.udxlog_win.dxcc_modul _dxcc_modul;
    public static b4j.udxlog_win.eqsl_upload _eqsl_upload;
    public static b4j.udxlog_win.get_gma_refs _get_gma_refs;
    public static b4j.udxlog_win.gpx_modul _gpx_modul;
    public static b4j.udxlog_win.gpx_service _gpx_service;
    public static b4j.udxlog_win.karte _karte;
    public static b4j.udxlog_win.loc_service _loc_service;
    public static b4j.udxlog_win.merge_service _merge_service;
    public static b4j.udxlog_win.setup _setup;
    public static b4j.udxlog_win.starter _starter;
    public static b4j.udxlog_win.b4xcollections _b4xcollections;
    public static b4j.udxlog_win.b4xpages _b4xpages;
    public static b4j.udxlog_win.httputils2service _httputils2service;
    public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils;

    static {
        // Registers this module's subs with ba, so events and CallSubDelayed2 can find them by
        // name.
        ba.loadHtSubs(logcheck.class);
        // Only a ShellBA context gets the SHELL and CREATE events raised here.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.logcheck", ba);
        }
        // Every global starts null or empty here; _process_globals creates the working objects.
        __c = null;
        _fx = null;
        _xui = null;
        _sql_check = null;
        _mypfad = "";
        _myfile = "";
        _l_0 = null;
        _l_err = null;
        _l_suc = null;
        _varchecklogrun = false;
        _poslogcheck = 0;
        _listelogcheck = null;
        _poslogcheckfile = 0;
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
        _gpx_service = null;
        _karte = null;
        _loc_service = null;
        _merge_service = null;
        _setup = null;
        _starter = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    /**
     * The class object is the target passed to CallSubDelayed2, so CheckLog_Fin and
     * RunLogCheck_fin are raised on this module.
     */
    public static Class<?> getObject() {
        return logcheck.class;
    }

/**
 * The first resume runs at once, up to the first Sleep or WaitFor, and then the wrapper is
 * returned. runLogCheck does not wait on this wrapper; it waits for the checklog_fin event that
 * CheckLog posts at its end.
 */
public static Common.ResumableSubWrapper _checklog() throws Exception{
ResumableSub_CheckLog rsub = new ResumableSub_CheckLog(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Holds CheckLog's locals as fields and its body as a state machine. resume loops over state: each
 * case runs one step and sets the next state. After a Sleep or WaitFor the method returns, and the
 * awaited event calls resume again with result. parent is passed as null, and every parent._
 * access reads a static field, so it resolves through the class.
 */
public static class ResumableSub_CheckLog extends BA.ResumableSub {
public ResumableSub_CheckLog(b4j.udxlog_win.logcheck parent) {
this.parent = parent;
}
b4j.udxlog_win.logcheck parent;
/**
 * These lists hold rows as String[] from _executememorytable, in the column order of each SELECT,
 * so indices such as 2 for Call depend on that order.
 */
anywheresoftware.b4a.objects.collections.List _listedups = null;
anywheresoftware.b4a.objects.collections.List _listefehlt = null;
anywheresoftware.b4a.objects.collections.List _listetief = null;
anywheresoftware.b4a.objects.collections.List _listegt = null;
anywheresoftware.b4a.objects.collections.List _listetmp = null;
boolean _varerr = false;
boolean _tiefepruefung = false;
/**
 * Rows are laid out as [trimmed vomBerg, trimmed zumBerg, ID, Datum, Call, Band, Mode].
 */
anywheresoftware.b4a.objects.collections.List _listevon = null;
int _a = 0;
String[] _str = null;
/**
 * Maps from reference program name to reference, built by ext_ref_map from the vomBerg and zumBerg
 * text.
 */
anywheresoftware.b4a.objects.collections.Map _vonmap = null;
anywheresoftware.b4a.objects.collections.Map _zummap = null;
String _vongma = "";
String _zumgma = "";
int _d = 0;
String[] _varstr = null;
boolean _tbl_res = false;
boolean _success = false;
String _vberg = "";
String _zberg = "";
int _z = 0;
// The one CheckLog_Fin result kept for the end: 1 error, 3 cancel, 0 none yet.
int _fin = 0;
/**
 * The bounds of each for loop are kept in fields so they survive suspensions inside the loop body.
 */
int step42;
int limit42;
int step108;
int limit108;
int step65;
int limit65;
int step114;
int limit114;
int step140;
int limit140;
int step146;
int limit146;
int step173;
int limit173;
int step181;
int limit181;
int step189;
int limit189;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // An exception in a case with a nonzero catchState lands in the catch below, which jumps to
    // that catch case.
    while (true) {
        try {
        switch (state) {
            case -1:
// State -1 is the end: ReturnFromResumableSub completes the wrapper returned by _checklog.
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671041","CheckLog: "+parent._mypfad+"; "+parent._myfile,0);
_listedups = new anywheresoftware.b4a.objects.collections.List();
_listefehlt = new anywheresoftware.b4a.objects.collections.List();
_listetief = new anywheresoftware.b4a.objects.collections.List();
_listegt = new anywheresoftware.b4a.objects.collections.List();
_listetmp = new anywheresoftware.b4a.objects.collections.List();
_varerr = false;
// Each case ends with break, so the while loop dispatches the next state at once without
// returning.
if (true) break;

case 1:
//try
this.state = 6;
// Starts a try region: catchState 5 routes any exception raised in case 3 to case 5.
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671053","Init...",0);
// The false flag means no new file is created, so a missing or unreadable file fails here and goes
// to case 5.
parent._sql_check.InitializeSQLite(parent._mypfad,parent._myfile,false);
anywheresoftware.b4a.keywords.Common.LogImpl("0115671055","...erfolgt",0);
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// An open failure is logged and flagged here. The lists stay empty, so the run goes to the end and
// reports CheckLog_Fin 1.
anywheresoftware.b4a.keywords.Common.LogImpl("0115671057",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 6:
this.state = 7;
this.catchState = 0;
// Initialize empties the lists again and makes them usable even after a failed open, so the counts
// in case 61 read 0 instead of failing.
_listefehlt.Initialize();
_listedups.Initialize();
_listetief.Initialize();
_listegt.Initialize();
_listetmp.Initialize();
if (true) break;

case 7:
//if
this.state = 61;
// When the open failed, every query is skipped and case 61 sees four empty lists.
if (_varerr==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
} if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//try
this.state = 15;
this.catchState = 14;
this.state = 12;
if (true) break;

case 12:
this.state = 15;
this.catchState = 14;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671069","Fülle Liste Dups",0);
// Grouping uses date, call, band, mode and both references, but not Zeit. Two rows on the same day
// at different times therefore form one group, returned as one representative row. Later code uses
// its columns 0 Datum, 2 Call, 7 vomBerg and 8 zumBerg.
_listedups.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log GROUP BY Datum, Call, Band, Mode, vomBerg, zumBerg HAVING COUNT(*) > 1",(String[])(anywheresoftware.b4a.keywords.Common.Null),0));
 if (true) break;

case 14:
this.state = 15;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671072",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
// Only a failed duplicate query sets _varerr here. That blocks the duplicate loop later but not
// the queries that follow.
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 15:
//try
this.state = 20;
this.catchState = 0;
this.catchState = 19;
this.state = 17;
if (true) break;

case 17:
this.state = 20;
this.catchState = 19;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671077","Fülle Liste Fehlt",0);
// A failure of this query is only logged and leaves the list empty.
_listefehlt.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log WHERE Mode='' OR Band ='' OR Call =''",(String[])(anywheresoftware.b4a.keywords.Common.Null),0));
if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671080",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 20:
//try
this.state = 25;
this.catchState = 0;
this.catchState = 24;
this.state = 22;
if (true) break;

case 22:
this.state = 25;
this.catchState = 24;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671084","Fülle Liste Tiefenprüfung ",0);
// Two empty strings compare equal here, so rows with both reference fields empty also land in this
// list.
_listetief.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar  FROM Log WHERE LOWER(vomBerg) = LOWER(zumBerg)",(String[])(anywheresoftware.b4a.keywords.Common.Null),0));
if (true) break;

case 24:
this.state = 25;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671087",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 25:
//try
this.state = 30;
this.catchState = 0;
this.catchState = 29;
this.state = 27;
if (true) break;

case 27:
this.state = 30;
this.catchState = 29;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671091","Ergänze Liste Tiefenprüfung ",0);
// _executememorytable_add appends to _listetief instead of replacing it, so both query results end
// up in one list.
parent._dbutils._executememorytable_add(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log WHERE Call LIKE '%/' OR Call LIKE '/%'",(String[])(anywheresoftware.b4a.keywords.Common.Null),0,_listetief);
if (true) break;

case 29:
this.state = 30;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671097",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 30:
this.state = 31;
this.catchState = 0;
// Set true right before its test, so the reference pass runs whenever the database opened.
_tiefepruefung = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 31:
//if
this.state = 60;
if (_tiefepruefung) { 
this.state = 33;
}
if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
//try
this.state = 59;
this.catchState = 58;
this.state = 36;
if (true) break;

case 36:
this.state = 37;
this.catchState = 58;
_listevon = new anywheresoftware.b4a.objects.collections.List();
// Only rows with at least one non-empty reference field are read.
_listevon.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"SELECT trim(vomBerg), trim(zumBerg), ID, Datum, Call, Band, Mode FROM Log WHERE vomBerg <>'' or zumBerg <>''",(String[])(anywheresoftware.b4a.keywords.Common.Null),0));
// LogCheck is rebuilt from scratch on each CheckLog, inside the checked database file itself.
parent._sql_check.ExecNonQuery("DROP TABLE IF EXISTS [LogCheck]");
// Pauses 100 ms between dropping and recreating the table; resume re-enters at case 226.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
this.state = 226;
return;
case 226:
this.state = 37;
// One V_ column (from side) and one Z_ column (to side) per reference program. ID is passed as the
// last argument to _createtable.
parent._dbutils._createtable(parent._sql_check,"LogCheck",anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("ID"),parent._dbutils._db_integer,(Object)("Datum"),parent._dbutils._db_text,(Object)("Call"),parent._dbutils._db_text,(Object)("Band"),parent._dbutils._db_text,(Object)("Mode"),parent._dbutils._db_text,(Object)("V_IOTA"),parent._dbutils._db_text,(Object)("V_WCA"),parent._dbutils._db_text,(Object)("V_WLOTA"),parent._dbutils._db_text,(Object)("V_ILLW"),parent._dbutils._db_text,(Object)("V_WWFF"),parent._dbutils._db_text,(Object)("V_COTA"),parent._dbutils._db_text,(Object)("V_ARLHS"),parent._dbutils._db_text,(Object)("V_STPW"),parent._dbutils._db_text,(Object)("V_GMA"),parent._dbutils._db_text,(Object)("Z_IOTA"),parent._dbutils._db_text,(Object)("Z_WCA"),parent._dbutils._db_text,(Object)("Z_WLOTA"),parent._dbutils._db_text,(Object)("Z_ILLW"),parent._dbutils._db_text,(Object)("Z_WWFF"),parent._dbutils._db_text,(Object)("Z_COTA"),parent._dbutils._db_text,(Object)("Z_ARLHS"),parent._dbutils._db_text,(Object)("Z_STPW"),parent._dbutils._db_text,(Object)("Z_GMA"),parent._dbutils._db_text}),"ID");
if (true) break;

case 37:
//for
this.state = 56;
step42 = 1;
// For an empty _listevon the limit is -1, so the loop body never runs and _listegt comes out
// empty.
limit42 = (int) (_listevon.getSize()-1);
_a = (int) (0) ;
this.state = 227;
if (true) break;

case 227:
this.state = 56;
if ((step42 > 0 && _a <= limit42) || (step42 < 0 && _a >= limit42)) this.state = 39;
if (true) break;

case 228:
this.state = 227;
_a = ((int)(0 + _a + step42)) ;
if (true) break;

case 39:
this.state = 40;
_str = (String[])(_listevon.Get(_a));
_vonmap = new anywheresoftware.b4a.objects.collections.Map();
// Only the contents of the maps are used below; the new Map created on the line before is replaced
// by the one ext_ref_map returns.
_vonmap = parent._servicemodul._ext_ref_map(_str[(int) (0)]);
_zummap = new anywheresoftware.b4a.objects.collections.Map();
_zummap = parent._servicemodul._ext_ref_map(_str[(int) (1)]);
if (true) break;

case 40:
//if
this.state = 55;
// Rows where neither field yields any parsed reference are not copied into LogCheck.
if (_vonmap.getSize()>0 || _zummap.getSize()>0) { 
this.state = 42;
}
if (true) break;

case 42:
this.state = 43;
_vongma = "";
if (true) break;

case 43:
//if
this.state = 48;
// A SOTA reference takes the GMA slot before a GMA one. Example: the map {SOTA: X, GMA: Y} gives
// X; with neither key the slot is empty.
if (_vonmap.ContainsKey((Object)("SOTA"))) { 
this.state = 45;
}else {
this.state = 47;
}if (true) break;

case 45:
this.state = 48;
_vongma = BA.ObjectToString(_vonmap.Get((Object)("SOTA")));
 if (true) break;

case 47:
this.state = 48;
_vongma = BA.ObjectToString(_vonmap.GetDefault((Object)("GMA"),(Object)("")));
 if (true) break;

case 48:
this.state = 49;
_zumgma = "";
if (true) break;

case 49:
//if
this.state = 54;
if (_zummap.ContainsKey((Object)("SOTA"))) { 
this.state = 51;
}else {
this.state = 53;
}if (true) break;

case 51:
this.state = 54;
_zumgma = BA.ObjectToString(_zummap.Get((Object)("SOTA")));
 if (true) break;

case 53:
this.state = 54;
_zumgma = BA.ObjectToString(_zummap.GetDefault((Object)("GMA"),(Object)("")));
 if (true) break;

case 54:
// The 23 bound values follow the column list. First come ID, Datum, Call, Band and Mode from
// _str[2] to _str[6]. Then come eight from-side programs plus the from SOTA/GMA value, then the
// same nine for the to side.
this.state = 55;
// values are bound as parameters
parent._sql_check.ExecNonQuery2("Insert INTO LogCheck (ID, Datum, Call, Band, Mode,V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA)\n\tVALUES (?,?,?,?,?\n\t\t\t\t\t\t,?,?,?,?\n\t\t\t\t\t\t,?,?,?,?,?\n\t\t\t\t\t\t,?,?,?,?\n\t\t\t\t\t\t,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_str[(int) (2)])),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_str[(int) (3)])),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_str[(int) (4)])),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_str[(int) (5)])),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_str[(int) (6)])),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("IOTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("WCA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("WLOTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("ILLW"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("WWFF"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("COTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("ARLHS"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vonmap.GetDefault((Object)("STPW"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_vongma)),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("IOTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("WCA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("WLOTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("ILLW"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("WWFF"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("COTA"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("ARLHS"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zummap.GetDefault((Object)("STPW"),(Object)(""))),
anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_zumgma))}));
 if (true) break;

case 55:
this.state = 228;
 if (true) break;

case 56:
this.state = 59;
 if (true) break;

case 58:
this.state = 59;
this.catchState = 0;
// A failure anywhere in the reference pass is only logged. _listegt is still queried from whatever
// LogCheck holds.
anywheresoftware.b4a.keywords.Common.LogImpl("0115671147",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 59:
this.state = 60;
this.catchState = 0;
// Groups LogCheck on every column except ID, so it compares parsed references instead of the raw
// vomBerg/zumBerg text. Column layout: 0 Datum, 1 Call, 2 Band, 3 Mode, 4 to 12 V_ columns, 13 to
// 21 Z_ columns.
_listegt.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Call, Band, Mode, V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA FROM LogCheck GROUP BY  Datum,Call,Band,Mode,V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA HAVING COUNT(*) > 1",(String[])(anywheresoftware.b4a.keywords.Common.Null),0));
 if (true) break;

case 60:
this.state = 61;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671154","+-+-++-+-+-++-+-+-+-+",0);
 if (true) break;

case 61:
this.state = 62;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671170","Anzahl Dups: "+BA.NumberToString(_listedups.getSize()),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0115671171","Anzahl Fehlt Liste: "+BA.NumberToString(_listefehlt.getSize()),0);
anywheresoftware.b4a.keywords.Common.LogImpl("0115671172","Anzahl Tiefenprüfung: "+BA.NumberToString(_listetief.getSize()),0);
if (true) break;

case 62:
//if
this.state = 65;
// All four lists count for opening the log view, so grouped duplicates alone are enough to show
// the page.
if (_listedups.getSize()+_listefehlt.getSize()+_listetief.getSize()+_listegt.getSize()==0) { 
this.state = 64;
}
if (true) break;

case 64:
// Nothing to show: on to the end, which closes the database and posts the one CheckLog_Fin.
this.state = 215;
 if (true) break;

case 65:
this.state = 66;
// From here on the Logview page is visible. It is set to duplicate mode, given this file's path
// and name, and its filter switch is turned on, all before any table is built.
parent._b4xpages._showpage("Logview Page");
parent._main._page_logview._settodups();
parent._main._page_logview._alterlogfile = anywheresoftware.b4a.keywords.Common.True;
parent._main._page_logview._alterphat = parent._mypfad;
parent._main._page_logview._alterfile = parent._myfile;
parent._main._page_logview._switch_filter._setvalue(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 66:
//if
this.state = 101;
// Runs only if at least one duplicate group was found.
if (_listedups.getSize()>0) { 
this.state = 68;
}
if (true) break;

case 68:
this.state = 69;
if (true) break;

case 69:
//if
this.state = 96;
// The duplicate loop also needs the duplicate query to have succeeded; a failed open or query
// leaves _varerr true.
if (_varerr==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 71;
}
if (true) break;

case 71:
this.state = 72;
if (true) break;

case 72:
//try
this.state = 95;
this.catchState = 94;
this.state = 74;
if (true) break;

case 74:
this.state = 75;
this.catchState = 94;
if (true) break;

case 75:
//for
this.state = 92;
step65 = 1;
limit65 = (int) (_listedups.getSize()-1);
// Starts at the shared position, not at 0. This section does not reset it, so it relies on
// LogCheck_start or runLogCheck having set it to 0.
_d = parent._poslogcheck ;
this.state = 229;
if (true) break;

case 229:
this.state = 92;
if ((step65 > 0 && _d <= limit65) || (step65 < 0 && _d >= limit65)) this.state = 77;
if (true) break;

case 230:
this.state = 229;
_d = ((int)(0 + _d + step65)) ;
if (true) break;

case 77:
this.state = 78;
// Kept in the shared field each round, so the position survives the waits below.
parent._poslogcheck = _d;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671199","Runde a: "+BA.NumberToString(_d),0);
_varstr = (String[])(_listedups.Get(_d));
// Each value has its quotes doubled by _sqlliteral. Example: Datum D1, Call A'B, vomBerg X and an
// empty zumBerg give Datum = 'D1' AND Call LIKE 'A''B' AND vomBerg  LIKE 'X' AND ZumBerg LIKE ''.
parent._starter._varfilter /*String*/  = "Datum = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Call LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort /*String*/  = "Datum, Zeit";
if (true) break;

case 78:
//if
this.state = 91;
// _count_cl returns 0 both for no match and for a failed count. In either case the entry is
// skipped with no wait.
if (_count_cl()>0) { 
this.state = 80;
}
if (true) break;

case 80:
this.state = 81;
// generate_tbl rebuilds the log view table from starter._varfilter and _varsort. The complete wait
// delivers its boolean result in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 231;
return;
case 231:
this.state = 81;
_tbl_res = (Boolean) result[0];
// The progress dialog is turned off after every table build, whatever the result.
parent._servicemodul._progdiagalt_off();
if (true) break;

case 81:
//if
this.state = 90;
if (_tbl_res) { 
this.state = 83;
}else {
this.state = 89;
}if (true) break;

case 83:
this.state = 84;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671210","GenTable Sucess: "+BA.ObjectToString(_tbl_res),0);
// Then waits for a dups_weiter event carrying a boolean. True goes on to the next entry; false is
// handled as a cancel below.
anywheresoftware.b4a.keywords.Common.WaitFor("dups_weiter", ba, this, null);
this.state = 232;
return;
case 232:
this.state = 84;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0115671213","Dups Sucess: "+BA.ObjectToString(_success),0);
if (true) break;

case 84:
//if
this.state = 87;
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 86;
}
if (true) break;

case 86:
this.state = 87;
// Result 3 is a cancel. Case 214 leaves the loop and skips the remaining sections to the end.
_fin = 3;
this.state = 214;
 if (true) break;

case 87:
this.state = 90;
 if (true) break;

case 89:
this.state = 90;
// Result 1 (a table failure) is kept for the end. The loop still continues with the next entry.
_fin = 1;
 if (true) break;

case 90:
this.state = 91;
 if (true) break;

case 91:
this.state = 230;
 if (true) break;

case 92:
this.state = 95;
 if (true) break;

case 94:
this.state = 95;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671225",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
// An exception in the loop stops the whole duplicate loop, not only one entry.
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 95:
this.state = 96;
this.catchState = 0;
 if (true) break;

case 96:
this.state = 97;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671229","Ende Dups, Error aufgetreten?: "+BA.ObjectToString(_varerr),0);
if (true) break;

case 97:
//if
this.state = 100;
if (_varerr==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 99;
}
if (true) break;

case 99:
this.state = 100;
// An exception in the dups section keeps result 1 for the end. CheckLog itself keeps running into
// the next sections.
_fin = 1;
 if (true) break;

case 100:
this.state = 101;
 if (true) break;

case 101:
this.state = 102;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671237","Fehlt...",0);
 if (true) break;

case 102:
//if
this.state = 137;
if (_listefehlt.getSize()>0) { 
this.state = 104;
}
if (true) break;

case 104:
this.state = 105;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671239","...ja 1",0);
// Each section starts with a cleared error flag, so an error in the dups section does not block
// this one. It also starts at the first entry of its list.
_varerr = anywheresoftware.b4a.keywords.Common.False;
parent._poslogcheck = (int) (0);
 if (true) break;

case 105:
//for
this.state = 136;
step108 = 1;
limit108 = (int) (_listefehlt.getSize()-1);
_a = (int) (0) ;
this.state = 233;
if (true) break;

case 233:
this.state = 136;
if ((step108 > 0 && _a <= limit108) || (step108 < 0 && _a >= limit108)) this.state = 107;
if (true) break;

case 234:
this.state = 233;
_a = ((int)(0 + _a + step108)) ;
if (true) break;

case 107:
this.state = 108;
// Logs the String[] object itself, not its fields.
anywheresoftware.b4a.keywords.Common.LogImpl("0115671242",BA.ObjectToString(_listefehlt.Get(_a)),0);
if (true) break;

case 108:
//if
this.state = 135;
if (_varerr==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 110;
}
if (true) break;

case 110:
this.state = 111;
if (true) break;

case 111:
//try
this.state = 134;
this.catchState = 133;
this.state = 113;
if (true) break;

case 113:
this.state = 114;
this.catchState = 133;
if (true) break;

case 114:
//for
this.state = 131;
step114 = 1;
limit114 = (int) (_listefehlt.getSize()-1);
// The inner loop walks the list from the shared position, which this section set to 0.
_d = parent._poslogcheck ;
this.state = 235;
if (true) break;

case 235:
this.state = 131;
if ((step114 > 0 && _d <= limit114) || (step114 < 0 && _d >= limit114)) this.state = 116;
if (true) break;

case 236:
this.state = 235;
_d = ((int)(0 + _d + step114)) ;
if (true) break;

case 116:
this.state = 117;
parent._poslogcheck = _d;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671248","Runde b: "+BA.NumberToString(_d),0);
_varstr = (String[])(_listefehlt.Get(_d));
// Unlike the duplicate filter, this one adds Zeit for the exact row time and leaves Mode and Band
// out.
parent._starter._varfilter /*String*/  = "Datum = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Zeit = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND Call LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort /*String*/  = "Datum, Zeit";
anywheresoftware.b4a.keywords.Common.LogImpl("0115671254","aa",0);
if (true) break;

case 117:
//if
this.state = 130;
if (_count_cl()>0) { 
this.state = 119;
}
if (true) break;

case 119:
this.state = 120;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671256","bb",0);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 237;
return;
case 237:
this.state = 120;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
if (true) break;

case 120:
//if
this.state = 129;
if (_tbl_res) { 
this.state = 122;
}else {
this.state = 128;
}if (true) break;

case 122:
this.state = 123;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671262","GenTable Sucess: "+BA.ObjectToString(_tbl_res),0);
anywheresoftware.b4a.keywords.Common.WaitFor("dups_weiter", ba, this, null);
this.state = 238;
return;
case 238:
this.state = 123;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0115671265","Fehlt Sucess: "+BA.ObjectToString(_success),0);
if (true) break;

case 123:
//if
this.state = 126;
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 125;
}
if (true) break;

case 125:
this.state = 126;
_fin = 3;
this.state = 214;
 if (true) break;

case 126:
this.state = 129;
 if (true) break;

case 128:
this.state = 129;
_fin = 1;
 if (true) break;

case 129:
this.state = 130;
 if (true) break;

case 130:
this.state = 236;
 if (true) break;

case 131:
this.state = 134;
 if (true) break;

case 133:
this.state = 134;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671277",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 134:
this.state = 135;
this.catchState = 0;
 if (true) break;

case 135:
// The inner loop has walked the whole list, so the outer loop ends after one pass.
this.state = 136;
 if (true) break;

case 136:
this.state = 137;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671282","Fin Fehlt",0);
 if (true) break;

case 137:
this.state = 138;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671287","Tiefenprüfung...",0);
 if (true) break;

case 138:
//if
this.state = 173;
if (_listetief.getSize()>0) { 
this.state = 140;
}
if (true) break;

case 140:
this.state = 141;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671289","...ja 2",0);
_varerr = anywheresoftware.b4a.keywords.Common.False;
parent._poslogcheck = (int) (0);
 if (true) break;

case 141:
//for
this.state = 172;
step140 = 1;
limit140 = (int) (_listetief.getSize()-1);
_a = (int) (0) ;
this.state = 239;
if (true) break;

case 239:
this.state = 172;
if ((step140 > 0 && _a <= limit140) || (step140 < 0 && _a >= limit140)) this.state = 143;
if (true) break;

case 240:
this.state = 239;
_a = ((int)(0 + _a + step140)) ;
if (true) break;

case 143:
this.state = 144;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671292",BA.ObjectToString(_listetief.Get(_a)),0);
if (true) break;

case 144:
//if
this.state = 171;
if (_varerr==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 146;
}
if (true) break;

case 146:
this.state = 147;
if (true) break;

case 147:
//try
this.state = 170;
this.catchState = 169;
this.state = 149;
if (true) break;

case 149:
this.state = 150;
this.catchState = 169;
if (true) break;

case 150:
//for
this.state = 167;
step146 = 1;
limit146 = (int) (_listetief.getSize()-1);
_d = parent._poslogcheck ;
this.state = 241;
if (true) break;

case 241:
this.state = 167;
if ((step146 > 0 && _d <= limit146) || (step146 < 0 && _d >= limit146)) this.state = 152;
if (true) break;

case 242:
this.state = 241;
_d = ((int)(0 + _d + step146)) ;
if (true) break;

case 152:
this.state = 153;
parent._poslogcheck = _d;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671298","Runde c: "+BA.NumberToString(_d),0);
_varstr = (String[])(_listetief.Get(_d));
// Same filter shape as the missing-field section, built from columns 0, 1, 2, 7 and 8 of
// _listetief.
parent._starter._varfilter /*String*/  = "Datum = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Zeit = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND Call LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort /*String*/  = "Datum, Zeit";
if (true) break;

case 153:
//if
this.state = 166;
if (_count_cl()>0) { 
this.state = 155;
}
if (true) break;

case 155:
this.state = 156;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 243;
return;
case 243:
this.state = 156;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
if (true) break;

case 156:
//if
this.state = 165;
if (_tbl_res) { 
this.state = 158;
}else {
this.state = 164;
}if (true) break;

case 158:
this.state = 159;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671310","GenTable Sucess: "+BA.ObjectToString(_tbl_res),0);
anywheresoftware.b4a.keywords.Common.WaitFor("dups_weiter", ba, this, null);
this.state = 244;
return;
case 244:
this.state = 159;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0115671313","Fehlt Sucess: "+BA.ObjectToString(_success),0);
if (true) break;

case 159:
//if
this.state = 162;
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 161;
}
if (true) break;

case 161:
this.state = 162;
_fin = 3;
this.state = 214;
 if (true) break;

case 162:
this.state = 165;
 if (true) break;

case 164:
this.state = 165;
_fin = 1;
 if (true) break;

case 165:
this.state = 166;
 if (true) break;

case 166:
this.state = 242;
 if (true) break;

case 167:
this.state = 170;
 if (true) break;

case 169:
this.state = 170;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671325",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 170:
this.state = 171;
this.catchState = 0;
 if (true) break;

case 171:
// One pass, as in the missing-field section.
this.state = 172;
 if (true) break;

case 172:
this.state = 173;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671330","Fin Tiefenprüfung",0);
 if (true) break;

case 173:
//if
this.state = 215;
// Runs only when the previous loop threw nothing. If _listetief was empty, _varerr still carries
// the state of an earlier section.
if (_varerr==anywheresoftware.b4a.keywords.Common.False && _listegt.getSize()>0) { 
this.state = 175;
}
if (true) break;

case 175:
this.state = 176;
if (true) break;

case 176:
//try
this.state = 214;
this.catchState = 213;
this.state = 178;
if (true) break;

case 178:
this.state = 179;
this.catchState = 213;
// This section resets the shared position itself before its loop.
parent._poslogcheck = (int) (0);
if (true) break;

case 179:
//for
this.state = 211;
step173 = 1;
limit173 = (int) (_listegt.getSize()-1);
_d = parent._poslogcheck ;
this.state = 245;
if (true) break;

case 245:
this.state = 211;
if ((step173 > 0 && _d <= limit173) || (step173 < 0 && _d >= limit173)) this.state = 181;
if (true) break;

case 246:
this.state = 245;
_d = ((int)(0 + _d + step173)) ;
if (true) break;

case 181:
this.state = 182;
parent._poslogcheck = _d;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671339","Runde a: "+BA.NumberToString(_d),0);
// Rows here have the _listegt column layout, so Call is at index 1, not 2.
_varstr = (String[])(_listegt.Get(_d));
_vberg = "";
_zberg = "";
if (true) break;

case 182:
//for
this.state = 189;
step181 = 1;
// Indices 4 to 12 are V_IOTA through V_GMA; the first non-empty one is kept.
limit181 = (int) (12);
_z = (int) (4) ;
this.state = 247;
if (true) break;

case 247:
this.state = 189;
if ((step181 > 0 && _z <= limit181) || (step181 < 0 && _z >= limit181)) this.state = 184;
if (true) break;

case 248:
this.state = 247;
_z = ((int)(0 + _z + step181)) ;
if (true) break;

case 184:
this.state = 185;
if (true) break;

case 185:
//if
this.state = 188;
if ((_varstr[_z]).equals("") == false) { 
this.state = 187;
}
if (true) break;

case 187:
this.state = 188;
_vberg = _varstr[_z];
// first non-empty reference ends the search
this.state = 189;
if (true) break;

case 188:
this.state = 248;
 if (true) break;

case 189:
//for
this.state = 196;
step189 = 1;
limit189 = (int) (21);
// Indices 13 to 21 are Z_IOTA through Z_GMA; the first non-empty value becomes _zberg and ends the
// search.
_z = (int) (13) ;
this.state = 249;
if (true) break;

case 249:
this.state = 196;
if ((step189 > 0 && _z <= limit189) || (step189 < 0 && _z >= limit189)) this.state = 191;
if (true) break;

case 250:
this.state = 249;
_z = ((int)(0 + _z + step189)) ;
if (true) break;

case 191:
this.state = 192;
if (true) break;

case 192:
//if
this.state = 195;
if ((_varstr[_z]).equals("") == false) { 
this.state = 194;
}
if (true) break;

case 194:
this.state = 195;
_zberg = _varstr[_z];
this.state = 196;
if (true) break;

case 195:
this.state = 250;
 if (true) break;

case 196:
this.state = 197;
// The kept references are matched as substrings. Example: V_WWFF 'FF-1' with every Z_ column empty
// gives vomBerg LIKE '%FF-1%' AND zumBerg LIKE '%%', and '%%' matches any non-null zumBerg.
parent._starter._varfilter /*String*/  = "Datum = '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Call LIKE '"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND vomBerg  LIKE '%"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_vberg)))+"%' AND zumBerg LIKE '%"+_sqlliteral(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_zberg)))+"%'";
parent._main._page_logview._varsort /*String*/  = "Datum, Zeit";
if (true) break;

case 197:
//if
this.state = 210;
if (_count_cl()>0) { 
this.state = 199;
}
if (true) break;

case 199:
this.state = 200;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 251;
return;
case 251:
this.state = 200;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
if (true) break;

case 200:
//if
this.state = 209;
if (_tbl_res) { 
this.state = 202;
}else {
this.state = 208;
}if (true) break;

case 202:
this.state = 203;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671362","GenTable Sucess: "+BA.ObjectToString(_tbl_res),0);
anywheresoftware.b4a.keywords.Common.WaitFor("dups_weiter", ba, this, null);
this.state = 252;
return;
case 252:
this.state = 203;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0115671365","Dups Sucess: "+BA.ObjectToString(_success),0);
if (true) break;

case 203:
//if
this.state = 206;
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 205;
}
if (true) break;

case 205:
this.state = 206;
_fin = 3;
this.state = 214;
 if (true) break;

case 206:
this.state = 209;
 if (true) break;

case 208:
this.state = 209;
_fin = 1;
 if (true) break;

case 209:
this.state = 210;
 if (true) break;

case 210:
this.state = 246;
 if (true) break;

case 211:
this.state = 214;
 if (true) break;

case 213:
this.state = 214;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671377",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_varerr = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

// Cancel jumps from every section land here, and catchState is cleared so later exceptions are no
// longer caught.
case 214:
this.state = 215;
this.catchState = 0;
 if (true) break;

case 215:
this.state = 216;
// Cancels (through 214), empty results (through 64) and finished sections all meet here.
anywheresoftware.b4a.keywords.Common.LogImpl("0115671381","Ende Dups, Error aufgetreten?: "+BA.ObjectToString(_varerr),0);
if (true) break;

case 216:
//if
this.state = 219;
// An exception in the last section, or a _varerr left over from an earlier one, makes the result 1
// unless a cancel already set 3.
if (_varerr==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 218;
}
if (true) break;

case 218:
this.state = 219;
_fin = 1;
 if (true) break;

case 219:
this.state = 220;
// Waits 100 ms and then closes, so the connection is closed before the result is posted and
// runLogCheck can open the next file on the same _sql_check.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
this.state = 253;
return;
case 253:
this.state = 220;
parent._sql_check.Close();
if (true) break;

case 220:
//if
this.state = 225;
// An error (1) or a cancel (3) kept in _fin is the result. Otherwise only the three direct lists
// decide between 4 (findings handled) and 0 (nothing found). _listegt does not count.
if (_fin>0) { 
// CallSubDelayed2 posts the event rather than calling it, so runLogCheck's wait on checklog_fin
// receives it after this resume returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(_fin));
}else if (_listetief.getSize()+_listedups.getSize()+_listefehlt.getSize()>0) { 
this.state = 222;
}else {
this.state = 224;
}if (true) break;

case 222:
this.state = 225;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671392","Call CheckLogFin 4",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(4));
 if (true) break;

case 224:
this.state = 225;
anywheresoftware.b4a.keywords.Common.LogImpl("0115671395","Call CheckLogFin 0",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(0));
 if (true) break;

case 225:
this.state = -1;
if (true) break;

            }
        } catch (Exception e) {
            // A try region sets catchState to its catch case; an exception then jumps there and is
            // stored as LastException for that case to log. With catchState 0 the exception leaves
            // resume, and CheckLog posts no result.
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
 * Empty bodies: the WaitFor calls above use these event names with matching parameter types.
 */
public static void  _complete(boolean _genres) throws Exception{
}
public static void  _dups_weiter(boolean _success) throws Exception{
}
/**
 * Doubles every single quote so a value can sit inside a '...' SQL literal; null gives an empty
 * string. Example: A'B becomes A''B. Percent and underscore are left as they are, so they still
 * act as wildcards in the LIKE filters.
 */
private static String _sqlliteral(String _value) {
if (_value == null) {
return "";
}
return _value.replace("'", "''");
}
/**
 * Counts log rows matching starter._varfilter, the same filter the Logview table uses.
 */
public static int  _count_cl() throws Exception{
int _rowcount = 0;
try {
// The text result is parsed as a double and cast, so "3" gives 3. Any failure, such as a closed
// connection or a bad filter, is logged and the method returns 0.
_rowcount = (int)(Double.parseDouble(_sql_check.ExecQuerySingleResult("SELECT COUNT (*) FROM log WHERE "+_starter._varfilter /*String*/ )));
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("0115736582",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
return _rowcount;
}
/**
 * Entry point for a check run. It returns at the first wait and continues as dialog answers and
 * events arrive.
 */
public static void  _logcheck_start() throws Exception{
ResumableSub_LogCheck_start rsub = new ResumableSub_LogCheck_start(null);
rsub.resume(ba, null);
}
/**
 * No try/catch states here, so an exception ends this sub without the summary, and _varchecklogrun
 * stays as it was.
 */
public static class ResumableSub_LogCheck_start extends BA.ResumableSub {
public ResumableSub_LogCheck_start(b4j.udxlog_win.logcheck parent) {
this.parent = parent;
}
b4j.udxlog_win.logcheck parent;
boolean _success = false;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _listselect = null;
String _vardatei = "";
anywheresoftware.b4a.objects.collections.List _filelist = null;
String _tmppfad = "";
String _tmpdatei = "";
StringBuilderWrapper _sb = null;
int _i = 0;
String[] _tmpdaten = null;
int _r = 0;
int step51;
int limit51;
int step60;
int limit60;
int step66;
int limit66;
int step83;
int limit83;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_success = anywheresoftware.b4a.keywords.Common.False;
// The third button text is empty, so only a positive and a negative answer are offered. Any answer
// other than positive leads to the file browser.
B4XViewWrapper.XUI.Msgbox2Async(ba,parent._main._loc._localize /*String*/ ("txt_LogCheck_F"),parent._main._loc._localize /*String*/ ("txt_LogCheck_T"),parent._main._loc._localize /*String*/ ("txt_LogCheck_C"),"",parent._main._loc._localize /*String*/ ("txt_LogCheck_A"),(Image)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 107;
return;
case 107:
this.state = 1;
_result = (Integer) result[0];
// Shows the progress dialog over the Logview root; Sleep(0) lets it draw before the work starts.
parent._servicemodul._progdiagalt /*String*/ ("Lade Daten, suche Fehler",parent._main._page_logview._root);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 108;
return;
case 108:
this.state = 1;
// Any connection left open from earlier is closed before files are picked.
parent._sql_check.Close();
_listselect = new anywheresoftware.b4a.objects.collections.Map();
_listselect.Initialize();
if (true) break;

case 1:
//if
this.state = 22;
if (_result==B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
// The current log's file name must exist in the setup log folder, otherwise nothing is checked and
// the no-selection message is shown.
_vardatei = parent._servicemodul._gendateiname /*String*/ ();
if (true) break;

case 4:
//if
this.state = 9;
if (parent.__c.File.Exists(parent._main._setuppage._varlogpfad /*String*/ ,_vardatei)) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
_success = anywheresoftware.b4a.keywords.Common.True;
// The single entry uses key 1. runLogCheck reads values by position, so the key value does not
// matter.
_listselect.Put((Object)(1),(Object)(new String[]{parent._main._setuppage._varlogpfad /*String*/ ,_vardatei}));
 if (true) break;

case 8:
this.state = 9;
_success = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 9:
this.state = 22;
 if (true) break;

case 11:
this.state = 12;
_filelist = new anywheresoftware.b4a.objects.collections.List();
// A multi-select browser for .db files in the log folder. An uninitialized result counts as no
// selection.
_filelist = parent._servicemodul._browse_file_multi /*anywheresoftware.b4a.objects.collections.List*/ (parent._main._setuppage._varlogpfad /*String*/ ,"db",parent._main._mainform);
 if (true) break;

case 12:
//if
this.state = 21;
if (_filelist.IsInitialized()) { 
this.state = 14;
}else {
this.state = 20;
}if (true) break;

case 14:
this.state = 15;
_tmppfad = "";
_tmpdatei = "";
_sb = new StringBuilderWrapper();
_sb.Initialize();
if (true) break;

case 15:
//for
this.state = 18;
step51 = 1;
limit51 = (int) (_filelist.getSize()-1);
_i = (int) (0) ;
this.state = 109;
if (true) break;

case 109:
this.state = 18;
if ((step51 > 0 && _i <= limit51) || (step51 < 0 && _i >= limit51)) this.state = 17;
if (true) break;

case 110:
this.state = 109;
_i = ((int)(0 + _i + step51)) ;
if (true) break;

case 17:
this.state = 110;
// Each full path is split into folder and name. Keys 0 to n-1 keep the selection order.
_tmppfad = parent.__c.File.GetFileParent(BA.ObjectToString(_filelist.Get(_i)));
_tmpdatei = parent.__c.File.GetName(BA.ObjectToString(_filelist.Get(_i)));
anywheresoftware.b4a.keywords.Common.LogImpl("0115540004",_tmppfad+"; "+_tmpdatei,0);
_listselect.Put((Object)(_i),(Object)(new String[]{_tmppfad,_tmpdatei}));
if (true) break;

case 18:
this.state = 21;
_success = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 20:
this.state = 21;
_success = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 21:
this.state = 22;
 if (true) break;

case 22:
//if
this.state = 106;
if (_success) { 
this.state = 24;
}else {
this.state = 105;
}if (true) break;

case 24:
this.state = 25;
parent._varchecklogrun = anywheresoftware.b4a.keywords.Common.True;
parent._l_0.Initialize();
parent._l_err.Initialize();
parent._l_suc.Initialize();
parent._listelogcheck = _listselect;
parent._poslogcheck = (int) (0);
parent._poslogcheckfile = (int) (0);
// runLogCheck is not awaited through its wrapper; the wait is on the runlogcheck_fin event it
// posts. That event's boolean is the cancel flag, so from here on _success means "cancelled".
_runlogcheck(parent._listelogcheck);
anywheresoftware.b4a.keywords.Common.WaitFor("runlogcheck_fin", ba, this, null);
this.state = 111;
return;
case 111:
this.state = 25;
_success = (Boolean) result[0];
_sb = new StringBuilderWrapper();
_sb.Initialize();
if (true) break;

case 25:
//if
this.state = 44;
if (parent._l_0.getSize()>0) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
_sb.Append(parent._main._loc._localize /*String*/ ("txt_dups_noErr")).Append("\n");
_tmppfad = "";
// Sorting the "path; file" strings brings files from the same folder together for the merge below.
parent._l_0.Sort(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 28:
//for
this.state = 43;
step60 = 1;
limit60 = (int) (parent._l_0.getSize()-1);
_i = (int) (0) ;
this.state = 112;
if (true) break;

case 112:
this.state = 43;
if ((step60 > 0 && _i <= limit60) || (step60 < 0 && _i >= limit60)) this.state = 30;
if (true) break;

case 113:
this.state = 112;
_i = ((int)(0 + _i + step60)) ;
if (true) break;

case 30:
this.state = 31;
// Splitting on "; " gives the folder at index 0 and the file name last. Example: "C:\a; x.db"
// followed by "C:\a; y.db" prints as "C:\a; x.db, y.db".
_tmpdaten = anywheresoftware.b4a.keywords.Common.Regex.Split("; ",BA.ObjectToString(parent._l_0.Get(_i)));
if (true) break;

case 31:
//if
this.state = 42;
if (parent.__c.Not(_tmppfad.equals(_tmpdaten[(int) (0)]))) { 
this.state = 33;
}else {
this.state = 41;
}if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
//if
this.state = 39;
// The header is already in _sb at this point, so every new folder line, the first included, gets a
// line break before it.
if (_sb.getLength()>0) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 39;
_sb.Append("\n");
 if (true) break;

case 39:
this.state = 42;
_sb.Append(BA.ObjectToString(parent._l_0.Get(_i)));
 if (true) break;

case 41:
this.state = 42;
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 42:
this.state = 113;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 43:
this.state = 44;
 if (true) break;

case 44:
//if
this.state = 69;
if (parent._l_suc.getSize()>0) { 
this.state = 46;
}if (true) break;

case 46:
this.state = 47;
if (true) break;

case 47:
//if
this.state = 52;
// A length above 1 means earlier sections wrote text, so a blank line separates them.
if (_sb.getLength()>1) { 
this.state = 49;
}if (true) break;

case 49:
this.state = 52;
_sb.Append("\n").Append("\n");
 if (true) break;

case 52:
this.state = 53;
_sb.Append(parent._main._loc._localize /*String*/ ("txt_dups_Suc")).Append("\n");
_tmppfad = "";
parent._l_suc.Sort(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 53:
//for
this.state = 68;
step66 = 1;
limit66 = (int) (parent._l_suc.getSize()-1);
_i = (int) (0) ;
this.state = 114;
if (true) break;

case 114:
this.state = 68;
if ((step66 > 0 && _i <= limit66) || (step66 < 0 && _i >= limit66)) this.state = 55;
if (true) break;

case 115:
this.state = 114;
_i = ((int)(0 + _i + step66)) ;
if (true) break;

case 55:
this.state = 56;
_tmpdaten = anywheresoftware.b4a.keywords.Common.Regex.Split("; ",BA.ObjectToString(parent._l_suc.Get(_i)));
if (true) break;

case 56:
//if
this.state = 67;
if (parent.__c.Not(_tmppfad.equals(_tmpdaten[(int) (0)]))) { 
this.state = 58;
}else {
this.state = 66;
}if (true) break;

case 58:
this.state = 59;
if (true) break;

case 59:
//if
this.state = 64;
// _i>0 keeps the first folder line directly under its header.
if (_sb.getLength()>0 && _i>0) { 
this.state = 61;
}if (true) break;

case 61:
this.state = 64;
_sb.Append("\n");
 if (true) break;

case 64:
this.state = 67;
_sb.Append(BA.ObjectToString(parent._l_suc.Get(_i)));
 if (true) break;

case 66:
this.state = 67;
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 67:
this.state = 115;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 68:
this.state = 69;
 if (true) break;

case 69:
//if
this.state = 94;
if (parent._l_err.getSize()>0) { 
this.state = 71;
}if (true) break;

case 71:
this.state = 72;
if (true) break;

case 72:
//if
this.state = 77;
if (_sb.getLength()>1) { 
this.state = 74;
}if (true) break;

case 74:
this.state = 77;
_sb.Append("\n").Append("\n");
 if (true) break;

case 77:
this.state = 78;
_sb.Append(parent._main._loc._localize /*String*/ ("txt_dups_err")).Append("\n");
_tmppfad = "";
parent._l_err.Sort(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 78:
//for
this.state = 93;
step83 = 1;
limit83 = (int) (parent._l_err.getSize()-1);
_i = (int) (0) ;
this.state = 116;
if (true) break;

case 116:
this.state = 93;
if ((step83 > 0 && _i <= limit83) || (step83 < 0 && _i >= limit83)) this.state = 80;
if (true) break;

case 117:
this.state = 116;
_i = ((int)(0 + _i + step83)) ;
if (true) break;

case 80:
this.state = 81;
_tmpdaten = anywheresoftware.b4a.keywords.Common.Regex.Split("; ",BA.ObjectToString(parent._l_err.Get(_i)));
if (true) break;

case 81:
//if
this.state = 92;
if (parent.__c.Not(_tmppfad.equals(_tmpdaten[(int) (0)]))) { 
this.state = 83;
}else {
this.state = 91;
}if (true) break;

case 83:
this.state = 84;
if (true) break;

case 84:
//if
this.state = 89;
if (_sb.getLength()>0 && _i>0) { 
this.state = 86;
}if (true) break;

case 86:
this.state = 89;
_sb.Append("\n");
 if (true) break;

case 89:
this.state = 92;
_sb.Append(BA.ObjectToString(parent._l_err.Get(_i)));
 if (true) break;

case 91:
this.state = 92;
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 92:
this.state = 117;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 93:
this.state = 94;
 if (true) break;

case 94:
//if
this.state = 103;
// _success holds the cancel flag here, so the abort note is added only after a cancel.
if (_success) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
if (true) break;

case 97:
//if
this.state = 102;
if (_sb.getLength()>0) { 
this.state = 99;
}if (true) break;

case 99:
this.state = 102;
_sb.Append("\n").Append("\n");
 if (true) break;

case 102:
this.state = 103;
_sb.Append(parent._main._loc._localize /*String*/ ("txt_dups_abb"));
 if (true) break;

case 103:
this.state = 106;
parent._servicemodul._progdiagalt_off /*String*/ ();
B4XViewWrapper.XUI.MsgboxAsync(ba,_sb.ToString(),parent._main._loc._localize /*String*/ ("txt_dups_end"));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 118;
return;
case 118:
this.state = 106;
_r = (Integer) result[0];
 if (true) break;

case 105:
this.state = 106;
parent._servicemodul._progdiagalt_off /*String*/ ();
// Reached when the current log file is missing or no files were picked.
B4XViewWrapper.XUI.MsgboxAsync(ba,parent._main._loc._localize /*String*/ ("txt_dups_noSel"),parent._main._loc._localize /*String*/ ("txt_noselect_file"));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 119;
return;
case 119:
this.state = 106;
_r = (Integer) result[0];
 if (true) break;

case 106:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("0115540097","Beende Dup Check",0);
// Cleared on both paths, and then the Logview page is closed.
parent._varchecklogrun = anywheresoftware.b4a.keywords.Common.False;
parent._b4xpages._closepage /*String*/ (parent._main._page_logview);
if (true) break;

            }
        }
    }
}
/**
 * Empty bodies: the waits above name these events.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
public static void  _runlogcheck_fin(boolean _success) throws Exception{
}
/**
 * _sql_check becomes a fresh SQL object here and stays unopened until CheckLog opens it.
 */
public static String  _process_globals() throws Exception{
_fx = new JFX();
_xui = new B4XViewWrapper.XUI();
_sql_check = new SQL();
_mypfad = "";
_myfile = "";
_l_0 = new List();
_l_err = new List();
_l_suc = new List();
_varchecklogrun = anywheresoftware.b4a.keywords.Common.False;
_poslogcheck = (int) (0);
_listelogcheck = new Map();
_poslogcheck = (int) (0);
_poslogcheckfile = (int) (0);
return "";
}
/**
 * Starts the loop over the file map; the first resume runs until the first CheckLog wait.
 */
public static Common.ResumableSubWrapper _runlogcheck(anywheresoftware.b4a.objects.collections.Map _listselect) throws Exception{
ResumableSub_runLogCheck rsub = new ResumableSub_runLogCheck(null,_listselect);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_runLogCheck extends BA.ResumableSub {
public ResumableSub_runLogCheck(b4j.udxlog_win.logcheck parent,anywheresoftware.b4a.objects.collections.Map _listselect) {
this.parent = parent;
this._listselect = _listselect;
}
b4j.udxlog_win.logcheck parent;
anywheresoftware.b4a.objects.collections.Map _listselect;
boolean _varabbruch = false;
int _z = 0;
String[] _varstr = null;
int _result = 0;
int step7;
int limit7;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_varabbruch = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 1:
//for
this.state = 25;
step7 = 1;
// With an empty map the limit is -1, so no file is checked and RunLogCheck_fin is posted with
// false.
limit7 = (int) (_listselect.getSize()-1);
// Starts from _poslogcheckfile, which LogCheck_start sets to 0.
_z = parent._poslogcheckfile ;
this.state = 26;
if (true) break;

case 26:
this.state = 25;
if ((step7 > 0 && _z <= limit7) || (step7 < 0 && _z >= limit7)) this.state = 3;
if (true) break;

case 27:
this.state = 26;
_z = ((int)(0 + _z + step7)) ;
if (true) break;

case 3:
this.state = 4;
parent._poslogcheckfile = _z;
if (true) break;

case 4:
//if
this.state = 19;
// While _varchecklogrun is false the file is skipped without a CheckLog call.
if (parent._varchecklogrun==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// GetValueAt reads by position, so the map keys do not need to be 0-based.
_varstr = (String[])(_listselect.GetValueAt(_z));
parent._mypfad = _varstr[(int) (0)];
parent._myfile = _varstr[(int) (1)];
// _mypfad and _myfile must be set before _checklog, because CheckLog reads them in its first step.
parent._checklog();
anywheresoftware.b4a.keywords.Common.WaitFor("checklog_fin", ba, this, null);
this.state = 28;
return;
case 28:
this.state = 7;
_result = (Integer) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("0115605517","result: "+BA.NumberToString(_result),0);
if (true) break;

case 7:
//select
this.state = 18;
// 0 goes to _l_0, 1 to _l_err, 2 and 4 to _l_suc, and 3 is a cancel with no list entry. Any other
// value does nothing.
switch (_result) {
case 0: {
this.state = 9;
break;
}
case 1: {
this.state = 11;
break;
}
case 2: {
this.state = 13;
break;
}
case 3: {
this.state = 15;
break;
}
case 4: {
this.state = 17;
break;
}
}
if (true) break;

case 9:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("0115605521","nix gefunden in : "+parent._mypfad+"; "+parent._myfile,0);
parent._l_0.Add((Object)(parent._mypfad+"; "+parent._myfile));
 if (true) break;

case 11:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("0115605525","Fehler gefunden bei verarbeiten: "+parent._mypfad+"; "+parent._myfile,0);
parent._l_err.Add((Object)(parent._mypfad+"; "+parent._myfile));
 if (true) break;

case 13:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("0115605529","(ohne Fehler beendet), nächste Datei",0);
parent._l_suc.Add((Object)(parent._mypfad+"; "+parent._myfile));
 if (true) break;

case 15:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("0115605533","Abbruch gedrückt",0);
_varabbruch = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 17:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("0115605538","ohne Fehler beendet bzw. korrigiert",0);
parent._l_suc.Add((Object)(parent._mypfad+"; "+parent._myfile));
 if (true) break;

case 18:
this.state = 19;
 if (true) break;

case 19:
//if
this.state = 24;
if (_varabbruch==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
// leave the loop on cancel
this.state = 25;
 if (true) break;

case 24:
this.state = 27;
// Each new file starts its duplicate section at entry 0.
parent._poslogcheck = (int) (0);
 if (true) break;

case 25:
this.state = -1;
// The boolean is the cancel flag, true only after a result 3.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,logcheck.getObject(),"RunLogCheck_fin",(Object)(_varabbruch));
 if (true) break;

            }
        }
    }
}
/**
 * Empty body: CheckLog_Fin is posted by name, and the wait on checklog_fin receives its int.
 */
public static void  _checklog_fin(int _result) throws Exception{
}
}
