/*
 * Fixed sequence of simple terms, each matched exactly once. The list is turned into an array at
 * construction, and every machine walks that array from its start.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;

import java.util.List;

public class SequenceOfSimplePattern extends RestrictedBase implements RegExPattern {
    private Object[] terms;

    public SequenceOfSimplePattern (List terms)
    {
        this.terms = terms.toArray();
    }

    public RegExMachine createRegExMachine (List savedUnmatchedTerms)
    {
        return new SequenceOfSimpleRegExMachine (terms, savedUnmatchedTerms);
    }
}
