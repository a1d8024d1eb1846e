package com.tibco.xml.diff;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.StringWriter;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Determine whether two XiNode instances are equivalent. Two XiNode instances
 * are equivalent if and only if they have the same normalized XML character 
 * representation. That is, if their string representations are the same when
 * they are output with:
 * 
 * - Prefix re-writing.
 * - Ordered prefix mappings.
 * - Attributes ordered by namespace-uri, local-name (prefix is not used)
 *   with attributes in the global namespace first.
 * - Indenting.
 * 
 */
public class NodeComparison {
	
	public static boolean equivalent(XiNode A, XiNode B) {
		StringWriter sw_A, sw_B;
		sw_A = new StringWriter();
		sw_B = new StringWriter();
		// A serialization failure is printed and treated as not equivalent.
		try {
			serialize(A, sw_A);
			serialize(B, sw_B);
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		}
		// Two empty outputs count as equivalent, while one empty and one non-empty output never
		// do.
		if (sw_A.getBuffer().length() > 0) {
			if (sw_B.getBuffer().length() > 0) {
				return sw_A.toString().equals(sw_B.toString());
			} else {
				return false;
			}
		} else {
			if (sw_B.getBuffer().length() > 0) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Each call builds a fresh serializer with prefix rewriting and ordered mappings, so both
	 * nodes are normalized the same way before their text is compared.
	 */
	public static void serialize(XiNode node, Writer writer) throws SAXException {
        DefaultXmlContentSerializer serializerOut =
            new DefaultXmlContentSerializer(writer, "UTF-8");
        serializerOut.setPrefixRewriting(true);
        serializerOut.setOrderPrefixMappings(true);
        serializerOut.setIndent(Boolean.TRUE);
        node.serialize(new AttributeOrderingHandler(serializerOut));
	}

}
