/*
 * Tree node reporting the XSL_FUNCTION name. It keeps a variable name, a sequence type bundle, a
 * tri-state Boolean flag and two child lists. addChild2 routes MutableNode children to the
 * attribute list and NodeMarker children to the content list, and getChildren returns both with
 * attributes first. Namespace prefixes and the numeric value come from the inherited base. Its
 * constructors accept only ContainerNode2 parents.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList22;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.SequenceTypeHolder2;

public final class DocumentConstructor extends AbstractNamespaceConstructor
         implements SequenceTypeHolder2 {
    private ExpandedName varName;
    private SmSequenceTypeBundle sequenceType;
    /**
     * Null, TRUE or FALSE; null means never set.
     */
    private Boolean optional;
    /**
     * Children that are MutableNode instances, in insertion order.
     */
    private final AttributeList2 attributes = new AttributeList2();
    /**
     * NodeMarker children; also the sequence returned by getType and reordered by clearType.
     */
    private final NodeList3 contents = new NodeList3();

    public ExpandedName getExpandedName() {
        return XslNames.XSL_FUNCTION;
    }
    
    public ExpandedName getName4() {
        return varName;
    }
    
    public void setVarName(ExpandedName value) {
        varName = value;
    }

    public SmSequenceTypeBundle getSequenceTypeBundle() { return sequenceType; }
    
    public void setSequenceTypeBundle(SmSequenceTypeBundle value) {
        sequenceType = value;
    }
    
    public Boolean getFlag() { return optional; }
    
    public void setFlag(Boolean value) {
        optional = value;
    }
    
    public NodeList22 getNodeList22() {
        return attributes;
    }
    
    public NodeSequence getType() {
        return contents;
    }
    
    public void clearType() { contents.reorder(); }
    
    public void addChild2(Node2 child) {
        // The MutableNode test comes first, so a child implementing both interfaces lands in
        // attributes, not contents.
        if (child instanceof MutableNode) {
            final MutableNode attribute = (MutableNode) child;
            attributes.addLast(attribute);
        } else if (child instanceof NodeMarker) {
            final NodeMarker marker = (NodeMarker) child;
            contents.add(marker);
        } else {
            // Children of any other type are rejected.
            throw new UnsupportedOperationException();
        }
    }
    
    public boolean hasChildren() {
        return attributes.size() > 0 || contents.size() > 0;
    }
    
    public Node2[] getChildren() {
        // Attributes precede contents in the result; with two attributes and one marker the array
        // is a1, a2, m1.
        return BaseNode.concatChildren(attributes.toArray(), contents.toArray());
    }

    public DocumentConstructor(ContainerNode2 parent) {
        super(parent);
    }

    public DocumentConstructor(ContainerNode2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }

}
