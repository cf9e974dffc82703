// Stand-in for the platform kernel's matrix.db.Attribute: one attribute of a business object.
package matrix.db;

public class Attribute {
	private final String name;

	public Attribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
