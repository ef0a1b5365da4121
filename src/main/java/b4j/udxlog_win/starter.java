/*
 * Holds the program's shared state as static fields and fills it at start-up: prefix and reference
 * lists, maps read from bundled text files, a call-sign database, window geometry, mode code
 * tables, a character replacement table and HTML templates for map pages. The static block creates
 * the runtime object and resets the remaining fields to null, empty, false or zero.
 * _process_globals then creates the collection and database objects, so it has to run before any
 * other method here touches them. _start_genlisten loads the lists and maps in a fixed order and,
 * partway through, invokes _callliste by name, which prunes or creates calls.db and fills _liste2.
 * The two save methods and _setformfrommap keep form geometry in _windowposm and in WindowPos.udx
 * under _pfad_service.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.util.Arrays;

import javafx.stage.Screen;

public class starter {
	/**
	 * Single instance created at class load; every field and method of this class is static, so
	 * the instance carries no state of its own.
	 */
	public static starter mostCurrent = new starter();
	/**
	 * Runtime object created in the static block; the catch blocks hand their exceptions to it
	 * through setLastException, which is what lets Common.LastException(ba) return the failure
	 * when _setformfrommap logs it.
	 */
	public static BA ba;
	public static Common __c;
	public static JFX _fx;
	public static bctoast _toast;
	/**
	 * Geometry of every form, keyed as the form name with spaces turned into underscores plus
	 * _left, _top, _width, _height or _iconified; both save methods write the whole map to
	 * WindowPos.udx, so each save stores the last known values of every form, not only the one
	 * being saved.
	 */
	public static Map _windowposm;
	public static Map _windowposd;
	public static String _tablegenquery;
	public static List _varprefixlist;
	/**
	 * The seven reference prefix lists are filled in _start_genlisten from gma_references.txt,
	 * where the text after ':' picks one of the groups 1, 2, 3, 2_a, 2_b, 3_a or 3_b, or from
	 * built-in arrays when that file cannot be read.
	 */
	public static List _varrefprefix_1;
	public static List _varrefprefix_2;
	public static List _varrefprefix_3;
	public static List _varrefprefix_2_a;
	public static List _varrefprefix_2_b;
	public static List _varrefprefix_3_a;
	public static List _varrefprefix_3_b;
	public static Map _liste_gma;
	public static String _liste_gma_pos;
	public static List _liste_gma_ar;
	public static String _liste_gma_ar_trenner;
	/**
	 * This map and _varcountryassoz are read with File.ReadMap from text files in the assets
	 * folder by _start_genlisten; each keeps its empty initial map when its read fails.
	 */
	public static Map _sota_assoz;
	public static List _liste_berge;
	/**
	 * Call-sign list filled by _callliste from the source chosen by the Setup_Pos_CallListe
	 * setting; the file-reading cases assign a new list object to this field, so a reference taken
	 * earlier will not see the new contents.
	 */
	public static List _liste2;
	/**
	 * Version label taken from the first line of bergliste.txt when that line holds '#', otherwise
	 * a single space.
	 */
	public static String _vers_bergliste;
	public static List _varcotadllist;
	public static List _variotalist;
	public static List _variotalist_2;
	public static List _vartplist;
	public static Map _varcountryassoz;
	public static Map _callname;
	public static Map _callloc;
	public static Map _callqsl;
	public static String _varfilter;
	public static String _varfilterold;
	public static SQL _sql_t;
	public static String _sql_t_datei;
	public static String _pfad_syslog;
	public static String _pfad_service;
	public static String _pfad_karten;
	public static boolean _progdialogspin_run;
	public static boolean _progdialogalt_run;
	public static boolean _progdialogbar_run;
	public static String _vardatumtrenn;
	public static byte _vardatumposd;
	public static byte _vardatumposm;
	public static byte _vardatumposy;
	/**
	 * Display headers for the log columns, copied from the localized txt_LogHead text split at
	 * ';'; the array has 11 slots, so that text may hold at most 11 parts or the copy loop in
	 * _start_genlisten runs past the end.
	 */
	public static String[] _colnamealias;
	public static String[] _colname;
	public static Map _mreplace;
	public static String _karte_html_grund;
	public static String _karte_html_ende_1;
	public static String _karte_html_ende_2;
	/**
	 * The side panel in this template calls toggleGroup and toggleAll with the keys hf, vhf and
	 * shf, and toggleAll looks up the box whose id is 'toggleAll' plus the upper-cased key, so ids
	 * such as toggleAllVHF must keep matching those keys; band checkboxes are created later with
	 * the band name itself as id.
	 */
	public static String _karte_html_leaflet_head;
	/**
	 * Maidenhead grid of this template: getZoomProperties picks cell height, a coarser grid size
	 * and label precision by zoom, e.g. zooms 6 to 10 give cells 1 degree tall and 2 wide,
	 * 4-character labels, and a thicker 10 by 20 degree grid, drawn only while unit is below 10.
	 * _getLocator adds 180 to lon and 90 to lat, then picks letters from those divided by 20 and
	 * 10: lon 10, lat 50 gives 190 and 140, letters J and O, then digits 5 and 0 from the
	 * remainders 10/2 and 0/1, so JO50.
	 */
	public static String _karte_html_leaflet;
	/**
	 * Connection to calls.db in _pfad_service; _callliste opens it and closes it again before
	 * returning, so it is left closed once that method is done.
	 */
	public static SQL _sql_calls;
	/**
	 * Mode tables filled by _modemaps_init; the keys are mode names in upper case and the maps are
	 * case-sensitive HashMaps, so a lower-case mode finds no entry.
	 */
	public static Map _mode_map;
	public static Map _mode_cbr;
	public static Map _mode_edi;
	public static Map _data_edi;
	public static Map _data_cbr;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	/**
	 * References to the program's other modules; the static block sets them to null and nothing in
	 * this class assigns them, while the calls made here go through those classes' static members,
	 * such as main._setuppage and servicemodul._datumformatservice.
	 */
	public static main _main;
	public static servicemodul _servicemodul;
	public static dbutils _dbutils;
	public static service_zusatz_info _service_zusatz_info;
	public static comaputilities _comaputilities;
	public static dxcc_modul _dxcc_modul;
	public static eqsl_upload _eqsl_upload;
	public static get_gma_refs _get_gma_refs;
	public static gpx_modul _gpx_modul;
	public static gpx_service _gpx_service;
	public static karte _karte;
	public static loc_service _loc_service;
	public static logcheck _logcheck;
	public static merge_service _merge_service;
	public static setup _setup;
	public static b4xcollections _b4xcollections;
	public static b4xpages _b4xpages;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	public static String _band;
	static {
		
		// Creates the runtime object for this module from the package and class name; loadHtSubs
		// is given this class so its subs can be looked up by name, which the CallSubNew call in
		// _start_genlisten depends on.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.starter", null);
        ba.loadHtSubs(starter.class);
        // Only when the runtime object's class name ends in ShellBA are the SHELL and CREATE
        // events raised, the latter carrying the class name and the runtime object; otherwise the
        // block goes straight on to reset the fields.
        if (ba.getClass().getName().endsWith("ShellBA")) {
			
			ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.starter", ba);
			
        }
		// Resets each shared field to null, an empty string, false or zero; the objects themselves
		// are created later in _process_globals, so a method that uses a collection or database
		// field before that call meets null.
		__c = null;
		_fx = null;
		_toast = null;
		_windowposm = null;
		_windowposd = null;
		_tablegenquery = "";
		_varprefixlist = null;
		_varrefprefix_1 = null;
		_varrefprefix_2 = null;
		_varrefprefix_3 = null;
		_varrefprefix_2_a = null;
		_varrefprefix_2_b = null;
		_varrefprefix_3_a = null;
		_varrefprefix_3_b = null;
		_liste_gma = null;
		_liste_gma_pos = "";
		_liste_gma_ar = null;
		_liste_gma_ar_trenner = "";
		_sota_assoz = null;
		_liste_berge = null;
		_liste2 = null;
		_vers_bergliste = "";
		_varcotadllist = null;
		_variotalist = null;
		_variotalist_2 = null;
		_vartplist = null;
		_varcountryassoz = null;
		_callname = null;
		_callloc = null;
		_callqsl = null;
		_varfilter = "";
		_varfilterold = "";
		_sql_t = null;
		_sql_t_datei = "";
		_pfad_syslog = "";
		_pfad_service = "";
		_pfad_karten = "";
		_progdialogspin_run = false;
		_progdialogalt_run = false;
		_progdialogbar_run = false;
		_vardatumtrenn = "";
		_vardatumposd = 0;
		_vardatumposm = 0;
		_vardatumposy = 0;
		_colnamealias = null;
		_colname = null;
		_mreplace = null;
		_karte_html_grund = "";
		_karte_html_ende_1 = "";
		_karte_html_ende_2 = "";
		_karte_html_leaflet_head = "";
		_karte_html_leaflet = "";
		_sql_calls = null;
		_mode_map = null;
		_mode_cbr = null;
		_mode_edi = null;
		_data_edi = null;
		_data_cbr = null;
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
		_logcheck = null;
		_merge_service = null;
		_setup = null;
		_b4xcollections = null;
		_b4xpages = null;
		_httputils2service = null;
		_xuiviewsutils = null;
		_band = "";
	}
    
    /**
     * Creates the process wide globals of the starter module.
     */
    public static String _process_globals() throws Exception {
		// Creates the shared objects; most collections come back empty here and are filled later
		// by _start_genlisten, _callliste and _modemaps_init, which call Initialize or assign a
		// new object before adding.
		_fx = new JFX();
		_toast = new bctoast();
		_windowposm = new Map();
		_windowposd = new Map();
		// SQL for the log table: an auto-increment integer id followed by 14 text columns, whose
		// names reappear in _colname in the same order.
		_tablegenquery = "CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, Datum TEXT, Zeit TEXT, Call TEXT, Send TEXT, Recive TEXT,Band TEXT, Mode TEXT, vomBerg TEXT, zumBerg TEXT, Kommentar TEXT,GMA_Upload TEXT, QSL_SND TEXT, QSL_SND_Date TEXT, QSL_RCV TEXT)";
		_varprefixlist = new List();
		_varrefprefix_1 = new List();
		_varrefprefix_2 = new List();
		_varrefprefix_3 = new List();
		_varrefprefix_2_a = new List();
		_varrefprefix_2_b = new List();
		_varrefprefix_3_a = new List();
		_varrefprefix_3_b = new List();
		_liste_gma = new Map();
		_liste_gma_pos = "";
		_liste_gma_ar = new List();
		_liste_gma_ar_trenner = "";
		_sota_assoz = new Map();
		_liste_berge = new List();
		_liste2 = new List();
		_vers_bergliste = "";
		_varcotadllist = new List();
		_variotalist = new List();
		_variotalist_2 = new List();
		_vartplist = new List();
		_varcountryassoz = new Map();
		_callname = new Map();
		_callloc = new Map();
		_callqsl = new Map();
		_varfilter = "";
		_varfilterold = "";
		_sql_t = new SQL();
		_sql_t_datei = "";
		_pfad_syslog = "";
		_pfad_service = "";
		_pfad_karten = "";
		_progdialogspin_run = false;
		_progdialogalt_run = false;
		_progdialogbar_run = false;
		_vardatumtrenn = "";
		_vardatumposd = 0;
		_vardatumposm = 0;
		_vardatumposy = 0;
		// Eleven slots for the localized header texts; Arrays.fill gives every slot a non-null
		// start value, so slots beyond the number of headers never hold null.
		_colnamealias = new String[11];
		Arrays.fill(_colnamealias, "");
		// Fifteen slots for the 14 text columns of the log table, filled below in table order.
		_colname = new String[15];
		Arrays.fill(_colname, "");
		_colname[0] = "Datum";
		_colname[1] = "Zeit";
		_colname[2] = "Call";
		_colname[3] = "Send";
		_colname[4] = "Recive";
		_colname[5] = "Band";
		_colname[6] = "Mode";
		_colname[7] = "vomBerg";
		_colname[8] = "zumBerg";
		_colname[9] = "Kommentar";
		// Index 10 is skipped, so it keeps the fill value, while indices 11 to 14 hold GMA_Upload
		// through QSL_RCV.
		_colname[11] = "GMA_Upload";
		_colname[12] = "QSL_SND";
		_colname[13] = "QSL_SND_Date";
		_colname[14] = "QSL_RCV";
		_mreplace = new Map();
		// Opening part of an OpenLayers page: it loads the library, defines two projections and,
		// inside init(), builds a map with an OpenStreetMap layer, a vector layer named Berge and
		// a set of pin style objects. The string stops inside init(), so the caller appends code
		// that adds features to VectorLayer, which can use those style variables, then
		// _karte_html_ende_1, and, before _karte_html_ende_2, a JavaScript value named center,
		// since neither of the other two pieces declares it.
		_karte_html_grund = "\n"+
"<!DOCTYPE html>\n"+
"<html>\n"+
"<head>\n"+
"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"+
"<title>Erstellt mit UDXLog</title>\n"+
"\n"+
"<script type=\"text/javascript\"\n"+
"   src=\"https://maps-service.example/OpenLayers/OpenLayers.js\"></script>\n"+
"\n"+
"<script type=\"text/javascript\">\n"+
"  PROJECTION_4326 = new OpenLayers.Projection(\"EPSG:4326\");\n"+
"  PROJECTION_MERC = new OpenLayers.Projection(\"EPSG:900913\");\n"+
"\n"+
"  function init() {\n"+
"     map = new OpenLayers.Map(\"map\", {\n"+
"      controls : [ new OpenLayers.Control.PanZoomBar(),\n"+
"        new OpenLayers.Control.Navigation(),\n"+
"        new OpenLayers.Control.LayerSwitcher(),\n"+
"        new OpenLayers.Control.MousePosition(),\n"+
"        new OpenLayers.Control.Attribution()],\n"+
"      maxExtent : new OpenLayers.Bounds(-20037508.34, -20037508.34, 20037508.34, 20037508.34),\n"+
"      numZoomLevels : 18,\n"+
"      maxResolution : 156543,\n"+
"      units : 'm',\n"+
"      projection : PROJECTION_MERC,\n"+
"      displayProjection : PROJECTION_4326\n"+
"    });\n"+
"\n"+
"    // OSM Layer\n"+
"    var osmLayer = new OpenLayers.Layer.OSM(\"OpenStreetMap\");\n"+
"    map.addLayer(osmLayer);\n"+
"\n"+
"    \n"+
"    // Vector Layer\n"+
"    var VectorLayer = new OpenLayers.Layer.Vector(\"Berge\");\n"+
"    map.addLayer(VectorLayer);\n"+
"\n"+
"\tvar b_b = {externalGraphic: 'https://www.cqgma.org/pins/b_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_b = {externalGraphic: 'https://www.cqgma.org/pins/y_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_b = {externalGraphic: 'https://www.cqgma.org/pins/r_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_b = {externalGraphic: 'https://www.cqgma.org/pins/g_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_y = {externalGraphic: 'https://www.cqgma.org/pins/b_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_y = {externalGraphic: 'https://www.cqgma.org/pins/y_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_y = {externalGraphic: 'https://www.cqgma.org/pins/r_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_y = {externalGraphic: 'https://www.cqgma.org/pins/g_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_r = {externalGraphic: 'https://www.cqgma.org/pins/b_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_r = {externalGraphic: 'https://www.cqgma.org/pins/y_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_r = {externalGraphic: 'https://www.cqgma.org/pins/r_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_r = {externalGraphic: 'https://www.cqgma.org/pins/g_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar b_g = {externalGraphic: 'https://www.cqgma.org/pins/b_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar y_g = {externalGraphic: 'https://www.cqgma.org/pins/y_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar r_g = {externalGraphic: 'https://www.cqgma.org/pins/r_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar g_g = {externalGraphic: 'https://www.cqgma.org/pins/g_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\n"+
"\tvar icon0 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/green-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon1 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/red-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon2 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/yellow-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon3 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/blue-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\tvar icon4 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/purple-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n"+
"\n"+
"";
		// Middle part of the OpenLayers page: still inside init(), it adds a select control on
		// VectorLayer and routes select and unselect events to the popup handlers defined in
		// _karte_html_ende_2. VectorLayer is a local of init(), so this piece only works when
		// appended after _karte_html_grund within the same function body.
		_karte_html_ende_1 = "\n"+
"\t\t\n"+
"    // Interaction; not needed for initial display.\n"+
"    selectControl = new OpenLayers.Control.SelectFeature(VectorLayer);\n"+
"    map.addControl(selectControl);\n"+
"    selectControl.activate();\n"+
"\n"+
"    VectorLayer.events.on({\n"+
"\t'featureselected' : onFeatureSelect,\n"+
"\t'featureunselected' : onFeatureUnselect\n"+
"    });\n"+
"";
		// Closing part: it converts center from EPSG:4326 into the map's EPSG:900913 projection,
		// centres the map at zoom 8, closes init() and defines the popup handlers, whose popup
		// shows the feature's title and description attributes. The body runs init() on load and
		// fills a full-size div named map, so all features appended earlier appear once the page
		// has loaded.
		_karte_html_ende_2 = "\n"+
"    var centerAsMerc = center.transform(PROJECTION_4326, PROJECTION_MERC);\n"+
"    map.setCenter(centerAsMerc, 8);\n"+
"  }\n"+
"\n"+
"  // code of: http://docs.openlayers.org/library/overlays.html#displaying-popups\n"+
"\n"+
"  function onPopupClose(evt) {\n"+
"\t// 'this' is the popup.\n"+
"    selectControl.unselect(this.feature);\n"+
"  }\n"+
"\n"+
"  function onFeatureSelect(evt) {\n"+
"    feature = evt.feature;\n"+
"    popup = new OpenLayers.Popup.FramedCloud(\"featurePopup\",\n"+
"      feature.geometry.getBounds().getCenterLonLat(),\n"+
"        new OpenLayers.Size(5, 5), \"<br>\"\n"+
"          + feature.attributes.title + \"<br>\"\n"+
"          + feature.attributes.description, null, true,\n"+
"        onPopupClose);\n"+
"    feature.popup = popup;\n"+
"    popup.feature = feature;\n"+
"    map.addPopup(popup);\n"+
"  }\n"+
"\n"+
"  function onFeatureUnselect(evt) {\n"+
"    feature = evt.feature;\n"+
"    if (feature.popup) {\n"+
"      popup.feature = null;\n"+
"      map.removePopup(feature.popup);\n"+
"      feature.popup.destroy();\n"+
"      feature.popup = null;\n"+
"    }\n"+
"  }\n"+
"</script>\n"+
"\n"+
"<style type=\"text/css\">\n"+
"html,body,#map {\n"+
"  width: 100%;\n"+
"  height: 100%;\n"+
"  margin: 0;\n"+
"}\n"+
"</style>\n"+
"\n"+
"</head>\n"+
"<body onload=\"init()\">\n"+
"  <div id=\"map\"></div>\n"+
"</body>\n"+
"</html>\n"+
"";
		// Start of the Leaflet page: styles, a side panel with switches for the locator grid and
		// lines and three band tables, the map div, and the opening of the main script with
		// centralCoord, the map view at zoom 7, the central pin icon and bandGroups. The script is
		// left open, and _karte_html_leaflet uses a bandData object that neither string declares,
		// so the caller places a bandData declaration between the two: an object keyed by band
		// name, such as 20m or 70cm, whose arrays hold entries with lat, lon and name.
		_karte_html_leaflet_head = "<!DOCTYPE html>\n"+
"<html lang=\"de\">\n"+
"\t<head>\n"+
"\t\t<meta charset=\"UTF-8\" />\n"+
"\t\t<title>Erstellt mit UDXLog</title>\n"+
"\t\t<link rel=\"stylesheet\" href=\"https://maps-service.example/Service/JS/leaflet/leaflet.css\"/>\n"+
"\t\t<style>\n"+
"\t\t    html, body {\n"+
"\t\t      height: 100%;\n"+
"\t\t      margin: 0;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .container {\n"+
"\t\t      display: flex;\n"+
"\t\t      height: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    #controls {\n"+
"\t\t      width: 260px;\n"+
"\t\t      padding: 10px;\n"+
"\t\t      box-sizing: border-box;\n"+
"\t\t      background: #f8f8f8;\n"+
"\t\t      overflow-y: auto;\n"+
"\t\t      border-right: 1px solid #ccc;\n"+
"\t\t      font-family: Arial, sans-serif;\n"+
"\t\t      font-size: 0.9em;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    #map {\n"+
"\t\t      flex-grow: 1;\n"+
"\t\t      height: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandGroup {\n"+
"\t\t      margin-bottom: 20px;\n"+
"\t\t      border-bottom: 1px solid #ccc;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader {\n"+
"\t\t      font-weight: bold;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t      margin-bottom: 5px;\n"+
"\t\t      user-select: none;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader::after {\n"+
"\t\t      content: \" \u25bc\";\n"+
"\t\t      font-size: 0.8em;\n"+
"\t\t      float: right;\n"+
"\t\t      transition: transform 0.3s ease;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    .bandHeader.collapsed::after {\n"+
"\t\t      content: \" \u25b6\";\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable {\n"+
"\t\t      border-collapse: collapse;\n"+
"\t\t      width: 100%;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable th, table.bandsTable td {\n"+
"\t\t      padding: 4px 8px;\n"+
"\t\t      vertical-align: middle;\n"+
"\t\t      text-align: left;\n"+
"\t\t      border-bottom: 1px solid #ddd;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    table.bandsTable th {\n"+
"\t\t      background-color: #eee;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    label {\n"+
"\t\t      display: flex;\n"+
"\t\t      align-items: center;\n"+
"\t\t      gap: 4px;\n"+
"\t\t      user-select: none;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    label img {\n"+
"\t\t      width: 20px;\n"+
"\t\t      height: 20px;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    select.dropdown {\n"+
"\t\t      width: 90%;\n"+
"\t\t      font-size: 0.85em;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\n"+
"\t\t    input.colorPicker {\n"+
"\t\t      width: 80%;\n"+
"\t\t      height: 15px;\n"+
"\t\t      border: none;\n"+
"\t\t      padding: 0;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t      background: none;\n"+
"\t\t    }\n"+
"\n"+
"\t\t\tinput[type=\"color\"]:focus {\n"+
"\t\t\t  outline: 2px solid #007BFF;\n"+
"\t\t\t}\n"+
"\t\t\t\n"+
"\t\t    input[type=checkbox] {\n"+
"\t\t      width: 18px;\n"+
"\t\t      height: 18px;\n"+
"\t\t      cursor: pointer;\n"+
"\t\t    }\n"+
"\t\t\t\n"+
"\t\t\tlabel:hover {\n"+
"\t\t\t\tcolor: #007BFF; /* Blau bei Hover */\n"+
"\t\t\t}\n"+
"\t\t\t\n"+
"            .locator-label {\n"+
"              font-size: 8px;\n"+
"              font-family: Arial, sans-serif;\n"+
"              background-color: rgba(255, 255, 255, 0.7);\n"+
"              padding: 2px;\n"+
"              border-radius: 4px;\n"+
"              text-align: center;\n"+
"              color: rgba(255, 0, 0, 0.6);\n"+
"            }\n"+
"\t\t\t\n"+
"\t\t\t/*F\u00fcr Modal */\n"+
"\t\t\t/* Gruppentitel */\n"+
"\t\t\t.group-container h3 {\n"+
"\t\t\t  margin: 0;\n"+
"\t\t\t  font-size: 1.2rem;\n"+
"\t\t\t  text-align: left;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t/* Hintergrund f\u00fcr Gruppen */\n"+
"\t\t\t.group-container {\n"+
"\t\t\t  display: flex;\n"+
"\t\t\t  flex-direction: column;\n"+
"\t\t\t  align-items: center;\n"+
"\t\t\t  margin-bottom: 20px; /* Abstand unten */\n"+
"\t\t\t  margin-right: 20px; /* Abstand rechts */\n"+
"\t\t\t  border: 1px solid #ccc;\n"+
"\t\t\t  border-radius: 8px;\n"+
"\t\t\t  padding: 10px;\n"+
"\t\t\t  background-color: #f9f9f9;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t/* Alternativ: Abstand durch Flexbox (empfohlen) */\n"+
"\t\t\t#iconPickerList {\n"+
"\t\t\t  display: flex;\n"+
"\t\t\t  flex-wrap: wrap; \t /* Zeilenumbruch aktivieren */\n"+
"\t\t\t  gap: 20px; \t\t /* Einheitlicher Abstand zwischen den Gruppen */\n"+
"\t\t\t  max-height: 60vh;  /* Nur die Liste begrenzen */\n"+
"\t\t\t  overflow-y: auto;  /* Scrollen aktivieren */\n"+
"\t\t\t}\t\t\t\n"+
"\t\t\t\n"+
"\t\t\t#iconPickerModal {\n"+
"\t\t\t  position: fixed;\n"+
"\t\t\t  top: 10%;\n"+
"\t\t\t  left: 50%;\n"+
"\t\t\t  transform: translateX(-50%);\n"+
"\t\t\t  max-width: 80%;\n"+
"\t\t\t  max-height: 80vh;\n"+
"\t\t\t  overflow-y: auto;\n"+
"\t\t\t  border-radius: 8px;\n"+
"\t\t\t  box-shadow: 0 4px 8px rgba(0, 0, 0, 0.3);\n"+
"\t\t\t  background: white;\n"+
"\t\t\t  transition: width 0.3s ease;\n"+
"\t\t\t  padding: 20px;\n"+
"\t\t\t  z-index: 1000;\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton {\n"+
"\t\t\t  padding: 10px 20px; /* Gr\u00f6\u00dfere Fl\u00e4che */\n"+
"\t\t\t  font-size: 1.2rem; /* Gr\u00f6\u00dfere Schrift */\n"+
"\t\t\t  color: white; /* Wei\u00dfer Text */\n"+
"\t\t\t  background-color: #007BFF; /* Blau (Bootstrap-Stil) */\n"+
"\t\t\t  border: none; /* Kein Rahmen */\n"+
"\t\t\t  border-radius: 6px; /* Abgerundete Ecken */\n"+
"\t\t\t  cursor: pointer; /* Zeigt Maushand an */\n"+
"\t\t\t  transition: background-color 0.3s ease, transform 0.2s ease; /* Animationen */\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton:hover {\n"+
"\t\t\t  background-color: #0056b3; /* Dunkleres Blau bei Hover */\n"+
"\t\t\t  transform: scale(1.05); /* Leichtes Vergr\u00f6\u00dfern bei Hover */\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\t#closeModalButton:active {\n"+
"\t\t\t  background-color: #003f7f; /* Noch dunkleres Blau beim Klicken */\n"+
"\t\t\t  transform: scale(0.95); /* Leichtes Verkleinern beim Klicken */\n"+
"\t\t\t}\n"+
"\t\t</style>\n"+
"\t</head>\n"+
"\t<body>\n"+
"\t\n"+
"\t<div class=\"container\">\n"+
"\t\t<div id=\"controls\">\n"+
"\t\t\t<h3><input type=\"checkbox\" id=\"toggleLocatorGrid\" checked> Locator-Gitter anzeigen</h3>\n"+
"\t\t\t\n"+
"\t\t\t<h3><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>\t\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('hf')\">HF-B\u00e4nder</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"hfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllHF\" checked onchange=\"toggleAll('hf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('vhf')\">VHF/UHF</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"vhfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllVHF\" checked onchange=\"toggleAll('vhf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t\n"+
"\t\t\t<div class=\"bandGroup\">\n"+
"\t\t\t\t<div class=\"bandHeader\" onclick=\"toggleGroup('shf')\">SHF</div>\n"+
"\t\t\t\t<table class=\"bandsTable\" id=\"shfBands\"></table>\n"+
"\t\t\t\t<input Type=\"checkbox\" id=\"toggleAllSHF\" checked onchange=\"toggleAll('shf')\"> Alle/Keine anzeigen\n"+
"\t\t\t</div>\n"+
"\t\t</div>\n"+
"\t\t<div id=\"map\"></div>\n"+
"\t</div>\n"+
"\t\n"+
"\t<script src=\"https://maps-service.example/Service/JS/leaflet/leaflet.js\"></script>\n"+
"\n"+
"\t<script>\n"+
"\t\n"+
"\t//Ausgangspunkt f\u00fcr die Linien\n"+
"\tconst centralCoord = [50.86439896, 13.95219994];\t//durch Code (Replace) anpassen lassen\n"+
"    const map = L.map('map').setView(centralCoord, 7);\t\n"+
"\t\n"+
"\t// Marker-Icon erstellen\n"+
"\tconst centralIcon = L.icon({\n"+
"\t  iconUrl: 'https://www.cqgma.org/pins/multi.png',\n"+
"\t  iconSize: [24, 24], // Gr\u00f6\u00dfe des Icons (Breite, H\u00f6he)\n"+
"\t  iconAnchor: [12, 24], // Ankerpunkt (Mitte der Unterkante: [Breite/2, H\u00f6he])\n"+
"\t  popupAnchor: [0, -24] // Offset f\u00fcr Popup (falls ben\u00f6tigt)\n"+
"\t});\n"+
"\t\n"+
"\tconst bandGroups = {\n"+
"\thf: [\"160m\", \"80m\", \"60m\", \"40m\", \"30m\", \"20m\", \"17m\", \"15m\", \"12m\", \"10m\", \"6m\", \"4m\"],\n"+
"\tvhf: [\"2m\", \"70cm\"],\n"+
"\tshf: [\"23cm\", \"13cm\", \"9cm\", \"6cm\", \"3cm\", \"1,2cm\"]\n"+
"\t};\n"+
"";
		// Rest of the Leaflet script plus the pin picker dialog. On load it drops repeated lat,
		// lon and name entries within each band, gives each band its group's default colour (bands
		// in neither hf nor vhf count as shf), adds table rows only for bands with data, hides
		// groups with none and calls updateMap. While toggleLines is checked, updateLines draws
		// lines from centralCoord; a point shared by n active bands gets n lines with the same
		// dash list of n eights, shifted by 0, 8, 16 px and so on, so with 3 bands the colours
		// alternate in 8 px steps.
		_karte_html_leaflet = "\n"+
"\tconst groupedPins = {\n"+
"\t\t\"Blue\":[\"blue-dot2\",\"blue-dot3\",\"blue-dot4\",\"blue-dot5\",\"blue-dot6\",\"blue-dot7\",\"blue-dot8\",\"blue-dot9\",\"blue-dotx\"],\n"+
"\t\t\"Darkgreen\":[\"darkgreen-dot\",\"darkgreen-dot2\",\"darkgreen-dot3\",\"darkgreen-dot4\",\"darkgreen-dot5\",\"darkgreen-dot6\",\"darkgreen-dot7\",\"darkgreen-dot8\",\"darkgreen-dot9\",\"darkgreen-dotx\",\"darkgreen\"],\n"+
"\t\t\"Dark-Red\":[\"darkred-dot\",\"darkred-dot2\",\"darkred-dot3\",\"darkred-dot4\",\"darkred-dot5\",\"darkred-dot6\",\"darkred-dot7\",\"darkred-dot8\",\"darkred-dot9\",\"darkred-dotx\",\"darkred\"],\n"+
"\t\t\"Green\":[\"green-dot2\",\"green-dot3\",\"green-dot4\",\"green-dot5\",\"green-dot6\",\"green-dot7\",\"green-dot8\",\"green-dot9\",\"green-dotx\"],\n"+
"\t\t\"Light Pink\":[\"lightpink-dot\",\"lightpink-dot2\",\"lightpink-dot3\",\"lightpink-dot4\",\"lightpink-dot5\",\"lightpink-dot6\",\"lightpink-dot7\",\"lightpink-dot8\",\"lightpink-dot9\",\"lightpink-dotx\",\"lightpink\"],\n"+
"\t\t\"Light Blue\":[\"ltblue-dot2\",\"ltblue-dot3\",\"ltblue-dot4\",\"ltblue-dot5\",\"ltblue-dot6\",\"ltblue-dot7\",\"ltblue-dot8\",\"ltblue-dot9\",\"ltblue-dotx\"],\n"+
"\t\t\"Orange\":[\"orange-dot2\",\"orange-dot3\",\"orange-dot4\",\"orange-dot5\",\"orange-dot6\",\"orange-dot7\",\"orange-dot8\",\"orange-dot9\",\"orange-dotx\"],\n"+
"\t\t\"Pink\":[\"pink-dot2\",\"pink-dot3\",\"pink-dot4\",\"pink-dot5\",\"pink-dot6\",\"pink-dot7\",\"pink-dot8\",\"pink-dot9\",\"pink-dotx\"],\n"+
"\t\t\"Purple\":[\"purple-dot2\",\"purple-dot3\",\"purple-dot4\",\"purple-dot5\",\"purple-dot6\",\"purple-dot7\",\"purple-dot8\",\"purple-dot9\",\"purple-dotx\"],\n"+
"\t\t\"Red\":[\"red-dot2\",\"red-dot3\",\"red-dot4\",\"red-dot5\",\"red-dot6\",\"red-dot7\",\"red-dot8\",\"red-dot9\",\"red-dotx\"],\n"+
"\t\t\"White\":[\"white-dot\",\"white-dot3\",\"white-dot4\",\"white-dot5\",\"white-dot6\",\"white-dot8\",\"white-dot9\",\"white-dotx\",\"white\"],\n"+
"\t\t\"Yellow\":[\"yellow-dot2\",\"yellow-dot3\",\"yellow-dot4\",\"yellow-dot5\",\"yellow-dot6\",\"yellow-dot7\",\"yellow-dot8\",\"yellow-dot9\",\"yellow-dotx\"]\n"+
"\t};\n"+
"\n"+
"\tconst availablePins = Object.values(groupedPins).flat();\n"+
"\n"+
"  const defaultColors = {\n"+
"    hf: '#0000ff',\n"+
"    vhf: '#008000',\n"+
"    shf: '#ff0000'\n"+
"  };\n"+
"\n"+
"\tconst bandIcons = {\n"+
"\t  // HF (Kurzwelle)\n"+
"\t  \"160m\": \"blue-dot2\",\n"+
"\t  \"80m\":  \"yellow-dot3\",\n"+
"\t  \"60m\":  \"red-dot4\",\n"+
"\t  \"40m\":  \"green-dot5\",\n"+
"\t  \"30m\":  \"orange-dot3\",\n"+
"\t  \"20m\":  \"purple-dot2\",\n"+
"\t  \"17m\":  \"lightpink-dot\",\n"+
"\t  \"15m\":  \"ltblue-dot4\",\n"+
"\t  \"12m\":  \"darkgreen-dot2\",\n"+
"\t  \"10m\":  \"pink-dot5\",\n"+
"\n"+
"\t  // VHF/UHF\n"+
"\t  \"6m\":   \"blue-dot5\",\n"+
"\t  \"4m\":   \"yellow-dot6\",\n"+
"\t  \"2m\":   \"red-dot6\",\n"+
"\t  \"70cm\": \"green-dot7\",\n"+
"\n"+
"\t  // SHF\n"+
"\t  \"23cm\": \"orange-dot7\",\n"+
"\t  \"13cm\": \"purple-dot5\",\n"+
"\t  \"9cm\":  \"lightpink-dot6\",\n"+
"\t  \"6cm\":  \"ltblue-dot7\",\n"+
"\t  \"3cm\":  \"darkgreen-dot4\",\n"+
"\t  \"1,2cm\": \"pink-dot7\"\n"+
"\t};\n"+
"\n"+
"\t\n"+
"\tconst bandColors = {};\n"+
"\t\n"+
"\t// Sortierreihenfolge der B\u00e4nder anhand von bandIcons\n"+
"\tconst bandOrder = Object.keys(bandIcons);\n"+
"\n"+
"\t//Doups aus bandData l\u00f6schen\n"+
"\tfunction removeDuplicatesInPlaceWithLogging(bandData) {\n"+
"\t  Object.keys(bandData).forEach(band => {\n"+
"\t\tconst seen = new Set(); // Sammlung einzigartiger Eintr\u00e4ge\n"+
"\t\tconst removedEntries = []; // Tempor\u00e4re Sammlung f\u00fcr entfernte Duplikate\n"+
"\n"+
"\t\tbandData[band] = bandData[band].filter(({ lat, lon, name }) => {\n"+
"\t\t  const key = lat + \"-\" + lon + \"-\" + name;\n"+
"\t\t  if (seen.has(key)) {\n"+
"\t\t\t// Duplikat gefunden, speichern und entfernen\n"+
"\t\t\tremovedEntries.push({ lat, lon, name });\n"+
"\t\t\treturn false; // Duplikat wird entfernt\n"+
"\t\t  }\n"+
"\t\t  seen.add(key);\n"+
"\t\t  return true; // Eindeutiger Eintrag bleibt erhalten\n"+
"\t\t});\n"+
"\n"+
"\t\t// Protokollierung der entfernten Eintr\u00e4ge\n"+
"\t\tif (removedEntries.length > 0) {\n"+
"\t\t  console.log(\"Entfernte Duplikate aus Band \" + band + \":\", removedEntries);\n"+
"\t\t}\n"+
"\t  });\n"+
"\n"+
"\t  console.log(\"Bereinigung abgeschlossen.\");\n"+
"\t}\n"+
"\n"+
"\tremoveDuplicatesInPlaceWithLogging(bandData);\n"+
"\n"+
"\n"+
"\t// Hilfsfunktion zum Vergleich von B\u00e4ndern\n"+
"\tfunction getBandSortIndex(band) {\n"+
"\t  const index = bandOrder.indexOf(band);\n"+
"\t  return index !== -1 ? index : 9999; // Unbekannte B\u00e4nder ans Ende\n"+
"\t}\n"+
"\n"+
"\n"+
"   Object.keys(bandData).forEach(band => {\n"+
"    let group = 'shf';\n"+
"    if (bandGroups.hf.includes(band)) group = 'hf';\n"+
"    else if (bandGroups.vhf.includes(band)) group = 'vhf';\n"+
"    //bandIcons[band] = availablePins[Math.floor(Math.random() * availablePins.length)];\t//Fest auf Const gestellt, dynamisch dieses wieder freigeben\n"+
"    bandColors[band] = defaultColors[group];\n"+
"  });\n"+
"\n"+
"\n"+
"//-->neu  \n"+
"//hier wird der Central Maker gesetzt, kann \u00fcber Replace gel\u00f6scht werden wenn nicht ben\u00f6tigt\n"+
"\tconst centralMarker = L.marker(centralCoord, { icon: centralIcon }).addTo(map);\n"+
"// Optional: Popup f\u00fcr den Marker\n"+
"\t//centralMarker.bindPopup('<b>Zentrumspunkt</b><br>Dies ist der zentrale Marker.');\n"+
"\n"+
"\tL.tileLayer('https://{s}.tile.openstreetmap.org/{z}/{x}/{y}.png', {\n"+
"\t\tattribution: '&copy; OpenStreetMap'\n"+
"\t}).addTo(map);\n"+
"\n"+
"    // Maidenhead-Gitter-Plugin (class)\n"+
"        L.Maidenhead = L.LayerGroup.extend({\n"+
"            options: {\n"+
"                // Line and label color\n"+
"                color: 'rgba(0, 0, 255, 0.4)',\n"+
"\t\t\t\tcolorBig: 'rgba(255, 0, 0, 0.4)',\n"+
"\t\t\t\t// Redraw on move or moveend\n"+
"                redraw: 'move'\n"+
"            },\n"+
"\t\t\t\n"+
"\n"+
"            initialize: function (options) {\n"+
"                L.LayerGroup.prototype.initialize.call(this);\n"+
"                L.Util.setOptions(this, options);\n"+
"            },\n"+
"\n"+
"            onAdd: function (map) {\n"+
"                this._map = map;\n"+
"                var grid = this.redraw();\n"+
"                this._map.on('viewreset ' + this.options.redraw, function () {\n"+
"                    grid.redraw();\n"+
"                });\n"+
"\n"+
"                this.eachLayer(map.addLayer, map);\n"+
"            },\n"+
"\n"+
"            onRemove: function (map) {\n"+
"                // Remove layer listeners and elements\n"+
"                map.off('viewreset ' + this.options.redraw, this.map);\n"+
"                this.eachLayer(this.removeLayer, this);\n"+
"            },\n"+
"\t\t\t\n"+
"\t\t\tgetZoomProperties: function (zoom) {\n"+
"\t\t\t\tlet unit, unitBig, precision;\n"+
"\n"+
"\t\t\t\t// Werte f\u00fcr d3 (unit)\n"+
"\t\t\t\tif (zoom === 0) {\n"+
"\t\t\t\t\tunit = 20;\n"+
"\t\t\t\t\tunitBig = 20;\n"+
"\t\t\t\t\tprecision = 0;\n"+
"\t\t\t\t} else if (zoom >= 1 && zoom <= 5) {\n"+
"\t\t\t\t\tunit = 10;\n"+
"\t\t\t\t\tunitBig = 20;\n"+
"\t\t\t\t\tprecision = 1;\n"+
"\t\t\t\t} else if (zoom >= 6 && zoom <= 10) {\n"+
"\t\t\t\t\tunit = 1;\n"+
"\t\t\t\t\tunitBig = 10;\n"+
"\t\t\t\t\tprecision = 2;\n"+
"\t\t\t\t} else if (zoom >= 11 && zoom <= 14) {\n"+
"\t\t\t\t\tunit = 1 / 24;\n"+
"\t\t\t\t\tunitBig = 1;\n"+
"\t\t\t\t\tprecision = 3;\n"+
"\t\t\t\t} else if (zoom >= 15 && zoom <= 18) {\n"+
"\t\t\t\t\tunit = 1 / 240;\n"+
"\t\t\t\t\tunitBig = 1 / 24;\n"+
"\t\t\t\t\tprecision = 4;\n"+
"\t\t\t\t} else if (zoom >= 19 && zoom <= 20) {\n"+
"\t\t\t\t\tunit = 1 / 240 / 24;\n"+
"\t\t\t\t\tunitBig = 1 / 240;\n"+
"\t\t\t\t\tprecision = 5;\n"+
"\t\t\t\t} else {\n"+
"\t\t\t\t\tconsole.warn(\"Zoom-Level \" + zoom+ \" liegt au\u00dferhalb des definierten Bereichs f\u00fcr d3.\");\n"+
"\t\t\t\t\tunit = 1; // Fallback-Wert\n"+
"\t\t\t\t\tprecision = 0; // Fallback-Wert\n"+
"\t\t\t\t}\n"+
"\n"+
"\t\t\t\treturn { unit, unitBig, precision };\n"+
"\t\t\t},\n"+
"\n"+
"\n"+
"            redraw: function () {\n"+
"                //var d3 = [20, 10, 10, 10, 10, 10, 1, 1, 1, 1, 1 , 1 / 24, 1 / 24, 1 / 24, 1 / 24, 1 / 240, 1 / 240, 1 / 240, 1 / 240, 1 / 240 / 24, 1 / 240 / 24];\n"+
"                var lat_cor = [0, 8, 8, 8, 10, 14, 6, 8, 8, 8, 1.4, 2.5, 3, 3.5, 4, 4, 3.5, 3.5, 3, 1.8, 1.6];\n"+
"                var bounds = this._map.getBounds();\n"+
"                var zoom = this._map.getZoom();\n"+
"\n"+
"\t\t\t    // Hole die Werte f\u00fcr das aktuelle Zoom-Level\n"+
"\t\t\t\tconst { unit, unitBig, precision } = this.getZoomProperties(zoom);\n"+
"\t\t\t\tconsole.log(\"Zoom: \" + zoom + \", Unit: \" + unit + \", Precision: \" + precision);\n"+
"                //var unit = d3[zoom];\n"+
"                \n"+
"\t\t\t\tvar lcor = lat_cor[zoom];\n"+
"                var w = bounds.getWest();\n"+
"                var e = bounds.getEast();\n"+
"                var n = bounds.getNorth();\n"+
"                var s = bounds.getSouth();\n"+
"                if (zoom == 1) { var c = 2; } else { var c = 0.1; }\n"+
"                if (n > 85) n = 85;\n"+
"                if (s < -85) s = -85;\n"+
"                var left = Math.floor(w / (unit * 2)) * (unit * 2);\n"+
"                var right = Math.ceil(e / (unit * 2)) * (unit * 2);\n"+
"                var top = Math.ceil(n / unit) * unit;\n"+
"                var bottom = Math.floor(s / unit) * unit;\n"+
"                this.eachLayer(this.removeLayer, this);\n"+
"                for (var lon = left; lon < right; lon += (unit * 2)) {\n"+
"                    for (var lat = bottom; lat < top; lat += unit) {\n"+
"                        var bounds = [[lat, lon], [lat + unit, lon + (unit * 2)]];\n"+
"                        this.addLayer(L.rectangle(bounds, { color: this.options.color, weight: 1, fill: false, interactive: false }));\n"+
"                        this.addLayer(this._getLabel(lon + unit - (unit / lcor), lat + (unit / 2) + (unit / lcor * c)));\n"+
"                    }\n"+
"                }\n"+
"\t\t\t\t\n"+
"\t\t\t\tif (unit < 10 ) {\n"+
"\t\t\t\t\tvar left = Math.floor(w / (unitBig * 2)) * (unitBig * 2);\n"+
"\t\t\t\t\tvar right = Math.ceil(e / (unitBig * 2)) * (unitBig * 2);\n"+
"\t\t\t\t\tvar top = Math.ceil(n / unitBig) * unitBig;\n"+
"\t\t\t\t\tvar bottom = Math.floor(s / unitBig) * unitBig;\n"+
"\t\t\t\t\tfor (var lon = left; lon < right; lon += (unitBig * 2)) {\n"+
"\t\t\t\t\t\tfor (var lat = bottom; lat < top; lat += unitBig) {\n"+
"\t\t\t\t\t\t\tvar bounds = [[lat, lon], [lat + unitBig, lon + (unitBig * 2)]];\n"+
"\t\t\t\t\t\t\tthis.addLayer(L.rectangle(bounds, { color: this.options.colorBig, weight: 4, fill: false, interactive: false }));\n"+
"\t\t\t\t\t\t}\n"+
"\t\t\t\t\t}\n"+
"\t\t\t\t}\n"+
"                return this;\n"+
"            },\n"+
"\n"+
"            _getLabel: function (lon, lat) {\n"+
"                var title_size = [0, 10, 12, 16, 20, 26, 12, 16, 24, 36, 12, 14, 20, 36, 60, 12, 20, 36, 60, 12, 24];\n"+
"                var zoom = this._map.getZoom();\n"+
"                var size = title_size[zoom] + 'px';\n"+
"                var title = '<span style=\"cursor: crosshair;\"><font style=\"color:' + this.options.color + '; font-size:' + size + '; font-weight: 900; display:inline-block;\">' + this._getLocator(lon, lat) + '</font></span>';\n"+
"                var myIcon = L.divIcon({ className: 'my-div-icon', html: title });\n"+
"                var marker = L.marker([lat, lon], { icon: myIcon, interactive: false });\n"+
"                return marker;\n"+
"            },\n"+
"\n"+
"            _getLocator: function (lon, lat) {\n"+
"                var ydiv_arr = [10, 1, 1 / 24, 1 / 240, 1 / 240 / 24];\n"+
"                var d1 = \"ABCDEFGHIJKLMNOPQR\".split(\"\");\n"+
"                var d2 = \"ABCDEFGHIJKLMNOPQRSTUVWX\".split(\"\");\n"+
"                //var d4 = [0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5];\n"+
"                var locator = \"\";\n"+
"                var x = lon;\n"+
"                var y = lat;\n"+
"                //var precision = d4[this._map.getZoom()];\n"+
"\t\t\t\tconst { unit, unitBig, precision } = this.getZoomProperties(this._map.getZoom());\n"+
"\t\t\t\t\n"+
"                while (x < -180) { x += 360; }\n"+
"                while (x > 180) { x -= 360; }\n"+
"                x = x + 180;\n"+
"                y = y + 90;\n"+
"                locator = locator + d1[Math.floor(x / 20)] + d1[Math.floor(y / 10)];\n"+
"                for (var i = 0; i < 4; i = i + 1) {\n"+
"                    if (precision > i + 1) {\n"+
"                        var rlon = x % (ydiv_arr[i] * 2);\n"+
"                        var rlat = y % (ydiv_arr[i]);\n"+
"                        if ((i % 2) == 0) {\n"+
"                            locator += Math.floor(rlon / (ydiv_arr[i + 1] * 2)) + \"\" + Math.floor(rlat / (ydiv_arr[i + 1]));\n"+
"                        } else {\n"+
"                            locator += d2[Math.floor(rlon / (ydiv_arr[i + 1] * 2))] + \"\" + d2[Math.floor(rlat / (ydiv_arr[i + 1]))];\n"+
"                        }\n"+
"                    }\n"+
"                }\n"+
"                return locator;\n"+
"            }\n"+
"        });\n"+
"\n"+
"        L.maidenhead = function (options) {\n"+
"            return new L.Maidenhead(options);\n"+
"        };\n"+
"\n"+
"    // Add the Maidenhead layer\n"+
"    var maidenheadLayer = L.maidenhead({ color: 'rgba(0, 0, 255, 0.5)' });\n"+
"    map.addLayer(maidenheadLayer);\n"+
"\t  \n"+
"\tconst markerGroups = {};\n"+
"\n"+
"\n"+
"    // Checkbox: Locator-Gitter ein-/ausschalten\n"+
"    document.getElementById(\"toggleLocatorGrid\").addEventListener(\"change\", function() {\n"+
"      if (this.checked) {\n"+
"        map.addLayer(maidenheadLayer);\n"+
"      } else {\n"+
"        map.removeLayer(maidenheadLayer);\n"+
"      }\n"+
"    });\n"+
"\n"+
"\tfunction toggleGroup(group) {\n"+
"\t  const content = document.getElementById(group + 'Bands');\n"+
"\t  const header = content.previousElementSibling; // bandHeader davor\n"+
"\n"+
"\t  if (content.style.display === 'none' || content.style.display === '') {\n"+
"\t\tcontent.style.display = 'table';\n"+
"\t\theader.classList.remove('collapsed');\n"+
"\t  } else {\n"+
"\t\tcontent.style.display = 'none';\n"+
"\t\theader.classList.add('collapsed');\n"+
"\t  }\n"+
"\t}\n"+
"\n"+
"\tfunction toggleAll(group) {\n"+
"\t\tconst allChecked = document.getElementById('toggleAll' + group.toUpperCase()).checked;\n"+
"\t\tbandGroups[group].forEach(band => {\n"+
"\t\t\tconst cb = document.getElementById(band);\n"+
"\t\t\tif (cb) {\n"+
"\t\t\t\tcb.checked = allChecked;\n"+
"\t\t\t\tcb.dispatchEvent(new Event(\"change\"));\n"+
"\t\t\t}\n"+
"\t\t});\n"+
"\t}\n"+
"\n"+
"\tfunction areAllBandColorsEqual(bands) {\n"+
"\t  const firstColor = bandColors[bands[0]];\n"+
"\t  return bands.every(b => bandColors[b] === firstColor);\n"+
"\t}\n"+
"\n"+
"\tlet lineGroups = {};\n"+
"\n"+
"\tfunction updateBandColorsFromPickers() {\n"+
"\t  Object.keys(bandColors).forEach(band => {\n"+
"\t\tconst picker = document.getElementById(\"colorPicker_\" + band);\n"+
"\t\tif (picker) {\n"+
"\t\t  bandColors[band] = picker.value;\n"+
"\t\t}\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction getActiveBands() {\n"+
"\t  return Object.keys(bandColors).filter(band => {\n"+
"\t\tconst checkbox = document.getElementById(band);\n"+
"\t\treturn checkbox && checkbox.checked;\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction updateLines() {\n"+
"\t  updateBandColorsFromPickers();\n"+
"\n"+
"\t  if (!document.getElementById(\"toggleLines\").checked) {\n"+
"\t\treturn;\n"+
"\t  }\n"+
"\n"+
"\t  Object.values(lineGroups).forEach(group => map.removeLayer(group));\n"+
"\t  lineGroups = {};\n"+
"\n"+
"\t  const activeBands = getActiveBands();\n"+
"\n"+
"\t  Object.entries(bandData).forEach(([band, points]) => {\n"+
"\t\tif (!activeBands.includes(band)) {\n"+
"\t\t  // Band ist nicht aktiv, \u00fcberspringen\n"+
"\t\t  return;\n"+
"\t\t}\n"+
"\n"+
"\t\tconst lineGroup = L.layerGroup();\n"+
"\t\tlineGroups[band] = lineGroup;\n"+
"\n"+
"\t\tpoints.forEach(({ lat, lon }) => {\n"+
"\t\t  // Hole alle B\u00e4nder an diesem Ort, filtere nur aktive\n"+
"\t\t  let bandsHere = getBandsAtLocation(lat, lon).filter(b => activeBands.includes(b));\n"+
"\n"+
"\t\t  if (!bandsHere.includes(band)) bandsHere.push(band);\n"+
"\n"+
"\t\t  const sortedBands = bandsHere.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t\t  const numBands = sortedBands.length;\n"+
"\n"+
"\t\t  if (numBands === 1) {\n"+
"\t\t\t// Nur eine Farbe: durchgezogene Linie\n"+
"\t\t\tconst line = L.polyline([centralCoord, [lat, lon]], {\n"+
"\t\t\t  color: bandColors[sortedBands[0]],\n"+
"\t\t\t  weight: 2\n"+
"\t\t\t}).bindTooltip(sortedBands[0]);\n"+
"\t\t\tline.addTo(lineGroup).bringToFront();\n"+
"\t\t  } else {\n"+
"\t\t\tconst segmentLength = 8;\n"+
"\t\t\tconst dashArray = Array(numBands).fill(segmentLength).join(',');\n"+
"\n"+
"\t\t\tsortedBands.forEach((b, i) => {\n"+
"\t\t\t  const line = L.polyline([centralCoord, [lat, lon]], {\n"+
"\t\t\t\tcolor: bandColors[b],\n"+
"\t\t\t\tweight: 1,\n"+
"\t\t\t\tdashArray: dashArray,\n"+
"\t\t\t\tdashOffset: i * segmentLength\n"+
"\t\t\t  }).bindTooltip(b);\n"+
"\t\t\t  line.addTo(lineGroup).bringToFront();\n"+
"\t\t\t});\n"+
"\t\t  }\n"+
"\t\t});\n"+
"\n"+
"\t\tlineGroup.addTo(map);\n"+
"\t  });\n"+
"\t}\n"+
"\n"+
"\tfunction createTableRow(band, groupDivId) {\n"+
"\t  const table = document.getElementById(groupDivId);\n"+
"\n"+
"\t  // Kopfzeile mit Gruppencolorpicker nur beim ersten Einf\u00fcgen\n"+
"\t  if (table.rows.length === 0) {\n"+
"\t\tconst header = table.createTHead();\n"+
"\t\tconst headerRow = header.insertRow();\n"+
"\n"+
"\t\t[\"Pin\", \"Band\", \"Linie\"].forEach((text) => {\n"+
"\t\t  const th = document.createElement(\"th\");\n"+
"\n"+
"\t\t  if (text === \"Linie\") {\n"+
"\t\t\tth.textContent = text;\n"+
"\n"+
"\t\t\t// Gruppencolorpicker hinzuf\u00fcgen\n"+
"\t\t\tconst groupColorPicker = document.createElement(\"input\");\n"+
"\t\t\tgroupColorPicker.type = \"color\";\n"+
"\t\t\tgroupColorPicker.className = \"colorPicker\";\n"+
"\t\t\tgroupColorPicker.title = \"Alle Farben dieser Gruppe setzen\";\n"+
"\t\t\tgroupColorPicker.dataset.group = groupDivId;\n"+
"\n"+
"\t\t\t// Gruppe bestimmen\n"+
"\t\t\tlet groupKey = null;\n"+
"\t\t\tif (groupDivId === \"hfBands\") groupKey = \"hf\";\n"+
"\t\t\telse if (groupDivId === \"vhfBands\") groupKey = \"vhf\";\n"+
"\t\t\telse if (groupDivId === \"shfBands\") groupKey = \"shf\";\n"+
"\n"+
"\t\t\t// Anfangswert aus erstem Band der Gruppe oder default schwarz\n"+
"\t\t\tif (groupKey) {\n"+
"\t\t\t  const firstBand = bandGroups[groupKey].find(b => bandColors[b]);\n"+
"\t\t\t  groupColorPicker.value = firstBand ? bandColors[firstBand] : \"#000000\";\n"+
"\t\t\t} else {\n"+
"\t\t\t  groupColorPicker.value = \"#000000\";\n"+
"\t\t\t}\n"+
"\n"+
"\t\t\tgroupColorPicker.onchange = (e) => {\n"+
"\t\t\t  const newColor = e.target.value;\n"+
"\t\t\t  const groupDiv = e.target.dataset.group;\n"+
"\n"+
"\t\t\t  let group = null;\n"+
"\t\t\t  if (groupDiv === \"hfBands\") group = \"hf\";\n"+
"\t\t\t  else if (groupDiv === \"vhfBands\") group = \"vhf\";\n"+
"\t\t\t  else if (groupDiv === \"shfBands\") group = \"shf\";\n"+
"\n"+
"\t\t\t  if (group) {\n"+
"\t\t\t\tbandGroups[group].forEach(bandName => {\n"+
"\t\t\t\t  bandColors[bandName] = newColor;\n"+
"\t\t\t\t  const cp = document.getElementById(\"colorPicker_\" + bandName);\n"+
"\t\t\t\t  if (cp) cp.value = newColor;\n"+
"\t\t\t\t});\n"+
"\t\t\t\tupdateLines();\n"+
"\t\t\t  }\n"+
"\t\t\t};\n"+
"\n"+
"\t\t\tth.appendChild(document.createElement(\"br\"));\n"+
"\t\t\tth.appendChild(groupColorPicker);\n"+
"\n"+
"\t\t  } else {\n"+
"\t\t\tth.textContent = text;\n"+
"\t\t  }\n"+
"\n"+
"\t\t  headerRow.appendChild(th);\n"+
"\t\t});\n"+
"\t  }\n"+
"\n"+
"\t  // Neue Tabellenzeile einf\u00fcgen\n"+
"\t  const row = table.insertRow();\n"+
"\n"+
"\t  // Spalte A: Pin Bild\n"+
"\t  const cellPin = row.insertCell();\n"+
"\t  const img = document.createElement(\"img\");\n"+
"\t  img.src = \"https://maps-service.example/Service/pins/\" + bandIcons[band] + \".png\";\n"+
"\t  img.alt = band;\n"+
"\t  img.id = `previewIcon_${band}`;\n"+
"\t  img.style.width = \"24px\";\n"+
"\t  img.style.height = \"24px\";\n"+
"\t  img.style.cursor = \"pointer\";\n"+
"\t  img.title = \"Marker ausw\u00e4hlen\";\n"+
"\t  img.onclick = () => openIconPicker(band); // \u00d6ffne Modal bei Klick\n"+
"\t  cellPin.appendChild(img);\n"+
"\n"+
"\t  // Spalte B: Checkbox mit Label\n"+
"\t  const cellCheckbox = row.insertCell();\n"+
"\t  const label = document.createElement(\"label\");\n"+
"\t  label.htmlFor = band;\n"+
"\t  label.style.cursor = \"pointer\";\n"+
"\n"+
"\t  const checkbox = document.createElement(\"input\");\n"+
"\t  checkbox.type = \"checkbox\";\n"+
"\t  checkbox.id = band;\n"+
"\t  checkbox.checked = true;\n"+
"\t  label.appendChild(checkbox);\n"+
"\t  label.appendChild(document.createTextNode(band));\n"+
"\t  cellCheckbox.appendChild(label);\n"+
"\n"+
"\t  // Spalte C: Farb-Picker (Einzeln)\n"+
"\t  const cellColor = row.insertCell();\n"+
"\t  const colorInput = document.createElement(\"input\");\n"+
"\t  colorInput.type = \"color\";\n"+
"\t  colorInput.className = \"colorPicker\";\n"+
"\t  colorInput.id = \"colorPicker_\" + band;\n"+
"\t  colorInput.value = bandColors[band];\n"+
"\t  colorInput.title = \"Linienfarbe \u00e4ndern\";\n"+
"\t  colorInput.onchange = () => {\n"+
"\t\tbandColors[band] = colorInput.value;\n"+
"\t\tupdateLines();\n"+
"\t  };\n"+
"\t  cellColor.appendChild(colorInput);\n"+
"\n"+
"\t  // Checkbox Event: Marker ein/aus\n"+
"\t  checkbox.onchange = () => {\n"+
"\t\tif (checkbox.checked) {\n"+
"\t\t  markerGroups[band].addTo(map);\n"+
"\t\t} else {\n"+
"\t\t  map.removeLayer(markerGroups[band]);\n"+
"\t\t}\n"+
"\t\tupdateLines();\n"+
"\t  };\n"+
"\t}\n"+
"\n"+
"\n"+
"\tfunction getBandsAtLocation(lat, lon) {\n"+
"\t  const bands = [];\n"+
"\n"+
"\t  Object.entries(bandData).forEach(([band, points]) => {\n"+
"\t    points.forEach(p => {\n"+
"\t      if (p.lat === lat && p.lon === lon) {\n"+
"\t        bands.push(band);\n"+
"\t      }\n"+
"\t    });\n"+
"\t  });\n"+
"\n"+
"\t  // Duplikate entfernen:\n"+
"\t  const uniqueBands = [...new Set(bands)];\n"+
"\n"+
"\t  // Optional: nach bandIcons-Reihenfolge sortieren:\n"+
"\t  return uniqueBands.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t}\n"+
"\n"+
"\tfunction updateMap() {\n"+
"\t//console.log(\"updateMap() wird ausgef\u00fchrt\");\n"+
"\n"+
"\t  Object.keys(markerGroups).forEach(function(band) {\n"+
"\t    map.removeLayer(markerGroups[band]);\n"+
"\t  });\n"+
"\n"+
"\t  const allLatLngs = [];\n"+
"\n"+
"\t  Object.entries(bandData).forEach(function([band, points]) {\n"+
"\t    const group = L.layerGroup();\n"+
"\t    points.forEach(function({ lat, lon, name }) {\n"+
"\t      const bandsHere = getBandsAtLocation(lat, lon);\n"+
"\n"+
"\t      const sortedBands = bandsHere.sort((a, b) => getBandSortIndex(a) - getBandSortIndex(b));\n"+
"\t      const bandList = sortedBands.join(\", \");\n"+
"\n"+
"\t      const popupText = \"<b>\" + name + \"</b><br>B\u00e4nder: \" + bandList;\n"+
"\n"+
"\t      const marker = L.marker([lat, lon], {\n"+
"\t        icon: L.icon({\n"+
"\t          iconUrl: \"https://maps-service.example/Service/pins/\" + bandIcons[band] + \".png\",\n"+
"\t          iconSize: [24, 24],\n"+
"\t          iconAnchor: [12, 24]\n"+
"\t        })\n"+
"\t      }).bindPopup(popupText, {\n"+
"\t\t\t\t\t\toffset: L.point(0, -15)  // x- und y-Versatz in Pixel\n"+
"\t\t\t\t\t\t});\n"+
"\t      group.addLayer(marker);\n"+
"\t      allLatLngs.push([lat, lon]);\n"+
"\t    });\n"+
"\t    markerGroups[band] = group;\n"+
"\n"+
"\t    const checkbox = document.getElementById(band);\n"+
"\t    if (checkbox && checkbox.checked) {\n"+
"\t      group.addTo(map);\n"+
"\t    }\n"+
"\t  });\n"+
"\n"+
"\t  updateLines();\n"+
"\n"+
"\t  if (allLatLngs.length > 0) {\n"+
"\t    const bounds = L.latLngBounds(allLatLngs);\n"+
"\t    map.fitBounds(bounds, { padding: [50, 50] });\n"+
"\t  }\n"+
"\t}\n"+
"\n"+
"// Init: nur B\u00e4nder mit Daten anzeigen, Gruppen ohne Daten ausblenden\n"+
"\tObject.entries(bandGroups).forEach(([group, bands]) => {\n"+
"\t  const tableId = group + \"Bands\";\n"+
"\t  const groupDiv = document.getElementById(tableId).parentElement;\n"+
"\t  const hasData = bands.some(band => bandData.hasOwnProperty(band));\n"+
"\n"+
"\t  if (hasData) {\n"+
"\t    bands.forEach(band => {\n"+
"\t      if (bandData.hasOwnProperty(band)) {\n"+
"\t        createTableRow(band, tableId);\n"+
"\t      }\n"+
"\t    });\n"+
"\t  } else {\n"+
"\t    groupDiv.style.display = \"none\";\n"+
"\t  }\n"+
"\t});\n"+
"\n"+
"\tdocument.getElementById(\"toggleLines\").onchange = () => updateLines();\n"+
"\n"+
"\tupdateMap();\n"+
"\n"+
"// Initial: alle Gruppen anzeigen und Header ohne \"collapsed\"\n"+
"\tObject.keys(bandGroups).forEach(group => {\n"+
"\t  const content = document.getElementById(group + 'Bands');\n"+
"\t  const header = content.previousElementSibling;\n"+
"\t  content.style.display = 'table';\n"+
"\t  header.classList.remove('collapsed');\n"+
"\t});\n"+
"\n"+
"\n"+
"\t//Modal Dialog\n"+
"function openIconPicker(band) {\n"+
"  const modal = document.getElementById('iconPickerModal');\n"+
"  const overlay = document.getElementById('iconOverlay');\n"+
"  const iconList = document.getElementById('iconPickerList');\n"+
"\n"+
"  // Speichere das aktuelle Band, f\u00fcr das der Marker ge\u00e4ndert wird\n"+
"  modal.dataset.currentBand = band;\n"+
"\n"+
"  // Liste leeren und neu aufbauen\n"+
"  iconList.innerHTML = '';\n"+
"\n"+
"  // Iteriere \u00fcber die Gruppen\n"+
"  Object.entries(groupedPins).forEach(([groupName, pins]) => {\n"+
"    // F\u00fcge einen Container f\u00fcr die gesamte Gruppe hinzu\n"+
"    const groupContainer = document.createElement('div');\n"+
"    groupContainer.classList.add('group-container');\n"+
"\n"+
"    // F\u00fcge den Titel zur Gruppe hinzu\n"+
"    const groupTitle = document.createElement('h3');\n"+
"    groupTitle.textContent = groupName;\n"+
"    groupContainer.appendChild(groupTitle);\n"+
"\n"+
"    // Erstelle einen flexiblen Container f\u00fcr die Marker\n"+
"    const markerContainer = document.createElement('div');\n"+
"    markerContainer.style.display = 'flex';\n"+
"    markerContainer.style.flexWrap = 'wrap';\n"+
"    markerContainer.style.gap = '10px';\n"+
"    markerContainer.style.justifyContent = 'center';\n"+
"\n"+
"    // Iteriere \u00fcber die Pins in der Gruppe\n"+
"    pins.forEach(pin => {\n"+
"      const icon = document.createElement('img');\n"+
"      icon.src = \"https://maps-service.example/Service/pins/\" + pin + \".png\";\n"+
"      icon.alt = pin;\n"+
"      icon.style.width = '40px';\n"+
"      icon.style.height = '40px';\n"+
"      icon.style.cursor = 'pointer';\n"+
"\t  icon.style.padding = '5px';\n"+
"      icon.style.border = bandIcons[band] === pin ? '4px solid #007BFF' : '2px solid transparent';\n"+
"\n"+
"      // Event: Bei Klick Icon ausw\u00e4hlen\n"+
"      icon.addEventListener('click', () => selectIconForBand(pin));\n"+
"\n"+
"      // Hover-Effekt\n"+
"      icon.addEventListener('mouseenter', () => icon.style.border = '2px solid #007BFF');\n"+
"      icon.addEventListener('mouseleave', () => {\n"+
"        if (bandIcons[band] !== pin) {\n"+
"          icon.style.border = '2px solid transparent';\n"+
"        }\n"+
"      });\n"+
"\n"+
"      markerContainer.appendChild(icon);\n"+
"    });\n"+
"\n"+
"    groupContainer.appendChild(markerContainer);\n"+
"    iconList.appendChild(groupContainer);\n"+
"  });\n"+
"\n"+
"  // Zeige das Modal und das Overlay an\n"+
"  modal.style.display = 'block';\n"+
"  overlay.style.display = 'block';\n"+
"\n"+
"\t// Dynamisch die Breite des Modals anpassen\n"+
"\tsetTimeout(() => {\n"+
"\t  const modalPadding = 20;\n"+
"\t  const screenWidth = window.innerWidth;\n"+
"\t  const groupContainers = iconList.getElementsByClassName('group-container');\n"+
"\n"+
"\t  if (groupContainers.length > 0) {\n"+
"\t\tlet maxGroupWidth = 0;\n"+
"\t\tArray.from(groupContainers).forEach(container => {\n"+
"\t\t  const width = container.offsetWidth;\n"+
"\t\t  if (width > maxGroupWidth) {\n"+
"\t\t\tmaxGroupWidth = width;\n"+
"\t\t  }\n"+
"\t\t});\n"+
"\n"+
"\t\tconst modalWidth = maxGroupWidth + 66;\n"+
"\t\tmodal.style.width = Math.min(modalWidth, screenWidth - modalPadding * 2) + 'px';\n"+
"\t  } else {\n"+
"\t\tmodal.style.width = '50%';\n"+
"\t  }\n"+
"\t}, 0);\n"+
"}\n"+
"\n"+
"\n"+
"\t// Schlie\u00dft das Modal\n"+
"\tfunction closeIconPicker() {\n"+
"\t  document.getElementById('iconPickerModal').style.display = 'none';\n"+
"\t  document.getElementById('iconOverlay').style.display = 'none';\n"+
"\t}\n"+
"\n"+
"\t// W\u00e4hlt das Icon f\u00fcr das aktuelle Band aus und schlie\u00dft das Modal\n"+
"\tfunction selectIconForBand(selectedPin) {\n"+
"\t  const modal = document.getElementById('iconPickerModal');\n"+
"\t  const band = modal.dataset.currentBand; // Aktuelles Band aus dem Modal abrufen\n"+
"\n"+
"\t  // Icon-\u00c4nderung f\u00fcr das Band anwenden\n"+
"\t  bandIcons[band] = selectedPin;\n"+
"\n"+
"\t  // Aktualisiere das Vorschaubild f\u00fcr das Band\n"+
"\t  const preview = document.getElementById(\"previewIcon_\" + band);\n"+
"\t  if (preview) {\n"+
"\t\tpreview.src = \"https://maps-service.example/Service/pins/\" + selectedPin + \".png\";\n"+
"\t  }\n"+
"\n"+
"\t  // Aktualisiere Marker auf der Karte\n"+
"\t  updateMap();\n"+
"\n"+
"\t  // Schlie\u00dfe das Modal\n"+
"\t  closeIconPicker();\n"+
"\t}\n"+
"\n"+
"  \n"+
"</script>\n"+
"\n"+
"\n"+
"<!-- Modal Dialog f\u00fcr Pin Picker -->\n"+
"<div id=\"iconPickerModal\" style=\"display: none;\">\n"+
"  <h2 style=\"text-align: center;\">W\u00e4hle einen Marker</h2>\n"+
"  <div id=\"iconPickerList\" style=\"display: flex; flex-wrap: wrap; gap: 5px; justify-content: center;\">\n"+
"    <!-- Dynamisch generierte Liste der Marker -->\n"+
"  </div>\n"+
"  <div style=\"display: flex; justify-content: flex-end; margin-top: 20px;\">\n"+
"    <button id=\"closeModalButton\" onclick=\"closeIconPicker()\">Abbrechen</button>\n"+
"  </div>\n"+
"</div>\n"+
"\n"+
"<!-- Overlay-Hintergrund -->\n"+
"<div id=\"iconOverlay\" style=\"display: none; position: fixed; top: 0; left: 0; width: 100%; height: 100%; background: rgba(0, 0, 0, 0.5); z-index: 999;\" onclick=\"closeIconPicker()\"></div>\n"+
"\n"+
"\n"+
"</body>\n"+
"</html>";
		// These connections and maps only become usable once their own Initialize calls run, in
		// _callliste and _modemaps_init.
		_sql_calls = new SQL();
		_mode_map = new Map();
		_mode_cbr = new Map();
		_mode_edi = new Map();
		_data_edi = new Map();
		_data_cbr = new Map();
		return "";
	}
    /**
     * Returns the class object; _start_genlisten passes it to Common.CallSubNew to name the module
     * whose sub is to be run.
     */
    public static Class<?> getObject() {
        return starter.class;
    }

	/**
	 * Ensures calls.db exists in _pfad_service and is pruned, then fills _liste2 from the source
	 * chosen in setup. An existing database gets its counters capped and stale rows deleted; a
	 * missing one is created and seeded from the bundled callliste.txt. The connection is closed
	 * after the source switch, also when the switch's error handler ran, but an exception in the
	 * database part leaves this method before that point.
	 */
	public static String _callliste() throws Exception {
		Common.LogImpl("0120586241", "=== Lade Call Liste ===", 0);
		// File.Exists chooses between the prune path and the create path; the third argument of
		// InitializeSQLite is the create flag, false here and true in the other branch.
		if (File.Exists(_pfad_service, "calls.db")) {
			Common.LogImpl("0120586244", "=C== Existiert, Counter begrenzen und alte L\u00f6schen", 0);
			_sql_calls.InitializeSQLite(_pfad_service, "calls.db", false);
			// Caps counters: a row with Counter 14 is set to 10, one with 7 is left alone, so
			// right after this statement no call holds more than 10.
			_sql_calls.ExecNonQuery("UPDATE Calls SET Counter = 10 WHERE Counter > 10");
			// The cut-off is now minus 380 days in milliseconds, 86400000 * 380 = 32,832,000,000,
			// computed in long arithmetic through the L suffixes since it exceeds the int range;
			// it is written into the SQL text and compared with LastHeard, which the seed path
			// fills with the same millisecond clock from DateTime.getNow.
			long now = DateTime.getNow();
			// Remove calls not heard within the last 380 days unless marked to keep
			_sql_calls.ExecNonQuery(new StringBuilder().append("DELETE FROM Calls WHERE LastHeard < ")
					.append(Common.SmartStringFormatter("", Long.valueOf(now - 86400000L * 380L)))
					.append(" AND DontDelete <> 1").toString());
		} else {
			Common.LogImpl("0120586249", "=C== Wird angelegt", 0);
			// The file is missing here, so the create flag is true; the table keys rows by Call,
			// so one call can only ever have one row.
			_sql_calls.InitializeSQLite(_pfad_service, "calls.db", true);
			_sql_calls.ExecNonQuery("CREATE TABLE IF NOT EXISTS Calls (Call TEXT PRIMARY KEY,LastHeard INTEGER, Counter INTEGER, DontDelete INTEGER)");
			// The seed list is read from the assets folder; each usable line becomes a row with
			// LastHeard set to the single timestamp taken below, Counter 5 and DontDelete 0.
			List calls = File.ReadList(File.getDirAssets(), "callliste.txt");
			long now = DateTime.getNow();
			Common.LogImpl("0120586255", BA.NumberToString(now), 0);
			int last = calls.getSize() - 1;
			for (int index = 0; index <= last; index++) {
				String call = BA.ObjectToString(calls.Get(index));
				// Blank and whitespace-only lines are skipped; the call is trimmed both for this
				// test and for the stored value.
				if (call.trim().length() > 0) {
					// INSERT OR REPLACE makes a call listed twice overwrite its earlier row
					// instead of failing on the primary key; seeded rows start at Counter 5,
					// exactly the threshold of the Auto query below, so right after creation Auto
					// mode lists every seeded call.
					_sql_calls.ExecNonQuery2("INSERT OR REPLACE INTO Calls VALUES (?, ?, 5, 0)",
							Common.ArrayToList(new Object[]{call.trim(), Long.valueOf(now)}));
				}
			}
		}
		// _liste2 is emptied before the switch, so a failing Extern or Intern read leaves it
		// empty, and only the Auto case has a fallback.
		_liste2.Initialize();
		boolean autoMode = false;
		try {
			// switchObjectToInt matches the setting against the listed names, giving 0 for Extern
			// and 1 for Auto; any other value, the default Intern included, takes the default
			// branch.
			switch (BA.switchObjectToInt(main._setuppage._kvs._setupkey.GetDefault("Setup_Pos_CallListe", "Intern"),
					"Extern", "Auto")) {
				case 0: {
					Common.LogImpl("0120586273", "=C== Lade exteren Call Liste", 0);
					// The external list is read from a Listen folder under the setup page's log
					// path, joined to it with main._systrenner.
					_liste2 = File.ReadList(new StringBuilder().append(main._setuppage._varlogpfad)
							.append(main._systrenner).append("Listen").toString(), "callliste.txt");
					break;
				}
				case 1: {
					Common.LogImpl("0120586276", "=C== Auto Liste laden....", 0);
					// autoMode is set before the query runs so the catch block knows to fall back
					// to the bundled list if the query fails.
					autoMode = true;
					// Only calls with Counter of at least 5 are listed: a row with 5 is included,
					// a row with 4 is not.
					SQL.ResultSetWrapper result = _sql_calls.ExecQuery("SELECT Call FROM Calls WHERE Counter >=5");
					while (result.NextRow()) {
						_liste2.Add(result.GetString2(0));
					}
					Common.LogImpl("0120586283", "=C== Anzahl: " + BA.NumberToString(_liste2.getSize()), 0);
					break;
				}
				default: {
					Common.LogImpl("0120586285", "=C== Lade Interne Call Liste", 0);
					_liste2 = File.ReadList(File.getDirAssets(), "callliste.txt");
					break;
				}
			}
		} catch (Exception e) {
			// Records the exception for Common.LastException; in Auto mode the bundled list then
			// replaces whatever the query had added, while a failed Extern or Intern read stays
			// empty.
			ba.setLastException(e);
			Common.LogImpl("0120586289",
					"Fehler beim Einlesen der Call Liste_Berge, File.Exists erkennt es nicht, daher SOTA_assoz", 0);
			if (autoMode) {
				Common.LogImpl("0120586291", "Lade Interne Call Liste", 0);
				_liste2 = File.ReadList(File.getDirAssets(), "callliste.txt");
			}
		}
		// The Auto rows were copied into _liste2 before this point, so the list stays usable after
		// the connection is closed.
		_sql_calls.Close();
		return "";
	}

	/**
	 * Stores the geometry of form in _windowposm under names built from formName and writes the
	 * whole map to WindowPos.udx in _pfad_service. The JavaFX stage is reached through the form's
	 * stage field to ask isIconified; while minimized only the _iconified flag is updated, so the
	 * earlier left, top, width and height stay in the map and a later restore uses the last
	 * geometry saved in the normal state.
	 */
	public static String _formtomap_save(Form form, String formName) throws Exception {
		Common.LogImpl("0120389634", "Write Window Pos nach: " + _pfad_service, 0);
		Common.LogImpl("0120389635", "Target: : " + formName, 0);
		boolean iconified = BA.ObjectToBoolean(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), form))
				.GetFieldJO("stage").RunMethod("isIconified", (Object[]) Common.Null));
		// Spaces in formName become underscores, so a form named 'Log View' is stored under keys
		// such as Log_View_iconified and Log_View_left.
		_windowposm.Put(formName.replace(" ", "_") + "_iconified", iconified);
		if (!iconified) {
			_windowposm.Put(formName.replace(" ", "_") + "_left", form.getWindowLeft());
			_windowposm.Put(formName.replace(" ", "_") + "_top", form.getWindowTop());
			_windowposm.Put(formName.replace(" ", "_") + "_width", form.getWindowWidth());
			_windowposm.Put(formName.replace(" ", "_") + "_height", form.getWindowHeight());
		}
		Common.LogImpl("0120389653", BA.ObjectToString(_windowposm), 0);
		// The whole map is written each time, so entries saved earlier for other forms are written
		// again along with this one.
		File.WriteMap(_pfad_service, "WindowPos.udx", _windowposm);
		return "";
	}

	/**
	 * Stores geometry given as numbers instead of reading it from a form, and writes the map to
	 * the same file as _formtomap_save with the same underscore rule for keys. The parameter order
	 * is left, top, height, width, with height before width, so callers must pass the values in
	 * that order.
	 */
	public static String _formtomap_save2(double left, double top, double height, double width, String formName) throws Exception {
		Common.LogImpl("0120455170", "Write Window Pos 2 nach: " + _pfad_service, 0);
		// Always records the window as not iconified, because no stage is inspected here.
		_windowposm.Put(formName.replace(" ", "_") + "_iconified", false);
		_windowposm.Put(formName.replace(" ", "_") + "_left", left);
		_windowposm.Put(formName.replace(" ", "_") + "_top", top);
		_windowposm.Put(formName.replace(" ", "_") + "_width", width);
		_windowposm.Put(formName.replace(" ", "_") + "_height", height);
		Common.LogImpl("0120455184", BA.ObjectToString(_windowposm), 0);
		File.WriteMap(_pfad_service, "WindowPos.udx", _windowposm);
		return "";
	}

	/**
	 * Reaches the JavaFX stage through the form's stage field and calls setFullScreen(true), which
	 * switches to full-screen mode rather than the stage's maximized window state.
	 */
	public static String _maximizeform(Form form) throws Exception {
		JavaObject formObject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), form);
		((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), formObject.GetField("stage")))
				.RunMethod("setFullScreen", new Object[]{true});
		return "";
	}

	/**
	 * Rebuilds the three mode tables; Initialize clears each map first, so calling this again
	 * gives the same contents instead of adding to them. A mode not listed has no entry, and ATV
	 * appears only in _mode_edi.
	 */
	public static String _modemaps_init() throws Exception {
		_mode_map.Initialize();
		_mode_map.Put("AM", 1);
		_mode_map.Put("FM", 1);
		_mode_map.Put("SSB", 1);
		_mode_map.Put("CW", 2);
		_mode_map.Put("RTTY", 2);
		_mode_map.Put("SSTV", 2);
		_mode_cbr.Initialize();
		// AM and SSB share the code PH, so this map cannot be inverted to recover a single mode
		// from a code.
		_mode_cbr.Put("AM", "PH");
		_mode_cbr.Put("FM", "FM");
		_mode_cbr.Put("SSB", "PH");
		_mode_cbr.Put("CW", "CW");
		_mode_cbr.Put("RTTY", "RY");
		_mode_cbr.Put("SSTV", "DG");
		_mode_edi.Initialize();
		// The values here run 1, 2, then 5 to 9, with no entry holding 3 or 4.
		_mode_edi.Put("SSB", 1);
		_mode_edi.Put("CW", 2);
		_mode_edi.Put("AM", 5);
		_mode_edi.Put("FM", 6);
		_mode_edi.Put("RTTY", 7);
		_mode_edi.Put("SSTV", 8);
		_mode_edi.Put("ATV", 9);
		return "";
	}

	/**
	 * Applies left, top, width and height stored in map for formName, then checks them against
	 * each attached screen: an edge outside every screen is moved to 0 and a size larger than a
	 * screen's maximum coordinate is shrunk. Keys are looked up with formName exactly as passed,
	 * while the save methods turn spaces into underscores, so callers pass the underscored name.
	 * Any exception while reading or applying is logged and the values set up to that point remain
	 * on the form.
	 */
	public static String _setformfrommap(Map map, Form form, String formName) throws Exception {
		boolean leftOnScreen = false;
		boolean topOnScreen = false;
		Common.LogImpl("0120324100",
				"+++++++++++++++++++++++++++++++++++++++\nSetFrom Map: " + Common.SmartStringFormatter("", formName) + "\n"
				+ Common.SmartStringFormatter("", map.getObject()) + "", 0);
		try {
			// The four values are applied one after another, so if one fails, those before it are
			// already on the form and the screen checks below are skipped.
			form.setWindowLeft(BA.ObjectToNumber(map.Get(formName + "_left")));
			form.setWindowTop(BA.ObjectToNumber(map.Get(formName + "_top")));
			form.setWindowWidth(BA.ObjectToNumber(map.Get(formName + "_width")));
			form.setWindowHeight(BA.ObjectToNumber(map.Get(formName + "_height")));
			// JFX.getScreens lists the attached screens; each entry is wrapped in a ScreenWrapper
			// so its bounds can be read as doubles.
			BA.IterableList screens = JFX.getScreens();
			int size = screens.getSize();
			// Keep the window on a visible screen and no larger than it
			for (int index = 0; index < size; index++) {
				JFX.ScreenWrapper screen = (JFX.ScreenWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.ScreenWrapper(),
						(Screen) screens.Get(index));
				// Left and top are checked separately: left only has to fall within some screen's
				// x range and top within some screen's y range, not necessarily the same screen's.
				if (form.getWindowLeft() >= screen.getMinX() && form.getWindowLeft() <= screen.getMaxX()) {
					leftOnScreen = true;
					Common.LogImpl("0120324121", "Left", 0);
					Common.LogImpl("0120324122",
							"Screen min " + Common.SmartStringFormatter("", Double.valueOf(screen.getMinX())) + ", "
							+ Common.SmartStringFormatter("", Double.valueOf(screen.getMaxX())) + "", 0);
				}
				if (form.getWindowTop() >= screen.getMinY() && form.getWindowTop() <= screen.getMaxY()) {
					topOnScreen = true;
					Common.LogImpl("0120324127", "Top", 0);
					Common.LogImpl("0120324128",
							"Screen min " + Common.SmartStringFormatter("", Double.valueOf(screen.getMinY())) + ", "
							+ Common.SmartStringFormatter("", Double.valueOf(screen.getMaxY())) + "", 0);
				}
				// Height is compared with the screen's maximum y coordinate, not its height: a
				// screen with maxY 1080 and a saved height of 1200 gives 1030. With several
				// screens the first one exceeded does the clamping, and later screens compare
				// against the reduced size.
				if (form.getWindowHeight() > screen.getMaxY()) {
					form.setWindowHeight(screen.getMaxY() - 50.0);
					Common.LogImpl("0120324133", "Hight", 0);
				}
				// Width follows the same rule with maxX and a margin of 20: a width of 2500 on a
				// screen with maxX 1920 becomes 1900.
				if (form.getWindowWidth() > screen.getMaxX()) {
					form.setWindowWidth(screen.getMaxX() - 20.0);
					Common.LogImpl("0120324138", "Width", 0);
				}
			}
			// Only when no screen contained the left edge is it reset to 0, and the same holds for
			// top below.
			if (Common.Not(leftOnScreen)) {
				form.setWindowLeft(0.0);
				Common.LogImpl("0120324143", "Left 1", 0);
			}
			if (Common.Not(topOnScreen)) {
				form.setWindowTop(0.0);
				Common.LogImpl("0120324147", "Top 1", 0);
			}
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("0120324150", "Fehler beim einlesen von " + formName, 0);
			Common.LogImpl("0120324151", BA.ObjectToString(Common.LastException(ba)), 0);
		}
		// For setup_page only, the final height is logged after all adjustments, also when the
		// catch block ran.
		if (formName.equals("setup_page")) {
			Common.LogImpl("0120324156", "Info: " + BA.NumberToString(form.getWindowHeight()), 0);
		}
		Common.LogImpl("0120324159", "-------------------------------------------------------", 0);
		return "";
	}

	/**
	 * Builds the shared lookup data in a fixed order: prefix lists, association maps, the call
	 * information maps, the reference prefix groups, bergliste.txt, the call list through
	 * _callliste, the GMA locator map, the column aliases, the date format and the replacement
	 * table. Most file reads are guarded, so a failure is logged and the collection stays empty,
	 * or for the reference list is filled from built-in arrays; the bergliste.txt read and the
	 * call information maps are not guarded, so their exceptions end this method early.
	 */
	public static String _start_genlisten() throws Exception {
		_varprefixlist.Initialize();
		// Two-letter call prefixes stored in lower case, unlike the upper-case reference prefix
		// lists filled below.
		_varprefixlist.AddAll(Common.ArrayToList(new String[]{"da", "db", "dc", "dd", "de", "df", "dg", "dh", "dj",
				"dk", "dl", "dm", "dn", "do", "dq", "dr", "ok", "ol", "om", "sp", "sq", "sn", "so", "hf", "hg", "oe",
				"hb", "pa", "pe", "pg", "pi", "pf", "ph", "pc", "oz", "sm", "sk", "sa", "se", "sc", "si", "sg", "sj",
				"sf"}));
		_varcotadllist.Initialize();
		_varcotadllist.AddAll(Common.ArrayToList(new String[]{"BBN", "BLB", "BOB", "BRB", "FBN", "HBN", "HHB", "KAB",
				"MVB", "NBN", "NRB", "NSB", "OBB", "RBN", "RPB", "SAB", "SAR", "SAX", "SHB", "SWB", "THB", "WBB", "WNB",
				"WSB"}));
		// Initialize2 sets the list up directly from the given items, so no separate Initialize
		// call is needed before it.
		_vartplist.Initialize2(Common.ArrayToList(new String[]{"TPBM", "TPDO", "TPKA", "TPLI", "TPSA", "TPSX", "TPTH",
				"TPUS"}));
		_variotalist.Initialize();
		_variotalist.AddAll(Common.ArrayToList(new String[]{"EU", "AS", "AF", "NA", "SA", "OC", "AN"}));
		_variotalist.Initialize2(Common.ArrayToList(new String[]{"EU", "AS", "AF", "NA", "SA", "OC", "AN"}));
		// The second continent list holds the same seven codes, each followed by '-'.
		_variotalist_2.Initialize2(Common.ArrayToList(new String[]{"EU-", "AS-", "AF-", "NA-", "SA-", "OC-", "AN-"}));
		_varcountryassoz.Initialize();
		try {
			Common.LogImpl("0120258582", "Lese ContryAssoz File", 0);
			// ReadMap replaces the freshly initialized map; if the file is missing, the exception
			// is caught and the field keeps that empty map.
			_varcountryassoz = File.ReadMap(File.getDirAssets(), "countryassoz.txt");
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("0120258585", "ContryAssoz File exestiert nicht", 0);
		}
		_sota_assoz.Initialize();
		try {
			_sota_assoz = File.ReadMap(File.getDirAssets(), "assoz_sota.txt");
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("0120258595", "File assoz_SOTA existiert nicht", 0);
		}
		_callname.Initialize();
		// The three call information maps come from service_zusatz_info under the keys Name,
		// Locator and QSL; each returned map replaces the one initialized just before it.
		_callname = service_zusatz_info._readmapnamen("Name");
		_callloc.Initialize();
		_callloc = service_zusatz_info._readmapnamen("Locator");
		_callqsl.Initialize();
		_callqsl = service_zusatz_info._readmapnamen("QSL");
		_varrefprefix_1.Initialize();
		_varrefprefix_2.Initialize();
		_varrefprefix_3.Initialize();
		_varrefprefix_2_a.Initialize();
		_varrefprefix_2_b.Initialize();
		_varrefprefix_3_a.Initialize();
		_varrefprefix_3_b.Initialize();
		try {
			Common.LogImpl("0120258621", "Referenzliste wird geladen, File: gma_references.txt", 0);
			List references = File.ReadList(File.getDirAssets(), "gma_references.txt");
			int last = references.getSize() - 1;
			for (int index = 0; index <= last; index++) {
				// Each line is "<prefix>:<group>"
				String[] parts = Regex.Split(":", BA.ObjectToString(references.Get(index)));
				// Lines without ':' give a single part and are skipped; with extra colons only the
				// second part counts, so 'DL:2' and 'DL:2:x' both add DL to _varrefprefix_2, and a
				// group not among the seven names is ignored.
				if (parts.length > 1) {
					// The case index follows the order of the listed names: '1' is 0, '2' is 1,
					// '3' is 2, and '2_a', '2_b', '3_a', '3_b' are 3 to 6.
					switch (BA.switchObjectToInt(parts[1], "1", "2", "3", "2_a", "2_b", "3_a", "3_b")) {
						case 0:
							_varrefprefix_1.Add(parts[0]);
							break;
						case 1:
							_varrefprefix_2.Add(parts[0]);
							break;
						case 2:
							_varrefprefix_3.Add(parts[0]);
							break;
						case 3:
							_varrefprefix_2_a.Add(parts[0]);
							break;
						case 4:
							_varrefprefix_2_b.Add(parts[0]);
							break;
						case 5:
							_varrefprefix_3_a.Add(parts[0]);
							break;
						case 6:
							_varrefprefix_3_b.Add(parts[0]);
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			// On any read failure the built-in arrays are appended; prefixes already added from
			// the file before the failure stay in the lists next to the built-in ones.
			ba.setLastException(e);
			Common.LogImpl("0120258638",
					"Achtung, Referenzliste konnte nicht geladen werden!!!, Backup wird eingespielt", 0);
			_varrefprefix_1.AddAll(Common.ArrayToList(new String[]{"F", "W", "I", "M", "G"}));
			_varrefprefix_2.AddAll(Common.ArrayToList(new String[]{"6K", "9A", "9H", "9V", "CT", "CU", "DA", "DL", "DM",
					"EC", "EI", "ES", "FA", "FC", "FK", "FR", "GD", "GI", "GM", "GW", "HA", "HB", "HG", "HL", "IT",
					"JA", "JW", "LA", "LB", "LX", "LZ", "MM", "MW", "OD", "OE", "OF", "OH", "OK", "OL", "OM", "ON",
					"OV", "OX", "OY", "OZ", "PA", "PB", "SA", "SM", "SO", "SP", "SV", "TF", "TK", "UT", "XG", "YO",
					"YP", "YU", "ZS", "ZT"}));
			_varrefprefix_2_a.AddAll(Common.ArrayToList(new String[]{"E2", "E5", "E7", "K1", "K6", "R1", "R2", "R3",
					"R4", "R5", "R6", "R7", "R8", "S5", "V5", "W1", "W2", "W3", "W6", "W9", "Z3"}));
			_varrefprefix_2_b.AddAll(Common.ArrayToList(new String[]{"6K", "9A", "9H", "9V"}));
			_varrefprefix_3.AddAll(Common.ArrayToList(new String[]{"KLA", "KLF", "KLS"}));
			_varrefprefix_3_a.AddAll(Common.ArrayToList(new String[]{"AX2", "AX3", "AX4", "CT3", "EA1", "EA2", "EA3",
					"EA4", "EA5", "EA6", "EA7", "EA8", "EC1", "EC2", "EC3", "EC4", "EC6", "EC7", "EC8", "EC9", "HB0",
					"HB9", "IS0", "JA5", "JA6", "JA8", "KH6", "KP4", "OM0", "OE0", "OF0", "S50", "PJ2", "PJ4", "PJ5",
					"PJ6", "PJ7", "VA7", "VE1", "VE2", "VE6", "VE7", "VE9", "VK1", "VK2", "VK3", "VK4", "VK5", "VK6",
					"VK7", "VK8", "VK9", "VP8", "ZL1", "ZL3", "ZL7", "ZL8", "ZL9"}));
			_varrefprefix_3_b.AddAll(Common.ArrayToList(new String[]{"K0M", "K4T", "K5N", "K5T", "K4C", "R9U", "W4A",
					"W4C", "W4G", "W4K", "W4T", "W4V", "W5A", "W5M", "W5N", "W5O", "W5T", "W0C", "W0D", "W0M", "W0N",
					"W7A", "W7I", "W7M", "W7N", "W7O", "W7U", "W7W", "W7Y", "W8M", "W8O", "W8V"}));
		}
		_liste_berge.Initialize();
		// The setup page's radio button decides between the Listen folder under the log path and
		// the bundled file; this read has no error handler, so a missing external file ends
		// _start_genlisten before the call list and all later steps are loaded.
		if (main._setuppage._rb_listen_extern.getSelected()) {
			Common.LogImpl("0120258661", "Lade externe Berg Liste", 0);
			_liste_berge = File.ReadList(new StringBuilder().append(main._setuppage._varlogpfad)
					.append(main._systrenner).append("Listen").toString(), "bergliste.txt");
		} else {
			Common.LogImpl("0120258664", "Lade interne Berg Liste", 0);
			_liste_berge = File.ReadList(File.getDirAssets(), "bergliste.txt");
		}
		// Only a non-empty list is checked for a version line; an empty one leaves _vers_bergliste
		// unchanged.
		if (_liste_berge.getSize() > 0) {
			// A first line containing '#' holds the list version
			String firstLine = BA.ObjectToString(_liste_berge.Get(0));
			// contains finds '#' anywhere in the line, not only at its start. substring(2) drops
			// the first two characters, so '# 7' gives 'Bergliste, Vers. 7', and a line shorter
			// than two characters would throw here; the version line is then removed so only
			// entries remain.
			if (firstLine.contains("#")) {
				_vers_bergliste = "Bergliste, Vers. " + firstLine.substring(2);
				_liste_berge.RemoveAt(0);
			} else {
				_vers_bergliste = " ";
			}
		}
		// The runtime matches the name CallListe to _callliste, so renaming that method means
		// changing this string as well.
		Common.CallSubNew(ba, getObject(), "CallListe");
		_liste_gma.Initialize();
		try {
			// The imports write the list to _liste_gma_pos; the bundled one is read until then.
			_liste_gma = File.ReadMap(File.Exists(_liste_gma_pos, "gma_locator.txt") ? _liste_gma_pos : File.getDirAssets(), "gma_locator.txt");
		} catch (Exception e) {
			// A failure leaves _liste_gma as the empty map created by Initialize just before the
			// try.
			ba.setLastException(e);
			Common.LogImpl("0120258695", "Err mit Liste gma_locator", 0);
		}
		// Header texts come from the localization key txt_LogHead, split at ';': a text such as
		// 'Date;Time;Call' fills slots 0 to 2 and leaves the rest at the fill value, while more
		// than 11 parts overflow the 11-slot array and throw.
		String[] headers = Regex.Split(";", main._loc._localize("txt_LogHead"));
		int lastHeader = headers.length - 1;
		for (int index = 0; index <= lastHeader; index++) {
			_colnamealias[index] = headers[index];
		}
		servicemodul._datumformatservice();
		// createMap builds a new map from alternating key and value entries and replaces this one,
		// so this Initialize has no effect on the result.
		_mreplace.Initialize();
		// Transliteration of accented characters to plain ASCII
		_mreplace = Common.createMap(new Object[]{"\u00c0", "A", "\u00c1", "A", "\u00c2", "A", "\u00c3", "A", "\u00c4",
				"AE", "\u00c5", "A", "\u0100", "A", "\u0102", "A", "\u0104", "A", "\u01cd", "A", "\u01fa", "A",
				"\u00c6", "AE", "\u01fc", "AE", "\u00c7", "C", "\u0106", "C", "\u0108", "C", "\u010a", "C", "\u010c",
				"C", "\u00d0", "D", "\u010e", "D", "\u0110", "D", "\u00c8", "E", "\u00c9", "E", "\u00ca", "E", "\u00cb",
				"E", "\u0112", "E", "\u0114", "E", "\u0116", "E", "\u0118", "E", "\u011a", "E", "\u011c", "G", "\u0120",
				"G", "\u0122", "G", "\u011e", "G", "\u0124", "H", "\u0126", "H", "\u00cc", "I", "\u00cd", "I", "\u00ce",
				"I", "\u00cf", "I", "\u0128", "I", "\u012a", "I", "\u012c", "I", "\u012e", "I", "\u0130", "I", "\u01cf",
				"I", "\u0132", "J", "\u0134", "J", "\u0136", "K", "\u0139", "L", "\u013b", "L", "\u013d", "L", "\u013f",
				"L", "\u0141", "L", "\u0143", "N", "\u0145", "N", "\u0147", "N", "\u00d1", "N", "\u00d2", "O", "\u00d3",
				"O", "\u00d4", "O", "\u00d5", "O", "\u00d6", "OE", "\u00d8", "O", "\u014c", "O", "\u014e", "O",
				"\u0150", "O", "\u01a0", "O", "\u01d1", "O", "\u01fe", "O", "\u0154", "R", "\u0156", "R", "\u0158", "R",
				"\u015a", "S", "\u015c", "S", "\u015e", "S", "\u0160", "S", "\u0162", "T", "\u0164", "T", "\u0166", "T",
				"\u0168", "U", "\u016a", "U", "\u016c", "U", "\u016e", "U", "\u0170", "U", "\u0172", "U", "\u00d9", "U",
				"\u00da", "U", "\u00db", "U", "\u00dc", "UE", "\u01af", "U", "\u01d3", "U", "\u01d5", "U", "\u01d7",
				"U", "\u01d9", "U", "\u01db", "U", "\u00df", "ss", "\u0174", "W", "\u00dd", "Y", "\u0176", "Y",
				"\u0178", "Y", "\u0179", "Z", "\u017b", "Z", "\u017d", "Z", "\u00e0", "a", "\u00e1", "a", "\u00e2", "a",
				"\u00e3", "a", "\u00e4", "ae", "\u00e5", "a", "\u0101", "a", "\u0103", "a", "\u0105", "a", "\u01ce",
				"a", "\u01fb", "a", "\u00e6", "ae", "\u0153", "oe", "\u01fd", "ae", "\u0107", "c", "\u0109", "c",
				"\u010b", "c", "\u010d", "c", "\u00e7", "c", "\u010f", "d", "\u0111", "d", "\u00e8", "e", "\u00e9", "e",
				"\u00ea", "e", "\u00eb", "e", "\u0113", "e", "\u0115", "e", "\u0117", "e", "\u0119", "e", "\u011b", "e",
				"\u017f", "f", "\u0192", "f", "\u011d", "g", "\u011f", "g", "\u0121", "g", "\u0123", "g", "\u0125", "h",
				"\u0127", "h", "\u00ec", "i", "\u00ed", "i", "\u00ee", "i", "\u00ef", "i", "\u0131", "i", "\u012f", "i",
				"\u012d", "i", "\u012b", "i", "\u0129", "i", "\u01d0", "i", "\u0133", "j", "\u0135", "j", "\u0137", "k",
				"\u0140", "l", "\u013e", "l", "\u013c", "l", "\u013a", "l", "\u0142", "l", "\u00f1", "n", "\u0148", "n",
				"\u0146", "n", "\u0144", "n", "\u0149", "n", "\u00f2", "o", "\u00f3", "o", "\u00f4", "o", "\u00f5", "o",
				"\u00f6", "oe", "\u00f8", "o", "\u01ff", "o", "\u014d", "o", "\u014f", "o", "\u0151", "o", "\u01a1",
				"o", "\u01d2", "o", "\u0155", "r", "\u0157", "r", "\u0159", "r", "\u015b", "s", "\u015d", "s", "\u015f",
				"s", "\u0161", "s", "\u0163", "t", "\u0165", "t", "\u0167", "t", "\u00f9", "u", "\u00fa", "u", "\u00fb",
				"u", "\u00fc", "ue", "\u016b", "u", "\u0169", "u", "\u016d", "u", "\u016f", "u", "\u0171", "u",
				"\u0173", "u", "\u01dc", "u", "\u01da", "u", "\u01d8", "u", "\u01d6", "u", "\u01d4", "u", "\u01b0", "u",
				"\u0175", "w", "\u0177", "y", "\u00fd", "y", "\u00ff", "y", "\u017a", "z", "\u017c", "z", "\u017e", "z",
				"\u0152", "OE"});
		// Printable ASCII maps to itself
		for (int code = 32; code <= 126; code++) {
			// Codes 32 to 126 run from space to '~', and none of them is a key in the table above,
			// so nothing is overwritten: 'A' then maps to 'A' and 'Ä' still to 'AE', while a tab
			// or any character in neither set has no entry.
			String character = BA.ObjectToString(Common.Chr(code));
			_mreplace.Put(character, character);
		}
		Common.LogImpl("0120258741", "Ende starter", 0);
		return "";
	}
}
