// Stand-in for the platform kernel's matrix.util.UUID: new unique identifiers.
package matrix.util;

public class UUID {
	public static String getNewUUIDString() {
		return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
