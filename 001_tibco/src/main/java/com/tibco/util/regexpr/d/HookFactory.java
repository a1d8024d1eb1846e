package com.tibco.util.regexpr.d;

import com.tibco.util.regexpr.RegExpr2;

/**
 * Factory for creating Hooks.
 *
 */
public interface HookFactory {
    /**
     * Create a hook on a RegExpr matcher.
     *
     * @param regEx RegExpr2
     * @return Hook
     */
    public abstract Hook createHook(RegExpr2 regEx);
}
