/*
 * Matches zero or more predicates by running the single-predicate pattern through the host until
 * it reports no match.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class PredicatesYapPattern implements YapPattern {
	private static final PredicatesYapPattern instance = new PredicatesYapPattern();

	private PredicatesYapPattern() {}
	
	public static PredicatesYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		while(host.execute(PredicateYapPattern.getInstance()));
		// Returns true even with no predicates. The loop ends when the predicate pattern sees a
		// code other than 231 and returns false without consuming.
		return true;
	}
	
	public String toString() {
		return "PredicateList ::= Predicate*";
	}
}
