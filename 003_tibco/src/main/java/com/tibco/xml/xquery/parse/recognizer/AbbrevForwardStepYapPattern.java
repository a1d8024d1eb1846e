/*
 * Recognizes an abbreviated forward step in one of two forms: symbol code 175 followed by optional
 * ignorable tokens and a node test, or a bare node test. Both forms wrap what they match in output
 * group 115, so the operand handler sees one group per step.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

@SuppressWarnings("unchecked")
public final class AbbrevForwardStepYapPattern implements YapPattern {

	private static final AbbrevForwardStepYapPattern INSTANCE = new AbbrevForwardStepYapPattern();

	private AbbrevForwardStepYapPattern() {
	}

	public static AbbrevForwardStepYapPattern getInstance() {
		return INSTANCE;
	}

	/**
	 * Lets a caller such as ForwardStep decide from one lookahead whether this pattern can start.
	 * It must accept exactly the cases that the branches of execute handle.
	 */
	public boolean possible(int symbolCode, YapLanguage language) {
		return ((175 == symbolCode) || (NodeTestYapPattern
				.getInstance().possible(symbolCode, language)));
	}

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output,
			YapPatternHost host, YapLanguage language) throws YapException {
		IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
		int lk1 = input.LA(1).getSymbolCode();
		if (175 == lk1) {
			output.begin(115);
			try {
				// Consumes the 175 token. The ignorables after it are skipped by calling ig
				// directly rather than through the host.
				host.expect(175);
				ig.execute(input, output, host, language);
				return host.execute(NodeTestYapPattern.getInstance());
			} finally {
				// The finally closes group 115 even when the node test fails or throws, so begin
				// and end stay paired.
				output.end(115);
			}
		} else if (NodeTestYapPattern.getInstance()
				.possible(lk1, language)) {
			output.begin(115);
			try {
				return host.execute(NodeTestYapPattern.getInstance());
			} finally {
				output.end(115);
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "AbbreviatedForwardStep";
	}

}
