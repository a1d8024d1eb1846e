/*
 * Matches tree nodes whose expanded name and node kind both equal the given values, through a
 * NameNodeKindXmlNodeTest applied by the inherited matches. Its priority of 0.0 ranks it above the
 * local-name and namespace patterns at -0.25 and the kind-only patterns at -0.5. Unlike those
 * variants, its writeTo emits the name and the node kind but no priority element.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

final class NamePatternExpr extends NodeTestPatternExpr {

    private final ExpandedName name;
	private final XmlNodeKind nodeKind;

    public NamePatternExpr(ExpandedName name, XmlNodeKind nodeKind) {
        super(new NameNodeKindXmlNodeTest(name, nodeKind));
        this.name = name;
        this.nodeKind = nodeKind;
    }

    @Override
    public double getPriority() {
        return 0.0;
    }

    @Override
    public void writeTo(XmlContentHandler ch) throws SAXException {
        final ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        // This name is built once and reused for both the start and the end call, so the pair
        // always uses the same name object.
        final ExpandedName nodeKindName = new ExpandedName("node-kind");

        ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(nameTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(name, false);
            } finally {
                ch.endElement(nameTag, null, XSDL.UNTYPED_ANY);
            }
            ch.startElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(nodeKind.toString(), false);
            } finally {
                ch.endElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }
}
