/*
 * Converts between Maidenhead grid locators and latitude/longitude, computes great-circle distance
 * and bearing, and resolves a summit reference or locator to a position for the main page.
 * _searchloc tries the BergePos.db SQLite file first, then the starter's summit and GMA lists, and
 * finally treats the input itself as a locator, using _chkloc and _loc2latlon. _setlocstatus runs
 * ResumableSub_setLocStatus. It builds a "from" position from the from-summit label or the setup
 * lat/lon boxes, and a "to" position from the to-summit label or the locator field. It may wait
 * for a GMA lookup to store the reference and then search again. With a valid target locator,
 * _getdist fills the distance label and the map and elevation profile are drawn; otherwise both
 * are cleared.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * Static module: every member is static and shares the single BA created in the static
 * initializer, so calls go through the class rather than through instances.
 */
public class loc_service {
public static loc_service mostCurrent = new loc_service();
public static BA ba;
static {
		// Builds the FxBA that identifies this module by package and class name; every event raise
		// and setLastException in the file goes through it.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.loc_service", null);
		// Registers the module's sub methods with the BA so events raised by name can be
		// dispatched to them.
		ba.loadHtSubs(loc_service.class);
        // The SHELL and CREATE events are raised only when the BA's runtime class name ends in
        // ShellBA.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.loc_service", ba);
        }
	}
    public static Class<?> getObject() {
		return loc_service.class;
	}

public static JFX _fx = null;
public static anywheresoftware.b4a.keywords.Common __c = null;
public static cssutils _cssutils = null;
public static dateutils _dateutils = null;
public static main _main = null;
public static servicemodul _servicemodul = null;
public static dbutils _dbutils = null;
public static service_zusatz_info _service_zusatz_info = null;
public static comaputilities _comaputilities = null;
public static dxcc_modul _dxcc_modul = null;
public static eqsl_upload _eqsl_upload = null;
public static get_gma_refs _get_gma_refs = null;
public static gpx_modul _gpx_modul = null;
public static gpx_service _gpx_service = null;
public static karte _karte = null;
public static logcheck _logcheck = null;
public static merge_service _merge_service = null;
public static setup _setup = null;
public static starter _starter = null;
public static b4xcollections _b4xcollections = null;
public static b4xpages _b4xpages = null;
public static httputils2service _httputils2service = null;
public static xuiviewsutils _xuiviewsutils = null;
/**
 * Returns true when the upper-cased input matches two letters A-R, two digits and two letters A-X.
 * Example: "jo62qm" becomes "JO62QM" and passes. Empty input returns false at once. A null
 * argument throws on equals, which is caught, logged, and also ends in false.
 */
public static boolean  _chkloc(String _loc) throws Exception{
try {
if ((_loc).equals("")) { 
if (true) return false;
 }else {
// Upper-casing before the match lets lower-case locators pass, since the pattern only lists
// capital letters.
if (true) return anywheresoftware.b4a.keywords.Common.Regex.IsMatch("[A-R]{2}[0-9]{2}[A-X]{2}",_loc.toUpperCase());
 };
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("0114753545","Error bei ChkLoc",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114753546",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
return false;
}
/**
 * Takes two maps with "lat" and "lon" in degrees. Returns a map with "E", the distance in km as a
 * formatted string, and "R", the bearing in whole degrees as a string. It also writes both values
 * to the main page's distance label. If either map is uninitialized, the result is an empty map
 * and the label stays blank.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getdist(anywheresoftware.b4a.objects.collections.Map _m_von,anywheresoftware.b4a.objects.collections.Map _m_zu) throws Exception{
anywheresoftware.b4a.objects.collections.Map _ret = null;
double _erdradius = 0;
double _entfernung = 0;
double _zentriwinkel = 0;
double _latb = 0;
double _lon1b = 0;
double _lon2b = 0;
double _i = 0;
double _winkel = 0;
double _bearingwinkel = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0114622465","getDist",0);
_ret = new anywheresoftware.b4a.objects.collections.Map();
_ret.Initialize();
_erdradius = 0;
_entfernung = 0;
_zentriwinkel = 0;
_latb = 0;
_lon1b = 0;
_lon2b = 0;
_i = 0;
_winkel = 0;
_bearingwinkel = 0;
// The label is blanked before any calculation, so an uninitialized input or an exception leaves it
// empty instead of showing an earlier result.
loc_service._b4xpages._mainpage()._lbl_dist.setText("");
if (_m_von.IsInitialized() && _m_zu.IsInitialized()) { 
 try {
// equatorial Earth radius in km
_erdradius = 6378.137;
// central angle between both points (spherical law of cosines), in radians
_zentriwinkel = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_von.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_zu.Get((Object)("lat"))))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_zu.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("lon")))-BA.ObjectToNumber(_m_zu.Get((Object)("lon")))));
// Arc length is radius times angle. Example: two points on the equator one degree apart give an
// angle of 0.017453 rad, so 6378.137 × 0.017453 ≈ 111.3 km.
_entfernung = _erdradius*(_zentriwinkel);
// NumberFormat with one minimum integer digit and one maximum fraction digit yields text such as
// "111.3", with grouping separators for thousands.
_ret.Put((Object)("E"),(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_entfernung,(int) (1),(int) (1))));
// sign tells whether the target lies east or west of the start
_i = anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_zu.Get((Object)("lon")))-BA.ObjectToNumber(_m_von.Get((Object)("lon"))));
// The acos formula only yields 0 to π, so a westward target (negative sine of the longitude
// difference) is mirrored to 2π minus that angle. From (0,0) to (0,1) the numerator is 0, acos
// gives π/2, so the bearing is 90°. To (0,-1) the sine is negative, so 2π − π/2 gives 270°.
if (_i>=0) { 
_bearingwinkel = (anywheresoftware.b4a.keywords.Common.ACos(((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_zu.Get((Object)("lat")))))-(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_von.Get((Object)("lat")))))*(anywheresoftware.b4a.keywords.Common.Cos(_zentriwinkel)))/((anywheresoftware.b4a.keywords.Common.Sin(_zentriwinkel))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("lat"))))) ));
 }else {
_bearingwinkel = 6.283185307179586-anywheresoftware.b4a.keywords.Common.ACos(((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_zu.Get((Object)("lat")))))-(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_von.Get((Object)("lat")))))*(anywheresoftware.b4a.keywords.Common.Cos(_zentriwinkel)))/((anywheresoftware.b4a.keywords.Common.Sin(_zentriwinkel))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("lat"))))) );
 };
// bearing from radians to degrees
_winkel = _bearingwinkel*57.29577951308232*10 /(double)10;
// The bearing is formatted with no fraction digits, for example 90.0 becomes "90".
_ret.Put((Object)("R"),(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_winkel,(int) (1),(int) (0))));
// The label reads, for example, "111.3km, 90°", using the same formatting as the stored "E" and
// "R" values.
loc_service._b4xpages._mainpage()._lbl_dist.setText(""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_entfernung,(int) (1),(int) (1))))+"km, "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_winkel,(int) (1),(int) (0))))+"°");
 } 
       catch (Exception e42) {
			ba.setLastException(e42);
anywheresoftware.b4a.keywords.Common.LogImpl("0114622499",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
 };
if (true) return _ret;
return null;
}
/**
 * Distance in km between two locators. Both are converted by _loc2latlon, whose keys are "b" for
 * latitude and "l" for longitude, and then the same spherical law of cosines as in _getdist is
 * applied. Locators shorter than six characters become the point (0,0). An exception leaves the
 * distance at 0.
 */
public static double  _getdistloc(String _loc1,String _loc2,boolean _aufrunden) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m_von = null;
anywheresoftware.b4a.objects.collections.Map _m_zu = null;
double _erdradius = 0;
double _entfernung = 0;
double _zentriwinkel = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0114556929","getDistLoc",0);
_erdradius = 0;
_entfernung = 0;
_zentriwinkel = 0;
_m_von = new anywheresoftware.b4a.objects.collections.Map();
_m_zu = new anywheresoftware.b4a.objects.collections.Map();
 try {
_m_von.Initialize();
_m_von = _loc2latlon(_loc1);
_m_zu.Initialize();
_m_zu = _loc2latlon(_loc2);
// _loc2latlon always returns an initialized map, so this test passes whenever no exception was
// thrown.
if (_m_von.IsInitialized() && _m_zu.IsInitialized()) { 
// equatorial Earth radius in km
_erdradius = 6378.137;
_zentriwinkel = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_von.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_m_zu.Get((Object)("b"))))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_zu.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_m_von.Get((Object)("l")))-BA.ObjectToNumber(_m_zu.Get((Object)("l")))));
_entfernung = _erdradius*(_zentriwinkel);
 };
 } 
       catch (Exception e18) {
			ba.setLastException(e18);
anywheresoftware.b4a.keywords.Common.LogImpl("0114556960","getDistLoc Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114556961",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
// With _aufrunden set, the result is servicemodul._abrunden of the distance plus one.
if (_aufrunden) { 
if (true) return loc_service._servicemodul._abrunden(_entfernung)+1;}
else {
// Otherwise the distance is formatted with no fraction digits, the grouping commas are stripped
// and the text is parsed back. Example: 1362.6 becomes "1,363", which becomes 1363.0.
if (true) return (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_entfernung,(int) (1),(int) (0)).replace(",","")));};
return 0;
}
/**
 * Expects latitude −90..90 and longitude −180..180 in degrees. Returns "norm", the six-character
 * locator, and "fine", ten characters. "fine" extends "norm" because both are read from the same
 * StringBuilder. Trace for lat 48.1, lon 11.6: 191.6/20 = 9.58 gives 'J'; 138.1/10 = 13.81 gives
 * 'N'; 0.58×10 and 0.81×10 give '5' and '8'; 0.8×24 = 19.2 gives 'T'; 0.1×24 = 2.4 gives 'C'. The
 * result is "JN58TC".
 */
public static anywheresoftware.b4a.objects.collections.Map  _latlon2loc(double _breite,double _laenge) throws Exception{
double _l1 = 0;
double _l0 = 0;
double _laenge_pos = 0;
double _breite_pos = 0;
double _laenge_rest1 = 0;
double _breite_rest1 = 0;
double _laenge_rest2 = 0;
double _breite_rest2 = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _locator = null;
double _dm_lon = 0;
_l1 = 0;
_l0 = 0;
_laenge_pos = 0;
_breite_pos = 0;
_laenge_rest1 = 0;
_breite_rest1 = 0;
_laenge_rest2 = 0;
_breite_rest2 = 0;
_m = new anywheresoftware.b4a.objects.collections.Map();
_locator = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_dm_lon = 0;
_m.Initialize();
_locator.Initialize();
// Maidenhead locator: field (A-R), square (0-9), subsquare (A-X), then extended square and subsquare
_l0 = 180+_laenge;
_l1 = 90+_breite;
// The tiny added offset keeps a quotient that lands exactly on a cell boundary from being
// truncated into the lower cell because of floating-point error.
_laenge_pos = _l0/(double)20+0.0000001;
_breite_pos = _l1/(double)10+0.0000001;
_locator.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_laenge_pos)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_breite_pos))));
// Only the fractional remainder is carried to the next level. Multiplying it by the number of
// divisions (10 digits, then 24 letters) gives the next index.
_laenge_rest1 = _laenge_pos-anywheresoftware.b4a.keywords.Common.Floor(_laenge_pos);
_breite_rest1 = _breite_pos-anywheresoftware.b4a.keywords.Common.Floor(_breite_pos);
_laenge_pos = _laenge_rest1*10;
_breite_pos = _breite_rest1*10;
_locator.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_laenge_pos)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_breite_pos))));
_laenge_rest2 = _laenge_pos-anywheresoftware.b4a.keywords.Common.Floor(_laenge_pos);
_breite_rest2 = _breite_pos-anywheresoftware.b4a.keywords.Common.Floor(_breite_pos);
_laenge_pos = _laenge_rest2*24;
_breite_pos = _breite_rest2*24;
_locator.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_laenge_pos)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_breite_pos))));
_m.Put((Object)("norm"),(Object)(_locator.ToString()));
// The extended pair repeats the digit/letter step inside the subsquare, adding two more characters
// each round.
_laenge_pos = _laenge_pos-anywheresoftware.b4a.keywords.Common.Floor(_laenge_pos);
_breite_pos = _breite_pos-anywheresoftware.b4a.keywords.Common.Floor(_breite_pos);
_laenge_pos = _laenge_pos*10;
_breite_pos = _breite_pos*10;
_locator.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_laenge_pos)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_breite_pos))));
_laenge_pos = _laenge_pos-anywheresoftware.b4a.keywords.Common.Floor(_laenge_pos);
_breite_pos = _breite_pos-anywheresoftware.b4a.keywords.Common.Floor(_breite_pos);
_laenge_pos = _laenge_pos*24;
_breite_pos = _breite_pos*24;
_locator.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_laenge_pos)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_breite_pos))));
_m.Put((Object)("fine"),(Object)(_locator.ToString()));
if (true) return _m;
return null;
}
/**
 * Inverse of _latlon2loc. Returns "l" (longitude) and "b" (latitude) of the centre of the
 * six-character subsquare; characters after the sixth are ignored. Trace for "JN58TC": J=9 gives 0
 * and N=13 gives 40; '5' adds 10 and '8' adds 8; T=19 adds 19/12 + 1/24, giving lon 11.625; C=2
 * adds 2/24 + 1/48, giving lat ≈ 48.104. There is no try block, so a null input throws to the
 * caller.
 */
public static anywheresoftware.b4a.objects.collections.Map  _loc2latlon(String _z) throws Exception{
String[] _loc = null;
String _loc1 = "";
int _i = 0;
double _laenge = 0;
double _laenge1 = 0;
double _laenge2 = 0;
double _breite = 0;
double _breite1 = 0;
double _breite2 = 0;
int _i2 = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.keywords.Common.LogImpl("0114688001","Loc2LatLon von: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_z))+"",0);
// The array holds one single-character string per input character. It is sized to the input, so
// indices 0–5 exist whenever the length check passes.
_loc = new String[_z.length()];
java.util.Arrays.fill(_loc,"");
_loc1 = "";
_i = 0;
_laenge = 0;
_laenge1 = 0;
_laenge2 = 0;
_breite = 0;
_breite1 = 0;
_breite2 = 0;
_i2 = 0;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// only locators with at least 6 characters are converted
if (_z.length()>=6) { 
{
final int step22 = 1;
final int limit22 = (int) (_z.length()-1);
for (_i = (int) (0) ; (step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22); _i = ((int)(0 + _i + step22)) ) {
// Characters are upper-cased, so lower-case locators decode the same way.
_loc[_i] = _z.toUpperCase().substring(_i,(int) (_i+1));
 }
};
_laenge = 0;
_laenge1 = 0;
_laenge2 = 0;
// field: 18 zones of 20 degrees longitude from -180
{
final int step30 = 1;
final int limit30 = (int) (17);
for (_i2 = (int) (0) ; (step30 > 0 && _i2 <= limit30) || (step30 < 0 && _i2 >= limit30); _i2 = ((int)(0 + _i2 + step30)) ) {
// Each position is compared against every candidate, and a character that matches none contributes
// nothing. For example, an invalid first letter leaves the base longitude at 0.
if ((_loc[(int) (0)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_i2))))) { 
_laenge1 = -180+_i2*20;
 };
 }
};
_breite = 0;
_breite1 = 0;
_breite2 = 0;
// field: 18 zones of 10 degrees latitude from -90
{
final int step39 = 1;
final int limit39 = (int) (17);
for (_i2 = (int) (0) ; (step39 > 0 && _i2 <= limit39) || (step39 < 0 && _i2 >= limit39); _i2 = ((int)(0 + _i2 + step39)) ) {
if ((_loc[(int) (1)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_i2))))) { 
_breite1 = -90+_i2*10;
 };
 }
};
{
final int step47 = 1;
final int limit47 = (int) (9);
for (_i2 = (int) (0) ; (step47 > 0 && _i2 <= limit47) || (step47 < 0 && _i2 >= limit47); _i2 = ((int)(0 + _i2 + step47)) ) {
// Digits are compared as strings produced by NumberToString, so each matching digit adds 2 degrees
// of longitude per step.
if ((_loc[(int) (2)]).equals(BA.NumberToString(_i2))) { 
_laenge1 = _laenge1+_i2*2;
 };
 }
};
{
final int step50 = 1;
final int limit50 = (int) (9);
for (_i2 = (int) (0) ; (step50 > 0 && _i2 <= limit50) || (step50 < 0 && _i2 >= limit50); _i2 = ((int)(0 + _i2 + step50)) ) {
if ((_loc[(int) (3)]).equals(BA.NumberToString(_i2))) { 
_breite1 = _breite1+_i2;
 };
 }
};
// subsquare, plus half a subsquare to get its centre
{
final int step53 = 1;
final int limit53 = (int) (23);
for (_i2 = (int) (0) ; (step53 > 0 && _i2 <= limit53) || (step53 < 0 && _i2 >= limit53); _i2 = ((int)(0 + _i2 + step53)) ) {
if ((_loc[(int) (4)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_i2))))) { 
_laenge1 = _laenge1+_i2/(double)12+1/(double)24;
 };
 }
};
{
final int step58 = 1;
final int limit58 = (int) (23);
for (_i2 = (int) (0) ; (step58 > 0 && _i2 <= limit58) || (step58 < 0 && _i2 >= limit58); _i2 = ((int)(0 + _i2 + step58)) ) {
if ((_loc[(int) (5)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_i2))))) { 
_breite1 = _breite1+_i2/(double)24+1/(double)48;
 };
 }
};
// Both values are stored as doubles; the short-input branch below stores the integer 0 instead.
_m.Put((Object)("l"),(Object)(_laenge1));
_m.Put((Object)("b"),(Object)(_breite1));
 }else {
_m.Initialize();
_m.Put((Object)("l"),(Object)(0));
_m.Put((Object)("b"),(Object)(0));
 };
if (true) return _m;
return null;
}
/**
 * Creates the JFX object held in _fx.
 */
public static String  _process_globals() throws Exception{
_fx = new JFX();
return "";
}
/**
 * The search text may hold several references separated by ';'. Returns a map that always has
 * "FoundInDB" and, when something resolves, "loc", "lat" and "lon"; only a database hit adds "cmt"
 * and "ele" and sets FoundInDB to true. The sources are tried in order: database, summit and GMA
 * lists, then the whole text as a locator. Each later source runs only while "loc" is still
 * missing.
 */
public static anywheresoftware.b4a.objects.collections.Map  _searchloc(String _searchref) throws Exception{
SQL _dbx = null;
anywheresoftware.b4a.objects.collections.Map _mp = null;
anywheresoftware.b4a.objects.collections.Map _dbresult = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String[] _tmpparts = null;
String _tmpstring = "";
String _extendedref = "";
String _query = "";
String _pattern = "";
int _i = 0;
int _j = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("0114425857","Searchloc",0);
_mp = new anywheresoftware.b4a.objects.collections.Map();
_tmpparts = new String[(int) (0)];
java.util.Arrays.fill(_tmpparts,"");
_tmpstring = "";
_tmpparts = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_searchref);
_mp.Initialize();
_mp.Put((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.False));
// The database is opened only if BergePos.db exists in starter._pfad_service. The file is opened
// without creating it and closed after the loop.
if (anywheresoftware.b4a.keywords.Common.File.Exists(loc_service._starter._pfad_service,"BergePos.db")) { 
_dbx = new SQL();
_dbx.InitializeSQLite(loc_service._starter._pfad_service,"BergePos.db",anywheresoftware.b4a.keywords.Common.False);
_query = "";
{
final int step17 = 1;
final int limit17 = (int) (_tmpparts.length-1);
for (_i = (int) (0) ; (step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17); _i = ((int)(0 + _i + step17)) ) {
anywheresoftware.b4a.keywords.Common.LogImpl("0114425875","Suche: "+BA.NumberToString(_i)+":"+_tmpparts[_i].trim()+"-",0);
// A trimmed part is searched only when servicemodul._chk_ref returns a non-empty string for it.
if ((loc_service._servicemodul._chk_ref(_tmpparts[_i].trim())).equals("") == false) { 
// Wrapping the part in % makes LIKE match it anywhere in the Berg column, and COLLATE NOCASE
// ignores case.
_pattern = "%"+_tmpparts[_i].trim()+"%";
// Grouping by Lat, Lon counts distinct positions, so several rows with identical coordinates count
// as one match.
_query = "SELECT COUNT(*) FROM (Select 1 FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP BY Lat, Lon) As Gruppen";
anywheresoftware.b4a.keywords.Common.LogImpl("0114425879",_query,0);
// only a unique position is taken over
if ((int) (Double.parseDouble(_dbx.ExecQuerySingleResult2(_query,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_pattern}))))==1) { 
// The same pattern is queried again through dbutils._executemap_nolog. The result keys are read in
// lower case.
_dbresult = loc_service._dbutils._executemap_nolog(_dbx,"SELECT * FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP by Lat, Lon",new String[]{_pattern});
if (_dbresult.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("0114425888","Referenz gefunden in der BergePos.db",0);
_mp.Put((Object)("loc"),_dbresult.Get((Object)("loc")));
_mp.Put((Object)("lat"),_dbresult.Get((Object)("lat")));
_mp.Put((Object)("lon"),_dbresult.Get((Object)("lon")));
_mp.Put((Object)("cmt"),_dbresult.Get((Object)("cmt")));
_mp.Put((Object)("ele"),_dbresult.Get((Object)("ele")));
_mp.Put((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.True));
// Stops at the first part that yields a unique position, so earlier parts in the list take
// precedence.
if (true) break;
 };
 };
 };
 }
};
_dbx.Close();
 };
if ((_mp.GetDefault((Object)("loc"),(Object)(""))).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("0114425903","mp loc leer",0);
{
final int step38 = 1;
final int limit38 = (int) (loc_service._starter._liste_berge.getSize()-1);
for (_j = (int) (0) ; (step38 > 0 && _j <= limit38) || (step38 < 0 && _j >= limit38); _j = ((int)(0 + _j + step38)) ) {
// Picks the first summit list entry that contains the full search text but is not equal to it,
// ignoring case, and forms "text;entry" from them.
if (BA.ObjectToString(loc_service._starter._liste_berge.Get(_j)).toLowerCase().contains(_searchref.toLowerCase()) && _searchref.toLowerCase().equals(BA.ObjectToString(loc_service._starter._liste_berge.Get(_j)).toLowerCase())==false) { 
_extendedref = _searchref+";"+BA.ObjectToString(loc_service._starter._liste_berge.Get(_j));
if (true) break;
 };
 }
};
{
final int step44 = 1;
final int limit44 = (int) (_tmpparts.length-1);
for (_j = (int) (0) ; (step44 > 0 && _j <= limit44) || (step44 < 0 && _j >= limit44); _j = ((int)(0 + _j + step44)) ) {
// starter._liste_gma is looked up with each untrimmed part as the exact key. A hit yields a
// locator string whose centre becomes lat/lon, while FoundInDB stays false.
if (loc_service._starter._liste_gma.ContainsKey((Object)(_tmpparts[_j]))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("0114425919","Locator aus GMA Liste, Lat/Lon Berechnet",0);
_tmpstring = BA.ObjectToString(loc_service._starter._liste_gma.Get((Object)(_tmpparts[_j])));
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = _loc2latlon(_tmpstring);
_mp.Put((Object)("loc"),(Object)(_tmpstring));
_mp.Put((Object)("lat"),_m.Get((Object)("b")));
_mp.Put((Object)("lon"),_m.Get((Object)("l")));
if (true) break;
 };
 }
};
 };
if ((_mp.GetDefault((Object)("loc"),(Object)(""))).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("0114425932",_searchref,0);
// Last fallback: the whole search text is accepted only if it is a valid six-character locator by
// _chkloc. If this also fails, only FoundInDB=false is returned.
if (_chkloc(_searchref)) { 
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = _loc2latlon(_searchref);
_mp.Put((Object)("loc"),(Object)(_searchref));
_mp.Put((Object)("lat"),_m.Get((Object)("b")));
_mp.Put((Object)("lon"),_m.Get((Object)("l")));
 };
 };
if (true) return _mp;
return null;
}
/**
 * Starts the resumable sub. This method returns as soon as the sub reaches its WaitFor, and the
 * rest runs later when the awaited "complete" event resumes it.
 */
public static void  _setlocstatus() throws Exception{
ResumableSub_setLocStatus rsub = new ResumableSub_setLocStatus(null);
rsub.resume(ba, null);
}
/**
 * State machine: each case sets the next state and breaks back into the loop, and state −1 ends
 * the run. Fields hold the locals so they survive the pause at the WaitFor. catchState points at
 * case 56 while the drawing block runs, so exceptions there are logged instead of thrown.
 */
public static class ResumableSub_setLocStatus extends BA.ResumableSub {
public ResumableSub_setLocStatus(b4j.udxlog_win.loc_service parent) {
this.parent = parent;
}
b4j.udxlog_win.loc_service parent;
String _loczum = "";
anywheresoftware.b4a.objects.collections.Map _m_v = null;
anywheresoftware.b4a.objects.collections.Map _m_z = null;
anywheresoftware.b4a.objects.collections.Map _loc = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _tmpref = "";
boolean _r = false;
anywheresoftware.b4a.objects.collections.Map _maposm = null;
double _tmpdbl = 0;
b4xset _pages = null;
anywheresoftware.b4a.objects.collections.List _pageslist = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {

        switch (state) {
            case -1:
return;

case 0:
state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491393","SetLocStatus",0);
_loczum = "";
_m_v = new anywheresoftware.b4a.objects.collections.Map();
_m_z = new anywheresoftware.b4a.objects.collections.Map();
_loc = new anywheresoftware.b4a.objects.collections.Map();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m_v.Initialize();
_m_z.Initialize();
_loc.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("0114491406","=>Pos Von",0);
if (true) break;

case 1:
state = 10;
// The from-summit label is used only when it holds more than five characters; otherwise the setup
// coordinates are used.
if ((parent._b4xpages._mainpage()._lbl_vomberg.getText().equals("") == false) && (_b4xpages._mainpage()._lbl_vomberg.getText().length()>5)) { 
state = 3;
}else {
state = 5;
}if (true) break;

case 3:
state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491408","von Pos aus GMA Locator Liste",0);
_m_v = _searchloc(parent._b4xpages._mainpage()._lbl_vomberg.getText());
 if (true) break;

case 5:
state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491412","von Pos aus Setup",0);
 if (true) break;

case 6:
state = 9;
// Setup coordinates are stored as text and converted later by ObjectToNumber. If either box is
// empty, _m_v stays empty, its latitude defaults to 0, and drawing is skipped.
if (parent._main._setuppage._box_setup_lat.getText().equals("") == false && parent._main._setuppage._box_setup_lon.getText().equals("") == false) { 
state = 8;
}if (true) break;

case 8:
state = 9;
_m_v.Put((Object)("lat"),(Object)(parent._main._setuppage._box_setup_lat.getText()));
_m_v.Put((Object)("lon"),(Object)(parent._main._setuppage._box_setup_lon.getText()));
 if (true) break;

case 9:
state = 10;
;
 if (true) break;

case 10:
state = 11;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491424","=>Pos Zum",0);
if (true) break;

case 11:
state = 22;
// The target comes from the to-summit label when it has more than five characters, otherwise from
// the locator field when it has at least six. If neither applies, _loczum stays empty and the map
// and profile are cleared.
if ((parent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false) && (_b4xpages._mainpage()._lbl_zumberg.getText().length()>5)) { 
state = 13;
}else if((parent._b4xpages._mainpage()._lbl_locator_in.getText().length()>=6)) { 
state = 21;
}if (true) break;

case 13:
state = 14;
_m_z = _searchloc(parent._b4xpages._mainpage()._lbl_zumberg.getText());
_loczum = BA.ObjectToString(_m_z.Get((Object)("loc")));
if (true) break;

case 14:
state = 19;
// "cmt" is only set by the database branch of _searchloc, so this case only logs where the
// position came from.
if (_m_z.ContainsKey((Object)("cmt"))) { 
state = 16;
}if (true) break;

case 16:
state = 19;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491430",", nach Pos mit Lat/Lon aus BergePos.db",0);
 if (true) break;

case 19:
state = 22;
;
 if (true) break;

case 21:
state = 22;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491433",", nach Pos aus Locator Feld",0);
_loczum = parent._b4xpages._mainpage()._lbl_locator_in.getText();
_m = _loc2latlon(_loczum);
_m_z.Put((Object)("lat"),_m.Get((Object)("b")));
_m_z.Put((Object)("lon"),_m.Get((Object)("l")));
 if (true) break;

case 22:
state = 23;
;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491441","locZum:"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_loczum))+"-",0);
anywheresoftware.b4a.keywords.Common.LogImpl("0114491442","m_z: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m_z.getObject())+"",0);
if (true) break;

case 23:
state = 26;
// The GMA lookup runs only when the database did not resolve the to-summit label and that label
// has more than five characters.
if ((_m_z.GetDefault((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.False)).equals((Object)(anywheresoftware.b4a.keywords.Common.False))) && (parent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false) && (_b4xpages._mainpage()._lbl_zumberg.getText().length()>5)) { 
state = 25;
}if (true) break;

case 25:
state = 26;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491445","bis jetzt nix gefunden, Abfrage bei GMA und Write in DB",0);
_tmpref = parent._servicemodul._ext_gma_ref(parent._b4xpages._mainpage()._lbl_zumberg.getText());
// waits for the "complete" event of the GMA lookup
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._get_gma_refs._singlereftodb(_tmpref));
// Setting state 61 before returning makes the next resume continue after the wait with the event's
// result.
this.state = 61;
return;
case 61:
this.state = 26;
// The Boolean from the event is kept, but the search is repeated whatever its value.
_r = (Boolean) result[0];
;
// Searching again picks up an entry the lookup may have written to the database; otherwise the
// list or locator fallbacks apply as before.
_m_z = _searchloc(parent._b4xpages._mainpage()._lbl_zumberg.getText());
_loczum = BA.ObjectToString(_m_z.Get((Object)("loc")));
anywheresoftware.b4a.keywords.Common.LogImpl("0114491450","Locator gefunden: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_loczum))+"",0);
 if (true) break;

case 26:
state = 27;
;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491452","-----------------------------",0);
parent._b4xpages._mainpage()._lbl_dist.setText("");
 if (true) break;

case 27:
state = 60;
// Drawing needs a non-empty target locator that passes _chkloc; otherwise state 59 clears both the
// map and the profile.
if (_loczum.equals("") == false && loc_service._chkloc(_loczum)) { 
state = 29;
}else {
state = 59;
}if (true) break;

case 29:
state = 30;
 if (true) break;

case 30:
state = 57;
// From here until state 57 resets it, catchState 56 routes exceptions to the logging case instead
// of rethrowing them.
catchState = 56;
state = 32;
if (true) break;

case 32:
state = 33;
catchState = 56;
if (true) break;

case 33:
state = 54;
// A "from" latitude of 0, including a missing one, skips the distance, map and profile steps
// entirely.
if (0.0!=BA.ObjectToNumber(_m_v.GetDefault((Object)("lat"),(Object)(0)))) { 
state = 35;
}if (true) break;

case 35:
state = 36;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// _getdist also writes the distance label. Its "E" and "R" strings feed the map and the profile
// below.
_m = _getdist(_m_v,_m_z);
if (true) break;

case 36:
// Without the map box the profile check (state 39) still follows, so each box works on its own.
state = 39;
if (parent._b4xpages._mainpage()._view_karte.getChecked()) { 
state = 38;
}if (true) break;

case 38:
state = 39;
_maposm = new anywheresoftware.b4a.objects.collections.Map();
_maposm.Initialize();
_tmpdbl = 0;
_tmpdbl = (double)(BA.ObjectToNumber(_m_v.Get((Object)("lat"))));
_maposm.Put((Object)("LatVon"),(Object)(_tmpdbl));
_tmpdbl = (double)(BA.ObjectToNumber(_m_v.Get((Object)("lon"))));
_maposm.Put((Object)("LonVon"),(Object)(_tmpdbl));
_tmpdbl = (double)(BA.ObjectToNumber(_m_z.Get((Object)("lat"))));
_maposm.Put((Object)("LatZum"),(Object)(_tmpdbl));
_tmpdbl = (double)(BA.ObjectToNumber(_m_z.Get((Object)("lon"))));
_maposm.Put((Object)("LonZum"),(Object)(_tmpdbl));
// Produces a caption such as "Home nach <to-summit label>, 111.3km".
_maposm.Put((Object)("NameLine"),(Object)("Home nach "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._b4xpages._mainpage()._lbl_zumberg.getText()))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get((Object)("E")))+"km"));
_maposm.Put((Object)("NameVon"),(Object)("Ich"));
_maposm.Put((Object)("NameZum"),(Object)(parent._servicemodul._ext_gma_ref(parent._b4xpages._mainpage()._lbl_zumberg.getText())));
_maposm.Put((Object)("Entfernung"),_m.Get((Object)("E")));
_maposm.Put((Object)("Band"),(Object)(parent._servicemodul._qrg_band_to_band()));
parent._main._page_osm_karte._zeichne_karte_line(_maposm);
 if (true) break;

case 39:
state = 52;
if (parent._b4xpages._mainpage()._view_profil.getChecked()) { 
state = 41;
}if (true) break;

case 41:
state = 42;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491494","Zeichne Höhenprofil",0);
parent._main._page_streckenprofil._vlatd = BA.ObjectToNumber(_m_v.Get((Object)("lat")));
parent._main._page_streckenprofil._vlond = BA.ObjectToNumber(_m_v.Get((Object)("lon")));
parent._main._page_streckenprofil._zlatd = BA.ObjectToNumber(_m_z.Get((Object)("lat")));
parent._main._page_streckenprofil._zlond = BA.ObjectToNumber(_m_z.Get((Object)("lon")));
// E is formatted with grouping commas ("1,362.6"), which are removed before converting.
parent._main._page_streckenprofil._strecke = BA.ObjectToNumber(BA.ObjectToString(_m.Get((Object)("E"))).replace(",",""));
// The bearing string "R" holds whole degrees, so the int cast keeps the value unchanged.
parent._main._page_streckenprofil._winkel = (int) (BA.ObjectToNumber(_m.Get((Object)("R"))));
_pages = new b4xset();
// The current page-id stack is copied to a list so it can be searched by IndexOf.
_pages = parent._b4xpages._getmanager()._mstackofpageids;
_pageslist = new anywheresoftware.b4a.objects.collections.List();
_pageslist.Initialize2(_pages._aslist());
if (true) break;

case 42:
state = 47;
// The profile page is shown only if its lower-case id is not already on the page stack.
if (_pageslist.IndexOf((Object)("streckenprofil"))<0) { 
state = 44;
}if (true) break;

case 44:
state = 47;
parent._b4xpages._showpage("StreckenProfil");
 if (true) break;

case 47:
state = 48;
;
if (true) break;

case 48:
state = 51;
// Drawing is skipped while the chart label reads "Lade Daten....".
if (parent._main._page_streckenprofil._lbl_chart.getText().equals("Lade Daten....") == false) { 
state = 50;
}if (true) break;

case 50:
state = 51;
anywheresoftware.b4a.keywords.Common.LogImpl("0114491514","Zeichne",0);
parent._main._page_streckenprofil._zeichneprofil();
 if (true) break;

case 51:
state = 52;
;
 if (true) break;

case 52:
state = 53;
;
 if (true) break;

case 53:
state = 54;
;
 if (true) break;

case 54:
state = 57;
;
 if (true) break;

case 56:
state = 57;
catchState = 0;
// Logs the exception from the drawing block; clearing catchState means later exceptions propagate
// again.
anywheresoftware.b4a.keywords.Common.LogImpl("0114491521",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 57:
state = 60;
catchState = 0;
;
 if (true) break;

case 59:
state = 60;
// Clears both the map line and the elevation profile when there is no valid target locator.
parent._main._page_osm_karte._loesche_karte();
parent._main._page_streckenprofil._loescheprofil();
 if (true) break;

case 60:
state = -1;
;
if (true) break;


}
} 
       catch (Exception e) {
			// An exception outside a catch region ends the resumable sub and is rethrown to the
			// caller of resume.
			if (catchState == 0)
				throw e;
			else {
				state = catchState;
				ba.setLastException(e);}
		}
}
}
}
// target of the "complete" event awaited in setLocStatus
public static void  _complete(boolean _success) throws Exception{
}
}
