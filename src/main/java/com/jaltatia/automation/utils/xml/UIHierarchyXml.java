/*
 * Reads an XML file, attaches two comments to every element matched by //node, and writes the
 * document back over the same file. getIndexInfo turns the int array that XMLUtils maps to each
 * element into a comma-separated list and an XPath of index predicates.
 */
package com.jaltatia.automation.utils.xml;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings("restriction")
public class UIHierarchyXml {

    public static void prettyPrint(File xmlFile) throws Exception {

        Document doc = XMLUtils.createDoc(xmlFile);

        insertNodesMetadata(doc);

        // The writer is opened only after parsing, because FileWriter truncates the file as soon
        // as it opens it.
        try (Writer out = new FileWriter(xmlFile)) {
            XMLUtils.prettyPrint(doc, out);
        }

    }

    public static void insertNodesMetadata(Document doc) throws XPathExpressionException {

        Map<Node, int[]> nodeToPath = XMLUtils.getIndexAttributeValueInNodePathFromRoot("//node", doc);

        Node[] nodes = nodeToPath.keySet().toArray(new Node[0]);

        for (int i = 0; i < nodes.length; i++) {
            int[] indices = nodeToPath.get(nodes[i]);
            String[] indicesInfo = getIndexInfo(indices);
            String comment = " Index: " + indicesInfo[0] + " ";
            XMLUtils.addComment(doc, nodes[i], comment);

            comment = " Xpath: " + indicesInfo[1] + " ";
            XMLUtils.addComment(doc, nodes[i], comment);
        }
    }

    public static String[] getIndexInfo(int[] intArray) {
        String indicesAsString = "";
        String indicesAsXpath = "";
        for (int i = 0; i < intArray.length; i++) {
            indicesAsString += intArray[i];
            indicesAsXpath += "/node[@index='" + intArray[i] + "']";
            if (i < intArray.length - 1) {
                indicesAsString += ",";
            }
        }
        return new String[] { indicesAsString, indicesAsXpath };
    }

}
