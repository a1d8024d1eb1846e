/*
 * Pattern step for nodes of one kind matched by local name. The inherited node-test check hands
 * each tree-node context item to the local-name test built in the constructor. The name and kind
 * are stored again in fields only for writeTo, which emits priority, name and node-kind children
 * in that order.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.LocalNameNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

/**
 * Matches nodes of one kind through a local-name test, with the fixed priority -0.25.
 */
class LocalNameNodeKindPatternExpr extends NodeTestPatternExpr {

    private final XmlNodeKind nodeKind;
    private final String localName;
    
    public LocalNameNodeKindPatternExpr(String name, XmlNodeKind anElementNodeKind) {
        // The node test must be handed to super before the fields are set. Both receive the same
        // name and kind, so what writeTo prints matches what is tested.
        super(new LocalNameNodeKindXmlNodeTest(name, anElementNodeKind));
        this.localName = name;
        this.nodeKind = anElementNodeKind;
    }

    public double getPriority() {
        return -0.25;
    }
    
    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        // Built on each call, because BasePatternExpr has shared tags only for name, namespace and
        // priority.
        ExpandedName nodeKindName = new ExpandedName("node-kind"); //$NON-NLS-1$
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentReceiver.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
            contentReceiver.startElement(nameTag, null, XSDL.UNTYPED_ANY);
            try {
                // The local name is written as a plain string. NameNodeKindPatternExpr writes a
                // full ExpandedName at the same point.
                contentReceiver.text(localName, false);
            } finally {
                contentReceiver.endElement(nameTag, null, XSDL.UNTYPED_ANY);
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
