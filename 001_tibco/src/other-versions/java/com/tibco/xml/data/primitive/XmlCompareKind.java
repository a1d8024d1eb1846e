/*
 * Five serializable comparison outcomes. Three are ordered and carry a Comparator-style sign;
 * INDETERMINATE and UNDEFINED carry no usable ordering. Callers check isOrdered before calling
 * getOrdering, and lookup turns an integer comparison result into one of the three ordered
 * constants.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/*
 * <ul>
 * <li>LHS greater than RHS</li>
 * <li>RHS greater than LHS</li>
 * <li>LHS equals RHS</li>
 * <li>INDETERMINATE</li>
 * <li>UNDEFINED</li>
 * </ul>
 */
public class XmlCompareKind implements Serializable {
    
    public static final XmlCompareKind LHS = new XmlCompareKind(1, false, false);
    
    public static final XmlCompareKind RHS = new XmlCompareKind(-1, false, false);
    
    public static final XmlCompareKind EQUAL = new XmlCompareKind(0, false, false);
    
    /**
     * The MAX_VALUE and MIN_VALUE orderings are never returned, because getOrdering throws for
     * these two kinds.
     */
    public static final XmlCompareKind INDETERMINATE = new XmlCompareKind(Integer.MAX_VALUE, false, true);
    
    public static final XmlCompareKind UNDEFINED = new XmlCompareKind(Integer.MIN_VALUE, true, false);
    
    private static int nextOrdinal = 0;
    private static final XmlCompareKind [] values =
    {
    	LHS,
        RHS,
        EQUAL,
        INDETERMINATE,
        UNDEFINED
    };
    
    private final int ordering;//getter
    private final boolean undefined;
    private final boolean indeterminate;
    private final int ordinal = nextOrdinal++;
    
    public boolean isOrdered() {
    	return !undefined && !indeterminate;
    }
    
    public int getOrdering() { 
    	//positive, negative or zero, as in Comparator.compare
    	if (isOrdered()) {
    		return ordering;
    	}
    	throw new IllegalStateException("must check isOrdered() is true before using ordering");
    }
    
    public boolean isUndefined() {
    	return undefined;
    }
    
    public boolean isIndeterminate() {
    	return indeterminate;
    }

    /**
     * Only the sign matters: lookup(5) gives LHS, lookup(-3) gives RHS and lookup(0) gives EQUAL;
     * it never returns INDETERMINATE or UNDEFINED.
     */
    public static XmlCompareKind lookup(int ordering) {
    	if (ordering > 0) {
    		return LHS;
    	} else if (ordering < 0) {
    		return RHS;
    	}
    	return EQUAL;
    }
    
    //## Implementation of readResolve method.
    Object readResolve() throws ObjectStreamException {
        // Ordinals follow declaration order, from LHS 0 to UNDEFINED 4, so a deserialized copy is
        // replaced by the matching constant and identity checks keep working.
        return values[ordinal];// maintains uniqueness
    }
    
    // private and protected methods
    private XmlCompareKind(int ordering, boolean undefined, boolean indeterminate) {
        this.ordering = ordering;
        this.undefined = undefined;
        this.indeterminate = indeterminate;
    }
}
