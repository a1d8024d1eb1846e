/*
 * Tree node reporting the XSL_ELEMENT name that carries two attribute value templates, an array of
 * expanded names and NodeMarker children. getStart and setStart use the nameExpr field, while
 * getEnd and setEnd use valueExpr. writeTo outputs an empty XSL_ELEMENT element, leaving out the
 * templates, the names and the children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.BindingNode;

import org.xml.sax.SAXException;

/**
 * xsl:element
 */
public final class TypedElementConstructor extends AbstractTypedNode
        implements BindingNode {
    /**
     * Backing field for getStart and setStart; null until set.
     */
    private AttributeValueTemplate nameExpr;
    /**
     * Backing field for getEnd and setEnd; null until set.
     */
    private AttributeValueTemplate valueExpr;
    private final NodeList3 contents = new NodeList3();
    /**
     * Stored as given by setNames, with no copy; null until set.
     */
    private ExpandedName[] names;
    
    public ExpandedName getExpandedName() { return XslNames.XSL_ELEMENT; }
    
    public AttributeValueTemplate getStart() {
        return nameExpr;
    }
    public void setStart(AttributeValueTemplate nameExpr) {
        this.nameExpr = nameExpr;
    }
    
    public AttributeValueTemplate getEnd() {
        return valueExpr;
    }
    public void setEnd(AttributeValueTemplate valueExpr) {
        this.valueExpr = valueExpr;
    }
    
    public ExpandedName[] getNames() {
        return names;
    }

    public void setNames(ExpandedName[] names) {
        this.names = names;
    }

    
    public NodeSequence getType() {
        return contents;
    }
    
    /**
     * Only NodeMarker children are accepted; anything else throws UnsupportedOperationException.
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
        // Shared empty array when there are no markers.
        return BaseNode.EMPTY;
    }

    public void clearType() { contents.reorder(); }
    
    /**
     * No content or attributes are written between the two events.
     */
    public void writeTo(XmlContentHandler ch) throws SAXException {
        ch.startElement(XslNames.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
        ch.endElement(XslNames.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
    }
    
    public TypedElementConstructor(Node2 parent) {
        super(parent);
    }
    public TypedElementConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }
}
