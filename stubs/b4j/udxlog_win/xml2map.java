// Stand-in for the Xml2Map class: parses an XML document into nested Maps and Lists.
package b4j.udxlog_win;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class xml2map extends B4AClass.ImplB4AClass {
	public String _initialize(BA ba) {
		this.ba = ba;
		return "";
	}

	/**
	 * A Map holding the root element under its tag. An element's children are kept by tag: a
	 * repeated tag as a java.util.List, a single one as its value. Attributes go under "Attributes"
	 * (a Map), and the text under "Text"; an element with neither children nor attributes is just
	 * its text.
	 */
	public Map _parse2(File.InputStreamWrapper in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root;
		try (java.io.InputStream s = in.getObject()) {
			root = f.newDocumentBuilder().parse(s).getDocumentElement();
		}
		Map m = new Map();
		m.Initialize();
		m.Put(root.getTagName(), value(root));
		return m;
	}

	private static Object value(Element e) {
		Map.MyMap m = new Map.MyMap();
		NamedNodeMap attrs = e.getAttributes();
		if (attrs.getLength() > 0) {
			Map.MyMap a = new Map.MyMap();
			for (int i = 0; i < attrs.getLength(); i++) a.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			m.put("Attributes", a);
		}
		StringBuilder text = new StringBuilder();
		NodeList kids = e.getChildNodes();
		for (int i = 0; i < kids.getLength(); i++) {
			Node k = kids.item(i);
			if (k.getNodeType() == Node.TEXT_NODE || k.getNodeType() == Node.CDATA_SECTION_NODE) text.append(k.getNodeValue());
			if (k.getNodeType() != Node.ELEMENT_NODE) continue;
			String tag = ((Element) k).getTagName();
			Object v = value((Element) k), old = m.get(tag);
			if (old instanceof java.util.ArrayList) ((java.util.ArrayList<Object>) old).add(v);
			else if (m.containsKey(tag)) m.put(tag, new java.util.ArrayList<Object>(java.util.List.of(old, v)));
			else m.put(tag, v);
		}
		String t = text.toString().trim();
		if (m.isEmpty()) return t;
		if (!t.isEmpty()) m.put("Text", t);
		return m;
	}
}
