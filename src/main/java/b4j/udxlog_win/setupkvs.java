/*
 * Keeps in-memory copies of two settings tables, Setup and OSM. Both are loaded through
 * servicemodul at initialize, and _savesetupmap updates them after each write. Pages can therefore
 * read current values from the maps without going back to the store.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * The settings store of the Setup Page: the maps _setupkey (table "Setup") and _osm_key (table
 * "OSM"), kept in servicemodul's encrypted setup store UD_UDX.db. Values come back as text.
 */
public class setupkvs extends B4AClass.ImplB4AClass{
public anywheresoftware.b4a.objects.collections.Map _setupkey = null;
public anywheresoftware.b4a.objects.collections.Map _osm_key = null;

public String  _class_globals() throws Exception{
_setupkey = new anywheresoftware.b4a.objects.collections.Map();
_osm_key = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/** Reads both maps from the store. */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
if (ba == null) ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setupkvs", this);
_class_globals();
_setupkey = servicemodul._readsetupmapencoded("Setup");
_osm_key = servicemodul._readsetupmapencoded("OSM");
return this;
}
/** Writes the map to the table and takes its values into the map kept for that table. */
public String  _savesetupmap(String _table, anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.Map _ziel = null;
servicemodul._writesetupmapencodet(_table, _m);
// Every table name other than OSM updates _setupkey.
_ziel = _table.equals("OSM") ? _osm_key : _setupkey;
for (int _i = 0; _i < _m.getSize(); _i++) {
// Values go in as text, matching what the store returns. Keys that are absent from _m keep their
// old values.
_ziel.Put(_m.GetKeyAt(_i), BA.ObjectToString(_m.GetValueAt(_i)));
}
return "";
}
}
