/*
 * Pattern step for nodes of one kind matched through a namespace-URI node test; it is the
 * namespace counterpart of the local-name step. The inherited check hands each tree-node context
 * item to the test built in the constructor. The fields keep the URI and kind only so that writeTo
 * can emit priority, namespace and node-kind children in that order.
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

class NamespaceUriNodeKindPatternExpr extends NodeTestPatternExpr {

    private final XmlNodeKind nodeKind;
    private final String namespaceUri;
    
    public NamespaceUriNodeKindPatternExpr(String uri, XmlNodeKind anElementNodeKind) {
        super(new NamespaceUriNodeKindXmlNodeTest(uri, anElementNodeKind));
        this.namespaceUri = uri;
        this.nodeKind = anElementNodeKind;
    }

    public double getPriority() {
        // This is the same -0.25 as the local-name step. It lies between the 0.0 of a full name
        // and the -0.5 of kind-only steps.
        return -0.25;
    }
    
    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName nodeKindName = new ExpandedName("node-kind"); //$NON-NLS-1$
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentReceiver.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
            contentReceiver.startElement(namespaceTag, null, XSDL.UNTYPED_ANY);
            try {
                // The URI is written as plain text under the shared namespace tag from
                // BasePatternExpr.
                contentReceiver.text(namespaceUri, false);
            } finally {
                contentReceiver.endElement(namespaceTag, null, XSDL.UNTYPED_ANY);
            }
            contentReceiver.startElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(nodeKind.toString(), false);
            } finally {
                contentReceiver.endElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }
}
