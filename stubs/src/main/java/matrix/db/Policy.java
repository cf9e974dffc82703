// Stand-in for the platform kernel's matrix.db.Policy: a lifecycle policy of the schema.
package matrix.db;

import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.util.MatrixException;

public class Policy {
	private final String name;

	public Policy(String name) {
		this.name = name;
	}

	public void open(Context context) throws MatrixException {
		try {
			Kernel.get().policy(name);
		} catch (KernelException e) {
			throw new MatrixException(e.getMessage());
		}
	}

	/** The kernel's policies carry no revision sequence. */
	public boolean hasSequence() {
		return false;
	}

	public String getFirstInSequence(Context context) throws MatrixException {
		throw new MatrixException("Policy '" + name + "' has no revision sequence");
	}

	@Override
	public String toString() {
		return name;
	}
}
