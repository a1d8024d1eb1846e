/*
 * Diagram node that holds an ordered list of child nodes, added at either end.
 */
package com.tibco.xml.schemadoc;

public interface ListNode extends DiagramNode {
    void addNode(DiagramNode child);

    int getListCount();

    DiagramNode getNodeAt(int index);

    void prependNode(DiagramNode child);
}
