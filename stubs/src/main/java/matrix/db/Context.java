// Stand-in for the platform kernel's matrix.db.Context: a signed-in session with the kernel (user,
// role, locale, tenant, custom data).
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.kernel.Kernel;
import matrix.util.MatrixException;

public class Context {
	private String user = "";
	private String password = "";
	private String role = "";
	private Locale locale = Locale.US;
	private final Map<String, String> customData = new HashMap<>();

	/**
	 * The host is ignored: this stub works on one in-memory kernel, where the kernel class
	 * connects to that host.
	 */
	public Context(String host) {
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public void setRole(String role) {
		this.role = role == null ? "" : role;
	}

	public String getRole() {
		return role;
	}

	public void resetRole(String role) throws MatrixException {
		setRole(role);
	}

	public void setLocale(Locale locale) {
		this.locale = locale == null ? Locale.US : locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/** Signs the user in: the kernel's person of that name with that password. */
	public void connect() throws MatrixException {
		Kernel.PersonDef p = Kernel.get().persons.get(user);
		if (p == null || p.password.isEmpty() || !p.password.equals(password))
			throw new MatrixException("Authentication failed for user '" + user + "'");
	}

	public Vault getVault() {
		return new Vault(Kernel.VAULT);
	}

	public Session getSession() {
		return new Session(locale.getLanguage());
	}

	public String getTenant() {
		return Kernel.get().tenant;
	}

	public String getCustomData(String key) {
		return customData.get(key);
	}

	public void setCustomData(String key, String value) {
		customData.put(key, value);
	}
}
