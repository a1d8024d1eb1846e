/*
 * Implements a string-pad function that repeats a string a given number of times. execute
 * evaluates both arguments, converts the first to a string and the second to a number cast to int,
 * and pad builds the repetition. An empty first or second argument yields an empty sequence. A
 * cast failure is rethrown as IllegalArgumentError, and any count other than two arguments throws
 * TwoArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

class StringPadFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StringPadFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv) throws ExprException {
    if (m_args.length == 2) {
        XmlSequence arg1 = ArgExec.execute(m_args, 0, focus, runEnv, m_name);
        XmlSequence arg2 = ArgExec.execute(m_args, 1, focus, runEnv, m_name);
        // Both arguments are evaluated before this test, so an error in either is raised even when
        // the other is empty.
        if (arg1.isEmpty() || arg2.isEmpty()) {
        	return AtomSequence.EMPTY;
        }
        String str;
        try {
            // For example, ("ab", 3) gives "ababab".
            str = pad(StringConversion.toStringValue(arg1, runEnv),NumberConverter.toNumber(arg2, runEnv.getLoadConfig(), runEnv.isLegacyMode()).castAsInt());
            return new XsString(str);
        } catch (XmlAtomicValueCastException e) {
            throw new IllegalArgumentError(this.m_name, e);

        }


    } else {
        throw new TwoArgsError(m_name);
    }
}

private String pad(String str, int count) throws ExprException {
    // A zero count returns an empty string before the negative and null checks, so ("x", 0) never
    // reaches them.
    if (count == 0) {
    	return "";
    }
    if (count < 0) {
        // A negative count is rejected as a FunctionCallException that names this function.
        throw new FunctionCallException(this.m_name, new ExprException("Invalid string-pad count"));
    }
    if (str == null) {
        throw new java.lang.IllegalArgumentException();
    }
    // The capacity is preset to the final length, str.length() * count; for ("ab", 3) that is 2 *
    // 3 = 6.
    StringBuffer sb = new StringBuffer(str.length() * count);
    for (int i=0; i<count; i++) {
        sb.append(str);
    }
    return sb.toString();
}

private StringPadFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
