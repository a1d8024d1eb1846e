/*
 * Presents a StaticContext through the ExprContext2 interface, for use where only static
 * information is available. The wrapped context serves as convention and prefix resolver, its base
 * URI becomes the context name, and its legacy flag drives isVoid and getLevel. A
 * FunctionGroupResolver over its in-scope functions is built once in the constructor. Queries that
 * need dynamic or schema information, such as the input or item type, throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xpath.FunctionGroupResolver;
import com.tibco.xml.xquery.LexicalStaticContext;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

public class StaticContextAdapter implements ExprContext2 {

    public SmSequenceType getInputType() {
        throw new UnsupportedOperationException();
    }

    public SmSequenceType getItemType() {
        throw new UnsupportedOperationException();
    }

    public SmSequenceType getCurrentGroup() {
        throw new UnsupportedOperationException();
    }

    public VariableTypeProvider getVariables() {
        // Variable types are available only when the static context is a LexicalStaticContext; any
        // other context throws.
        if (context instanceof LexicalStaticContext) {
            return ((LexicalStaticContext)context).getInScopeStaticVariables();
        }
        throw new UnsupportedOperationException();
    }

    public XmlConvention getConvention() {
        return context;
    }

    public FunctionResolver getFunctionResolver() {
        return functionResolver;
    }

    public SmComponentProviderEx getComponentProvider() {
        throw new UnsupportedOperationException();
    }

    public PrefixToNamespaceResolver getPrefixResolver() {
        return context;
    }

    public String getContextName() {
        return context.getBaseURI();
    }

    public boolean isVoid() {
        return context.isLegacyMode();
    }

    public int getLevel() {
        return context.isLegacyMode() ? 1 : 2;
    }

    public int getDepth() {
        return 0;
    }

    public StaticContextAdapter(StaticContext context) {
        // A null context is rejected before the resolver is built, with the simple name of
        // StaticContext as the message; the Class is loaded by name the first time it is needed
        // and then kept in staticContextClass.
        if (context == null) {
            throw new NullPointerException(StripQualifiers.strip((staticContextClass != null ? staticContextClass : (staticContextClass = loadClass("com.tibco.xml.xquery.StaticContext"))).getName()));
        }
        this.context = context;
        this.functionResolver = new FunctionGroupResolver(context.getInScopeFunctions());
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError carrying the lookup's message.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    
    private static Class staticContextClass;
    
    private final StaticContext context;
    
    private final FunctionResolver functionResolver;
    
}
