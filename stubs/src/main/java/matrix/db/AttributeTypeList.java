// Stand-in for the platform kernel's matrix.db.AttributeTypeList: a list of attribute definitions.
package matrix.db;

import java.util.ArrayList;

public class AttributeTypeList extends ArrayList<AttributeType> {
	private static final long serialVersionUID = 1L;
}
