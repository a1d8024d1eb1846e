/*
 * Recognizes the context item token, symbol code 261, and wraps it in output group 119.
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
 * ContextItemExpr ::= "."
 * </pre>
 */
@SuppressWarnings("unchecked")
public final class ContextItemYapPattern implements YapPattern {

    private static final ContextItemYapPattern INSTANCE = new ContextItemYapPattern();

    private ContextItemYapPattern() {
    }

    public static ContextItemYapPattern getInstance() {
        return INSTANCE;
    }

    @Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        int lk1 = input.LA(1).getSymbolCode();
        // Any other lookahead returns false without consuming input.
        if (lk1 == 261) {
            output.begin(119);
            // The token is consumed through the host between begin and end, so it falls inside
            // group 119.
            host.expect(261);
            output.end(119);
            return true;
        }
        return false;
    }
}
