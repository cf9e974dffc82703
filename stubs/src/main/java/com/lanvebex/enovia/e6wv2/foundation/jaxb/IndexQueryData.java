// Stand-in for the platform's service framework bean IndexQueryData: an index query's type pattern and
// search text.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class IndexQueryData {
	private String typePattern = "*", query = "";

	public String getTypePattern() {
		return typePattern;
	}

	public void setTypePattern(String typePattern) {
		this.typePattern = typePattern;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
