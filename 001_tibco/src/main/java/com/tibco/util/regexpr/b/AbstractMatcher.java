/*
 * Base for matchers that build a new RegExMachine for each run and feed it the input one item at a
 * time. matches wraps the string in a StringPatternInput; runMachine peeks each item, steps the
 * machine with it, passes the accepting terms to the input and advances. A final step with null
 * asks whether the machine ended in an accepting state. Subclasses supply only createRegExMachine.
 */
package com.tibco.util.regexpr.b;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.PatternInput;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.StringPatternInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Matcher.
 *
 */
public abstract class AbstractMatcher implements RegExpr2 {
    private String errorMessage = null;

    public Pair isDeterministicPair() {
        return null;
    }

    public boolean matches(String s) {
        return runMachine(new StringPatternInput(s), null);
    }

    private boolean runMachine(PatternInput input, List rejectedTerms) {
        // A new machine is built per run because the shown machines change their counters or
        // positions as they step.
        RegExMachine machine = createRegExMachine(rejectedTerms);
        int expected = 23;
        List matchedTerms = new ArrayList(expected);

        while (input.hasNext()) {
            matchedTerms.clear();

            if (machine.step(input.peekNext(), matchedTerms)) {
                input.matchedPeek(matchedTerms);
                input.next();
            } else {
                // The first rejected item ends the run; later input is not read.
                return false;
            }
        }

        return machine.step(null, null);
    }

    /**
     * Abstract Factory method for creating a matching machine.
     *
     * @param rejectedTerms List which, if non-null, records the rejected terms when an input cannot be matched.
     * @return RegExMachine
     */
    public abstract RegExMachine createRegExMachine(List rejectedTerms);

    public void setError(String m) {
        errorMessage = m;
    }

    public String getError() {
        return errorMessage;
    }
}
