/*
 * Parses a left-to-right chain of multiplicative operands joined by additive operators. After the
 * first operand, each operator is reported to the host as an operator code, then its token is
 * consumed and the next operand is parsed. Ignorable tokens are skipped before the first operand
 * and after each part.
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
 * <pre>
 * AdditiveExpr ::= MultiplicativeExpr ( ("+" | "-") MultiplicativeExpr)*
 * </pre>
 */
public final class AdditiveExprYapPattern implements YapPattern {

	private static final AdditiveExprYapPattern INSTANCE = new AdditiveExprYapPattern();

	private AdditiveExprYapPattern() {
	}

	public static AdditiveExprYapPattern getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean execute(YapTokenStream input,
			YapOperandHandler output, YapPatternHost host, YapLanguage language)
			throws YapException {
		IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
		ig.execute(input, output, host, language);
		boolean ok = false;
		MultiplicativeExprYapPattern x = MultiplicativeExprYapPattern.getInstance();
		// If the first operand does not match, only leading ignorables have been consumed and
		// false is returned.
		final boolean bMult=host.execute(x);
		if (bMult) {
			ig.execute(input, output, host, language);
			// The loop ends at the first lookahead that is neither 224 nor 226. For example, two
			// operators in a row run the loop twice: symbol 226 reports code 15 and symbol 224
			// reports code 16.
			while (isAdditiveOperator(input.LA(1).getSymbolCode())) {
				int lk1 = input.LA(1).getSymbolCode();
				int operatorCode = additiveOperatorCode(input.LA(1).getSymbolCode());
				// The operator code is reported before its token is consumed and before the right
				// operand is parsed.
				host.operator(operatorCode);
				host.expect(lk1);
				ig.execute(input, output, host, language);
				// This result is not checked, because ok depends only on the first operand.
				host.execute(x);
				ig.execute(input, output, host, language);

			}
			ok = true;
		}

		return ok;
	}

	private boolean isAdditiveOperator(int symbolCode) {
		return (226 == symbolCode)
				|| (224 == symbolCode);

	}

	private int additiveOperatorCode(int symbolCode) {
		switch (symbolCode) {
		case 224:
			return 16;
		case 226:
			return 15;
		default:
			// Not reached from execute, since the loop calls this only for codes that
			// isAdditiveOperator accepts. Grammar.decode supplies the exception message.
			throw new RuntimeException(Grammar.decode(symbolCode));
		}
	}

}
