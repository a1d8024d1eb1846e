/*
 * Singleton pattern for a run of prefix tokens that pass IsUnaryOp followed by a union expression;
 * with no prefix it is just the union expression.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class UnaryYapPattern implements YapPattern {

    private static final UnaryYapPattern INSTANCE = new UnaryYapPattern();

    private UnaryYapPattern() {
    }

    public static UnaryYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(
            YapTokenStream symbols,
            YapOperandHandler operands,
            YapPatternHost host,
            YapLanguage language
      ) throws YapException {
        final IsUnaryOp isop = IsUnaryOp.getInstance();

        int code;
        // Each prefix reports operator 65 before its token is consumed, so two prefixes report 65
        // twice.
        if (isop.test(code = symbols.LA(1).getSymbolCode())) {
            do {
                host.operator(65);
                host.expect(code);
                host.execute(IgnorableYapPattern.getInstance()); // ignoreable
            } while (isop.test(code = symbols.LA(1).getSymbolCode()));

            if (host.execute(UnionExprYapPattern.getInstance())) {
                return true;
            }
            // The prefixes are already consumed here, so a missing union expression is reported to
            // the host as a mismatch expecting 66; if that call returns, execute gives false.
            host.mismatchedTokenException(new int[] { 66 });

        } else if (host.execute(UnionExprYapPattern.getInstance())) {
            return true;
        }

        return false;
    }
}
