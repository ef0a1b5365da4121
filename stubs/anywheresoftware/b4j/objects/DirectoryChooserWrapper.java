// Stand-in for the B4J runtime's DirectoryChooserWrapper. The system property udxlog.choose, when
// set, is returned instead of showing the dialog (see FileChooserWrapper).
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.stage.DirectoryChooser;

public class DirectoryChooserWrapper extends AbsObjectWrapper<DirectoryChooser> {
	public void Initialize() {
		setObject(new DirectoryChooser());
	}

	public void setInitialDirectory(String dir) {
		getObject().setInitialDirectory(new File(dir));
	}

	/** The chosen folder, or "" when cancelled. */
	public String Show(Form owner) {
		String c = FileChooserWrapper.chosen();
		if (c != null) return c.split(File.pathSeparator)[0];
		return FileChooserWrapper.path(getObject().showDialog(FileChooserWrapper.window(owner)));
	}
}
