package com.tibco.util.regexpr.d;

import java.util.List;

/**
 * Hook for taking action when input is fed to a RegExMachine and when result of matching is known.
 *
 */
public interface Hook {
    /** Action for the hook. */
    void onInput(Object obj);

    /** Action for the hook. */
    void onResult(boolean isAccepted, List matchedTerms);
}
