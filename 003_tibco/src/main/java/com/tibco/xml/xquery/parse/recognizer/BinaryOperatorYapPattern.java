/*
 * Parses one precedence level as a loop over a single token of lookahead. Ignorable tokens are
 * skipped before every operand and before each operator check, and operands are parsed through the
 * host with the subclass's pattern. Operators are handed to the host as they are met, which gives
 * the left-to-right grouping.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * One level of left-associative binary operators: an operand of the level below, then any number
 * of operator and operand pairs. Subclasses say which symbols are operators of this level, which
 * operator each one reports, and the pattern of the operands.
 */
public abstract class BinaryOperatorYapPattern implements YapPattern {

    /**
     * Decides whether a lookahead symbol continues this level; the loop stops at the first code
     * for which it returns false.
     */
    protected abstract boolean test(int symbolCode);

    /**
     * Maps the matched token code to the operator value passed to host.operator.
     */
    protected abstract int getOperator(int symbolCode);

    protected abstract YapPattern getPattern();

    /**
     * Returns false, with only leading ignorables consumed, when no operand starts here. Each
     * operator is reported before its token is consumed.
     */
    public boolean execute(final YapTokenStream input, final YapOperandHandler output,
            final YapPatternHost host, final YapLanguage language) throws YapException {
        IgnorableYapPattern ignorable = IgnorableYapPattern.getInstance();
        ignorable.execute(input, output, host, language);
        // The operand pattern is fetched once and reused for every operand of this call.
        final YapPattern operand = getPattern();
        if (!host.execute(operand)) {
            return false;
        }
        // Skipping ignorables here keeps whitespace or comments from hiding an operator from
        // LA(1).
        ignorable.execute(input, output, host, language);
        int code = input.LA(1).getSymbolCode();
        // Example "a or b or c" with an "or" level: operand a, then "or" matches, is reported and
        // consumed, then operand b is parsed; the loop runs again for c and stops at the first
        // token that is not an operator.
        while (test(code)) {
            host.operator(getOperator(code));
            host.expect(code);
            ignorable.execute(input, output, host, language);
            host.execute(operand);
            ignorable.execute(input, output, host, language);
            code = input.LA(1).getSymbolCode();
        }
        return true;
    }
}
