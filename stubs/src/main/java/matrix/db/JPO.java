// Stand-in for the platform kernel's matrix.db.JPO: packs a program argument into strings, as the
// kernel does before calling a program (Java serialization, base64).
package matrix.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class JPO {
	public static String[] packArgs(Object args) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(args);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot pack " + args + ": " + e, e);
		}
		return new String[] { Base64.getEncoder().encodeToString(bytes.toByteArray()) };
	}
}
