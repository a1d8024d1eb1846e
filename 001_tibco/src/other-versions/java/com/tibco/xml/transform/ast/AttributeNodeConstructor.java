/*
 * Tree node reporting the XSL_RESULT_DOCUMENT name. It holds a plain ExpandedName, an attribute
 * value template and NodeMarker children. The name and the template are independent settable
 * properties, both null until set. The children also serve as the type sequence returned by
 * getType.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.NamedValueNode;

/**
 * xsl:result-document
 */
public final class AttributeNodeConstructor extends AbstractTypedNode
        implements NamedValueNode {
    private ExpandedName name;
    /**
     * Holds the template read by getValueExpr and written by setValueExpr.
     */
    private AttributeValueTemplate nameExpr;
    private final NodeList3 contents = new NodeList3();
    
    public ExpandedName getExpandedName() { return XslNames.XSL_RESULT_DOCUMENT; }
    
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
    
    public NodeSequence getType() {
        return contents;
    }
    
    /**
     * Delegates to reorder on the marker list, the same list getType returns.
     */
    public void clearType() { contents.reorder(); }
    
    
    /**
     * @return Returns the name.
     */
    public ExpandedName getNameValue() {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setNameValue(ExpandedName name) {
        this.name = name;
    }

    public AttributeValueTemplate getValueExpr() {
        return nameExpr;
    }
    
    public void setValueExpr(AttributeValueTemplate nameExpr) {
        this.nameExpr = nameExpr;
    }
    
    public AttributeNodeConstructor(Node2 parent) {
        super(parent);
    }
    public AttributeNodeConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }
}
