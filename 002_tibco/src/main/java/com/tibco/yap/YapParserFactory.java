/*
 * Builds a DefaultYapParser that reads the lexer through a LookaheadTokenStream sized by the
 * language's lookahead, and sends its events to the tree handler.
 */
package com.tibco.yap;

import com.tibco.lex.Lexer;

/**
 * Creates parsers over a lexer.
 */
public final class YapParserFactory {
    /**
     * A parser that reads the lexer's tokens, with the language's lookahead, and reports to the
     * handler.
     */
    public static YapParser createParserFactory(Lexer lexer, YapLanguage language, YapTreeHandler handler) {
        return new DefaultYapParser(new LookaheadTokenStream(lexer, language.lookahead()), language, handler, false);
    }

    /**
     * Private, so the class only offers its static factory method.
     */
    private YapParserFactory() {
    }
}
