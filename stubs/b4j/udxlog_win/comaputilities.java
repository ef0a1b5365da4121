// Stand-in for the map view's companion module comaputilities: the map types and the shape helpers.
package b4j.udxlog_win;

import java.lang.reflect.Method;
import java.util.HashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import javafx.scene.image.Image;

public class comaputilities {
	public static class _tmaplatlng {
		public boolean IsInitialized;
		public double fLat, fLng;

		public void Initialize() {
			IsInitialized = true;
			fLat = fLng = 0;
		}

		@Override
		public String toString() {
			return "[fLat=" + fLat + ", fLng=" + fLng + "]";
		}
	}

	/** A tile number and the pixel distance (0-256) of the point from that tile's left or top edge. */
	public static class _tmaptilenumberoffset {
		public boolean IsInitialized;
		public int fTileNumber;
		public double fOffset;

		@Override
		public String toString() {
			return "[fTileNumber=" + fTileNumber + ", fOffset=" + fOffset + "]";
		}
	}

	public static class _tmapgps {
		public _tmaplatlng fPosition;
		public double fAccuracy;
	}

	/** What the map view shows: centre, zoom, compass direction, the show flags and the shapes. */
	public static class _tmap {
		public boolean IsInitialized;
		public _tmaplatlng fCenter;
		public int fZoom;
		public double fDirection;
		public boolean fShowGrid, fShowCompass, fShowCenter, fShowCenterLatLng, fShowZoom, fShowScale, fShowMenu,
				fShowShapes, fShowGps, fClickable, fShowCopyright, fFollowGps;
		public List fShapes;
		public _tmapgps fGps;

		public void Initialize() {
			IsInitialized = true;
			fCenter = _initlatlng(0, 0);
			fZoom = 0;
			fDirection = 0;
			fShowGrid = fShowCompass = fShowCenter = fShowCenterLatLng = fShowZoom = fShowScale = false;
			fShowMenu = fShowShapes = fShowGps = fClickable = fShowCopyright = fFollowGps = false;
			fShapes = new List();
			fShapes.Initialize();
			fGps = _initgps(_initlatlng(0, 0), 0);
		}
	}

	public static class _tmapshapeline {
		public _tmaplatlng fFrom, fTo;
		public int fColor, fWidth;
		public Object fData;
	}

	public static class _tmapshapeimage {
		public _tmaplatlng fPosition;
		public Image fImage;
		public double fRotation;
		public Object fData;
	}

	/** A shape placed on a map view; answers getShape_Data and getShape_Type when called by name. */
	public static class mapshape {
		private static HashMap<String, Method> subs;
		public BA ba;
		public final cvmap fMap;
		public final Object fDef;

		mapshape(cvmap map, Object def) {
			fMap = map;
			fDef = def;
			ba = new FxBA("b4j.udxlog_win", mapshape.class.getName(), this);
			if (subs == null) {
				ba.loadHtSubs(mapshape.class);
				subs = ba.htSubs;
			}
			ba.htSubs = subs;
		}

		public Object _getshape_data() {
			return fDef instanceof _tmapshapeline ? ((_tmapshapeline) fDef).fData : ((_tmapshapeimage) fDef).fData;
		}

		public String _getshape_type() {
			return fDef instanceof _tmapshapeline ? "line" : "image";
		}
	}

	public static _tmaplatlng _initlatlng(double lat, double lng) {
		_tmaplatlng p = new _tmaplatlng();
		p.Initialize();
		p.fLat = lat;
		p.fLng = lng;
		return p;
	}

	public static _tmapgps _initgps(_tmaplatlng position, double accuracy) {
		_tmapgps g = new _tmapgps();
		g.fPosition = position;
		g.fAccuracy = accuracy;
		return g;
	}

	public static _tmap _initmap(_tmaplatlng center, int zoom, double direction, boolean showGrid, boolean showCompass,
			boolean showCenter, boolean showCenterLatLng, boolean showZoom, boolean showScale, boolean showMenu,
			boolean showShapes, boolean showGps, boolean clickable, List shapes, boolean showCopyright, boolean followGps,
			_tmapgps gps) {
		_tmap m = new _tmap();
		m.Initialize();
		m.fCenter = center;
		m.fZoom = zoom;
		m.fDirection = direction;
		m.fShowGrid = showGrid;
		m.fShowCompass = showCompass;
		m.fShowCenter = showCenter;
		m.fShowCenterLatLng = showCenterLatLng;
		m.fShowZoom = showZoom;
		m.fShowScale = showScale;
		m.fShowMenu = showMenu;
		m.fShowShapes = showShapes;
		m.fShowGps = showGps;
		m.fClickable = clickable;
		m.fShapes = shapes;
		m.fShowCopyright = showCopyright;
		m.fFollowGps = followGps;
		m.fGps = gps;
		return m;
	}

	public static _tmapshapeline _initshapeline(_tmaplatlng from, _tmaplatlng to, int color, int width, Object data) {
		_tmapshapeline l = new _tmapshapeline();
		l.fFrom = from;
		l.fTo = to;
		l.fColor = color;
		l.fWidth = width;
		l.fData = data;
		return l;
	}

	public static _tmapshapeimage _initshapeimage(_tmaplatlng position, Image image, double rotation, Object data) {
		_tmapshapeimage s = new _tmapshapeimage();
		s.fPosition = position;
		s.fImage = image;
		s.fRotation = rotation;
		s.fData = data;
		return s;
	}

	public static Object _instanceshapeline(cvmap map, _tmapshapeline line) {
		return new mapshape(map, line);
	}

	public static Object _instanceshapeimage(cvmap map, _tmapshapeimage image) {
		return new mapshape(map, image);
	}
}
