package com.jaltatia.automation.utils.xml;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM helpers for UI hierarchy dumps: nested "node" elements, each with an "index" attribute that
 * gives its place among its siblings.
 */
public class XMLUtils {

	public static Document createDoc(File file) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Writes the document indented, one element or comment a line.
	 */
	public static void prettyPrint(Document doc, Writer out) throws TransformerException, XPathExpressionException {
		// Whitespace already in the document would add blank lines to the indentation.
		NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
		for (int i = 0; i < blanks.getLength(); i++) {
			blanks.item(i).getParentNode().removeChild(blanks.item(i));
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
	}

	/**
	 * Every node that the xpath matches, in document order, mapped to the index attributes of its
	 * "node" ancestors and itself, top first.
	 */
	public static Map<Node, int[]> getIndexAttributeValueInNodePathFromRoot(String xpath, Document doc)
			throws XPathExpressionException {
		NodeList matches = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate(xpath, doc, XPathConstants.NODESET);
		Map<Node, int[]> nodeToPath = new LinkedHashMap<Node, int[]>();
		for (int i = 0; i < matches.getLength(); i++) {
			List<Integer> indices = new ArrayList<Integer>();
			for (Node node = matches.item(i); node != null && "node".equals(node.getNodeName()); node = node.getParentNode()) {
				indices.add(0, Integer.parseInt(node.getAttributes().getNamedItem("index").getNodeValue()));
			}
			int[] path = new int[indices.size()];
			for (int j = 0; j < path.length; j++) {
				path[j] = indices.get(j);
			}
			nodeToPath.put(matches.item(i), path);
		}
		return nodeToPath;
	}

	/**
	 * Puts the comment just before the node, after any comment added before it.
	 */
	public static void addComment(Document doc, Node node, String comment) {
		node.getParentNode().insertBefore(doc.createComment(comment), node);
	}

	public static Map<String, String> getAttributesMap(Node node) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		return attributes;
	}
}
