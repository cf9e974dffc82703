// Stand-in for the platform's service framework bean ExpandData: how to expand an object.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class ExpandData {
	private String typePattern = "*", relationshipPattern = "*", objectWhere;
	private boolean getTo, getFrom;

	public String getTypePattern() {
		return typePattern;
	}

	public void setTypePattern(String typePattern) {
		this.typePattern = typePattern;
	}

	public String getRelationshipPattern() {
		return relationshipPattern;
	}

	public void setRelationshipPattern(String relationshipPattern) {
		this.relationshipPattern = relationshipPattern;
	}

	public boolean isGetTo() {
		return getTo;
	}

	public void setGetTo(boolean getTo) {
		this.getTo = getTo;
	}

	public boolean isGetFrom() {
		return getFrom;
	}

	public void setGetFrom(boolean getFrom) {
		this.getFrom = getFrom;
	}

	public String getObjectWhere() {
		return objectWhere;
	}

	public void setObjectWhere(String objectWhere) {
		this.objectWhere = objectWhere;
	}
}
