/*
 * Decides whether two XiNodes are equal by serializing each in a normalized form, with sorted
 * attributes, rewritten and ordered prefixes and indenting, and then comparing the two strings.
 */
package com.tibco.xml.diff;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.StringWriter;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Class responsible for logical difference computation
 */
public class LogicalDiff {

    public static boolean equalXiNodes(XiNode node1, XiNode node2) {
        StringWriter xml1 = new StringWriter();
        StringWriter xml2 = new StringWriter();
        try {
            serialize(node1, xml1);
            serialize(node2, xml2);
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        }
        // When the first output is empty, the nodes match only if the second output is empty too.
        if (xml1.getBuffer().length() > 0) {
            return xml1.toString().equals(xml2.toString());
        } else {
            return (xml2.getBuffer().length() > 0) ? false : true;
        }
    }

    public static void serialize(XiNode node, Writer w) throws SAXException {

        DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(w, "UTF-8");

        serializer.setPrefixRewriting(true);
        serializer.setOrderPrefixMappings(true);
        serializer.setIndent(Boolean.TRUE);

        // Routing events through the sorter means attribute order in the source does not affect
        // the comparison.
        XmlContentHandler sorter = new AttributeSortingHandler(serializer);

        node.serialize(sorter);

    }

}
