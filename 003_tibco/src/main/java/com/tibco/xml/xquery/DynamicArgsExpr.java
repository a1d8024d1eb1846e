/*
 * Adapts a compiled Expr so it can be evaluated with only a focus and an XQueryDynamicArgs. Each
 * evaluation method checks both arguments, then builds a fresh ExprContext from the dynamic
 * arguments and delegates to the matching Expr method. Nothing is cached between calls, so changed
 * dynamic arguments take effect on the next call. The context combines a BindingEnvImpl over the
 * dynamic resolver, a VariableBindingContext over the dynamic variables and a
 * BaseContextLexicalContext carrying only the base URI.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.helpers.DefaultExprContext2;

final class DynamicArgsExpr implements XQueryExpr {
    private final Expr expr;

    /**
     * The wrapped expression is fixed at construction; a null one is rejected at once rather than
     * on first evaluation.
     */
    DynamicArgsExpr(final Expr expr) {
        if (expr == null) {
            throw new IllegalArgumentException(Expr.class.getName());
        }
        this.expr = expr;
    }

    /**
     * Both arguments must be non-null; each is checked before any context is built, so a missing
     * argument fails fast with the interface name as the message.
     */
    public XmlSequence execute(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expr.execute(focus, createContext(dynamics));
    }

    public XmlTypedValue typedValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expr.typedValue(focus, createContext(dynamics));
    }

    /**
     * Unlike the other evaluation methods, null arguments here raise IllegalArgumentException
     * rather than NullPointerException.
     */
    public boolean booleanValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new IllegalArgumentException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new IllegalArgumentException(XQueryDynamicArgs.class.getName());
        }
        return expr.booleanValue(focus, createContext(dynamics));
    }

    public double doubleValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expr.doubleValue(focus, createContext(dynamics));
    }

    public String stringValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expr.stringValue(focus, createContext(dynamics));
    }

    public byte[] base64BinaryValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }

        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }

        return expr.base64BinaryValue(focus, createContext(dynamics));
    }

    public byte[] hexBinaryValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }

        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }

        return expr.hexBinaryValue(focus, createContext(dynamics));
    }

    public int intValue(final ExprFocus focus, final XQueryDynamicArgs dynamics) throws ExprException {
        if (focus == null) {
            throw new NullPointerException(ExprFocus.class.getName());
        }
        if (dynamics == null) {
            throw new NullPointerException(XQueryDynamicArgs.class.getName());
        }
        return expr.intValue(focus, createContext(dynamics));
    }

    /**
     * Called once per evaluation, so each call gets its own binding environment and variable
     * context. Legacy mode is switched on unconditionally, independent of anything in the dynamic
     * arguments, and the lexical context exposes the base URI from the dynamic arguments but no
     * namespace bindings.
     */
    private ExprContext createContext(final XQueryDynamicArgs dynamics) {
        final BindingEnvImpl bindingEnv = new BindingEnvImpl(dynamics.getXmlResolver());
        final VariableBindingContext variableBinding = new VariableBindingContext(dynamics);
        final DefaultExprContext2 c = new DefaultExprContext2(
                null, dynamics.getLoadConfig(), bindingEnv, variableBinding);
        c.setLegacyMode(true);
        c.setLexicalContext(createLexicalContext(dynamics));
        return c;
    }

    /**
     * The base context may be null; BaseContextLexicalContext then reports a null base URI.
     */
    private static XmlLexicalContext createLexicalContext(final XQueryDynamicArgs dynamics) {
        return new BaseContextLexicalContext(dynamics.getXmlBaseContext());
    }
}
