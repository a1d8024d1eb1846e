/*
 * Consumes filler before and between grammar items. A loop on the lookahead skips token 6,
 * descends into groups opened by 25 or 28, and stops at anything else, so matches() always returns
 * true and may consume nothing. Groups opened by 25 nest recursively and close on 26. Groups
 * opened by 28 close on 29 and do not nest. When a closer is absent, the expected codes go to
 * sink.pushValues instead of an error being raised.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class BracketGroupRule implements Matcher {

    private static final BracketGroupRule INSTANCE = new BracketGroupRule();

    public static BracketGroupRule getInstance() {
        return INSTANCE;
    }

    private BracketGroupRule() {
    }

    // Consumes any run of skippable tokens and bracketed groups; always succeeds.
    public boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {

        boolean matching = true;
        while (matching) {
            // Each case passes at least its opening token, so the loop ends once the lookahead is
            // not 6, 25 or 28. For example, the input 6 25 26 7 consumes three tokens and stops at
            // 7.
            switch (tokens.lookahead(1).getSymbolCode()) {

                case 6:
                    sink.skipTokens(6);
                    break;

                case 25:
                    parseGroup(tokens, sink);
                    break;

                case 28:
                    parseOptionalGroup(tokens, sink);
                    break;

                default:
                    matching = false;
                    break;
            }
        }

        return true;
    }

    /**
     * Inside a 25-opened group, 24 tokens are skipped, a nested 25 recurses, and 26 closes only
     * this level.
     */
    private void parseGroup(TokenSource tokens, ParserSink sink) throws YapException {

        sink.skipTokens(25);

        boolean matching = true;
        while (matching) {
            switch (tokens.lookahead(1).getSymbolCode()) {

                case 24:
                    sink.skipTokens(24);
                    break;

                case 25:
                    parseGroup(tokens, sink);
                    break;

                case 26:
                    matching = false;
                    sink.skipTokens(26);
                    break;

                default:
                    matching = false;
                    // Any other token ends the group without being consumed. The codes 25, 24 and
                    // 26 are handed to the sink, and the caller sees that token next.
                    sink.pushValues(new int[]{25, 24, 26});
                    break;
            }
        }
    }

    /**
     * Same shape for a 28-opened group, but only 27 may repeat inside, and a further 28 falls to
     * the default case rather than nesting.
     */
    private void parseOptionalGroup(TokenSource tokens, ParserSink sink) throws YapException {

        sink.skipTokens(28);

        boolean matching = true;
        while (matching) {
            switch (tokens.lookahead(1).getSymbolCode()) {

                case 27:
                    sink.skipTokens(27);
                    break;

                case 29:
                    matching = false;
                    sink.skipTokens(29);
                    break;

                default:
                    matching = false;
                    // When the group is unclosed, 29 and 27 are pushed and the offending token is
                    // left in place.
                    sink.pushValues(new int[]{29, 27});
                    break;
            }
        }
    }

}
