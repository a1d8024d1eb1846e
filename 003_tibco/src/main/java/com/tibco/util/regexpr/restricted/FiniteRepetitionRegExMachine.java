/*
 * Matches one term repeated between a minimum and a maximum count, taking one input item per step
 * and counting both bounds down as items match. A null input marks the end of input, and the match
 * succeeds there only if the minimum has been reached and the maximum has not been overrun.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class FiniteRepetitionRegExMachine implements RegExMachine {
    private PatternTerm term;
    private int remainingMin;
    private int remainingMax;

    public FiniteRepetitionRegExMachine (PatternTerm term,
                                 int minRepetition,
                                 int maxRepetition)
    {
        this.term = term;
        this.remainingMin = minRepetition;
        this.remainingMax = maxRepetition;
    }

    public boolean step (Object inputChar, List matchedTerms)
    {
        if (inputChar == null) {
            return
                (remainingMin <= 0) &&
                (remainingMax >= 0);
        }
        else {
            if (term.matches(inputChar)) {
                // Once remainingMax reaches 0, further matching items are rejected. For example,
                // with min 1 and max 2, the third item of "aaa" fails here.
                if (remainingMax > 0) {
                    remainingMin --;
                    remainingMax --;
                    matchedTerms.add(term);
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }
    }
}
