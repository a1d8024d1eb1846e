/*
 * Parses a chain of ValueOpRule operands separated by tokens 224 or 226. It pushes 16 for 224 and
 * 15 for 226 before skipping each operator and parsing the next operand. Bracket groups are
 * consumed before and after every operand. The loop is the same as AbstractRepeatRule's but
 * written out here, with the lookahead read through getType().
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.ParserMessages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class ConcatOpRule implements Matcher {

    private static final ConcatOpRule INSTANCE = new ConcatOpRule();

    public static ConcatOpRule getInstance() {
        return INSTANCE;
    }

    private ConcatOpRule() {
    }

    public final boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
        bracketGroup.matches(tokens, listener, sink, vocabulary);

        final ValueOpRule operandRule = ValueOpRule.getInstance();

        if (sink.applyRule(operandRule)) {
            bracketGroup.matches(tokens, listener, sink, vocabulary);


            int nextToken;
            // For example, operand 226 operand 224 operand pushes 15 and then 16. A chain with no
            // operator pushes nothing and still returns true.
            while (isConcatOperator(nextToken = tokens.lookahead(1).getType())) {
                final int op = mapToConcatOp(nextToken);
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

    private boolean isConcatOperator(final int token) {
        return 226 == token || 224 == token;
    }

    /**
     * The default case throws only if isConcatOperator accepts a code this switch lacks, so both
     * lists must change together. Both codes are also in BinaryOpMatcher's set.
     */
    private int mapToConcatOp(final int token) {
        switch (token) {
            case 224:
                return 16;
            case 226:
                return 15;
            default:
                throw new RuntimeException(ParserMessages.unexpectedToken(token));
        }
    }

}
