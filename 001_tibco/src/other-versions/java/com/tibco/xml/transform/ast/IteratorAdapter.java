/*
 * Presents a java.util.Iterator as an OptionalNode. isPresent checks hasNext, getNode advances and
 * casts to NodeMarker, and clearNode removes the node last returned, so clearNode needs a
 * preceding getNode.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.OptionalNode;

import java.util.Iterator;

final class IteratorAdapter implements OptionalNode {
    private final Iterator iterator;
    public boolean isPresent() { return iterator.hasNext(); }
    public NodeMarker getNode() { return (NodeMarker) iterator.next(); }
    public void clearNode() { iterator.remove(); }
    public IteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }
}
