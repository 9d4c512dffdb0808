// Part of the stand-in for the app's HTTP server: minimal JSON reader (seed.json) and writer (replies).
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMap, arrays ArrayList, integers Long, other numbers BigDecimal. */
	public static Object parse(String text) {
		Json p = new Json(text);
		try {
			Object v = p.value();
			if (p.skip() == text.length()) return v;
		} catch (RuntimeException e) {
			// falls through to the error below
		}
		throw new IllegalArgumentException("bad JSON at " + p.i);
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private int skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return i;
	}

	private boolean next(char c) {
		if (skip() < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private Object value() {
		if (next('{')) {
			Map<String, Object> m = new LinkedHashMap<>();
			if (next('}')) return m;
			do {
				skip();
				String k = string();
				if (!next(':')) throw new IllegalStateException();
				m.put(k, value());
			} while (next(','));
			if (!next('}')) throw new IllegalStateException();
			return m;
		}
		if (next('[')) {
			List<Object> l = new ArrayList<>();
			if (next(']')) return l;
			do l.add(value()); while (next(','));
			if (!next(']')) throw new IllegalStateException();
			return l;
		}
		skip();
		if (s.charAt(i) == '"') return string();
		for (Object w : new Object[] {true, false, null}) {
			if (s.startsWith(String.valueOf(w), i)) {
				i += String.valueOf(w).length();
				return w;
			}
		}
		int j = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(j, i);
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : new BigDecimal(n);
	}

	private String string() {
		if (s.charAt(i++) != '"') throw new IllegalStateException();
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i++)) != '"'; ) {
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
					default: break;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map<?, ?> m) {
			String sep = "";
			b.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				b.append(sep);
				quote(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof Collection<?> c) {
			String sep = "";
			b.append('[');
			for (Object o : c) {
				b.append(sep);
				write(o, b);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof BigDecimal d) {
			b.append(d.toPlainString());
		} else if (v == null || v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(v.toString(), b);
		}
	}

	private static void quote(String t, StringBuilder b) {
		b.append('"');
		for (char c : t.toCharArray()) {
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
			}
		}
		b.append('"');
	}
}
