/*
 * A stateless singleton, reached through getInstance because the constructor is private, that
 * wraps each PatternTerm it is given in a new Pattern.
 */
package com.tibco.util.regexpr.defaultfactory;

import com.tibco.util.regexpr.Pattern;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;

/**
 * The RegExFactory used by default: builds the state machine of a {@link Pattern}.
 */
public final class DefaultRegExFactory implements RegExFactory {
    private static final RegExFactory INSTANCE = new DefaultRegExFactory();

    private DefaultRegExFactory() {
    }

    /**
     * The factory holds no state, so one instance is shared.
     */
    public static RegExFactory getInstance() {
        return INSTANCE;
    }

    public RegExPattern newPattern(PatternTerm patternTerm) {
        // A new Pattern is made on every call; nothing is cached, so two calls with the same term
        // give distinct objects.
        return new Pattern(patternTerm);
    }
}
