/*
 * Matches nothing: execute never reads the token stream and always returns false, so it consumes
 * no input.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    Let clauses are not recognized; this pattern never matches.
*/
public final class LetClauseYapPattern implements YapPattern {

    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    private static final LetClauseYapPattern INSTANCE = new LetClauseYapPattern();

    private LetClauseYapPattern() {
    }

    public static LetClauseYapPattern getInstance() {
        return INSTANCE;
    }

    /**
     * Declares no YapException because it calls nothing on the stream, handler or host.
     */
    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) {
        return false;
    }
}
