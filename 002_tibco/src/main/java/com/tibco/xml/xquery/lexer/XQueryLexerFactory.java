/*
 * Builds lexers for XQuery text by passing the reader and buffer sizes to LexerFactory, along with
 * a new XQueryLexicalStructure. The two methods differ only in the lexical state they start in.
 */
package com.tibco.xml.xquery.lexer;

import com.tibco.lex.Lexer;
import com.tibco.lex.LexerFactory;

import java.io.IOException;
import java.io.Reader;

final public class XQueryLexerFactory {
	/**
	 * Default buffer size.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 64;

	/** Create an XQuery Lexer. */
	public static Lexer createXQueryLexer(Reader reader, int bufferSize, int bufferLimit) throws IOException {
		// Starts in the DEFAULT state, which takes a whole expression.
		return LexerFactory.createLexer(reader, bufferSize, bufferLimit, new XQueryLexicalStructure(XQueryLexicalStructure.defaultState),2,1);
	}
	/** Create an XQuery SequenceType Lexer. */
	public static Lexer createSequenceTypeLexer(Reader reader, int bufferSize, int bufferLimit) throws IOException {
		// Starts in the ITEMTYPE state, so input is read as a sequence type.
		return LexerFactory.createLexer(reader, bufferSize, bufferLimit, new XQueryLexicalStructure(XQueryLexicalStructure.itemTypeState),2,1);
	}
}
