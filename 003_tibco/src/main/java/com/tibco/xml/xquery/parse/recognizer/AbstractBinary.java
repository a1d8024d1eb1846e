/*
 * Recognizes a chain of operands joined by operator tokens. Subclasses supply the operand pattern,
 * the operator codes that continue the chain, and the operator each code maps to. Ignorable input
 * is skipped before the first operand and around each operator and operand. execute returns false
 * only when the first operand fails.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

abstract class AbstractBinary implements YapPattern {

    public AbstractBinary() {
    }

    public final boolean execute(
            YapTokenStream symbols,
            YapOperandHandler operands,
            YapPatternHost host,
            YapLanguage language
      ) throws YapException {

        final YapPattern ignore = IgnorableYapPattern.getInstance();
        ignore.execute(symbols, operands, host, language); // might need to ignore ws (comments)

        final YapPattern pattern = getPattern();
        if (host.execute(pattern)) {
            ignore.execute(symbols, operands, host, language); // might need to ignore ws (comments)
            // Each pass reports the operator to the host before it consumes the token, then runs
            // the next operand, so three operands joined by two operator tokens make two passes.
            for (int code; test(code = symbols.LA(1).getSymbolCode());) {
                host.operator(getOperator(code));
                host.expect(code);
                ignore.execute(symbols, operands, host, language); // might need to ignore ws (comments)
                host.execute(pattern);
                ignore.execute(symbols, operands, host, language); // might need to ignore ws (comments)
            }
            return true;
        }
        return false;
    }

    protected abstract boolean test(int symbolCode);

    protected abstract int getOperator(int symbolCode);

    protected abstract YapPattern getPattern();
}
