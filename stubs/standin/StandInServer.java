// Stand-in for the web services the program calls (eQSL ADIF import, cqgma reference service, GPX files), on 127.0.0.1.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	private static final String[] SUMMIT_KEYS = {"ref", "wff", "gna", "cota", "wca", "gca", "wlota", "iota", "height", "name", "latitude", "longitude", "locator"};
	private static final String[] SINGLE_KEYS = {"latitude", "longitude", "height", "ref", "wca", "wwff", "wlota", "iota", "cota", "name", "locator"};
	private static final String[] COTA_KEYS = {"ref", "cota1", "cota2", "name", "latitude", "longitude", "locator"};
	private static final String[] LH_KEYS = {"wlota", "arlhs", "illw", "name", "latitude", "longitude", "locator"};
	private static final String[] MILL_KEYS = {"ref", "wff", "iota", "name", "latitude", "longitude", "locator"};

	private final HttpServer server;
	private final Map<String, String> accounts = new HashMap<>();
	/**
	 * Uploaded QSOs live only in memory while the server runs, unlike eQSL, which keeps uploaded
	 * logs in its stored logbook.
	 */
	private final Map<String, Set<String>> qsos = new HashMap<>();
	private final Map<String, Integer> files = new HashMap<>();
	private final List<Map<String, String>> data = new ArrayList<>();

	private StandInServer(int port, String... accountList) throws IOException {
		for (String a : accountList) {
			int i = a.indexOf(':');
			accounts.put(a.substring(0, i).toUpperCase(Locale.ROOT), a.substring(i + 1));
		}
		loadData();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server; port 0 takes a free port. Accounts are "user:password". */
	public static StandInServer start(int port, String... accounts) throws IOException {
		return new StandInServer(port, accounts);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The number of QSOs the eQSL import holds for the user. */
	public synchronized int added(String user) {
		Set<String> s = qsos.get(user.toUpperCase(Locale.ROOT));
		return s == null ? 0 : s.size();
	}

	/** The number of ADIF files the eQSL import took for the user (with a valid login). */
	public synchronized int files(String user) {
		return files.getOrDefault(user.toUpperCase(Locale.ROOT), 0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		String[] acc = new String[Math.max(0, args.length - 1)];
		System.arraycopy(args, Math.min(1, args.length), acc, 0, acc.length);
		StandInServer s = start(port, acc);
		System.out.println("Stand-in server on http://127.0.0.1:" + s.port());
	}

	/** Reads refdata.txt: "columns|kind|names..." lines name the fields of the "kind|values..." lines after them. */
	private void loadData() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("/standin/refdata.txt");
		byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/standin/refdata.txt"));
		Map<String, String[]> columns = new HashMap<>();
		for (String line : new String(b, StandardCharsets.UTF_8).split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] p = line.split("\\|", -1);
			if (p[0].equals("columns")) {
				columns.put(p[1], p);
				continue;
			}
			String[] c = columns.get(p[0]);
			Map<String, String> row = new HashMap<>();
			row.put("kind", p[0]);
			for (int i = 2; i < c.length; i++) row.put(c[i], i - 1 < p.length ? p[i - 1] : "");
			data.add(row);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String lp = path.toLowerCase(Locale.ROOT);
			if (lp.equals("/qslcard/importadif.cfm")) send(ex, 200, "text/html", importAdif(ex));
			else if (lp.equals("/refsvc/get_sumits.php")) send(ex, 200, "application/json", sumits(q.getOrDefault("ref", "")));
			else if (lp.equals("/refsvc/get_sumits_list.php")) send(ex, 200, "application/json", sumitsList(q.getOrDefault("ref", "")));
			else if (lp.equals("/refsvc/get_cota_lh.php")) cotaLh(ex, q);
			else if (lp.equals("/refsvc/get_cota_lh_ar.php")) arList(ex, q.getOrDefault("tabelle", ""));
			else if (lp.equals("/refsvc/get_mills.php"))
				send(ex, 200, "application/json", array(rows("mill", q.getOrDefault("dxcc", ""), q.get("regio")), MILL_KEYS));
			else if (lp.startsWith("/gpx/") && lp.endsWith(".gpx")) gpx(ex, path.substring(5, path.length() - 4));
			else send(ex, 404, "text/plain", "Not found");
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// ---- reference service ----

	private List<Map<String, String>> summits(String prefix) {
		String p = prefix.toUpperCase(Locale.ROOT);
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> row : data) {
			String ref = row.getOrDefault("ref", "").toUpperCase(Locale.ROOT);
			if (!row.get("kind").equals("summit") || p.isEmpty() || !ref.startsWith(p)) continue;
			if (ref.length() == p.length() || p.endsWith("/") || p.endsWith("-") || "/-".indexOf(ref.charAt(p.length())) >= 0) r.add(row);
		}
		return r;
	}

	private Map<String, String> summit(String ref) {
		for (Map<String, String> row : summits(ref))
			if (row.get("ref").equalsIgnoreCase(ref)) return row;
		return null;
	}

	/** One exact reference gives one object, a prefix (association or region) an array, both with the same keys; nothing known "failed". */
	private String sumits(String ref) {
		Map<String, String> one = summit(ref);
		if (one != null) return object(one, SUMMIT_KEYS);
		List<Map<String, String>> rows = summits(ref);
		return rows.isEmpty() ? "failed" : array(rows, SUMMIT_KEYS);
	}

	private String sumitsList(String refs) {
		StringBuilder sb = new StringBuilder("[");
		for (String r : refs.split(",")) {
			Map<String, String> one = summit(r.trim());
			if (one == null) continue;
			if (sb.length() > 1) sb.append(',');
			sb.append(single(one));
		}
		return sb.append(']').toString();
	}

	private static String single(Map<String, String> row) {
		Map<String, String> m = new HashMap<>(row);
		m.put("wwff", row.get("wff"));
		return object(m, SINGLE_KEYS);
	}

	private void cotaLh(HttpExchange ex, Map<String, String> q) throws IOException {
		String t = q.getOrDefault("tabelle", "");
		String dxcc = q.getOrDefault("dxcc", "");
		if (t.equalsIgnoreCase("tv_cota")) send(ex, 200, "application/json", array(rows("castle", dxcc, null), COTA_KEYS));
		else if (t.equalsIgnoreCase("lh")) send(ex, 200, "application/json", array(rows("lh", dxcc, null), LH_KEYS));
		else send(ex, 200, "text/plain", "failed");
	}

	/** The regions of a table: the DXCCs for tv_cota and lh, the regions for mills, one per "<br>". */
	private void arList(HttpExchange ex, String table) throws IOException {
		String kind = table.equalsIgnoreCase("tv_cota") ? "castle" : table.equalsIgnoreCase("lh") ? "lh" : table.toLowerCase(Locale.ROOT).contains("mill") ? "mill" : null;
		if (kind == null) {
			send(ex, 404, "text/plain", "failed");
			return;
		}
		Set<String> ar = new LinkedHashSet<>();
		for (Map<String, String> row : data)
			if (row.get("kind").equals(kind)) ar.add(row.get(kind.equals("mill") ? "regio" : "dxcc"));
		send(ex, 200, "text/html", String.join("<br>\n", ar) + "<br>\n");
	}

	private List<Map<String, String>> rows(String kind, String dxcc, String regio) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> row : data) {
			if (!row.get("kind").equals(kind) || !row.get("dxcc").equalsIgnoreCase(dxcc)) continue;
			if (regio != null && !row.get("regio").equalsIgnoreCase(regio)) continue;
			r.add(row);
		}
		return r;
	}

	private static String array(List<Map<String, String>> rows, String[] keys) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			if (sb.length() > 1) sb.append(',');
			sb.append(object(row, keys));
		}
		return sb.append(']').toString();
	}

	private static String object(Map<String, String> row, String[] keys) {
		StringBuilder sb = new StringBuilder("{");
		for (String k : keys) {
			if (sb.length() > 1) sb.append(',');
			sb.append('"').append(k).append("\":\"").append(json(row.getOrDefault(k, ""))).append('"');
		}
		return sb.append('}').toString();
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	// ---- GPX files ----

	/** /gpx/DL_FR.gpx: the summits whose reference starts with DL/FR as waypoints. */
	private void gpx(HttpExchange ex, String name) throws IOException {
		List<Map<String, String>> rows = summits(name.replace('_', '/'));
		if (rows.isEmpty()) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"standin\">\n");
		for (Map<String, String> r : rows) {
			sb.append("<wpt lat=\"").append(r.get("latitude")).append("\" lon=\"").append(r.get("longitude")).append("\"><ele>")
					.append(r.get("height")).append("</ele><name>").append(xml(r.get("ref"))).append("</name><cmt>")
					.append(xml(r.get("name") + " " + r.get("locator"))).append("</cmt></wpt>\n");
		}
		send(ex, 200, "application/gpx+xml", sb.append("</gpx>\n").toString());
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- eQSL ADIF import ----

	private String importAdif(HttpExchange ex) throws IOException {
		Map<String, String> parts = multipart(ex);
		String user = parts.getOrDefault("EQSL_USER", "").toUpperCase(Locale.ROOT);
		List<String> lines = new ArrayList<>();
		if (user.isEmpty() || !parts.getOrDefault("EQSL_PSWD", "").equals(accounts.get(user))) {
			lines.add("Error: No match on eQSL_User/eQSL_Pswd");
		} else if (!parts.containsKey("Filename")) {
			lines.add("Error: No ADIF file received");
		} else {
			List<Map<String, String>> records = adif(parts.get("Filename"));
			int added = 0;
			synchronized (this) {
				Set<String> have = qsos.computeIfAbsent(user, k -> new HashSet<>());
				files.merge(user, 1, Integer::sum);
				for (Map<String, String> r : records) {
					String key = String.join("|", r.getOrDefault("CALL", ""), r.getOrDefault("QSO_DATE", ""), r.getOrDefault("TIME_ON", ""),
							r.getOrDefault("BAND", ""), r.getOrDefault("MODE", "")).toUpperCase(Locale.ROOT);
					if (have.add(key)) added++;
					else lines.add("Bad record: Duplicate " + key.replace('|', ' '));
				}
			}
			lines.add("Result: " + added + " out of " + records.size() + " records added");
		}
		return "<HTML><BODY>" + String.join("<BR>\n", lines) + "<BR>\n</BODY></HTML>";
	}

	/** The fields of a multipart/form-data body by part name (file parts hold the file's text). */
	private static Map<String, String> multipart(HttpExchange ex) throws IOException {
		Map<String, String> m = new LinkedHashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find()) return m;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String body = buf.toString(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			Matcher nm = name.matcher(part.substring(0, h));
			if (!nm.find()) continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			m.put(nm.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The records of an ADIF text: fields <name:len[:type]>value, header up to <EOH>, records ending in <EOR>. */
	private static List<Map<String, String>> adif(String text) {
		List<Map<String, String>> records = new ArrayList<>();
		Map<String, String> rec = new HashMap<>();
		Matcher m = Pattern.compile("<(\\w+)(?::(\\d+)(?::\\w)?)?>").matcher(text);
		int pos = 0;
		while (m.find(pos)) {
			String tag = m.group(1).toUpperCase(Locale.ROOT);
			pos = m.end();
			if (tag.equals("EOH")) {
				rec = new HashMap<>();
			} else if (tag.equals("EOR")) {
				records.add(rec);
				rec = new HashMap<>();
			} else if (m.group(2) != null) {
				int end = Math.min(text.length(), pos + Integer.parseInt(m.group(2)));
				rec.put(tag, text.substring(pos, end).trim());
				pos = end;
			}
		}
		return records;
	}
}
