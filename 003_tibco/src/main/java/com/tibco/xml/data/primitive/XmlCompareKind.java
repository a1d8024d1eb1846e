package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Encapsulates how two atomic values comparison has turned out.
 */
public class XmlCompareKind implements Serializable {
    /** The left-hand side orders after the right-hand side (ordering 1) */
    public static final XmlCompareKind LHS = new XmlCompareKind(1, false, false);
    /** The right-hand side orders after the left-hand side (ordering -1) */
    public static final XmlCompareKind RHS = new XmlCompareKind(-1, false, false);
    /**
     * Both flags false: EQUAL, LHS and RHS are the only ordered kinds.
     */
    public static final XmlCompareKind EQUAL = new XmlCompareKind(0, false, false);
    /**
     * The sentinel ordering is never exposed, because getOrdering throws for this kind and for
     * UNDEFINED.
     */
    public static final XmlCompareKind INDETERMINATE =new XmlCompareKind(Integer.MAX_VALUE, false, true);
    public static final XmlCompareKind UNDEFINED = new XmlCompareKind(Integer.MIN_VALUE, true, false);

    private final int m_ordering;
    private final boolean m_isUndefined;
    private final boolean m_isIndeterminate;

    private XmlCompareKind(int r, boolean undef, boolean indet) {
        this.m_ordering = r;
        this.m_isUndefined = undef;
        this.m_isIndeterminate = indet;
    }

    /**
     * Most cases are ordered, but some comparisons lead to undefined-for-comparisons
     * or indeterminate anomalies.
     */
    public boolean isOrdered() {
        if (this.m_isUndefined || this.m_isIndeterminate) return false;
        else return true;
    }

    /**
     * Callers must test isOrdered first; this throws for INDETERMINATE and UNDEFINED.
     */
    public int getOrdering() {
        if (isOrdered()) return m_ordering;
        else {
            throw new IllegalStateException("must check isOrdered() is true before using ordering");
        }
    }

    /**
     * A comparison of two values may be undefined, when the values have no
     * ordering relationship.
     */
    public boolean isUndefined() {
        return this.m_isUndefined;
    }

    /**
     * A comparison of two values may be indeterminate.
     */
    public boolean isIndeterminate() {
        return this.m_isIndeterminate;
    }

    /**
     * Only the sign counts: lookup(5) gives LHS, lookup(-2) gives RHS, lookup(0) gives EQUAL. It
     * never returns the unordered kinds.
     */
    public static XmlCompareKind lookup(int ordering) {
        if (ordering>0) return LHS;
        if (ordering<0) return RHS;
        else return EQUAL;
    }

    /*  BOILERPLATE STUFF TO GET THE ENUM PATTERN TO WORK CORRECTLY */
    private static int nextOrdinal = 0;
    private final int m_ordinal = nextOrdinal++;
    /**
     * Must list the constants in declaration order, since each ordinal is taken as that constant
     * is constructed.
     */
    private static final XmlCompareKind[] VALUES = {LHS,RHS,EQUAL,INDETERMINATE,UNDEFINED};

    /**
     * Swaps a deserialized copy for the shared constant, so comparing with == keeps working.
     */
    Object readResolve() throws ObjectStreamException {
        return VALUES[m_ordinal];
    }

}
