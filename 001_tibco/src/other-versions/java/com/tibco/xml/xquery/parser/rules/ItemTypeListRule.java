/*
 * Matches a list introduced by token 274: one PathStep, then any number of further PathSteps, each
 * preceded by the pair 260, 273. Without a leading 274, it returns false and consumes nothing.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ItemTypeListRule implements Matcher {

    private static final ItemTypeListRule INSTANCE = new ItemTypeListRule();

    public static ItemTypeListRule getInstance() {
        return INSTANCE;
    }

    private ItemTypeListRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        if (tokens.lookahead(1).getType() == 274) {
            sink.skipTokens(274);
            sink.applyRule(PathStep.getInstance());
            // Only 260 is checked before each pass, and 273 is then passed straight to skipTokens.
            // For example, 274 A 260 273 B yields two PathSteps.
            while (tokens.lookahead(1).getType() == 260) {
                sink.skipTokens(260);
                sink.skipTokens(273);
                sink.applyRule(PathStep.getInstance());
            }
            return true;
        } else {
            return false;
        }
    }

}
