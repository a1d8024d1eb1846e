/*
 * Builds tokenizers over a Reader by handing the lex library's factory a new LexerStates, so each
 * tokenizer gets its own state map; the two methods differ only in starting in DEFAULT or
 * ITEMTYPE.
 */
package com.tibco.xml.xquery.lexer;

import com.tibco.lex.Tokenizer;

import java.io.IOException;
import java.io.Reader;

public final class LexerFactory {
    public static final int MAX_TOKEN_LENGTH = 64;

    public static Tokenizer createDefaultScanner(Reader reader, int tokenLength, int maxMacro) throws IOException {
	return com.tibco.lex.LexerFactory.create(reader, tokenLength, maxMacro, new LexerStates(LexerStates.DEFAULT),
		2, 1);
    }

    public static Tokenizer createItemTypeScanner(Reader reader, int tokenLength, int maxMacro) throws IOException {
	return com.tibco.lex.LexerFactory.create(reader, tokenLength, maxMacro, new LexerStates(LexerStates.ITEMTYPE), 2,
		1);
    }
}
