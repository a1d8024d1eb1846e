/*
 * State for an all-group: in place of a single term, it keeps the group's children, split by
 * whether they may be absent, so that each can be matched once in any order.
 */
package com.tibco.util.regexpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * The state of an all-term: its children match once each, in any order; those with no minimum
 * occurrence are optional, the others required.
 */
public class AllState extends PatternState {
    private final List requiredTerms = new ArrayList();
    private final List optionalTerms = new ArrayList();

    public AllState() {
        // A null term alone would make this state look accepting once it has no followers;
        // isAllState returning true prevents that.
        super(null);
    }

    /**
     * Adds the children of the all-term.
     */
    public void addTerm(PatternTerm term) {
        // Only direct children are split, and a later call appends to the same lists.
        for (Iterator i = term.getPatternTerms(); i.hasNext();) {
            PatternTerm child = (PatternTerm) i.next();
            if (child.getMinOccurrence() == 0) {
                optionalTerms.add(child);
            } else {
                requiredTerms.add(child);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getRequiredTerms() {
        return requiredTerms;
    }

    public List getOptionalTerms() {
        return optionalTerms;
    }

    public boolean isAllState() {
        return true;
    }
}
