// Stand-in for the platform kernel's matrix.db.Vault: the one vault of the in-memory store.
package matrix.db;

public class Vault {
	private final String name;

	public Vault(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
