/*
 * Parses a forward step, either as an explicit forward axis followed by a node test or as an
 * abbreviated forward step, choosing the branch from one lookahead token. Both branches wrap their
 * work in output group 113 and close it in a finally, so begin and end stay paired.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * <pre>
 * ForwardStep ::= (ForwardAxis NodeTest) | AbbrevForwardStep
 * </pre>
 */
@SuppressWarnings("unchecked")
public final class ForwardStepYapPattern implements YapPattern {

	private static final ForwardStepYapPattern INSTANCE = new ForwardStepYapPattern();

	private ForwardStepYapPattern() {
	}

	public static ForwardStepYapPattern getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output,
			YapPatternHost host, YapLanguage language) throws YapException {

		int lk1 = input.LA(1).getSymbolCode();
		// ForwardAxis tests the same IsForwardStep condition, so on this branch the axis pattern
		// is expected to succeed.
		if (IsForwardStep.getInstance().test(lk1)) {
			output.begin(113);
			try {
				final boolean bForward = host.execute(ForwardAxisYapPattern.getInstance());
				if (bForward) {
					IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
					ig.execute(input, output, host, language);
					// Ignorable tokens between the axis and the node test are skipped directly.
					// The node test's result becomes the step's result.
					return host.execute(NodeTestYapPattern.getInstance());
				} else {
					// the lookahead was already accepted as a forward axis
					throw new RuntimeException();
				}
			} finally {
				output.end(113);
			}
		} else if (AbbrevForwardStepYapPattern.getInstance().possible(lk1, language)) {
			output.begin(113);
			try {
				return host.execute(AbbrevForwardStepYapPattern.getInstance());
			} finally {
				output.end(113);
			}
		} else {
			// No branch applies: nothing is consumed and group 113 is never opened.
			return false;
		}
	}

	@Override
	public String toString() {
		return "ForwardStep";
	}

}
