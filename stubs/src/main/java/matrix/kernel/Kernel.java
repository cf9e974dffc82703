// Stand-in for the platform kernel (its database): one in-memory store per JVM, loaded at first use
// from the project's schema and seed file /kernel/schema.json, with business objects,
// connections, history, ownership, access answers and trigger calls.
package matrix.kernel;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

public final class Kernel {
	public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
	public static final String VALUE_SEPARATOR = "\u0007";
	public static final String SUPER_USER = "User Agent";
	public static final String VAULT = "eService Production";

	public static class TypeDef {
		public String name, parent = "", description = "";
		public boolean isAbstract;
		public List<String> attributes = new ArrayList<>();
		public Map<String, String> properties = new LinkedHashMap<>();
	}

	public static class AttrDef {
		public String name, type = "string", defaultValue = "", description = "", dimension = "";
		public boolean multivalue, multiline;
		public List<String> ranges = new ArrayList<>();
		public Map<String, String> properties = new LinkedHashMap<>();
	}

	public static class InterfaceDef {
		public String name, parent = "", description = "";
		public List<String> attributes = new ArrayList<>();
		public List<String> types = new ArrayList<>();
		public Map<String, String> properties = new LinkedHashMap<>();
	}

	public static class PolicyDef {
		public String name;
		public List<String> types = new ArrayList<>();
		public List<String> states = new ArrayList<>();
	}

	public static class RelDef {
		public String name;
		public List<String> attributes = new ArrayList<>();
	}

	public static class PersonDef {
		public String name, password = "", fullName = "", email = "";
		public Map<String, String> properties = new LinkedHashMap<>();
	}

	public static class TriggerDef {
		public String admin, name, event, phase, program, method;
		public List<String> args = new ArrayList<>();
	}

	public static class Ownership {
		public String organization = "-", project = "", comment = "";
		public List<String> access = new ArrayList<>();
	}

	public static class History {
		public String event, time, user, state, description;

		public String record() {
			return event + " - user: " + user + " time: " + time + " state: " + state
					+ (description.isEmpty() ? "" : " " + description);
		}
	}

	public static class Bus {
		public String id, type, name, revision, policy, current, owner, description = "", originated, modified;
		public Map<String, List<String>> attributes = new LinkedHashMap<>();
		public List<String> interfaces = new ArrayList<>();
		public List<Ownership> ownership = new ArrayList<>();
		public List<History> history = new ArrayList<>();
	}

	public static class Rel {
		public String id, type, from, to, originated;
		public Map<String, List<String>> attributes = new LinkedHashMap<>();
	}

	private static Kernel instance;

	public final Map<String, String> symbolic = new LinkedHashMap<>();
	public final Map<String, TypeDef> types = new LinkedHashMap<>();
	public final Map<String, AttrDef> attributes = new LinkedHashMap<>();
	public final Map<String, InterfaceDef> interfaces = new LinkedHashMap<>();
	public final Map<String, PolicyDef> policies = new LinkedHashMap<>();
	public final Map<String, RelDef> relationships = new LinkedHashMap<>();
	public final Map<String, PersonDef> persons = new LinkedHashMap<>();
	public final Map<String, List<String>> groups = new LinkedHashMap<>();
	public final Map<String, String> pages = new LinkedHashMap<>();
	public final Map<String, String> expressions = new LinkedHashMap<>();
	public final Map<String, String> programs = new LinkedHashMap<>();
	public final List<TriggerDef> triggers = new ArrayList<>();
	public final Map<String, Bus> objects = new LinkedHashMap<>();
	public final Map<String, Rel> rels = new LinkedHashMap<>();
	public final Map<String, String> env = new HashMap<>();
	public String tenant = "";

	public static synchronized Kernel get() {
		if (instance == null) {
			instance = new Kernel();
			instance.load();
		}
		return instance;
	}

	/** A context of the super user, for what the kernel and the platform do on their own. */
	public static Context system() {
		Context context = new Context("");
		context.setUser(SUPER_USER);
		return context;
	}

	public static String now() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	public static String newId() {
		return matrix.util.UUID.getNewUUIDString();
	}

	// ---------------------------------------------------------------- loading

	private static String str(JsonObject o, String key, String def) {
		JsonValue v = o.get(key);
		if (v == null || v.getValueType() == JsonValue.ValueType.NULL)
			return def;
		return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
	}

	private static List<String> list(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonArray a = o.getJsonArray(key);
		if (a != null)
			for (JsonValue v : a)
				out.add(v instanceof JsonString ? ((JsonString) v).getString() : v.toString());
		return out;
	}

	private static Map<String, String> map(JsonObject o, String key) {
		Map<String, String> out = new LinkedHashMap<>();
		JsonObject m = o.getJsonObject(key);
		if (m != null)
			for (String k : m.keySet())
				out.put(k, str(m, k, ""));
		return out;
	}

	static String resource(String path) {
		try (InputStream in = Kernel.class.getResourceAsStream(path)) {
			if (in == null)
				throw new KernelException("Missing kernel file " + path);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new KernelException(e.getMessage());
		}
	}

	private void load() {
		JsonObject root = json("/kernel/schema.json");
		tenant = str(root, "tenant", "");
		List<JsonObject> parts = new ArrayList<>();
		parts.add(root);
		for (String include : list(root, "include"))
			parts.add(json("/kernel/" + include));
		for (JsonObject part : parts)
			loadSchema(part);
		Context system = system();
		for (String name : persons.keySet())
			createObject(system, symbolicOr("type_Person", "Person"), name, "-", null, new LinkedHashMap<>(), false);
		for (String name : groups.keySet())
			createObject(system, symbolicOr("type_Group", "Group"), name, "-", null, new LinkedHashMap<>(), false);
		for (JsonObject part : parts) {
			JsonArray seed = part.getJsonArray("objects");
			if (seed != null)
				for (JsonValue v : seed) {
					JsonObject o = v.asJsonObject();
					createObject(system, str(o, "type", ""), str(o, "name", ""), str(o, "revision", "-"),
							str(o, "policy", null), map(o, "attributes"), false);
				}
		}
	}

	private static JsonObject json(String path) {
		try (JsonReader reader = Json.createReader(new InputStreamReader(Kernel.class.getResourceAsStream(path),
				StandardCharsets.UTF_8))) {
			return reader.readObject();
		}
	}

	private static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray a = o.getJsonArray(key);
		if (a != null)
			for (JsonValue v : a)
				out.add(v.asJsonObject());
		return out;
	}

	/** Adds one schema file's admin objects: the core file, then each file it includes. */
	private void loadSchema(JsonObject root) {
		symbolic.putAll(map(root, "symbolic"));
		for (JsonObject o : objects(root, "attributes")) {
			AttrDef a = new AttrDef();
			a.name = str(o, "name", "");
			a.type = str(o, "type", "string");
			a.defaultValue = str(o, "default", "");
			a.description = str(o, "description", "");
			a.dimension = str(o, "dimension", "");
			a.multivalue = o.getBoolean("multivalue", false);
			a.multiline = o.getBoolean("multiline", false);
			a.ranges = list(o, "ranges");
			a.properties = map(o, "properties");
			attributes.put(a.name, a);
		}
		for (JsonObject o : objects(root, "types")) {
			TypeDef t = new TypeDef();
			t.name = str(o, "name", "");
			t.parent = str(o, "parent", "");
			t.isAbstract = o.getBoolean("abstract", false);
			t.description = str(o, "description", "");
			t.attributes = list(o, "attributes");
			t.properties = map(o, "properties");
			types.put(t.name, t);
		}
		for (JsonObject o : objects(root, "interfaces")) {
			InterfaceDef i = new InterfaceDef();
			i.name = str(o, "name", "");
			i.parent = str(o, "parent", "");
			i.description = str(o, "description", "");
			i.attributes = list(o, "attributes");
			i.types = list(o, "types");
			i.properties = map(o, "properties");
			interfaces.put(i.name, i);
		}
		for (JsonObject o : objects(root, "policies")) {
			PolicyDef p = new PolicyDef();
			p.name = str(o, "name", "");
			p.types = list(o, "types");
			p.states = list(o, "states");
			policies.put(p.name, p);
		}
		for (JsonObject o : objects(root, "relationships")) {
			RelDef r = new RelDef();
			r.name = str(o, "name", "");
			r.attributes = list(o, "attributes");
			relationships.put(r.name, r);
		}
		for (JsonObject o : objects(root, "persons")) {
			PersonDef p = new PersonDef();
			p.name = str(o, "name", "");
			p.password = str(o, "password", "");
			p.fullName = str(o, "fullname", "");
			p.email = str(o, "email", "");
			p.properties = map(o, "properties");
			persons.put(p.name, p);
		}
		JsonObject g = root.getJsonObject("groups");
		if (g != null)
			for (String name : g.keySet())
				groups.put(name, list(g, name));
		for (Map.Entry<String, String> page : map(root, "pages").entrySet())
			pages.put(page.getKey(), resource("/kernel/" + page.getValue()));
		expressions.putAll(map(root, "expressions"));
		programs.putAll(map(root, "programs"));
		for (JsonObject o : objects(root, "triggers")) {
			TriggerDef t = new TriggerDef();
			t.admin = str(o, "admin", "type");
			t.name = str(o, "name", "");
			t.event = str(o, "event", "");
			t.phase = str(o, "phase", "action");
			t.program = str(o, "program", "");
			t.method = str(o, "method", "");
			t.args = list(o, "args");
			triggers.add(t);
		}
	}

	private String symbolicOr(String sym, String def) {
		String real = symbolic.get(sym);
		return real == null ? def : real;
	}

	public PersonDef addPerson(String name, String password, String fullName, String email,
			Map<String, String> properties) {
		PersonDef p = new PersonDef();
		p.name = name;
		p.password = password;
		p.fullName = fullName;
		p.email = email;
		p.properties = properties;
		persons.put(name, p);
		createObject(system(), symbolicOr("type_Person", "Person"), name, "-", null, new LinkedHashMap<>(), false);
		return p;
	}

	// ---------------------------------------------------------------- schema questions

	public String schemaName(String name) {
		if (name == null)
			return "";
		String real = symbolic.get(name);
		if (real != null)
			return real;
		if (types.containsKey(name) || attributes.containsKey(name) || interfaces.containsKey(name)
				|| policies.containsKey(name) || relationships.containsKey(name) || expressions.containsKey(name))
			return name;
		int sep = name.indexOf('_');
		if (sep > 0 && name.substring(0, sep).matches("type|policy|relationship|attribute|interface|expression"
				+ "|role|group|person|program|state|format|vault|command|menu|table"))
			return "";
		return name;
	}

	public TypeDef type(String name) {
		TypeDef t = types.get(name);
		if (t == null)
			throw new KernelException("Type '" + name + "' does not exist");
		return t;
	}

	public AttrDef attribute(String name) {
		AttrDef a = attributes.get(name);
		if (a == null)
			throw new KernelException("Attribute '" + name + "' does not exist");
		return a;
	}

	public InterfaceDef iface(String name) {
		InterfaceDef i = interfaces.get(name);
		if (i == null)
			throw new KernelException("Interface '" + name + "' does not exist");
		return i;
	}

	public PolicyDef policy(String name) {
		PolicyDef p = policies.get(name);
		if (p == null)
			throw new KernelException("Policy '" + name + "' does not exist");
		return p;
	}

	public PersonDef person(String name) {
		PersonDef p = persons.get(name);
		if (p == null)
			throw new KernelException("Person '" + name + "' does not exist");
		return p;
	}

	/** The type itself first, then its parents up to the root. */
	public List<String> typeChain(String type) {
		List<String> chain = new ArrayList<>();
		TypeDef t = types.get(type);
		while (t != null && !chain.contains(t.name)) {
			chain.add(t.name);
			t = t.parent.isEmpty() ? null : types.get(t.parent);
		}
		return chain;
	}

	public boolean isKindOf(String type, String ancestor) {
		return typeChain(type).contains(ancestor);
	}

	/** Every type derived from this one, at any depth. */
	public List<String> derivatives(String type) {
		List<String> out = new ArrayList<>();
		for (TypeDef t : types.values())
			if (!t.name.equals(type) && isKindOf(t.name, type))
				out.add(t.name);
		return out;
	}

	/** The attributes of a type, its own and inherited ones. */
	public List<String> typeAttributes(String type) {
		List<String> out = new ArrayList<>();
		List<String> chain = typeChain(type);
		for (int i = chain.size() - 1; i >= 0; i--)
			for (String a : types.get(chain.get(i)).attributes)
				if (!out.contains(a))
					out.add(a);
		return out;
	}

	public List<String> interfaceAttributes(String name) {
		List<String> out = new ArrayList<>();
		InterfaceDef i = interfaces.get(name);
		while (i != null) {
			for (String a : i.attributes)
				if (!out.contains(a))
					out.add(a);
			i = i.parent.isEmpty() ? null : interfaces.get(i.parent);
		}
		return out;
	}

	public List<String> objectAttributes(Bus bus) {
		List<String> out = typeAttributes(bus.type);
		for (String i : bus.interfaces)
			for (String a : interfaceAttributes(i))
				if (!out.contains(a))
					out.add(a);
		return out;
	}

	public PolicyDef policyFor(String type) {
		for (String t : typeChain(type))
			for (PolicyDef p : policies.values())
				if (p.types.contains(t))
					return p;
		throw new KernelException("No policy governs type '" + type + "'");
	}

	// ---------------------------------------------------------------- objects

	public Bus bus(String id) {
		Bus b = id == null ? null : objects.get(id.trim());
		if (b == null)
			throw new KernelException("Business Object Does Not Exist: " + id);
		return b;
	}

	public Rel rel(String id) {
		Rel r = id == null ? null : rels.get(id.trim());
		if (r == null)
			throw new KernelException("Connection Does Not Exist: " + id);
		return r;
	}

	public Bus find(String type, String name, String revision) {
		for (Bus b : objects.values())
			if (b.type.equals(type) && b.name.equals(name) && b.revision.equals(revision))
				return b;
		return null;
	}

	public List<Rel> relsOf(Bus bus) {
		List<Rel> out = new ArrayList<>();
		for (Rel r : rels.values())
			if (r.from.equals(bus.id) || r.to.equals(bus.id))
				out.add(r);
		return out;
	}

	public String attributeValue(Bus bus, String attr) {
		List<String> v = bus.attributes.get(attr);
		return v == null || v.isEmpty() ? "" : String.join(VALUE_SEPARATOR, v);
	}

	private List<String> values(AttrDef def, String value) {
		List<String> out = new ArrayList<>();
		if (value == null)
			value = "";
		if (def.multivalue) {
			for (String v : value.split(VALUE_SEPARATOR, -1))
				if (!v.isEmpty())
					out.add(v);
		} else {
			out.add(value);
		}
		return out;
	}

	private void checkRange(AttrDef def, List<String> values) {
		if (def.ranges.isEmpty())
			return;
		for (String v : values)
			if (!v.isEmpty() && !def.ranges.contains(v))
				throw new KernelException("Value '" + v + "' is not in the range of attribute '" + def.name + "'");
	}

	private void history(Context ctx, Bus bus, String event, String description) {
		History h = new History();
		h.event = event;
		h.time = now();
		h.user = ctx.getUser();
		h.state = bus.current == null ? "" : bus.current;
		h.description = description;
		bus.history.add(h);
	}

	public Bus createObject(Context ctx, String type, String name, String revision, String policy,
			Map<String, String> attrs, boolean fireTriggers) {
		TypeDef t = type(type);
		if (t.isAbstract)
			throw new KernelException("Type '" + type + "' is abstract");
		if (name == null || name.isEmpty())
			name = newId();
		if (revision == null || revision.isEmpty())
			revision = "-";
		if (find(type, name, revision) != null)
			throw new KernelException("Business object '" + type + " " + name + " " + revision + "' already exists");
		PolicyDef p = policy == null || policy.isEmpty() ? policyFor(type) : policy(policy);
		Bus b = new Bus();
		b.id = newId();
		b.type = type;
		b.name = name;
		b.revision = revision;
		b.policy = p.name;
		b.current = p.states.isEmpty() ? "" : p.states.get(0);
		b.owner = ctx.getUser();
		b.originated = now();
		b.modified = b.originated;
		for (String a : typeAttributes(type)) {
			AttrDef def = attribute(a);
			b.attributes.put(a, values(def, def.defaultValue));
		}
		if (attrs != null)
			for (Map.Entry<String, String> e : attrs.entrySet()) {
				if (e.getValue() == null)
					continue;
				AttrDef def = attribute(e.getKey());
				if (!b.attributes.containsKey(def.name))
					throw new KernelException("Attribute '" + def.name + "' is not on type '" + type + "'");
				List<String> v = values(def, e.getValue());
				checkRange(def, v);
				b.attributes.put(def.name, v);
			}
		objects.put(b.id, b);
		history(ctx, b, "create", "");
		if (fireTriggers)
			fireCreate(ctx, b);
		return b;
	}

	public void fireCreate(Context ctx, Bus b) {
		fire(ctx, b, "create", b.current, b.current);
	}

	public void setAttribute(Context ctx, Bus bus, String attr, String value) {
		AttrDef def = attribute(attr);
		if (!objectAttributes(bus).contains(attr))
			throw new KernelException("Attribute '" + attr + "' is not on business object " + bus.type + " "
					+ bus.name + " " + bus.revision);
		List<String> v = values(def, value);
		checkRange(def, v);
		String old = attributeValue(bus, attr);
		bus.attributes.put(attr, v);
		bus.modified = now();
		history(ctx, bus, "modify", attr + ": " + String.join(",", v) + " was: " + old.replace(VALUE_SEPARATOR, ","));
	}

	public void setBasic(Context ctx, Bus bus, String field, String value) {
		String old;
		switch (field) {
		case "description":
			old = bus.description;
			bus.description = value;
			break;
		case "owner":
			person(value);
			old = bus.owner;
			bus.owner = value;
			break;
		case "name":
			old = bus.name;
			bus.name = value;
			break;
		case "policy":
			PolicyDef p = policy(value);
			old = bus.policy;
			bus.policy = p.name;
			if (!p.states.contains(bus.current))
				bus.current = p.states.isEmpty() ? "" : p.states.get(0);
			break;
		default:
			throw new KernelException("Unknown basic '" + field + "'");
		}
		bus.modified = now();
		history(ctx, bus, "change " + field, field + ": " + value + " was: " + old);
	}

	public void addInterface(Context ctx, Bus bus, String name) {
		iface(name);
		if (bus.interfaces.contains(name))
			throw new KernelException("Interface '" + name + "' is already on the business object");
		bus.interfaces.add(name);
		for (String a : interfaceAttributes(name))
			if (!bus.attributes.containsKey(a))
				bus.attributes.put(a, values(attribute(a), attribute(a).defaultValue));
		history(ctx, bus, "add interface", name);
	}

	public void removeInterface(Context ctx, Bus bus, String name) {
		if (!bus.interfaces.remove(name))
			throw new KernelException("Interface '" + name + "' is not on the business object");
		List<String> keep = objectAttributes(bus);
		bus.attributes.keySet().removeIf(a -> !keep.contains(a));
		history(ctx, bus, "remove interface", name);
	}

	public Rel connect(Context ctx, String relType, Bus from, Bus to, Map<String, String> attrs) {
		RelDef def = relationships.get(relType);
		if (def == null)
			throw new KernelException("Relationship '" + relType + "' does not exist");
		Rel r = new Rel();
		r.id = newId();
		r.type = relType;
		r.from = from.id;
		r.to = to.id;
		r.originated = now();
		for (String a : def.attributes)
			r.attributes.put(a, values(attribute(a), attribute(a).defaultValue));
		if (attrs != null)
			for (Map.Entry<String, String> e : attrs.entrySet())
				if (e.getValue() != null)
					setRelAttribute(r, e.getKey(), e.getValue());
		rels.put(r.id, r);
		history(ctx, from, "connect", relType + " to " + to.type + " " + to.name + " " + to.revision);
		history(ctx, to, "connect", relType + " from " + from.type + " " + from.name + " " + from.revision);
		return r;
	}

	public void setRelAttribute(Rel r, String attr, String value) {
		if (!relationships.get(r.type).attributes.contains(attr))
			throw new KernelException("Attribute '" + attr + "' is not on relationship '" + r.type + "'");
		AttrDef def = attribute(attr);
		List<String> v = values(def, value);
		checkRange(def, v);
		r.attributes.put(attr, v);
	}

	public void disconnect(Context ctx, Rel r) {
		rels.remove(r.id);
		Bus from = objects.get(r.from), to = objects.get(r.to);
		if (from != null && to != null) {
			history(ctx, from, "disconnect", r.type + " to " + to.type + " " + to.name + " " + to.revision);
			history(ctx, to, "disconnect", r.type + " from " + from.type + " " + from.name + " " + from.revision);
		}
	}

	public void delete(Context ctx, Bus bus) {
		fire(ctx, bus, "delete", bus.current, bus.current);
		for (Rel r : relsOf(bus))
			rels.remove(r.id);
		objects.remove(bus.id);
	}

	public void promote(Context ctx, Bus bus, boolean up) {
		List<String> states = policy(bus.policy).states;
		int at = states.indexOf(bus.current) + (up ? 1 : -1);
		if (at < 0 || at >= states.size())
			throw new KernelException("Business object " + bus.type + " " + bus.name + " " + bus.revision
					+ " is in its " + (up ? "last" : "first") + " state '" + bus.current + "'");
		String event = up ? "promote" : "demote";
		String from = bus.current;
		String to = states.get(at);
		fireOne(ctx, bus, event, "check", from, to);
		bus.current = to;
		bus.modified = now();
		// The record carries the state reached, as the history's promote texts and ordering read it.
		history(ctx, bus, event, "");
		fireOne(ctx, bus, event, "action", from, to);
	}

	public Bus revise(Context ctx, Bus bus) {
		String next;
		try {
			next = String.valueOf(Integer.parseInt(lastRevision(bus).revision) + 1);
		} catch (NumberFormatException e) {
			next = lastRevision(bus).revision + ".1";
		}
		Bus b = createObject(ctx, bus.type, bus.name, next, bus.policy, null, true);
		for (String i : bus.interfaces)
			if (!b.interfaces.contains(i))
				b.interfaces.add(i);
		for (Map.Entry<String, List<String>> e : bus.attributes.entrySet())
			b.attributes.put(e.getKey(), new ArrayList<>(e.getValue()));
		b.description = bus.description;
		return b;
	}

	/** Revisions of the same type and name, in creation order. */
	public List<Bus> revisions(Bus bus) {
		List<Bus> out = new ArrayList<>();
		for (Bus b : objects.values())
			if (b.type.equals(bus.type) && b.name.equals(bus.name))
				out.add(b);
		return out;
	}

	public Bus lastRevision(Bus bus) {
		List<Bus> revs = revisions(bus);
		return revs.get(revs.size() - 1);
	}

	// ---------------------------------------------------------------- transactions

	/** A copy of the business objects, connections, attributes and interfaces, taken when a transaction starts. */
	public static final class Snapshot {
		final Map<String, Bus> objects = new LinkedHashMap<>();
		final Map<String, Rel> rels = new LinkedHashMap<>();
		final Map<String, AttrDef> attributes = new LinkedHashMap<>();
		final Map<String, InterfaceDef> interfaces = new LinkedHashMap<>();
	}

	private static Map<String, List<String>> copy(Map<String, List<String>> values) {
		Map<String, List<String>> out = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> e : values.entrySet())
			out.put(e.getKey(), new ArrayList<>(e.getValue()));
		return out;
	}

	public synchronized Snapshot snapshot() {
		Snapshot s = new Snapshot();
		for (Bus b : objects.values()) {
			Bus c = new Bus();
			c.id = b.id;
			c.type = b.type;
			c.name = b.name;
			c.revision = b.revision;
			c.policy = b.policy;
			c.current = b.current;
			c.owner = b.owner;
			c.description = b.description;
			c.originated = b.originated;
			c.modified = b.modified;
			c.attributes = copy(b.attributes);
			c.interfaces = new ArrayList<>(b.interfaces);
			for (Ownership o : b.ownership) {
				Ownership p = new Ownership();
				p.organization = o.organization;
				p.project = o.project;
				p.comment = o.comment;
				p.access = new ArrayList<>(o.access);
				c.ownership.add(p);
			}
			c.history = new ArrayList<>(b.history);
			s.objects.put(c.id, c);
		}
		for (Rel r : rels.values()) {
			Rel c = new Rel();
			c.id = r.id;
			c.type = r.type;
			c.from = r.from;
			c.to = r.to;
			c.originated = r.originated;
			c.attributes = copy(r.attributes);
			s.rels.put(c.id, c);
		}
		for (AttrDef a : attributes.values()) {
			AttrDef c = new AttrDef();
			c.name = a.name;
			c.type = a.type;
			c.defaultValue = a.defaultValue;
			c.description = a.description;
			c.dimension = a.dimension;
			c.multivalue = a.multivalue;
			c.multiline = a.multiline;
			c.ranges = new ArrayList<>(a.ranges);
			c.properties = new LinkedHashMap<>(a.properties);
			s.attributes.put(c.name, c);
		}
		for (InterfaceDef i : interfaces.values()) {
			InterfaceDef c = new InterfaceDef();
			c.name = i.name;
			c.parent = i.parent;
			c.description = i.description;
			c.attributes = new ArrayList<>(i.attributes);
			c.types = new ArrayList<>(i.types);
			c.properties = new LinkedHashMap<>(i.properties);
			s.interfaces.put(c.name, c);
		}
		return s;
	}

	public synchronized void restore(Snapshot s) {
		objects.clear();
		objects.putAll(s.objects);
		rels.clear();
		rels.putAll(s.rels);
		attributes.clear();
		attributes.putAll(s.attributes);
		interfaces.clear();
		interfaces.putAll(s.interfaces);
	}

	// ---------------------------------------------------------------- access

	/** The persons a user group, a person or a personal project ("name_PRJ") stands for. */
	public List<String> membersOf(String who) {
		List<String> out = new ArrayList<>();
		if (groups.containsKey(who))
			out.addAll(groups.get(who));
		else if (who.endsWith("_PRJ") && persons.containsKey(who.substring(0, who.length() - 4)))
			out.add(who.substring(0, who.length() - 4));
		else if (persons.containsKey(who))
			out.add(who);
		return out;
	}

	public List<String> accessOf(String user, Bus bus) {
		List<String> out = new ArrayList<>();
		if (SUPER_USER.equals(user) || user.equals(bus.owner)) {
			out.add("all");
			return out;
		}
		for (Ownership o : bus.ownership)
			if (membersOf(o.project).contains(user))
				for (String a : o.access)
					if (!out.contains(a))
						out.add(a);
		return out;
	}

	public boolean hasAccess(String user, Bus bus, String access) {
		List<String> granted = accessOf(user, bus);
		return granted.contains("all") || granted.contains(access.toLowerCase(Locale.ROOT));
	}

	// ---------------------------------------------------------------- triggers and programs

	private void fire(Context ctx, Bus bus, String event, String from, String to) {
		fireOne(ctx, bus, event, "check", from, to);
		fireOne(ctx, bus, event, "action", from, to);
	}

	private void fireOne(Context ctx, Bus bus, String event, String phase, String from, String to) {
		for (TriggerDef t : new ArrayList<>(triggers)) {
			if (!t.event.equalsIgnoreCase(event) || !t.phase.equalsIgnoreCase(phase))
				continue;
			boolean applies = "policy".equals(t.admin) ? t.name.equals(bus.policy) : isKindOf(bus.type, t.name);
			if (!applies)
				continue;
			List<String> args = new ArrayList<>();
			for (String a : t.args)
				args.add(a.replace("${OBJECTID}", bus.id).replace("${TYPE}", bus.type).replace("${NAME}", bus.name)
						.replace("${REVISION}", bus.revision).replace("${POLICY}", bus.policy)
						.replace("${CURRENTSTATE}", from).replace("${NEXTSTATE}", to).replace("${EVENT}", event)
						.replace("${USER}", ctx.getUser()));
			runProgram(ctx, t.program, t.method, args.toArray(new String[0]));
		}
	}

	/** Calls a kernel program's method by reflection; a method that throws stops the operation. */
	public Object runProgram(Context ctx, String program, String method, String[] args) {
		String className = programs.get(program);
		if (className == null)
			throw new KernelException("Program '" + program + "' does not exist");
		try {
			Class<?> c = Class.forName(className);
			Method m = c.getMethod(method, Context.class, String[].class);
			return m.invoke(c.getDeclaredConstructor().newInstance(), ctx, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw new KernelException(cause.getMessage() == null ? cause.toString() : cause.getMessage());
		} catch (ReflectiveOperationException e) {
			throw new KernelException("Program '" + program + "' has no method '" + method + "': " + e);
		}
	}
}
