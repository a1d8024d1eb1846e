/*
 * Evaluates one argument, casts its first item to a day-time duration, and returns the duration's
 * milliseconds as an xs:decimal built from a BigDecimal. An empty argument is handed back
 * unchanged as the result. Errors from evaluating the argument are wrapped for index 0, and values
 * that fail the cast are reported as illegal arguments.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

import java.math.BigDecimal;

/**
 * Returns the milliseconds of a day-time duration as a decimal.
 */
class MillisecondsFromDurationFunction extends FunctionCallBase {
    
    private MillisecondsFromDurationFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory used in place of the private constructor; it produces a new instance on every call.
     */
    public static FunctionCallExprConstructor millisecondsFromDurationConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new MillisecondsFromDurationFunction(functionName, arguments);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        // The argument count is checked at evaluation time; anything other than one raises
        // FunctionCallExceptionRequiresOneArg.
        if (arguments.length == 1) {
            XmlItem item = null;
            XmlSequence argValue = null;
            try {
                argValue = arguments[0].execute(focus, ec);
                // Checking the size before getItem means an empty sequence leaves item null
                // instead of reading index 0, and that null selects the empty-result branch below;
                // being inside the try, any ExprException from this line is also wrapped.
                item = argValue.size() > 0 ? argValue.getItem(0) : null;
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0,
                        functionName, e);
            }
            if (item instanceof XmlAtomicValue) {
                XmlAtomicValue av = (XmlAtomicValue) item;
                try {
                    // getMilliSeconds yields a BigDecimal that is wrapped in XsDecimal with no
                    // conversion to double, so its scale is carried into the result.
                    BigDecimal milliSeconds = av.castAsDayTimeDuration().getMilliSeconds();
                    return new XsDecimal(milliSeconds);
                } catch (XmlAtomicValueCastException e) {
                    throw new FunctionCallExceptionIllegalArgument(functionName, e);
                }
            } else if (item instanceof XmlTreeNode) {
                throw new UnsupportedOperationException();
            } else if (item == null) {
                // argValue has size zero here and is returned as is, so the caller receives the
                // argument's own empty sequence rather than AtomSequence.EMPTY.
                return argValue;
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }
}
