/*
 * Parses a chain of ValueExprRule operands joined by tokens 205 or 206, with bracket groups
 * allowed around each operand. Each operator token is mapped (205 to 21, 206 to 22), and the code
 * is pushed to the sink before the token is skipped and the next operand is parsed. The loop has
 * the same steps as AbstractRepeatRule's but is written out here, and it reads the lookahead with
 * getType() rather than getSymbolCode().
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.ParserMessages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class AdditiveOpRule implements Matcher {

    private static final AdditiveOpRule INSTANCE = new AdditiveOpRule();

    public static AdditiveOpRule getInstance() {
        return INSTANCE;
    }

    private AdditiveOpRule() {
    }

    public final boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
        bracketGroup.matches(tokens, listener, sink, vocabulary);

        final ValueExprRule operandRule = ValueExprRule.getInstance();

        if (sink.applyRule(operandRule)) {
            bracketGroup.matches(tokens, listener, sink, vocabulary);

            int nextToken;
            // For example, operands separated by 205 and then 206 push 21 and then 22, one code
            // per operator, left to right. A single operand pushes nothing and still returns true.
            while (isAdditiveOp(nextToken = tokens.lookahead(1).getType())) {
                final int op = mapAdditiveOp(nextToken);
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

    private boolean isAdditiveOp(final int nextToken) {
        return 205 == nextToken || 206 == nextToken;
    }

    /**
     * The default case is reachable only if isAdditiveOp and this switch list different codes, so
     * both must be edited together.
     */
    private int mapAdditiveOp(int token) {
        switch (token) {
            case 205:
                return 21;
            case 206:
                return 22;
            default:
                throw new RuntimeException(ParserMessages.unexpectedToken(token));
        }
    }

}
