// Stand-in for the platform kernel's MQL command line: runs the command forms this project and its
// users send (print, temp query, list, add/modify/delete of business objects and admin objects,
// connect, promote, ownership, env, execute program), "$1"…"$n" taken from the arguments.
package matrix.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.kernel.Kernel.AttrDef;
import matrix.kernel.Kernel.Bus;
import matrix.kernel.Kernel.InterfaceDef;
import matrix.kernel.Kernel.Ownership;
import matrix.kernel.Kernel.Rel;

public final class Mql {
	private static final Pattern ARG = Pattern.compile("\\$(\\d+)");

	private final Context ctx;
	private final Kernel k = Kernel.get();
	private final List<String> t;
	private int at;

	private Mql(Context ctx, List<String> tokens) {
		this.ctx = ctx;
		this.t = tokens;
	}

	/** Runs one command; the answer is the command's output, trimmed. */
	public static String run(Context ctx, String command, List<String> args) {
		List<String> tokens = new ArrayList<>();
		for (String raw : split(command)) {
			Matcher m = ARG.matcher(raw);
			if (m.matches()) {
				tokens.add(arg(args, m.group(1)));
				continue;
			}
			StringBuffer b = new StringBuffer();
			while (m.find())
				m.appendReplacement(b, Matcher.quoteReplacement(arg(args, m.group(1))));
			m.appendTail(b);
			tokens.add(b.toString());
		}
		if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).equals(";"))
			tokens.remove(tokens.size() - 1);
		synchronized (Kernel.get()) {
			return new Mql(ctx, tokens).command().trim();
		}
	}

	private static String arg(List<String> args, String n) {
		int i = Integer.parseInt(n);
		if (args == null || i < 1 || i > args.size())
			throw new KernelException("No value for $" + n);
		String v = args.get(i - 1);
		return v == null ? "" : v;
	}

	/** Splits on blanks, keeping quoted text ("a b" or 'a b') as one token. */
	static List<String> split(String s) {
		List<String> out = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			StringBuilder b = new StringBuilder();
			if (c == '"' || c == '\'') {
				int j = i + 1;
				while (j < s.length() && s.charAt(j) != c)
					b.append(s.charAt(j++));
				out.add(b.toString());
				i = j + 1;
				continue;
			}
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)))
				b.append(s.charAt(i++));
			out.add(b.toString());
		}
		return out;
	}

	// ---------------------------------------------------------------- token helpers

	private boolean more() {
		return at < t.size();
	}

	private String next() {
		if (at >= t.size())
			throw new KernelException("Command ends too early: " + String.join(" ", t));
		return t.get(at++);
	}

	private boolean is(String word) {
		return more() && t.get(at).equalsIgnoreCase(word);
	}

	private boolean accept(String word) {
		if (is(word)) {
			at++;
			return true;
		}
		return false;
	}

	private void expect(String word) {
		if (!accept(word))
			throw new KernelException("Expected '" + word + "' in: " + String.join(" ", t));
	}

	private String kw() {
		return next().toLowerCase(Locale.ROOT);
	}

	private KernelException bad() {
		return new KernelException("Unsupported command: " + String.join(" ", t));
	}

	// ---------------------------------------------------------------- commands

	private String command() {
		if (!more())
			return "";
		String verb = kw();
		switch (verb) {
		case "print":
			return print();
		case "temp":
		case "temporary":
			expect("query");
			return query();
		case "list":
			return list();
		case "add":
			return add();
		case "modify":
		case "mod":
			return modify();
		case "delete":
		case "del":
			return delete();
		case "connect":
			return connect();
		case "disconnect":
			return disconnect();
		case "promote":
		case "demote":
			expect("bus");
			k.promote(ctx, bus(next()), verb.equals("promote"));
			return "";
		case "get":
			expect("env");
			accept("global");
			return k.env.getOrDefault(next(), "");
		case "set":
			expect("env");
			accept("global");
			String name = next();
			k.env.put(name, more() ? next() : "");
			return "";
		case "execute":
		case "exec":
			return execute();
		default:
			throw bad();
		}
	}

	private Bus bus(String id) {
		return k.bus(id);
	}

	/** Reads "select a b … [dump [sep]]"; returns the selects and puts the separator in dump[0]. */
	private List<String> selects(String[] dump) {
		List<String> sels = new ArrayList<>();
		if (accept("select"))
			while (more() && !is("dump") && !is("where") && !is("limit"))
				sels.add(next());
		if (accept("dump"))
			dump[0] = more() ? next() : ",";
		return sels;
	}

	private String out(Object node, String header, List<String> sels, String sep) {
		if (sep != null)
			return String.join(sep, Selects.all(ctx, node, sels));
		StringBuilder b = new StringBuilder(header);
		for (String sel : sels)
			for (String v : Selects.eval(ctx, node, sel))
				b.append("\n    ").append(sel).append(" = ").append(v);
		return b.toString();
	}

	private String print() {
		String kind = kw();
		String[] dump = { null };
		switch (kind) {
		case "bus":
		case "businessobject": {
			Bus b;
			String first = next();
			if (!more() || is("select") || is("dump"))
				b = bus(first);
			else {
				b = k.find(first, next(), next());
				if (b == null)
					throw new KernelException("Business Object Does Not Exist");
			}
			return out(b, "business object " + b.type + " " + b.name + " " + b.revision, selects(dump), dump[0]);
		}
		case "connection": {
			Rel r = k.rel(next());
			return out(r, "connection " + r.type, selects(dump), dump[0]);
		}
		case "person":
		case "user":
			return out(k.person(next()), "person", selects(dump), dump[0]);
		case "type":
			return out(k.type(next()), "type", selects(dump), dump[0]);
		case "interface":
			return out(k.iface(next()), "interface", selects(dump), dump[0]);
		case "attribute":
			return out(k.attribute(next()), "attribute", selects(dump), dump[0]);
		case "policy":
			return out(k.policy(next()), "policy", selects(dump), dump[0]);
		case "expression": {
			String name = next();
			if (!k.expressions.containsKey(name))
				throw new KernelException("Expression '" + name + "' does not exist");
			selects(dump);
			return k.expressions.get(name);
		}
		case "page": {
			String name = next();
			if (!k.pages.containsKey(name))
				throw new KernelException("Page '" + name + "' does not exist");
			selects(dump);
			return k.pages.get(name);
		}
		case "context": {
			List<String> values = new ArrayList<>();
			for (String sel : selects(dump)) {
				switch (sel.toLowerCase(Locale.ROOT)) {
				case "tenant":
					values.add(ctx.getTenant() == null ? "" : ctx.getTenant());
					break;
				case "user":
					values.add(ctx.getUser());
					break;
				case "role":
					values.add(ctx.getRole());
					break;
				case "vault":
					values.add(Kernel.VAULT);
					break;
				default:
					throw new KernelException("Invalid select '" + sel + "' on context");
				}
			}
			return String.join(dump[0] == null ? "\n" : dump[0], values);
		}
		default:
			throw bad();
		}
	}

	private String query() {
		expect("bus");
		String types = next(), names = next(), revs = next();
		String where = null;
		int limit = Integer.MAX_VALUE;
		String[] dump = { null };
		List<String> sels = new ArrayList<>();
		// A vault clause is read and its value discarded, so this stub searches every object it
		// holds, while the real temp query bus command searches only the named vault.
		while (more()) {
			if (accept("where"))
				where = next();
			else if (accept("limit"))
				limit = Integer.parseInt(next());
			else if (accept("vault"))
				next();
			else if (is("select") || is("dump"))
				sels.addAll(selects(dump));
			else
				throw bad();
		}
		List<Bus> found = find(ctx, types, names, revs, where == null ? null : Where.parse(where), limit);
		List<String> lines = new ArrayList<>();
		for (Bus b : found) {
			if (dump[0] != null) {
				List<String> row = new ArrayList<>(Arrays.asList(b.type, b.name, b.revision));
				row.addAll(Selects.all(ctx, b, sels));
				lines.add(String.join(dump[0], row));
			} else {
				lines.add(out(b, "business object " + b.type + " " + b.name + " " + b.revision, sels, null));
			}
		}
		return String.join("\n", lines);
	}

	/** Business objects whose type (or an ancestor of it), name and revision match the patterns. */
	public static List<Bus> find(Context ctx, String types, String names, String revs, Where where, int limit) {
		Kernel k = Kernel.get();
		List<Bus> out = new ArrayList<>();
		for (Bus b : new ArrayList<>(k.objects.values())) {
			if (out.size() >= limit)
				break;
			boolean typeOk = false;
			for (String ancestor : k.typeChain(b.type))
				typeOk |= Where.matches(types, ancestor);
			if (!typeOk || !Where.matches(names, b.name) || !Where.matches(revs, b.revision))
				continue;
			if (where != null && !where.test(ctx, b))
				continue;
			out.add(b);
		}
		return out;
	}

	private String list() {
		String kind = kw();
		if (kind.equals("property") && accept("to")) {
			String adminKind = kw(), name = next();
			List<String> lines = new ArrayList<>();
			for (Map.Entry<String, String> e : k.symbolic.entrySet())
				if (e.getKey().startsWith(adminKind + "_") && e.getValue().equals(name))
					lines.add(e.getKey() + " on program eServiceSchemaVariableMapping.tcl to " + adminKind + " " + name);
			return String.join("\n", lines);
		}
		String pattern = "*";
		if (more() && !is("where") && !is("select") && !is("dump"))
			pattern = next();
		Where where = accept("where") ? Where.parse(next()) : null;
		String[] dump = { null };
		List<String> sels = selects(dump);
		Map<String, ?> admins;
		switch (kind) {
		case "attribute":
			admins = k.attributes;
			break;
		case "type":
			admins = k.types;
			break;
		case "interface":
			admins = k.interfaces;
			break;
		case "relationship":
			admins = k.relationships;
			break;
		case "policy":
			admins = k.policies;
			break;
		case "person":
		case "user":
			admins = k.persons;
			break;
		default:
			throw bad();
		}
		List<String> lines = new ArrayList<>();
		Pattern glob = Where.glob(pattern, true);
		for (Map.Entry<String, ?> e : admins.entrySet()) {
			if (!glob.matcher(e.getKey()).matches())
				continue;
			if (where != null && !where.test(ctx, e.getValue()))
				continue;
			lines.add(sels.isEmpty() ? e.getKey()
					: String.join(dump[0] == null ? " " : dump[0], Selects.all(ctx, e.getValue(), sels)));
		}
		return String.join("\n", lines);
	}

	private String add() {
		String kind = kw();
		switch (kind) {
		case "bus":
		case "businessobject": {
			String type = next(), name = next(), rev = next();
			String policy = null, description = null, owner = null;
			Map<String, String> attrs = new LinkedHashMap<>();
			String[] dump = { null };
			List<String> sels = new ArrayList<>();
			// A vault clause is read and its value discarded in this stub, while the real add bus
			// command places the new object in the named vault.
			while (more()) {
				if (accept("policy"))
					policy = next();
				else if (accept("vault"))
					next();
				else if (accept("description"))
					description = next();
				else if (accept("owner"))
					owner = next();
				else if (is("select") || is("dump"))
					sels.addAll(selects(dump));
				else
					attrs.put(next(), next());
			}
			Bus b = k.createObject(ctx, type, name, rev, policy, attrs, false);
			if (description != null)
				b.description = description;
			if (owner != null)
				b.owner = k.person(owner).name;
			k.fireCreate(ctx, b);
			return sels.isEmpty() ? "" : String.join(dump[0] == null ? "," : dump[0], Selects.all(ctx, b, sels));
		}
		case "attribute": {
			AttrDef a = new AttrDef();
			a.name = next();
			if (a.name.isEmpty())
				throw new KernelException("Attribute name is missing");
			if (k.attributes.containsKey(a.name))
				throw new KernelException("Attribute '" + a.name + "' already exists");
			attributeClauses(a);
			if (!a.ranges.isEmpty() && !a.defaultValue.isEmpty() && !a.ranges.contains(a.defaultValue))
				throw new KernelException("Default value '" + a.defaultValue + "' is not in the range");
			k.attributes.put(a.name, a);
			return "";
		}
		case "interface": {
			InterfaceDef i = new InterfaceDef();
			i.name = next();
			if (k.interfaces.containsKey(i.name))
				throw new KernelException("Interface '" + i.name + "' already exists");
			interfaceClauses(i);
			k.interfaces.put(i.name, i);
			return "";
		}
		case "person": {
			String name = next();
			if (k.persons.containsKey(name))
				throw new KernelException("Person '" + name + "' already exists");
			String password = "", fullName = name, email = "";
			Map<String, String> props = new LinkedHashMap<>();
			while (more()) {
				String w = kw();
				if (w.equals("password"))
					password = next();
				else if (w.equals("fullname"))
					fullName = next();
				else if (w.equals("email"))
					email = next();
				else if (w.equals("property")) {
					String p = next();
					expect("value");
					props.put(p, next());
				} else if (w.equals("assign")) {
					expect("group");
					String g = next();
					if (!k.groups.containsKey(g))
						throw new KernelException("Group '" + g + "' does not exist");
					k.groups.get(g).add(name);
				} else
					throw bad();
			}
			k.addPerson(name, password, fullName, email, props);
			return "";
		}
		default:
			throw bad();
		}
	}

	private void attributeClauses(AttrDef a) {
		while (more()) {
			String w = kw();
			switch (w) {
			case "type":
				a.type = next();
				break;
			case "default":
				a.defaultValue = next();
				break;
			case "description":
				a.description = next();
				break;
			case "multivalue":
				a.multivalue = true;
				break;
			case "notmultivalue":
				a.multivalue = false;
				break;
			case "multiline":
				a.multiline = true;
				break;
			case "notmultiline":
				a.multiline = false;
				break;
			case "dimension":
				a.dimension = next();
				break;
			case "range":
				expect("=");
				a.ranges.add(next());
				break;
			case "add":
			case "remove": {
				String what = kw();
				if (what.equals("range")) {
					expect("=");
					String v = next();
					if (w.equals("add") && !a.ranges.contains(v))
						a.ranges.add(v);
					else if (w.equals("remove"))
						a.ranges.remove(v);
				} else if (what.equals("dimension")) {
					a.dimension = w.equals("add") ? next() : "";
				} else if (what.equals("property")) {
					String p = next();
					if (w.equals("add") && accept("value"))
						a.properties.put(p, next());
					else
						a.properties.remove(p);
				} else
					throw bad();
				break;
			}
			case "property": {
				String p = next();
				expect("value");
				a.properties.put(p, next());
				break;
			}
			default:
				throw bad();
			}
		}
	}

	private void interfaceClauses(InterfaceDef i) {
		while (more()) {
			String w = kw();
			switch (w) {
			case "description":
				i.description = next();
				break;
			case "derived":
				i.parent = k.iface(next()).name;
				break;
			case "property": {
				String p = next();
				expect("value");
				i.properties.put(p, next());
				break;
			}
			case "attribute":
				i.attributes.add(k.attribute(next()).name);
				break;
			case "type":
				i.types.add(k.type(next()).name);
				break;
			case "add":
			case "remove": {
				String what = kw();
				String name = next();
				List<String> target;
				if (what.equals("attribute")) {
					k.attribute(name);
					target = i.attributes;
				} else if (what.equals("type")) {
					k.type(name);
					target = i.types;
				} else if (what.equals("property")) {
					if (w.equals("add") && accept("value"))
						i.properties.put(name, next());
					else
						i.properties.remove(name);
					break;
				} else
					throw bad();
				if (w.equals("add") && !target.contains(name))
					target.add(name);
				else if (w.equals("remove") && !target.remove(name))
					throw new KernelException(what + " '" + name + "' is not on interface '" + i.name + "'");
				break;
			}
			default:
				throw bad();
			}
		}
	}

	private String modify() {
		String kind = kw();
		switch (kind) {
		case "bus":
		case "businessobject":
			modifyBus(bus(next()));
			return "";
		case "attribute":
			attributeClauses(k.attribute(next()));
			return "";
		case "interface":
			interfaceClauses(k.iface(next()));
			return "";
		case "connection": {
			Rel r = k.rel(next());
			while (more()) {
				if (accept("from"))
					r.from = bus(next()).id;
				else if (accept("to"))
					r.to = bus(next()).id;
				else
					k.setRelAttribute(r, next(), next());
			}
			return "";
		}
		case "person": {
			Kernel.PersonDef p = k.person(next());
			while (more()) {
				String w = kw();
				if (w.equals("password"))
					p.password = next();
				else if (w.equals("fullname"))
					p.fullName = next();
				else if (w.equals("email"))
					p.email = next();
				else if (w.equals("property")) {
					String n = next();
					expect("value");
					p.properties.put(n, next());
				} else
					throw bad();
			}
			return "";
		}
		default:
			throw bad();
		}
	}

	private void modifyBus(Bus b) {
		while (more()) {
			if (is("description") || is("owner") || is("policy") || is("name")) {
				String field = kw();
				k.setBasic(ctx, b, field, next());
			} else if (accept("add") || is("remove")) {
				boolean add = !accept("remove");
				String what = kw();
				if (what.equals("interface")) {
					if (add)
						k.addInterface(ctx, b, next());
					else
						k.removeInterface(ctx, b, next());
				} else if (what.equals("ownership")) {
					ownership(b, add);
				} else
					throw bad();
			} else {
				k.setAttribute(ctx, b, next(), next());
			}
		}
	}

	/** "[add|remove] ownership ORG PROJECT for COMMENT [as ACCESS,…]" or "ownership bus ID for COMMENT". */
	private void ownership(Bus b, boolean add) {
		Ownership o = new Ownership();
		if (accept("bus")) {
			Bus other = bus(next());
			o.project = other.owner + "_PRJ";
		} else {
			o.organization = next();
			o.project = next();
		}
		if (accept("for"))
			o.comment = next();
		if (accept("as")) {
			StringBuilder access = new StringBuilder();
			while (more() && !is("add") && !is("remove"))
				access.append(next()).append(',');
			for (String a : access.toString().split(","))
				if (!a.trim().isEmpty())
					o.access.add(a.trim().toLowerCase(Locale.ROOT));
		}
		Ownership existing = null;
		for (Ownership e : b.ownership)
			if (e.organization.equals(o.organization) && e.project.equals(o.project) && e.comment.equals(o.comment))
				existing = e;
		if (add) {
			if (existing == null) {
				b.ownership.add(o);
			} else {
				for (String a : o.access)
					if (!existing.access.contains(a))
						existing.access.add(a);
			}
		} else {
			if (existing == null)
				throw new KernelException("Ownership '" + o.project + "' for '" + o.comment + "' does not exist");
			if (o.access.isEmpty())
				existing.access.clear();
			else
				existing.access.removeAll(o.access);
			if (existing.access.isEmpty())
				b.ownership.remove(existing);
		}
	}

	private String delete() {
		String kind = kw();
		switch (kind) {
		case "bus":
		case "businessobject":
			k.delete(ctx, bus(next()));
			return "";
		case "connection":
			k.disconnect(ctx, k.rel(next()));
			return "";
		case "attribute": {
			String name = k.attribute(next()).name;
			for (InterfaceDef i : k.interfaces.values())
				i.attributes.remove(name);
			for (Kernel.TypeDef ty : k.types.values())
				ty.attributes.remove(name);
			k.attributes.remove(name);
			return "";
		}
		case "interface":
			k.interfaces.remove(k.iface(next()).name);
			return "";
		default:
			throw bad();
		}
	}

	private String connect() {
		expect("bus");
		Bus from = bus(next());
		String relType;
		Bus to;
		if (accept("rel") || accept("relationship")) {
			relType = next();
			expect("to");
			to = bus(next());
		} else {
			expect("to");
			to = bus(next());
			if (!accept("rel"))
				expect("relationship");
			relType = next();
		}
		Map<String, String> attrs = new LinkedHashMap<>();
		String[] dump = { null };
		List<String> sels = new ArrayList<>();
		while (more()) {
			if (is("select") || is("dump"))
				sels.addAll(selects(dump));
			else
				attrs.put(next(), next());
		}
		Rel r = k.connect(ctx, relType, from, to, attrs);
		return sels.isEmpty() ? "" : String.join(dump[0] == null ? "," : dump[0], Selects.all(ctx, r, sels));
	}

	private String disconnect() {
		if (accept("connection")) {
			k.disconnect(ctx, k.rel(next()));
			return "";
		}
		expect("bus");
		Bus from = bus(next());
		if (!accept("rel"))
			expect("relationship");
		String relType = next();
		expect("to");
		Bus to = bus(next());
		for (Rel r : new ArrayList<>(k.rels.values()))
			if (r.type.equals(relType) && r.from.equals(from.id) && r.to.equals(to.id)) {
				k.disconnect(ctx, r);
				return "";
			}
		throw new KernelException("No connection '" + relType + "' between the objects");
	}

	private String execute() {
		expect("program");
		String program = next();
		expect("-method");
		String method = next();
		List<String> args = new ArrayList<>();
		while (more())
			args.add(next());
		Object result = k.runProgram(ctx, program, method, args.toArray(new String[0]));
		return result == null ? "" : result.toString();
	}
}
