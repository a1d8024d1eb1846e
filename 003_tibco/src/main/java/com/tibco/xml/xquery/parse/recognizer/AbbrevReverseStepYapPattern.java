/*
 * Recognizes an abbreviated reverse step, which is a single token with symbol code 262, and
 * reports it to the output inside group 116.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

@SuppressWarnings("unchecked")
public final class AbbrevReverseStepYapPattern implements YapPattern {

	private static final AbbrevReverseStepYapPattern INSTANCE = new AbbrevReverseStepYapPattern();

	private AbbrevReverseStepYapPattern() {
	}

	public static AbbrevReverseStepYapPattern getInstance() {
		return INSTANCE;
	}

	public boolean possible(int symbolCode, YapLanguage language) {
		return ((262 == symbolCode));
	}

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output,
			YapPatternHost host, YapLanguage language) throws YapException {
		// Returns false without consuming input when the lookahead is not 262, so an enclosing
		// pattern can try another alternative.
		if (possible(input.LA(1).getSymbolCode(), language)) {
			output.begin(116);
			try {
				// operand checks the lookahead again and consumes it through host.expect. The
				// finally closes group 116 even if expect throws.
				return ExprSupport.operand(262, input, output, host);
			} finally {
				output.end(116);
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "AbbrevReverseStep";
	}

}
