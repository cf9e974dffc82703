// Stand-in for the platform kernel's matrix.util.StringList: a list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.Collection;

public class StringList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public StringList() {
		super();
	}

	public StringList(int size) {
		super(Math.max(size, 0));
	}

	public StringList(Collection<String> values) {
		super(values);
	}

	public void addElement(String value) {
		add(value);
	}
}
