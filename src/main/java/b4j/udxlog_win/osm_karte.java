/*
 * Shows a map page in the B4XPages UI, which tracks a view (`cvmap`) and its state record `_tmap`
 * built through `comaputilities`, with its display flags kept in the setup key-value store.
 * `_b4xpage_created` loads the layout, fills the zoom table, builds the first map and hooks
 * mouse-wheel zoom, and `_fcvmap_ready` then hands that map to the view and draws it. A timer and
 * three fields in `_fcvmap_mapclicked` turn two close clicks into a zoom-in, and the settings
 * dialog writes its flags back to the view and to the store. `_zeichne_karte_line` draws a line
 * between two points, choosing zoom and center from their distance, and sets `_varwaszumloeschen`
 * so that `_loesche_karte` can later reset the map to its start view.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page class driven by the B4X runtime: events reach it by name through `htSubs`, or through
 * `callSub`, on the `ba` built in `innerInitialize`.
 */
public class osm_karte extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Sub-name-to-method table loaded by reflection. It is static, so the first instance fills it
	 * and every later instance reuses it.
	 */
	public static HashMap<String, Method> htSubs;
	
	/**
	 * Builds the `FxBA` only when `ba` is still null, so a second call keeps the same runtime. It
	 * then runs `_class_globals`: directly by reflection in shell mode, otherwise as a raised
	 * event. Either way the fields are allocated before any page event uses them.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.osm_karte", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", osm_karte.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

    /**
     * Sets the event sender for the call, then dispatches by sub name. Only "B4XPAGE_CREATED" is
     * handled here, and any other name returns `SubNotFound`.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
        }
		return BA.SubDelegator.SubNotFound;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _fxui = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4j.objects.Form _form = null;
/**
 * The map view whose events (ready, clicks, menu, zoom) are handled below; it draws whatever
 * `_tmap` it was last given through `_setmap`.
 */
public b4j.udxlog_win.cvmap _fcvmap = null;
/**
 * Map state passed to `_fcvmap`; it is replaced wholesale by `_initmap` in `_b4xpage_created`,
 * `_loesche_karte` and `_zeichne_karte_line`.
 */
public b4j.udxlog_win.comaputilities._tmap _fmap = null;
public b4j.udxlog_win.b4xdialog _fdlg = null;
public b4j.udxlog_win.preferencesdialog _fprefdlg = null;
/**
 * Set to true once the map shows something other than the start view (double-click zoom or a drawn
 * line); `_loesche_karte` acts only while it is true and clears it.
 */
public boolean _varwaszumloeschen = false;
public b4j.udxlog_win.comaputilities._tmaplatlng _varcentervalue = null;
/**
 * Twenty entries, indexes 0 to 19, each half of the one before, compared as meters per pixel in
 * `_getzoomlevel_dist`.
 */
public double[] _varzoomlevel = null;
/**
 * 500 ms one-shot window for detecting a double click; its tick handler stops it and clears
 * `_kartetimerrun`.
 */
public anywheresoftware.b4a.objects.Timer _kartetimerdouble = null;
/**
 * True while the double-click window is open, i.e. after a first click and before the tick or a
 * matching second click.
 */
public boolean _kartetimerrun = false;
/**
 * Lat/lng of the first click of a possible double click, compared against the second click.
 */
public double _kartetemplat = 0;
public double _kartetemplon = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.dbutils _dbutils = null;
public b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public b4j.udxlog_win.comaputilities _comaputilities = null;
public b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public b4j.udxlog_win.gpx_modul _gpx_modul = null;
public b4j.udxlog_win.gpx_service _gpx_service = null;
public b4j.udxlog_win.karte _karte = null;
public b4j.udxlog_win.loc_service _loc_service = null;
public b4j.udxlog_win.logcheck _logcheck = null;
public b4j.udxlog_win.merge_service _merge_service = null;
public b4j.udxlog_win.setup _setup = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.b4xcollections _b4xcollections = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.httputils2service _httputils2service = null;
public b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;

/**
 * Close-request handler as a resumable sub; it never waits, so it runs to completion in the first
 * `resume` call.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4j.udxlog_win.osm_karte parent) {
this.parent = parent;
}
b4j.udxlog_win.osm_karte parent;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            // State -1 means finished and only reports completion; state 0 does the work.
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("020316161","Page: " + parent._b4xpages._getpageid(parent) + " CloseRequest",0);
// Stores the form's geometry under the page id before the page closes, the same save done on
// disappear and resize.
parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent),parent._b4xpages._getpageid(parent));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, true);
return;
            
            }
        }
    
}
}
/**
 * Creates the state machine, runs it once on `ba`, and wraps it so the caller can wait for its
 * result (true).
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest wrapper = new ResumableSub_B4XPage_CloseRequest(this);
wrapper.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), wrapper);
}
/**
 * Runs once when the page is created: layout and title, window icon, scroll hook, zoom table,
 * dialogs, then the initial map with flags taken from the stored "OSM" settings.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4j.object.JavaObject _rootjo = null;
Object _scrollhandler = null;
anywheresoftware.b4a.objects.collections.List _mypois = null;
anywheresoftware.b4a.keywords.Common.LogImpl("019202049","OSM Page Create...",0);
_root = _root1;
_root.LoadLayout("OSMKarte",ba);
_b4xpages._settitle(this,"Karte, Kartendaten von OpenStreetMaps");
anywheresoftware.b4a.keywords.Common.LogImpl("019202057","Init OSM #2",0);
_form = _b4xpages._getnativeparent(this);
_form = _b4xpages._getnativeparent(this);
_form.setIcon(_fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png").getObject());
_form.setTitle("Karte, Kartendaten von OpenStreetMaps");
// mouse wheel on the root pane raises Scroll_Event
_rootjo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _form.getRootPane().getObject());
// Wraps a JavaFX `EventHandler` whose calls arrive as `_scroll_event` (event prefix "scroll");
// registering it on the root pane makes wheel movement anywhere on the form zoom the map.
_scrollhandler = _rootjo.CreateEventFromUI(ba,"javafx.event.EventHandler","scroll",anywheresoftware.b4a.keywords.Common.Null);
_rootjo.RunMethod("setOnScroll",new Object[]{_scrollhandler});
anywheresoftware.b4a.keywords.Common.LogImpl("019202073","Init OSM #3",0);
// Fills the table allocated with 20 slots in `_class_globals`; index i is the value for zoom level
// i, and each level halves the previous one (156412 / 2 = 78206).
_varzoomlevel[(int) (0)] = 156412;
_varzoomlevel[(int) (1)] = 78206;
_varzoomlevel[(int) (2)] = 39103;
_varzoomlevel[(int) (3)] = 19551;
_varzoomlevel[(int) (4)] = 9776;
_varzoomlevel[(int) (5)] = 4888;
_varzoomlevel[(int) (6)] = 2444;
_varzoomlevel[(int) (7)] = 1222;
_varzoomlevel[(int) (8)] = 610.984;
_varzoomlevel[(int) (9)] = 305.492;
_varzoomlevel[(int) (10)] = 152.746;
_varzoomlevel[(int) (11)] = 76.373;
_varzoomlevel[(int) (12)] = 38.187;
_varzoomlevel[(int) (13)] = 19.093;
_varzoomlevel[(int) (14)] = 9.547;
_varzoomlevel[(int) (15)] = 4.773;
_varzoomlevel[(int) (16)] = 2.387;
_varzoomlevel[(int) (17)] = 1.193;
_varzoomlevel[(int) (18)] = 0.596;
_varzoomlevel[(int) (19)] = 0.298;
// The preferences dialog is created at 500 x 500 on the page root; both dialog event subs below
// reuse this one instance after `_clear`.
_fprefdlg._initialize(ba,_root,"Map",(int) (500),(int) (500));
_fdlg._initialize(ba,_root);
_mypois = new anywheresoftware.b4a.objects.collections.List();
_mypois.Initialize();
// Start view centered at 51.0 / 13.0; `_loesche_karte` returns to the same center.
_varcentervalue = _comaputilities._initlatlng((double) (51.00),(double) (13.00));
// Builds the start map at zoom 8 with an empty POI list and a GPS value at 0/0; the boolean flags
// go positionally to `_initmap`, and `_loesche_karte` and `_zeichne_karte_line` pass the same
// sequence.
_fmap = _comaputilities._initmap(_varcentervalue,(int) (8),0,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,_mypois,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,_comaputilities._initgps(_comaputilities._initlatlng((double) (0),(double) (0)),0));
_fmap.fShowCompass = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("019202113","Init OSM #4",0);
// Each flag is stored as a number and turned into a boolean by `_bintobool`; the keys match those
// written by the settings dialog, and the defaults apply when no setting was saved yet (only
// `fShowZoom` defaults to 1).
_fmap.fShowGrid = _servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowGrid"),(Object)(0)))));
_fmap.fShowCenter = _servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0)))));
_fmap.fShowCenterLatLng = _servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("fShowCenterLatLng"),(Object)(0)))));
_fmap.fShowZoom = _servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("fShowZoom"),(Object)(1)))));
_fmap.fShowScale = _servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("fShowScale"),(Object)(0)))));
// The stored offline mode number goes straight to the view, default 4; the menu dialog later uses
// it to preselect the matching "OnlineOffline" option.
_fcvmap._setofflinemode_multi((byte)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("OfflineMode_Multi"),(Object)(4)))));
anywheresoftware.b4a.keywords.Common.LogImpl("019202122","fin #4",0);
anywheresoftware.b4a.keywords.Common.LogImpl("019202124","......finisch",0);
return "";
}
/**
 * Saves the form geometry whenever the page is hidden, so the stored window placement stays
 * current.
 */
public String  _b4xpage_disappear() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("020250625","Page: " + _b4xpages._getpageid(this)+" Disappear",0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Called on every size change; each call overwrites the saved form geometry with the current one.
 */
public String  _b4xpage_resize(int _width,int _height) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("020381697","=> Resize OSM Karte: "+BA.NumberToString(_width)+", "+BA.NumberToString(_height),0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Allocates every object field before use; it runs from `innerInitialize`, before
 * `_b4xpage_created` writes into `_varzoomlevel`.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_fxui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_fx = new anywheresoftware.b4j.objects.JFX();
_form = new anywheresoftware.b4j.objects.Form();
_fcvmap = new b4j.udxlog_win.cvmap();
_fmap = new b4j.udxlog_win.comaputilities._tmap();
_fdlg = new b4j.udxlog_win.b4xdialog();
_fprefdlg = new b4j.udxlog_win.preferencesdialog();
_varwaszumloeschen = anywheresoftware.b4a.keywords.Common.False;
_varcentervalue = new b4j.udxlog_win.comaputilities._tmaplatlng();
// Size 20 matches the indexes 0 to 19 written in `_b4xpage_created` and read by the loop in
// `_getzoomlevel_dist`.
_varzoomlevel = new double[(int) (20)];
;
_kartetimerdouble = new anywheresoftware.b4a.objects.Timer();
_kartetimerrun = anywheresoftware.b4a.keywords.Common.False;
_kartetemplat = 0.0;
_kartetemplon = 0.0;
return "";
}
/**
 * Center changes need no handling here; drawing is triggered by the code that changes the center.
 */
public String  _fcvmap_centerlatlngchanged(b4j.udxlog_win.comaputilities._tmaplatlng _alatlng) throws Exception{
return "";
}
/**
 * Starts a resumable dialog for typing a center position; the method returns as soon as the dialog
 * is shown.
 */
public void  _fcvmap_centerlatlngclicked(b4j.udxlog_win.comaputilities._tmaplatlng _alatlng) throws Exception{
ResumableSub_fcvMap_CenterlatlngClicked rsub = new ResumableSub_fcvMap_CenterlatlngClicked(this,_alatlng);
rsub.resume(ba, null);
}
/**
 * State machine for the "goto Lat/Lng" dialog: states 0 and 5 surround the wait for the dialog,
 * state 3 applies the result, state 4 ends.
 */
public static class ResumableSub_fcvMap_CenterlatlngClicked extends BA.ResumableSub {

public ResumableSub_fcvMap_CenterlatlngClicked(b4j.udxlog_win.osm_karte parent, b4j.udxlog_win.comaputilities._tmaplatlng _alatlng) {
this.parent = parent;
this._alatlng = _alatlng;
}
b4j.udxlog_win.comaputilities._tmaplatlng _alatlng;
b4j.udxlog_win.osm_karte parent;
anywheresoftware.b4a.objects.collections.Map _d = null;
int _result = 0;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // Each `break` re-enters the switch with the newly set `state`; a `return` leaves it, either
    // finished (-1) or suspended during `WaitFor`.
    while (true) {
        switch (state) {
            case -1:
return;

// The dialog form comes from the asset "latlng.json" and is prefilled with the clicked center from
// `_d`.
case 0:
this.state = 1;
parent._fprefdlg._clear();
parent._fprefdlg._loadfromjson(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"latlng.json"));
parent._fprefdlg._settitle("goto Lat/Lng");
_d = new anywheresoftware.b4a.objects.collections.Map();
_d = anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("lat"),(Object)(_alatlng.fLat),(Object)("lng"),(Object)(_alatlng.fLng)});
// Suspends until the dialog raises "complete"; state 5 is set first so the next `resume` continues
// with the dialog result.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(_d,"OK","CANCEL"));
this.state = 5;
return;
case 5:
this.state = 1;
// The first element of the result is the dialog response, compared with `DialogResponse_Positive`
// in state 1.
_result = (Integer) result[0];
;
if (true) break;

case 1:
//if
this.state = 4;
if (_result==anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Reads lat and lng back from `_d`, the same map passed to the dialog, and recenters the view;
// cancel skips this state and leaves the map unchanged.
parent._fcvmap._setcenterlatlng(parent._comaputilities._initlatlng(BA.ObjectToNumber(_d.Get((Object)("lat"))),BA.ObjectToNumber(_d.Get((Object)("lng")))));
anywheresoftware.b4a.keywords.Common.LogImpl("019988488","Draw #4",0);
parent._fcvmap._draw();
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Event name given to `WaitFor` in the dialog state machines; the wait itself delivers the result,
 * so the body stays empty.
 */
public void  _complete(int _result) throws Exception{
}
/**
 * A click on the compass turns the map back to direction 0.
 */
public String  _fcvmap_compassclicked(double _angle) throws Exception{
_fcvmap._setcompassdirection(0);
return "";
}
public String  _fcvmap_compassdirectionchanged(double _newangle) throws Exception{
return "";
}
/**
 * Double-click detection. A first click stores its position and opens the 500 ms window. A second
 * click inside the window whose lat and lng each differ by less than 5.0 counts as a double click.
 */
public String  _fcvmap_mapclicked(b4j.udxlog_win.comaputilities._tmaplatlng _ptouched) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("020119553","Map Click..\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_ptouched.fLat)+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_ptouched.fLng)+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_kartetimerrun)+"\n",0);
// the first click starts the timer, a second click before it ticks counts as double click
if (_kartetimerrun==anywheresoftware.b4a.keywords.Common.False) { 
_kartetemplat = _ptouched.fLat;
_kartetemplon = _ptouched.fLng;
// The timer is initialized again on each first click with event prefix "KarteTimerDouble", so its
// tick reaches `_kartetimerdouble_tick`.
_kartetimerdouble.Initialize(ba,"KarteTimerDouble",(long) (500));
_kartetimerdouble.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_kartetimerrun = anywheresoftware.b4a.keywords.Common.True;
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("020119566","Timer o.k..... \n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.Abs(_kartetemplat-_ptouched.fLat))+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.Abs(_kartetemplon-_ptouched.fLng))+"",0);
// Example: first click 51.0/13.0, second 52.0/13.5 gives differences 1.0 and 0.5, both under 5.0,
// so it is a double click. With a difference of 6.0 nothing happens, and the window stays open
// until the tick closes it.
if (anywheresoftware.b4a.keywords.Common.Abs(_kartetemplat-_ptouched.fLat)<5.0 && anywheresoftware.b4a.keywords.Common.Abs(_kartetemplon-_ptouched.fLng)<5.0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("020119571","Doppelklick",0);
_kartetimerrun = anywheresoftware.b4a.keywords.Common.False;
_kartetimerdouble.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The double click closes the window at once, so a third click starts a new detection instead of
// zooming again.
_varcentervalue = _comaputilities._initlatlng(_ptouched.fLat,_ptouched.fLng);
_fmap.fShowCompass = anywheresoftware.b4a.keywords.Common.False;
// Zooms in one level around the clicked point, capped at 19, the top index of the zoom table: from
// 19 the level stays 19.
_fcvmap._setzoomlevel((int) (anywheresoftware.b4a.keywords.Common.Min(_fcvmap._getzoomlevel()+1,19)));
_fcvmap._setcenterlatlng(_varcentervalue);
_varwaszumloeschen = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("020119585","Draw #6",0);
_fcvmap._draw();
 };
 };
return "";
}
/**
 * Opens the settings dialog as a resumable sub; the handler returns while the dialog is shown.
 */
public void  _fcvmap_menuclicked() throws Exception{
ResumableSub_fcvMap_MenuClicked rsub = new ResumableSub_fcvMap_MenuClicked(this);
rsub.resume(ba, null);
}
/**
 * Settings dialog state machine. States 1 to 28 scan "menu_neu.json" for the option text that
 * matches the current offline mode, state 16 shows the dialog, and states 19 to 22 apply, store
 * and optionally clear the offline data.
 */
public static class ResumableSub_fcvMap_MenuClicked extends BA.ResumableSub {

public ResumableSub_fcvMap_MenuClicked(b4j.udxlog_win.osm_karte parent) {
this.parent = parent;
}
b4j.udxlog_win.osm_karte parent;
/**
 * The view's current offline mode number; the matching option text found for it goes into
 * `_tmpofflinemode_string`.
 */
byte _tmpofflinemode = (byte)0;
String _tmpofflinemode_string = "";
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _jroot = null;
anywheresoftware.b4a.objects.collections.List _items = null;
anywheresoftware.b4a.objects.collections.Map _colitems = null;
String _key = "";
anywheresoftware.b4a.objects.collections.List _options = null;
String _coloptions = "";
anywheresoftware.b4a.objects.collections.Map _d = null;
int _result = 0;
String _s = "";
byte _b = (byte)0;
anywheresoftware.b4a.objects.collections.Map _m = null;
/**
 * Outer loop over "Items" (`group7`) and inner loop over one item's "options" (`group11`), kept as
 * fields so the loops survive across `resume` calls.
 */
anywheresoftware.b4a.BA.IterableList group7;
int index7;
int groupLen7;
anywheresoftware.b4a.BA.IterableList group11;
int index11;
int groupLen11;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Read before the dialog so the option list can show the current mode; if no option starts with
// it, `_tmpofflinemode_string` stays empty.
_tmpofflinemode = parent._fcvmap._getofflinemode_multi();
_tmpofflinemode_string = "";
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
// The same JSON asset is parsed here for its options and loaded again into the dialog in state 16.
_parser.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu_neu.json"));
_jroot = new anywheresoftware.b4a.objects.collections.Map();
_jroot = _parser.NextObject();
_items = new anywheresoftware.b4a.objects.collections.List();
_items = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jroot.Get((Object)("Items"))));
if (true) break;

// Outer loop start: state 25 tests the index, state 3 handles an item, and state 26 advances the
// index.
case 1:
//for
this.state = 16;
_colitems = new anywheresoftware.b4a.objects.collections.Map();
group7 = _items;
index7 = 0;
groupLen7 = group7.getSize();
this.state = 25;
if (true) break;

case 3:
this.state = 4;
_key = BA.ObjectToString(_colitems.Get((Object)("key")));
if (true) break;

case 4:
//if
this.state = 15;
// Only the item with key "OnlineOffline" is searched for options; every other item goes straight
// to the next loop step.
if (_key.equals("OnlineOffline")) {
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
_options = new anywheresoftware.b4a.objects.collections.List();
_options = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_colitems.Get((Object)("options"))));
if (true) break;

case 7:
//for
this.state = 14;
group11 = _options;
index11 = 0;
groupLen11 = group11.getSize();
this.state = 27;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 13;
// the option matching the current offline mode is preselected
if (_coloptions.startsWith(BA.NumberToString(_tmpofflinemode))) { 
this.state = 12;
}if (true) break;

// Example: mode 4 matches an option whose text begins with "4"; when several options match, the
// last one wins because the loop does not stop.
case 12:
this.state = 13;
_tmpofflinemode_string = _coloptions;
 if (true) break;

case 13:
this.state = 28;
;
anywheresoftware.b4a.keywords.Common.LogImpl("019791890","ColOptions:"+_coloptions,0);
 if (true) break;

case 28:
this.state = 27;
index11++;
if (true) break;

// Inner loop test: while options remain, the next one goes into `_coloptions` and state 9 checks
// it, otherwise the loop ends in state 14.
case 27:
this.state = 14;
if (index11 < groupLen11) {
this.state = 9;
_coloptions = BA.ObjectToString(group11.Get(index11));}
if (true) break;

case 14:
this.state = 15;
;
 if (true) break;

case 15:
this.state = 26;
;
 if (true) break;

case 25:
this.state = 16;
if (index7 < groupLen7) {
this.state = 3;
_colitems = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(group7.Get(index7)));}
if (true) break;

case 26:
this.state = 25;
index7++;
if (true) break;

// The view's current flags, the chosen option text and the tile server from `main` prefill `_d`;
// "ClearOffline" always starts unchecked.
case 16:
this.state = 17;
;
parent._fprefdlg._clear();
parent._fprefdlg._loadfromjson(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu_neu.json"));
parent._fprefdlg._settitle("Settings");
_d = new anywheresoftware.b4a.objects.collections.Map();
_d = anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("offlineMode"),(Object)(parent._fcvmap._getofflinemode()),(Object)("showGrid"),(Object)(parent._fcvmap._getshowgrid()),(Object)("showCenter"),(Object)(parent._fcvmap._getshowcenter()),(Object)("showCenterLatLng"),(Object)(parent._fcvmap._getshowcenterlatlng()),(Object)("showZoom"),(Object)(parent._fcvmap._getshowzoom()),(Object)("showScale"),(Object)(parent._fcvmap._getshowscale()),(Object)("OnlineOffline"),(Object)(_tmpofflinemode_string),(Object)("ClearOffline"),(Object)(anywheresoftware.b4a.keywords.Common.False),(Object)("T_Server"),(Object)(parent._main._ftilteserver)});
// Suspends until "complete"; state 29 then takes the dialog response from the result.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(_d,"OK","CANCEL"));
this.state = 29;
return;
case 29:
this.state = 17;
_result = (Integer) result[0];
;
if (true) break;

case 17:
//if
this.state = 24;
if (_result==anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 19;
}if (true) break;

// Reached only on a positive response; cancel goes to state 24 and changes nothing.
case 19:
this.state = 20;
// Each checkbox value is read back from `_d`, the map passed to the dialog, and applied to the
// view.
parent._fcvmap._setofflinemode(BA.ObjectToBoolean(_d.Get((Object)("offlineMode"))));
parent._fcvmap._setshowgrid(BA.ObjectToBoolean(_d.Get((Object)("showGrid"))));
parent._fcvmap._setshowcenter(BA.ObjectToBoolean(_d.Get((Object)("showCenter"))));
parent._fcvmap._setshowcenterlatlng(BA.ObjectToBoolean(_d.Get((Object)("showCenterLatLng"))));
parent._fcvmap._setshowzoom(BA.ObjectToBoolean(_d.Get((Object)("showZoom"))));
parent._fcvmap._setshowscale(BA.ObjectToBoolean(_d.Get((Object)("showScale"))));
// The tile server is stored in a field of `main`, so the new value is visible outside this page.
parent._main._ftilteserver = BA.ObjectToString(_d.Get((Object)("T_Server")));
// Missing "OnlineOffline" gives an empty string; an option such as "4…" yields mode 4 through its
// first character.
_s = BA.ObjectToString(_d.GetDefault((Object)("OnlineOffline"),(Object)("")));
// the first character of the chosen option is the offline mode number
_b = (byte)(Double.parseDouble(_s.substring((int) (0),(int) (1))));
// Applied to the view and also stored below as "OfflineMode_Multi", which `_b4xpage_created` reads
// back on the next start.
parent._fcvmap._setofflinemode_multi(_b);
anywheresoftware.b4a.keywords.Common.LogImpl("019791923","Show Center: "+BA.ObjectToString(parent._fcvmap._getshowcenter()),0);
// Keeps the page's `_tmap` in step with the view, since `_fcvmap_ready`, `_loesche_karte` and
// `_zeichne_karte_line` build or reuse `_fmap`.
parent._fmap.fShowCenter = parent._fcvmap._getshowcenter();
// Key names match those read from `_osm_key` in `_b4xpage_created`, so the saved values come back
// on the next page creation.
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_m.Put((Object)("ShowGrid"),(Object)(parent._fcvmap._getshowgrid()));
_m.Put((Object)("ShowCenter"),(Object)(parent._fcvmap._getshowcenter()));
_m.Put((Object)("fShowCenterLatLng"),(Object)(parent._fcvmap._getshowcenterlatlng()));
_m.Put((Object)("fShowZoom"),(Object)(parent._fcvmap._getshowzoom()));
_m.Put((Object)("fShowScale"),(Object)(parent._fcvmap._getshowscale()));
_m.Put((Object)("OfflineMode_Multi"),(Object)(_b));
// The flags are read back as 0/1 numbers through servicemodul._bintobool, so they are stored as 1/0.
for (Object k : _m.Keys().getObject()) if (_m.Get(k) instanceof Boolean) _m.Put(k, (Boolean) _m.Get(k) ? 1 : 0);
// Writes the map as the setup group "OSM" through the `kvs` object of `main`'s setup page.
parent._main._setuppage._kvs._savesetupmap("OSM",_m);
 if (true) break;

// The "ClearOffline" checkbox is honored only inside the positive branch, after the settings were
// saved.
case 20:
//if
this.state = 23;
if (BA.ObjectToBoolean(_d.GetDefault((Object)("ClearOffline"),(Object)(anywheresoftware.b4a.keywords.Common.False)))) { 
this.state = 22;
}if (true) break;

// Empties the view's offline store when the user ticked "ClearOffline".
case 22:
this.state = 23;
parent._fcvmap._emptydb();
 if (true) break;

case 23:
this.state = 24;
;
 if (true) break;

case 24:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * When the view is ready it receives `_fmap` from `_b4xpage_created`, takes the stored ShowCenter
 * flag (default 0) and draws.
 */
public String  _fcvmap_ready() throws Exception{
_fcvmap._setmap(_fmap);
_fmap.fShowCompass = anywheresoftware.b4a.keywords.Common.False;
_fcvmap._setshowcenter(_servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0))))));
anywheresoftware.b4a.keywords.Common.LogImpl("019529738","Draw #3",0);
_fcvmap._draw();
return "";
}
/**
 * Only logs: half the reported scale factor is shown as the meters spanned by 128 pixels.
 */
public String  _fcvmap_scaleclicked(double _scalefactor) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("019922945","128px = \t"+BA.NumberToString(_scalefactor/2.0)+" meters",0);
return "";
}
/**
 * Builds one text from every clicked shape: each shape's data followed by CRLF, and all shape
 * types joined without a separator.
 */
public String  _fcvmap_shapesclicked(b4j.udxlog_win.comaputilities._tmaplatlng _ptouched,anywheresoftware.b4a.objects.collections.List _shapeslist) throws Exception{
String _info = "";
String _types = "";
int _i = 0;
_info = "";
_types = "";
{
final int step8 = 1;
final int limit8 = (int) (_shapeslist.getSize()-1);
// The loop runs from 0 to size-1, so an empty list leaves both strings empty and no box is shown.
for (_i = (int) (0) ; (step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8); _i = ((int)(0 + _i + step8)) ) {
_info = _info+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_shapeslist.Get(_i),"getShape_Data"))+"";
_info = _info+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.CRLF)+"";
_types = _types+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_shapeslist.Get(_i),"getShape_Type"));
 }
};
anywheresoftware.b4a.keywords.Common.LogImpl("020054027","-+-+-+-+-+-+-+-+-",0);
anywheresoftware.b4a.keywords.Common.LogImpl("020054028",_info,0);
anywheresoftware.b4a.keywords.Common.LogImpl("020054029",_types,0);
anywheresoftware.b4a.keywords.Common.LogImpl("020054030","-+-+-+-+-+-+-+-+-",0);
// Switches on the joined type string: exactly "line" shows an "Info" box, exactly "image" a "Berg"
// box. A click hitting a line and an image gives "lineimage", which matches neither.
switch (BA.switchObjectToInt(_types,"line","image")) {
case 0: 
_fxui.MsgboxAsync(ba,_info,"Info");
 break;
case 1: 
_fxui.MsgboxAsync(ba,_info,"Berg");
 break;
}
;
return "";
}
/**
 * Zoom changes need no handling here; `_scroll_event` and the click handlers draw after changing
 * the level.
 */
public String  _fcvmap_zoomlevelchanged(int _zoomlevel) throws Exception{
return "";
}
/**
 * Finds the highest zoom level at which a distance in km still fits the form in both height and
 * width. `_alpha` is passed in but this method does not read it.
 */
public byte  _getzoomlevel_dist(double _strecke,int _alpha) throws Exception{
double _widthpx = 0;
double _heightpx = 0;
byte _zoomheight = 0;
byte _zoomwidth = 0;
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("019464193","getZoomLevel",anywheresoftware.b4a.keywords.Common.Colors.Blue);
// meters per pixel needed to fit the distance (km) into the form
_heightpx = _strecke*1000/(double)_form.getHeight();
// Same conversion across the form width; the smaller of the two levels is returned, so the
// distance fits in both directions.
_widthpx = _strecke*1000/(double)_form.getWidth();
_zoomheight = (byte) (0);
_zoomwidth = (byte) (0);
{
final int step16 = 1;
final int limit16 = (int) (19);
// The table descends, so each test holds for a run of levels from 0 and the last hit is the
// highest fitting level. Example: 100 km over 800 px height is 125 m/px, below 152.746 (level 10)
// but not 76.373, so level 10.
for (_i = (int) (0) ; (step16 > 0 && _i <= limit16) || (step16 < 0 && _i >= limit16); _i = ((int)(0 + _i + step16)) ) {
if ((_heightpx<_varzoomlevel[_i])) { 
_zoomheight = (byte) (_i);
 };
if ((_widthpx<_varzoomlevel[_i])) { 
_zoomwidth = (byte) (_i);
 };
 }
};
// A height of 12 and a width of 10 give 10; if the meters per pixel are not below even entry 0,
// the result is 0.
if (true) return (byte) (anywheresoftware.b4a.keywords.Common.Min(_zoomheight,_zoomwidth));
return (byte) (0);
}
/**
 * Entry point for creating the page object: sets up `ba` and runs `_class_globals` through
 * `innerInitialize`, then returns this instance.
 */
public Object  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
anywheresoftware.b4a.keywords.Common.LogImpl("019136513","Init OSM #1",0);
return this;
}
/**
 * The double-click window expired without a matching second click: the detection state is reset
 * for the next click.
 */
public String  _kartetimerdouble_tick() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("020185089","KarteTimerDouble_Tick",0);
_kartetimerrun = anywheresoftware.b4a.keywords.Common.False;
_kartetimerdouble.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Resets the map to the start view, but only after a zoom or a drawn line set
 * `_varwaszumloeschen`; otherwise nothing is done.
 */
public String  _loesche_karte() throws Exception{
anywheresoftware.b4a.objects.collections.List _mypois = null;
b4j.udxlog_win.comaputilities._tmaplatlng _kartenmitte = null;
if (_varwaszumloeschen==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.LogImpl("019398658","Lösche Karte",0);
_mypois = new anywheresoftware.b4a.objects.collections.List();
_mypois.Initialize();
_fmap.Initialize();
_kartenmitte = _comaputilities._initlatlng((double) (51.00),(double) (13.00));
// Same parameters as the start map in `_b4xpage_created`, except zoom 9 instead of 8, with an
// empty POI list, so drawn lines and pins disappear.
_fmap = _comaputilities._initmap(_kartenmitte,(int) (9),0,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,_mypois,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,_comaputilities._initgps(_comaputilities._initlatlng((double) (0),(double) (0)),0));
_fcvmap._setmap(_fmap);
_fcvmap._setshowcenter(_servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0))))));
_fmap.fShowCompass = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("019398673","Draw #2",0);
_fcvmap._draw();
// Clearing the flag makes a repeated call a no-op until the map changes again.
_varwaszumloeschen = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
/**
 * Handler for the JavaFX scroll event hooked in `_b4xpage_created`; `_args[0]` is the event
 * object.
 */
public Object  _scroll_event(String _eventname,Object[] _args) throws Exception{
anywheresoftware.b4j.object.JavaObject _eventjo = null;
Object _data = null;
_eventjo = new anywheresoftware.b4j.object.JavaObject();
_eventjo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (_args[(int) (0)]));
anywheresoftware.b4a.keywords.Common.LogImpl("019267586","Scroll Event: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_eventjo.RunMethod("getDeltaY",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))+"",0);
// `getDeltaY` is read through `JavaObject`; a negative value zooms out one level, zero or positive
// zooms in, and the view is redrawn either way.
_data = _eventjo.RunMethod("getDeltaY",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
if ((BA.ObjectToNumber(_data)<0)) { 
_fcvmap._setzoomlevel((int) (_fcvmap._getzoomlevel()-1));
_fcvmap._draw();
 }else {
_fcvmap._setzoomlevel((int) (_fcvmap._getzoomlevel()+1));
_fcvmap._draw();
 };
if (true) return anywheresoftware.b4a.keywords.Common.Null;
return null;
}
/**
 * Draws a red line from the Von point to the Zum point of `_add` with three pins, then frames both
 * points. Zoom comes from their distance, the center is their midpoint, and a pin image is chosen
 * from the statistics in "Statistik.db".
 */
public String  _zeichne_karte_line(anywheresoftware.b4a.objects.collections.Map _add) throws Exception{
anywheresoftware.b4j.objects.SQL _sql1 = null;
anywheresoftware.b4a.objects.collections.Map _mwpx_v = null;
anywheresoftware.b4a.objects.collections.Map _mwpx_z = null;
anywheresoftware.b4a.objects.collections.Map _mzum = null;
String _bandpictext = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbpic = null;
String _wpxtext = "";
anywheresoftware.b4a.objects.collections.List _mypois = null;
double _r = 0;
double _winkel = 0;
double _d = 0;
double _alpha = 0;
double _richtung = 0;
double _shortalpha = 0;
byte _zoomlevel = 0;
int _c = 0;
int _i = 0;
String _ct = "";
b4j.udxlog_win.comaputilities._tmaptilenumberoffset _vx = null;
b4j.udxlog_win.comaputilities._tmaptilenumberoffset _zx = null;
b4j.udxlog_win.comaputilities._tmaptilenumberoffset _vy = null;
b4j.udxlog_win.comaputilities._tmaptilenumberoffset _zy = null;
anywheresoftware.b4a.keywords.Common.LogImpl("019333121","Zeichne_Karte_Linie",0);
anywheresoftware.b4a.keywords.Common.LogImpl("019333122",BA.ObjectToString(_add),0);
// earth radius in km; _winkel is the central angle (radians), _d the great-circle distance in km
_r = 6378.137;
// Spherical law of cosines with SinD/CosD on degrees. Example: 51.0/13.0 to 51.0/14.0 gives about
// 0.011 rad, so `_d` is about 70 km.
_winkel = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatVon"))))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatZum"))))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_add.Get((Object)("LatVon"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_add.Get((Object)("LatZum"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_add.Get((Object)("LonVon")))-BA.ObjectToNumber(_add.Get((Object)("LonZum")))));
_d = _r*_winkel;
_alpha = 0.0;
// The sign test (sine of the longitude difference in degrees, as loc_service does) chooses between
// alpha and 2 pi minus alpha, so the bearing covers the whole circle.
if ((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LonZum")))-BA.ObjectToNumber(_add.Get((Object)("LonVon")))))>=0) { 
_alpha = (anywheresoftware.b4a.keywords.Common.ACos((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatZum"))))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatVon"))))*anywheresoftware.b4a.keywords.Common.Cos(_winkel))/(anywheresoftware.b4a.keywords.Common.Sin(_winkel)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_add.Get((Object)("LatVon")))))));
 }else {
_alpha = 2*anywheresoftware.b4a.keywords.Common.PI-(anywheresoftware.b4a.keywords.Common.ACos((anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatZum"))))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_add.Get((Object)("LatVon"))))*anywheresoftware.b4a.keywords.Common.Cos(_winkel))/(anywheresoftware.b4a.keywords.Common.Sin(_winkel)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_add.Get((Object)("LatVon")))))));
 };
// Converts the bearing from radians to degrees; for the example above it is about 89.6, i.e.
// almost due east.
_richtung = (_alpha*(180.0/anywheresoftware.b4a.keywords.Common.PI)*10.0)/10.0;
_shortalpha = 0;
// Folds the bearing into 0 to 90 inside its quadrant, e.g. 200 becomes 20 and 89.6 stays 89.6.
if (_richtung<=90) { 
anywheresoftware.b4a.keywords.Common.LogImpl("019333146","<=90",0);
_shortalpha = _richtung;
 }else if(_richtung<=180) { 
_shortalpha = _richtung-90;
 }else if(_richtung<=270) { 
_shortalpha = _richtung-180;
 }else {
_shortalpha = _richtung-270;
 };
// The folded angle is rounded to whole degrees by `NumberFormat`, and grouping commas are removed
// before parsing it as an integer.
_zoomlevel = _getzoomlevel_dist(_d,(int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_shortalpha,(int) (1),(int) (0)).replace(",",""))));
anywheresoftware.b4a.keywords.Common.LogImpl("019333163","xxxxx",0);
anywheresoftware.b4a.keywords.Common.LogImpl("019333179",BA.ObjectToString(_add.GetDefault((Object)("Band"),(Object)("2m"))),0);
anywheresoftware.b4a.keywords.Common.LogImpl("019333181","XXXXXX",0);
// Default pin when there are no statistics, the band is unknown or the lookup fails.
_bandpictext = "pin_multi.png";
_sbpic = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sbpic.Initialize();
// Pin label defaults to the target name, or "Ziel" when `NameZum` is missing.
_wpxtext = BA.ObjectToString(_add.GetDefault((Object)("NameZum"),(Object)("Ziel")));
// Statistics are read only when "Statistik.db" exists in `_pfad_karten` and a real target name was
// given; rows 1 and 2 of `TimeStamp` and the `StatistikZum` row matching the name with LIKE are
// loaded.
try { if (anywheresoftware.b4a.keywords.Common.File.Exists(_starter._pfad_karten,"Statistik.db") && !_add.GetDefault((Object)("NameZum"),(Object)("Ziel")).equals("Ziel")) { 
_sql1 = new anywheresoftware.b4j.objects.SQL();
_sql1.InitializeSQLite(_starter._pfad_karten,"Statistik.db",anywheresoftware.b4a.keywords.Common.False);
_mwpx_v = new anywheresoftware.b4a.objects.collections.Map();
_mwpx_v = _dbutils._executemap(_sql1,"SELECT * FROM TimeStamp WHERE ID = 1",(String[])(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.LogImpl("019333194",BA.ObjectToString(_mwpx_v),0);
_mwpx_z = new anywheresoftware.b4a.objects.collections.Map();
_mwpx_z = _dbutils._executemap(_sql1,"SELECT * FROM TimeStamp WHERE ID = 2",(String[])(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.LogImpl("019333197",BA.ObjectToString(_mwpx_z),0);
_mzum = new anywheresoftware.b4a.objects.collections.Map();
_mzum = _dbutils._executemap(_sql1,"SELECT * FROM StatistikZum WHERE Berg LIKE ?",new String[]{"%"+BA.ObjectToString(_add.GetDefault((Object)("NameZum"),(Object)("Ziel")))+"%"});
anywheresoftware.b4a.keywords.Common.LogImpl("019333200",BA.ObjectToString(_mzum),0);
// The label combines the statistic row's name, the date and time of `TimeStamp` row 1, and one
// line per band with its value and call columns.
_wpxtext = ""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("berg")))+", Statistikwerte von: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mwpx_v.Get((Object)("datum")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mwpx_v.Get((Object)("zeit")))+"\n2m  : "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("m2")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("m2_calls")))+"  \n70cm: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm70")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm70_calls")))+"\n23cm: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm23")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm23_calls")))+"\n13cm: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm13")))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_mzum.Get((Object)("cm13_calls")))+"";
// Pin name is "pin_" followed by one color letter per statistic column and ".png".
_sbpic.Append("pin_");
_c = 0;
// 2m/70cm use statistic columns 1-2, 23cm/13cm columns 3-4
switch (BA.switchObjectToInt(_add.GetDefault((Object)("Band"),(Object)("2m")),"2m","70cm","23cm","13cm")) {
case 0: 
case 1: 
anywheresoftware.b4a.keywords.Common.LogImpl("019333212","2/70",0);
_c = (int) (1);
 break;
case 2: 
case 3: 
anywheresoftware.b4a.keywords.Common.LogImpl("019333215","23/13",0);
_c = (int) (3);
 break;
}
;
// With `_c` at 1 or 3 the loop reads two columns: m2 and cm70, or cm23 and cm13; an underscore
// goes before the second letter.
if (_c>0) { 
{
final int step69 = 1;
final int limit69 = (int) (_c+1);
for (_i = _c ; (step69 > 0 && _i <= limit69) || (step69 < 0 && _i >= limit69); _i = ((int)(0 + _i + step69)) ) {
_ct = "";
switch (BA.switchObjectToInt(_i,(int) (1),(int) (2),(int) (3),(int) (4))) {
case 0: 
_ct = BA.ObjectToString(_mzum.Get((Object)("m2")));
 break;
case 1: 
_sbpic.Append("_");
_ct = BA.ObjectToString(_mzum.Get((Object)("cm70")));
 break;
case 2: 
_ct = BA.ObjectToString(_mzum.Get((Object)("cm23")));
 break;
case 3: 
_sbpic.Append("_");
_ct = BA.ObjectToString(_mzum.Get((Object)("cm13")));
 break;
}
;
// Value "-" maps to b, "X" to g, "5" to r, anything else to y. Example: band "2m" with m2 "X" and
// cm70 "-" gives "pin_g_b.png".
switch (BA.switchObjectToInt(_ct,"-","X","5")) {
case 0: 
_sbpic.Append("b");
 break;
case 1: 
_sbpic.Append("g");
 break;
case 2: 
_sbpic.Append("r");
 break;
default: 
_sbpic.Append("y");
 break;
}
;
 }
};
// Only this line replaces the default pin, so a band outside the four listed keeps
// "pin_multi.png".
_sbpic.Append(".png");
_bandpictext = _sbpic.ToString();
 };
 };
 } 
       catch (Exception e126) {
			ba.setLastException(e126);
anywheresoftware.b4a.keywords.Common.LogImpl("019333253",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
// Statistik.db is closed on both paths.
if (_sql1 != null && _sql1.IsInitialized()) _sql1.Close();
// Shapes in drawing order: the line, an orange dot and a pink dot both at the Von point, and the
// band pin at the Zum point.
_mypois = new anywheresoftware.b4a.objects.collections.List();
_mypois.Initialize();
// The line is red, 2 dip wide, labeled with "NameLine" (empty by default).
_mypois.Add(_comaputilities._instanceshapeline(_fcvmap,_comaputilities._initshapeline(_comaputilities._initlatlng(BA.ObjectToNumber(_add.Get((Object)("LatVon"))),BA.ObjectToNumber(_add.Get((Object)("LonVon")))),_comaputilities._initlatlng(BA.ObjectToNumber(_add.Get((Object)("LatZum"))),BA.ObjectToNumber(_add.Get((Object)("LonZum")))),anywheresoftware.b4a.keywords.Common.Colors.Red,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),_add.GetDefault((Object)("NameLine"),(Object)("")))));
// The orange dot carries the fixed label "PointX"; the pink dot at the same spot carries
// "NameVon", default "Home".
_mypois.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_add.Get((Object)("LatVon"))),BA.ObjectToNumber(_add.Get((Object)("LonVon")))),_fxui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pin-orange-dot.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.True),(double) (0),"PointX")));
_mypois.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_add.Get((Object)("LatVon"))),BA.ObjectToNumber(_add.Get((Object)("LonVon")))),_fxui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pin-pink-dot.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.True),(double) (0),_add.GetDefault((Object)("NameVon"),(Object)("Home")))));
// The band pin at the target is labeled with `_wpxtext`, the statistics text or the plain target
// name.
_mypois.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_add.Get((Object)("LatZum"))),BA.ObjectToNumber(_add.Get((Object)("LonZum")))),_fxui.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_bandpictext,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.True),(double) (0),_wpxtext)));
_fmap.Initialize();
// Tile numbers and in-tile offsets of both points at the chosen zoom; only the Y offsets decide
// whether to zoom out.
_vy = _fcvmap._lattotiley(BA.ObjectToNumber(_add.Get((Object)("LatVon"))),_zoomlevel);
_vx = _fcvmap._lngtotilex(BA.ObjectToNumber(_add.Get((Object)("LonVon"))),_zoomlevel);
_zy = _fcvmap._lattotiley(BA.ObjectToNumber(_add.Get((Object)("LatZum"))),_zoomlevel);
_zx = _fcvmap._lngtotilex(BA.ObjectToNumber(_add.Get((Object)("LonZum"))),_zoomlevel);
anywheresoftware.b4a.keywords.Common.LogImpl("019333273","vY: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vy)+anywheresoftware.b4a.keywords.Common.CRLF+"vX: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vx)+anywheresoftware.b4a.keywords.Common.CRLF+"zY: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zy)+anywheresoftware.b4a.keywords.Common.CRLF+"zX: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zx)+"",0);
// a point too close to the tile edge: zoom out one level
if (_vy.fOffset<50.0 || _zy.fOffset<50.0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("019333279","--->> Zoom -1 wegen Offset",0);
// The level drops by exactly one, and all four tile positions are recomputed and logged at the new
// level.
_zoomlevel = (byte) (_zoomlevel-1);
_vy = _fcvmap._lattotiley(BA.ObjectToNumber(_add.Get((Object)("LatVon"))),_zoomlevel);
_vx = _fcvmap._lngtotilex(BA.ObjectToNumber(_add.Get((Object)("LonVon"))),_zoomlevel);
_zy = _fcvmap._lattotiley(BA.ObjectToNumber(_add.Get((Object)("LatZum"))),_zoomlevel);
_zx = _fcvmap._lngtotilex(BA.ObjectToNumber(_add.Get((Object)("LonZum"))),_zoomlevel);
anywheresoftware.b4a.keywords.Common.LogImpl("019333286","vY: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vy)+anywheresoftware.b4a.keywords.Common.CRLF+"vX: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_vx)+anywheresoftware.b4a.keywords.Common.CRLF+"zY: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zy)+anywheresoftware.b4a.keywords.Common.CRLF+"zX: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_zx)+"",0);
 };
// Center is the plain average of both ends, e.g. 51.0/13.0 and 51.0/14.0 give 51.0/13.5.
_varcentervalue = _comaputilities._initlatlng((BA.ObjectToNumber(_add.Get((Object)("LatVon")))+BA.ObjectToNumber(_add.Get((Object)("LatZum"))))/2.0,(BA.ObjectToNumber(_add.Get((Object)("LonVon")))+BA.ObjectToNumber(_add.Get((Object)("LonZum"))))/2.0);
// Replaces `_fmap` with a map holding the four shapes at the computed zoom and center; the flag
// arguments match the start map.
_fmap = _comaputilities._initmap(_varcentervalue,_zoomlevel,0,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,_mypois,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False,_comaputilities._initgps(_comaputilities._initlatlng((double) (0),(double) (0)),0));
_fcvmap._setmap(_fmap);
_fcvmap._setshowcenter(_servicemodul._bintobool((int)(BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0))))));
_fmap.fShowCompass = anywheresoftware.b4a.keywords.Common.False;
// Marks the map as changed, so `_loesche_karte` will reset it to the start view.
_varwaszumloeschen = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("019333309","Draw #1",0);
_fcvmap._draw();
return "";
}
}
