/*
 * Counts matched items down against a minimum with no upper limit, accepting every item the term
 * matches. A null input marks the end of input and succeeds once at least the minimum has been
 * seen.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class KleeneRegExMachine implements RegExMachine {
    private PatternTerm term;
    private int remaining;

    public KleeneRegExMachine (PatternTerm term,
                                 int minRepetition)
    {
        this.term = term;
        this.remaining = minRepetition;
    }

    public boolean step (Object inputChar, List matchedTerms)
    {
        if (inputChar == null) {
            return (remaining <= 0);
        }
        else {
            if (term.matches(inputChar)) {
                // remaining may go below zero, because the end check only tests <= 0. For example,
                // min 2 accepts "aaaa" with remaining ending at -2.
                remaining --;
                matchedTerms.add(term);
                return true;
            }
            else
                return false;
        }
    }
}
