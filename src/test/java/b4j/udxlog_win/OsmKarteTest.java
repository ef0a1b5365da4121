/*
 * Shows the program's OSM map page once after start-up and waits until its canvas takes the form's
 * width, so that screen positions can be computed. Tests call page methods on the FX thread and
 * read the shape list in _fmap.fShapes and the cvmap's zoom. They check pixels in canvas snapshots
 * at points projected with web mercator. Clicks are MouseEvents fired at the canvas. Dialogs and
 * menu controls are found by walking open windows or the scene graph.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import b4j.udxlog_win.comaputilities.*;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Window;

/** The map page osm_karte on the stand-in map view: line and pins, clicks, the menu settings. */
class OsmKarteTest extends FxTestBase {
	@TempDir
	static Path home;
	/**
	 * All tests draw on main's one osm_karte page.
	 */
	static osm_karte page;

	@BeforeAll
	static void start() throws Exception {
		startProgram(home);
		page = main._page_osm_karte;
		onFx(() -> b4xpages._showpage("OSM Karte"));
		// Polls the first canvas under the page root until it is as wide as the form, which shows
		// that layout has run.
		waitUntil(() -> find((Node) page._root.getObject(), Canvas.class, 0).getWidth() == page._form.getWidth(), 5000);
	}

	static <T> T find(Node n, Class<T> c, int index) {
		java.util.List<T> all = new java.util.ArrayList<T>();
		collect(n, c, all);
		// Returns null when there are fewer matches, so waitUntil can poll for a control to
		// appear.
		return index < all.size() ? all.get(index) : null;
	}

	static <T> void collect(Node n, Class<T> c, java.util.List<T> all) {
		// Depth first with the parent before its children, which fixes the index order used by
		// find.
		if (c.isInstance(n)) all.add(c.cast(n));
		if (n instanceof Parent) for (Node k : ((Parent) n).getChildrenUnmodifiable()) collect(k, c, all);
	}

	static void click(Canvas c, double x, double y) {
		// A primary click with count 1, primary button down and still since press, with no pick
		// result.
		c.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false,
				true, false, false, false, false, true, null));
	}

	/** The screen position of a point on the map view (web mercator, 256-pixel tiles). */
	static double[] px(Canvas c, cvmap v, double lat, double lng, double clat, double clng) {
		// World width in pixels at zoom z is 256·2^z, for example 131072 at zoom 9.
		double n = 256 * Math.pow(2, v._getzoomlevel());
		// Longitude maps linearly. Latitude uses the mercator difference over 2π, and y grows
		// downward, so a point north of the centre gets a smaller y.
		double x = (lng - clng) / 360 * n;
		double y = (merc(clat) - merc(lat)) / (2 * Math.PI) * n;
		return new double[] {c.getWidth() / 2 + x, c.getHeight() / 2 + y};
	}

	static double merc(double lat) {
		double r = Math.toRadians(lat);
		// Mercator y = ln(tan φ + 1/cos φ); for 50° that is ln(1.1918 + 1.5557) ≈ 1.0107.
		return Math.log(Math.tan(r) + 1 / Math.cos(r));
	}

	static Color at(Canvas c, double[] p, double dy) {
		// snapshot must run on the FX thread, so callers go through onFx.
		WritableImage img = c.snapshot(null, null);
		return img.getPixelReader().getColor((int) Math.round(p[0]), (int) Math.round(p[1] + dy));
	}

	static Object data(Object shape) {
		// The shape's definition, cast below to the line or image type.
		return ((comaputilities.mapshape) shape).fDef;
	}

	static DialogPane openAlert() {
		// Returns the first showing window with a DialogPane root, whatever its title.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) return (DialogPane) w.getScene().getRoot();
		return null;
	}

	@Test
	void lineAndPinsAtTheirPositionsClickedPinShowsItsText() throws Exception {
		Map add = Common.createMap(new Object[] {"LatVon", 50.0, "LonVon", 12.0, "LatZum", 50.35, "LonZum", 12.4, "NameVon", "Home"});
		onFx(() -> page._zeichne_karte_line(add));
		// The zoom is applied after drawing, so it is polled until it is positive.
		waitUntil(() -> page._fcvmap._getzoomlevel() > 0, 2000);
		java.util.List<Object> shapes = page._fmap.fShapes.getObject();
		// The line comes first, then the PointX, Home and Ziel pins; PointX and Home both sit at
		// the start.
		assertEquals(4, shapes.size());
		_tmapshapeline line = (_tmapshapeline) data(shapes.get(0));
		assertEquals(Common.Colors.Red, line.fColor);
		assertEquals(50.0, line.fFrom.fLat);
		assertEquals(12.4, line.fTo.fLng);
		String[] names = {"PointX", "Home", "Ziel"};
		double[][] at = {{50.0, 12.0}, {50.0, 12.0}, {50.35, 12.4}};
		for (int i = 0; i < 3; i++) {
			_tmapshapeimage s = (_tmapshapeimage) data(shapes.get(i + 1));
			assertEquals(names[i], s.fData);
			assertEquals(at[i][0], s.fPosition.fLat);
			assertEquals(at[i][1], s.fPosition.fLng);
			assertEquals("image", Common.CallSubNew(page.ba, shapes.get(i + 1), "getShape_Type"));
		}
		// the zoom level: _getzoomlevel_dist for the distance, one less when a point lies near a tile's top
		double d = 6378.137 * Math.acos(Math.sin(Math.toRadians(50)) * Math.sin(Math.toRadians(50.35))
				+ Math.cos(Math.toRadians(50)) * Math.cos(Math.toRadians(50.35)) * Math.cos(Math.toRadians(0.4)));
		int z = onFx(() -> (int) page._getzoomlevel_dist(d, 0));
		boolean edge = page._fcvmap._lattotiley(50.0, (byte) z).fOffset < 50 || page._fcvmap._lattotiley(50.35, (byte) z).fOffset < 50;
		assertEquals(edge ? z - 1 : z, page._fcvmap._getzoomlevel());
		// drawn: red at the middle of the line, the pink pin above the start, the target pin above the target
		Canvas c = find((Node) page._root.getObject(), Canvas.class, 0);
		// Projected around 50.175/12.2, the midpoint of the two points, where the map is expected
		// to centre.
		double[] p0 = px(c, page._fcvmap, 50.0, 12.0, 50.175, 12.2), p1 = px(c, page._fcvmap, 50.35, 12.4, 50.175, 12.2);
		double[] mid = {(p0[0] + p1[0]) / 2, (p0[1] + p1[1]) / 2};
		Color m = onFx(() -> at(c, mid, 0));
		// A loose colour test (red above 0.9, green below 0.6) that allows for antialiasing along
		// the line.
		assertTrue(m.getRed() > 0.9 && m.getGreen() < 0.6, m.toString());
		assertEquals("line", Common.CallSubNew(page.ba, shapes.get(0), "getShape_Type"));
		// Sampled 10 pixels above each point, because the pin images sit above their position.
		assertEquals(Color.web("#ff69b4"), onFx(() -> at(c, p0, -10)));
		assertEquals(Color.web("#8c3cc8"), onFx(() -> at(c, p1, -10)));
		// a click on the target pin shows its text
		onFx(() -> {
			// The click lands on the target pin's image, 10 pixels above the point.
			click(c, p1[0], p1[1] - 10);
			return null;
		});
		waitUntil(() -> openAlert() != null, 2000);
		DialogPane a = onFx(() -> openAlert());
		assertEquals("Ziel", a.getContentText().trim());
		onFx(() -> {
			// Hides the alert, so that later lookups through openAlert do not find it again.
			a.getScene().getWindow().hide();
			return null;
		});
		// cleared: no shapes, centred on 51/13 at zoom 9
		onFx(() -> page._loesche_karte());
		assertEquals(0, page._fmap.fShapes.getSize());
		assertEquals(51.0, page._fmap.fCenter.fLat);
		assertEquals(13.0, page._fmap.fCenter.fLng);
		assertEquals(9, page._fcvmap._getzoomlevel());
		// The pixel at the old middle of the line no longer shows the line.
		assertEquals(Color.web("#e8eee4"), onFx(() -> at(c, mid, 0)));
	}

	@Test
	void targetPinAndTextFromStatistikDb() throws Exception {
		// Statistik.db in the program's maps folder; it is deleted in finally so other tests draw
		// without it.
		Path db = Path.of(starter._pfad_karten, "Statistik.db");
		// db runs twice on the same file; the second call adds the second table.
		db(db, "CREATE TABLE TimeStamp (ID INTEGER, Datum TEXT, Zeit TEXT)", "INSERT INTO TimeStamp VALUES (?, ?, ?)",
				new Object[] {1, "01.05.2024", "12:00"}, new Object[] {2, "02.05.2024", "13:00"});
		db(db, "CREATE TABLE StatistikZum (Berg TEXT, m2 TEXT, m2_calls TEXT, cm70 TEXT, cm70_calls TEXT, cm23 TEXT, cm23_calls TEXT, cm13 TEXT, cm13_calls TEXT)",
				"INSERT INTO StatistikZum VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {"DM/BW-005", "X", "12", "-", "0", "5", "3", "-", "0"});
		try {
			// NameZum and Band make the target pin take its text from the StatistikZum row for
			// DM/BW-005.
			Map add = Common.createMap(new Object[] {"LatVon", 48.0, "LonVon", 8.0, "LatZum", 48.6, "LonZum", 8.2, "NameZum", "DM/BW-005", "Band", "2m"});
			onFx(() -> page._zeichne_karte_line(add));
			// Index 3 is the target pin, after the line, PointX and the start pin.
			_tmapshapeimage s = (_tmapshapeimage) data(page._fmap.fShapes.Get(3));
			// The date and time come from the TimeStamp row with ID 1, not from the second row.
			assertEquals("DM/BW-005, Statistikwerte von: 01.05.2024, 12:00\n2m  : X, 12  \n70cm: -, 0\n23cm: 5, 3\n13cm: -, 0", s.fData);
			// pin_g_b.png: 2m worked (X → g), 70cm not (- → b)
			assertEquals(Color.web("#1eaa3c"), s.fImage.getPixelReader().getColor(10, 10));
		} finally {
			Files.delete(db);
		}
	}

	@Test
	void menuSettingsComeBackOnANewPage() throws Exception {
		Canvas c = find((Node) page._root.getObject(), Canvas.class, 0);
		onFx(() -> {
			// A click 20 pixels in from the top right corner opens the menu.
			click(c, c.getWidth() - 20, 20);
			return null;
		});
		waitUntil(() -> find((Node) page._root.getObject(), CheckBox.class, 0) != null, 2000);
		onFx(() -> {
			Node root = (Node) page._root.getObject();
			find(root, CheckBox.class, 1).setSelected(true); // showGrid
			find(root, CheckBox.class, 5).setSelected(true); // showScale
			find(root, Button.class, 0).fire(); // OK
			return null;
		});
		// The choice reaches the key-value store as "1" after OK.
		waitUntil(() -> "1".equals(main._setuppage._kvs._osm_key.Get("ShowGrid")), 2000);
		assertTrue(page._fcvmap._getshowgrid());
		// the store itself, as a restart reads it, and a new page built from it
		setupkvs kvs = onFx(() -> (setupkvs) new setupkvs()._initialize(main.ba));
		assertEquals("1", kvs._osm_key.Get("ShowGrid"));
		assertEquals("0", kvs._osm_key.Get("ShowCenter"));
		osm_karte p2 = onFx(() -> {
			osm_karte p = new osm_karte();
			p._initialize(main.ba);
			b4xpages._addpageandcreate("OSM Karte 2", p);
			return p;
		});
		// The new page takes its flags from the store at once, while its map view applies them
		// later, so those are polled.
		assertTrue(p2._fmap.fShowGrid && p2._fmap.fShowScale && !p2._fmap.fShowCenter);
		waitUntil(() -> p2._fcvmap._getshowgrid() && p2._fcvmap._getshowscale(), 2000);
	}
}
