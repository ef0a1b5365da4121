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
		public double fLat, fLng;

		@Override
		public String toString() {
			return "[fLat=" + fLat + ", fLng=" + fLng + "]";
		}
	}

	/** A tile number and the pixel distance (0-256) of the point from that tile's left or top edge. */
	public static class _tmaptilenumberoffset {
		public int fTileNumber;
		public double fOffset;

		@Override
		public String toString() {
			return "[fTileNumber=" + fTileNumber + ", fOffset=" + fOffset + "]";
		}
	}

	/** The GPS position of a map; the map view shows none, so nothing of it is kept. */
	public static class _tmapgps {
	}

	/** What the map view shows: centre, zoom, compass direction, the show flags and the shapes. */
	public static class _tmap {
		public _tmaplatlng fCenter;
		public int fZoom;
		public double fDirection;
		public boolean fShowGrid, fShowCompass, fShowCenter, fShowCenterLatLng, fShowZoom, fShowScale, fShowMenu,
				fClickable, fShowCopyright;
		public List fShapes;

		public void Initialize() {
			fCenter = _initlatlng(0, 0);
			fZoom = 0;
			fDirection = 0;
			fShowGrid = fShowCompass = fShowCenter = fShowCenterLatLng = fShowZoom = fShowScale = false;
			fShowMenu = fClickable = fShowCopyright = false;
			fShapes = new List();
			fShapes.Initialize();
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
		public Object fData;
	}

	/** A shape placed on a map view; answers getShape_Data and getShape_Type when called by name. */
	public static class mapshape {
		private static HashMap<String, Method> subs;
		public BA ba;
		public final Object fDef;

		mapshape(Object def) {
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
		p.fLat = lat;
		p.fLng = lng;
		return p;
	}

	public static _tmapgps _initgps(_tmaplatlng position, double accuracy) {
		return new _tmapgps();
	}

	/** Shapes are always drawn; showGps, followGps and gps are not kept (no GPS position is shown). */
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
		m.fClickable = clickable;
		m.fShapes = shapes;
		m.fShowCopyright = showCopyright;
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

	/** The image is drawn upright: rotation is not kept. */
	public static _tmapshapeimage _initshapeimage(_tmaplatlng position, Image image, double rotation, Object data) {
		_tmapshapeimage s = new _tmapshapeimage();
		s.fPosition = position;
		s.fImage = image;
		s.fData = data;
		return s;
	}

	public static Object _instanceshapeline(cvmap map, _tmapshapeline line) {
		return new mapshape(line);
	}

	public static Object _instanceshapeimage(cvmap map, _tmapshapeimage image) {
		return new mapshape(image);
	}
}
