// Stand-in for the platform's XML library Element: an XML element, over the JDK's DOM.
package com.matrixone.jdom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Element {
	private final org.w3c.dom.Element node;

	public Element(org.w3c.dom.Element node) {
		this.node = node;
	}

	public List getChildren(String name) {
		List<Element> out = new ArrayList<>();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n instanceof org.w3c.dom.Element && n.getNodeName().equals(name))
				out.add(new Element((org.w3c.dom.Element) n));
		}
		return out;
	}

	public Element getChild(String name) {
		List children = getChildren(name);
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	/** The element's own text, not its children's, trimmed. */
	public String getTextTrim() {
		StringBuilder b = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				b.append(n.getNodeValue());
		}
		// Inner runs of whitespace become one space in this stub, unlike the library's
		// getTextTrim, which only strips whitespace at both ends.
		return b.toString().trim().replaceAll("\\s+", " ");
	}

	public String getAttributeValue(String name) {
		return node.hasAttribute(name) ? node.getAttribute(name) : null;
	}
}
