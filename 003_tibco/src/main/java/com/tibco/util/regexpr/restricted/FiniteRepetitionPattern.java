/*
 * Holds one term and its occurrence bounds and turns them into a FiniteRepetitionRegExMachine on
 * request. Each call to createRegExMachine builds a new machine from the same three values, so no
 * machine is reused between calls.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;

import java.util.List;

/**
 * Pattern for a simple term repeated between a lower and an upper bound.
 */
public class FiniteRepetitionPattern extends RestrictedBase implements RegExPattern {
    /**
     * Set only in the constructor and never changed afterwards.
     */
    private PatternTerm term;
    private int minOccurrence;
    private int maxOccurrence;

    public FiniteRepetitionPattern (PatternTerm term,
                                    int minOccurrence,
                                    int maxOccurrence)
    {
        this.term = term;
        this.minOccurrence = minOccurrence;
        this.maxOccurrence = maxOccurrence;
    }

    /**
     * The unmatched-terms list is ignored; this machine never records expected terms.
     */
    public RegExMachine createRegExMachine (List savedUnmatchedTerms)
    {
        return new FiniteRepetitionRegExMachine (term, minOccurrence, maxOccurrence);
    }
}
