/*
 * Wraps every matcher built by the delegate builder in a HookedMatcher, so each machine it later
 * creates reports its steps to a hook from the given factory.
 */
package com.tibco.util.regexpr.d;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;

public class HookedCompiler implements RegExBuilder {
    private RegExBuilder delegate;
    private HookFactory hookFactory;

    public RegExpr2 createRegEx(PatternTerm term) {
        RegExpr2 matcher = delegate.createRegEx(term);
        return new HookedMatcher(matcher, hookFactory);
    }

    public HookedCompiler(RegExBuilder builder, HookFactory factory) {
        delegate = builder;
        hookFactory = factory;
    }

}
