/*
 * Pattern for a term repeated at least minOccurrence times with no upper bound. Each call builds a
 * fresh machine with its own counter, so the pattern can be matched repeatedly;
 * savedUnmatchedTerms is ignored.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;

import java.util.List;

public class KleenePattern extends RestrictedBase implements RegExPattern {
    private PatternTerm term;
    private int minOccurrence;

    public KleenePattern (PatternTerm term,
                          int minOccurrence)
    {
        this.term = term;
        this.minOccurrence = minOccurrence;
    }

    public RegExMachine createRegExMachine (List savedUnmatchedTerms)
    {
        return new KleeneRegExMachine (term, minOccurrence);
    }
}
