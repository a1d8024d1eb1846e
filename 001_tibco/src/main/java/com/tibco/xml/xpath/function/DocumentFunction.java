/*
 * Evaluates the arguments in order, wrapping an evaluation error in a DynamicArgumentError that
 * records the argument's index, then hands them to one of two resolveDocument overloads. Node sets
 * go straight to the context's documentFunction. Other values are reduced to a typed value and
 * serialized to a string using the context's lexical context. The second argument, when present,
 * is passed unchanged as the base, while the one-argument form passes null.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext2;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.SerializedValueConversion;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

/**
 * Loads documents through the context, either from the nodes of the first
 * argument or from its string value. A OneOrTwoArgsError is thrown unless
 * there are one or two arguments.
 */

class DocumentFunction  extends AbstractFunction
{
    private DocumentFunction(ExpandedName name, Expr[] arexprs)
    {
        super(name, arexprs);
    }
    
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DocumentFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        // The argument count is checked before anything is evaluated, so zero arguments, or three
        // or more, throw OneOrTwoArgsError without running any argument.
        if (m_args.length == 1) {
            XmlSequence arg0;
            try {
                arg0 = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            return resolveDocument(arg0, context);
        } else if (m_args.length == 2) {
            XmlSequence arg0;
            try {
                arg0 = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            // The second argument is evaluated only after the first has succeeded, so when both
            // would fail, the error reports index 0.
            XmlSequence arg1;
            try {
                arg1 = m_args[1].execute(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            return resolveDocument(arg0, arg1, context);
        } else {
            throw new OneOrTwoArgsError(m_name);
        }
    }

    /**
     * Resolves a single argument with a null base. The lexical context is read only for non-node
     * input, so a node set works with any ExprContext.
     */
    private XmlSequence resolveDocument(XmlSequence arg, ExprContext context) throws ExprException {
        if (arg.isNodeSet()) {
            return context.documentFunction(arg, null);
        } else {
            XmlTypedValue tv = TypedValues2.typedValue(arg, context.getLoadConfig(), context.isLegacyMode());
            // The context must be an ExprContext2, or this cast throws ClassCastException.
            String str = SerializedValueConversion.toStringValue(tv, ((ExprContext2) context).getLexicalContext());
            // An empty string is passed as the shared XsString.ZERO_LENGTH value rather than as a
            // new XsString.
            if (str.length() == 0) {
                return context.documentFunction(XsString.ZERO_LENGTH, null); // empty string
            } else {
                XsString as = new XsString(str);
                return context.documentFunction(as, null);
            }
        }
    }

    /**
     * Unlike the one-argument form, an empty string gets no special case here and is wrapped in a
     * new XsString. The base is passed through whether or not it holds nodes.
     */
    private XmlSequence resolveDocument(XmlSequence nodes, XmlSequence base, ExprContext context)
    throws ExprException {
        if (nodes.isNodeSet()) {
            return context.documentFunction(nodes, base);
        } else {
            XmlTypedValue tv = TypedValues2.typedValue(nodes, context.getLoadConfig(), context.isLegacyMode());
            // The context must be an ExprContext2, or this cast throws ClassCastException.
            String str = SerializedValueConversion.toStringValue(tv, ((ExprContext2) context).getLexicalContext());
            XsString as = new XsString(str);
            return context.documentFunction(as, base);
        }
    }
}
