// Stand-in for the platform kernel's matrix.db.Dimension: the dimension an attribute measures.
package matrix.db;

import java.io.Serializable;

public class Dimension implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;

	public Dimension(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
