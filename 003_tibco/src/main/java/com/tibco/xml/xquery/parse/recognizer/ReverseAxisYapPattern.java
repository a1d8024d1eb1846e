/*
 * Recognizes a reverse axis using the IsReverseAxis test. possible applies it to one lookahead
 * code, and execute passes it with the stream, handler and host to ExprSupport.operand, which does
 * the match.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class ReverseAxisYapPattern implements YapPattern {
	private static final ReverseAxisYapPattern instance = new ReverseAxisYapPattern();

	private ReverseAxisYapPattern() {}
	
	public static ReverseAxisYapPattern getInstance() { return instance; }
	
	public boolean possible(int symbolCode, YapLanguage language) {
		// Used by the reverse-step pattern to choose its branch before committing to a handler
		// group.
		return IsReverseAxis.getInstance().test(symbolCode);
	}
	
	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		return ExprSupport.operand(IsReverseAxis.getInstance(), stream, handler, host);
	}
	
	public String toString() {
		return "ReverseAxis";
	}
}
