// Stand-in for the B4X File object: static file helpers; getDirAssets() reads the classpath folder Files/.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
	private static final String ASSETS = "AssetsDir";

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirTemp() {
		return System.getProperty("java.io.tmpdir");
	}

	/** The per-user data folder ~/.<app>, created when missing. */
	public static String DirData(String app) {
		// This is always ~/.<app>. The B4J DirData gives the user's roaming AppData folder on
		// Windows and the program's own folder (DirApp) on other systems.
		java.io.File f = new java.io.File(System.getProperty("user.home"), "." + app);
		f.mkdirs();
		return f.getPath();
	}

	public static String Combine(String dir, String name) {
		// This joins with a forward slash on every platform, while the B4X Combine builds the path
		// through java.io.File, which uses the platform's separator.
		return dir + "/" + name;
	}

	private static URL asset(String name) {
		return File.class.getClassLoader().getResource("Files/" + name);
	}

	/** With an empty name, tests whether the folder exists. */
	public static boolean Exists(String dir, String name) {
		if (ASSETS.equals(dir)) return name.isEmpty() || asset(name) != null;
		return name.isEmpty() ? new java.io.File(dir).exists() : new java.io.File(dir, name).exists();
	}

	public static void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public static boolean Delete(String dir, String name) {
		return new java.io.File(dir, name).delete();
	}

	public static String GetFileParent(String path) {
		String p = new java.io.File(path).getParent();
		return p == null ? "" : p;
	}

	public static String GetName(String path) {
		return new java.io.File(path).getName();
	}

	private static InputStream in(String dir, String name) throws IOException {
		if (ASSETS.equals(dir)) {
			URL u = asset(name);
			if (u == null) throw new FileNotFoundException("Asset not found: " + name);
			return u.openStream();
		}
		return new FileInputStream(new java.io.File(dir, name));
	}

	private static BufferedReader reader(String dir, String name) throws IOException {
		return new BufferedReader(new InputStreamReader(in(dir, name), StandardCharsets.UTF_8));
	}

	private static Writer writer(String dir, String name) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8));
	}

	public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
		try (InputStream i = in(dirSource, fileSource); OutputStream o = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
			i.transferTo(o);
		}
	}

	/** Copies everything from in to out and closes the input stream. */
	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in) {
			i.transferTo(out);
		}
		out.flush();
	}

	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper w = new InputStreamWrapper();
		w.setObject(in(dir, name));
		return w;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.setObject(new FileOutputStream(new java.io.File(dir, name), append));
		return w;
	}

	/** The lines of a text file. */
	public static List ReadList(String dir, String name) throws IOException {
		List l = new List();
		l.Initialize();
		try (BufferedReader r = reader(dir, name)) {
			String line;
			while ((line = r.readLine()) != null) l.Add(line);
		}
		return l;
	}

	public static String ReadString(String dir, String name) throws IOException {
		try (Reader r = reader(dir, name)) {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			for (int n; (n = r.read(buf)) > 0;) sb.append(buf, 0, n);
			return sb.toString();
		}
	}

	public static void WriteString(String dir, String name, String text) throws IOException {
		try (Writer w = writer(dir, name)) {
			w.write(text);
		}
	}

	/** Reads a java.util.Properties text file; the values are Strings, in the order of the file. */
	public static Map ReadMap(String dir, String name) throws IOException {
		Map m = new Map();
		m.Initialize();
		// Entries go into the Map in the order the file lists them, an order the B4X ReadMap does
		// not promise to keep.
		Properties p = new Properties() {
			@Override
			public synchronized Object put(Object key, Object value) {
				return m.Put(key, value);
			}
		};
		try (Reader r = reader(dir, name)) {
			p.load(r);
		}
		return m;
	}

	/** Writes the map in the java.util.Properties text format, keeping its order. */
	public static void WriteMap(String dir, String name, Map map) throws IOException {
		LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>();
		for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
			entries.put(BA.ObjectToString(e.getKey()), BA.ObjectToString(e.getValue()));
		Properties p = new Properties() {
			@Override
			public Set<java.util.Map.Entry<Object, Object>> entrySet() {
				return new LinkedHashSet<java.util.Map.Entry<Object, Object>>(entries.entrySet());
			}
		};
		try (Writer w = writer(dir, name)) {
			p.store(w, null);
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	/** Writes UTF-8 text to an OutputStream. */
	public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
		public void Initialize(Object outputStream) {
			setObject(new BufferedWriter(new OutputStreamWriter((OutputStream) outputStream, StandardCharsets.UTF_8)));
		}

		public void Write(String text) throws IOException {
			getObject().write(text);
		}

		public void WriteLine(String text) throws IOException {
			getObject().write(text + "\n");
		}

		public void WriteList(List list) throws IOException {
			for (int i = 0; i < list.getSize(); i++) WriteLine(BA.ObjectToString(list.Get(i)));
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
