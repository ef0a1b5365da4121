// Stand-in for the B4XPages library class B4XPagesManager: the registered pages, each with its own window.
package b4j.udxlog_win;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class b4xpagesmanager extends B4AClass.ImplB4AClass {
	/** The ids (lower case) of the pages whose windows are shown, in the order they were shown. */
	public b4xset _mstackofpageids = new b4xset();
	final LinkedHashMap<String, pageinfo> pages = new LinkedHashMap<String, pageinfo>();
	String mainId;

	/** One registered page: its id, the page object and, once created, its window and root view. */
	static class pageinfo {
		String id, title;
		Object page;
		Form form;
		B4XViewWrapper root;
		boolean shown;
	}

	public String _initialize(BA _ba) {
		ba = _ba;
		_mstackofpageids._initialize(_ba);
		return "";
	}

	pageinfo add(String id, Object page, Form form) {
		pageinfo pi = new pageinfo();
		pi.id = id.toLowerCase();
		pi.title = id;
		pi.page = page;
		pi.form = form;
		pages.put(pi.id, pi);
		return pi;
	}

	pageinfo find(Object page) {
		for (pageinfo pi : pages.values()) if (pi.page == page) return pi;
		return null;
	}

	/** Creates the page's window (when it has none yet) and raises B4XPage_Created with its root view. */
	void create(final pageinfo pi) {
		if (pi.root != null) return;
		if (pi.form == null) {
			pi.form = new Form();
			pi.form.Initialize(ba, "page", 600, 600);
		}
		final Stage stage = pi.form.stage;
		stage.setOnCloseRequest(e -> {
			e.consume();
			closeRequest(pi);
		});
		pi.root = new B4XViewWrapper();
		pi.root.setObject(pi.form.getRootPane().getObject());
		stage.setTitle(pi.title);
		BA.forTarget(pi.page).raiseEvent(null, "b4xpage_created", pi.root);
		Scene sc = stage.getScene();
		// the window grows to show the whole layout
		double w = sc.getWidth(), h = sc.getHeight();
		for (javafx.scene.Node n : ((javafx.scene.layout.Pane) pi.root.getObject()).getChildren()) {
			w = Math.max(w, n.getLayoutX() + n.prefWidth(-1) + 20);
			h = Math.max(h, n.getLayoutY() + n.prefHeight(-1) + 40);
		}
		if (w > sc.getWidth()) stage.setWidth(w);
		if (h > sc.getHeight()) stage.setHeight(h);
		sc.widthProperty().addListener((o, a, b) -> resize(pi));
		sc.heightProperty().addListener((o, a, b) -> resize(pi));
	}

	private void resize(pageinfo pi) {
		Scene sc = pi.form.stage.getScene();
		if (pi.shown) BA.forTarget(pi.page).raiseEvent(null, "b4xpage_resize", (int) sc.getWidth(), (int) sc.getHeight());
	}

	/** Creates the page if needed, places its window from the saved positions, shows it, raises B4XPage_Appear. */
	void show(pageinfo pi) throws Exception {
		create(pi);
		if (pi.shown) {
			pi.form.stage.toFront();
			return;
		}
		String key = pi.id.replace(" ", "_");
		if (starter._windowposm != null && starter._windowposm.IsInitialized() && starter._windowposm.ContainsKey(key + "_left"))
			starter._setformfrommap(starter._windowposm, pi.form, key);
		pi.shown = true;
		_mstackofpageids._add(pi.id);
		pi.form.Show();
		BA.forTarget(pi.page).raiseEvent(null, "b4xpage_appear");
	}

	/** The user closes a window: B4XPage_CloseRequest decides (a ResumableSub completing with true closes it). */
	private void closeRequest(final pageinfo pi) {
		Object r = BA.forTarget(pi.page).raiseEvent(null, "b4xpage_closerequest");
		if (!(r instanceof Common.ResumableSubWrapper)) {
			close(pi);
			return;
		}
		BA.registerWait("complete", ba, new BA.ResumableSub() {
			public void resume(BA b, Object[] result) throws Exception {
				if (result == null || result[0] == null || BA.ObjectToBoolean(result[0])) close(pi);
			}
		}, r);
	}

	/** Saves the window position, hides the window and raises B4XPage_Disappear; the main page ends the program. */
	void close(pageinfo pi) {
		if (!pi.shown) return;
		try {
			starter._formtomap_save(pi.form, pi.id);
		} catch (Exception e) {
			BA.logError(e);
		}
		pi.shown = false;
		_mstackofpageids._remove(pi.id);
		pi.form.stage.hide();
		BA.forTarget(pi.page).raiseEvent(null, "b4xpage_disappear");
		if (pi.id.equals(mainId)) {
			javafx.application.Platform.exit();
			System.exit(0);
		}
	}
}
