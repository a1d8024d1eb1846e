/*
 * Recognizes a primary expression by trying six alternatives through the host in fixed order:
 * literal, variable reference, parenthesized expression, context item, function call and marker.
 * It returns true on the first that matches, or false when all six decline.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class PrimaryExprYapPattern implements YapPattern {
	private static final PrimaryExprYapPattern instance = new PrimaryExprYapPattern();

	private PrimaryExprYapPattern() {}
	
	public static PrimaryExprYapPattern getInstance() { return instance; }
	
	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language) throws YapException {
		// Order matters here. The first alternative that accepts wins, so a later pattern is tried
		// only after every earlier one has returned false.
		if (host.execute(LiteralYapPattern.getInstance())) {
			return true;
		}
		if (host.execute(VariableReferenceYapPattern.getInstance())) {
			return true;
		}
		if (host.execute(ParenthesizedExprYapPattern.getInstance())) {
			return true;
		}
		if (host.execute(ContextItemYapPattern.getInstance())) {
			return true;
		}
		if (host.execute(FunctionCallYapPattern.getInstance())) {
			return true;
		}
		if (host.execute(MarkerYapPattern.getInstance())) {
			return true;
		}
		return false;
	}
}
