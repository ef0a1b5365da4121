/*
 * Opens servicemodul's dialogs over a fresh owner stage and drives them as a user would: it
 * presses buttons found by their text and fires mouse clicks on list rows. start resets
 * servicemodul's globals, points the service folder at a temporary directory and loads the
 * localizator from the assets. Each dialog is then found as a showing Stage whose owner is owner,
 * and stop closes any that are still open. Results of resumable subs arrive through a Waiter,
 * which WaitFor registers for the complete event on servicemodul's BA.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

/** servicemodul's news, list and progress dialogs, driven through the windows they open. */
class ServicemodulDialogsTest extends FxTestBase {
	@TempDir
	Path dir;
	/**
	 * Every dialog under test opens over this stage, and dialogs() recognises the dialogs by this
	 * owner.
	 */
	Stage owner;
	/**
	 * The owner's root pane, wrapped as a B4XView so it can be passed to servicemodul as the
	 * parent.
	 */
	B4XViewWrapper target;

	/** Receives the value of a resumable sub, as a waiting sub of the program would. */
	static class Waiter extends BA.ResumableSub {
		/**
		 * volatile because resume runs on the FX thread while the test thread polls these fields.
		 */
		volatile Object value;
		volatile boolean done;

		public void resume(BA ba, Object[] result) {
			value = result[0];
			// done is written after value, so a thread that reads done as true also sees the
			// value.
			done = true;
		}
	}

	@BeforeEach
	void start() throws Exception {
		onFx(() -> {
			servicemodul._process_globals();
			starter._pfad_service = dir.toString();
			// Cleared so that each test starts with no progress dialog marked as running.
			starter._progdialogalt_run = false;
			main._varversion = "";
			main._loc = new localizator();
			// Loaded from strings.properties so that localized button captions such as
			// txt_news_gelesen can be looked up.
			main._loc._initialize(null, File.getDirAssets(), "strings.properties");
			owner = new Stage();
			Pane root = new Pane();
			owner.setScene(new Scene(root, 600, 500));
			owner.show();
			target = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), root);
			return null;
		});
	}

	@AfterEach
	void stop() throws Exception {
		onFx(() -> {
			// Closes any dialog left open by a test that failed partway through.
			for (Window w : dialogs()) ((Stage) w).close();
			owner.close();
			return null;
		});
	}

	/** The open dialogs over the target. */
	java.util.List<Window> dialogs() {
		return Window.getWindows().stream().filter(w -> w instanceof Stage && ((Stage) w).getOwner() == owner && w.isShowing())
				.collect(Collectors.toList());
	}

	Waiter await(Common.ResumableSubWrapper rs) {
		Waiter w = new Waiter();
		// The Waiter is tied to rs's complete event on servicemodul.ba, and the tests call this
		// inside onFx.
		Common.WaitFor("complete", servicemodul.ba, w, rs);
		return w;
	}

	/** The node of the open dialog that matches (a button by its text, a row label by its text). */
	<T extends Node> T find(Class<T> type, String text) throws Exception {
		// Waits until exactly one dialog is open, so the node never comes from a stale or second
		// window. With a null text the first node of the type is returned; otherwise any node that
		// is not a Button is cast to Label, so type must be one of the two.
		waitUntil(() -> dialogs().size() == 1, 5000);
		return onFx(() -> dialogs().get(0).getScene().getRoot().lookupAll("*").stream().filter(type::isInstance)
				.map(type::cast).filter(n -> text == null || text.equals(n instanceof Button ? ((Button) n).getText()
						: ((Label) n).getText())).findFirst().orElseThrow());
	}

	void press(String button) throws Exception {
		Button b = find(Button.class, button);
		onFx(() -> {
			b.fire();
			return null;
		});
	}

	void clickRow(String item) throws Exception {
		// The click goes to the row node that contains the label, not to the label itself.
		Node row = find(Label.class, item).getParent();
		onFx(() -> {
			// A synthesized single primary click with the primary button flagged as down.
			Event.fireEvent(row, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false,
					false, false, true, false, false, true, false, false, null));
			return null;
		});
	}

	static List list(Object... items) {
		return Common.ArrayToList(items);
	}

	/** One value from the news.db that _shownews copied to the service folder. */
	String news(String select) throws Exception {
		// LANG is replaced by the current language, so the query reads the column for that
		// language.
		return single(dir.resolve("news.db"), select.replace("LANG", main._loc._getlanguage()));
	}

	@Test
	void newsShowsOnlyUnreadEntriesAndReadStoresTheHighest() throws Exception {
		// The file holds the highest news number already read, so with 1 only entries numbered
		// above 1 are shown.
		Files.writeString(dir.resolve("Show_News.udx"), "1");
		onFx(() -> {
			servicemodul._shownews(target);
			return null;
		});
		WebView web = find(WebView.class, null);
		waitUntil(() -> web.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED, 10000);
		String shown = onFx(() -> (String) web.getEngine().executeScript("document.body.textContent"));
		for (String entry : news("SELECT group_concat(LANG, '|') FROM News WHERE Nummer > 1").split("\\|"))
			assertTrue(shown.contains(entry.replaceAll("<[^>]+>", "")), entry);
		assertFalse(shown.contains(news("SELECT LANG FROM News WHERE Nummer = 1")));

		press(main._loc._localize("txt_news_gelesen"));
		waitUntil(() -> dialogs().isEmpty(), 5000);
		String max = news("SELECT MAX(Nummer) FROM News");
		onFx(() -> null); // the dialog's result is delivered on the message loop before this
		// Pressing the read button stores the highest news number, not just the highest one shown.
		assertEquals(max, Files.readString(dir.resolve("Show_News.udx")));
		onFx(() -> {
			servicemodul._shownews(target);
			return null;
		});
		// With every entry read, _shownews opens no dialog at all.
		assertTrue(onFx(() -> dialogs().isEmpty()), "all news read: no dialog");
	}

	@Test
	void multiListGivesTheChosenItemsOrAnEmptyListOnCancel() throws Exception {
		Waiter ok = onFx(() -> await(servicemodul._multilist(list("20m", "40m", "80m"), "Bands", target)));
		// OK stays disabled until at least one row is selected.
		assertTrue(find(Button.class, "OK").isDisabled(), "OK needs at least one item");
		clickRow("80m");
		clickRow("20m");
		assertFalse(find(Button.class, "OK").isDisabled());
		press("OK");
		waitUntil(() -> ok.done, 5000);
		// Items come back in list order, not click order: 80m is clicked before 20m, yet the
		// result is 20m, 80m.
		assertEquals(java.util.List.of("20m", "80m"), ((List) ok.value).getObject());

		Waiter cancel = onFx(() -> await(servicemodul._multilist(list("20m", "40m"), "Bands", target)));
		clickRow("40m");
		press("Cancel");
		waitUntil(() -> cancel.done, 5000);
		// Cancel returns an initialized empty list, not an uninitialized one.
		assertTrue(((List) cancel.value).IsInitialized());
		assertEquals(0, ((List) cancel.value).getSize());

		Waiter pre = onFx(() -> await(servicemodul._multilist_select(list("20m", "40m", "80m"), "Bands", target, list("40m", "80m"))));
		press("OK");
		waitUntil(() -> pre.done, 5000);
		// Preselected items come back unchanged when OK is pressed without any click.
		assertEquals(java.util.List.of("40m", "80m"), ((List) pre.value).getObject());
	}

	@Test
	void progDiagAltOpensOnceChangesItsTextAndCloses() throws Exception {
		onFx(() -> servicemodul._progdiagalt("Lade 1", target));
		// The first call opens the window and sets starter's running flag.
		waitUntil(() -> dialogs().size() == 1 && starter._progdialogalt_run, 5000);
		Window first = onFx(() -> dialogs().get(0));
		onFx(() -> servicemodul._progdiagalt("Lade 2", target));
		// A second call while the dialog is open reuses the same window and only changes the
		// label.
		assertEquals(java.util.List.of(first), onFx(() -> dialogs()));
		assertEquals("Lade 2", onFx(() -> servicemodul._lbl_progdiagalt.getText()));
		assertSame(first, onFx(() -> servicemodul._lbl_progdiagalt.getObject().getScene().getWindow()));

		onFx(() -> servicemodul._progdiagalt_off());
		// _progdiagalt_off closes the window and clears the flag in a single call.
		assertTrue(onFx(() -> dialogs().isEmpty()));
		assertFalse(starter._progdialogalt_run);
	}
}
