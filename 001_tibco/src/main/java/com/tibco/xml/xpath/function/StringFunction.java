/*
 * Implements string(). With no argument it converts the focus context item through
 * ContextualStringConversion, using the context's legacy mode and load configuration. With one
 * argument it returns that argument's string value through ArgExec. Any other argument count
 * throws ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.ContextualStringConversion;
import com.tibco.xml.xquery.error.ArgumentCountException;

class StringFunction extends AbstractStringTypeFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StringFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public String stringValue(ExprFocus focus, ExprContext runEnv)
        throws ExprException {
    if (m_args.length == 0) {
        XmlItem item = focus.getContextItem();
        if (item != null) {
            return ContextualStringConversion.toStringValue(item, runEnv.isLegacyMode(), runEnv.getLoadConfig(),
                    runEnv);
        }
        // An absent context item yields an empty string rather than an error.
        return ""; // no context item
    } else if (m_args.length == 1) {
        return ArgExec.stringValue(m_args, 0, focus, runEnv, m_name);
    } else {
        throw new ArgumentCountException(m_name);
    }
}

private StringFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
