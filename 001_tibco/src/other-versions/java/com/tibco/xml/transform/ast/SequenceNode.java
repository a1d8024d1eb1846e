/*
 * Represents a tree node reported under the XSL if element name. It carries an expression and a
 * list of NodeMarker children and refuses any other child with UnsupportedOperationException.
 * serializeSequence writes the node as an if element containing an empty test element followed by
 * the children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ElementTemplate;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.transform.node.TmNodeList;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

public final class SequenceNode extends AbstractTypedNode implements ElementTemplate {
    private SerializableExpr expression;
    private final ChildNodeList children = new ChildNodeList();

    public TmNodeList getType() {
        return children;
    }

    public ExpandedName getExpandedName() {
        return XslNames.XSL_IF;
    }
    public SerializableExpr getXQuery() {
        return expression;
    }
    public void setXQuery(SerializableExpr expression) {
        this.expression = expression;
    }

    public void addChild(TmNode child) {
        // A null child fails this instanceof test and is refused with the same exception as any
        // non-marker node.
        if (child instanceof NodeMarker) {
            children.add((NodeMarker) child);
            return;
        }
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public TmNode[] getChildren() {
        if (children.size() != 0)
            return children.toArray();
        else
            return BaseNode.EMPTY;
    }

    public void clearType() {
        children.reorder();
    }

    public void serializeSequence(XmlContentHandler output) throws SAXException {
        // The outer try/finally makes sure the closing if element is written even when sending the
        // children throws.
        output.startElement(XslNames.XSL_IF, null, XSDL.UNTYPED_ANY);
        try {
            // The test element is written with no content; this method never outputs the stored
            // expression.
            output.startElement(XslNames.NO_NS_TEST, null, XSDL.UNTYPED_ANY);
            output.endElement(XslNames.NO_NS_TEST, null, XSDL.UNTYPED_ANY);
            if (children != null)
                children.sendTo(output);
        } finally {
            output.endElement(XslNames.XSL_IF, null, XSDL.UNTYPED_ANY);
        }
    }

    public SequenceNode(TmNode parent) {
        super(parent);
    }

    public SequenceNode(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

}
