// Stand-in for the platform kernel's matrix.db.AttributeList: the attributes of a business object.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
	private static final long serialVersionUID = 1L;
}
