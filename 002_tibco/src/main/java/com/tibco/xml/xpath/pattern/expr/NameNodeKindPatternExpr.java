/*
 * Pattern step for a full expanded name on one node kind; the default factory builds its name
 * steps as this type. Matching is inherited: each tree-node context item goes to a name-and-kind
 * test built from the same arguments that the fields keep for writeTo.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

final class NameNodeKindPatternExpr extends NodeTestPatternExpr {

    private final XmlNodeKind nodeKind;
    private final ExpandedName name;
    
    public NameNodeKindPatternExpr(ExpandedName name, XmlNodeKind anElementNodeKind) {
        // The name and kind must reach the test through super first, so they can be stored only
        // afterwards.
        super(new NameNodeKindXmlNodeTest(name, anElementNodeKind));
        this.name = name;
        this.nodeKind = anElementNodeKind;
    }

    /**
     * 0.0 is above the -0.25 of the local-name and namespace steps and the -0.5 of kind-only
     * steps, so an exact name ranks highest among them.
     */
    public double getPriority() {
        return 0.0;
    }
    
    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName nodeKindName = new ExpandedName("node-kind"); //$NON-NLS-1$
        // Unlike the other overrides, this one writes no priority child, only the name and
        // node-kind children.
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(nameTag, null, XSDL.UNTYPED_ANY);
            try {
                // The ExpandedName itself is passed, not a local-name string.
                contentReceiver.text(name, false);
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
