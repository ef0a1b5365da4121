/*
 * Drives the Export Page end to end. Each test writes a log database into a temporary folder and
 * names it in udxlog.choose. It then fills the page's fields, starts the export on the FX thread,
 * polls _laeuft until the run ends and reads the status label. The generated
 * Summits_Activated_T.htm and Summits_Worked_T.htm are read from disk, and their bandData block
 * and centralCoord are checked. A per-test StandInServer receives the program's requests through
 * udxlog.redirect.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.objects.streams.File;
import standin.StandInServer;

/** The HTML maps of activated and worked references, made by karte as the Export Page starts it. */
class KarteTest extends FxTestBase {
	static page_export page;
	@TempDir
	Path dir;
	StandInServer server;

	@BeforeAll
	static void boot() throws Exception {
		onFx(() -> {
			main.initializeProcessGlobals();
			// Set by hand because this class does not call startProgram; it is set before the page
			// is created.
			main._systrenner = java.io.File.separator;
			page = new page_export();
			page._initialize(main.ba);
			b4xpages._addpageandcreate("Export Page", page);
			return null;
		});
	}

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system choose a free port, and server.port() reports the one chosen.
		server = StandInServer.start(0);
		System.setProperty("udxlog.redirect", "http://127.0.0.1:" + server.port());
		Files.createDirectories(dir.resolve("service"));
		// The service folder lies in each test's own temporary directory, so every test starts
		// without a BergePos.db of its own.
		starter._pfad_service = dir.resolve("service").toString();
	}

	@AfterEach
	void stop() {
		server.stop();
		// Cleared so that a chosen log file does not carry over into another test.
		System.clearProperty("udxlog.choose");
	}

	/** A log database; each row is Band, vomBerg, zumBerg, Kommentar. */
	Path log(String name, String[]... rows) throws Exception {
		// Date, time, call and mode are fixed; the four placeholders take Band, vomBerg, zumBerg
		// and Kommentar in row order.
		return db(dir.resolve(name), starter._tablegenquery,
				"INSERT INTO log (Datum, Zeit, Call, Band, Mode, vomBerg, zumBerg, Kommentar) VALUES ('20240501','10:00','DL1AB',?,'fm',?,?,?)", rows);
	}

	/** Chooses the log on the Export Page, starts the export and returns the status shown when it ends. */
	String export(Path log, String filter) throws Exception {
		System.setProperty("udxlog.choose", log.toString());
		onFx(() -> {
			page._btn_dateien_click();
			page._txt_ordner.setText(dir.toString());
			page._txt_nameadd.setText("T");
			page._txt_filter.setText(filter);
			// The click's return value only gives the lambda its result type; the export goes on
			// after it returns.
			return page._btn_start_click();
		});
		// Polled on the FX thread until the page's running flag drops, for at most 20 s.
		waitUntil(() -> !page._laeuft, 20000);
		return onFx(() -> page._lbl_status.getText());
	}

	String page(String kind) throws Exception {
		// The name is built from kind plus the "T" set in _txt_nameadd, so page("Worked") reads
		// Summits_Worked_T.htm; null means that map was not written.
		Path p = dir.resolve("Summits_" + kind + "_T.htm");
		return Files.exists(p) ? Files.readString(p) : null;
	}

	static String bandData(String html) {
		// Runs from "const bandData" up to, but not including, the next "};", so assertions see
		// only the band lists; if the marker is missing, indexOf gives -1 and substring throws.
		return html.substring(html.indexOf("const bandData"), html.indexOf("};", html.indexOf("const bandData")));
	}

	static void assertCentre(String html, double lat, double lon) {
		// Captures the two numbers of the centralCoord array; find fails when the placeholder was
		// not replaced with numbers.
		Matcher m = Pattern.compile("const centralCoord = \\[([-\\d.]+), ([-\\d.]+)\\];").matcher(html);
		assertTrue(m.find(), "centre replaced");
		assertEquals(lat, Double.parseDouble(m.group(1)), 1e-6);
		assertEquals(lon, Double.parseDouble(m.group(2)), 1e-6);
	}

	/**
	 * The third row has no references, only a gridsquare in Kommentar, which the Worked page lists
	 * as JN58TD.
	 */
	static final String[][] QSOS = {{"2m", "DM/BW-001", "DL/FR-001", ""}, {"20m", "DM/BW-003", "DM/BW-005", ""},
			{"20m", "", "", "<gridsquare:6>JN58TD"}}; // the last from home

	@Test
	void activatedAndWorkedPages() throws Exception {
		String status = export(log("log.db", QSOS), "");
		// Activated counts the own references BW-001 and BW-003; worked counts DL/FR-001,
		// DM/BW-005 and JN58TD.
		assertEquals("Aktiviert: 2, gearbeitet: 3, Dateien: 2", status);
		assertEquals(2, (int) onFx(() -> page._lv_ergebnis.getItems().getSize()));

		String akt = page("Activated"), data = bandData(akt);
		assertTrue(data.contains("\"2m\": [{lat: 47.8742, lon:8.0042 , name:\"DM/BW-001\"},"), data);
		assertTrue(data.contains("\"20m\": [{lat: 47.9114, lon:7.8983 , name:\"DM/BW-003\"},"), data);
		assertFalse(data.contains("FR") || data.contains("BW-005") || data.contains("JN58TD"), data);
		// The centre is the mean of the activated positions: (47.8742 + 47.9114) / 2 = 47.8928.
		assertCentre(akt, (47.8742 + 47.9114) / 2, (8.0042 + 7.8983) / 2);
		assertTrue(akt.contains("<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" >"));
		assertTrue(akt.contains("img.id = `previewIcon_${band}`;"));

		data = bandData(page("Worked"));
		assertTrue(data.contains("{lat: 49.7075, lon:11.1289 , name:\"DL/FR-001\"}"), data); // fetched from the service
		assertTrue(data.contains("{lat: 48.6086, lon:8.2017 , name:\"DM/BW-005\"}"), data);
		// A regex, because the locator centre latitude 48.145833… carries more decimals than the
		// stored summit positions.
		assertTrue(data.matches("(?s).*\\{lat: 48\\.14583\\d*, lon:11\\.625 , name:\"JN58TD\"\\}.*"), data);
		assertFalse(data.contains("null"), data);
		assertCentre(page("Worked"), (49.7075 + 48.6086 + 48.1458333) / 3, (11.1289 + 8.2017 + 11.625) / 3);
	}

	/** With a BergePos.db of its own (read, not the bundled list) and a filter on the band. */
	@Test
	void filterNarrowsBoth() throws Exception {
		// Only Berg, Lat and Lon are filled; the other columns stay null.
		bergePos("Berg, Lat, Lon", new Object[] {"DM/BW-001", "47.5", "8.5"});
		assertEquals("Aktiviert: 1, gearbeitet: 1, Dateien: 2", export(log("log.db", QSOS), "Band = '2m'"));
		// The position is the own file's 47.5/8.5, not the 47.8742/8.0042 of the bundled list; the
		// exact text includes the trailing comma and newline.
		assertEquals("const bandData = {\"2m\": [{lat: 47.5, lon:8.5 , name:\"DM/BW-001\"},],\n  ", bandData(page("Activated")));
		String wrk = page("Worked");
		assertEquals("const bandData = {\"2m\": [{lat: 49.7075, lon:11.1289 , name:\"DL/FR-001\"},],\n  ", bandData(wrk));
		assertCentre(wrk, 47.5, 8.5); // one activated summit: the worked map is centred on it
		// The export leaves the BergePos.db it read in place.
		assertTrue(File.Exists(starter._pfad_service, "BergePos.db"));
	}

	@Test
	void unreadableBergePosEndsTheExportAsFailed() throws Exception {
		// Text that is not SQLite under the database's name: the run still ends, and the status
		// reports that the maps failed.
		Files.writeString(dir.resolve("service/BergePos.db"), "keine Datenbank");
		assertEquals("Die Karten konnten nicht erstellt werden.", export(log("log.db", QSOS), ""));
	}

	@Test
	void noActivatedPageWithoutOwnReferences() throws Exception {
		// A chaser log with empty vomBerg, so nothing is activated; the row with no reference at
		// all counts for neither.
		assertEquals("Aktiviert: 0, gearbeitet: 1, Dateien: 1",
				export(log("chaser.db", new String[] {"2m", "", "DM/BW-002", ""}, new String[] {"2m", "", "", ""}), ""));
		// With no activated reference no Activated file is written, so page returns null.
		assertNull(page("Activated"));
		assertTrue(bandData(page("Worked")).contains("{lat: 47.8225, lon:7.8336 , name:\"DM/BW-002\"}"));
	}
}
