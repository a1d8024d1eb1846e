/*
 * Reads all chars from a Reader into one array and serves them to lexical patterns through
 * one-based lookahead, consumption, and a mark that one token's match starts from. The lexer calls
 * mark before trying rules and reset after each failed rule, so a pattern can consume freely and
 * still be undone. fillToken then hands the span from mark to position to the token.
 */
package com.tibco.lex;

import java.io.IOException;
import java.io.Reader;

/**
 * LexStream implementation that encapsulates char streams, not byte streams.
 */
final class ReaderLexStream implements LexStream {
	/**
	 * Value LA returns past the last char; isAtEnd tests for it.
	 */
	private static final char EOF_CHAR = (char) -1;
	private final char[] chars;
	private final int noMatchSymbol;
	private final int length;
	private int mark;
	private int position;

	ReaderLexStream(Reader reader, int beginIndex, int endIndex, int noMatchSymbol) throws IOException {
		String str = readAll(reader);
		this.chars = str.toCharArray();
		this.length = str.length();
		this.position = 0;
		this.noMatchSymbol = noMatchSymbol;
	}

	int mark() {
		this.mark = position;
		return position;
	}

	void reset() {
   		position = mark;
	}

	void fillToken(int symbolCode, Token token) {
		token.set(symbolCode, chars, mark, position - mark, mark, position);
	}

	boolean isAtEnd() {
		return (LA(1) == EOF_CHAR) ? true : false;
	}

	/**
	 * One-based lookahead: LA(1) is the char at position and LA(2) the next one, with any index at
	 * or past length giving EOF_CHAR instead of throwing.
	 */
	public char LA(int n) {
   		int idx = position + (n - 1);
		
		if (idx >= length) return EOF_CHAR;
		
   		return chars[idx];
	}

	public void consume(int length) {
		position += length;
	}

	public boolean hasMoreChars() {
		return (position < length) ? true : false;
	}

	/**
	 * Compares the literal against the lookahead without consuming anything, so a caller must
	 * consume literal.length itself on success.
	 */
	public boolean matches(char[] literal) {
		for (int i=0; i<literal.length; i++)
			if (LA(i+1) != literal[i])
				return false;
			
		return true;
	}

	public int getNoMatchSymbol() {
		return noMatchSymbol;
	}

	private static String readAll(Reader reader) throws IOException {
		StringBuffer buf = new StringBuffer();
		
		if (reader!=null) {
			char[] ch = new char[10240];
			int count = 0;

			// Reads in 10240-char chunks until the reader returns -1; a null reader yields an
			// empty stream.
			while ((count = reader.read(ch, 0, 10240)) != -1)
				buf.append(ch, 0, count);
		}
		// Strip a leading byte order mark.
		if (buf.length()>=2) {
			if (buf.charAt(0)==(char)65279 || buf.charAt(0)==(char)65534) {
				return buf.toString().substring(1);
			} else {
				return buf.toString();
			}
		} else {
			return buf.toString();
		}
	}
}
