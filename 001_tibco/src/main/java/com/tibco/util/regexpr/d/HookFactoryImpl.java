package com.tibco.util.regexpr.d;

import com.tibco.util.regexpr.RegExpr2;

public class HookFactoryImpl implements HookFactory {
    private String hookName;

    /**
     * Factory method.
     *
     * @param regEx RegExpr2
     * @return Hook
     */
    public Hook createHook(RegExpr2 regEx) {
        // A new FrameStack on each call, always with the same name. The given expression is not
        // used.
        return new FrameStack(hookName);
    }

    /**
     * Constructor.
     *
     * @param name String
     */
    public HookFactoryImpl(String name) {
        hookName = name;
    }

}
