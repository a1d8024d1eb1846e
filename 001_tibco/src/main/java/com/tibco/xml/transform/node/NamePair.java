package com.tibco.xml.transform.node;

/**
 * A Pair of Strings
 * 
 */
public interface NamePair {
    /**
     * Two strings, read in order as first and then second.
     */
    public String getFirst();
    public String getSecond();

}
