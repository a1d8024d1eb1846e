/*
 * Matches input items one to one against the term array. Once all terms are used, only the
 * end-of-input null succeeds.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class SequenceOfSimpleRegExMachine implements RegExMachine {
    private List unmatchedTerms;
    private Object[] termArray;
    private int position;

    public SequenceOfSimpleRegExMachine (Object[] termArray,
                                 List unmatchedTerms)
    {
        this.termArray = termArray;
        this.position = 0;
        this.unmatchedTerms = unmatchedTerms;
    }

    public boolean step (Object inputChar, List matchedTerms)
    {
        if (position >= termArray.length) {
            return (inputChar == null);
        }

        // position advances before the match is tested, so it also moves on a failed step.
        PatternTerm term = (PatternTerm)termArray[position++];
        if ((inputChar != null) && term.matches(inputChar)) {
            matchedTerms.add(term);
            return true;
        }
        else {
            // When an item mismatches or the input ends early, the expected term is appended to
            // the optional list. For example, with terms a,b and input "a", the end step records
            // b.
            if (unmatchedTerms != null) {
                unmatchedTerms.add(term);
            }
            return false;
        }
    }
}
