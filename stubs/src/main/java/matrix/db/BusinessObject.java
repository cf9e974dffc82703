// Stand-in for the platform kernel's matrix.db.BusinessObject: a handle on a stored business object.
package matrix.db;

import java.util.LinkedHashMap;

import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.kernel.Mql;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
	private String id;
	private String type, name, revision;

	public BusinessObject() {
	}

	public BusinessObject(String id) {
		this.id = id;
	}

	/**
	 * This stub ignores the vault argument and looks the object up by type, name and revision
	 * across the one in-memory store. The platform class identifies the object within the named
	 * vault.
	 */
	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type;
		this.name = name;
		this.revision = revision;
	}

	private Kernel.Bus bus() throws MatrixException {
		try {
			if (id == null && type != null) {
				Kernel.Bus b = Kernel.get().find(type, name, revision);
				if (b == null)
					throw new KernelException("Business Object Does Not Exist: " + type + " " + name + " " + revision);
				id = b.id;
			}
			return Kernel.get().bus(id);
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	public BusinessObjectAttributes getAttributes(Context context, boolean all) throws MatrixException {
		AttributeList list = new AttributeList();
		for (String a : Kernel.get().objectAttributes(bus()))
			list.add(new Attribute(a));
		return new BusinessObjectAttributes(list);
	}

	public void promote(Context context) throws MatrixException {
		run(context, "promote bus $1");
	}

	public void demote(Context context) throws MatrixException {
		run(context, "demote bus $1");
	}

	private void run(Context context, String command) throws MatrixException {
		try {
			Mql.run(context, command, java.util.List.of(bus().id));
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	/** Creates the object and connects it under its composer. */
	public void createAsComposee(Context context, ComposeeParameters params) throws MatrixException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				Kernel.Bus composer = k.bus(params.composerId);
				Kernel.Bus b = k.createObject(context, params.type, params.name, params.revision, params.policy,
						new LinkedHashMap<>(), true);
				k.connect(context, params.relType, composer, b, null);
				id = b.id;
			}
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	public String getObjectId(Context context) throws MatrixException {
		return bus().id;
	}

	public BusinessObjectWithSelect select(Context context, StringList selects) throws MatrixException {
		try {
			synchronized (Kernel.get()) {
				return new BusinessObjectWithSelect(context, bus(), selects);
			}
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}
}
