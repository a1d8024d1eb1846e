package com.tibco.xml.xquery.lexer;

import com.tibco.lex.Lexer;
import com.tibco.lex.LexerFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * Both lexers pass the same trailing arguments 2 and 1 to LexerFactory.createLexer and differ only
 * in table mode. Per the inline notes, these rely on the identifier token being second in
 * XQueryLexerTables.
 */
public final class XQueryLexerFactory {

    //TODO: what's the sensible API for setting the buffer size?
    public static final int DEFAULT_BUFFER_SIZE = 64;

    //TODO: What's the sensible API for setting the "lookahead" size?

    public static Lexer createXQueryLexer(Reader reader, int maxTokenSize, int lookAheadSize) throws IOException {
        	//2!=size(IDENT,To)
            //IDENT! must be 2nd
        	//TODO: what if grammar changes!
        return LexerFactory.createLexer(reader, maxTokenSize, lookAheadSize, new XQueryLexerTables(XQueryLexerTables.XQUERY_MODE), 2, 1);
    }

    /**
     * Creates a lexer for sequence type expressions.
     */
    public static Lexer createSequenceTypeLexer(Reader reader, int maxTokenSize, int lookAheadSize) throws IOException {
        	//2!=size(IDENT,To)
            //IDENT! must be 2nd
        	//TODO: what if grammar changes!
        return LexerFactory.createLexer(reader, maxTokenSize, lookAheadSize, new XQueryLexerTables(XQueryLexerTables.SEQUENCE_TYPE_MODE), 2, 1);
    }

}
