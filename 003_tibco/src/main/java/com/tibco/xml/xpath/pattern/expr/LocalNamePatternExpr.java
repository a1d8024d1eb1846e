/*
 * Matches tree nodes by local name and node kind, whatever their namespace. It does this by
 * handing both values to a LocalNameNodeKindXmlNodeTest, which the inherited matches method
 * applies to the context node. The same two values are kept in fields only so that writeTo can
 * serialize them, together with the fixed priority, as a small XML description.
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

class LocalNamePatternExpr extends NodeTestPatternExpr {

    private final String localName;
	private final XmlNodeKind nodeKind;

    public LocalNamePatternExpr(String localName, XmlNodeKind nodeKind) {
        super(new LocalNameNodeKindXmlNodeTest(localName, nodeKind));
        this.localName = localName;
        this.nodeKind = nodeKind;
    }

    @Override
    public double getPriority() {
        // This ranks below the exact-name pattern (0.0) and level with the namespace pattern (-0.25).
        return -0.25;
    }

    @Override
    public void writeTo(XmlContentHandler ch) throws SAXException {
        // The wrapper element takes its name from the runtime class name after
        // StripQualifiers.strip, so a subclass would write under its own name.
        final ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));

        ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
        // Each nested finally closes its element even if writing the text throws. This keeps the
        // start and end calls to the handler balanced.
        try {
            ch.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                ch.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }

            ch.startElement(nameTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(localName, false);
            } finally {
                ch.endElement(nameTag, null, XSDL.UNTYPED_ANY);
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
