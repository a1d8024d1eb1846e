/*
 * Parses a for clause: symbol 274, one variable binding, then any number of further bindings, each
 * introduced by symbols 260 and 273.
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
 * ForClause ::= "for" VarNameInExprSingle ("," VarNameInExprSingle)*
 * </pre>
 */
@SuppressWarnings("unchecked")
public final class ForClauseYapPattern implements YapPattern {

    private static final ForClauseYapPattern INSTANCE = new ForClauseYapPattern();

    private ForClauseYapPattern() {
    }

    public static ForClauseYapPattern getInstance() {
        return INSTANCE;
    }

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        // Returns false without consuming input when the lookahead is not 274.
        if (input.LA(1).getSymbolCode() == 274) {
            host.expect(274);
            // Here no ignorables are skipped, and no guards or operator codes are sent to the
            // host, unlike the for handling in FLWORExprYapPattern.
            host.execute(VarNameInExprSingleYapPattern.getInstance());
            while (input.LA(1).getSymbolCode() == 260) {
                host.expect(260);
                host.expect(273);
                // The binding's result is not checked; the clause returns true once 274 has been
                // consumed.
                host.execute(VarNameInExprSingleYapPattern.getInstance());
            }
            return true;
        }
        return false;
    }
}
