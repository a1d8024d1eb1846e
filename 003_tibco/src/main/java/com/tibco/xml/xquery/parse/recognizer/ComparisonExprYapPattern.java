/*
 * Parses range expressions joined by comparison operators. Before each operator is consumed and
 * the next range expression is parsed, the operator is reported to the host as one of three codes.
 * Ignorable tokens are skipped before the first operand and after each part. Fifteen symbol codes
 * count as comparison operators, and they are folded into three groups.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * <pre>
 * ComparisonExpr ::= RangeExpr ( (VC | GC) RangeExpr )*
 * </pre>
 */
@SuppressWarnings("unchecked")
public final class ComparisonExprYapPattern implements YapPattern {

    private static final ComparisonExprYapPattern INSTANCE = new ComparisonExprYapPattern();

    private ComparisonExprYapPattern() {
    }

    public static ComparisonExprYapPattern getInstance() {
        return INSTANCE;
    }

    public final boolean execute(final YapTokenStream input, final YapOperandHandler output, final YapPatternHost host,
            final YapLanguage language) throws YapException {
        IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
        ig.execute(input, output, host, language);
        boolean ok = false;
        final RangeExprYapPattern x = RangeExprYapPattern.getInstance();
        // When the first range expression fails, false is returned and only leading ignorables
        // have been consumed.
        final boolean bRange = host.execute(x);
        if (bRange) {
            ig.execute(input, output, host, language);

            // Chains are allowed: an input of the form operand, operator, operand, operator,
            // operand reports two operator codes.
            while (isComparisonOperator(input.LA(1).getSymbolCode())) {
                int lk1 = input.LA(1).getSymbolCode();
                int operatorCode = comparisonOperatorCode(input.LA(1).getSymbolCode());
                host.operator(operatorCode);
                host.expect(lk1);
                ig.execute(input, output, host, language);
                host.execute(x);
                ig.execute(input, output, host, language);

            }
            ok = true;
        }

        return ok;
    }

    /**
     * Must list the same 15 symbol codes as comparisonOperatorCode; otherwise the loop would reach
     * the exception in that method.
     */
    private boolean isComparisonOperator(final int symbolCode) {
        switch (symbolCode) {
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
        case 214:
        case 215:
        case 216:
        case 217:
        case 218:
        case 219:
        case 220:
        case 222:
        case 223:
            return true;

        default:
            return false;
        }
    }

    /**
     * Maps each comparison symbol to its group: 207 through 212 give 80, 214 through 219 give 81,
     * and 220, 222 and 223 give 82. For example, symbol 216 reports 81.
     */
    private int comparisonOperatorCode(final int symbolCode) {
        switch (symbolCode) {
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
            return 80;
        case 214:
        case 215:
        case 216:
        case 217:
        case 218:
        case 219:
            return 81;
        case 220:
        case 222:
        case 223:
            return 82;
        default:
            // Not reached from execute, because isComparisonOperator admits the same codes.
            throw new RuntimeException(Grammar.decode(symbolCode));
        }
    }
}
