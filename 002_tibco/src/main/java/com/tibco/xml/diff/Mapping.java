package com.tibco.xml.diff;

import java.util.ArrayList;

/**
 * Representation of element mapping between the pairwise associations
 * of elements in the original source document and the target document.
 */
public class Mapping {

    /**
     * Entries keep insertion order. An i outside 0..size()-1 throws IndexOutOfBoundsException.
     */
    public MappingEntry get(int i) {
        return (MappingEntry) entries.get(i);
    }

    public void add(MappingEntry e) {
        entries.add(e);
    }

    public int size() {
        return entries.size();
    }

    private ArrayList entries = new ArrayList();

}
