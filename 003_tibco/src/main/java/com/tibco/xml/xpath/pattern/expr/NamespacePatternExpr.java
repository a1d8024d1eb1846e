/*
 * Matches tree nodes of a given kind whose namespace URI equals the stored one, whatever their
 * local name. Both values go to a NamespaceUriNodeKindXmlNodeTest, which the inherited matches
 * checks. The URI and kind are kept only for writeTo, which describes the pattern as a wrapper
 * element holding priority, namespace and node-kind children.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NamespaceUriNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

class NamespacePatternExpr extends NodeTestPatternExpr {

	private final String namespaceUri;
	private final XmlNodeKind nodeKind;
	
	public NamespacePatternExpr(String namespaceUri, XmlNodeKind nodeKind) {
		super(new NamespaceUriNodeKindXmlNodeTest(namespaceUri, nodeKind));
		this.namespaceUri = namespaceUri;
		this.nodeKind = nodeKind;
	}

	@Override
	public double getPriority() {
		// This shares its rank with the local-name pattern. It is more specific than the kind-only
		// steps at -0.5 and less specific than a full name at 0.0.
		return -0.25;
	}

    @Override
    public void writeTo(XmlContentHandler ch) throws SAXException {
        final ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        
        // The outer finally closes the wrapper element even if one of the child elements fails
        // partway through.
        ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                ch.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }

            ch.startElement(namespaceTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(namespaceUri, false);
            } finally {
                ch.endElement(namespaceTag, null, XSDL.UNTYPED_ANY);
            }
            
            ch.startElement(new ExpandedName("node-kind"), null, XSDL.UNTYPED_ANY);
            try {
                ch.text(nodeKind.toString(), false);
            } finally {
                ch.endElement(new ExpandedName("node-kind"), null, XSDL.UNTYPED_ANY);
            }
        } finally {
            ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }
}
