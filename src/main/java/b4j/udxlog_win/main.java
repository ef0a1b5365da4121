/*
 * Starts the program. main hands control to the JavaFX application thread, sets every module's
 * process globals once, then _appstart fills the shared static state and registers the pages.
 * _appstart sets the separator, version and tile server, loads the localizer, creates the Service
 * and Karten folders and records them in starter, and reads the saved window positions. It then
 * starts the GPX and reference services, starts B4XPages with the main page, adds the other pages
 * and has starter build its lists. The remaining static subs are callbacks raised on main, each
 * passing its result to the main page or to a dialog over its root view.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

/**
 * The Main module: main(String[]) starts JavaFX, then AppStart runs every module's
 * _process_globals, sets the paths and objects the other modules read from main and starter, and
 * starts B4XPages with the main page and the other pages.
 */
public class main {
public static main mostCurrent = new main();
public static BA ba;
static {
		// The module BA is built when the class loads, before main runs, with null as owner
		// because the module has no instance.
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.main", null);
		ba.loadHtSubs(main.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.main.class;
	}
public static Form _mainform = null;
public static String _systrenner = "";
public static String _varversion = "";
public static String _ftilteserver = "";
public static localizator _loc = null;
public static page_setup _setuppage = null;
public static page_logview _page_logview = null;
public static page_streckenprofil _page_streckenprofil = null;
public static page_export _page_export = null;
public static osm_karte _page_osm_karte = null;
private static boolean processGlobalsRun = false;

public static void main(String[] args) {
		// Platform.startup starts the JavaFX runtime and runs the block on its application thread.
		// An exception during start is only logged.
		javafx.application.Platform.startup(() -> {
			try {
				initializeProcessGlobals();
				Form frm = new Form();
				// The form is 900 by 600 with the event name MainForm; _appstart stores it as
				// _mainform.
				frm.Initialize(ba, "MainForm", 900, 600);
				_appstart(frm, args);
			} catch (Exception e) {
				BA.logError(e);
			}
		});
	}

/** Runs the _process_globals of every module once, own and library modules. */
public static void initializeProcessGlobals() throws Exception {
		// The flag makes repeated calls do nothing, so globals already set are not reset.
		if (processGlobalsRun) return;
		processGlobalsRun = true;
		// Each module's globals are reset here in this order; a module added to the program needs
		// its own call.
		main._process_globals();
		starter._process_globals();
		servicemodul._process_globals();
		dbutils._process_globals();
		service_zusatz_info._process_globals();
		dxcc_modul._process_globals();
		eqsl_upload._process_globals();
		get_gma_refs._process_globals();
		gpx_modul._process_globals();
		gpx_service._process_globals();
		karte._process_globals();
		loc_service._process_globals();
		logcheck._process_globals();
		merge_service._process_globals();
		setup._process_globals();
		b4xcollections._process_globals();
		b4xpages._process_globals();
		httputils2service._process_globals();
		xuiviewsutils._process_globals();
	}

public static String  _process_globals() throws Exception{
// The page objects are only constructed here; each gets its _initialize call in _appstart before
// it is handed to B4XPages.
_mainform = new Form();
_systrenner = "";
_varversion = "";
_ftilteserver = "";
_loc = new localizator();
_setuppage = new page_setup();
_page_logview = new page_logview();
_page_streckenprofil = new page_streckenprofil();
_page_export = new page_export();
_page_osm_karte = new osm_karte();
return "";
}

public static String  _appstart(Form _form1, String[] _args) throws Exception{
String _daten = "";
_mainform = _form1;
// Paths are joined by plain concatenation with this separator.
_systrenner = java.io.File.separator;
_varversion = "1.0";
// Tile URL template with zoom, x and y placeholders.
_ftilteserver = "https://tile.openstreetmap.org/{z}/{x}/{y}.png";
// The localizer must read strings.properties from the assets before anything calls _localize.
_loc._initialize(ba, File.getDirAssets(), "strings.properties");
// The service folder is the one servicemodul's setup store uses. Imported locators go there too.
_daten = File.DirData("UDXLog_Win");
starter._pfad_service = _daten + _systrenner + "Service";
// Each folder is created only when it is missing, so files from earlier runs stay.
if (!File.Exists(_daten, "Service")) File.MakeDir(_daten, "Service");
starter._pfad_karten = _daten + _systrenner + "Karten";
if (!File.Exists(_daten, "Karten")) File.MakeDir(_daten, "Karten");
starter._liste_gma_pos = starter._pfad_service;
// get_gma_refs._mills_update splits "DXCC - Region" with this text as a regular expression.
starter._liste_gma_ar_trenner = " - ";
// When the file is missing, starter's map is initialized empty so later reads and writes of window
// positions work.
if (File.Exists(starter._pfad_service, "WindowPos.udx")) {
starter._windowposm = File.ReadMap(starter._pfad_service, "WindowPos.udx");
} else {
starter._windowposm.Initialize();
}
gpx_service._service_create();
get_gma_refs._service_create();
starter._modemaps_init();
// B4XPages must be started with the main page before other pages are added; _initialize returns
// the page itself.
b4xpages._start(_mainform, new b4xmainpage()._initialize(ba));
// The Setup Page is created at once: starter reads its fields and settings in _start_genlisten.
_setuppage._initialize(ba);
b4xpages._addpageandcreate("Setup Page", _setuppage);
_page_logview._initialize(ba);
// Pages added this way are created on first show, and their ids are the names _showpage uses.
b4xpages._addpage("Logview Page", _page_logview);
_page_streckenprofil._initialize(ba);
b4xpages._addpage("StreckenProfil", _page_streckenprofil);
_page_export._initialize(ba);
b4xpages._addpage("Export Page", _page_export);
_page_osm_karte._initialize(ba);
b4xpages._addpage("OSM Karte", _page_osm_karte);
// A failure while building the lists is caught, so start-up still goes on to the news display.
try {
starter._start_genlisten();
} catch (Exception e) {
// The external lists are read from "Listen" under the log folder; a missing one ends the loading.
ba.setLastException(e);
Common.LogImpl("0100", "Listen nicht geladen: " + BA.ObjectToString(Common.LastException(ba)), 0);
B4XViewWrapper.XUI.MsgboxAsync(ba, "Die Listen konnten nicht geladen werden:\n" + e.getMessage(), "Start");
}
servicemodul._shownews(b4xpages._mainpage()._root);
return "";
}

/** The eQSL upload summary (HTML lines). */
public static String  _uploadtoeqsl_fin(String _txt) throws Exception{
// The text is shown as HTML in a web view dialog with "o.K." as the button text.
servicemodul._msgbox_webview(_txt, "eQSL Upload", "o.K.", "", "", "", b4xpages._mainpage()._root);
return "";
}

public static String  _progdiagalt_change(String _txt) throws Exception{
// Forwards the progress text to the dialog open over the main page.
servicemodul._progdiagalt_change(_txt, b4xpages._mainpage()._root);
return "";
}

/** A failed GPX download: the progress dialog closes and the error is shown. */
public static String  _gpx_service_fin(boolean _ok, String _txt) throws Exception{
servicemodul._progdiagalt_off();
// _ok chooses the message prefix: true gives "GPX Download beendet. " and false the failure text,
// each followed by _txt.
B4XViewWrapper.XUI.MsgboxAsync(ba, (_ok ? "GPX Download beendet. " : "GPX Download fehlgeschlagen: ") + _txt, "GPX");
return "";
}

/** The stored information for a call ("-" when unknown), shown by the main page's call fields. */
public static String  _get_z_info_fin(String _info) throws Exception{
// The main page places the answer and asks for the next item of its chain.
b4xpages._mainpage()._z_info_fin(_info);
return "";
}
}
