/*
 * Runs the program's log check as a user would. The files are picked through udxlog.choose and the
 * start dialog is found by its localized title and answered. Each finding is handled in the
 * Logview Page with Weiter or Abbruch until the closing dialog appears. For each finding check
 * records the file, the number of rows shown and starter._varfilter, so tests compare exact
 * filters. After the summary it waits for logcheck._varchecklogrun to clear and checks that no
 * finding waits and the check database is closed.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/** The log check from the main menu: logcheck steps through its findings in the Logview Page, answered as a user does. */
class LogcheckTest extends FxTestBase {
	/**
	 * One home for the class; dir is new for each test, so the two tests' databases stay apart.
	 */
	@TempDir
	static Path home;
	@TempDir
	Path dir;

	// Datum, Zeit, Call, Band, Mode, vomBerg, zumBerg
	static final String[][] FINDINGS = {
			{"20240501", "10:00", "DL1AAA", "2m", "FM", "JO61UA", ""}, // duplicate pair 1
			{"20240501", "10:00", "DL1AAA", "2m", "FM", "JO61UA", ""},
			{"20240501", "11:00", "DL3CCC", "70cm", "FM", "JO61UA", ""}, // duplicate pair 2
			{"20240501", "11:05", "DL3CCC", "70cm", "FM", "JO61UA", ""},
			{"20240502", "09:00", "DL2BBB", "2m", "", "JO61UA", ""}, // no mode
			{"20240502", "09:10", "", "40m", "CW", "JO61UA", ""}, // no call
			{"20240502", "10:00", "DL4DDD", "2m", "FM", "DL/SX-001", "dl/sx-001"}, // self-reference
			{"20240503", "12:00", "DL5EEE", "2m", "FM", "DL/SX-002", ""}, // the same reference twice
			{"20240503", "12:30", "DL5EEE", "2m", "FM", "DL/SX-002 Valtenberg", ""},
			{"20240503", "13:00", "DL6FFF", "2m", "FM", "DL/SX-002", ""}};
	static final String[][] CLEAN = {
			{"20240601", "08:00", "DL7GGG", "2m", "FM", "DL/SX-003", ""},
			{"20240601", "08:10", "DL8HHH", "2m", "FM", "DL/SX-003", ""},
			{"20240601", "09:00", "DL7GGG", "70cm", "FM", "DL/SX-003", "DM/SX-004"}};

	@BeforeAll
	static void boot() throws Exception {
		startProgram(home);
	}

	/**
	 * Send and Recive are fixed at '59' and Kommentar is empty; each row gives the other seven
	 * values in the column order of FINDINGS.
	 */
	Path db(String name, String[][] rows) throws Exception {
		return db(dir.resolve(name), starter._tablegenquery,
				"INSERT INTO log (Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar) VALUES (?,?,?,'59','59',?,?,?,?,'')", rows);
	}

	static Optional<DialogPane> msgbox(String titleKey) {
		// Titles are compared after localization, so the match follows the program's language.
		String title = main._loc._localize(titleKey);
		// Only showing Stages whose root is a DialogPane count, and the first one found is
		// returned.
		return Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage && title.equals(((Stage) w).getTitle()))
				.map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r).findFirst();
	}

	static void press(DialogPane p, String text) {
		for (ButtonType t : p.getButtonTypes())
			if (t.getText().equals(text)) ((Button) p.lookupButton(t)).fire();
	}

	/** "file: rows shown, filter" for each finding the Logview Page showed. */
	final ArrayList<String> shown = new ArrayList<String>();

	/**
	 * Starts the check from the main menu, chooses the files, answers the first finding with
	 * firstAnswer and the rest with Weiter; returns the summary shown at the end.
	 */
	String check(boolean firstAnswer, Path... files) throws Exception {
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) paths[i] = files[i].toString();
		// All files in one property, joined with the platform's path separator in the order given.
		System.setProperty("udxlog.choose", String.join(java.io.File.pathSeparator, paths));
		onFx(() -> b4xpages._mainpage()._btn_logcheck_click());
		// The start dialog opens after the click returns, so it is polled for.
		waitUntil(() -> msgbox("txt_LogCheck_T").isPresent(), 5000);
		onFx(() -> {
			press(msgbox("txt_LogCheck_T").get(), main._loc._localize("txt_LogCheck_A"));
			return null;
		});
		page_logview lv = main._page_logview;
		while (true) {
			// Wakes on the end dialog or on an enabled Weiter; _btn_weiter is null until the
			// Logview Page has built it.
			waitUntil(() -> msgbox("txt_dups_end").isPresent() || lv._btn_weiter != null && !lv._btn_weiter.isDisabled(), 20000);
			// Asked again on the FX thread to tell which of the two woke the wait.
			if (onFx(() -> msgbox("txt_dups_end").isPresent())) break;
			onFx(() -> {
				shown.add(lv._alterfile + ": " + lv._tbl.getItems().size() + ", " + starter._varfilter);
				(shown.size() == 1 && !firstAnswer ? lv._btn_abbruch : lv._btn_weiter).fire();
				return null;
			});
		}
		String text = onFx(() -> msgbox("txt_dups_end").get().getContentText());
		onFx(() -> {
			press(msgbox("txt_dups_end").get(), "OK");
			return null;
		});
		// The run flag drops only after the summary has been confirmed, within 5 s.
		waitUntil(() -> !logcheck._varchecklogrun, 5000);
		// nothing of the run goes on after its summary: no finding waits, the database is closed
		Thread.sleep(500);
		// After the 500 ms pause, a finding that still followed would have enabled Weiter again;
		// _sql_check must no longer be initialized.
		assertTrue(onFx(() -> lv._btn_weiter.isDisabled() && !logcheck._sql_check.IsInitialized()));
		return text;
	}

	static String section(String text, String key) {
		String head = main._loc._localize(key);
		int a = text.indexOf(head);
		if (a < 0) return "";
		// The search starts two characters past the heading, which skips a blank line right after
		// it. The section then ends at the next blank line, or at the end of the text, and is
		// trimmed.
		int b = text.indexOf("\n\n", a + head.length() + 2);
		return text.substring(a + head.length(), b < 0 ? text.length() : b).trim();
	}

	@Test
	void twoFilesInTurnEachFindingOnceAndTheSummaryNamesEachUnderItsResult() throws Exception {
		Path clean = db("clean.db", CLEAN), find = db("find.db", FINDINGS);
		String text = check(true, clean, find);
		// Six findings: two duplicate pairs (two rows each), no mode, no call, a self-reference,
		// and the repeated reference, matched with LIKE '%…%' because the second row adds a name.
		assertEquals(java.util.List.of(
				"find.db: 2, Datum = '20240501' AND Call LIKE 'DL1AAA' AND vomBerg  LIKE 'JO61UA' AND ZumBerg LIKE ''",
				"find.db: 2, Datum = '20240501' AND Call LIKE 'DL3CCC' AND vomBerg  LIKE 'JO61UA' AND ZumBerg LIKE ''",
				"find.db: 1, Datum = '20240502' AND Zeit = '09:00' AND Call LIKE 'DL2BBB' AND vomBerg  LIKE 'JO61UA' AND ZumBerg LIKE ''",
				"find.db: 1, Datum = '20240502' AND Zeit = '09:10' AND Call LIKE '' AND vomBerg  LIKE 'JO61UA' AND ZumBerg LIKE ''",
				"find.db: 1, Datum = '20240502' AND Zeit = '10:00' AND Call LIKE 'DL4DDD' AND vomBerg  LIKE 'DL/SX-001' AND ZumBerg LIKE 'dl/sx-001'",
				"find.db: 2, Datum = '20240503' AND Call LIKE 'DL5EEE' AND vomBerg  LIKE '%DL/SX-002%' AND zumBerg LIKE '%%'"), shown);
		// Each file is named under its result as "folder; name": clean.db without errors, find.db
		// as checked successfully.
		assertEquals(dir + "; clean.db", section(text, "txt_dups_noErr"));
		assertEquals(dir + "; find.db", section(text, "txt_dups_Suc"));
		assertFalse(text.contains(main._loc._localize("txt_dups_err")) || text.contains(main._loc._localize("txt_dups_abb")), text);
		// LogCheck: one row per QSO with a reference, the repeated one twice
		assertEquals("4", single(find, "SELECT COUNT(*) FROM LogCheck"));
		assertEquals("2", single(find, "SELECT COUNT(*) FROM LogCheck WHERE Call = 'DL5EEE' AND V_GMA = 'DL/SX-002'"));
		// All three CLEAN rows carry a reference.
		assertEquals("3", single(clean, "SELECT COUNT(*) FROM LogCheck"));
		// The Logview Page's window is closed after the run.
		assertFalse(onFx(() -> b4xpages._getnativeparent(main._page_logview).stage.isShowing()));
	}

	@Test
	void cancellingEndsTheRunAsCancelled() throws Exception {
		Path find = db("find.db", FINDINGS), clean = db("clean.db", CLEAN);
		String text = check(false, find, clean);
		assertEquals(1, shown.size());
		// A cancelled run's summary is only the cancel text, with no sections for the files.
		assertEquals(main._loc._localize("txt_dups_abb"), text);
	}
}
