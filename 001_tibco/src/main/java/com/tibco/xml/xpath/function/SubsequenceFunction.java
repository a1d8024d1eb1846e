/*
 * Implements a subsequence function over an XML sequence. execute evaluates the first argument as
 * the input sequence and the second, plus an optional third, as ints through SingleIntValue.toInt
 * using the context's load config and legacy mode. A failure in any argument is rethrown as a
 * DynamicArgumentError carrying that argument's index. Both arities then delegate to the static
 * evaluate, which copies items by one-based position into a new ItemSequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.SingleIntValue;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

class SubsequenceFunction
        extends AbstractFunction {
    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SubsequenceFunction(name, args);
            }
        };
    }

    private SubsequenceFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 2) {
            XmlSequence sequence;
            try {
                sequence = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }

            int startingLoc;
            try {
                startingLoc = SingleIntValue.toInt(m_args[1].execute(
                        focus, context), context.getLoadConfig(), context.isLegacyMode());
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            // The length is chosen so that start + length - 1 equals the size, making the
            // selection run to the end. Example: size 5 and start 2 give length 4, so evaluate
            // copies one-based items 2 through 5.
            return evaluate(sequence, startingLoc,
                    sequence.size() - startingLoc + 1);

        } else if (m_args.length == 3) {
            XmlSequence sequence;
            try {
                sequence = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }

            int startingLoc;
            try {
                startingLoc = SingleIntValue.toInt(m_args[1].execute(
                        focus, context), context.getLoadConfig(), context.isLegacyMode());
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }

            int length;
            try {
                length = SingleIntValue.toInt(m_args[2].execute(
                        focus, context), context.getLoadConfig(), context.isLegacyMode());
            } catch (ExprException e) {
                throw new DynamicArgumentError(2, m_name, e);
            }
            return evaluate(sequence, startingLoc, length);
        }
        // Reached for any argument count other than two or three.
        throw new FunctionCallException(
                m_name.getLocalName() + "() requires two or three arguments");

    }

    public static XmlSequence evaluate(XmlSequence sequence, int startingLoc,
            int length) {
        // An empty input returns the shared EMPTY sequence before the position arithmetic runs.
        if (sequence.isEmpty()) {
            return ItemSequence.EMPTY;
        }
        // next is the one-based last position, and it also serves as the exclusive zero-based
        // bound of the loop. Example: start 2 and length 3 give next 4, so indices 1 to 3 are
        // copied.
        int next = startingLoc + length - 1;

        // clamp the end to the size of the sequence
        if (next > sequence.size()) {
            next = sequence.size();
        }
        int i = startingLoc - 1;
        // A start below one moves the first index to zero, but the end computed from the original
        // start does not move. So start 0 with length 3 gives next 2 and copies only the first two
        // items. A length of zero or less, or a start past the end, skips the loop and returns an
        // empty new sequence.
        if (i < 0) {
            i = 0;
        }
        ItemSequence out = new ItemSequence();
        for (; i < next; i++) {
            out.add(sequence.getItem(i));
        }
        return out;
    }
}
