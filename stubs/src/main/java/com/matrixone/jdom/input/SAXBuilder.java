// Stand-in for the platform's XML library SAXBuilder: parses XML text, with the parser features asked
// for (such as refusing DOCTYPE declarations).
package com.matrixone.jdom.input;

import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.JDOMException;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SAXBuilder {
	private final Map<String, Boolean> features = new LinkedHashMap<>();

	public void setFeature(String name, boolean value) {
		features.put(name, value);
	}

	public Document build(Reader reader) throws JDOMException, IOException {
		try {
			// The factory stays non-namespace-aware in this stub, unlike the library's SAXBuilder,
			// which parses with SAX namespace processing switched on.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			for (Map.Entry<String, Boolean> f : features.entrySet())
				factory.setFeature(f.getKey(), f.getValue());
			return new Document(new Element(factory.newDocumentBuilder().parse(new InputSource(reader))
					.getDocumentElement()));
		} catch (SAXException e) {
			throw new JDOMException(e.getMessage(), e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new JDOMException(e.getMessage(), e);
		}
	}
}
