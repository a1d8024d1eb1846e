/*
 * Accepts one token whose symbol code IsLiteral accepts (9, 10, 11 or 12), consumes it with
 * host.expect and returns true. Otherwise it returns false and consumes nothing. No ignorables are
 * skipped before or after the token, so any skipping is left to the caller.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapGrammarCondition;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class LiteralYapPattern implements YapPattern {

    private static final LiteralYapPattern INSTANCE = new LiteralYapPattern();

    private LiteralYapPattern() {
    }

    public static LiteralYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        int symbolCode = tokenstream.LA(1).getSymbolCode();
        if (getIsLiteral().test(symbolCode)) {
            host.expect(symbolCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes the check through the shared IsLiteral instance, so the literal codes are kept in one
     * place.
     */
    private YapGrammarCondition getIsLiteral() {
        return IsLiteral.getInstance();
    }

    public String toString() {
        return "Literal";
    }

}
