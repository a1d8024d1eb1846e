/*
 * Pattern step that passes each tree-node context item to a star-and-node-kind test built for one
 * kind. It uses the inherited matching and reports a priority of -0.5.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.StarAndNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

final class StarAndNodeKindPatternExpr extends NodeTestPatternExpr {

    public StarAndNodeKindPatternExpr(XmlNodeKind anElementNodeKind) {
        // The kind is handed only to the node test and is not stored, so writeTo cannot print it.
        super(new StarAndNodeKindXmlNodeTest(anElementNodeKind));
    }

    public double getPriority() {
        return -0.5;
    }

    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        // The output is the same as the BasePatternExpr default: the class-name element with one
        // priority child.
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentReceiver.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }

}
