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
}
