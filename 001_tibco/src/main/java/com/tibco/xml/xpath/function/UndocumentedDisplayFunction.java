/*
 * Implements display(expr), a string-valued function. It evaluates its single argument, converts
 * the result to typed atomic values with TypedValues2 under the context's load configuration and
 * legacy mode, and returns the display string that XmlTypedValueSupport builds from them.
 * constructor() supplies the factory, and stringValue is the entry point that rejects any arity
 * other than one.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of display() undocumented function. 
 */
class UndocumentedDisplayFunction extends AbstractStringTypeFunction {
    /**
     * @return the FunctionCallExprConstructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initUndocumentedDisplayFunction();
            }
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new UndocumentedDisplayFunction(name, args);
            }

            private final void initUndocumentedDisplayFunction() {
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) {
            throw new ArgumentCountException(m_name);
        }
        // An empty argument result is not special-cased here; it goes straight into the conversion
        // below.
        XmlSequence value = ArgExec.execute(m_args, 0, focus, context, m_name);
        // The same load configuration and legacy flag as the other typed-value calls are used, so
        // the displayed text follows the context's mode.
        XmlTypedValue atoms = TypedValues2.typedValue(value, context.getLoadConfig(), context.isLegacyMode());
        return XmlTypedValueSupport.getDisplayString(atoms);
    }

    /**
     * Constructor 
     */
    private UndocumentedDisplayFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
