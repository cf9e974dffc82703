// Stand-in for the platform kernel's matrix.db.TransactionParameters: values kept for one transaction.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

public class TransactionParameters {
	private final Map<String, String> data = new HashMap<>();

	public void setData(Context context, String key, String value) throws MatrixException {
		data.put(key, value);
	}
}
