// Stand-in for the B4J runtime's FileChooserWrapper. When the Java system property udxlog.choose
// is set, its value (paths joined with File.pathSeparator) is returned instead of showing a dialog.
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.stage.FileChooser;
import javafx.stage.Window;

public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {
	public void Initialize() {
		setObject(new FileChooser());
	}

	public void setInitialDirectory(String dir) {
		getObject().setInitialDirectory(new File(dir));
	}

	/** Replaces the filters by one: a description and patterns such as "*.adi". */
	public void SetExtensionFilter(String description, List patterns) {
		java.util.List<String> p = new java.util.ArrayList<String>();
		for (int i = 0; i < patterns.getSize(); i++) p.add(String.valueOf(patterns.Get(i)));
		getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, p));
	}

	/** The chosen path, or "" when cancelled. */
	public String ShowOpen(Form owner) {
		String c = chosen();
		return c != null ? c.split(File.pathSeparator)[0] : path(getObject().showOpenDialog(window(owner)));
	}

	public String ShowSave(Form owner) {
		String c = chosen();
		return c != null ? c.split(File.pathSeparator)[0] : path(getObject().showSaveDialog(window(owner)));
	}

	/** The chosen paths; an uninitialized List when cancelled. */
	public List ShowOpenMultiple(Form owner) {
		String c = chosen();
		java.util.List<Object> r = new java.util.ArrayList<Object>();
		if (c != null) {
			for (String s : c.split(File.pathSeparator)) r.add(s);
		} else {
			java.util.List<File> files = getObject().showOpenMultipleDialog(window(owner));
			if (files != null) for (File f : files) r.add(f.getPath());
		}
		List l = new List();
		if (!r.isEmpty()) l.setObject(r);
		return l;
	}

	static String chosen() {
		String c = System.getProperty("udxlog.choose");
		return c == null || c.isEmpty() ? null : c;
	}

	static Window window(Form f) {
		return f == null ? null : f.stage;
	}

	static String path(File f) {
		return f == null ? "" : f.getPath();
	}
}
