/*
 * Parses a chain of PostfixRule operands joined by tokens 176 to 179, which map in order to codes
 * 17 to 20. Each code is pushed before its operator token is skipped and the next operand is
 * parsed, and bracket groups are consumed around every operand. ConcatOpRule uses this rule as its
 * operand, so value operators sit below concatenation in the chain. The loop has the same steps as
 * AbstractRepeatRule's, with the lookahead read through getType().
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.ParserMessages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ValueOpRule implements Matcher {

    private static final ValueOpRule INSTANCE = new ValueOpRule();

    public static ValueOpRule getInstance() {
        return INSTANCE;
    }

    private ValueOpRule() {
    }

    public final boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
        bracketGroup.matches(tokens, listener, sink, vocabulary);

        final PostfixRule operandRule = PostfixRule.getInstance();

        if (sink.applyRule(operandRule)) {
            bracketGroup.matches(tokens, listener, sink, vocabulary);

            int nextToken;
            // For example, operand 178 operand 176 operand pushes 19 and then 17, one code per
            // operator, left to right.
            while (isValueOp(nextToken = tokens.lookahead(1).getType())) {
                final int op = mapValueOp(nextToken);
                sink.pushValue(op);
                sink.skipTokens(nextToken);

                bracketGroup.matches(tokens, listener, sink, vocabulary);
                sink.applyRule(operandRule);
                bracketGroup.matches(tokens, listener, sink, vocabulary);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isValueOp(final int nextToken) {
        return 176 == nextToken || 177 == nextToken || 178 == nextToken || 179 == nextToken;
    }

    /**
     * The default case throws with ParserMessages.unexpectedToken only if isValueOp gains a code
     * that this switch lacks, so the two must change together.
     */
    private int mapValueOp(int token) {
        switch (token) {
            case 176:
                return 17;
            case 177:
                return 18;
            case 178:
                return 19;
            case 179:
                return 20;
            default:
                throw new RuntimeException(ParserMessages.unexpectedToken(token));
        }
    }

}
