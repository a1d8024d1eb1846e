package com.tibco.lex;

import java.io.IOException;
import java.io.Reader;

/**
 * A factory for {@code Tokenizer}s.
 */
public final class LexerFactory {

    public static Tokenizer create(Reader reader, int lookAhead,
            int lookBehind, LexSpec spec, int eofType, int noMatchType)
            throws IOException {
        // Passes a null tracer, so tokenizers made here never trace.
        return new RuleLexer(reader, lookAhead, lookBehind, spec, null,
                eofType, noMatchType);
    }

    /**
     * Creates a Lexer over the reader that applies the rules of the lexical structure, starting in
     * its initial state.
     */
    public static Lexer createLexer(Reader reader, int bufferSize, int bufferLimit,
            LexicalStructure structure, int eofSymbol, int noMatchSymbol)
            throws IOException {
        return new ReaderLexer(reader, bufferSize, bufferLimit, structure, null,
                eofSymbol, noMatchSymbol);
    }
}
