/*
 * Decorates a RegExMachine so a Hook sees each input before the inner machine steps and the
 * verdict and matched terms after it. The result is passed through unchanged.
 */
package com.tibco.util.regexpr.d;

import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

/**
 * Machine that supports Hooks.
 *
 */
public class HookedMachine implements RegExMachine {
    private RegExMachine inner;
    private Hook hook;

    //-----------------------------------------------------
    // Implementation RegExMachine
    //-----------------------------------------------------

    public boolean step(Object obj, List matchedTerms) {
        // The hook is told of the input first, including the null end-of-input step.
        hook.onInput(obj);

        boolean result = inner.step(obj, matchedTerms);
        // matchedTerms is the same list the inner machine just filled, so the hook sees this
        // step's accepting terms.
        hook.onResult(result, matchedTerms);

        return result;
    }

    /**
     * Constructor.
     *
     * @param machine RegExMachine
     * @param action Hook
     */
    public HookedMachine(RegExMachine machine, Hook action) {
        inner = machine;
        hook = action;
    }

}
