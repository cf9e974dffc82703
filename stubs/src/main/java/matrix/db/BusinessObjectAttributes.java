// Stand-in for the platform kernel's attributes holder of a business object.
package matrix.db;

public class BusinessObjectAttributes {
	private final AttributeList attributes;

	BusinessObjectAttributes(AttributeList attributes) {
		this.attributes = attributes;
	}

	public AttributeList getAttributes() {
		return attributes;
	}
}
