/*
 * Returns the typed value of a node or sequence and accepts zero or one argument. constructor()
 * supplies the factory that builds instances, and execute() picks its input by argument count.
 * With no argument it uses the focus's context item. With one argument it evaluates that argument
 * through ArgExec and converts the result with TypedValues2, using the context's load
 * configuration and legacy-mode flag. An empty input yields AtomSequence.EMPTY, and any other
 * arity raises ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

// package-protected
class TypedValueFunction extends AbstractFunction {
    /**
     * @return the FunctionCallExprConstructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initTypedValueFunction();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TypedValueFunction(name, args);
            }

            private final void initTypedValueFunction() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // A null context item gives the empty sequence instead of an error.
        if (0 == m_args.length) {
            XmlItem item = focus.getContextItem();
            if (null != item) {
                return item.getTypedValue();
            } else {
                return AtomSequence.EMPTY;
            }
        } else if (1 == m_args.length) {
            XmlSequence v = ArgExec.execute(m_args, 0, focus, context, m_name);
            // Testing for emptiness first means the conversion only runs on a non-empty argument
            // result.
            if (v.isEmpty()) {
                return AtomSequence.EMPTY;
            } else {
                return TypedValues2.typedValue(v, context.getLoadConfig(),context.isLegacyMode());
            }
        }

        // Reached only with two or more arguments, because both smaller counts return above.
        throw new ZeroOrOneArgError(m_name);
    }

    /**
     * Constructor 
     */
    private TypedValueFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
