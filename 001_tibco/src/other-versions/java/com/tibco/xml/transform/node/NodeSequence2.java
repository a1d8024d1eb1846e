/*
 * Declares size, membership, add, remove, clear and array operations over NodeMarker entries;
 * NodeList3 adds indexed access on top.
 */
package com.tibco.xml.transform.node;

public interface NodeSequence2 extends ValueProvider {

    int size();

    boolean isEmpty();

    boolean contains(NodeMarker node);

    NodeMarker[] toArray();

    boolean add(NodeMarker node);

    boolean remove(NodeMarker node);

    void clear();

}
