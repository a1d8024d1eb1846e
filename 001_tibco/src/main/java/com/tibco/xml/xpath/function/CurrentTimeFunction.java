/*
 * Evaluates a zero-argument function that takes the context's current date-time and casts it to a
 * time value. nativeValue does this work, and execute, typedValue and stringValue each delegate to
 * it. stringValue also casts the time to a string. Because of this shared path, the argument check
 * and the cast apply to every way of reading the value.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

/**
 * A CurrentTimeFunction returns the time part of the context's current date and time.
 */
 
final class CurrentTimeFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentTimeFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private CurrentTimeFunction(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    /**
     * Throws NoArgsError when any argument is present. Otherwise it asks the context for its
     * current date-time on each call, with no caching here.
     */
    public XsTime nativeValue(ExprContext context) throws ExprException {
        if (m_args.length == 0) {
            XsGregorian dateTime = context.currentDateTimeFunction();
            try {
                return dateTime.castAsTime();
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        } else {
            throw new NoArgsError(m_name);
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        return nativeValue(context);
    }
    
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        return nativeValue(context);
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        return nativeValue(context).castAsString();
    }
}
