/*
 * Builds two Leaflet HTML maps from log databases: one of the names in the vomBerg column
 * (Summits_Activated) and one of the names in the zumBerg column (Summits_Worked). Service_Start
 * calls GetDaten once per side to read every database listed in _listedatein, then loads the rows
 * into a temporary SQLite KartenDB with one table per side. Positions come from locators or from
 * an attached db2 summit table; names still without a position are fetched once through
 * get_gma_refs, and then each page is written with its points grouped by band and reported to the
 * Export Page. Every field is static and shared, and _sql_k and _cur are reused first for each log
 * file and then for KartenDB, so GetDaten has to finish before KartenDB is opened. _listedatein,
 * _filter, _ordner and _nameadd are only read here, apart from the reset in _process_globals,
 * while _getposfromfile and _writemain are separate helpers that produce position lists and
 * OpenLayers markup.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class karte {
	public static karte mostCurrent = new karte();
	public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.karte", null);

	static {
		ba.loadHtSubs(karte.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.karte", ba);
		}
	}

	public static anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4j.objects.JFX _fx = null;
	public static String _target = "";
	public static String _ordner = "";
	/**
	 * Counts of distinct non-empty names in zumBergTable and vomBergTable, including names that
	 * ended up without a position, so they can be higher than the number of markers. Stored in
	 * _sumexport under Wrk and Akt.
	 */
	public static int _berge_wrk = 0;
	public static int _berge_akt = 0;
	/**
	 * Page buffers for the worked and activated maps, both cleared before either page is built.
	 */
	public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_wrk = null;
	public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_akt = null;
	/**
	 * Each value is a String[] of {directory, file name} for one log database, read by index; the
	 * keys are never read.
	 */
	public static anywheresoftware.b4a.objects.collections.Map _listedatein = null;
	/**
	 * Reused for both output files; each file is closed before the writer is initialized again.
	 */
	public static anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _writer = null;
	/**
	 * One connection reused for everything: GetDaten and _getposfromfile open it per log file and
	 * close it again, while Service_Start keeps KartenDB open from state 0 until state 72.
	 */
	public static anywheresoftware.b4j.objects.SQL _sql_k = null;
	/**
	 * Filled from GetDaten's results: the plain lists hold {reference, Kommentar, Band} and the
	 * loc lists hold {locator, Kommentar, Band}.
	 */
	public static anywheresoftware.b4a.objects.collections.List _l_vomberg = null;
	public static anywheresoftware.b4a.objects.collections.List _l_zumberg = null;
	public static anywheresoftware.b4a.objects.collections.List _l_loc_vomberg = null;
	public static anywheresoftware.b4a.objects.collections.List _l_loc_zumberg = null;
	/**
	 * Shared cursor, reassigned by every query in this class and closed after each loop over it.
	 */
	public static anywheresoftware.b4j.objects.SQL.ResultSetWrapper _cur = null;
	/**
	 * Appended verbatim after AND into GetDaten's WHERE clause, so it has to be a valid SQL
	 * condition on the log table. An empty string adds nothing.
	 */
	public static String _filter = "";
	/**
	 * Suffix of both output file names, e.g. "X" gives Summits_Activated_X.htm.
	 */
	public static String _nameadd = "";
	public static boolean _chklatlon = false;
	/**
	 * Holds the Akt and Wrk counts after a successful run; a failed run leaves it empty.
	 */
	public static anywheresoftware.b4a.objects.collections.Map _sumexport = null;
	/**
	 * Bare file names (not paths) of the pages written in this run.
	 */
	public static anywheresoftware.b4a.objects.collections.List _expfiles = null;
	public static b4j.example.cssutils _cssutils = null;
	public static b4j.example.dateutils _dateutils = null;
	public static b4j.udxlog_win.main _main = null;
	public static b4j.udxlog_win.servicemodul _servicemodul = null;
	public static b4j.udxlog_win.dbutils _dbutils = null;
	public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
	public static b4j.udxlog_win.comaputilities _comaputilities = null;
	public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
	public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
	public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
	public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
	public static b4j.udxlog_win.gpx_service _gpx_service = null;
	public static b4j.udxlog_win.loc_service _loc_service = null;
	public static b4j.udxlog_win.logcheck _logcheck = null;
	public static b4j.udxlog_win.merge_service _merge_service = null;
	public static b4j.udxlog_win.setup _setup = null;
	public static b4j.udxlog_win.starter _starter = null;
	public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
	public static b4j.udxlog_win.b4xpages _b4xpages = null;
	public static b4j.udxlog_win.httputils2service _httputils2service = null;
	public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;

	public static Class<?> getObject() {
		return karte.class;
	}

	/**
	 * Returns a Map with "Liste" (rows whose side column yields a reference) and "Locator" (rows
	 * that only yield a locator from the comment), each a raw java.util.List of String[3] {name or
	 * locator, Kommentar, Band}. It reads every database in _listedatein in turn. An empty
	 * _listedatein returns two empty lists.
	 */
	public static anywheresoftware.b4a.objects.collections.Map  _getdaten(String _side) throws Exception{
anywheresoftware.b4a.objects.collections.List _ext_ref_vomberg_liste = null;
anywheresoftware.b4a.objects.collections.Map _return = null;
anywheresoftware.b4a.objects.collections.List _loc__vomberg_liste = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _c = null;
String[] _dbdaten = null;
String[] _daten = null;
String _ext_ref = "";
String _locator = "";
int _f = 0;
_c = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
anywheresoftware.b4a.keywords.Common.LogImpl("0114163713","GetDaten",0);
_ext_ref_vomberg_liste = new anywheresoftware.b4a.objects.collections.List();
_return = new anywheresoftware.b4a.objects.collections.Map();
_loc__vomberg_liste = new anywheresoftware.b4a.objects.collections.List();
_c.Initialize();
_ext_ref_vomberg_liste.Initialize();
_loc__vomberg_liste.Initialize();
_return.Initialize();
// For side vomBerg this gives "SELECT vomBerg, Kommentar, Band FROM log WHERE (vomBerg<>'' OR (...
// LIKE '%GRIDSQUARE:6>%'))", so rows with an empty side column still pass if their comment carries
// a gridsquare. UPPER makes the tag match in any case.
_c.Append("SELECT "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_side))+", Kommentar, Band FROM log WHERE ("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_side))+"<>'' OR (Kommentar Is NOT Null AND UPPER(Kommentar) LIKE '%GRIDSQUARE:6>%'))");
if ((_filter).equals("") == false) { 
_c.Append(" AND "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_filter))+" ");
 };
// GROUP BY removes duplicate rows within one file only; the same reference in two files is added
// twice.
_c.Append(" GROUP BY "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_side))+", Kommentar, Band");
anywheresoftware.b4a.keywords.Common.LogImpl("0114163730","Query: "+_c.ToString(),0);
{
final int step44 = 1;
// With an empty map the limit is -1 and the loop does not run.
final int limit44 = (int) (_listedatein.getSize()-1);
_f = (int) (0) ;
for (;_f <= limit44 ;_f = _f + step44 ) {
_dbdaten = (String[])(_listedatein.GetValueAt(_f));
anywheresoftware.b4a.keywords.Common.LogImpl("0114163734","Get Daten From: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_dbdaten[(int) (0)]))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_dbdaten[(int) (1)]))+"",0);
// CreateIfNecessary is False, so the file has to exist already.
_sql_k.InitializeSQLite(_dbdaten[(int) (0)],_dbdaten[(int) (1)],anywheresoftware.b4a.keywords.Common.False);
_cur = _sql_k.ExecQuery(_c.ToString());
while (_cur.NextRow()) {
// A new array for each row is needed because the list stores the reference; reusing one array
// would make every list entry the same last row.
_daten = new String[(int) (3)];
java.util.Arrays.fill(_daten,"");
// Column 0 is kept apart from _daten so that _daten[0] can later hold either the extracted
// reference or the locator.
_ext_ref = _cur.GetString2(((int) (0)));
_daten[(int) (1)] = _cur.GetString2(((int) (1)));
_daten[(int) (2)] = _cur.GetString2(((int) (2)));
// An empty result from _ext_ref_f_karte means no reference could be taken from the column, and the
// row falls through to the locator branch.
_ext_ref = _servicemodul._ext_ref_f_karte(_ext_ref);
if ((_ext_ref).equals("") == false) { 
// Upper-casing makes spellings that differ only in case equal for the GROUP BY in KartenDB.
_daten[(int) (0)] = _ext_ref.toUpperCase();
anywheresoftware.b4a.keywords.Common.LogImpl("0114163747","Add Ref: "+_daten[(int) (0)]+","+BA.ObjectToString(_daten),0);
_ext_ref_vomberg_liste.Add((Object)(_daten));
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("0114163750","Bei "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_cur.GetString2((int) (0)))+" keine Referenz extrahieren können",0);
_locator = "";
// For vomBerg the locator is the comment's my_gridsquare, and for zumBerg its gridsquare. Any
// other side yields no locator, and such rows are dropped.
if ((_side).equals("vomBerg")) { 
_locator = _servicemodul._getmylocator(_daten[(int) (1)]);
anywheresoftware.b4a.keywords.Common.LogImpl("0114163754","Add Locator, von, "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (1)]))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_locator))+"",0);
 }else if((_side).equals("zumBerg")) { 
_locator = _servicemodul._getlocator(_daten[(int) (1)]);
anywheresoftware.b4a.keywords.Common.LogImpl("0114163757","Add Locator, zum, "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (1)]))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_locator))+"",0);
 };
if ((_locator).equals("") == false) { 
_daten[(int) (0)] = _locator;
// The locator list is used for both sides despite its name.
_loc__vomberg_liste.Add((Object)(_daten));
 };
 };
 }
;
// Cursor and connection are closed before the next file reuses them.
_cur.Close();
_sql_k.Close();
 }
};
// The lists are stored unwrapped; Service_Start wraps them in List objects again.
_return.Put((Object)("Liste"),(Object)(_ext_ref_vomberg_liste.getObject()));
_return.Put((Object)("Locator"),(Object)(_loc__vomberg_liste.getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("0114163773","Size: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_ext_ref_vomberg_liste.getSize())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loc__vomberg_liste.getSize())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_return.getSize())+"",0);
return _return;
}
/**
 * Returns String[3] {"lat, lon", lat, lon} for every log comment that has both mylat and mylon,
 * e.g. mylat 51.1 and mylon 13.7 give {"51.1, 13.7", "51.1", "13.7"}. It reads every database in
 * _listedatein and closes each one afterwards.
 */
public static anywheresoftware.b4a.objects.collections.List  _getposfromfile() throws Exception{
String[] _dbdaten = null;
String[] _locdaten = null;
anywheresoftware.b4a.objects.collections.List _poslist = null;
int _z = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
_poslist = new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.keywords.Common.LogImpl("0114229249","GetPosFromFile",0);
_m = new anywheresoftware.b4a.objects.collections.Map();
_poslist.Initialize();
{
final int step4 = 1;
final int limit4 = (int) (_listedatein.getSize()-1);
_z = (int) (0) ;
for (;_z <= limit4 ;_z = _z + step4 ) {
_dbdaten = (String[])(_listedatein.GetValueAt(_z));
_sql_k.InitializeSQLite(_dbdaten[(int) (0)],_dbdaten[(int) (1)],anywheresoftware.b4a.keywords.Common.False);
// LOWER makes the tag match in any case; GROUP BY drops identical comments within one file only,
// so duplicates across files remain.
_cur = _sql_k.ExecQuery("SELECT Kommentar FROM log WHERE LOWER(Kommentar) LIKE '%<mylat:%' GROUP BY Kommentar");
while (_cur.NextRow()) {
_m.Initialize();
_m = _servicemodul._trennadif(_cur.GetString2((int) (0)));
// Comments missing either key are skipped.
if (_m.ContainsKey((Object)("mylat")) && _m.ContainsKey((Object)("mylon"))) { 
_locdaten = new String[]{(""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get((Object)("mylat")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get((Object)("mylon")))+""),BA.ObjectToString(_m.Get((Object)("mylat"))),BA.ObjectToString(_m.Get((Object)("mylon")))};
_poslist.Add((Object)(_locdaten));
 };
 }
;
_cur.Close();
_sql_k.Close();
 }
};
return _poslist;
}
/**
 * Resets every shared field, including the inputs _filter, _ordner and _nameadd, so those must be
 * set after this runs and before Service_Start.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_target = "";
_ordner = "";
_berge_wrk = 0;
_berge_akt = 0;
_txt_out_wrk = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_txt_out_akt = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_listedatein = new anywheresoftware.b4a.objects.collections.Map();
_writer = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_sql_k = new anywheresoftware.b4j.objects.SQL();
_l_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_zumberg = new anywheresoftware.b4a.objects.collections.List();
_l_loc_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_loc_zumberg = new anywheresoftware.b4a.objects.collections.List();
_cur = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_filter = "";
_nameadd = "";
_chklatlon = anywheresoftware.b4a.keywords.Common.False;
_sumexport = new anywheresoftware.b4a.objects.collections.Map();
_expfiles = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Returns at the first Wait For or Sleep; the rest of the export runs later as the awaited events
 * arrive.
 */
public static void  _service_start() throws Exception{
// parent is null, but every parent._x access reaches a static field, which Java resolves through
// the type, so no NullPointerException occurs.
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null);
rsub.resume(ba, null);
}
/**
 * State machine for the whole export: each case sets the next state and breaks, and a return
 * inside a case suspends it until Wait For or Sleep calls resume again. Loop bounds and locals are
 * fields so that they survive these suspensions.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(b4j.udxlog_win.karte parent) {
this.parent = parent;
}
b4j.udxlog_win.karte parent;
anywheresoftware.b4a.objects.collections.Map _datemap = null;
anywheresoftware.b4a.objects.collections.Map _m_vomberg = null;
anywheresoftware.b4a.objects.collections.Map _m_zumberg = null;
String[] _daten = null;
int _z = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
/**
 * Sender filter returned by the batch call, so the Wait For only reacts to this batch's
 * completion.
 */
Object _senderfilter = null;
/**
 * True after a successful insert batch; set to false if ATTACH fails. It is passed to
 * ExportKarte_Fin in state 72.
 */
boolean _success = false;
// set once RefListe_2_db has run: the second pass over the ATTACH and UPDATE states fetches nothing
boolean _nachgeladen = false;
String _sql_k_query = "";
/**
 * Names with no position after the UPDATEs, rebuilt on each pass.
 */
anywheresoftware.b4a.objects.collections.List _missinglist = null;
/**
 * Distinct bands from both tables; each page gets one bandData entry per band.
 */
anywheresoftware.b4a.objects.collections.List _baenderliste = null;
int _b = 0;
String _band = "";
String _avglatvom = "";
String _avglonvom = "";
String _strtowrite = "";
String _avglatzum = "";
String _avglonzum = "";
int step28;
int limit28;
int step34;
int limit34;
int step41;
int limit41;
int step47;
int limit47;
int step109;
int limit109;
int step139;
int limit139;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
        switch (state) {
            // Finished: later resume calls return immediately.
            case -1:
return;

case 0:
//C
state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098177","========================================",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114098178","Start Service Karte",0);
_datemap = new anywheresoftware.b4a.objects.collections.Map();
_datemap.Initialize();
_datemap = parent._servicemodul._datum_ymd(", ");
// Cleared at every start, so results from a previous run do not carry over.
parent._sumexport.Initialize();
parent._expfiles.Initialize();
_m_vomberg = new anywheresoftware.b4a.objects.collections.Map();
_m_zumberg = new anywheresoftware.b4a.objects.collections.Map();
_m_vomberg.Initialize();
_m_zumberg.Initialize();
_m_vomberg = _getdaten("vomBerg");
_m_zumberg = _getdaten("zumBerg");
parent._l_vomberg.Initialize();
parent._l_loc_vomberg.Initialize();
parent._l_vomberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get((Object)("Liste"))));
parent._l_loc_vomberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get((Object)("Locator"))));
parent._l_zumberg.Initialize();
parent._l_loc_zumberg.Initialize();
parent._l_zumberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get((Object)("Liste"))));
parent._l_loc_zumberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get((Object)("Locator"))));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098207","Ordner Temp: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.File.getDirTemp()))+"",0);
// Deleting first guarantees an empty database; the CREATE TABLE statements would fail if the
// tables were left over.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"KartenDB.db");
parent._sql_k.InitializeSQLite(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"KartenDB.db",anywheresoftware.b4a.keywords.Common.True);
// lat and lon are TEXT. Reference rows start with '' so that the later UPDATE (WHERE
// IFNULL(Lat,'') = '') picks them up.
parent._sql_k.ExecNonQuery("CREATE TABLE vomBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, vomBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
parent._sql_k.ExecNonQuery("CREATE TABLE zumBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, zumBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
_daten = new String[(int) (0)];
java.util.Arrays.fill(_daten,"");
anywheresoftware.b4a.keywords.Common.LogImpl("0114098215","vomBerg, Referenzen",0);
if (true) break;

case 1:
//for
this.state = 4;
step28 = 1;
// With an empty list the limit is -1, state 73 sees _z > limit and moves straight on to state 4.
limit28 = (int) (parent._l_vomberg.getSize()-1);
_z = (int) (0) ;
this.state = 73;
if (true) break;

case 73:
//C
this.state = 4;
// step is always 1, so only the ascending test can match.
if ((step28 > 0 && _z <= limit28) || (step28 < 0 && _z >= limit28)) this.state = 3;
if (true) break;

case 74:
//C
this.state = 73;
_z = ((int)(0 + _z + step28)) ;
if (true) break;

case 3:
//C
this.state = 74;
_daten = (String[])(parent._l_vomberg.Get(_z));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098218",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_z))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
// Inserts are only queued here; they run together in state 16.
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_daten[(int) (0)],(Object)(""),(Object)(""),_daten[(int) (2)]}));
 if (true) break;

case 4:
//C
this.state = 5;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098221","vomBerg, Locator",0);
if (true) break;

case 5:
//for
this.state = 8;
step34 = 1;
limit34 = (int) (parent._l_loc_vomberg.getSize()-1);
_z = (int) (0) ;
this.state = 75;
if (true) break;

case 75:
//C
this.state = 8;
if ((step34 > 0 && _z <= limit34) || (step34 < 0 && _z >= limit34)) this.state = 7;
if (true) break;

case 76:
//C
this.state = 75;
_z = ((int)(0 + _z + step34)) ;
if (true) break;

case 7:
//C
this.state = 76;
_daten = (String[])(parent._l_loc_vomberg.Get(_z));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098224",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_z))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
_m = new anywheresoftware.b4a.objects.collections.Map();
// _loc2latlon's "b" goes into lat and "l" into lon, so locator rows already have a position and
// are skipped by the UPDATE later.
_m = parent._loc_service._loc2latlon(_daten[(int) (0)]);
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_daten[(int) (0)],_m.Get((Object)("b")),_m.Get((Object)("l")),_daten[(int) (2)]}));
 if (true) break;

case 8:
//C
this.state = 9;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098229","zumBerg, Referenzen",0);
if (true) break;

case 9:
//for
this.state = 12;
step41 = 1;
limit41 = (int) (parent._l_zumberg.getSize()-1);
_z = (int) (0) ;
this.state = 77;
if (true) break;

case 77:
//C
this.state = 12;
if ((step41 > 0 && _z <= limit41) || (step41 < 0 && _z >= limit41)) this.state = 11;
if (true) break;

case 78:
//C
this.state = 77;
_z = ((int)(0 + _z + step41)) ;
if (true) break;

case 11:
//C
this.state = 78;
_daten = (String[])(parent._l_zumberg.Get(_z));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098232",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_z))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_daten[(int) (0)],(Object)(""),(Object)(""),_daten[(int) (2)]}));
 if (true) break;

case 12:
//C
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098235","zumBerg, Locator",0);
if (true) break;

case 13:
//for
this.state = 16;
step47 = 1;
limit47 = (int) (parent._l_loc_zumberg.getSize()-1);
_z = (int) (0) ;
this.state = 79;
if (true) break;

case 79:
//C
this.state = 16;
if ((step47 > 0 && _z <= limit47) || (step47 < 0 && _z >= limit47)) this.state = 15;
if (true) break;

case 80:
//C
this.state = 79;
_z = ((int)(0 + _z + step47)) ;
if (true) break;

case 15:
//C
this.state = 80;
_daten = (String[])(parent._l_loc_zumberg.Get(_z));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098238",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_z))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = parent._loc_service._loc2latlon(_daten[(int) (0)]);
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_daten[(int) (0)],_m.Get((Object)("b")),_m.Get((Object)("l")),_daten[(int) (2)]}));
 if (true) break;

case 16:
//C
this.state = 17;
// run the collected inserts and wait for the batch to finish
_senderfilter = parent._sql_k.ExecNonQueryBatch(ba,"SQL_K");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_k_nonquerycomplete", ba, this, _senderfilter);
this.state = 81;
return;
case 81:
//C
this.state = 17;
// The event's success argument, delivered through Wait For.
_success = (Boolean) result[0];
;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098247","NonQuery: "+BA.ObjectToString(_success),0);
if (true) break;

case 17:
//if
this.state = 72;
// If the batch failed, everything else is skipped: no pages are written and the Export Page is
// told false.
if (_success) { 
this.state = 19;
}else {
this.state = 71;
}if (true) break;

case 19:
//C
this.state = 20;
if (true) break;

case 20:
//Try
this.state = 31;
this.catchState = 30;
this.state = 22;
if (true) break;

case 22:
//C
this.state = 23;
this.catchState = 30;
if (true) break;

case 23:
//if
this.state = 28;
// If BergePos.db is missing from _pfad_service, the bundled BergePos_sx.db is copied there from
// the assets and attached instead. Either way the attached database is named db2.
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._starter._pfad_service,"BergePos.db")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
//C
this.state = 28;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098252","Copy BergePos SX",0);
// The copy runs on every export as long as BergePos.db is absent.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"BergePos_sx.db",parent._starter._pfad_service,"BergePos_sx.db");
parent._sql_k.ExecNonQuery("ATTACH DATABASE '"+anywheresoftware.b4a.keywords.Common.File.Combine(parent._starter._pfad_service,"BergePos_sx.db")+"' AS db2");
 if (true) break;

case 27:
//C
this.state = 28;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098256","BergePos Existiert",0);
parent._sql_k.ExecNonQuery("ATTACH DATABASE '"+anywheresoftware.b4a.keywords.Common.File.Combine(parent._starter._pfad_service,"BergePos.db")+"' AS db2");
 if (true) break;

case 28:
//C
this.state = 31;
;
 if (true) break;

case 30:
//C
// Without db2 the UPDATEs below cannot run: the export ends as failed (state 71), closing the
// temp database and telling the Export Page.
this.state = 71;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098260","Error Datenbank ATTACH",0);
_success = false;
 if (true) break;

case 31:
//C
this.state = 32;
// Back to 0, so exceptions from here on are rethrown out of resume.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098265","Übertrage vom Berg",0);
// The UPDATE runs over the rows still without position, so locator rows keep theirs. A row gets
// the Berge entry with the highest ID whose Berg contains the name followed by a space, a ';' or
// its end, or NULL when none does. So the name AB/CD-001 matches "AB/CD-001 ;XYFF-0001" but not a
// Berg of AB/CD-0012.
_sql_k_query = "UPDATE vomBergTable\n"+"	SET \n"+"		Lat = (SELECT Lat \n"+"				FROM db2.Berge\n"+"				WHERE (INSTR(Berg || ' ', vomBerg || ' ') > 0 OR INSTR(Berg || ';', vomBerg || ';') > 0) \n"+"				ORDER BY ID DESC \n"+"				LIMIT 1),\n"+"		Lon = (SELECT Lon \n"+"				FROM db2.Berge \n"+"				WHERE (INSTR(Berg || ' ', vomBerg || ' ') > 0 OR INSTR(Berg || ';', vomBerg || ';') > 0) \n"+"				ORDER BY ID DESC \n"+"				LIMIT 1) WHERE IFNULL(Lat,'') = ''";
anywheresoftware.b4a.keywords.Common.LogImpl("0114098278",_sql_k_query,0);
// Runs synchronously before the Sleep.
parent._sql_k.ExecNonQuery(_sql_k_query);
// Yields to the message loop for 100 ms and resumes at state 82.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 82;
return;
case 82:
//C
this.state = 32;
;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098282","Übertrage zum Berg",0);
// Same matching rule and same position-less filter as for vomBergTable.
_sql_k_query = "UPDATE zumBergTable\n"+"	SET \n"+"		Lat = (SELECT Lat \n"+"				FROM db2.Berge\n"+"				WHERE (INSTR(Berg || ' ', zumBerg || ' ') > 0 OR INSTR(Berg || ';', zumBerg || ';') > 0) \n"+"				ORDER BY ID DESC \n"+"				LIMIT 1),\n"+"		Lon = (SELECT Lon \n"+"				FROM db2.Berge \n"+"				WHERE (INSTR(Berg || ' ', zumBerg || ' ') > 0 OR INSTR(Berg || ';', zumBerg || ';') > 0) \n"+"				ORDER BY ID DESC \n"+"				LIMIT 1) WHERE IFNULL(Lat,'') = ''";
anywheresoftware.b4a.keywords.Common.LogImpl("0114098295",_sql_k_query,0);
parent._sql_k.ExecNonQuery(_sql_k_query);
anywheresoftware.b4a.keywords.Common.LogImpl("0114098299","Abfrage Einträge ohne Lat/Lon",0);
// names that still have no position after the update
_sql_k_query = "SELECT Name\n"+"	FROM (\n"+"	    Select vomBerg As Name\n"+"	    FROM vomBergTable\n"+"	    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n"+"	UNION ALL\n"+"	    Select zumBerg As Name\n"+"	    FROM zumBergTable\n"+"	    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n"+"	)\n"+"	GROUP BY Name";
_missinglist = new anywheresoftware.b4a.objects.collections.List();
_missinglist.Initialize();
// Reuses the shared cursor; it is closed in state 35.
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
if (true) break;

case 32:
//do while
this.state = 35;
if (parent._cur.NextRow()) { 
this.state = 34;
}if (true) break;

case 34:
//C
this.state = 32;
_missinglist.Add((Object)(parent._cur.GetString2((int) (0))));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098316",parent._cur.GetString2((int) (0)),0);
 if (true) break;

case 35:
//C
this.state = 83;
parent._cur.Close();
// With no name missing no request is sent (an empty Ref comes back as a failure).
if (_missinglist.getSize()==0 || _nachgeladen) break;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098319","Hohle Daten und lasse in DB Schreiben",0);
// Passes this class as the callback target along with the missing names.
parent._get_gma_refs._refliste_2_db(karte.getObject(),_missinglist);
anywheresoftware.b4a.keywords.Common.LogImpl("0114098321","Warte auf Finish",0);
// Waits for refliste_2_db_fin; its success argument is not read.
anywheresoftware.b4a.keywords.Common.WaitFor("refliste_2_db_fin", ba, this, null);
this.state = 83;
return;
case 83:
//C
this.state = 36;
// RefListe_2_db wrote the fetched positions to BergePos.db: it is attached again (state 20) and the
// rows still without position take them. A failed fetch leaves them without, and they are left off
// the maps.
if (_missinglist.getSize()>0 && _nachgeladen==false) {
_nachgeladen = true;
// db2 has to be detached first because ATTACH under an alias that is already in use fails.
parent._sql_k.ExecNonQuery("DETACH DATABASE db2");
// Re-entering state 20 re-runs ATTACH and both UPDATEs. If ATTACH fails on this pass, _success
// becomes false and the export ends at state 71.
this.state = 20;
break;
}
anywheresoftware.b4a.keywords.Common.LogImpl("0114098323","Done",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114098325","Abfrage Bänder",0);
// LIKE '%m%' keeps band names containing m in either case, such as "20m" or "70cm"; UNION removes
// bands that appear in both tables.
_sql_k_query = "SELECT DISTINCT Band FROM vomBergTable WHERE Band LIKE '%m%'\n"+"	UNION\n"+"	Select DISTINCT Band FROM zumBergTable WHERE Band LIKE '%m%'";
_baenderliste = new anywheresoftware.b4a.objects.collections.List();
_baenderliste.Initialize();
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
if (true) break;

case 36:
//do while
this.state = 39;
if (parent._cur.NextRow()) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 36;
_baenderliste.Add((Object)(parent._cur.GetString2((int) (0))));
 if (true) break;

case 39:
//C
this.state = 40;
parent._txt_out_akt.Initialize();
parent._txt_out_wrk.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("0114098342","vom Berg....",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114098343","Schreibe Aktivierte",0);
// The count comes back as a string and is parsed as a double before the cast.
parent._berge_akt = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT vomBerg) FROM vomBergTable WHERE vomBerg <> '';")));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098346","Count Akt: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._berge_akt))+"",0);
if (true) break;

case 40:
//if
this.state = 51;
// If there is no activated name, no activated page is written, but Akt is still recorded as 0 in
// state 51.
if (parent._berge_akt>0) { 
this.state = 42;
}if (true) break;

case 42:
//C
this.state = 43;
// The head template comes first, then a JavaScript object bandData keyed by band name.
parent._txt_out_akt.Append(parent._starter._karte_html_leaflet_head).Append("\n").Append("\n");
parent._txt_out_akt.Append("  const bandData = {");
if (true) break;

case 43:
//for
this.state = 50;
step109 = 1;
// The bands come from both tables, so a band without any vomBerg row produces an empty array.
limit109 = (int) (_baenderliste.getSize()-1);
_b = (int) (0) ;
this.state = 84;
if (true) break;

case 84:
//C
this.state = 50;
if ((step109 > 0 && _b <= limit109) || (step109 < 0 && _b >= limit109)) this.state = 45;
if (true) break;

case 85:
//C
this.state = 84;
_b = ((int)(0 + _b + step109)) ;
if (true) break;

case 45:
//C
this.state = 46;
_band = BA.ObjectToString(_baenderliste.Get(_b));
parent._txt_out_akt.Append("\""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_band)))+"\": [");
// The band is bound with no wildcards, so LIKE acts as a case-insensitive equality. GROUP BY gives
// one marker per name and band, with lat and lon taken from one row of that group.
parent._cur = parent._sql_k.ExecQuery2("SELECT vomBerg, lat, lon, Band FROM vomBergTable WHERE Band LIKE ? AND IFNULL(lat,'') <> '' GROUP BY vomBerg",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_band)}));
if (true) break;

case 46:
//do while
this.state = 49;
if (parent._cur.NextRow()) { 
this.state = 48;
}if (true) break;

case 48:
//C
this.state = 46;
// lat and lon are inserted unquoted, as number literals (rows without position are not selected).
// Only the name goes through _jsstring.
parent._txt_out_akt.Append("{lat: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (1))))+", lon:"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (2))))+" , name:\""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (0)))))+"\"},");
 if (true) break;

case 49:
//C
this.state = 85;
parent._cur.Close();
// Every point and every band array ends with a comma; JavaScript object and array literals accept
// trailing commas.
parent._txt_out_akt.Append("],").Append("\n");
 if (true) break;

case 50:
//C
this.state = 51;
parent._txt_out_akt.Append("  };");
// The main template follows bandData, so it can use it.
parent._txt_out_akt.Append(parent._starter._karte_html_leaflet);
// Average over the table's lat values, locator rows included, used as the map centre.
_avglatvom = parent._sql_k.ExecQuerySingleResult("SELECT avg(lat) FROM vomBergTable");
_avglonvom = parent._sql_k.ExecQuerySingleResult("SELECT avg(lon) FROM vomBergTable");
// The replace only takes effect if the template contains exactly this placeholder line; otherwise
// the template's own centre stays.
_strtowrite = parent._txt_out_akt.ToString().replace("const centralCoord = [50.86439896, 13.95219994];","const centralCoord = ["+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglatvom))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglonvom))+"];");
// Hides the line toggle and removes the central marker, because the activated page has no single
// centre point.
_strtowrite = _strtowrite.replace("<h3><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>","<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>");
_strtowrite = _strtowrite.replace("const centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);","");
anywheresoftware.b4a.keywords.Common.LogImpl("0114098375","Schreibe nach: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._ordner))+"",0);
// The append flag is False, so an existing file of the same name is overwritten.
parent._writer.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(parent._ordner,"Summits_Activated_"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._nameadd))+".htm",anywheresoftware.b4a.keywords.Common.False).getObject());
parent._writer.Write(_strtowrite);
parent._writer.Close();
// Only the file name is recorded; the directory is _ordner.
parent._expfiles.Add((Object)("Summits_Activated_"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._nameadd))+".htm"));
if (true) break;

case 51:
//C
this.state = 52;
parent._sumexport.Put((Object)("Akt"),(Object)(parent._berge_akt));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098385","Schreibe Gearbeitete",0);
parent._berge_wrk = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT zumBerg) FROM zumBergTable WHERE zumBerg <> '';")));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098388","Count Work: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._berge_wrk))+"",0);
if (true) break;

case 52:
//if
this.state = 69;
// No worked name means no worked page; Wrk is still recorded as 0 in state 69.
if (parent._berge_wrk>0) { 
this.state = 54;
}if (true) break;

case 54:
//C
this.state = 55;
parent._txt_out_wrk.Append(parent._starter._karte_html_leaflet_head).Append("\n").Append("\n");
parent._txt_out_wrk.Append("  const bandData = {");
if (true) break;

case 55:
//for
this.state = 62;
step139 = 1;
limit139 = (int) (_baenderliste.getSize()-1);
_b = (int) (0) ;
this.state = 86;
if (true) break;

case 86:
//C
this.state = 62;
if ((step139 > 0 && _b <= limit139) || (step139 < 0 && _b >= limit139)) this.state = 57;
if (true) break;

case 87:
//C
this.state = 86;
_b = ((int)(0 + _b + step139)) ;
if (true) break;

case 57:
//C
this.state = 58;
_band = BA.ObjectToString(_baenderliste.Get(_b));
parent._txt_out_wrk.Append("\""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_band)))+"\": [");
parent._cur = parent._sql_k.ExecQuery2("SELECT zumBerg, lat, lon, Band FROM zumBergTable WHERE Band LIKE ? AND IFNULL(lat,'') <> '' GROUP BY zumBerg",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_band)}));
if (true) break;

case 58:
//do while
this.state = 61;
if (parent._cur.NextRow()) { 
this.state = 60;
}if (true) break;

case 60:
//C
this.state = 58;
parent._txt_out_wrk.Append("{lat: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (1))))+", lon:"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (2))))+" , name:\""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (0)))))+"\"},");
 if (true) break;

case 61:
//C
this.state = 87;
parent._cur.Close();
parent._txt_out_wrk.Append("],").Append("\n");
 if (true) break;

case 62:
//C
this.state = 63;
parent._txt_out_wrk.Append("  };");
parent._txt_out_wrk.Append(parent._starter._karte_html_leaflet);
 if (true) break;

case 63:
//if
this.state = 68;
// The centre of the worked page depends on the activated count: exactly one activated name centres
// the map on that position and keeps the line toggle and central marker; any other count,
// including 0, uses the averages of zumBergTable and hides both.
if (parent._berge_akt!=1) { 
this.state = 65;
}else {
this.state = 67;
}if (true) break;

case 65:
//C
this.state = 68;
_avglatzum = parent._sql_k.ExecQuerySingleResult("SELECT avg(lat) FROM zumBergTable");
_avglonzum = parent._sql_k.ExecQuerySingleResult("SELECT avg(lon) FROM zumBergTable");
_strtowrite = parent._txt_out_wrk.ToString().replace("const centralCoord = [50.86439896, 13.95219994];","const centralCoord = ["+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglatzum))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglonzum))+"];");
_strtowrite = _strtowrite.replace("<h3><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>","<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>");
_strtowrite = _strtowrite.replace("const centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);","");
 if (true) break;

case 67:
//C
this.state = 68;
// a single activated summit becomes the map centre
_avglatzum = parent._sql_k.ExecQuerySingleResult("SELECT lat FROM vomBergTable WHERE vomBerg <>'' GROUP BY vomBerg");
_avglonzum = parent._sql_k.ExecQuerySingleResult("SELECT lon FROM vomBergTable WHERE vomBerg <>'' GROUP BY vomBerg");
_strtowrite = parent._txt_out_wrk.ToString().replace("const centralCoord = [50.86439896, 13.95219994];","const centralCoord = ["+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglatzum))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_avglonzum))+"];");
 if (true) break;

case 68:
//C
this.state = 69;
anywheresoftware.b4a.keywords.Common.LogImpl("0114098425","Schreibe nach: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._ordner))+"",0);
parent._writer.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(parent._ordner,"Summits_Worked_"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._nameadd))+".htm",anywheresoftware.b4a.keywords.Common.False).getObject());
parent._writer.Write(_strtowrite);
parent._writer.Close();
parent._expfiles.Add((Object)("Summits_Worked_"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._nameadd))+".htm"));
 if (true) break;

case 69:
//C
this.state = 72;
parent._sumexport.Put((Object)("Wrk"),(Object)(parent._berge_wrk));
anywheresoftware.b4a.keywords.Common.LogImpl("0114098438","Karte, Sucess True",0);
if (true) break;

case 71:
//C
this.state = 72;
// On failure, _sumexport gets no counts and _expfiles gets no names.
anywheresoftware.b4a.keywords.Common.LogImpl("0114098440","Karte, Sucess False",0);
 if (true) break;

case 72:
//C
this.state = -1;
// KartenDB is closed on both the success and the failure path before the Export Page is notified.
parent._sql_k.Close();
// Calls ExportKarte_Fin on the page registered as "Export Page", passing _success.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._b4xpages._getpage("Export Page")),"ExportKarte_Fin",(Object)(_success));
if (true) break;
}
            }
        } 
       catch (Exception e) {
			// A catchState of 0 means no Try is active, so the exception is rethrown; otherwise it
			// is stored and the machine resumes at the catch state.
			if (catchState == 0) throw e;
			this.state = catchState;
			ba.setLastException(e);
		}
    }
}
}
public static void  _sql_k_nonquerycomplete(boolean _success) throws Exception{
}
public static void  _refliste_2_db_fin(boolean _success) throws Exception{
}
private static String _jsstring(String _s) {
StringBuilder _sb = new StringBuilder(_s.length());
for (int _k = 0; _k < _s.length(); _k++) {
char _ch = _s.charAt(_k);
if (_ch == '"' || _ch == '\'' || _ch == '\\' || _ch == '<' || _ch == '>' || _ch == '&' || _ch < 0x20 || _ch == 0x2028 || _ch == 0x2029) {
// Java chars never exceed 0xFFFF, so four lowercase hex digits always suffice.
_sb.append(String.format("\\u%04x", (int) _ch));
} else {
_sb.append(_ch);
}
}
return _sb.toString();
}
/**
 * Builds OpenLayers JavaScript that adds one vector feature per entry, each with icon style "icon"
 * followed by _v. Each entry is a String[] of {title, y, x} with an optional fourth description.
 * Because _data[2] becomes x and _data[1] becomes y, entries shaped like _getposfromfile's {label,
 * lat, lon} are passed in as lon/lat and then transformed to Mercator.
 */
public static String  _writemain(anywheresoftware.b4a.objects.collections.List _l_vomberg_wrk,String _icontyp) throws Exception{
String _c = "";
String[] _data = null;
String _v = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _a = null;
int _i = 0;
String _desc = "";
String _pointvar = "";
anywheresoftware.b4a.keywords.Common.LogImpl("0114294785","WriteMain",0);
// Matching is exact and case-sensitive: rot gives icon1, while any unlisted value, such as
// "Gruen", falls back to icon4.
switch (BA.switchObjectToInt(_icontyp,"gruen","rot","gelb","blau")) {
case 0:
_v = "0";
 break;
case 1:
_v = "1";
 break;
case 2:
_v = "2";
 break;
case 3:
_v = "3";
 break;
default:
_v = "4";
 break;
}
;
_a = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_a.Initialize();
{
final int step8 = 1;
// An empty list gives an empty string.
final int limit8 = (int) (_l_vomberg_wrk.getSize()-1);
for (_i = (int) (0); (step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8); _i = ((int)(0 + _i + step8))) {
_data = (String[]) _l_vomberg_wrk.Get(_i);
_desc = "";
// Three-element entries get an empty description; entries with fewer than three elements throw at
// _data[2].
if (_data.length>=4) { 
_desc = _data[(int) (3)];
 };
// every point reuses the same JavaScript variable name
_pointvar = "TestPoint1";
_a.Append("    var "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+" = new OpenLayers.Geometry.Point("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_data[(int) (2)]))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_data[(int) (1)]))+").transform(PROJECTION_4326, PROJECTION_MERC);"+"\n"+"    var "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+"_Attributes = {title: \""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_data[(int) (0)])))+"\", description: \""+_jsstring(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_desc)))+"\"};"+"\n"+"	var "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+"_Feature = new OpenLayers.Feature.Vector("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+"_Attributes,icon"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_v))+");"+"\n"+"    VectorLayer.addFeatures("+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pointvar))+"_Feature);");
// Two CRLFs separate the point blocks.
_a.Append(anywheresoftware.b4a.keywords.Common.CRLF);
_a.Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
_c = _a.ToString();
return _c;
}
}
