package com.tibco.util.regexpr.b;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

/**
 * Machine for repetition with only a minimum occurrence.
 *
 */
public class MinCountMachine implements RegExMachine {
    private int remaining;
    private PatternTerm term;

    /**
     * There is no upper bound: every matching input is accepted. At end of input (null) it
     * succeeds once remaining is zero or below. For example, min 2 needs two matches.
     */
    public boolean step(Object obj, List matchedTerms) {
        if (obj == null) {
            // Check if the count has been satisfied.
            return remaining <= 0;
        }

        if (term.matches(obj)) {
            remaining--;
            matchedTerms.add(term);
            return true;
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
     */
    public MinCountMachine(PatternTerm term, int minCount) {
        this.term = term;
        this.remaining = minCount;
    }

}
