// Stand-in for the platform's XML library Document: a parsed XML document.
package com.matrixone.jdom;

public class Document {
	private final Element root;

	public Document(Element root) {
		this.root = root;
	}

	public Element getRootElement() {
		return root;
	}
}
