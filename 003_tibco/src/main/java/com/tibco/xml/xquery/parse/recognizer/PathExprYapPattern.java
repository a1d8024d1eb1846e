/*
 * Recognizes a path expression. A leading 205 or 206 is reported to the host as operator 21 or 22,
 * consumed, and followed by a relative path. Any other code hands the whole match to the
 * relative-path pattern.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class PathExprYapPattern implements YapPattern {
	private static final PathExprYapPattern instance = new PathExprYapPattern();

	private PathExprYapPattern() {}
	
	public static PathExprYapPattern getInstance() { return instance; }
	
	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language) throws YapException {
		final int symbolCode = stream.LA(1).getSymbolCode();
		if (isPathOperator(symbolCode)) {
			host.operator(operatorFor(symbolCode));
			host.expect(symbolCode);
			// This result is not checked, so a lone 205 or 206 still makes execute return true.
			host.execute(RelativePathExprYapPattern.getInstance());
			return true;
		}
		return host.execute(RelativePathExprYapPattern.getInstance());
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
		// Reached only for a code that isPathOperator rejected; the exception message is the
		// grammar's decoded name for that code.
		throw new RuntimeException(Grammar.decode(symbolCode));
	}
}
