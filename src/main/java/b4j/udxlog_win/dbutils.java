package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

public class dbutils {
public static dbutils mostCurrent = new dbutils();
public static BA ba;
static {
		// Runs once when the class loads. It creates the BA context that every catch block here
		// passes to setLastException, and that _sql_to_sql_qsl passes to the resumable sub.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.dbutils", null);
		ba.loadHtSubs(dbutils.class);
        // The SHELL and CREATE events are raised only when the context's class name ends in
        // ShellBA; otherwise nothing is raised here.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.dbutils", ba);
		}
}

public static Class<?> getObject() {
		return b4j.udxlog_win.dbutils.class;
	}
public static anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The three column type names stay "" until _process_globals sets them to REAL, INTEGER and TEXT.
 * _executejson matches caller types against them, and _getdbversion uses _db_integer to define its
 * table.
 */
public static String _db_real = "";
public static String _db_integer = "";
public static String _db_text = "";
/**
 * Written inside a style element at the top of every page the HTML builders return. The col_hid
 * and col_nowarp ids and the odd class used there are defined in this text.
 */
public static String _htmlcss = "";
public static b4j.example.cssutils _cssutils = null;
public static b4j.example.dateutils _dateutils = null;
public static b4j.udxlog_win.main _main = null;
/**
 * Of the module references, this is the one the date and comment handling below calls into.
 */
public static b4j.udxlog_win.servicemodul _servicemodul = null;
public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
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
public static b4j.udxlog_win.starter _starter = null;
public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
public static b4j.udxlog_win.b4xpages _b4xpages = null;
public static b4j.udxlog_win.httputils2service _httputils2service = null;
public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
public static String  _addcolumnstotable(SQL _db,String _tablename,anywheresoftware.b4a.objects.collections.Map _columns) throws Exception{
anywheresoftware.b4a.objects.collections.Map _colexists = null;
SQL.ResultSetWrapper _rs = null;
String _column = "";
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("016842753","AddColumnsToTable",0);
_rs = new SQL.ResultSetWrapper();
_column = "";
// Only the keys of _colexists are used, as a set of existing column names; the "-" value is a
// placeholder.
_colexists = new anywheresoftware.b4a.objects.collections.Map();
_colexists.Initialize();
_rs = _db.ExecQuery("PRAGMA table_info ('"+_tablename+"')");
while (_rs.NextRow()) {
_colexists.Put((Object)(_rs.GetString2((int) (1))),(Object)("-"));
 }
;
_rs.Close();
{
final int step12 = 1;
final int limit12 = (int) (_columns.getSize()-1);
_i = (int) (0) ;
// Every counted loop in this module has this form. With step 1, _i runs from 0 to size-1, and an
// empty map gives limit -1, so the body never runs.
for (;(step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12) ;_i = ((int)(0 + _i + step12))  ) {
if (_colexists.ContainsKey(_columns.GetKeyAt(_i))==anywheresoftware.b4a.keywords.Common.False) { 
// The definition is inserted verbatim. For example, key QSL_RCV with value TEXT gives ALTER TABLE
// log ADD COLUMN QSL_RCV TEXT, where log is the table name passed in.
_db.ExecNonQuery("ALTER TABLE "+_tablename+" ADD COLUMN "+BA.ObjectToString(_columns.GetKeyAt(_i))+" "+BA.ObjectToString(_columns.GetValueAt(_i)));
 };
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("016842780","AddColumnsToTable Fin",0);
return "";
}
public static String  _addcolumntotable(SQL _db,String _tablename,String _addcolumn,String _addcolumndefinition) throws Exception{
SQL.ResultSetWrapper _rs = null;
String _column = "";
boolean _existscolumn = false;
_rs = new SQL.ResultSetWrapper();
_column = "";
_existscolumn = false;
_existscolumn = anywheresoftware.b4a.keywords.Common.False;
_rs = _db.ExecQuery("PRAGMA table_info ('"+_tablename+"')");
while (_rs.NextRow()) {
anywheresoftware.b4a.keywords.Common.LogImpl("016777234",_rs.GetString2((int) (1))+":"+_rs.GetString2((int) (2)),0);
if ((_rs.GetString2((int) (1))).equals(_addcolumn)) { 
_existscolumn = anywheresoftware.b4a.keywords.Common.True;
if (true) break;
 }
;
 }
;
_rs.Close();
if (_existscolumn==anywheresoftware.b4a.keywords.Common.False) { 
_db.ExecNonQuery("ALTER TABLE "+_tablename+" ADD COLUMN "+_addcolumn+" "+_addcolumndefinition);
 };
return "";
}
/**
 * Builds the column list in the map's order, bracketing each name and appending its definition,
 * then runs CREATE TABLE IF NOT EXISTS. An existing table with that name is left as it is, even if
 * its columns differ. If _key matches no column name, no primary key is declared.
 */
public static String  _createtable(SQL _db,String _name,anywheresoftware.b4a.objects.collections.Map _columns,String _key) throws Exception{
String _columndefinitions = "";
String _columnname = "";
String _columndefinition = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
int _i = 0;
String _query = "";
_columndefinitions = "";
_columnname = "";
_columndefinition = "";
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb1.Initialize();
_sb1.Append("(");
{
final int step7 = 1;
final int limit7 = (int) (_columns.getSize()-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
_columnname = BA.ObjectToString(_columns.GetKeyAt(_i));
_columndefinition = BA.ObjectToString(_columns.GetValueAt(_i));
// A comma goes before every column except the first, so no separator trails.
if (_i>0) { 
_sb1.Append(", ");};
_sb1.Append("[").Append(_columnname).Append("] ").Append(_columndefinition);
// Example from _getdbversion: {version: INTEGER} with key version gives CREATE TABLE IF NOT EXISTS
// [DBVersion] ([version] INTEGER PRIMARY KEY).
if (_columnname.equals(_key)) { 
_sb1.Append(" PRIMARY KEY");};
 }
};
_sb1.Append(")");
_columndefinitions = _sb1.ToString();
_query = "";
_query = "CREATE TABLE IF NOT EXISTS ["+_name+"] "+_columndefinitions;
anywheresoftware.b4a.keywords.Common.LogImpl("015466511","CreateTable: "+_query,0);
_db.ExecNonQuery(_query);
return "";
}
/**
 * Returns true when sqlite_master lists a table with exactly this name. Any exception from the
 * query is logged and counted as no match, so the result is then false.
 */
public static boolean  _dbtableexists(SQL _db,String _tablename) throws Exception{
int _count1 = 0;
SQL.ResultSetWrapper _rs = null;
_count1 = 0;
_rs = new SQL.ResultSetWrapper();
_count1 = (int) (0);
try { _rs = _db.ExecQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = '"+_tablename+"'");
// An uninitialized result set leaves _count1 at 0, which also means false.
if (_rs.IsInitialized()) { 
// one matching row is enough
while (_rs.NextRow()) {
_count1 = (int) (_count1+1);
if (_count1>=1) { 
if (true) break;};
 }
;
_rs.Close();
 };
 } 
       catch (Exception e13) {
			ba.setLastException(e13); anywheresoftware.b4a.keywords.Common.LogImpl("016973843","DBTableExists failed."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
 };
if (_count1>0) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Deletes the rows matching every key=value pair of the map, joined by AND. Names are bracketed
 * and values bound through ? in map order. For example, {ID: 5} on table log runs DELETE FROM
 * [log] WHERE [ID] = ? with args [5].
 */
public static String  _deleterecord(SQL _db,String _tablename,anywheresoftware.b4a.objects.collections.Map _wherefieldequals) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
anywheresoftware.b4a.objects.collections.List _args = null;
int _index = 0;
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb1.Initialize();
_sb1.Append("DELETE FROM [").Append(_tablename).Append("] WHERE ");
// An empty map returns before any statement runs. Otherwise the text would end in WHERE with no
// condition.
if (_wherefieldequals.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("016580614","WhereFieldEquals map empty!",0);
if (true) return "";
 };
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
{
final int step8 = 1;
final int limit8 = (int) (_wherefieldequals.getSize()-1);
_index = (int) (0) ;
for (;(step8 > 0 && _index <= limit8) || (step8 < 0 && _index >= limit8) ;_index = ((int)(0 + _index + step8))  ) {
anywheresoftware.b4a.keywords.Common.LogImpl("016580620",BA.ObjectToString(_wherefieldequals.GetKeyAt(_index))+"-"+BA.ObjectToString(_wherefieldequals.GetValueAt(_index))+"-",0);
if (_index>0) { 
_sb1.Append(" AND ");};
_sb1.Append("[").Append(BA.ObjectToString(_wherefieldequals.GetKeyAt(_index))).Append("] = ?");
_args.Add(_wherefieldequals.GetValueAt(_index));
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("016580626","DeleteRecord: "+_sb1.ToString(),0);
_db.ExecNonQuery2(_sb1.ToString(),_args);
return "";
}
/**
 * Variant of _deleterecord that leaves column and table names unbracketed, skips entries whose
 * value is null or "", and binds every value as its string form.
 */
public static String  _deleterecordneu(SQL _db,String _tablename,anywheresoftware.b4a.objects.collections.Map _wherefieldequals) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.objects.collections.List _args = null;
int _index = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("DELETE FROM ").Append(_tablename).Append(" WHERE ");
if (_wherefieldequals.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("016515077","WhereFieldEquals map empty!",0);
if (true) return "";
 };
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
{
final int step8 = 1;
final int limit8 = (int) (_wherefieldequals.getSize()-1);
_index = (int) (0) ;
for (;(step8 > 0 && _index <= limit8) || (step8 < 0 && _index >= limit8) ;_index = ((int)(0 + _index + step8))  ) {
// empty values are left out of the condition
if (_wherefieldequals.GetValueAt(_index)== null || (_wherefieldequals.GetValueAt(_index)).equals((Object)(""))) { 
if (true) continue;
 };
// The AND separator depends on how many values are already bound, not on the index, because
// skipped entries can come first. For example, {A: "", B: "1"} gives WHERE B = ? with no leading
// AND.
if (_args.getSize()>0) { 
_sb.Append(" AND ");};
_sb.Append(BA.ObjectToString(_wherefieldequals.GetKeyAt(_index))).Append(" = ?");
_args.Add((Object)(BA.ObjectToString(_wherefieldequals.GetValueAt(_index))));
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("016515089","DeleteRecord: "+_sb.ToString(),0);
_db.ExecNonQuery2(_sb.ToString(),_args);
return "";
}
/**
 * IF EXISTS makes dropping a missing table a no-op instead of an error.
 */
public static String  _droptable(SQL _db,String _tablename) throws Exception{
String _query = "";
_query = "";
_query = "DROP TABLE IF EXISTS ["+_tablename+"]";
anywheresoftware.b4a.keywords.Common.LogImpl("015532035","DropTable: "+_query,0);
_db.ExecNonQuery(_query);
return "";
}
/**
 * Renders a query result as a complete HTML page with one table. The query is bound to _args when
 * given, otherwise it runs unparameterized. The last selected column is written with id col_hid,
 * which the stylesheet collapses, so it travels in the HTML without being shown. Cell text is
 * appended exactly as GetString2 returns it.
 */
public static String  _executehtml(SQL _db,String _sql,String[] _args,int _limit,boolean _links) throws Exception{
SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _col = 0;
int _row = 0;
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("016318477","ExecuteHtml: "+_sql,0);
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
{
final int step9 = 1;
final int limit9 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step9 > 0 && _col <= limit9) || (step9 < 0 && _col >= limit9) ;_col = ((int)(0 + _col + step9))  ) {
// Only the last column index gets the hidden header; all others get a plain th.
if (_col==_rs.getColumnCount()-1) { 
_sb.Append("<th id='col_hid'>").Append(_rs.GetColumnName(_col)).Append("</th>");
 }else {
_sb.Append("<th>").Append(_rs.GetColumnName(_col)).Append("</th>");
 };
 }
};
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
// A _limit value of 0 means no limit. Otherwise at most _limit rows are written, and row _limit +
// 1 stops the loop.
if (_row>_limit && _limit!=0) { 
if (true) break;};
// Rows are counted from 1, so the first, third and every odd data row get class odd and the
// stylesheet's shaded background.
if (_row%2==0) { 
_sb.Append("<tr>");}
else {
_sb.Append("<tr class='odd'>");};
{
final int step26 = 1;
final int limit26 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step26 > 0 && _col <= limit26) || (step26 < 0 && _col >= limit26) ;_col = ((int)(0 + _col + step26))  ) {
if (_col==_rs.getColumnCount()-1) { 
_sb.Append("<td id='col_hid'>");
 }else {
_sb.Append("<td>");
// Only visible cells get links; the hidden last cell never does.
if (_links) { 
_sb.Append("<a href='http://").Append(BA.NumberToString(_col)).Append(".");
_sb.Append(BA.NumberToString(_row));
_sb.Append(".com'>").Append(_rs.GetString2(_col)).Append("</a>");
 }else {
_sb.Append(_rs.GetString2(_col));
 };
 };
_sb.Append("</td>");
 }
};
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
;
_rs.Close();
_sb.Append("</table></body></html>");
if (true) return _sb.ToString();
return "";
}
/**
 * Like _executehtml, with three column roles. Column _datumcolumn has 8-character values passed
 * through _servicemodul._datumformatieren. The second-to-last column is a comment handled with
 * _servicemodul. Columns 7, 8 and _datumcolumn get col_nowarp so they do not wrap. Each row ends
 * with one extra hidden cell for the full comment.
 */
public static String  _executehtmldatum(SQL _db,String _sql,String[] _args,int _limit,boolean _links,byte _datumcolumn) throws Exception{
SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _col = 0;
int _row = 0;
String _fullcomment = "";
String _tmpcomment = "";
String _c = "";
String _tmp = "";
anywheresoftware.b4a.keywords.Common.LogImpl("016646145","DBUtils, ExecuteHTMLDatum",0);
_rs = new SQL.ResultSetWrapper();
_fullcomment = "";
_tmpcomment = "";
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("016646157","ExecuteHtml: "+_sql,0);
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// one header more than columns: the hidden full comment column
{
final int step14 = 1;
final int limit14 = (int) (_rs.getColumnCount());
_col = (int) (0) ;
for (;(step14 > 0 && _col <= limit14) || (step14 < 0 && _col >= limit14) ;_col = ((int)(0 + _col + step14))  ) {
// The last-column test comes first. A _datumcolumn equal to the last index is therefore hidden,
// not given col_nowarp.
if (_col==_rs.getColumnCount()-1) { 
_sb.Append("<th id='col_hid'>").Append(_rs.GetColumnName(_col)).Append("</th>");
 }else if(_col==_rs.getColumnCount()) { 
_sb.Append("<th id='col_hid'>").Append("Full Comment").Append("</th>");
 }else if(_col==7 || _col==8 || _col==_datumcolumn) { 
_sb.Append("<th id='col_nowarp'>").Append(_rs.GetColumnName(_col)).Append("</th>");
 }else {
_sb.Append("<th>").Append(_rs.GetColumnName(_col)).Append("</th>");
 };
 }
};
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
if (_row>_limit && _limit!=0) { 
if (true) break;};
// Cleared for each row so one row's comment never appears in the next row's hidden cell.
_fullcomment = "";
if (_row%2==0) { 
_sb.Append("<tr>");}
else {
_sb.Append("<tr class='odd'>");};
{
final int step36 = 1;
final int limit36 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step36 > 0 && _col <= limit36) || (step36 < 0 && _col >= limit36) ;_col = ((int)(0 + _col + step36))  ) {
if (_col==_rs.getColumnCount()-1) { 
_sb.Append("<td id='col_hid'>");
 }else {
_c = "";
if (_col==_datumcolumn) { 
// Only values exactly 8 characters long are reformatted; any other length is shown as stored.
if (_rs.GetString2(_col).length()==8) { 
_c = _servicemodul._datumformatieren(_rs.GetString2(_col));}
else {
_c = _rs.GetString2(_col);};
 }else if(_col==_rs.getColumnCount()-2) { 
_c = "";
_tmp = _rs.GetString2(_col);
if (_servicemodul._chkcommentcontadif(_tmp)) { 
_c = _servicemodul._trenncomment(_tmp,(byte) (2));}
else {
_fullcomment = _tmp;};
 }else {
_c = _rs.GetString2(_col);
 };
// The nowrap test repeats the header's rule so each cell matches its header's styling.
if (_col==7 || _col==8 || _col==_datumcolumn) { 
_sb.Append("<td id='col_nowarp'>");}
else {
_sb.Append("<td>");};
if (_links) { 
_sb.Append("<a href='http://").Append(BA.NumberToString(_col)).Append(".");
_sb.Append(BA.NumberToString(_row));
_sb.Append(".com'>").Append(_c).Append("</a>");
 }else {
_sb.Append(_c);
 };
 };
_sb.Append("</td>");
 }
};
// The extra cell matches the Full Comment header, so every row has column count + 1 cells, the
// same as the header row.
_sb.Append("<td id='col_hid'>").Append(_fullcomment).Append("</td>");
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
;
_rs.Close();
_sb.Append("</table></body></html>");
anywheresoftware.b4a.keywords.Common.LogImpl("016646243","DBUtils, ExecuteHTMLDatum Fin",0);
if (true) return _sb.ToString();
return "";
}
/**
 * Debug-style variant of _executehtmldatum that hides no column and reads every row. It shows all
 * columns and adds a DateTime column built from the last column's value.
 */
public static String  _executehtmldatum_full(SQL _db,String _sql,String[] _args,int _limit,boolean _links,byte _datumcolumn) throws Exception{
SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _col = 0;
int _row = 0;
String _fullcomment = "";
String _tmpcomment = "";
long _timestamp1 = 0L;
String _c = "";
String _tmp = "";
_rs = new SQL.ResultSetWrapper();
_fullcomment = "";
_tmpcomment = "";
_timestamp1 = 0L;
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("016711693","ExecuteHtml: "+_sql,0);
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("<html><body>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<style type='text/css'>").Append(_htmlcss).Append("</style>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("<table><tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
{
final int step14 = 1;
final int limit14 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step14 > 0 && _col <= limit14) || (step14 < 0 && _col >= limit14) ;_col = ((int)(0 + _col + step14))  ) {
_sb.Append("<th>").Append(_rs.GetColumnName(_col)).Append("</th>");
 }
};
// The added header matches the extra cell written at the end of each row.
_sb.Append("<th>").Append("DateTime").Append("</th>");
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
if (_row%2==0) { 
_sb.Append("<tr>");}
else {
_sb.Append("<tr class='odd'>");};
{
final int step35 = 1;
final int limit35 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step35 > 0 && _col <= limit35) || (step35 < 0 && _col >= limit35) ;_col = ((int)(0 + _col + step35))  ) {
// the last column holds the timestamp shown in the extra column
if (_col==_rs.getColumnCount()-1) { 
// Read as a long so it can be passed to DateTime.Date and DateTime.Time as ticks.
_timestamp1 = _rs.GetLong2(_col);
 };
_c = "";
// Date handling is the same as in _executehtmldatum, and it applies here even to the last column.
if (_col==_datumcolumn) { 
if (_rs.GetString2(_col).length()==8) { 
_c = _servicemodul._datumformatieren(_rs.GetString2(_col));}
else {
_c = _rs.GetString2(_col);};
 }else if(_col==_rs.getColumnCount()-2) { 
_c = "";
_tmp = _rs.GetString2(_col);
if (_tmp.contains("<gridsquare:") && _tmp.contains(">") && _c.equals("") == false) { 
_c = _c+", ";};
// The comment column shows the full text only when _chkcommentcontadif accepts it; otherwise the
// cell is empty.
if (_servicemodul._chkcommentcontadif(_tmp)) { 
_c = _tmp;};
 }else {
_c = _rs.GetString2(_col);
 };
_sb.Append("<td>");
if (_links) { 
_sb.Append("<a href='http://").Append(BA.NumberToString(_col)).Append(".");
_sb.Append(BA.NumberToString(_row));
_sb.Append(".com'>").Append(_c).Append("</a>");
 }else {
_sb.Append(_c);
 };
_sb.Append("</td>");
 }
};
_sb.Append("<td>");
// The cell reads ticks-date-time. For example, a stored value t gives the number t, a dash, t's
// date and another dash, then t's time, in the current DateTime formats.
_sb.Append(BA.NumberToString(_timestamp1)+"-"+anywheresoftware.b4a.keywords.Common.DateTime.Date(_timestamp1)+"-"+anywheresoftware.b4a.keywords.Common.DateTime.Time(_timestamp1));
_sb.Append("</td>");
_sb.Append("</tr>").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
;
_rs.Close();
_sb.Append("</table></body></html>");
if (true) return _sb.ToString();
return "";
}
/**
 * Returns a map with one key, root, holding a list with one map per row from column name to value.
 * Each column is typed by the entry at the same index in _types, so _types needs at least as many
 * entries as the query has columns. The row limit works as in _executehtml, with 0 meaning all
 * rows.
 */
public static anywheresoftware.b4a.objects.collections.Map  _executejson(SQL _db,String _sql,String[] _args,int _limit,anywheresoftware.b4a.objects.collections.List _types) throws Exception{
anywheresoftware.b4a.objects.collections.Map _result = null;
anywheresoftware.b4a.objects.collections.List _table = null;
SQL.ResultSetWrapper _rs = null;
int _row = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _col = 0;
_result = new anywheresoftware.b4a.objects.collections.Map();
_table = new anywheresoftware.b4a.objects.collections.List();
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("016252936","ExecuteJSON: "+_sql,0);
_table.Initialize();
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
if (_row>_limit && _limit!=0) { 
if (true) break;};
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
{
final int step5 = 1;
final int limit5 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step5 > 0 && _col <= limit5) || (step5 < 0 && _col >= limit5) ;_col = ((int)(0 + _col + step5))  ) {
// switchObjectToInt gives the index of the first of TEXT, INTEGER or REAL equal to the type. These
// select GetString2, GetLong2 or GetDouble2. For example, SELECT Call, ID with types [TEXT,
// INTEGER] yields {Call: "…", ID: 3} for a row whose ID is 3.
switch (BA.switchObjectToInt(_types.Get(_col),_db_text,_db_integer,_db_real)) {
case 0:
_m.Put((Object)(_rs.GetColumnName(_col)),(Object)(_rs.GetString2(_col)));
 break;
case 1:
_m.Put((Object)(_rs.GetColumnName(_col)),(Object)(_rs.GetLong2(_col)));
 break;
case 2:
_m.Put((Object)(_rs.GetColumnName(_col)),(Object)(_rs.GetDouble2(_col)));
 break;
default:
// A column with an unknown type is logged and left out of that row's map; the other columns are
// still added.
anywheresoftware.b4a.keywords.Common.LogImpl("016252958","Invalid type: "+BA.ObjectToString(_types.Get(_col)),0);
 break;
}
;
 }
};
// The underlying map object is stored, not the wrapper, so the list holds plain collections.
_table.Add(_m.getObject());
 }
;
_rs.Close();
// The result map is initialized only here, just before its single Put.
_result.Initialize();
_result.Put((Object)("root"),(Object)(_table.getObject()));
if (true) return _result;
return null;
}
/**
 * Returns the first row only, keyed by lowercased column name, with null or empty values stored as
 * "". For example, SELECT Call, Band returns {call: …, band: …}. Callers can test IsInitialized to
 * tell no row from a row.
 */
public static anywheresoftware.b4a.objects.collections.Map  _executemap(SQL _db,String _sql,String[] _args) throws Exception{
SQL.ResultSetWrapper _rs = null;
int _rowcount = 0;
anywheresoftware.b4a.objects.collections.Map _m1 = null;
int _col = 0;
String _s = "";
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("016121863","ExecuteMap: "+_sql,0);
_rowcount = 0;
while (_rs.NextRow()) {
_rowcount = (int) (_rowcount+1);
// The loop stops after the first NextRow, so the cursor stays on that row for the column reads
// below.
if (_rowcount>=1) { 
if (true) break;
 };
 }
;
// no row: an uninitialized map
if (_rowcount==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("016121871","nix gefunden",0);
_rs.Close();
_m1 = new anywheresoftware.b4a.objects.collections.Map();
if (true) return _m1;
 };
_m1 = new anywheresoftware.b4a.objects.collections.Map();
_m1.Initialize();
{
final int step145 = 1;
final int limit145 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step145 > 0 && _col <= limit145) || (step145 < 0 && _col >= limit145) ;_col = ((int)(0 + _col + step145))  ) {
_s = _rs.GetString2(_col);
// Lowercasing does not change whether a string is empty, so this tests for a non-null, non-empty
// value.
if (_s!= null && _s.toLowerCase().equals("")==false) { 
_m1.Put((Object)(_rs.GetColumnName(_col).toLowerCase()),(Object)(_rs.GetString2(_col)));}
else {
_m1.Put((Object)(_rs.GetColumnName(_col).toLowerCase()),(Object)(""));};
 }
};
_rs.Close();
if (true) return _m1;
return null;
}
/**
 * Same result as _executemap but writes no log lines, neither the query nor the no-row message.
 */
public static anywheresoftware.b4a.objects.collections.Map  _executemap_nolog(SQL _db,String _sql,String[] _args) throws Exception{
SQL.ResultSetWrapper _rs = null;
int _rowcount = 0;
anywheresoftware.b4a.objects.collections.Map _m1 = null;
int _col = 0;
String _s = "";
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
 }else {
_rs = _db.ExecQuery(_sql);
 };
_rowcount = 0;
while (_rs.NextRow()) {
_rowcount = (int) (_rowcount+1);
if (_rowcount>=1) { 
if (true) break;
 };
 }
;
if (_rowcount==0) { 
_rs.Close();
_m1 = new anywheresoftware.b4a.objects.collections.Map();
if (true) return _m1;
 };
_m1 = new anywheresoftware.b4a.objects.collections.Map();
_m1.Initialize();
{
final int step133 = 1;
final int limit133 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step133 > 0 && _col <= limit133) || (step133 < 0 && _col >= limit133) ;_col = ((int)(0 + _col + step133))  ) {
_s = _rs.GetString2(_col);
if (_s!= null && _s.toLowerCase().equals("")==false) { 
_m1.Put((Object)(_rs.GetColumnName(_col).toLowerCase()),(Object)(_rs.GetString2(_col)));}
else {
_m1.Put((Object)(_rs.GetColumnName(_col).toLowerCase()),(Object)(""));};
 }
};
_rs.Close();
if (true) return _m1;
return null;
}
/**
 * Returns one String[] per row, with every column as text. Null and the literal text null in any
 * case become "". The row limit works as in _executehtml: 0 means all rows, otherwise at most
 * _limit arrays.
 */
public static anywheresoftware.b4a.objects.collections.List  _executememorytable(SQL _db,String _sql,String[] _args,int _limit) throws Exception{
anywheresoftware.b4a.objects.collections.List _results = null;
SQL.ResultSetWrapper _rs = null;
int _row = 0;
String[] _s = null;
int _i = 0;
String _currentstring = "";
anywheresoftware.b4a.keywords.Common.LogImpl("015794177",_sql,0);
_results = new anywheresoftware.b4a.objects.collections.List();
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));};
if (_args== null) { 
_rs = _db.ExecQuery(_sql);};
anywheresoftware.b4a.keywords.Common.LogImpl("015794184","ExecuteMemoryTable: "+_sql,0);
_results.Initialize();
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
if (_row>_limit && _limit!=0) { 
if (true) break;};
// A fresh array per row is needed because the list stores the array itself. Reusing one array
// would make every list entry show the last row.
_s = new String[_rs.getColumnCount()];
java.util.Arrays.fill(_s,"");
{
final int step7 = 1;
final int limit7 = (int) (_rs.getColumnCount()-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
_currentstring = _rs.GetString2(_i);
// An exception here is only logged. The value read by GetString2 is still stored.
try { if (_currentstring== null || _currentstring.toLowerCase().equals("null")) { 
_currentstring = "";};
 } 
       catch (Exception e9) {
			ba.setLastException(e9); anywheresoftware.b4a.keywords.Common.LogImpl("015794199","Fehler bei ExecutememoryTable, Str. Auslesen",0);
 };
_s[_i] = _currentstring;
 }
};
_results.Add((Object)(_s));
 }
;
_rs.Close();
if (true) return _results;
return null;
}
/**
 * Collects the first column of every row into a flat list, as returned by GetString2, with no null
 * cleanup.
 */
public static anywheresoftware.b4a.objects.collections.List  _executememorytable_1(SQL _db,String _sql,String[] _args,int _limit) throws Exception{
anywheresoftware.b4a.objects.collections.List _results = null;
SQL.ResultSetWrapper _rs = null;
_results = new anywheresoftware.b4a.objects.collections.List();
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));};
if (_args== null) { 
_rs = _db.ExecQuery(_sql);};
anywheresoftware.b4a.keywords.Common.LogImpl("015859719","ExecuteMemoryTable: "+_sql,0);
_results.Initialize();
while (_rs.NextRow()) {
_results.Add((Object)(_rs.GetString2((int) (0))));
 }
;
_rs.Close();
if (true) return _results;
return null;
}
/**
 * Appends one String[] per row to the caller's _results list, which must already be initialized,
 * and returns "". Values are stored as GetString2 returns them, without the null cleanup of
 * _executememorytable.
 */
public static String  _executememorytable_add(SQL _db,String _sql,String[] _args,int _limit,anywheresoftware.b4a.objects.collections.List _results) throws Exception{
SQL.ResultSetWrapper _rs = null;
int _row = 0;
String[] _s = null;
int _i = 0;
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));};
if (_args== null) { 
_rs = _db.ExecQuery(_sql);};
anywheresoftware.b4a.keywords.Common.LogImpl("015925255","ExecuteMemoryTable: "+_sql,0);
_row = 0;
while (_rs.NextRow()) {
_row = (int) (_row+1);
_s = new String[_rs.getColumnCount()];
java.util.Arrays.fill(_s,"");
{
final int step7 = 1;
final int limit7 = (int) (_rs.getColumnCount()-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
_s[_i] = _rs.GetString2(_i);
 }
};
_results.Add((Object)(_s));
 }
;
_rs.Close();
if (true) return "";
return "";
}
/**
 * Returns delimited text lines: column names first, then one line per row. A null or literal null
 * value leaves an empty field. For example, with delimiter ";" a row (A, null, C) becomes A;;C.
 */
public static anywheresoftware.b4a.objects.collections.List  _executememorytable_csv(SQL _db,String _sql,String[] _args,int _limit,String _delimiter) throws Exception{
anywheresoftware.b4a.objects.collections.List _results = null;
SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
int _col = 0;
String _s = "";
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));};
if (_args== null) { 
_rs = _db.ExecQuery(_sql);};
anywheresoftware.b4a.keywords.Common.LogImpl("016056327","ExecuteMemoryTable: "+_sql,0);
_results = new anywheresoftware.b4a.objects.collections.List();
_results.Initialize();
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb1.Initialize();
// first line: the column names
{
final int step7 = 1;
final int limit7 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step7 > 0 && _col <= limit7) || (step7 < 0 && _col >= limit7) ;_col = ((int)(0 + _col + step7))  ) {
_sb1.Append(_rs.GetColumnName(_col));
// The delimiter goes between fields only, never after the last.
if (_col<_rs.getColumnCount()-1) { 
_sb1.Append(_delimiter);};
 }
};
_results.Add((Object)(_sb1.ToString()));
while (_rs.NextRow()) {
// Initialize empties the builder so each line holds only its own row.
_sb1.Initialize();
{
final int step18 = 1;
final int limit18 = (int) (_rs.getColumnCount()-1);
_col = (int) (0) ;
for (;(step18 > 0 && _col <= limit18) || (step18 < 0 && _col >= limit18) ;_col = ((int)(0 + _col + step18))  ) {
_s = _rs.GetString2(_col);
if (_s!= null && _s.toLowerCase().equals("null")==false) { 
_sb1.Append(_s);};
if (_col<_rs.getColumnCount()-1) { 
_sb1.Append(_delimiter);};
 }
};
_results.Add((Object)(_sb1.ToString()));
// The header counts toward the size. For example, with _limit = 2 the list stops at the header
// plus 2 data rows.
if (_results.getSize()>_limit && _limit>0) { 
if (true) break;};
 }
;
_rs.Close();
if (true) return _results;
return null;
}
/**
 * Like _executememorytable, but the values of column _column that are exactly 8 characters long
 * are passed through _servicemodul._datumformatieren. Null and literal null become "".
 */
public static anywheresoftware.b4a.objects.collections.List  _executememorytable_datum(SQL _db,String _sql,String[] _args,byte _column,int _limit) throws Exception{
anywheresoftware.b4a.objects.collections.List _results = null;
SQL.ResultSetWrapper _rs = null;
String _tmpdatum = "";
String[] _s = null;
int _i = 0;
String _tmp = "";
_rs = new SQL.ResultSetWrapper();
if (_args!= null) { 
_rs = _db.ExecQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));};
if (_args== null) { 
_rs = _db.ExecQuery(_sql);};
anywheresoftware.b4a.keywords.Common.LogImpl("015990791","ExecuteMemoryTable: "+_sql,0);
_results = new anywheresoftware.b4a.objects.collections.List();
_results.Initialize();
_tmpdatum = "";
while (_rs.NextRow()) {
_s = new String[_rs.getColumnCount()];
java.util.Arrays.fill(_s,"");
{
final int step7 = 1;
final int limit7 = (int) (_rs.getColumnCount()-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
_tmp = "";
if (_i==_column) { 
if (_rs.GetString2(_i).length()==8) { 
_tmp = _servicemodul._datumformatieren(_rs.GetString2(_i));}
else {
_tmp = _rs.GetString2(_i);};
 }else {
_tmp = _rs.GetString2(_i);
 };
// The check runs after formatting, so it also applies to the date column.
if (_tmp== null || _tmp.toLowerCase().equals("null")) { 
_s[_i] = "";}
else {
_s[_i] = _tmp;};
 }
};
_results.Add((Object)(_s));
// Checked after adding, with >=, so _limit = 3 returns exactly 3 rows. A _limit of 0 or less
// returns all rows.
if (_results.getSize()>=_limit && _limit>0) { 
if (true) break;};
 }
;
_rs.Close();
if (true) return _results;
return null;
}
public static boolean  _existcolumnintable(SQL _db,String _tablename,String _addcolumn) throws Exception{
SQL.ResultSetWrapper _rs = null;
boolean _existscolumn = false;
String _column = "";
_rs = new SQL.ResultSetWrapper();
_column = "";
_existscolumn = false;
_existscolumn = anywheresoftware.b4a.keywords.Common.False;
_rs = _db.ExecQuery("PRAGMA table_info ('"+_tablename+"')");
while (_rs.NextRow()) {
if ((_rs.GetString2((int) (1))).equals(_addcolumn)) { 
_existscolumn = anywheresoftware.b4a.keywords.Common.True;
if (true) break;
 };
 }
;
_rs.Close();
if (true) return _existscolumn;
return false;
}
/**
 * Returns the stored schema version. If no DBVersion table exists, it creates one with a single
 * INTEGER primary-key column, inserts 1 and returns 1. _setdbversion later changes that row.
 */
public static int  _getdbversion(SQL _db) throws Exception{
int _dbversion = 0;
int _count1 = 0;
anywheresoftware.b4a.objects.collections.Map _columns = null;
_dbversion = 0;
_count1 = 0;
// The count arrives as text and is parsed through Double before truncating to int, so "1" gives 1.
_count1 = (int)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE Type='table' AND name='DBVersion'")));
if (_count1>0) { 
_dbversion = (int)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT version FROM DBVersion")));
 }else {
_columns = new anywheresoftware.b4a.objects.collections.Map();
_columns.Initialize();
_columns.Put((Object)("version"),(Object)(_db_integer));
_createtable(_db,"DBVersion",_columns,"version");
// INSERT without a column list relies on DBVersion having exactly the one column created above.
_db.ExecNonQuery("INSERT INTO DBVersion VALUES (1)");
_dbversion = (int) (1);
 };
if (true) return _dbversion;
return 0;
}
/**
 * Inserts each map in _maps as one row, with its keys as bracketed column names and its values
 * bound through ?. For example, {Call: "X", Band: "20m"} on log runs INSERT INTO [log] ([Call],
 * [Band]) VALUES (?, ?). An empty list commits an empty transaction.
 */
public static String  _insertmaps(SQL _db,String _tablename,anywheresoftware.b4a.objects.collections.List _maps) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb2 = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb3 = null;
anywheresoftware.b4a.objects.collections.List _args = null;
int _i = 0;
int _c = 0;
anywheresoftware.b4a.objects.collections.Map _map = null;
String _column = "";
Object _value = null;
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb2 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb3 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_args = new anywheresoftware.b4a.objects.collections.List();
_i = 0;
_map = new anywheresoftware.b4a.objects.collections.Map();
// Only the first two items are compared. The same map object at positions 0 and 1 stops the call
// before any insert.
if (_maps.getSize()>1 && (_maps.Get((int) (0))).equals(_maps.Get((int) (1)))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("015597572","Same Map found twice in list. Each item in the list should include a different map object.",0);
if (true) return "";
 };
// All inserts share one transaction. It is committed only after every map has been inserted. An
// exception is logged and rolls the whole transaction back; it is not rethrown.
_db.BeginTransaction();
try { {
final int step47 = 1;
final int limit47 = (int) (_maps.getSize()-1);
_i = (int) (0) ;
for (;(step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47) ;_i = ((int)(0 + _i + step47))  ) {
// The builders and argument list are reset for every map, so maps in one call may have different
// key sets.
_sb1.Initialize();
_sb2.Initialize();
_sb3.Initialize();
_args.Initialize();
_sb1.Append("INSERT INTO ["+_tablename+"] (");
// Wraps the raw map stored in the list so its keys and values can be read by index.
_map = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_maps.Get(_i)));
{
final int step53 = 1;
final int limit53 = (int) (_map.getSize()-1);
_c = (int) (0) ;
for (;(step53 > 0 && _c <= limit53) || (step53 < 0 && _c >= limit53) ;_c = ((int)(0 + _c + step53))  ) {
_column = "";
_value = new Object();
_column = BA.ObjectToString(_map.GetKeyAt(_c));
_value = _map.GetValueAt(_c);
if (_c>0) { 
_sb2.Append(", ");
_sb3.Append(", ");};
_sb2.Append("[").Append(_column).Append("]");
_sb3.Append("?");
_args.Add(_value);
 }
};
_sb1.Append(_sb2.ToString()).Append(") VALUES (").Append(_sb3.ToString()).Append(")");
// Only the first statement is logged, with the total map count, to keep the log short for large
// batches.
if (_i==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("015597603","InsertMaps (first query out of "+BA.NumberToString(_maps.getSize())+"): "+_sb1.ToString(),0);};
_db.ExecNonQuery2(_sb1.ToString(),_args);
 }
};
_db.TransactionSuccessful();
 } 
       catch (Exception e58) {
			ba.setLastException(e58); anywheresoftware.b4a.keywords.Common.LogImpl("015597614",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_db.Rollback();
 };
return "";
}
/**
 * Sets the module-wide constants. In the stylesheet, col_hid uses visibility: collapse to hide a
 * column's cells while keeping them in the table, col_nowarp stops wrapping, and .odd shades
 * alternate rows.
 */
public static String  _process_globals() throws Exception{
_db_real = "";
_db_integer = "";
_db_text = "";
_db_real = "REAL";
_db_integer = "INTEGER";
_db_text = "TEXT";
_htmlcss = "";
_htmlcss = "table {width: auto;border: 1px solid #cef;text-align: left; } th { font-weight: bold;\tbackground-color: #acf;\tborder-bottom: 1px solid #cef; }td,th {\tpadding: 4px 5px; }.odd {background-color: #def; } .odd td {border-bottom: 1px solid #cef; }#col_hid { visibility: collapse; }#col_nowarp { white-space:nowrap; }a { text-decoration:none; color: #000;}";
return "";
}
public static String  _setdbversion(SQL _db,int _version) throws Exception{
// No WHERE clause, so every row of DBVersion is set. _getdbversion creates the table with a single
// row.
_db.ExecNonQuery2("UPDATE DBVersion set version = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_version)}));
return "";
}
/**
 * Copies every row of _query on _von into the log table of _nach, one INSERT per row, without a
 * transaction. Rows inserted before a failure therefore stay. It returns a map with Error "0" on
 * success, "1" if the source query failed and nothing was copied, or "2" if the copy failed
 * partway. Count holds the number of rows read.
 */
public static anywheresoftware.b4a.objects.collections.Map  _sql_to_sql(SQL _von,SQL _nach,String _query,String _quelle) throws Exception{
SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.Map _result = null;
String _error = "";
int _count = 0;
String[] _spalten = null;
String _id = "";
String[] _werte = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb2 = null;
anywheresoftware.b4a.objects.collections.List _vals = null;
int _i = 0;
String _insert = "";
anywheresoftware.b4a.keywords.Common.LogImpl("017039361","SQL_to_SQL",0);
_rs = new SQL.ResultSetWrapper();
_result = new anywheresoftware.b4a.objects.collections.Map();
_error = BA.NumberToString(0);
_count = (int) (0);
_result.Initialize();
// An empty query copies the whole source log table.
if ((_query).equals("")) { 
_query = "SELECT * FROM log";};
try { anywheresoftware.b4a.keywords.Common.LogImpl("017039373","Query: "+_query,0);
_rs = _von.ExecQuery(_query);
 } 
       catch (Exception e8) {
			ba.setLastException(e8); anywheresoftware.b4a.keywords.Common.LogImpl("017039376",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_error = BA.NumberToString(1);
 };
if ((_error).equals(BA.NumberToString(0))) { 
// _spalten has 20 slots for column names. A query with more than 20 columns goes out of range, and
// the catch reports that as Error "2".
try { _spalten = new String[(int) (20)];
java.util.Arrays.fill(_spalten,"");
_werte = new String[(int) (20)];
java.util.Arrays.fill(_werte,"");
_id = "";
while (_rs.NextRow()) {
_count = (int) (_count+1);
// The value array is sized to the current row's column count; the name array keeps its 20 slots.
_werte = new String[_rs.getColumnCount()];
java.util.Arrays.fill(_werte,"");
{
final int step21 = 1;
final int limit21 = (int) (_rs.getColumnCount()-1);
_i = (int) (0) ;
for (;(step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21) ;_i = ((int)(0 + _i + step21))  ) {
_spalten[_i] = _rs.GetColumnName(_i);
_werte[_i] = _rs.GetString2(_i);
 }
};
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb2 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb1.Initialize();
_sb2.Initialize();
_vals = new anywheresoftware.b4a.objects.collections.List();
_vals.Initialize();
{
final int step27 = 1;
final int limit27 = (int) (_rs.getColumnCount()-1);
_i = (int) (0) ;
for (;(step27 > 0 && _i <= limit27) || (step27 < 0 && _i >= limit27) ;_i = ((int)(0 + _i + step27))  ) {
// Null and the literal text null are copied as "".
if (_werte[_i]== null || _werte[_i].equals("null")) { 
_werte[_i] = "";};
// the source ID is not copied; it goes to Quell_ID
if ((_spalten[_i]).toUpperCase().equals("ID")) { 
_id = _werte[_i];
 }else {
_sb1.Append(_spalten[_i]);
_sb2.Append("?");
_vals.Add((Object)(_werte[_i]));
// A comma is added after each copied column except the one at the last index.
if (_i<_rs.getColumnCount()-1) { 
_sb1.Append(",");
_sb2.Append(",");};
 };
 }
};
// With an empty _quelle, the ID value is neither copied nor written anywhere.
if ((_quelle).equals("") == false) { 
_sb1.Append(", "+"Quelle"+", "+"Quell_ID");
_sb2.Append(",?,?");
// SmartStringFormatter with an empty format only converts the value to its string form.
_vals.Add((Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_quelle)));
_vals.Add((Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_id)));
// Reset so one row's source ID cannot carry into the next row.
_id = "";
 };
_insert = "INSERT INTO log ("+BA.ObjectToString(_sb1)+") VALUES ("+BA.ObjectToString(_sb2)+")";
anywheresoftware.b4a.keywords.Common.LogImpl("017039420","To: "+BA.NumberToString(_count)+"-"+_insert,0);
// The INSERT targets a table named log in _nach. Its columns must include every copied name, plus
// Quelle and Quell_ID when _quelle is set.
_nach.ExecNonQuery2(_insert,_vals);
 }
;
_rs.Close();
 } 
       catch (Exception e59) {
			ba.setLastException(e59); _error = BA.NumberToString(2);
anywheresoftware.b4a.keywords.Common.LogImpl("017039425",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
 };
// Count is the number of rows read, including a row whose insert failed.
_result.Put((Object)("Error"),(Object)(_error));
_result.Put((Object)("Count"),(Object)(_count));
if (true) return _result;
return null;
}
/**
 * Starts the resumable sub. All the work runs before its first Sleep, so the copy and detach are
 * done when this returns.
 */
public static void  _sql_to_sql_qsl(SQL _nach,String _qphat,String _qdatei,String _query,String _quelle) throws Exception{
new ResumableSub_SQL_to_SQL_QSL(null,_nach,_qphat,_qdatei,_query,_quelle).resume(ba, null);
}
/**
 * A state machine: state 0 attaches, copies, detaches and sleeps 200 ms, then state 2 moves to 1
 * and state 1 ends the sub with -1.
 */
public static class ResumableSub_SQL_to_SQL_QSL extends BA.ResumableSub {
public ResumableSub_SQL_to_SQL_QSL(b4j.udxlog_win.dbutils parent,SQL _nach,String _qphat,String _qdatei,String _query,String _quelle) {
this.parent = parent;
this._nach = _nach;
this._qphat = _qphat;
this._qdatei = _qdatei;
this._query = _query;
this._quelle = _quelle;
}
b4j.udxlog_win.dbutils parent;
SQL _nach;
String _qphat;
String _qdatei;
String _query;
String _quelle;
String _tmpquery = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// copies the matching rows of the attached database, frequencies are mapped to band names
_nach.ExecNonQuery2("ATTACH DATABASE ? AS qDB",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.File.Combine(_qphat,_qdatei))}));
// The source ID goes into Quell_ID, the CASE result into BandCng and the bound ? into Quelle,
// while Band is also copied unchanged. For example, Band 14074 gives 20m, a value ending in m such
// as 40m is kept, and a number outside every range is kept as it is.
_tmpquery = "INSERT INTO log \n      (Datum,Zeit,Call,Send,Recive,Band,Mode,vomBerg,zumBerg,Kommentar,Quell_ID,GMA_Upload,QSL_SND,QSL_SND_Date,QSL_RCV,BandCng, Quelle)\nSELECT Datum,Zeit,Call,Send,Recive,Band,Mode,vomBerg,zumBerg,Kommentar,ID,GMA_Upload,QSL_SND,QSL_SND_Date,QSL_RCV,\nCASE\n\tWHEN Band LIKE '%m' then Band\n\tWHEN CAST(Band as INT) >=1800 AND CAST(Band as INT) <=2000  THEN '160m'\n\tWHEN CAST(Band as INT) >=3500 AND CAST(Band as INT) <=3800  THEN '80m'\n\tWHEN CAST(Band as INT) >=5351 AND CAST(Band as INT) <=5366  THEN '60m'\n\tWHEN CAST(Band as INT) >=7000 AND CAST(Band as INT) <=7200  THEN '40m'\n\tWHEN CAST(Band as INT) >=10100 AND CAST(Band as INT) <=10150  THEN '30m'\n\tWHEN CAST(Band as INT) >=14000 AND CAST(Band as INT) <=14350  THEN '20m'\n\tWHEN CAST(Band as INT) >=18068 AND CAST(Band as INT) <=18168  THEN '17m'\n\tWHEN CAST(Band as INT) >=21000 AND CAST(Band as INT) <=21450  THEN '15m'\n\tWHEN CAST(Band as INT) >=24890 AND CAST(Band as INT) <=24990 THEN '12m'\n\tWHEN CAST(Band as INT) >=28000 AND CAST(Band as INT) <=29700  THEN '10m'\n\tWHEN CAST(Band as INT) >=50000 AND CAST(Band as INT) <=51000  THEN '6m'\n\tWHEN CAST(Band as INT) >=70150 AND CAST(Band as INT) <=72800  THEN '4m'\n\tWHEN CAST(Band as INT) >=144000 AND CAST(Band as INT) <=146000  THEN '2m'\n\tWHEN CAST(Band as INT) >=430000 AND CAST(Band as INT) <=440000  THEN '70cm'\n\tWHEN CAST(Band as INT) >=1240000 AND CAST(Band as INT) <=1300000  THEN '23cm'\n\tWHEN CAST(Band as INT) >=2320000 AND CAST(Band as INT) <=2450000  THEN '13cm'\n\tWHEN CAST(Band as INT) >=3400000 AND CAST(Band as INT) <=3475000  THEN '9cm'\nELSE\n\tBand\nEND BandChange,\n?\nFROM qDB.log WHERE ";
// The caller's query is reduced to its condition by removing the text SELECT * FROM log WHERE, so
// "SELECT * FROM log WHERE Band = '20m'" appends just " Band = '20m'". If the query does not
// contain that exact text, it is appended whole.
_tmpquery = _tmpquery+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_query.replace("SELECT * FROM log WHERE",""))+"";
try {
_nach.ExecNonQuery2(_tmpquery,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_quelle))}));
} finally {
// The alias is released, also after a failed copy, so that the next call can attach a file under
// the same name qDB.
_nach.ExecNonQuery("DETACH DATABASE 'qDB'");
}
// Suspends the sub for 200 ms; when it resumes, it continues at state 2.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (200));
this.state = 2;
return;
case 2:
this.state = 1;
;
if (true) break;

case 1:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Sets one field on every row matching all key=value pairs of the map. The arguments are the new
 * value first and then the where values, matching the placeholder order. For example, field Band,
 * value "20m" and {ID: 5} give UPDATE [log] SET [Band] = ? WHERE [ID] = ? with ["20m", 5].
 */
public static String  _updaterecord(SQL _db,String _tablename,String _fieldtoupdate,Object _newvalue,anywheresoftware.b4a.objects.collections.Map _wherefieldequals) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb1 = null;
anywheresoftware.b4a.objects.collections.List _args = null;
int _index = 0;
_sb1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb1.Initialize();
_sb1.Append("UPDATE [").Append(_tablename).Append("] SET [").Append(_fieldtoupdate).Append("] = ? WHERE ");
// An empty condition map returns before any statement is built or run, so the whole table is never
// updated.
if (_wherefieldequals.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("015663110","WhereFieldEquals map empty!",0);
if (true) return "";
 };
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
_args.Add(_newvalue);
{
final int step9 = 1;
final int limit9 = (int) (_wherefieldequals.getSize()-1);
_index = (int) (0) ;
for (;(step9 > 0 && _index <= limit9) || (step9 < 0 && _index >= limit9) ;_index = ((int)(0 + _index + step9))  ) {
if (_index>0) { 
_sb1.Append(" AND ");};
_sb1.Append("[").Append(BA.ObjectToString(_wherefieldequals.GetKeyAt(_index))).Append("] = ?");
_args.Add(_wherefieldequals.GetValueAt(_index));
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("015663121","UpdateRecord: "+_sb1.ToString(),0);
_db.ExecNonQuery2(_sb1.ToString(),_args);
return "";
}
/**
 * Sets several fields at once, with the field values bound before the where values. For example,
 * {Band: "20m", Mode: "CW"} with {ID: 5} gives UPDATE [log] SET [Band]=?,[Mode]=? WHERE [ID] = ?
 * with ["20m", "CW", 5].
 */
public static String  _updaterecord2(SQL _db,String _tablename,anywheresoftware.b4a.objects.collections.Map _fields,anywheresoftware.b4a.objects.collections.Map _wherefieldequals) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.objects.collections.List _args = null;
int _index = 0;
// Both guards run before anything is built. An empty condition or an empty field map returns
// without a statement.
if (_wherefieldequals.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("015728642","WhereFieldEquals map empty!",0);
if (true) return "";
 };
if (_fields.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("015728646","Fields empty",0);
if (true) return "";
 };
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("UPDATE [").Append(_tablename).Append("] SET ");
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
{
final int step10 = 1;
final int limit10 = (int) (_fields.getSize()-1);
_index = (int) (0) ;
for (;(step10 > 0 && _index <= limit10) || (step10 < 0 && _index >= limit10) ;_index = ((int)(0 + _index + step10))  ) {
// Every assignment but the last gets a trailing comma, so the list ends cleanly before WHERE.
if (_index!=_fields.getSize()-1) { 
_sb.Append("[").Append(BA.ObjectToString(_fields.GetKeyAt(_index))).Append("]=?,");
 }else {
_sb.Append("[").Append(BA.ObjectToString(_fields.GetKeyAt(_index))).Append("]=?");
 };
_args.Add(_fields.GetValueAt(_index));
 }
};
_sb.Append(" WHERE ");
{
final int step24 = 1;
final int limit24 = (int) (_wherefieldequals.getSize()-1);
_index = (int) (0) ;
for (;(step24 > 0 && _index <= limit24) || (step24 < 0 && _index >= limit24) ;_index = ((int)(0 + _index + step24))  ) {
if (_index>0) { 
_sb.Append(" AND ");};
_sb.Append("[").Append(BA.ObjectToString(_wherefieldequals.GetKeyAt(_index))).Append("] = ?");
_args.Add(_wherefieldequals.GetValueAt(_index));
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("015728671","UpdateRecord: "+_sb.ToString(),0);
_db.ExecNonQuery2(_sb.ToString(),_args);
return "";
}
}
