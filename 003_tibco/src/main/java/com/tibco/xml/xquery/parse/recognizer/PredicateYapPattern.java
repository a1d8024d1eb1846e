/*
 * Recognizes one predicate. When the next code is 231, it consumes it, reports operator 121 to the
 * host, parses an expression with the guard on, and then requires 233. Any other code returns
 * false and consumes nothing.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class PredicateYapPattern implements YapPattern {
	private static final PredicateYapPattern instance = new PredicateYapPattern();

	private PredicateYapPattern() {}
	
	public static PredicateYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		if (stream.LA(1).getSymbolCode() == 231) {
			host.expect(231);
			host.operator(121);
			host.guard(true);
			// The finally turns the guard back off even when the nested expression throws.
			try {
				host.execute(ExprYapPattern.getInstance());
			} finally {
				host.guard(false);
			}
			host.expect(233);
			return true;
		}
		return false;
	}
	
	public String toString() {
		return "Predicate ::= '[' Expr ']'";
	}
}
