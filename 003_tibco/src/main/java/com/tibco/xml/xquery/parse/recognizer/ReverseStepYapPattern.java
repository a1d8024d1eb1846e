/*
 * Recognizes a reverse step in one of two forms, chosen by the next code. One form is a reverse
 * axis followed by ignorables and a node test; the other is an abbreviated reverse step. Either
 * form is wrapped in handler group 114, closed in a finally. Any other code returns false without
 * opening a group.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class ReverseStepYapPattern implements YapPattern {
	private static final ReverseStepYapPattern instance = new ReverseStepYapPattern();

	private ReverseStepYapPattern() {}
	
	public static ReverseStepYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		final int symbolCode = stream.LA(1).getSymbolCode();
		if (ReverseAxisYapPattern.getInstance().possible(symbolCode, language)) {
			handler.begin(114);
			try {
				if (host.execute(ReverseAxisYapPattern.getInstance())) {
					IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
					return host.execute(NodeTestYapPattern.getInstance());
				}
				// possible already said an axis starts here, so a failed axis match is thrown as
				// an error instead of being returned as false.
				throw new RuntimeException();
			} finally {
				handler.end(114);
			}
		}
		if (AbbrevReverseStepYapPattern.getInstance().possible(symbolCode, language)) {
			handler.begin(114);
			try {
				return host.execute(AbbrevReverseStepYapPattern.getInstance());
			} finally {
				handler.end(114);
			}
		}
		return false;
	}

	public String toString() {
		return "ForwardStep";
	}
}
