/*
 * Applies ItemTypeRule with the sink's flag set to true, then sets the flag to false in a finally
 * block. The reset therefore also happens when the rule throws.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ArgumentRule implements Matcher {

    private static final ArgumentRule INSTANCE = new ArgumentRule();

    public static ArgumentRule getInstance() {
        return INSTANCE;
    }

    private ArgumentRule() {
    }

    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        sink.setFlag(true);
        try {
            return sink.applyRule(ItemTypeRule.getInstance());
        } finally {
            // The flag is set to false, not restored to its earlier value, on every exit.
            sink.setFlag(false);
        }
    }

    public String toString() {
        return "Argument ::= ExprSingle";
    }

}
