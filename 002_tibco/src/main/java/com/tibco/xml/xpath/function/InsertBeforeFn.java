/*
 * Evaluates three argument expressions, in order, to get a target sequence, a one-based position
 * and a sequence to insert, and returns a new sequence with the inserted items placed in front of
 * the target item at that position. The execute method only gathers and converts the arguments.
 * The static insertBefore method does the splicing and reads no expression state, so other callers
 * can use it with sequences they already have.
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
 * Implements the insert-before built-in function
 */
class InsertBeforeFn extends FunctionCallBase {

    private InsertBeforeFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new InsertBeforeFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any other argument count is rejected before anything is evaluated.
        if (arguments.length == 3) {
            XmlSequence target;
            try {
                // Each argument is evaluated in its own try block, so a failure is reported with
                // the index of the argument that caused it.
                target = arguments[0].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            XmlSequence position;
            try {
                position = arguments[1].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, ex);
            }
            XmlSequence insertion;
            try {
                insertion = arguments[2].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, ex);
            }
            // The position is converted to an int only after all three arguments have been
            // evaluated, so an error in the third argument is reported before any problem with the
            // position.
            int pos = IntFn.evaluate(position, context.getLoadConfig(), context.isLegacyMode());

            return insertBefore(target, pos, insertion);
        }
        throw new FunctionCallException(functionName.getLocalName() + "() requires three arguments");
    }

    /**
     * Out-of-range positions are clamped rather than rejected: anything at or below 1 prepends,
     * and anything past the last item appends.
     */
    public static XmlSequence insertBefore(XmlSequence target, int position, XmlSequence insertion) {
        // if target is empty
        if (target.isEmpty()) {
            // The insertion sequence itself is returned, not a new ItemSequence.
            return insertion;
        }
        // if insertion is empty sequence
        if (insertion.isEmpty()) {
            return target;
        }
        // if position is 1 or less
        if (position <= 1) {
            // With target (a,b,c), insertion (x,y) and position 0, the result is (x,y,a,b,c).
            ItemSequence items = new ItemSequence();
            for (int i = 0, n = insertion.size(); i < n; i++) {
                items.add(insertion.getItem(i));
            }
            for (int i = 0, n = target.size(); i < n; i++) {
                items.add(target.getItem(i));
            }
            return items;
        }
        // if position greater then number of items
        if (position > target.size()) {
            // With target (a,b,c) and position 4, the result is (a,b,c,x,y), the same as
            // appending.
            ItemSequence items = new ItemSequence();
            for (int i = 0, n = target.size(); i < n; i++) {
                items.add(target.getItem(i));
            }
            for (int i = 0, n = insertion.size(); i < n; i++) {
                items.add(insertion.getItem(i));
            }
            return items;
        }
        // otherwise
        int split = position - 1; // 1-based index
        ItemSequence items = new ItemSequence();
        for (int i = 0; i < split; i++) {
            items.add(target.getItem(i));
        }
        for (int i = 0, n = insertion.size(); i < n; i++) {
            items.add(insertion.getItem(i));
        }
        for (int i = split, n = target.size(); i < n; i++) {
            items.add(target.getItem(i));
        }
        return items;
    }
}
