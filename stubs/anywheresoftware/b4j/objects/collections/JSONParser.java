// Stand-in for the B4J JSON library's JSONParser: objects become Map.MyMap, arrays java.util.List.
package anywheresoftware.b4j.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class JSONParser {
	private String text;
	private int pos;

	public void Initialize(String text) {
		this.text = text;
		this.pos = 0;
	}

	public Map NextObject() {
		Object o = next();
		if (!(o instanceof Map.MyMap)) throw error("JSON object expected");
		Map m = new Map();
		m.setObject((Map.MyMap) o);
		return m;
	}

	@SuppressWarnings("unchecked")
	public List NextArray() {
		Object o = next();
		if (!(o instanceof java.util.List)) throw error("JSON array expected");
		List l = new List();
		l.setObject((java.util.List<Object>) o);
		return l;
	}

	private Object next() {
		Object o = value();
		skip();
		if (pos < text.length()) throw error("Unexpected text after the value");
		return o;
	}

	private RuntimeException error(String msg) {
		return new RuntimeException(msg + " at position " + pos);
	}

	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}

	private char peek() {
		skip();
		if (pos >= text.length()) throw error("Unexpected end of JSON");
		return text.charAt(pos);
	}

	private void expect(char c) {
		if (peek() != c) throw error("'" + c + "' expected");
		pos++;
	}

	private Object value() {
		char c = peek();
		if (c == '{') {
			pos++;
			Map.MyMap m = new Map.MyMap();
			if (peek() == '}') { pos++; return m; }
			while (true) {
				if (peek() != '"') throw error("Key expected");
				String key = string();
				expect(':');
				m.put(key, value());
				if (peek() == ',') { pos++; continue; }
				expect('}');
				return m;
			}
		}
		if (c == '[') {
			pos++;
			ArrayList<Object> l = new ArrayList<Object>();
			if (peek() == ']') { pos++; return l; }
			while (true) {
				l.add(value());
				if (peek() == ',') { pos++; continue; }
				expect(']');
				return l;
			}
		}
		if (c == '"') return string();
		for (String w : new String[] {"true", "false", "null"}) {
			if (text.startsWith(w, pos)) {
				pos += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		return number();
	}

	private String string() {
		pos++;
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) throw error("Unterminated string");
			char c = text.charAt(pos++);
			if (c == '"') return sb.toString();
			if (c != '\\') { sb.append(c); continue; }
			char e = text.charAt(pos++);
			switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
				default: sb.append(e);
			}
		}
	}

	private Object number() {
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
		String s = text.substring(start, pos);
		if (s.isEmpty()) throw error("Unexpected character '" + text.charAt(pos) + "'");
		try {
			if (s.matches("-?\\d+")) {
				long l = Long.parseLong(s);
				return l == (int) l ? (Object) (int) l : (Object) l;
			}
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw error("Bad number " + s);
		}
	}
}
