/*
 * Decorates a RegExpr2 so each match check runs the wrapped expression a fixed number of times;
 * every other call is passed straight to the delegate.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;

import java.util.List;

// Repeat the application a specific number of times
public class RepeatingRegExp implements RegExpr2 {

    private RegExpr2 delegate;
    private int repeatCount;

    public Pair isDeterministicPair() {
        return delegate.isDeterministicPair();
    }

    /* ---------------------- Evaluation Service ---------------------*/
    public boolean matches(final String x) {
        // Only the last call's answer is kept. With repeatCount 3 the delegate is called three
        // times; with zero or a negative count it is never called and false is returned.
        boolean result = false;
        for (int i=0; i<repeatCount; ++i) {
            result = delegate.matches(x);
        }
        return result;
    }

    public RegExMachine createRegExMachine(final List nodes) {
        return delegate.createRegExMachine(nodes);
    }

    /* ------------------------- Error Handling ----------------------*/

    public void setError(final String errorMsg) {
        delegate.setError(errorMsg);
    }

    public String getError() {
        return delegate.getError();
    }

    public RepeatingRegExp(RegExpr2 delegate, int repeatCount) {
        super();
        this.delegate = delegate;
        this.repeatCount = repeatCount;
    }
}
