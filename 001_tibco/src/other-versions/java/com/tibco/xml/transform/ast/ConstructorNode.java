/*
 * Tree node reported under the XSL template name. It holds a compiled match pattern, an element
 * name, a priority and a mode, and sorts its children into two stores: mutable nodes go to an
 * attribute list and node markers go to a content buffer. getValue exposes the attribute list and
 * getType exposes the content buffer. Any other kind of child is rejected with
 * UnsupportedOperationException.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList22;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.OptionalValue;
import com.tibco.xml.transform.node.PatternHolder;
import com.tibco.xml.xpath.pattern.CompiledPattern;

public final class ConstructorNode extends AbstractNamespaceConstructor implements PatternHolder {
    private CompiledPattern pattern;
    private ExpandedName elementName;
    /**
     * Stays null until setWeight is called, so getWeight returns null when no priority was given.
     */
    private Number priority = null;
    private ExpandedName mode;

    private AttributeList2 childList = new AttributeList2();
    private final NodeList3 contentBuffer = new NodeList3();
    
    public ExpandedName getExpandedName() { return XslNames.XSL_TEMPLATE; }
    public CompiledPattern getPattern() { return pattern; }
    public void setPattern(CompiledPattern value) { pattern = value; }
    public ExpandedName getName4() { return elementName; }
    public void setElementName(ExpandedName value) { elementName = value; }
    public Number getWeight() { return priority; }
    public void setWeight(Number value) { priority = value; }
    public ExpandedName getName6() { return mode; }
    public void setMode(ExpandedName value) { mode = value; }

    public ContentList getType() { return contentBuffer; }
    /**
     * Clears types through the attribute list's iterator first, then reorders the content buffer.
     */
    public void clearType() {
        {
            OptionalValue iter = childList.iterator();
            while (iter.isPresent()) {
                iter.getValue().clearType();
            }
        }
        contentBuffer.reorder();
    }
    /**
     * The order of the instanceof checks decides placement: a child that is both a MutableNode and
     * a NodeMarker goes to the attribute list.
     */
    public void addChild2(Node2 child) {
        if (child instanceof MutableNode) {
            childList.addLast((MutableNode) child);
        } else if (child instanceof NodeMarker) {
            contentBuffer.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    /**
     * True if either store holds anything; getChildren likewise returns attribute children ahead
     * of content.
     */
    public boolean hasChildren() { return childList.size() > 0 || contentBuffer.size() > 0; }
    public Node2[] getChildren() { return NodeArrays.concatChildren(childList.toArray(), contentBuffer.toArray()); }
    
    public NodeList22 getValue() {
        return childList;
    }
    
    public ConstructorNode(ContainerNode2 container, int offset, int end) {
        super(container, offset, end);
    }
    public ConstructorNode(ContainerNode2 container) {
        super(container);
    }
}
