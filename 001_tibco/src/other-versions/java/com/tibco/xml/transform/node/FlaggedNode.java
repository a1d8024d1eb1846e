package com.tibco.xml.transform.node;

/**
 * A flag together with a when-clause
 * 
 */
public interface FlaggedNode {
    public boolean isFlagged();
    /**
     * Returns the WhenClause that goes with the flag.
     */
    public WhenClause getTarget();
}
