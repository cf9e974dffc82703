// Stand-in for the platform kernel's matrix.util.Mime64: base64 decoding of HTTP credentials.
package matrix.util;

import java.util.Base64;

public class Mime64 {
	public static byte[] decode(String value) {
		return Base64.getMimeDecoder().decode(value);
	}
}
