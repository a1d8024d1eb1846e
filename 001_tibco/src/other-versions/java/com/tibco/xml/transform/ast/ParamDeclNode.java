/*
 * Node reported under the XSL let name that holds a variable name, a query, a sequence type
 * bundle, an optional body and node-marker content. Children are sorted by kind as they arrive,
 * and getChildren returns the body, when set, ahead of the content. Type clearing goes down into
 * the body first and then reorders the content. Its SAX output is only an empty let element.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.OptionNode;
import com.tibco.xml.transform.node.TemplateNode;

import org.xml.sax.SAXException;

public final class ParamDeclNode extends AbstractTypedNode implements TemplateNode {
    private ExpandedName name;
    private com.tibco.xml.xquery.expr.SerializableExpr expr;
    private SmSequenceTypeBundle typeBundle;
    /**
     * Holds only the latest OptionNode added; a second one replaces the first.
     */
    private OptionNode body;
    private final NodeList3 contents = new NodeList3();

    public ExpandedName getExpandedName() { return XslNames.XSL_LET; }
    public ExpandedName getName4() { return name; }
    public void setName(ExpandedName name) { this.name = name; }
    public com.tibco.xml.xquery.expr.SerializableExpr getQuery() { return expr; }
    public void setQuery(com.tibco.xml.xquery.expr.SerializableExpr query) { this.expr = query; }
    public SmSequenceTypeBundle getTypeBundle() { return typeBundle; }
    public void setTypeBundle(SmSequenceTypeBundle value) { typeBundle = value; }

    public OptionNode getBody() { return body; }

    public ContentList getType() { return contents; }

    public void addChild2(Node2 child) {
        // OptionNode is tested before NodeMarker, so a child that is both becomes the body. Any
        // other kind is handed to the superclass's addChild2.
        if (child instanceof OptionNode) {
            body = (OptionNode) child;
        } else if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            super.addChild2(child);
        }
    }

    public boolean hasChildren() { return body != null || contents.size() > 0; }
    public Node2[] getChildren() {
        if (body != null) {
            return NodeArrays.concatChildren(new Node2[]{body}, contents.toArray());
        } else {
            return contents.toArray();
        }
    }
    
    public void clearType() {
        if (body != null) {
            body.clearType();
        }
        contents.reorder();
    }
    
    public void emitSaxEvents(XmlContentHandler out) throws SAXException {
        // Name, query, type and children are not written. The output is just a start event and an
        // end event for the let element with untyped content.
        out.startElement(XslNames.XSL_LET, null, XSDL.UNTYPED_ANY);
        out.endElement(XslNames.XSL_LET, null, XSDL.UNTYPED_ANY);

    }

    public ParamDeclNode(Node2 parent, int i, int j) {
        super(parent, i, j);
    }
}
