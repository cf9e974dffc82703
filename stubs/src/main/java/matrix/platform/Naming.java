// Stand-in for the platform's naming environment (JNDI): names bound by the platform stand-in, such as
// java:comp/env/MOMConnectionFactory, looked up by the web app's code; every other name goes to the
// naming context the servlet container provides for its scheme.
package matrix.platform;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

public final class Naming {
	private static final Map<String, Object> BOUND = new ConcurrentHashMap<>();

	private Naming() {
	}

	/** Binds a name; the first call makes every InitialContext of this JVM answer from these names. */
	public static synchronized void bind(String name, Object value) throws NamingException {
		if (!NamingManager.hasInitialContextFactoryBuilder())
			NamingManager.setInitialContextFactoryBuilder(builderEnv -> Naming::context);
		BOUND.put(name, value);
	}

	private static Context context(Hashtable<?, ?> env) {
		return (Context) java.lang.reflect.Proxy.newProxyInstance(Naming.class.getClassLoader(),
				new Class<?>[] { Context.class }, (proxy, method, args) -> {
					String name = args != null && args.length > 0 && (args[0] instanceof String || args[0] instanceof Name)
							? args[0].toString() : null;
					if (name != null && method.getName().equals("lookup") && BOUND.containsKey(name))
						return BOUND.get(name);
					if (name == null || !name.contains(":")) {
						if (method.getName().equals("close"))
							return null;
						if (method.getName().equals("getEnvironment"))
							return new Hashtable<>();
						throw new NameNotFoundException(name + " is not bound");
					}
					Context container = NamingManager.getURLContext(name.substring(0, name.indexOf(':')), env);
					if (container == null)
						throw new NameNotFoundException(name + " is not bound");
					try {
						return method.invoke(container, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
