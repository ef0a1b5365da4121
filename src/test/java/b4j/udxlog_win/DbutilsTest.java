/*
 * Tests the dbutils helpers on SQLite files in a temporary folder. It covers table creation,
 * inserts, updates and deletes, reads into lists, maps, CSV, HTML and JSON, the stored database
 * version, and copying log rows between two log databases. Each test starts from the same calls
 * table built by the setup method, and the database is closed after each test.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;

class DbutilsTest extends FxTestBase {
	// the log table as starter._tablegenquery creates it
	static final String LOG_TABLE = "CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, Datum TEXT, Zeit TEXT, Call TEXT, Send TEXT, Recive TEXT,Band TEXT, Mode TEXT, vomBerg TEXT, zumBerg TEXT, Kommentar TEXT,GMA_Upload TEXT, QSL_SND TEXT, QSL_SND_Date TEXT, QSL_RCV TEXT)";

	@TempDir
	Path dir;
	SQL db = new SQL();

	/**
	 * Builds a Map from alternating keys and values.
	 */
	static Map map(Object... kv) {
		return Common.createMap(kv);
	}

	SQL open(String file) throws Exception {
		SQL s = new SQL();
		s.InitializeSQLite(dir.toString(), file, true);
		return s;
	}

	@BeforeEach
	void calls() throws Exception {
		// Globals are reset first, then the table is built and changed. Row 1's band becomes 40m,
		// row 2 gets a new call and band, row 3 keeps a null band, and row 4 is deleted, leaving
		// rows 1 to 3.
		dbutils._process_globals();
		db = open("calls.db");
		dbutils._createtable(db, "calls", map("ID", dbutils._db_integer, "Call", dbutils._db_text, "Band", dbutils._db_text), "ID");
		List rows = new List();
		rows.Initialize();
		rows.Add(map("ID", 1, "Call", "DL1ABC", "Band", "20m").getObject());
		rows.Add(map("ID", 2, "Call", "DL2XYZ", "Band", "20m").getObject());
		rows.Add(map("ID", 3, "Call", "OK1AA", "Band", null).getObject());
		rows.Add(map("ID", 4, "Call", "F5ZZ", "Band", "6m").getObject());
		dbutils._insertmaps(db, "calls", rows);
		dbutils._updaterecord(db, "calls", "Band", "40m", map("Call", "DL1ABC"));
		dbutils._updaterecord2(db, "calls", map("Band", "2m", "Call", "DL2XYZ/P"), map("ID", 2));
		dbutils._deleterecord(db, "calls", map("ID", 4));
	}

	@AfterEach
	void close() throws Exception {
		db.Close();
	}

	@Test
	void tableIsChangedAndReadBack() throws Exception {
		// Limit 0 reads every row. Values come back as strings, and the null band comes back as an
		// empty string.
		List t = dbutils._executememorytable(db, "SELECT ID, Call, Band FROM calls ORDER BY ID", null, 0);
		assertEquals(3, t.getSize());
		assertArrayEquals(new String[] {"1", "DL1ABC", "40m"}, (String[]) t.Get(0));
		assertArrayEquals(new String[] {"2", "DL2XYZ/P", "2m"}, (String[]) t.Get(1));
		assertArrayEquals(new String[] {"3", "OK1AA", ""}, (String[]) t.Get(2));

		Map m = dbutils._executemap(db, "SELECT * FROM calls WHERE ID = ?", new String[] {"2"});
		// The map keys are lower-case column names.
		assertEquals("{id=2, call=DL2XYZ/P, band=2m}", m.getObject().toString());
		// When no row matches, the result is an uninitialized map.
		assertFalse(dbutils._executemap(db, "SELECT * FROM calls WHERE ID = ?", new String[] {"9"}).IsInitialized());

		// A limit of 2 gives the header line and the first two rows, each joined by the separator.
		List csv = dbutils._executememorytable_csv(db, "SELECT ID, Call, Band FROM calls ORDER BY ID", null, 2, ";");
		assertEquals("[ID;Call;Band, 1;DL1ABC;40m, 2;DL2XYZ/P;2m]", csv.getObject().toString());
	}

	@Test
	void failedInsertIsRolledBackAndEmptyConditionsAreLeftOut() throws Exception {
		List rows = new List();
		rows.Initialize();
		rows.Add(map("ID", 5, "Call", "G4AAA").getObject());
		rows.Add(map("ID", 6, "Rufzeichen", "G4BBB").getObject()); // no such column
		// The second row names a column the table lacks, so the whole insert fails. The count
		// staying at 3 shows that row 5 was rolled back too.
		dbutils._insertmaps(db, "calls", rows);
		assertEquals("3", db.ExecQuerySingleResult("SELECT COUNT(*) FROM calls"));
		// The null and empty conditions are dropped, so only the call condition applies. Row 3 is
		// deleted, leaving rows 1 and 2.
		dbutils._deleterecordneu(db, "calls", map("Band", null, "Mode", "", "Call", "OK1AA"));
		assertEquals("1,2", db.ExecQuerySingleResult("SELECT group_concat(ID) FROM calls"));
	}

	@Test
	void htmlJsonAndVersion() throws Exception {
		String html = dbutils._executehtml(db, "SELECT Call, Band FROM calls WHERE Band = ?", new String[] {"40m"}, 0, false);
		// The second column's header and cells carry the col_hid id, and its cell is written
		// empty.
		assertTrue(html.contains("<th>Call</th><th id='col_hid'>Band</th></tr>"));
		assertTrue(html.contains("<tr class='odd'><td>DL1ABC</td><td id='col_hid'></td></tr>"));
		assertTrue(html.contains(dbutils._htmlcss));

		List types = Common.ArrayToList(new Object[] {dbutils._db_integer, dbutils._db_text});
		// Limit 2, with one type per column, gives two objects under root.
		Map json = dbutils._executejson(db, "SELECT ID, Call FROM calls ORDER BY ID", null, 2, types);
		assertEquals("[{ID=1, Call=DL1ABC}, {ID=2, Call=DL2XYZ/P}]", json.Get("root").toString());

		// A database whose version was never set reads as 1.
		assertEquals(1, dbutils._getdbversion(db));
		dbutils._setdbversion(db, 3);
		assertEquals(3, dbutils._getdbversion(db));
	}

	@Test
	void logRowsAreCopiedBetweenLogDatabases() throws Exception {
		SQL from = open("from.db"), to = open("to.db");
		from.ExecNonQuery(LOG_TABLE);
		to.ExecNonQuery(LOG_TABLE);
		// The target gets three extra columns, which the copy fills.
		for (String c : new String[] {"Quell_ID", "BandCng", "Quelle"}) dbutils._addcolumntotable(to, "log", c, "TEXT");
		for (String[] r : new String[][] {{"DL1ABC", "14074"}, {"OK1AA", "2m"}})
			from.ExecNonQuery2("INSERT INTO log (Datum, Call, Band, Mode) VALUES ('20240501', ?, ?, 'CW')", Common.ArrayToList(r));

		// An empty condition copies every row. The result reports the count of copied rows and the
		// count of errors.
		Map r = dbutils._sql_to_sql(from, to, "", "Import");
		assertEquals("{Error=0, Count=2}", r.getObject().toString());
		assertEquals("1", to.ExecQuerySingleResult("SELECT Quell_ID FROM log WHERE Call = 'DL1ABC' AND Quelle = 'Import'"));

		// a malformed condition fails, and the next copy can attach the log again
		dbutils.ResumableSub_SQL_to_SQL_QSL bad = new dbutils.ResumableSub_SQL_to_SQL_QSL(null, to, dir.toString(), "from.db",
				"SELECT * FROM log WHERE Band =", "eQSL");
		// The resume runs on the FX thread through onFx, and the malformed SQL surfaces there as
		// an exception.
		assertThrows(Exception.class, () -> onFx(() -> { bad.resume(dbutils.ba, null); return null; }));
		dbutils.ResumableSub_SQL_to_SQL_QSL sub = new dbutils.ResumableSub_SQL_to_SQL_QSL(null, to, dir.toString(), "from.db",
				"SELECT * FROM log WHERE Band = '14074'", "eQSL");
		onFx(() -> { sub.resume(dbutils.ba, null); return null; });
		// The row selected by its 14074 band arrives with BandCng 20m and Quell_ID 1 from the
		// source, and its Band value is unchanged.
		assertEquals("20m|1|14074", to.ExecQuerySingleResult("SELECT BandCng || '|' || Quell_ID || '|' || Band FROM log WHERE Quelle = 'eQSL'"));
		// Right after the first resume the sub is still waiting, so its state is not yet -1. After
		// up to five seconds it finishes, and the target then holds the two earlier rows plus this
		// one.
		assertNotEquals(-1, sub.state);
		waitUntil(() -> sub.state == -1, 5000);
		assertEquals("3", to.ExecQuerySingleResult("SELECT COUNT(*) FROM log"));
		from.Close();
		to.Close();
	}
}
