/*
 * Matcher that delegates machine creation to another RegExpr2 and wraps each machine in a
 * HookedMachine. Matching itself runs through the inherited AbstractMatcher loop.
 */
package com.tibco.util.regexpr.d;

import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.b.AbstractMatcher;

import java.util.List;

/**
 * RegExpr that supports hooks.
 *
 */
public class HookedMatcher extends AbstractMatcher implements RegExpr2 {
    private RegExpr2 matcher;
    private HookFactory hookFactory;

    /**
     * Constructor.
     *
     * @param regEx RegExpr2
     * @param f HookFactory
     */
    public HookedMatcher(RegExpr2 regEx, HookFactory f) {
        matcher = regEx;
        hookFactory = f;
    }

    public RegExMachine createRegExMachine(List rejectedTerms) {
        RegExMachine machine = matcher.createRegExMachine(rejectedTerms);
        // Each machine gets its own hook, made by the factory for the inner matcher, so hooks are
        // not shared between runs.
        return new HookedMachine(machine, hookFactory.createHook(matcher));
    }
}
