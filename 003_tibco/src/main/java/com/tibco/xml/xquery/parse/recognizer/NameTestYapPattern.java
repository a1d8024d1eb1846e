/*
 * Recognizes a name test: symbol code 7, or one of the wildcard codes 199, 201 and 202 that
 * IsWildcard accepts. possible() checks the lookahead code alone. execute offers each code in turn
 * to ExprSupport.operand and stops at the first one it accepts.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    [NameTest] := QName | Wildcard
*/
public final class NameTestYapPattern implements YapPattern {

    private static final NameTestYapPattern INSTANCE = new NameTestYapPattern();

    private NameTestYapPattern() {
    }

    public static NameTestYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean possible(final int code,
                            final YapLanguage language) {
        // Accepts the same codes as IsNameTest: code 7 or any IsWildcard code.
        if (7 == code) {
            return true;
        } else if (IsWildcard.getInstance().test(code)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        // Tried in the order 7, 201, 202, 199; the method returns false only after all four
        // attempts decline.
        if (ExprSupport.operand(7, tokenstream, handler, host)) {
            return true;
        }
        if (ExprSupport.operand(201, tokenstream, handler, host)) {
            return true;
        }
        if (ExprSupport.operand(202, tokenstream, handler, host)) {
            return true;
        }
        if (ExprSupport.operand(199, tokenstream, handler, host)) {
            return true;
        }
        return false;
    }

    public String toString() {
        return "NameTest";
    }

}
