package com.tibco.xml.transform.node;

/**
 * Sub-interface of all interfaces that contain a collection of sort keys.
 * 
 */
public interface NodeSequenceBase extends ModeProvider  {

    /**
     * Collection-style operations over SortKey entries, plus the ModeProvider members.
     */
    int size();

    boolean isEmpty();

    boolean contains(SortKey key);

    SortKey[] toArray();

    boolean remove(SortKey key);

    boolean add(SortKey key);

    void clear();
}
