// Stand-in for the platform kernel's matrix.db.BusinessInterface: an interface of the schema.
package matrix.db;

import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.util.MatrixException;

public class BusinessInterface {
	private final String name;

	public BusinessInterface(String name, Vault vault) {
		this.name = name;
	}

	public AttributeTypeList getAttributeTypes(Context context) throws MatrixException {
		AttributeTypeList list = new AttributeTypeList();
		try {
			Kernel.get().iface(name);
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
		for (String a : Kernel.get().interfaceAttributes(name))
			list.add(new AttributeType(a));
		return list;
	}
}
