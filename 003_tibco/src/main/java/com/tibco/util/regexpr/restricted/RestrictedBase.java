/*
 * Shared driver for the restricted patterns. matches feeds the string item by item to a fresh
 * machine from the subclass and stops at the first rejected item. It then sends a null to ask
 * whether the input may end there. Error text is only stored for callers, and no determinism pair
 * is reported.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.CharPatternInput;
import com.tibco.util.regexpr.PatternInput;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;

import java.util.ArrayList;
import java.util.List;

public abstract class RestrictedBase implements RegExPattern {
    private String errorMessage = null;

    public Pair isDeterministicPair()
    {
        return null;
    }

    public boolean matches (String string)
    {
        return runMachine (new CharPatternInput(string), null);
    }

    private boolean runMachine (PatternInput patternInput, List savedUnmatchedTerms)
    {
        // create matching machine and run
        RegExMachine machine = createRegExMachine(savedUnmatchedTerms);

        List matchedPeeks = new ArrayList(23);
        while (patternInput.hasNext()) {
            // The list is reused and cleared on each step, so matchedPeek sees only the terms
            // matched by the current item.
            matchedPeeks.clear();
            if (machine.step(patternInput.peekNext(), matchedPeeks)) {
                patternInput.matchedPeek(matchedPeeks);
                patternInput.next();
            }
            else
                return false;
        }
        // The final null step passes a null list; the machines here do not touch the list on null
        // input. For an empty string, this step alone decides the result, so a Kleene pattern with
        // minimum 0 matches "".
        return machine.step(null, null);
    }

    public abstract RegExMachine createRegExMachine (List savedUnmatchedTerms);

    public void setError(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getError()
    {
        return errorMessage;
    }

}
