/*
 * Implements starts-with. With two arguments, each is evaluated to a string through stringValue,
 * and the answer is an XsBoolean from String.startsWith, so an empty prefix always gives true. A
 * third, collation argument is recognised but rejected with UnsupportedOperationException. Other
 * argument counts raise FunctionCallException. Evaluation failures are wrapped as
 * DynamicArgumentError with the failing argument's index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

class StartsWithFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StartsWithFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv) throws ExprException {
    if (m_args.length == 2) { // "fn:starts-with($value-str as xs:string, $prefix-str as xs:string)"
        final String string;
        try {
            string = m_args[0].stringValue(focus, runEnv);
        } catch (ExprException xre) {
            throw new DynamicArgumentError(0, m_name, xre);
        }
        final String prefix;
        try {
            prefix = m_args[1].stringValue(focus, runEnv);
        } catch (ExprException xre) {
            throw new DynamicArgumentError(1, m_name, xre);
        }
        // The comparison is by exact UTF-16 chars with no case folding, so "Hello" starts with
        // "He" but not with "he".
        return XsBoolean.create(string.startsWith(prefix));
    } else if (m_args.length == 3) { // "fn:starts-with($value-str as xs:string, $prefix-str as xs:string,$collation-URI as String{literal})"
        // Collation parameter not yet supported.
        throw new UnsupportedOperationException(m_name.getLocalName() + "(operand1, operand2, collationLiteral)");
    } else {
        throw new FunctionCallException(m_name.getLocalName() + "() requires two or three arguments.");
    }
}

private StartsWithFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
