// Stand-in for the platform kernel's matrix.db.BusinessObjectWithSelect: the values a select list gave
// for one business object, keyed by select ("history.X.between[…]" also under "history.X.between").
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.kernel.Kernel;
import matrix.kernel.Selects;
import matrix.util.StringList;

public class BusinessObjectWithSelect {
	private final Map<String, StringList> values = new HashMap<>();

	BusinessObjectWithSelect(Context context, Kernel.Bus bus, StringList selects) {
		for (String sel : selects) {
			StringList v = new StringList(Selects.eval(context, bus, sel));
			values.put(sel, v);
			int between = sel.indexOf(".between[");
			if (between > 0)
				values.put(sel.substring(0, between + ".between".length()), v);
		}
	}

	public StringList getSelectDataList(String key) {
		return values.get(key);
	}

	public String getSelectData(String key) {
		StringList v = values.get(key);
		return v == null || v.isEmpty() ? "" : v.get(0);
	}
}
