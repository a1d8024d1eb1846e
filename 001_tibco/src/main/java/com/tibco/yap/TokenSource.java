/*
 * Supplies lexer tokens with lookahead; ParseEngine peeks with lookahead(1) and calls consume only
 * after the token has been accepted.
 */
package com.tibco.yap;

import com.tibco.lex.Token;

public interface TokenSource {
	Token lookahead(int i);
	void consume();
}
