package com.tibco.util.regexpr;

import java.util.Iterator;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * <P>
 * A Term e.g.
 * <UL>
 * <LI> a or d,z{2,}
 * <LI> a,b,c{5}
 * <LI> a,b,c,d+
 * <LI> a,d(*|+|{n,m})
 * </ul>
 *
 * @see Pattern
 */
public interface PatternTerm {

    /**
     * @return true iff this is a sequential term.
     */
    boolean isSeq();

    /**
     * @return true iff this is a choice term.
     */
    boolean isChoice();

    /**
     * @return true iff this is an "all" term.
     */
    boolean isAll();

    /**
     * @return the children of this sequential or choice PatternTerm.
     */
    Iterator getPatternTerms();

    /**
     * Pattern-matching interface for an individual pattern term
     * such as the "a" in "a{2}".
     *
     * @param inp the input symbol
     * @return true iff inp matches this pattern term.
     */
    boolean matches(Object inp);

    /**
     * @return true iff this term and term intersect in their result spaces.
     */
    boolean intersects(PatternTerm term);

    /**
     * @return the minimum occurrence of this pattern
     */
    int getMinOccurrence();

    /**
     * @return the maximum occurrence of this pattern
     */
    int getMaxOccurrence();
}
