// Stand-in for the OSM map view cvmap: draws its map's shapes on a canvas (no tiles are fetched) and raises fcvMap_* events.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import b4j.udxlog_win.comaputilities.*;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

/**
 * The canvas follows the pane's size through bindings and redraws whenever its width or height
 * changes. _draw paints the background and the optional grid, then every line, then every image so
 * that images stay on top, then the overlays. Screen positions are web-mercator world pixels at
 * the current zoom, shifted so that the map centre sits in the middle of the canvas. A click is
 * tested against the menu, compass, centre label and scale in that order, and against shapes only
 * on a clickable map. _setmap and the zoom, centre and direction setters do not redraw, so _draw
 * has to be called after them.
 */
public class cvmap {
	private BA ba;
	private String event = "";
	private Canvas canvas;
	private _tmap map = new _tmap();
	private boolean offline;
	private byte offlineMulti;

	public void _initialize(BA ba, Object callback, String eventName) {
		map.Initialize();
		this.ba = BA.forTarget(callback);
		event = eventName;
	}

	/** Fills the base pane (and its parent, when it has one) with the canvas; Ready follows once laid out. */
	public void _designercreateview(Object base, LabelWrapper lbl, Map props) {
		Pane p = (Pane) base;
		canvas = new Canvas(p.getPrefWidth(), p.getPrefHeight());
		p.getChildren().add(canvas);
		if (p.getParent() instanceof Region) {
			Region r = (Region) p.getParent();
			p.prefWidthProperty().bind(r.widthProperty().subtract(p.getLayoutX()));
			p.prefHeightProperty().bind(r.heightProperty().subtract(p.getLayoutY()));
		}
		canvas.widthProperty().bind(p.widthProperty());
		canvas.heightProperty().bind(p.heightProperty());
		canvas.widthProperty().addListener((o, a, b) -> _draw());
		canvas.heightProperty().addListener((o, a, b) -> _draw());
		canvas.setOnMouseClicked(this::clicked);
		BA.post(() -> raise("ready"));
	}

	private Object raise(String name, Object... args) {
		return ba == null ? null : ba.raiseEvent(this, event + "_" + name, args);
	}

	// ---- state (a changed show flag is drawn at once) ----
	public void _setmap(_tmap m) { map = m; }
	public int _getzoomlevel() { return map.fZoom; }

	/** Zoom 0 to 19; a change raises ZoomLevelChanged. */
	public void _setzoomlevel(int zoom) {
		zoom = Math.max(0, Math.min(19, zoom));
		if (zoom == map.fZoom) return;
		map.fZoom = zoom;
		raise("zoomlevelchanged", zoom);
	}

	public void _setcenterlatlng(_tmaplatlng c) { map.fCenter = c; }
	public void _setcompassdirection(double angle) { map.fDirection = angle; }
	public boolean _getofflinemode() { return offline; }
	public void _setofflinemode(boolean b) { offline = b; }
	public byte _getofflinemode_multi() { return offlineMulti; }
	public void _setofflinemode_multi(byte b) { offlineMulti = b; }
	public boolean _getshowgrid() { return map.fShowGrid; }
	public void _setshowgrid(boolean b) { map.fShowGrid = b; _draw(); }
	public boolean _getshowcenter() { return map.fShowCenter; }
	public void _setshowcenter(boolean b) { map.fShowCenter = b; _draw(); }
	public boolean _getshowcenterlatlng() { return map.fShowCenterLatLng; }
	public void _setshowcenterlatlng(boolean b) { map.fShowCenterLatLng = b; _draw(); }
	public boolean _getshowzoom() { return map.fShowZoom; }
	public void _setshowzoom(boolean b) { map.fShowZoom = b; _draw(); }
	public boolean _getshowscale() { return map.fShowScale; }
	public void _setshowscale(boolean b) { map.fShowScale = b; _draw(); }

	/** Empties the offline tile store; this stand-in fetches and stores no tiles, so it holds none. */
	public void _emptydb() {
	}

	// ---- web-mercator tile numbers (256-pixel tiles) ----
	private static double worldX(double lng, int zoom) {
		return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	private static double worldY(double lat, int zoom) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 256 * Math.pow(2, zoom);
	}

	private static _tmaptilenumberoffset tile(double world) {
		_tmaptilenumberoffset t = new _tmaptilenumberoffset();
		t.fTileNumber = (int) Math.floor(world / 256);
		t.fOffset = world - t.fTileNumber * 256.0;
		return t;
	}

	public _tmaptilenumberoffset _lattotiley(double lat, byte zoom) { return tile(worldY(lat, zoom)); }
	public _tmaptilenumberoffset _lngtotilex(double lng, byte zoom) { return tile(worldX(lng, zoom)); }

	// ---- drawing ----
	private double sx(_tmaplatlng p) {
		return worldX(p.fLng, map.fZoom) - worldX(map.fCenter.fLng, map.fZoom) + canvas.getWidth() / 2;
	}

	private double sy(_tmaplatlng p) {
		return worldY(p.fLat, map.fZoom) - worldY(map.fCenter.fLat, map.fZoom) + canvas.getHeight() / 2;
	}

	private _tmaplatlng toLatLng(double x, double y) {
		double n = 256 * Math.pow(2, map.fZoom);
		double wx = worldX(map.fCenter.fLng, map.fZoom) + x - canvas.getWidth() / 2;
		double wy = worldY(map.fCenter.fLat, map.fZoom) + y - canvas.getHeight() / 2;
		return comaputilities._initlatlng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / n)))), wx / n * 360 - 180);
	}

	/** Meters per pixel at the centre. */
	private double metersPerPixel() {
		return 156543.03 * Math.cos(Math.toRadians(map.fCenter.fLat)) / Math.pow(2, map.fZoom);
	}

	private static Color fx(int c) {
		return Color.rgb((c >> 16) & 255, (c >> 8) & 255, c & 255, ((c >>> 24) & 255) / 255.0);
	}

	public void _draw() {
		if (canvas == null) return;
		GraphicsContext g = canvas.getGraphicsContext2D();
		double w = canvas.getWidth(), h = canvas.getHeight();
		g.setFill(Color.rgb(232, 238, 228));
		g.fillRect(0, 0, w, h);
		g.setTextBaseline(VPos.TOP);
		g.setTextAlign(TextAlignment.LEFT);
		if (map.fShowGrid) {
			g.setStroke(Color.LIGHTGRAY);
			g.setLineWidth(1);
			double ox = (canvas.getWidth() / 2 - worldX(map.fCenter.fLng, map.fZoom)) % 256;
			double oy = (canvas.getHeight() / 2 - worldY(map.fCenter.fLat, map.fZoom)) % 256;
			for (double x = ox < 0 ? ox + 256 : ox; x < w; x += 256) g.strokeLine(x, 0, x, h);
			for (double y = oy < 0 ? oy + 256 : oy; y < h; y += 256) g.strokeLine(0, y, w, y);
		}
		if (map.fShapes != null && map.fShapes.IsInitialized()) {
			for (Object o : map.fShapes.getObject()) {
				Object d = ((comaputilities.mapshape) o).fDef;
				if (d instanceof _tmapshapeline) {
					_tmapshapeline l = (_tmapshapeline) d;
					g.setStroke(fx(l.fColor));
					g.setLineWidth(l.fWidth);
					g.strokeLine(sx(l.fFrom), sy(l.fFrom), sx(l.fTo), sy(l.fTo));
				}
			}
			for (Object o : map.fShapes.getObject()) {
				Object d = ((comaputilities.mapshape) o).fDef;
				if (d instanceof _tmapshapeimage) {
					_tmapshapeimage s = (_tmapshapeimage) d;
					double x = sx(s.fPosition), y = sy(s.fPosition);
					g.drawImage(s.fImage, x - s.fImage.getWidth() / 2, y - s.fImage.getHeight());
				}
			}
		}
		g.setFill(Color.BLACK);
		g.setStroke(Color.BLACK);
		g.setLineWidth(1);
		if (map.fShowCenter) {
			g.strokeLine(w / 2 - 10, h / 2, w / 2 + 10, h / 2);
			g.strokeLine(w / 2, h / 2 - 10, w / 2, h / 2 + 10);
		}
		if (map.fShowZoom) g.fillText("Zoom " + map.fZoom, w / 2 - 25, 8);
		if (map.fShowCenterLatLng) g.fillText(String.format("%.5f, %.5f", map.fCenter.fLat, map.fCenter.fLng), 8, h - 22);
		if (map.fShowScale) {
			g.strokeLine(8, h - 30, 136, h - 30);
			g.fillText(Math.round(metersPerPixel() * 128) + " m", 8, h - 46);
		}
		if (map.fShowCompass) {
			g.strokeOval(8, 8, 40, 40);
			double a = Math.toRadians(map.fDirection);
			g.strokeLine(28, 28, 28 + 18 * Math.sin(a), 28 - 18 * Math.cos(a));
		}
		if (map.fShowMenu) {
			g.strokeRect(w - 38, 8, 30, 30);
			for (int i = 0; i < 3; i++) g.strokeLine(w - 32, 16 + i * 7, w - 14, 16 + i * 7);
		}
		g.setTextAlign(TextAlignment.RIGHT);
		if (map.fShowCopyright) g.fillText("Kartendaten OpenStreetMap (nicht geladen)", w - 8, h - 18);
	}

	// ---- clicks ----
	private void clicked(MouseEvent e) {
		double x = e.getX(), y = e.getY(), w = canvas.getWidth(), h = canvas.getHeight();
		if (map.fShowMenu && x >= w - 38 && x <= w - 8 && y >= 8 && y <= 38) raise("menuclicked");
		else if (map.fShowCompass && Math.hypot(x - 28, y - 28) <= 20) raise("compassclicked", map.fDirection);
		else if (map.fShowCenterLatLng && x < 200 && y >= h - 24 && y <= h - 6) raise("centerlatlngclicked", map.fCenter);
		else if (map.fShowScale && x < 140 && y >= h - 48 && y <= h - 26) raise("scaleclicked", metersPerPixel() * 256);
		else if (map.fClickable) {
			List hit = shapesAt(x, y);
			if (hit.getSize() > 0) raise("shapesclicked", toLatLng(x, y), hit);
			else raise("mapclicked", toLatLng(x, y));
		}
	}

	/** The shapes under the point: an image within its picture, a line within a few pixels. */
	private List shapesAt(double x, double y) {
		List hit = new List();
		hit.Initialize();
		if (map.fShapes == null || !map.fShapes.IsInitialized()) return hit;
		for (Object o : map.fShapes.getObject()) {
			Object d = ((comaputilities.mapshape) o).fDef;
			if (d instanceof _tmapshapeimage) {
				_tmapshapeimage s = (_tmapshapeimage) d;
				double px = sx(s.fPosition), py = sy(s.fPosition);
				if (Math.abs(x - px) <= s.fImage.getWidth() / 2 && y <= py && y >= py - s.fImage.getHeight()) hit.Add(o);
			} else {
				_tmapshapeline l = (_tmapshapeline) d;
				double ax = sx(l.fFrom), ay = sy(l.fFrom), bx = sx(l.fTo), by = sy(l.fTo);
				double len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
				double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * (bx - ax) + (y - ay) * (by - ay)) / len2));
				if (Math.hypot(x - ax - t * (bx - ax), y - ay - t * (by - ay)) <= l.fWidth / 2.0 + 3) hit.Add(o);
			}
		}
		return hit;
	}
}
