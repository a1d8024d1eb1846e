/*
 * Recognizes a relative path: one step expression followed by any number of separators, each 205
 * or 206, with another step after each separator. Every separator is reported to the host as
 * operator 21 or 22 before it is consumed. Ignorables are skipped before the first step and around
 * every separator and step.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class RelativePathExprYapPattern implements YapPattern {
	private static final RelativePathExprYapPattern instance = new RelativePathExprYapPattern();

	private RelativePathExprYapPattern() {}

	public static RelativePathExprYapPattern getInstance() { return instance; }
	
	public final boolean execute(final YapTokenStream stream, final YapOperandHandler handler, final YapPatternHost host, final YapLanguage language)
			throws YapException {
		final IgnorableYapPattern ignorable = IgnorableYapPattern.getInstance();

		ignorable.execute(stream, handler, host, language);

		final StepExprYapPattern stepExpr = StepExprYapPattern.getInstance();
		if(host.execute(stepExpr)) {
			ignorable.execute(stream, handler, host, language);
			int symbolCode;
			while(isPathOperator(symbolCode = stream.LA(1).getSymbolCode())) {
				host.operator(operatorFor(symbolCode));
				host.expect(symbolCode);
				ignorable.execute(stream, handler, host, language);
				// The step's result is not checked, so the loop goes on or stops purely on whether
				// the next code is 205 or 206.
				host.execute(stepExpr);
				ignorable.execute(stream, handler, host, language);
			}
			// True once the first step matched, whatever number of separators follow. The result
			// is false only when the first step did not match.
			return true;
		}
		return false;
	}

	private boolean isPathOperator(int symbolCode) {
		switch (symbolCode) {
		case 205:
		case 206:
			return true;
		default:
			return false;
		}
	}
	
	private int operatorFor(int symbolCode) {
		switch(symbolCode) {
		case 205: return 21;
		case 206: return 22;
		}
		throw new RuntimeException(Grammar.decode(symbolCode));
	}
}
