/*
 * Recognizes a query body as exactly one expression by delegating to the expression pattern
 * through the host. It returns that pattern's result and adds no handler group or operator of its
 * own.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class QueryBodyYapPattern implements YapPattern {
	private static final QueryBodyYapPattern instance = new QueryBodyYapPattern();

	private QueryBodyYapPattern() {}
	
	public static QueryBodyYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		return host.execute(ExprYapPattern.getInstance());
	}
	
	public String toString() {
		return "QueryBody ::= Expr";
	}
}
