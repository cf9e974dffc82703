// Stand-in for the platform's business object class DomainObject: a handle on a stored object.
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.State;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;

public class DomainObject {
	private String id;

	public static DomainObject newInstance(Context context) {
		return new DomainObject();
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The states of the object's policy, in order, the current one marked. */
	public List<State> getStates(Context context) throws FrameworkException {
		try {
			Kernel.Bus b = Kernel.get().bus(id);
			List<State> out = new ArrayList<>();
			for (String s : Kernel.get().policy(b.policy).states)
				out.add(new State(s, s.equals(b.current)));
			return out;
		} catch (KernelException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
