package com.tibco.xml.transform.node;

/**
 * Node list that can be edited.
 */
public interface NodeList3 extends NodeSequence2 {
    
    /**
     * Adds index-based reads and edits on top of the NodeSequence2 operations.
     */
    NodeMarker get(int index);

    NodeMarker set(int index, NodeMarker node);

    int indexOf(NodeMarker node);

    void insert(int i, NodeMarker node);

    NodeMarker removeAt(int index);

}
