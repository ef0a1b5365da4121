/*
 * Checks servicemodul's conversion and validation rules against tables of input and expected
 * output, where eq runs each row through a sub and names the failing input in the message. boot
 * starts the program once and seeds BergePos.db with three summits, which the name and suggestion
 * tests read. Subs that read Setup Page controls or build a ListView run inside onFx, while the
 * pure rules are called straight from the test thread.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper;
import b4j.example.dateutils;

/** servicemodul's rules: bands, references, dates and file names, names and suggestions from BergePos.db. */
class ServicemodulRulesTest extends FxTestBase {
	@TempDir
	static Path home;

	@BeforeAll
	static void boot() throws Exception {
		startProgram(home);
		// The Berg and Cmt columns are filled; the first Berg holds two references separated by "
		// ;".
		bergePos("Berg, Cmt", new String[][] {{"DM/BW-001 ;DLFF-0123", "Feldberg"}, {"DM/BW-050", "Feldsee"}, {"DM/BW-060", "Schauinsland"}});
	}

	/**
	 * Lets subs that throw checked exceptions be passed to eq as method references.
	 */
	interface Fn { Object apply(String s) throws Exception; }

	static void eq(String[][] cases, Fn f) throws Exception {
		for (String[] c : cases) assertEquals(c[1], f.apply(c[0]), c[0]);
	}

	@Test
	void bandsFromFrequencies() throws Exception {
		// Plain numbers are read in kHz and decimals in MHz: 3500 to 3900 is 80m, and both 14.074
		// and 14074.5 give 20m. 1250000 lies outside 23cm while 1260000 lies inside it, and text
		// or an empty string gives an empty band.
		eq(new String[][] {{"3500", "80m"}, {"3900", "80m"}, {"3901", ""}, {"1800", ""}, {"14.074", "20m"}, {"14074.5", "20m"},
				{"7.1", ""}, {"144.300", "2m"}, {"10368.100", "3cm"}, {"1250000", ""}, {"1260000", "23cm"}, {"abc", ""}, {"", ""}},
				servicemodul::_qrg_band);
		// _qrg_to_band uses its own limits: 3800 is 80m, but 3850 already gives no band here.
		eq(new String[][] {{"1800", "160m"}, {"3800", "80m"}, {"3850", ""}, {"1240000", "23cm"}, {"5700000", "6cm"}},
				servicemodul::_qrg_to_band);
		// Returns the lower edge, upper edge and band; mode qb takes a frequency and mode band
		// takes a band name.
		assertArrayEquals(new String[] {"7000", "7200", "40m"}, servicemodul._qrg_to_range("qb", "7200"));
		assertArrayEquals(new String[] {"144000", "146000", "2m"}, servicemodul._qrg_to_range("band", "2m"));
		// A frequency outside every band gives three empty strings.
		assertArrayEquals(new String[] {"", "", ""}, servicemodul._qrg_to_range("qb", "9999"));
		// The result is right-aligned to five characters: "3500" becomes " 3500" and "432" becomes
		// "  432", and a band with no entry gives "".
		eq(new String[][] {{"14074", "14000"}, {"3.550", " 3500"}, {"70cm", "  432"}, {"6cm", "  5.7G"}, {"160m", ""}},
				servicemodul::_qrg_cbr);
		eq(new String[][] {{"144300", "144MHz"}, {"23cm", "1,3GHz"}, {"4mm", "76GHz"}, {"14074", ""}},
				servicemodul::_qrg_edi);
	}

	@Test
	void referencesAreRecognisedExtractedAndCompleted() throws Exception {
		// Case decides SOTA against GMA: DM/BW-001 is SOTA, while dm/BW-001 is GMA, as is
		// DA/BW-001; a plain call sign gives "".
		eq(new String[][] {{"eu-005", "IOTA"}, {"DL-00123", "WCA"}, {"DL0123", "WLOTA"}, {"L 1234", "ILLW"}, {"DLFF-0123", "WWFF"},
				{"BBN-123", "COTA"}, {"FRA-123", "ARLHS"}, {"TPSX-001", "STPW"}, {"DM/BW-001", "SOTA"}, {"DA/BW-001", "GMA"},
				{"dm/BW-001", "GMA"}, {"X12345", "MOTA"}, {"DL1ABC", ""}}, servicemodul::_chk_ref);
		assertEquals("L 1234", servicemodul._ext_ref("L 1234;DM/BW-001"));
		// The first reference in the text is returned, whether it is followed by ; or by a space
		// and other words.
		assertEquals("DM/BW-001", servicemodul._ext_ref("Gipfel DM/BW-001; EU-005"));
		assertEquals("DM/BW-001", servicemodul._ext_gma_ref("auf DM/BW-001 jetzt"));
		assertEquals("", servicemodul._ext_gma_ref("EU-005"));
		Map m = servicemodul._ext_ref_map("DM/BW-001 DLFF-0123;EU-005;L 1234");
		// Each reference is stored under the type _chk_ref gives it, and both spaces and ;
		// separate the references.
		assertEquals("{SOTA=DM/BW-001, WWFF=DLFF-0123, IOTA=EU-005, ILLW=L 1234}", m.getObject().toString());
		// Prefixes and suffixes are removed around the call, and F/P with no call left gives "".
		eq(new String[][] {{"F/DL1ABC/P", "DL1ABC"}, {"9A1AB/P", "9A1AB"}, {"EA8/DL1ABC", "DL1ABC"}, {"F/P", ""}},
				servicemodul::_getcall);
		// typing a space after a prefix: alt -> what the field shows
		eq(new String[][] {{"F", "F/"}, {"dl", "DL/"}, {"W1", "W1/"}, {"EU", "EU-"}, {"HB9", "HB9/"}, {"BBN", "BBN-"},
				{"KFF", "KFF-"}, {"TPSX", "TPSX-"}, {"F/AB", "F/AB-"}, {"DL/AM", "DL/AM-"}, {"G/HNP", "G/HNP-"}, {"XY", "XY "},
				{"DM/BW-001;DL", "DM/BW-001;DL/"}}, alt -> {
					TextFieldWrapper t = new TextFieldWrapper();
					t.setObject(new javafx.scene.control.TextField(alt + " "));
					// The field already holds the typed space, as after the key press. _chk_refs
					// then replaces that space with / or -, depending on the prefix, or leaves it
					// for an unknown prefix such as XY.
					servicemodul._chk_refs(alt + " ", alt, t);
					return t.getText();
				});
	}

	String name(int mode, int format, String own, long d) throws Exception {
		return onFx(() -> {
			main._setuppage._spinnersavemode._setselectedindex(mode);
			main._setuppage._spn_dateiformat._setselectedindex(format);
			main._setuppage._lbl_dateinamein.setText(own);
			// d of 0 selects _gendateiname, which uses the current date; any other value is passed
			// to _gendateiname2 as the date.
			return d == 0 ? servicemodul._gendateiname() : servicemodul._gendateiname2(d);
		});
	}

	@Test
	void datesTimesAndLogFileNames() throws Exception {
		long mar5 = dateutils._setdate(2024, 3, 5), jan10 = dateutils._setdate(2024, 1, 10);
		// The expected name comes from the current UTC date, in mode 3 with format 0.
		assertEquals(String.format("UDXLog_%1$td_%1$tm_%1$tY.db", ZonedDateTime.now(ZoneOffset.UTC)), name(3, 0, "", 0));
		assertEquals("UDXLog_05_03_2024.db", name(3, 0, "", mar5));
		assertEquals("UDXLog_2024_03_05.db", name(3, 1, "", mar5));
		// Mode 2 names the week: jan10 falls in week 2, and format 1 puts the week before the
		// year.
		assertEquals("UDXLog_2024_2.db", name(2, 0, "", jan10));
		assertEquals("UDXLog_2_2024.db", name(2, 1, "", jan10));
		assertEquals("UDXLog_2024_03.db", name(1, 0, "", mar5));
		assertEquals("UDXLog_03_2024.db", name(1, 1, "", mar5));
		assertEquals("UDXLog_2024.db", name(0, 0, "", mar5));
		// Mode 4 uses the typed name and adds .db, keeps a name that already ends in .DB, and
		// falls back to UDXLog_Logfile.db when the name is empty.
		assertEquals("Mein Log.db", name(4, 0, "Mein Log", mar5));
		assertEquals("alt.DB", name(4, 0, "alt.DB", mar5));
		assertEquals("UDXLog_Logfile.db", name(4, 0, "", mar5));
		// Sunday starts a week: 2025 begins on a Wednesday
		assertEquals(1, servicemodul._getweekofyear(dateutils._setdate(2025, 1, 4)));
		assertEquals(2, servicemodul._getweekofyear(dateutils._setdate(2025, 1, 5)));
		// mar5 falls in week 10 under the same Sunday rule.
		assertEquals(10, servicemodul._getweekofyear(mar5));
		assertEquals("05.03.2024", servicemodul._datumformatieren("20240305"));
		assertTrue(servicemodul._testdate("05.03.2024"));
		for (String bad : new String[] {"31.02.2024", "01.01.1949", "01.01.2999", "5.3.2024", "2024-03-05"})
			assertFalse(servicemodul._testdate(bad), bad);
		assertTrue(servicemodul._testtime("00:00") && servicemodul._testtime("23:59"));
		// Hour 24, a one-digit hour and minute 60 are all rejected.
		for (String bad : new String[] {"24:00", "9:05", "12:60"}) assertFalse(servicemodul._testtime(bad), bad);
	}

	@Test
	void namesOfSummitsAndTpStations() throws Exception {
		// no TPSX_Abrechnung.db: the summit is still named
		assertEquals("DM/BW-001: Feldberg\n", servicemodul._reftoname_2("dm/bw-001;TPSX-001"));
		db(Path.of(starter._pfad_service, "TPSX_Abrechnung.db"), "CREATE TABLE Ref_St (Ref TEXT, Station TEXT)",
				"INSERT INTO Ref_St VALUES (?, ?)", new Object[] {"TPSX-001", "DL0TP"});
		assertEquals("DM/BW-001: Feldberg\nTPSX-001: DL0TP\n", servicemodul._reftoname_2("dm/bw-001;TPSX-001"));
		// References with no known name give an empty string, with no line for them.
		assertEquals("", servicemodul._reftoname_2("DM/XX-999;TPSX-002"));
		// names in plain letters, umlauts as two
		assertEquals("Haenge Koenig a oe_", servicemodul._replace_umlaut("Hänge König ā œ\u2603"));
	}

	@Test
	void searchListGetsSuggestionsFromBergePos() throws Exception {
		java.util.List<Object> feld = suggest("Feld", true), feld2 = suggest("Feld", false), schau = suggest("Schau", true);
		String head = "---- folgendes sind \"nur\" GMA usw. ----";
		// With onlyNoGma true, the list's matches come first, then the header line, then BergePos
		// rows that are not already listed, written as "Berg; Cmt": Feldsee is added, while
		// Feldberg already appears in the list.
		assertEquals(java.util.List.of("DM/BW-001 Feldberg", head, "DM/BW-050; Feldsee"), feld);
		// With onlyNoGma false, only the list's matches are shown, followed by a line that counts
		// the remaining BergePos matches (one here).
		assertEquals(java.util.List.of("DM/BW-001 Feldberg", "-> weitere 1 von GMA?"), feld2);
		assertEquals(java.util.List.of("Schauinsland", head, "DM/BW-060; Schauinsland"), schau);
	}

	static java.util.List<Object> suggest(String in, boolean onlyNoGma) throws Exception {
		return onFx(() -> {
			ListViewWrapper lv = new ListViewWrapper();
			lv.setObject(new javafx.scene.control.ListView<>());
			// The given list supplies the first suggestions, and BergePos.db supplies the rest.
			servicemodul._executelistview_1(in, Common.ArrayToList(new Object[] {"DM/BW-001 Feldberg", "DM/BW-002 Belchen", "Schauinsland"}), lv, onlyNoGma);
			return new java.util.ArrayList<>(lv.getObject().getItems());
		});
	}
}
