// Stand-in for the platform kernel's matrix.db.BusinessType: a type of the schema.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessType {
	private final String name;

	public BusinessType(String name, Vault vault) {
		this.name = name;
	}

	private Kernel.TypeDef def() throws MatrixException {
		try {
			return Kernel.get().type(name);
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	/** Every ancestor of the type, nearest first. */
	public StringList getParents(Context context) throws MatrixException {
		def();
		List<String> chain = Kernel.get().typeChain(name);
		return new StringList(chain.subList(1, chain.size()));
	}

	public List<Policy> getPolicies(Context context) throws MatrixException {
		def();
		List<Policy> out = new ArrayList<>();
		for (Kernel.PolicyDef p : Kernel.get().policies.values())
			for (String t : Kernel.get().typeChain(name))
				if (p.types.contains(t) && out.stream().noneMatch(o -> o.toString().equals(p.name)))
					out.add(new Policy(p.name));
		return out;
	}

	/**
	 * The inherited flag is ignored, so inherited attributes are always included even for false,
	 * unlike the kernel class.
	 */
	public AttributeTypeList getAttributeTypes(Context context, boolean inherited) throws MatrixException {
		def();
		AttributeTypeList list = new AttributeTypeList();
		for (String a : Kernel.get().typeAttributes(name))
			list.add(new AttributeType(a));
		return list;
	}
}
