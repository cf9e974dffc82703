// Stand-in for the platform kernel's where clauses: "==", "!=", "~=", "~~", "<", ">", "matchlist",
// AND/OR/&&/||, "!" and brackets, each term a select on the object tested.
package matrix.kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import matrix.db.Context;

public abstract class Where {
	public abstract boolean test(Context ctx, Object node);

	public static Where parse(String text) {
		Parser p = new Parser(tokens(text));
		Where w = p.or();
		if (p.at < p.tokens.size())
			throw new KernelException("Invalid where clause '" + text + "' near '" + p.tokens.get(p.at) + "'");
		return w;
	}

	/** A token and whether it was quoted. */
	static final class Tok {
		final String text;
		final boolean quoted;

		Tok(String text, boolean quoted) {
			this.text = text;
			this.quoted = quoted;
		}

		boolean is(String... words) {
			if (quoted)
				return false;
			for (String w : words)
				if (text.equalsIgnoreCase(w))
					return true;
			return false;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	static List<Tok> tokens(String s) {
		List<Tok> out = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'' || c == '"') {
				StringBuilder b = new StringBuilder();
				int j = i + 1;
				while (j < s.length() && s.charAt(j) != c) {
					if (s.charAt(j) == '\\' && j + 1 < s.length())
						j++;
					b.append(s.charAt(j++));
				}
				out.add(new Tok(b.toString(), true));
				i = j + 1;
			} else if (c == '(' || c == ')') {
				out.add(new Tok(String.valueOf(c), false));
				i++;
			} else if (s.startsWith("&&", i) || s.startsWith("||", i) || s.startsWith("==", i)
					|| s.startsWith("!=", i) || s.startsWith("~=", i) || s.startsWith("~~", i)
					|| s.startsWith("<=", i) || s.startsWith(">=", i)) {
				out.add(new Tok(s.substring(i, i + 2), false));
				i += 2;
			} else if (c == '<' || c == '>' || c == '!') {
				out.add(new Tok(String.valueOf(c), false));
				i++;
			} else {
				int j = i;
				while (j < s.length()) {
					char d = s.charAt(j);
					if (d == '[') {
						j = Selects.matching(s, j) + 1;
						continue;
					}
					if (Character.isWhitespace(d) || d == '(' || d == ')' || d == '=' || d == '!' || d == '~'
							|| d == '<' || d == '>' || d == '&' || d == '|')
						break;
					j++;
				}
				out.add(new Tok(s.substring(i, j), false));
				i = j;
			}
		}
		return out;
	}

	static final class Parser {
		final List<Tok> tokens;
		int at;

		Parser(List<Tok> tokens) {
			this.tokens = tokens;
		}

		Tok peek() {
			return at < tokens.size() ? tokens.get(at) : null;
		}

		Tok next() {
			if (at >= tokens.size())
				throw new KernelException("Where clause ends too early");
			return tokens.get(at++);
		}

		Where or() {
			Where left = and();
			while (peek() != null && peek().is("||", "OR")) {
				next();
				Where l = left, r = and();
				left = new Where() {
					public boolean test(Context ctx, Object node) {
						return l.test(ctx, node) || r.test(ctx, node);
					}
				};
			}
			return left;
		}

		Where and() {
			Where left = unary();
			while (peek() != null && peek().is("&&", "AND")) {
				next();
				Where l = left, r = unary();
				left = new Where() {
					public boolean test(Context ctx, Object node) {
						return l.test(ctx, node) && r.test(ctx, node);
					}
				};
			}
			return left;
		}

		Where unary() {
			Tok t = peek();
			if (t != null && t.is("!", "NOT")) {
				next();
				Where inner = unary();
				return new Where() {
					public boolean test(Context ctx, Object node) {
						return !inner.test(ctx, node);
					}
				};
			}
			if (t != null && t.is("(")) {
				next();
				Where inner = or();
				if (!next().is(")"))
					throw new KernelException("Missing ) in where clause");
				return inner;
			}
			return comparison();
		}

		Where comparison() {
			Tok left = next();
			Tok op = peek();
			if (op == null || !op.is("==", "!=", "~=", "~~", "<", ">", "<=", ">=", "matchlist", "smatchlist")) {
				return new Where() {
					public boolean test(Context ctx, Object node) {
						for (String v : value(ctx, node, left))
							if ("TRUE".equalsIgnoreCase(v))
								return true;
						return false;
					}
				};
			}
			next();
			Tok right = next();
			String sep = op.is("matchlist", "smatchlist") ? next().text : null;
			String o = op.text.toLowerCase(Locale.ROOT);
			return new Where() {
				public boolean test(Context ctx, Object node) {
					List<String> lefts = value(ctx, node, left);
					String r = right.quoted ? right.text
							: right.text.equalsIgnoreCase("last") ? String.join("", Selects.eval(ctx, node, "last"))
									: right.text;
					if (lefts.isEmpty())
						lefts = List.of("");
					boolean any = false;
					for (String l : lefts)
						any |= compare(l, o, r, sep);
					return o.equals("!=") ? lefts.stream().allMatch(l -> compare(l, o, r, sep)) : any;
				}
			};
		}
	}

	static List<String> value(Context ctx, Object node, Tok t) {
		if (t.quoted)
			return List.of(t.text);
		return Selects.eval(ctx, node, t.text);
	}

	static boolean isBoolean(String s) {
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
	}

	static boolean compare(String l, String op, String r, String sep) {
		switch (op) {
		case "==":
			return isBoolean(r) ? l.equalsIgnoreCase(r) : l.equals(r);
		case "!=":
			return isBoolean(r) ? !l.equalsIgnoreCase(r) : !l.equals(r);
		case "~=":
			return glob(r, false).matcher(l).matches();
		case "~~":
			return glob(r, true).matcher(l).matches();
		case "matchlist":
		case "smatchlist":
			for (String item : r.split(Pattern.quote(sep), -1))
				if (item.trim().equals(l))
					return true;
			return false;
		default:
			double a, b;
			try {
				a = Double.parseDouble(l);
				b = Double.parseDouble(r);
			} catch (NumberFormatException e) {
				int c = l.compareTo(r);
				a = c;
				b = 0;
			}
			switch (op) {
			case "<":
				return a < b;
			case ">":
				return a > b;
			case "<=":
				return a <= b;
			default:
				return a >= b;
			}
		}
	}

	/** A name pattern with "*" and "?" wildcards. */
	public static Pattern glob(String pattern, boolean ignoreCase) {
		StringBuilder b = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*')
				b.append(".*");
			else if (c == '?')
				b.append('.');
			else
				b.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(b.toString(), (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0)
				| Pattern.DOTALL);
	}

	/** Whether a comma-separated pattern list ("*", "A,B*") matches a name. */
	public static boolean matches(String patterns, String name) {
		if (patterns == null || patterns.trim().isEmpty())
			return true;
		for (String p : patterns.split(","))
			if (glob(p.trim(), false).matcher(name).matches())
				return true;
		return false;
	}
}
