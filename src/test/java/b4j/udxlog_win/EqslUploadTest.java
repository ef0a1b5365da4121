/*
 * Drives the eQSL upload end to end. Each test writes a log database, enters accounts on the Setup
 * Page and saves them, then starts the upload from the main page. It reads and closes the summary
 * window and checks the counts the StandInServer recorded per account. The program is started once
 * for the whole class with a temporary home folder, and the system properties are cleared after
 * all tests.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.objects.streams.File;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.web.WebView;
import javafx.stage.Window;
import standin.StandInServer;

/** The main page's eQSL upload: a log database chosen, its QSOs sent by eqsl_upload to the stand-in server. */
class EqslUploadTest extends FxTestBase {
	@TempDir
	static Path home;
	static String userHome;
	@TempDir
	Path dir;
	StandInServer server;

	@BeforeAll
	static void boot() throws Exception {
		// user.home is saved before the program starts and restored after all tests.
		userHome = System.getProperty("user.home");
		startProgram(home);
	}

	@AfterAll
	static void restore() {
		System.setProperty("user.home", userHome);
		System.clearProperty("udxlog.choose");
		System.clearProperty("udxlog.redirect");
	}

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the server pick a free port. The server knows two accounts, and its address
		// is passed in udxlog.redirect.
		server = StandInServer.start(0, "DL1AB:secret", "DL1AB/P:secret2");
		System.setProperty("udxlog.redirect", "http://127.0.0.1:" + server.port());
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	/** A log database with the given numbers of QSOs from home and portable (with an own reference). */
	Path log(int homeQsos, int portQsos) throws Exception {
		// Rows below homeQsos have an empty reference and count as QSOs from home; the rest carry
		// a reference. The time comes from the index: QSO 250 gets 04:10, since 250/60 = 4 and 250
		// % 60 = 10.
		Object[][] rows = new Object[homeQsos + portQsos][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] {"20240501", String.format("%02d:%02d", i / 60 % 24, i % 60), "DL" + i + "X", "59", "57", "2m", "fm",
					i < homeQsos ? "" : "DM/SX-001"};
		return db(dir.resolve("log.db"), starter._tablegenquery,
				"INSERT INTO log (Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg) VALUES (?,?,?,?,?,?,?,?)", rows);
	}

	/** Sets the accounts on the Setup Page, saves, uploads the log from the main page and returns the summary shown. */
	String upload(Path db, String pw1, String user2, String pw2) throws Exception {
		onFx(() -> {
			page_setup sp = main._setuppage;
			sp._txt_eqsl_user_1.setText("DL1AB");
			sp._txt_eqsl_pw_1.setText(pw1);
			sp._txt_eqsl_user_2.setText(user2);
			sp._txt_eqsl_pw_2.setText(pw2);
			sp._btn_speichern_click();
			// The database path is set in udxlog.choose before the upload button is pressed.
			System.setProperty("udxlog.choose", db.toString());
			b4xpages._mainpage()._btn_eqsl_click();
			return null;
		});
		// Waits up to 30 s for a showing window that holds a WebView, then waits for its page to
		// load before reading the text.
		waitUntil(() -> summary().isPresent(), 30000);
		WebView web = onFx(() -> summary().get());
		waitUntil(() -> web.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED, 10000);
		String text = onFx(() -> (String) web.getEngine().executeScript("document.body.textContent"));
		// Pressing o.K. closes the summary. The wait that follows keeps the next upload from
		// finding the old window.
		onFx(() -> {
			((Button) web.getScene().getRoot().lookupAll("*").stream().filter(n -> n instanceof Button && "o.K.".equals(((Button) n).getText()))
					.findFirst().orElseThrow()).fire();
			return null;
		});
		waitUntil(() -> summary().isEmpty(), 5000);
		// Whitespace is collapsed so the summary compares as one line.
		return text.replaceAll("\\s+", " ").trim();
	}

	static Optional<WebView> summary() {
		return Window.getWindows().stream().filter(Window::isShowing).flatMap(w -> w.getScene().getRoot().lookupAll("*").stream())
				.filter(n -> n instanceof WebView).map(n -> (WebView) n).findFirst();
	}

	@Test
	void logGoesUpInPartsUnderBothAccountsAndAgainAsDuplicates() throws Exception {
		Path db = log(250, 30);
		assertEquals("Add Success: 280 Dups: 0 Verarbeitet: 280 von 280", upload(db, "secret", "DL1AB/P", "secret2"));
		// 250 QSOs from home went up in two files, while 200 went up in one (in the last test). A
		// part therefore holds at least 200 and fewer than 250 QSOs.
		assertEquals(2, server.files("DL1AB"));
		assertEquals(1, server.files("DL1AB/P"));
		assertEquals(250, server.added("DL1AB"));
		assertEquals(30, server.added("DL1AB/P"));
		// the last progress: the portable part, QSOs 251 to 280
		assertEquals(main._loc._localize("txt_UpFile_eQSL") + "\nQSO 250 - 280/280", onFx(() -> servicemodul._lbl_progdiagalt.getText()));
		// the accounts are kept in the Setup Page's store
		assertEquals("DL1AB/P", servicemodul._readsetupmapencoded("Setup").Get("eQSL_User_2"));
		// the last part sent: the header, then the 30 portable QSOs as ADIF records
		String adi = Files.readString(Path.of(File.getDirTemp(), "UDXLog_eQSL_Upload_tmp.adi"));
		assertTrue(adi.contains("<EOH>\n<CALL:6>DL250X <QSO_DATE:8>20240501 <TIME_ON:4>0410 <BAND:2>2m <MODE:2>FM "
				+ "<RST_SENT:2>59 <RST_RCVD:2>57 <EOR>\n"), adi);
		// Splitting on EOR with limit -1 gives the 30 records plus the trailing piece, 31 in all.
		assertEquals(31, adi.split("<EOR>", -1).length);

		// The same log uploaded again: every QSO is reported as a duplicate, and the added count
		// for the home account stays 250.
		assertEquals("Add Success: 0 Dups: 280 Verarbeitet: 280 von 280", upload(db, "secret", "DL1AB/P", "secret2"));
		assertEquals(250, server.added("DL1AB"));
	}

	@Test
	void wrongPasswordShowsTheLoginErrorAndSendsNoPortablePart() throws Exception {
		String text = upload(log(250, 30), "wrong", "DL1AB/P", "secret2");
		// A failed login stops the upload, so nothing is processed. The portable part is not sent,
		// even though its account is valid.
		assertEquals("Add Success: 0 Dups: 0 Verarbeitet: 0 von 280 " + main._loc._localize("txt_UserPass_err"), text);
		assertEquals(0, server.files("DL1AB/P"));
		assertEquals(0, server.added("DL1AB") + server.added("DL1AB/P"));
	}

	@Test
	void emptyPortableListCountsAsSuccessAndAFullPartGoesUpOnce() throws Exception {
		// no second account: the first one is used for the (empty) portable list
		assertEquals("Add Success: 200 Dups: 0 Verarbeitet: 200 von 200", upload(log(200, 0), "secret", "", ""));
		assertEquals(1, server.files("DL1AB"));
		assertEquals(200, server.added("DL1AB"));
	}
}
