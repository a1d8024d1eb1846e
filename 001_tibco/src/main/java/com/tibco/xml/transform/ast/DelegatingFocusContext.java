/*
 * Wraps another expression context and forwards type, function, component and depth queries to it.
 * Prefix resolution and the context name come from a separate lexical context instead. The
 * constructor rejects null for either part. Input type, variables and convention are checked as
 * they pass through, so a delegate that returns null for them fails here with the delegate's class
 * name in the message.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

/**
 * Simple delegate for ExprContext2.
 */
public class DelegatingFocusContext implements ExprContext2 {
    private final ExprContext2 delegate;
    /**
     * Source of prefix-to-namespace lookups and of the base URI, used in place of whatever the
     * delegate would give.
     */
    private final XmlLexicalContext lexicalContext;

    /**
     * Throws IllegalArgumentException instead of returning null, so callers can use the focus type
     * without a null check.
     */
    public SmSequenceType getInputType() {
        final SmSequenceType tmp = delegate.getInputType();
        if (tmp == null) {
            throw new IllegalArgumentException("focus type is null in context "+delegate.getClass().getName());
        }
        return tmp;
    }
    public SmSequenceType getItemType() {
        return delegate.getItemType();
    }
    public SmSequenceType getCurrentGroup() {
        return delegate.getCurrentGroup();
    }
    public com.tibco.xml.channel.variable.VariableTypeProvider getVariables() {
        com.tibco.xml.channel.variable.VariableTypeProvider tmp = delegate.getVariables();
        if (tmp == null) {
            throw new RuntimeException(delegate.getClass().getName());
        }
        return tmp;
    }

    /**
     * The message carries the delegate's class name with qualifiers stripped, whereas getVariables
     * uses the full name.
     */
    public XmlConvention getConvention() {
        XmlConvention tmp = delegate.getConvention();
        if (tmp == null) {
            throw new RuntimeException(StripQualifiers.strip(delegate.getClass().getName()));
        }
        return tmp;
    }
    public FunctionResolver getFunctionResolver() {
        return delegate.getFunctionResolver();
    }
    public SmComponentProviderEx getComponentProvider() {
        return delegate.getComponentProvider();
    }
    public PrefixToNamespaceResolver getPrefixResolver() {
    	return lexicalContext;
    }
	/**
	 * The base URI of the lexical context serves as the context name.
	 */
	public String getContextName() {
		return lexicalContext.getBaseURI();
	}
    public boolean isVoid() {
        return delegate.isVoid();
    }
    public int getLevel() {
        return delegate.getLevel();
    }
    public int getDepth() {
        return delegate.getDepth();
    }
    public DelegatingFocusContext(final XmlLexicalContext lexicalContext, final ExprContext2 delegate) {
        if (lexicalContext == null) {
            // The message is the stripped name of a class that is looked up by its string name and
            // cached in a static field on first use.
            throw new NullPointerException(StripQualifiers.strip((xmlLexicalContextClass !=null ? xmlLexicalContextClass : (xmlLexicalContextClass = classForName("com.tibco.xml.data.primitive.XmlLexicalContext"))).getName()));
        }
        if (delegate == null) {
            throw new NullPointerException(StripQualifiers.strip((qmExprContextClass != null ? qmExprContextClass : (qmExprContextClass = classForName("com.tibco.xml.xquery.model.QmExprContext"))).getName()));
        }
        this.lexicalContext = lexicalContext;
        this.delegate = delegate;
    }
    
    private static Class xmlLexicalContextClass;
    private static Class qmExprContextClass;
    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class classForName(String c) {
        try {
            return Class.forName(c);
        } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
