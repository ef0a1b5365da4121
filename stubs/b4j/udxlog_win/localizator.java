// Stand-in for the B4X Localizator class behind main._loc: texts by key from a UTF-8 properties asset.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public class localizator extends B4AClass.ImplB4AClass {
	private final Properties strings = new Properties();
	private String language = "de";

	/** Reads dir/file ("strings.properties", German) and, when present, file_<lang> for the system language on top.
	 *  A dir that is no folder on disk (the assets) is read from the classpath folder Files/. */
	public String _initialize(BA _ba, String dir, String file) throws Exception {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.localizator", this);
		strings.clear();
		if (!load(dir, file))
			throw new java.io.FileNotFoundException(file);
		String lang = Locale.getDefault().getLanguage();
		int dot = file.lastIndexOf('.');
		String langFile = dot < 0 ? file + "_" + lang : file.substring(0, dot) + "_" + lang + file.substring(dot);
		language = !lang.equals("de") && load(dir, langFile) ? lang : "de";
		return "";
	}

	private boolean load(String dir, String file) throws Exception {
		Path p = dir == null ? null : Path.of(dir, file);
		InputStream in = p != null && Files.isRegularFile(p) ? Files.newInputStream(p)
				: localizator.class.getClassLoader().getResourceAsStream("Files/" + file);
		if (in == null)
			return false;
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			strings.load(r);
		}
		return true;
	}

	/** The text for key, or the key itself when unknown. */
	public String _localize(String key) {
		return strings.getProperty(key, key);
	}

	/** The text for key with {1}, {2}, ... replaced by the list items in order. */
	public String _localizeparams(String key, List params) {
		String s = _localize(key);
		for (int i = 0; i < params.getSize(); i++)
			s = s.replace("{" + (i + 1) + "}", String.valueOf(params.Get(i)));
		return s;
	}

	/** The language code of the loaded texts: the system language when its file exists, else "de". */
	public String _getlanguage() {
		return language;
	}
}
