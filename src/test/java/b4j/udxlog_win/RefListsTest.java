/*
 * Drives the Setup Page's reference imports and checks what they write into the Berge table of
 * BergePos.db inside a temporary folder that is new for every test. boot starts a local HTTP
 * server and the program once for the whole class. Before each test, fresh closes the SQL handles
 * of get_gma_refs and gpx_service, points starter's paths at the new folder and sets
 * udxlog.redirect to the server's address. onPage clears the status label, starts an action on the
 * FX thread and treats the action as finished once the label shows text. rows reads the table back
 * over its own connection, so the assertions compare stored rows rather than program state.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.SQL;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;
import standin.StandInServer;

/** Reference lists into BergePos.db, started on the Setup Page: the reference service and GPX files. */
class RefListsTest extends FxTestBase {
	/**
	 * Static, so the one program started in boot keeps a single home folder for the whole class,
	 * while dir below is new for every test.
	 */
	@TempDir
	static Path home;
	@TempDir
	Path dir;
	/**
	 * Started once in boot and stopped in stop; fresh reads its port before every test.
	 */
	static StandInServer server;
	/**
	 * Taken from main._setuppage after startProgram, so it is only usable once boot has run.
	 */
	static page_setup page;

	@BeforeAll
	static void boot() throws Exception {
		// The port actually in use is read later with port(), so nothing here depends on the
		// number passed in.
		server = StandInServer.start(0);
		startProgram(home);
		page = main._setuppage;
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** A fresh service folder (BergePos.db, gma_locator.txt) for each test. */
	@BeforeEach
	void fresh() throws Exception {
		System.setProperty("udxlog.redirect", "http://127.0.0.1:" + server.port());
		onFx(() -> {
			// Both handles are closed before the paths change, so no connection stays open on the
			// previous test's folder.
			get_gma_refs._sql_g_in.Close();
			gpx_service._sql_g_in.Close();
			// The chained assignment sends both the service path and the GMA position path to this
			// test's folder, which is where rows() and the gma_locator.txt checks read.
			starter._pfad_service = starter._liste_gma_pos = dir.toString();
			// Empties the in-memory GMA list, so locators from an earlier test do not carry over.
			starter._liste_gma.Initialize();
			page._lbl_status.setText("");
			return null;
		});
	}

	/** Runs a Setup Page action and returns the text its GPX_Service_Fin (or GetDatenDB_AR_List_Fin) shows. */
	static String onPage(Callable<Object> action) throws Exception {
		// The label is cleared in the same FX call that starts the action, so leftover text from
		// the previous action cannot end the wait early.
		onFx(() -> {
			page._lbl_status.setText("");
			return action.call();
		});
		// Polls for at most 20000 ms until the action has written any status text.
		waitUntil(() -> !page._lbl_status.getText().isEmpty(), 20000);
		return onFx(() -> page._lbl_status.getText());
	}

	static String gipfel(String ref) throws Exception {
		return onPage(() -> {
			page._txt_ref_ziel.setText(ref);
			return page._btn_ref_gipfel_click();
		});
	}

	/**
	 * button is a method reference such as page::_btn_ref_cota_click, so one helper serves the
	 * COTA, lighthouse and mill buttons.
	 */
	static String dxcc(String dxcc, Callable<Object> button) throws Exception {
		return onPage(() -> {
			page._txt_ref_dxcc.setText(dxcc);
			return button.call();
		});
	}

	/** The value a resumable sub returns. */
	static Object await(Callable<Common.ResumableSubWrapper> sub) throws Exception {
		// The sub is started on the FX thread, then the test thread polls the wrapper's completed
		// flag and reads returnValue only after it is set.
		Common.ResumableSubWrapper w = onFx(sub);
		waitUntil(() -> w.getObject().completed, 20000);
		return w.getObject().returnValue;
	}

	/** Rows of Berge as "Berg|Lat|Lon|Cmt|Loc|Ele", ordered by id. */
	ArrayList<String> rows() throws Exception {
		SQL db = new SQL();
		db.InitializeSQLite(dir.toString(), "BergePos.db", false);
		// The columns are joined with | so that each row compares as one string, and the id comes
		// first followed by a colon, e.g. 1:DL/FR-001
		// ;DLFF-0188|49.7075|11.1289|Walberla|JN59NQ|532.
		SQL.ResultSetWrapper rs = db.ExecQuery("SELECT id, Berg || '|' || Lat || '|' || Lon || '|' || Cmt || '|' || Loc || '|' || Ele FROM Berge ORDER BY id");
		ArrayList<String> r = new ArrayList<String>();
		while (rs.NextRow()) r.add(rs.GetString2(0) + ":" + rs.GetString2(1));
		// Closes this reading connection so it does not stay open next to the program's own
		// connection.
		db.Close();
		return r;
	}

	// ---- the reference service ----

	@Test
	void summitsOfARegionAreStoredAndUpdatedOnTheNextRun() throws Exception {
		assertEquals("Import beendet.", gipfel("DL/FR"));
		ArrayList<String> first = rows();
		assertEquals(6, first.size());
		assertTrue(first.contains("1:DL/FR-001 ;DLFF-0188|49.7075|11.1289|Walberla|JN59NQ|532"), first.toString());
		assertTrue(first.contains("4:DL/FR-004 ;DLB-0412 ;DL-00412|49.5961|11.4197|Hohenstein|JN59RO|634"), first.toString());
		assertEquals("Import beendet.", gipfel("DL/FR"));
		// An identical list after the second run shows that the rows were updated in place and not
		// appended.
		assertEquals(first, rows());
		// the single reader builds the same Berg, so it updates the row too
		assertEquals(true, await(() -> get_gma_refs._singlereftodb("DL/FR-003")));
		assertEquals(first, rows());
		// An unknown region ends with the failure prefix and nothing after the colon.
		assertEquals("Import fehlgeschlagen: ", gipfel("ZZ/QQ"));
	}

	@Test
	void cotaLighthousesAndMillsOfADxcc() throws Exception {
		assertEquals("Import beendet.", dxcc("DL", page::_btn_ref_cota_click));
		assertEquals("Import beendet.", dxcc("DL", page::_btn_ref_lh_click));
		// The region button fills the combo box, and its status line shows the count followed by
		// the list.
		assertEquals("Regionen (3): [NI, NW, BY]", onPage(page::_btn_ref_ar_click));
		assertEquals("[NI, NW, BY]", onFx(() -> page._cmb_ref_ar._cmbbox.getItems().toString()));
		// Index 0 (NI) is selected before the mill import runs.
		onFx(() -> page._cmb_ref_ar._setselectedindex(0));
		assertEquals("Import beendet.", dxcc("DL", page::_btn_ref_mills_click));
		ArrayList<String> r = rows();
		// 4 COTA rows, 4 lighthouse rows and 2 mill rows, stored in button order, so ids 1–4, 5–8
		// and 9–10; the sample ids 2, 5, 7 and 10 match that split.
		assertEquals(4 + 4 + 2, r.size(), r.toString());
		// Rows from these imports have an empty Ele, so each line ends with a bare |.
		assertTrue(r.contains("2:DL-00415 ;DLB-0415 ;DLFF-0188|49.7731|11.4097|Burg Pottenstein|JN59QS|"), r.toString());
		assertTrue(r.contains("5:L-0111 ;FED-045 ;DE0004|54.9472|8.3394|Leuchtturm Kampen|JO44EW|"), r.toString());
		assertTrue(r.contains("7:FED-213|53.8544|8.0828|Leuchtturm Roter Sand|JO43AU|"), r.toString());
		assertTrue(r.contains("10:DLM-0102 ;DLFF-0042|52.4486|10.5567|Mühlenmuseum Gifhorn|JO52GK|"), r.toString());
		assertEquals("Import beendet.", dxcc("DL", page::_btn_ref_cota_click));
		assertEquals(r, rows());
		// an unknown DXCC gets no references
		assertEquals("Import fehlgeschlagen: ", dxcc("XX", page::_btn_ref_cota_click));
		assertEquals("Import fehlgeschlagen: ", dxcc("XX", page::_btn_ref_lh_click));
		assertEquals(r, rows());
	}

	@Test
	void regionListIsTrimmed() throws Exception {
		assertEquals("Regionen (2): [DL, OE]", onPage(() -> get_gma_refs._cota_lh_get_ar("tv_cota")));
		assertEquals("Regionen konnten nicht geladen werden.", onPage(() -> get_gma_refs._cota_lh_get_ar("nix")));
	}

	@Test
	void singleReferenceAndItsDetails() throws Exception {
		assertEquals(true, await(() -> get_gma_refs._singlereftodb("DL/SW-002")));
		assertEquals(false, await(() -> get_gma_refs._singlereftodb("DL/SW-099")));
		// Only the known reference is stored, so the table holds exactly one row, with id 1.
		assertEquals("[1:DL/SW-002|49.0686|10.5294|Hesselberg|JN59GB|689]", rows().toString());
		// not stored yet: fetched, stored, then read back
		Map m = (Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Map(), await(() -> get_gma_refs._refinfo_abfragen("Gipfel DL/SW-001")));
		assertEquals("{id=2, berg=DL/SW-001 ;DLFF-0371, lat=48.8681, lon=10.3542, cmt=Ipf, loc=JN58EU, ele=668}", m.getObject().toString());
		// a reference the service does not know: no row (not the first row of the table)
		assertNull(((Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Map(), await(() -> get_gma_refs._refinfo_abfragen("FED-213")))).getObjectOrNull());
		onFx(() -> {
			page._txt_ref_info.setText("DL/SW-002");
			page._btn_ref_info_click();
			return null;
		});
		// The info button answers asynchronously, so the label is polled for the reference prefix
		// before its full text is compared.
		waitUntil(() -> page._lbl_ref_info.getText().startsWith("DL/SW-002"), 10000);
		assertEquals("DL/SW-002: Hesselberg, JN59GB, 689 m (49.0686 / 10.5294)", onFx(() -> page._lbl_ref_info.getText()));
		onFx(() -> page._btn_ref_cleandb_click());
		// Both references are still in the table after the clean button has run.
		assertEquals(2, rows().size());
	}

	// ---- GPX files ----

	static final String GPX = "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\">\n"
			+ "<wpt lat=\"49.7075\" lon=\"11.1289\"><name>TE/ST-001</name><cmt>Walberla JN59NQ</cmt><ele>532</ele></wpt>\n"
			+ "<wpt lat=\"52.521\" lon=\"13.375\"><name>TE/ST-002</name><ele>40</ele></wpt>\n"
			+ "<wpt lat=\"48.8681\" lon=\"10.3542\"><name>TE/ST-003 Höhe</name><cmt>Ipf</cmt><ele>0</ele></wpt>\n</gpx>\n";

	String importFile(String name, String text) throws Exception {
		Path f = dir.resolve(name);
		Files.writeString(f, text);
		// The file's path is passed through the udxlog.choose property, and finally clears it so a
		// later click does not see this path even when the import fails or the wait times out.
		System.setProperty("udxlog.choose", f.toString());
		try {
			return onPage(() -> {
				page._btn_gpx_datei_click();
				return null;
			});
		} finally {
			System.clearProperty("udxlog.choose");
		}
	}

	@Test
	void gpxFileImportAndReimport() throws Exception {
		assertEquals("Import beendet.", importFile("summits.gpx", GPX));
		ArrayList<String> r = rows();
		// The three waypoints cover three cases. A cmt that holds a name and a locator splits into
		// Cmt "Walberla " (trailing space kept) and Loc JN59NQ. A waypoint with no cmt gets the
		// Maidenhead square of its coordinates: 13.375 E, 52.521 N give field JO, square 62 and
		// subsquare QM. An ele of 0 is stored as an empty Ele.
		assertEquals("[1:TE/ST-001|49.7075|11.1289|Walberla |JN59NQ|532, 2:TE/ST-002|52.521|13.375||JO62QM|40, 3:TE/ST-003 Höhe|48.8681|10.3542|Ipf|JN58EU|]",
				r.toString());
		Map loc = File.ReadMap(dir.toString(), "gma_locator.txt");
		// The same locators are also written to gma_locator.txt, keyed by the waypoint name.
		assertEquals("JN59NQ JO62QM JN58EU", loc.Get("TE/ST-001") + " " + loc.Get("TE/ST-002") + " " + loc.Get("TE/ST-003 Höhe"));
		// the same names (one with an umlaut) replace their rows
		assertEquals("Import beendet.", importFile("summits.gpx", GPX.replace("<ele>40</ele>", "<ele>41</ele>")));
		// Only the changed elevation differs, and ids 1–3 are kept.
		assertEquals(r.toString().replace("|40,", "|41,"), rows().toString());
		String err = importFile("broken.gpx", "<gpx><wpt lat=\"1\"><name>X</wpt></gpx>");
		// A malformed file puts the parser's exception class into the status line and leaves the
		// three rows untouched.
		assertTrue(err.startsWith("Import fehlgeschlagen: org.xml.sax.SAXParseException"), err);
		assertEquals(3, rows().size());
	}

	@Test
	void gpxDownload() throws Exception {
		assertEquals("Import beendet.", onPage(() -> {
			page._txt_gpx_url.setText("https://www.example.org/gpx/DL_FR.gpx");
			return page._btn_gpx_download_click();
		}));
		ArrayList<String> r = rows();
		assertEquals(6, r.size());
		assertEquals("1:DL/FR-001|49.7075|11.1289|Walberla |JN59NQ|532", r.get(0));
		assertEquals("JN59RO", File.ReadMap(dir.toString(), "gma_locator.txt").Get("DL/FR-004"));
		// a missing file: main shows the failure
		onFx(() -> {
			page._lbl_status.setText("");
			page._txt_gpx_url.setText("https://www.example.org/gpx/XX_YY.gpx");
			return page._btn_gpx_download_click();
		});
		// A failed download shows an alert and leaves the status label empty, so the wait here is
		// for the dialog.
		waitUntil(() -> alert().isPresent(), 20000);
		assertEquals("GPX Download fehlgeschlagen: Not found", onFx(() -> alert().get().getContentText()));
		onFx(() -> {
			// The alert's window is hidden so it is dismissed before the label is checked.
			alert().get().getScene().getWindow().hide();
			return null;
		});
		assertEquals("", onFx(() -> page._lbl_status.getText()));
	}

	static Optional<DialogPane> alert() {
		// Searches the node tree of every showing window for a DialogPane whose content starts
		// with GPX; String.valueOf turns null content into "null", so startsWith cannot throw.
		return Window.getWindows().stream().filter(Window::isShowing).flatMap(w -> w.getScene().getRoot().lookupAll("*").stream())
				.filter(n -> n instanceof DialogPane && String.valueOf(((DialogPane) n).getContentText()).startsWith("GPX")).map(n -> (DialogPane) n).findFirst();
	}
}
