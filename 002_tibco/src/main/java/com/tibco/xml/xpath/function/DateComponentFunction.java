/*
 * Extracts one component from a date for single-argument functions. execute evaluates the sole
 * argument and takes its first item. It turns that item into an atomic value, either directly or
 * through a node's typed value, casts it to a date, and passes the date to the subclass's
 * extractFromDate, whose return value becomes the result. An empty argument, or a node whose typed
 * value is empty, yields AtomSequence.EMPTY. Errors from evaluating the argument, and failed
 * casts, are rethrown as function-call exceptions that carry functionName.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base implementation of date accessor functions.
 */

abstract class DateComponentFunction extends FunctionCallBase {

    /**
     * Create a new DateComponentFunction.
     */
    public DateComponentFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Subclass hook that receives a value already cast to a date and returns the single atomic
     * result; execute calls it at most once per evaluation.
     */
    protected abstract XmlAtomicValue extractFromDate(XsDate value);

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ec)
            throws ExprException {

        XmlSequence resultSequence;

        // The argument count is checked when the call runs, not when the instance is built, so a
        // wrong count only surfaces as FunctionCallExceptionRequiresOneArg at evaluation time.
        if (arguments.length == 1) {
            XmlSequence argumentValue = null;
            try {
                argumentValue = arguments[0].execute(focus, ec);
            } catch (ExprException e) {
                // Index 0 marks the first and only argument as the source of the failure.
                throw new FunctionCallExceptionDynamicErrorInArgument(0,
                        functionName, e);
            }
            if (argumentValue.isEmpty()) {
                resultSequence = AtomSequence.EMPTY;
            } else {
                // Only the first item is examined; for a sequence of two dates, the second never
                // reaches extractFromDate.
                XmlItem item = argumentValue.getItem(0);
                if (item instanceof XmlAtomicValue) {
                    XmlAtomicValue av = (XmlAtomicValue) item;
                    try {
                        resultSequence = this.extractFromDate(av.castAsDate()); // bit long-winded but it 
                        // can do this without worrying about the runtime type of av
                    } catch (XmlAtomicValueCastException e) {
                        // A value that castAsDate rejects is reported as an illegal argument to
                        // this function, not as a cast failure.
                        throw new FunctionCallExceptionIllegalArgument(functionName, e);
                    }
                } else if (item instanceof XmlTreeNode) {
                    // A node is atomized through its typed value, and only the first atom of that
                    // value is used.
                    XmlTypedValue tv = ((XmlTreeNode) item).getTypedValue();
                    if (tv.isEmpty()) {
                        resultSequence = AtomSequence.EMPTY;
                    } else {
                        XmlAtomicValue av = tv.getAtom(0);
                        try {
                            resultSequence = this.extractFromDate(av.castAsDate()); // bit long-winded but it 
                            // can do this without worrying about the runtime type of av
                        } catch (XmlAtomicValueCastException e) {
                            throw new FunctionCallExceptionIllegalArgument(functionName, e);
                        } 
                    }
                } else {
                    throw new RuntimeException();
                }
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }

        return resultSequence;
    }
}
