/*
 * Selects a contiguous run of items from a sequence by 1-based start position and optional length.
 * execute evaluates the arguments left to right and converts start and length with IntFn.evaluate,
 * using the context's load configuration and legacy flag. Any argument failure is rethrown with
 * its index. Both arities then share the static subsequence method, which clamps the range to the
 * source and copies the chosen items into a new ItemSequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.impl.IntFn;

/**
 * Implements the fn:subsequence function.
 */
class Subsequence extends FunctionCallBase {

    private Subsequence(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new Subsequence(fn, arguments);
            }
        };
    }

     public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (2 == arguments.length) {
            XmlSequence sequence;
            try {
                sequence = arguments[0].execute(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
    
            int start;
            try {
                start = IntFn.evaluate(arguments[1].execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            // Without a length, the length is chosen to reach the last item: for 5 items and start
            // 2 it is 5 - 2 + 1 = 4, which covers positions 2 to 5.
            return subsequence(sequence, start, sequence.size() - start + 1);
        }
        else if (3 == arguments.length) {
            XmlSequence sequence;
            try {
                sequence = arguments[0].execute(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
    
            int start;
            try {
                start = IntFn.evaluate(arguments[1].execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
    
            int length;
            try {
                length = IntFn.evaluate(arguments[2].execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
            }
    
            return subsequence(sequence, start, length);
        }
        throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments");
    }

    /**
     * Public and static, so it can be called without a function-call instance. start is 1-based,
     * length counts items, and the copied range never runs past either end of source.
     */
    public static XmlSequence subsequence(XmlSequence source, int start, int length) {
        if (source.isEmpty()) {
            return ItemSequence.EMPTY;
        }
        // endPoint is the exclusive 0-based bound. For start 2 and length 3 over 4 items it is 2 +
        // 3 - 1 = 4, kept at size 4, so indexes 1 to 3 are copied. A zero or negative length
        // leaves endPoint at or below startPoint, and the loop adds nothing.
        int endPoint = start + length -1;
        if (endPoint > source.size()) {
            endPoint = source.size();
        }
        int startPoint = start - 1;
        // positions before the first item select nothing
        if (startPoint < 0) {
            startPoint = 0;
        }
        ItemSequence sub = new ItemSequence();
        for (int i = startPoint; i < endPoint; i++) {
            sub.add(source.getItem(i));
        }
        return sub;
    }
}
