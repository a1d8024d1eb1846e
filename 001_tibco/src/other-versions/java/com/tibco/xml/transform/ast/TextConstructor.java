/*
 * Tree node reporting the XSL_MESSAGE name that holds a serializable query expression, an
 * attribute value template and NodeMarker children. The template is written by setNameExpr and
 * read by getBlock. writeTo outputs an empty XSL_MESSAGE element, and neither the expressions nor
 * the markers are sent.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.BlockNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

/**
 * xsl:message
 */
public final class TextConstructor extends AbstractTypedNode
        implements BlockNode {
    /**
     * Null until setQuery is called; read back by getQuery.
     */
    private SerializableExpr value;
    /**
     * Backing field for getBlock and setNameExpr; null until set.
     */
    private AttributeValueTemplate nameExpr;
    private final NodeList3 contents = new NodeList3();
    
    public ExpandedName getExpandedName() { return XslNames.XSL_MESSAGE; }
    
    /**
     * @return the value
     */
    public SerializableExpr getQuery() {
        return value;
    }
    
    /**
     * @param value the value to set
     */
    public void setQuery(SerializableExpr value) {
        this.value = value;
    }

    public AttributeValueTemplate getBlock() {
        return nameExpr;
    }
    
    public void setNameExpr(AttributeValueTemplate nameExpr) {
        this.nameExpr = nameExpr;
    }
    
    public NodeSequence getType() {
        return contents;
    }
    
    /**
     * Non-marker children throw UnsupportedOperationException.
     */
    public void addChild2(Node2 child) {
        if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    public boolean hasChildren() { return contents.size() > 0; }
    public Node2[] getChildren() {
        if (contents.size() != 0) {
            return contents.toArray();
        }
        return BaseNode.EMPTY;
    }

    /**
     * Reorders the same list that getType returns.
     */
    public void clearType() { contents.reorder(); }
    
    /**
     * Start and end are emitted consecutively, so the element has no content whatever this node
     * holds.
     */
    public void writeTo(XmlContentHandler ch) throws SAXException {
        ch.startElement(XslNames.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
        ch.endElement(XslNames.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
    }
    
    public TextConstructor(Node2 parent) {
        super(parent);
    }
    public TextConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }
}
