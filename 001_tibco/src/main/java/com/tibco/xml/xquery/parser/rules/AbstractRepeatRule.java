/*
 * Base for left-to-right operator chains. matches() parses a first operand with the subclass's
 * getOperandRule(). It then loops while isRepeatToken accepts the lookahead, pushing mapToken's
 * code to the sink before each further operand. Bracket groups are consumed before and after every
 * operand. Subclasses supply only the three hooks, and the loop itself is final.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

abstract class AbstractRepeatRule implements Matcher {

    // Parses operand (op operand)*, pushing the mapped operator code before each further operand.
    public final boolean matches(TokenSource tokens, ParserListener listener, ParserSink sink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule bracketGroup = BracketGroupRule.getInstance();
        // Leading filler is consumed first, so the operand rule starts on its own first token.
        bracketGroup.matches(tokens, listener, sink, vocabulary);

        final Matcher operandRule = getOperandRule();

        if (sink.applyRule(operandRule)) {
            bracketGroup.matches(tokens, listener, sink, vocabulary);

            int nextToken;
            // The lookahead is read again on every pass. In PathOpRule, for example, each 187 or
            // 229 pushes 66 and then parses another operand, so a chain of three operands pushes
            // 66 twice.
            while (isRepeatToken(nextToken = tokens.lookahead(1).getSymbolCode())) {
                final int op = mapToken(nextToken);
                sink.pushValue(op);
                sink.skipTokens(nextToken);

                bracketGroup.matches(tokens, listener, sink, vocabulary);
                sink.applyRule(operandRule);
                bracketGroup.matches(tokens, listener, sink, vocabulary);
            }
            return true;
        } else {
            // When the first operand fails, nothing is pushed, but any leading bracket groups have
            // already been consumed.
            return false;
        }
    }

    protected abstract boolean isRepeatToken(int nextToken);

    protected abstract int mapToken(int nextToken);

    protected abstract Matcher getOperandRule();

    public AbstractRepeatRule() {
    }

}
