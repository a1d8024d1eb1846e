/*
 * Writes a sequence type tree as XML for debugging. serialize emits one element per node, named by
 * the stripped class name, and recurses into the first and then the second child component. dump
 * runs serialize into an indented string without an XML declaration and prints it after a message.
 */
package com.tibco.xml.schema.sequence;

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
 * A debugging utility for printing out a sequence type structure
 *
 */
public class SequenceTypeDumper {


	static public void serialize(SmSequenceType st, XmlContentHandler outx) throws SAXException {
		String className = st.getClass().getName();
		String cn = StripQualifiers.strip(className);
		ExpandedName name = ExpandedName.makeName(cn);
		outx.startElement(name, null, XSDL.UNTYPED_ANY);
		// Atomic value types are written as empty elements. The finally block ends each element
		// even when a child fails, which keeps start and end events paired.
		try {
			if (st instanceof AtomicValueSequenceType) {
				AtomicValueSequenceType avt = (AtomicValueSequenceType) st;
			} else {
				if (st.getFirstChildComponent() != null) {
					serialize(st.getFirstChildComponent(), outx);
				}
				if (st.getSecondChildComponent() != null) {
					serialize(st.getSecondChildComponent(), outx);
				}
			}

		} finally {
			outx.endElement(name, null, XSDL.UNTYPED_ANY);
		}
	}



	static public void dump(SmSequenceType st, PrintStream pw, String message) {
		XMLSDK sdk = new XMLSDK();
		StringWriter sw = new StringWriter();

		XmlContentSerializer outx = sdk.createSerializer(sw, null);
		outx.setOmitXmlDeclaration(Boolean.TRUE);
		outx.setIndent(Boolean.TRUE);
		try {
			outx.startDocument();
			try {
				serialize(st, outx);
			} finally {
				outx.endDocument();
			}
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}

		pw.println(message);
		pw.println(sw.toString());
	}

}
