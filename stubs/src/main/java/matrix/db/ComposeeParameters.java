// Stand-in for the platform kernel's matrix.db.ComposeeParameters: what a composee object is made of.
package matrix.db;

public class ComposeeParameters {
	String type, name, revision, policy, relType, composerId;

	public static ComposeeParameters getParams() {
		return new ComposeeParameters();
	}

	public ComposeeParameters setType(String type) {
		this.type = type;
		return this;
	}

	public ComposeeParameters setName(String name) {
		this.name = name;
		return this;
	}

	public ComposeeParameters setRevision(String revision) {
		this.revision = revision;
		return this;
	}

	public ComposeeParameters setPolicy(String policy) {
		this.policy = policy;
		return this;
	}

	public ComposeeParameters setRelType(String relType) {
		this.relType = relType;
		return this;
	}

	public ComposeeParameters setComposerId(String composerId) {
		this.composerId = composerId;
		return this;
	}
}
