/*
 * Adapts an Expr to the XQueryExpr evaluation interface by binding each call to a freshly built
 * evaluation context derived from the caller's dynamic arguments. Every evaluation method first
 * rejects a null focus or null arguments, then calls createContext and delegates to the same-named
 * method of the wrapped expression. createContext puts the arguments' XML resolver into a binding
 * environment and their variables into a DynamicBindingContext. It then combines these with the
 * load configuration and base context in an XQueryEvaluationContext set to legacy mode. Nothing is
 * cached between calls; the only shared state is the final wrapped expression.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.helpers.XQueryEvaluationContext;

final class ContextBoundExpr
        implements XQueryExpr
{
    /**
     * Set once by the constructor and never null.
     */
    private final Expr expression;

    public XmlSequence execute(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        // These checks must run before createContext, which dereferences dynamicArgs; the
        // exception message is the class name of the missing argument.
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.execute(contextFocus, createContext(dynamicArgs));
    }

    public XmlTypedValue typedValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.typedValue(contextFocus, createContext(dynamicArgs));
    }

    public boolean booleanValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        // Null arguments here raise IllegalArgumentException rather than NullPointerException,
        // which matters to callers that catch by exception type.
        if (contextFocus == null)
        {
            throw new IllegalArgumentException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new IllegalArgumentException(XQueryDynamicArgs.class.getName());
        }
        return expression.booleanValue(contextFocus, createContext(dynamicArgs));
    }

    public double doubleValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.doubleValue(contextFocus, createContext(dynamicArgs));
    }

    public String stringValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.stringValue(contextFocus, createContext(dynamicArgs));
    }

    public byte[] base64BinaryValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.base64BinaryValue(contextFocus, createContext(dynamicArgs));
    }

    public byte[] hexBinaryValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.hexBinaryValue(contextFocus, createContext(dynamicArgs));
    }

    public int intValue(ExprFocus contextFocus, XQueryDynamicArgs dynamicArgs)
            throws ExprException
    {
        if (contextFocus == null)
        {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamicArgs == null)
        {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expression.intValue(contextFocus, createContext(dynamicArgs));
    }

    private ExprContext createContext(XQueryDynamicArgs dynamicArgs)
    {
        // A new binding environment and binding context are built on every call, so variable
        // values come only from this call's arguments.
        XQueryBindingEnv bindingEnv = new XQueryBindingEnv(dynamicArgs.getXmlResolver());
        DynamicBindingContext bindingContext = new DynamicBindingContext(dynamicArgs);

        // The first constructor argument is passed as null; the load configuration and the two
        // binding objects come from the arguments.
        XQueryEvaluationContext evaluationContext = new XQueryEvaluationContext(null, dynamicArgs.getLoadConfig(), bindingEnv, bindingContext);
        // Legacy mode and the lexical context are both set before the context is returned, so the
        // expression never receives it without them.
        evaluationContext.setLegacyMode(true);
        evaluationContext.setLexicalContext(createLexicalContext(dynamicArgs));

        return evaluationContext;
    }

    private static XmlLexicalContext createLexicalContext(XQueryDynamicArgs dynamicArgs)
    {
        // The lexical context is built from the arguments' XML base context.
        return new StaticLexicalContext(dynamicArgs.getXmlBaseContext());
    }

    ContextBoundExpr(Expr expr)
    {
        // A null expression is rejected up front so that every later delegation can rely on one
        // being present.
        if (expr == null)
        {
            throw new IllegalArgumentException(Expr.class.getName());
        }
        expression = expr;
    }
}
