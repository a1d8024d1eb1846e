/*
 * Parses a comma-separated sequence of single expressions. Each comma is reported to the host as
 * operator code 14 before it is consumed and the next expression is parsed. Ignorable tokens are
 * skipped before the first expression and after each part.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * <b>Expr ::= ExprSingle ("," ExprSingle)*</b>
 */
public final class ExprYapPattern implements YapPattern {

	private static final ExprYapPattern INSTANCE = new ExprYapPattern();

	private ExprYapPattern() {
	}

	public static ExprYapPattern getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean execute(YapTokenStream input,
			YapOperandHandler output, YapPatternHost host, YapLanguage language)
			throws YapException {

		IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
		ig.execute(input, output, host, language);
		boolean ok = false;
		//step 1 ExprSingle
		final ExprSingleYapPattern exprSingle = ExprSingleYapPattern.getInstance();
		// If the first expression fails, false is returned and no comma is looked for.
		final boolean bFirst = host.execute(exprSingle);
		if (bFirst) {
			//step 2 ignorable
			ig.execute(input, output, host, language);

			//step 3 loop using the "," operator.
			int lk1;
			// Assigning lk1 in the condition means the same lookahead is both mapped and expected.
			// For example, three expressions separated by two commas report operator 14 twice.
			while (isCommaOperator(lk1 = input.LA(1).getSymbolCode())) {
				int operatorCode = commaOperatorCode(lk1);
				host.operator(operatorCode);
				host.expect(lk1);
				ig.execute(input, output, host, language);
				// This result is not checked, because ok depends only on the first expression.
				host.execute(exprSingle);
				ig.execute(input, output, host, language);
			}
			ok = true;
		}

		return ok;
	}

	private boolean isCommaOperator(int symbolCode) {
		return (260 == symbolCode);

	}

	private int commaOperatorCode(int symbolCode) {
		switch (symbolCode) {
		case 260:
			return 14;
		default:
			// Not reached from execute, because isCommaOperator admits only 260.
			throw new RuntimeException(Grammar.decode(symbolCode));
		}
	}

}
