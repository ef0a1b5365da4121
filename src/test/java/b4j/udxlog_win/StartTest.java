/*
 * Starts the program once in a temporary home and checks what the start leaves behind: starter's
 * service path, the page stack, the reference prefix groups, the mountain and call lists, the
 * saved window positions and the settings store. Expected values are read from the bundled assets
 * under /Files on the test classpath, so the checks follow those files. startFillsStartersLists
 * rewrites the call-list setting and reruns starter's list builders, so its later steps depend on
 * the earlier ones in the same method.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import javafx.stage.Screen;
import javafx.stage.WindowEvent;

/** The program start as main does it: starter's lists, window positions, the settings store. */
class StartTest extends FxTestBase {
	@TempDir
	static Path home;

	@BeforeAll
	static void boot() throws Exception {
		startProgram(home);
	}

	static java.util.List<String> lines(String asset) throws Exception {
		// Reads a bundled asset from the classpath, line by line.
		return Files.readAllLines(Path.of(StartTest.class.getResource("/Files/" + asset).toURI()));
	}

	@Test
	void startFillsStartersLists() throws Exception {
		assertEquals(home.resolve(".UDXLog_Win").resolve("Service").toString(), starter._pfad_service);
		assertTrue(b4xpages._getmanager()._mstackofpageids._aslist().getObject().contains("mainpage"));
		assertSame(main._setuppage, b4xpages._getpage("Setup Page"));
		// prefix groups from gma_references.txt
		for (String l : lines("gma_references.txt")) {
			// Each line is "prefix:group", and any group other than 1, 2, 2_a, 2_b, 3 and 3_a is
			// expected in 3_b.
			String[] p = l.split(":");
			anywheresoftware.b4a.objects.collections.List group = p[1].equals("1") ? starter._varrefprefix_1
					: p[1].equals("2") ? starter._varrefprefix_2 : p[1].equals("2_a") ? starter._varrefprefix_2_a
					: p[1].equals("2_b") ? starter._varrefprefix_2_b : p[1].equals("3") ? starter._varrefprefix_3
					: p[1].equals("3_a") ? starter._varrefprefix_3_a : starter._varrefprefix_3_b;
			assertTrue(group.IndexOf(p[0]) >= 0, l);
		}
		// the mountain list without its version line
		java.util.List<String> berge = lines("bergliste.txt");
		// The first asset line, minus its first two characters, is the version, and the remaining
		// lines make up the list.
		assertEquals("Bergliste, Vers. " + berge.get(0).substring(2), starter._vers_bergliste);
		assertEquals(berge.subList(1, berge.size()), starter._liste_berge.getObject());
		// Intern: the bundled call list
		assertEquals(lines("callliste.txt"), starter._liste2.getObject());
		assertEquals("JN47AU", starter._liste_gma.Get("DM/BW-001"));
		assertEquals("Datum", starter._colnamealias[0]);

		// Auto: calls.db capped at 10, older than 380 days purged unless kept, Counter >= 5 listed
		long now = DateTime.getNow(), old = now - 400L * 86400000L;
		// Each row is a call, a time in ms, a counter and a keep flag; only KEEP1X has the flag
		// set.
		Path calls = db(Path.of(starter._pfad_service, "calls.db"), null, "INSERT INTO Calls VALUES (?, ?, ?, ?)",
				new Object[] {"OLD1X", old, 7, 0}, new Object[] {"KEEP1X", old, 50, 1}, new Object[] {"LOW1X", now, 2, 0});
		main._setuppage._kvs._setupkey.Put("Setup_Pos_CallListe", "Auto");
		onFx(() -> starter._callliste());
		java.util.List<Object> auto = starter._liste2.getObject();
		assertTrue(auto.contains("KEEP1X") && auto.contains("DL1ABC"));
		assertFalse(auto.contains("OLD1X") || auto.contains("LOW1X"));
		// KEEP1X's counter of 50 is capped at 10.
		assertEquals("10", single(calls, "SELECT Counter FROM Calls WHERE Call = 'KEEP1X'"));
		// OLD1X is old and not kept, so its row is deleted and the query finds nothing.
		assertNull(single(calls, "SELECT Counter FROM Calls WHERE Call = 'OLD1X'"));

		// Extern: Listen/callliste.txt under the log folder; locators written by an import are read back
		Files.createDirectories(home.resolve("Listen"));
		Files.writeString(home.resolve("Listen").resolve("callliste.txt"), "XX1EXT\nXX2EXT\n");
		// Written into the GMA position folder, where _start_genlisten reads it back into
		// starter._liste_gma.
		File.WriteString(starter._liste_gma_pos, "gma_locator.txt", "DM/XX-001=JO50AA\n");
		main._setuppage._varlogpfad = home.toString();
		main._setuppage._kvs._setupkey.Put("Setup_Pos_CallListe", "Extern");
		onFx(() -> starter._start_genlisten());
		assertEquals(java.util.List.of("XX1EXT", "XX2EXT"), starter._liste2.getObject());
		assertEquals("JO50AA", starter._liste_gma.Get("DM/XX-001"));
	}

	@Test
	void windowPositionIsSavedRestoredAndKeptOnScreen() throws Exception {
		onFx(() -> {
			page_export page = (page_export) b4xpages._getpage("Export Page");
			b4xpages._showpage("Export Page");
			Form f = b4xpages._getnativeparent(page);
			f.setWindowLeft(120);
			f.setWindowTop(80);
			f.setWindowWidth(500);
			f.setWindowHeight(400);
			b4xpages._closepage(page);
			// Closing the page removes its lower-case id from the page stack.
			assertFalse(b4xpages._getmanager()._mstackofpageids._aslist().getObject().contains("export page"));
			// read back as main does at the start
			starter._windowposm = File.ReadMap(starter._pfad_service, "WindowPos.udx");
			Form g = new Form();
			g.Initialize(main.ba, "", 300, 300);
			// Keys are the prefix plus _left, _top, _width and _height, e.g. export_page_left.
			starter._setformfrommap(starter._windowposm, g, "export_page");
			assertEquals(120, g.getWindowLeft());
			assertEquals(80, g.getWindowTop());
			assertEquals(500, g.getWindowWidth());
			// a position off every screen is pulled back, a size larger than the screen shrinks
			Map m = new Map();
			m.Initialize();
			m.Put("x_left", 99999);
			m.Put("x_top", -99999);
			m.Put("x_width", 99999);
			m.Put("x_height", 400);
			starter._setformfrommap(m, g, "x");
			assertEquals(0, g.getWindowLeft());
			assertEquals(0, g.getWindowTop());
			// A left of 99999 and a top of -99999 both end up at 0, and a width of 99999 shrinks
			// to at most the primary screen's right edge minus 20.
			assertTrue(g.getWindowWidth() <= Screen.getPrimary().getVisualBounds().getMaxX() - 20);
			return null;
		});
		// closing a window by the user asks the page (osm_karte's CloseRequest completes with true)
		Form osm = onFx(() -> {
			b4xpages._showpage("OSM Karte");
			Form f = b4xpages._getnativeparent(main._page_osm_karte);
			// Fires the close request that a user's click on the window's close button would send.
			f.stage.fireEvent(new WindowEvent(f.stage, WindowEvent.WINDOW_CLOSE_REQUEST));
			return f;
		});
		// Closing hides the stage, stores its position under osm_karte_left and removes "osm
		// karte" from the stack.
		waitUntil(() -> !osm.stage.isShowing() && starter._windowposm.ContainsKey("osm_karte_left")
				&& !b4xpages._manager._mstackofpageids._aslist().getObject().contains("osm karte"), 5000);
	}

	@Test
	void settingsSurviveReopeningTheStore() throws Exception {
		onFx(() -> {
			main._setuppage._box_setup_lat.setText("51.05");
			main._setuppage._spinnersavemode._setselectedindex(3);
			main._setuppage._btn_speichern_click();
			Map osm = new Map();
			osm.Initialize();
			osm.Put("ShowGrid", 1);
			main._setuppage._kvs._savesetupmap("OSM", osm);
			setupkvs k = new setupkvs();
			// A second setupkvs reads the store afresh, so these values come from what was saved;
			// numbers come back as strings, e.g. "3".
			k._initialize(main.ba);
			assertEquals("51.05", k._setupkey.Get("Home_Lat"));
			assertEquals("3", k._setupkey.Get("SaveMode"));
			assertEquals("UDXLog_dd_mm_yyyy", k._setupkey.Get("DateiFormat"));
			assertEquals("1", k._osm_key.Get("ShowGrid"));
			// a new Setup Page shows what was saved
			page_setup p = new page_setup();
			p._initialize(main.ba);
			// A fresh Setup Page, created under its own name, fills its fields from the saved
			// settings.
			b4xpages._addpageandcreate("Setup Test", p);
			assertEquals("51.05", p._box_setup_lat.getText());
			assertEquals(3, p._spinnersavemode._getselectedindex());
			return null;
		});
	}
}
