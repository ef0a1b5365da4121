/*
 * Shared helpers for the JavaFX tests. startFx brings up the FX toolkit once per JVM before any
 * test class runs. Every other helper that touches program state goes through onFx, which runs the
 * code on the FX application thread and hands its result or exception back to the test thread.
 * waitUntil polls a condition through onFx, startProgram boots main against a temporary home
 * folder, and db, bergePos and single create and read SQLite files through the program's SQL
 * wrapper. startFx must have run before onFx is used, because Platform.runLater needs a started
 * toolkit.
 */
package b4j.udxlog_win;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.SQL;
import javafx.application.Platform;

/** Starts the JavaFX toolkit (the message loop) once and runs code on it; starts the program; makes and reads databases. */
public abstract class FxTestBase {
	private static boolean started;

	@BeforeAll
	static synchronized void startFx() throws Exception {
		// synchronized together with the flag keeps two calls from both reaching Platform.startup.
		if (started) return;
		CountDownLatch up = new CountDownLatch(1);
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running,
			// so the catch releases the latch by hand and the await below returns at once.
			Platform.startup(up::countDown);
		} catch (IllegalStateException alreadyRunning) {
			up.countDown();
		}
		// Keeps the toolkit alive when a test closes the last window; otherwise later runLater
		// calls would never run.
		Platform.setImplicitExit(false);
		// The result of await is not checked: after 20 seconds the tests go on and fail later on
		// onFx's own 30-second timeout.
		up.await(20, TimeUnit.SECONDS);
		started = true;
	}

	/** Runs c on the message loop, waits for it and returns its value (or throws its exception). */
	static <T> T onFx(Callable<T> c) throws Exception {
		// Running directly when already on the FX thread avoids a deadlock, since posting with
		// runLater and then blocking in get would wait on itself.
		if (Platform.isFxApplicationThread()) return c.call();
		FutureTask<T> f = new FutureTask<T>(c);
		Platform.runLater(f);
		try {
			return f.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Exceptions are rethrown as the task threw them, but an Error such as AssertionError
			// is not an Exception and so stays wrapped in the ExecutionException.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Waits until the condition, checked on the message loop, holds; fails after timeoutMs. */
	static void waitUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// Each check is a fresh round trip to the FX thread, so UI state is read where it is
		// written; the 20 ms sleep lets queued FX work run in between.
		while (!onFx(condition::getAsBoolean)) {
			// The deadline is tested only after a failed check, so a condition that holds on the
			// last poll still passes.
			if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within " + timeoutMs + " ms");
			Thread.sleep(20);
		}
	}

	/** Starts the program as main does, with home as user.home and all news already read (no news dialog stays open). */
	static void startProgram(Path home) throws Exception {
		// Set first, so anything the program reads from user.home during start-up points into the
		// temporary home.
		System.setProperty("user.home", home.toString());
		// createDirectories makes .UDXLog_Win/Service and returns it, and the news marker is
		// written inside before the program starts.
		Files.writeString(Files.createDirectories(home.resolve(".UDXLog_Win/Service")).resolve("Show_News.udx"), "999");
		onFx(() -> {
			main.initializeProcessGlobals();
			main._process_globals(); // new pages, as a new program has (a test may have replaced one)
			Form f = new Form();
			// The form is 900 by 600 pixels and is handed to _appstart as the main window.
			f.Initialize(main.ba, "MainForm", 900, 600);
			return main._appstart(f, new String[0]);
		});
	}

	/** Makes the database file if missing, runs create (when given), then insert once per row with its values as parameters. */
	static Path db(Path file, String create, String insert, Object[]... rows) throws Exception {
		SQL sql = new SQL();
		// The last argument true creates the file when it is missing; single passes false, so it
		// only opens an existing file.
		sql.InitializeSQLite(file.getParent().toString(), file.getFileName().toString(), true);
		if (create != null) sql.ExecNonQuery(create);
		// All inserts share one transaction; with no rows the transaction commits nothing.
		sql.BeginTransaction();
		for (Object[] r : rows) sql.ExecNonQuery2(insert, Common.ArrayToList(r));
		sql.TransactionSuccessful();
		sql.Close();
		return file;
	}

	/** BergePos.db in starter's service folder with its table Berge; the rows go into the given columns. */
	static void bergePos(String columns, Object[]... rows) throws Exception {
		// The number of placeholders comes from the first row: three values give "?, ?, ?". Every
		// row must have that length and match columns, and rows must not be empty.
		db(Path.of(starter._pfad_service, "BergePos.db"), "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)",
				"INSERT INTO Berge (" + columns + ") VALUES (?" + ", ?".repeat(rows[0].length - 1) + ")", rows);
	}

	/** How many open file handles of this process point at the file (Linux: /proc/self/fd). */
	static long openHandles(Path file) throws Exception {
		// Linux only: each entry in /proc/self/fd is a symbolic link to what the descriptor has
		// open, and it is compared by exact Path equality with file.
		try (java.util.stream.Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(file);
				} catch (Exception gone) {
					return false;
				}
			}).count();
		}
	}

	/** The first value the query gives on the database file. */
	static String single(Path file, String query) throws Exception {
		SQL sql = new SQL();
		sql.InitializeSQLite(file.getParent().toString(), file.getFileName().toString(), false);
		try {
			return sql.ExecQuerySingleResult(query);
		} finally {
			// Closed in finally, so the check leaves no handle that openHandles would count.
			sql.Close();
		}
	}
}
