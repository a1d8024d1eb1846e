/*
 * Presents an XQuery expression context that takes in-scope namespaces and the base URI from an
 * XML lexical context, and passes every other query to a wrapped QmExprContext. The constructor
 * rejects null for either source, so no method needs to null-check the fields. For the focus type,
 * the in-scope variables and the convention, a null answer from the wrapped context becomes an
 * exception that names the wrapped context's class. The remaining delegated getters hand back
 * whatever the wrapped context returns, null included.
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

public class ExprContextWrapper implements QmExprContext {

    /**
     * Supplies namespace resolution and the base URI; set once in the constructor and never null
     * afterwards.
     */
    private final XmlLexicalContext lexicalContext;
    /**
     * Answers every query except namespaces and base URI; also never null after construction.
     */
    private final QmExprContext context;

    /**
     * Both arguments are checked before either field is assigned, so a failed construction leaves
     * no half-built wrapper. The NullPointerException message is the unqualified name of the type
     * whose argument was missing.
     */
    public ExprContextWrapper( XmlLexicalContext lexicalContext, QmExprContext context ) {
        if ( lexicalContext == null) {
            throw new NullPointerException( StripQualifiers.strip( XmlLexicalContext.class.getName()));
        }
        if ( context == null) {
            throw new NullPointerException( StripQualifiers.strip( QmExprContext.class.getName()));
        }
        this.lexicalContext = lexicalContext;
        this.context = context;
	}

	/**
     * @see com.tibco.xml.xquery.model.QmExprContext#getFocusType()
     */
    public SmSequenceType getFocusType() {
        // Callers get either a non-null focus type or an IllegalArgumentException whose message
        // carries the wrapped context's fully qualified class name.
        SmSequenceType focusType;
        if ( ( focusType = context.getFocusType()) != null) {
            return focusType;
        } else {
            throw new IllegalArgumentException( "focus type is null in "
                    + "context " + context.getClass().getName());
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getCurrentItemType()
     */
    public SmSequenceType getCurrentItemType() {
        // Passed through unchanged; unlike getFocusType, a null from the wrapped context is
        // returned as null.
        return context.getCurrentItemType();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getCurrentGroupType()
     */
    public SmSequenceType getCurrentGroupType() {
        return context.getCurrentGroupType();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeVariables()
     */
    public StaticVariableProvider getInScopeVariables() {
        // A null provider becomes a RuntimeException whose message is the fully qualified class
        // name of the wrapped context, while getConvention strips the qualifiers from the same
        // name.
        StaticVariableProvider inScopeVariables;
        if ( ( inScopeVariables = context.getInScopeVariables()) != null) {
            return inScopeVariables;
        } else {
            throw new RuntimeException(context.getClass().getName());
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getConvention()
     */
    public XmlConvention getConvention() {
        XmlConvention convention;
        if ( ( convention = context.getConvention()) != null) {
            return convention;
        } else {
            throw new RuntimeException( StripQualifiers.strip( context.getClass().getName()));
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeFunctions()
     */
    public QmFunctionResolver getInScopeFunctions() {
        return context.getInScopeFunctions();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeSchemaComponents()
     */
    public SmComponentProviderEx getInScopeSchemaComponents() {
        return context.getInScopeSchemaComponents();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeNamespaces()
     */
    public PrefixToNamespaceResolver getInScopeNamespaces() {
        // The lexical context itself serves as the resolver, so any namespaces the wrapped context
        // may hold are never consulted.
        return lexicalContext;
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getBaseURI()
     */
    public String getBaseURI() {
        return lexicalContext.getBaseURI();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#isLegacyMode()
     */
    public boolean isLegacyMode() {
        return context.isLegacyMode();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getMajorVersion()
     */
    public int getMajorVersion() {
        return context.getMajorVersion();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprContext#getMinorVersion()
     */
    public int getMinorVersion() {
        return context.getMinorVersion();
    }

}
