// Stand-in for the platform's service framework bean QueryData: a query's type, name, revision
// patterns and where clause.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class QueryData {
	private String typePattern = "*", namePattern = "*", revPattern = "*", whereExpression = "";
	private int limit = Integer.MAX_VALUE;

	public String getTypePattern() {
		return typePattern;
	}

	public void setTypePattern(String typePattern) {
		this.typePattern = typePattern;
	}

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String namePattern) {
		this.namePattern = namePattern;
	}

	public String getRevPattern() {
		return revPattern;
	}

	public void setRevPattern(String revPattern) {
		this.revPattern = revPattern;
	}

	public String getWhereExpression() {
		return whereExpression;
	}

	public void setWhereExpression(String whereExpression) {
		this.whereExpression = whereExpression;
	}

	public int getLimit() {
		return limit;
	}
}
