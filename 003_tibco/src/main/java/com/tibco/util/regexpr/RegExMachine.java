package com.tibco.util.regexpr;

import java.util.List;

/**
 * A matcher advanced one input symbol per step call. In Pattern.Stepper, a null symbol signals end
 * of input and tests acceptance.
 */
public interface RegExMachine {

    /**
     * Advance one term step as indicated by inputSymbol.
     * The steps matched during execution are accumulated
     * into matchedTerms, if non-null.  The return value
     * indicates a successful accepting final state if
     * true is returned..
     *
     * @param inputSymbol  Symbol to match during the step
     * @param matchedTerms a collection of matched pattern symbols
     * @return true if an accepting final state is reached.
     */
    public boolean step(Object inputSymbol, List matchedTerms);
}
