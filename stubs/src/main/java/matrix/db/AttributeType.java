// Stand-in for the platform kernel's matrix.db.AttributeType: an attribute definition of the schema.
package matrix.db;

import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AttributeType {
	private final String name;

	public AttributeType(String name) {
		this.name = name;
	}

	private Kernel.AttrDef def() throws MatrixException {
		try {
			return Kernel.get().attribute(name);
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	public String getName() {
		return name;
	}

	public void open(Context context) throws MatrixException {
		def();
	}

	/**
	 * Empty here, as the stub holds nothing open; the kernel class closes the definition that open
	 * loaded.
	 */
	public void close(Context context) throws MatrixException {
	}

	public String getDescription(Context context) throws MatrixException {
		return def().description;
	}

	public String getDataType(Context context) throws MatrixException {
		return def().type;
	}

	public String getDefaultValue(Context context) throws MatrixException {
		return def().defaultValue;
	}

	public Dimension getDimension(Context context) throws MatrixException {
		String d = def().dimension;
		return d.isEmpty() ? null : new Dimension(d);
	}

	public StringList getChoices(Context context) throws MatrixException {
		return new StringList(def().ranges);
	}

	public boolean isMultiVal() {
		Kernel.AttrDef a = Kernel.get().attributes.get(name);
		return a != null && a.multivalue;
	}

	public boolean isMultiLine() {
		Kernel.AttrDef a = Kernel.get().attributes.get(name);
		return a != null && a.multiline;
	}
}
