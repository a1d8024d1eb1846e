/*
 * Parses one call argument as an ExprSingle while the host guard is set.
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
 * Argument ::= ExprSingle
 * </pre>
 */
@SuppressWarnings("unchecked")
public final class ArgumentYapPattern implements YapPattern {

	private static final ArgumentYapPattern INSTANCE = new ArgumentYapPattern();

	private ArgumentYapPattern() {
	}

	public static ArgumentYapPattern getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output,
			YapPatternHost host, YapLanguage language) throws YapException {
		// the argument is parsed with the guard set
		host.guard(true);
		try {
			return host.execute(ExprSingleYapPattern.getInstance());
		} finally {
			// The finally clears the guard even if the inner parse throws, so each guard(true)
			// here is paired with one guard(false).
			host.guard(false);
		}
	}

	@Override
	public String toString() {
		return "Argument ::= ExprSingle";
	}
}
