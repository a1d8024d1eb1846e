/*
 * Wraps another Lexer and hides every token whose symbol code equals the skip code.
 */
package com.tibco.lex;

/**
 * Ignores every Token with the given symbolCode.
 */
public final class DefaultLexerFilter implements Lexer {

	private final Lexer lexer;
	private final int skipSymbolCode;

	public DefaultLexerFilter(Lexer lexer, int skipSymbolCode) {
		this.lexer = lexer;
		this.skipSymbolCode = skipSymbolCode;
	}

	public void pullToken(Token token) {
		// Refills the caller's Token in place until a code other than the skip code arrives.
		do {
			lexer.pullToken(token);
		} while (token.getSymbolCode() == skipSymbolCode);
	}

}
