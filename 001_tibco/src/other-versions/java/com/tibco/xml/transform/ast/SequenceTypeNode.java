/*
 * Node reported under the XSL for name that holds a bound variable name, a query, a sequence type
 * bundle and node-marker content. The ValueNode type operations it inherits all throw, and its SAX
 * output is only an empty for element. The name, query and content are therefore read through the
 * getters rather than from emitted events.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.CombinedNode;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;

import org.xml.sax.SAXException;

public final class SequenceTypeNode extends AbstractTypedNode implements CombinedNode {
    private ExpandedName name;
    private com.tibco.xml.xquery.expr.SerializableExpr expr;
    private SmSequenceTypeBundle typeBundle;
    private final NodeList3 contents = new NodeList3();

    public ExpandedName getExpandedName() { return XslNames.XSL_FOR; }
    public ExpandedName getName4() { return name; }
    public void setName(ExpandedName value) { name = value; }
    public com.tibco.xml.xquery.expr.SerializableExpr getQuery() { return expr; }
    public void setQuery(com.tibco.xml.xquery.expr.SerializableExpr value) { expr = value; }
    public SmSequenceTypeBundle getTypeBundle() { return typeBundle; }
    public void setTypeBundle(SmSequenceTypeBundle value) { typeBundle = value; }
    public ContentList getType() { return contents; }
    public void clearType() { contents.reorder(); }
    /**
     * Unlike the let node, there is no body slot and no fallback to the superclass: anything but a
     * node marker throws UnsupportedOperationException.
     */
    public void addChild2(Node2 child) {
        if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
     }
    public boolean hasChildren() { return contents.size() > 0; }
    /**
     * Returns the shared empty array when there is no content.
     */
    public Node2[] getChildren() { if (contents.size() == 0) { return NodeArrays.EMPTY; } else return contents.toArray(); }
    /**
     * Writes a start event and an end event for the for element with untyped content and nothing
     * between them.
     */
    public void emitSaxEvents(XmlContentHandler out) throws SAXException {
        out.startElement(XslNames.XSL_FOR, null, XSDL.UNTYPED_ANY);
        out.endElement(XslNames.XSL_FOR, null, XSDL.UNTYPED_ANY);
    }
    public SequenceTypeNode(Node2 parent, int id, int index) {
        super(parent, id, index);
    }
}
