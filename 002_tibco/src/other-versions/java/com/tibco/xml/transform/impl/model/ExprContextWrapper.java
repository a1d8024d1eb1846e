/*
 * Overrides two parts of an expression context: namespace prefixes and the base URI come from an
 * XML lexical context, and every other query goes to the wrapped outer context. Both contexts are
 * required at construction. For focus type, in-scope variables and convention, a null from the
 * outer context becomes an exception naming the outer context's class instead of being returned.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Wrapper around a QmExprContext that takes the namespaces and base URI
 * from a lexical context.
 */
public class ExprContextWrapper implements QmExprContext {
    
    /**
     * Lexical context.
     */
    private final XmlLexicalContext lexicalContext;
    /**
     * The outer context.
     */
    private final QmExprContext outerContext;

    /**
     * Create a new wrapper around the specified context.
     * @param lexicalContext The new lexical context.
     * @param outerContext The outer context.
     */
    public ExprContextWrapper(XmlLexicalContext lexicalContext, QmExprContext outerContext) {
        super();
        // Null arguments fail here with the simple name of the missing type, so the getters can
        // use both fields without checks.
        if (lexicalContext == null) {
            throw new NullPointerException(StripQualifiers.strip(XmlLexicalContext.class.getName()));
        }
        if (outerContext == null) {
            throw new NullPointerException(StripQualifiers.strip(QmExprContext.class.getName()));
        }
        this.lexicalContext = lexicalContext;
        this.outerContext = outerContext;
    }

    public SmSequenceType getFocusType()
    {
        SmSequenceType result = this.outerContext.getFocusType();
        if (result != null) {
            return result;
        }
        // The message is "focus type is null in context " followed by the outer context's fully
        // qualified class name.
        throw new IllegalArgumentException(
                new StringBuilder()
                .append("focus type is null in context ")
                .append(outerContext.getClass().getName())
                .toString());
    }
    
    public SmSequenceType getCurrentItemType() {
        // Passed through unchecked, so a null from the outer context is returned as is. The same
        // holds for group type, functions and schema components.
        return this.outerContext.getCurrentItemType();
    }

    public SmSequenceType getCurrentGroupType() {
        return this.outerContext.getCurrentGroupType();
    }
    
    public StaticVariableProvider getInScopeVariables() {
        StaticVariableProvider result = this.outerContext.getInScopeVariables();
        if (result != null) {
            return result;
        }
        // Uses the fully qualified class name as the message, whereas getConvention strips it to
        // the simple name.
        throw new RuntimeException(outerContext.getClass().getName());
    }

    public XmlConvention getConvention()
    {
        final XmlConvention result = this.outerContext.getConvention();
        if (result != null) {
            return result;
        }
        throw new RuntimeException(StripQualifiers.strip(outerContext.getClass().getName()));
    }

    public QmFunctionResolver getInScopeFunctions()
    {
        return this.outerContext.getInScopeFunctions();
    }
    public SmComponentProviderEx getInScopeSchemaComponents()
    {
        return this.outerContext.getInScopeSchemaComponents();
    }

    public PrefixToNamespaceResolver getInScopeNamespaces()
    {
        // The lexical context itself acts as the prefix resolver, so lookups see its declarations
        // and never the outer context's.
        return this.lexicalContext;
    }

    public String getBaseURI() {
        return this.lexicalContext.getBaseURI();
    }

    public boolean isLegacyMode() {
        return this.outerContext.isLegacyMode();
    }

    public int getMajorVersion() {
        return this.outerContext.getMajorVersion();
    }

    public int getMinorVersion() {
        return this.outerContext.getMinorVersion();
    }

}
