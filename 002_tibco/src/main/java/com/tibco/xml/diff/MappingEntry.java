package com.tibco.xml.diff;

/**
 * Represents an entry in the mapping between
 * the entries of the original source document
 * and the entries of the target document.
 */
public class MappingEntry {
    
    /**
     * Kinds of delta. No kind here has the value 1.
     */
    public final static int NONE   = -1;
    public final static int PAIR   = 0;
    public final static int INSERT = 2;
    public final static int DELETE = 3;

    public int delta;
    /**
     * index1 refers to the source document and index2 to the target.
     */
    public int index1;
    public int index2;

    public MappingEntry(int delta, int index1, int index2) {
        this.delta = delta;
        this.index1 = index1;
        this.index2 = index2;
    }

}
