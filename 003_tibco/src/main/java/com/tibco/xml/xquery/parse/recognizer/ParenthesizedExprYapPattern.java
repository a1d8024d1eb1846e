/*
 * Recognizes a parenthesized expression when the next symbol is code 230. It opens handler group
 * 124, consumes 230, skips ignorables, parses an inner expression, skips ignorables again,
 * requires 232 and closes the group. Any other leading code returns false and consumes nothing.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class ParenthesizedExprYapPattern implements YapPattern {
	private static final ParenthesizedExprYapPattern instance = new ParenthesizedExprYapPattern();

	private ParenthesizedExprYapPattern() {}
	
	public static ParenthesizedExprYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		final int symbolCode = stream.LA(1).getSymbolCode();
		switch (symbolCode) {
		case 230:
			handler.begin(124);
			host.expect(230);

			final IgnorableYapPattern ignorable = IgnorableYapPattern.getInstance();
			ignorable.execute(stream, handler, host, language);
			// The guard is on only around the nested expression, not around the delimiters or the
			// ignorable runs.
			host.guard(true);
			host.execute(ExprYapPattern.getInstance());
			host.guard(false);
			ignorable.execute(stream, handler, host, language);
			host.expect(232);
			handler.end(124);
			return true;
		}
		return false;
	}
}
