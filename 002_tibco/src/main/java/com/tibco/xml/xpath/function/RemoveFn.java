/*
 * Removes one item from a sequence. The execute method evaluates a target sequence and a one-based
 * position. The static remove method builds the result by copying every item except the one at
 * that position. Positions outside the sequence leave it unchanged, so the function never fails on
 * a bad index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.IntFn;

/**
 * Remove item from a sequence.
 */
class RemoveFn extends FunctionCallBase {

    private RemoveFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new RemoveFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any other argument count is rejected without evaluating anything.
        if (arguments.length == 2) {
            XmlSequence target;
            try {
                // A null slot in the argument array counts as the empty sequence instead of being
                // evaluated.
                target = arguments[0] != null ? arguments[0].execute(focus, context) : ItemSequence.EMPTY;
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            XmlSequence position;
            try {
                position = arguments[1] != null ? arguments[1].execute(focus, context) : ItemSequence.EMPTY;
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, ex);
            }
            // The position is converted only after both arguments have evaluated successfully.
            int pos = IntFn.evaluate(position, context.getLoadConfig(), context.isLegacyMode());

            return remove(target, pos);
        }
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }

    public static XmlSequence remove(XmlSequence target, int position) {
        // if target is empty
        if (target.isEmpty()) {
            // Returns the shared empty constant, not the input sequence.
            return ItemSequence.EMPTY;
        }
        // if position < 1 or position > number of items
        if (position < 1 || position > target.size()) {
            // Positions 0, negative values, or 4 for a three-item target return the input sequence
            // itself, not a copy.
            return target;
        }
        // otherwise
        int split = position - 1; // 1-based index
        ItemSequence items = new ItemSequence();
        for (int i = 0; i < split; i++) {
            items.add(target.getItem(i));
        }
        for (int i = split + 1, n = target.size(); i < n; i++) {
            items.add(target.getItem(i));
        }
        return items;
    }
}
