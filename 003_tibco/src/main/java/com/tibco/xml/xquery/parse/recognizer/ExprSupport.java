/*
 * Holds static helpers that consume a single token when the lookahead matches, either against an
 * exact symbol code or against a grammar condition, and report whether a token was consumed.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapGrammarCondition;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

@SuppressWarnings("unchecked")
public class ExprSupport {

	private ExprSupport() {
		// noop
	}

	/**
	 * Calls host.expect only when the lookahead equals symbolCode; otherwise nothing is consumed
	 * and false is returned. The output argument is not used.
	 */
	public static boolean operand(int symbolCode, YapTokenStream input,
			YapOperandHandler output, YapPatternHost host) throws YapException {
		boolean ok = false;
		int lk1 = input.LA(1).getSymbolCode();
		if (lk1 == symbolCode) {
			host.expect(symbolCode);
			ok = true;
		}
		return ok;
	}

	public static boolean operand(YapGrammarCondition pattern,
			YapTokenStream input, YapOperandHandler output, YapPatternHost host)
			throws YapException {
		boolean ok = false;
		int lk1 = input.LA(1).getSymbolCode();
		if (pattern.test(lk1)) {
			// Passes the lookahead's own code to expect, so whatever token the condition accepts
			// is consumed as it is.
			host.expect(lk1);
			ok = true;
		}
		return ok;
	}

}
