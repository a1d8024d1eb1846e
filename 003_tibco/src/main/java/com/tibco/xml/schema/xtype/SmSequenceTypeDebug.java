/*
 * Writes a sequence-type tree as nested XML elements for debugging. serialize emits one element
 * per node and recurses into the first and then the second child, while println runs that walk
 * inside an indented serializer that writes into a string, then prints the message and the XML.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.PrintStream;
import java.io.StringWriter;

import org.xml.sax.SAXException;

/**
 * Utility class for debugging Sequence Types.
 */
public class SmSequenceTypeDebug {

	public static void serialize(SmSequenceType sequenceType, XmlContentHandler ch) throws SAXException {
		// The element name comes from the node's runtime class name after StripQualifiers.strip,
		// so the output shows the node kinds rather than their content.
		ExpandedName type = ExpandedName.makeName(StripQualifiers.strip(sequenceType.getClass().getName()));
		ch.startElement(type, null, XSDL.UNTYPED_ANY);
		try {
			// Atomic nodes are written as empty elements; their children are never visited.
			if(sequenceType instanceof AtomicSequenceType) {
				// may be an xdt: type
				AtomicSequenceType atomicType = (AtomicSequenceType) sequenceType;
			}else {
				SmSequenceType child = sequenceType.getFirstChildComponent();
				if(child != null) {
					serialize(child, ch);
				}
				child = sequenceType.getSecondChildComponent();
				if(child != null) {
					serialize(child, ch);
				}
			}
		} finally {
	    	// Runs even if a child throws, so every start tag gets a matching end tag.
	    	ch.endElement(type, null, XSDL.UNTYPED_ANY);
		}
	}

	public static void println(SmSequenceType sequenceType, PrintStream out, String message) {
		XMLSDK xmlsdk = new XMLSDK();
		StringWriter sw = new StringWriter();
		XmlContentSerializer ch = xmlsdk.createSerializer(sw, null);
		ch.setOmitXmlDeclaration(Boolean.TRUE);
		ch.setIndent(Boolean.TRUE);
		try {
			ch.startDocument();
			try {
				serialize(sequenceType, ch);
			} finally {
				ch.endDocument();
			}
		} catch (SAXException e) {
			// SAXException is checked, so it is wrapped in an unchecked exception and nothing is
			// printed.
			throw new RuntimeWrapException(e);
		}
		
		out.println(message);
    	out.println(sw.toString());
	}
}
