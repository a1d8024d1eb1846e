/*
 * Evaluates one argument, casts its first item to a year-month duration, and returns its month
 * count as an xs:double. An empty argument yields AtomSequence.EMPTY. Errors from evaluating the
 * argument become FunctionCallExceptionDynamicErrorInArgument for index 0, and a value that cannot
 * be cast becomes FunctionCallExceptionIllegalArgument. It is the only duration function here that
 * casts with castAsYearMonthDuration.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implementation of the fn:months-from-duration function.
 * <p>Signature: fn:months-from-duration($arg as xs:duration?) as xs:double?</p>
 * 
 */
class MonthsFromDurationFunction extends FunctionCallBase {
    
    private MonthsFromDurationFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory that stands in for the private constructor; each newInstance call creates a new
     * instance.
     */
    public static FunctionCallExprConstructor monthsFromDurationConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new MonthsFromDurationFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        XmlSequence result;
        // The argument count is checked each time the call runs; any count other than one raises
        // FunctionCallExceptionRequiresOneArg.
        if (arguments.length == 1) {
            XmlSequence argumentValue = null;
            try {
                argumentValue = arguments[0].execute(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0,
                        functionName, e);
            }
            // The empty sequence returns AtomSequence.EMPTY, and no cast is attempted.
            if (argumentValue.isEmpty()) {
                result = AtomSequence.EMPTY;
            } else {
                // Only the first item is read, so in a sequence of two durations the second is
                // ignored.
                XmlItem item = argumentValue.getItem(0);
                if (item instanceof XmlAtomicValue) {
                    XmlAtomicValue value = (XmlAtomicValue) item;
                    try {
                        // getMonths is widened to a double, so a duration whose getMonths returns
                        // 2 yields 2.0.
                        result = XsDouble.makeDouble(value.castAsYearMonthDuration().getMonths()); // bit long-winded but it 
                        // can do this without worrying about the runtime type of value
                    } catch (XmlAtomicValueCastException e) {
                        throw new FunctionCallExceptionIllegalArgument(functionName, e);
                    }
                } else if (item instanceof XmlTreeNode) {
                    throw new UnsupportedOperationException();
                } else {
                    throw new RuntimeException();
                }
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        return result;
    }
}
