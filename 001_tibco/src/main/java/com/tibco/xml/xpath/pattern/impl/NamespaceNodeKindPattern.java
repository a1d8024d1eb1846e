/*
 * Matches nodes by namespace URI and node kind through a NamespaceUriNodeKindXmlNodeTest passed to
 * the superclass. It also keeps both values so that serialize can write them out. Its priority of
 * -0.25 sits above the -0.5 of the kind-only patterns and below the 0.5 of predicated ones. A
 * namespace-restricted pattern therefore outranks a bare kind test.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NamespaceUriNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

class NamespaceNodeKindPattern extends NodeTestPattern {

    /**
     * Copies of the constructor arguments that serialize reads. Matching goes through the node
     * test handed to the superclass instead.
     */
    private final String namespaceUri;
    private final XmlNodeKind nodeKind;

    public double getPriority() {
        return -0.25;
    }

    /**
     * Writes the class-named element with priority, namespace and node-kind children, in that
     * order. Every end tag sits in a finally, so each pair stays closed when a write fails. A null
     * nodeKind makes the toString call throw NullPointerException.
     */
    public void serialize(XmlContentHandler out)
        throws SAXException {
        ExpandedName eName =
            new ExpandedName(StripQualifiers.strip(getClass().getName()));
        out.startElement(eName,
                         null,
                         XSDL.UNTYPED_ANY);
        try {

            out.startElement(AbstractPattern.PRIORITY_NAME,
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(XsDouble.makeDouble(getPriority()),
                         false);
            } finally {
                out.endElement(AbstractPattern.PRIORITY_NAME,
                               null,
                               XSDL.UNTYPED_ANY);
            }

            out.startElement(AbstractPattern.NAMESPACE_NAME,
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(namespaceUri,
                         false);
            } finally {
                out.endElement(AbstractPattern.NAMESPACE_NAME,
                               null,
                               XSDL.UNTYPED_ANY);
            }

            out.startElement(new ExpandedName("node-kind"),
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(nodeKind.toString(),
                         false);
            } finally {
                out.endElement(new ExpandedName("node-kind"),
                               null,
                               XSDL.UNTYPED_ANY);
            }

        } finally {
            out.endElement(eName,
                           null,
                           XSDL.UNTYPED_ANY);
        }
    }

    public NamespaceNodeKindPattern(String namespaceUri,
                                    XmlNodeKind nodeKind) {
        super(new NamespaceUriNodeKindXmlNodeTest(namespaceUri,nodeKind));
        this.namespaceUri = namespaceUri;
        this.nodeKind = nodeKind;
    }
}
