/*
 * Recognizes a node test by trying the kind-test pattern through the host and falling back to the
 * name-test pattern if that declines; possible gives the same answer from a single lookahead code.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class NodeTestYapPattern implements YapPattern {
	private static final NodeTestYapPattern instance = new NodeTestYapPattern();

	private NodeTestYapPattern() {}
	
	public static NodeTestYapPattern getInstance() { return instance; }
	
	public boolean possible(int symbolCode, YapLanguage language) {
		// Consumes nothing and tries the two patterns in the same order as execute, so it is a
		// cheap check a caller can make before committing.
		if (KindTestYapPattern.getInstance().possible(symbolCode, language) || NameTestYapPattern.getInstance().possible(symbolCode, language)) {
			return true;
		}
		return false;
	}

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		if (host.execute(KindTestYapPattern.getInstance())) {
			return true;
		}
		return host.execute(NameTestYapPattern.getInstance());
	}
	
	public String toString() {
		return "NodeTest";
	}
}
