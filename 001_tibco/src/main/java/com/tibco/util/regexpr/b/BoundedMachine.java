package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

/**
 * Matching machine for repetition of a term with minimum and maximum counts.
 *
 */
public class BoundedMachine implements RegExMachine {
    private int minCount;
    private int maxCount;
    private PatternTerm term;

    /**
     * Consumes one input per call. A null input marks the end and succeeds only once at least
     * minCount inputs have matched. The counts are decremented in place, so a machine serves a
     * single run.
     */
    public boolean step(Object obj, List matchedTerms) {
        if (obj == null) {
            // Check if the count conditions are met.
            return (minCount <= 0 && maxCount >= 0);
        }

        if (term.matches(obj)) {
            // Matches beyond the maximum fail. With max 2, the third matching input is rejected.
            if (maxCount <= 0) {
                return false;
            } else {
                minCount--;
                maxCount--;
                matchedTerms.add(term);
                return true;
            }
        } else {
            // Cannot continue.
            return false;
        }
    }

    /**
     * Constructor.
     *
     * @param term PatternTerm
     * @param minCount int
     * @param maxCount int
     */
    public BoundedMachine(PatternTerm term, int minCount, int maxCount) {
        this.term = term;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

}
