/*
 * Immutable static context handed to expression-model compilation. The constructor validates and
 * stores the focus type, convention, namespace resolver, variable provider and function resolver
 * along with the legacy flag and version numbers, and the getters return them unchanged. Current
 * item and current group types are fixed rather than derived from the focus type, and schema
 * components and the base URI are not available from this context.
 */
package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;

final class QmExprContextImpl implements QmExprContext {
    private final SmSequenceType focusType;
    private final XmlConvention convention;
    private final PrefixToNamespaceResolver namespaces;
    private final StaticVariableProvider variables;
    private final QmFunctionResolver functions;
    private final boolean legacyMode;
    private final int majorVersion;
    private final int minorVersion;

    public QmExprContextImpl(final SmSequenceType focusType,
            final XmlConvention convention,
            final boolean legacyMode,
            final int majorVersion,
            final int minorVersion,
            final PrefixToNamespaceResolver namespaces,
            final StaticVariableProvider variables,
            final QmFunctionResolver functions) {
        // Checks run in parameter order, so when several arguments are null the focus type is
        // reported first; each message is the missing type's class name, with the resolver's name
        // passed through StripQualifiers.
        if (focusType == null) {
            throw new NullPointerException(SmSequenceType.class.getName());
        }
        this.focusType = focusType;
        if (convention == null) {
            throw new NullPointerException(XmlConvention.class.getName());
        }
        this.convention = convention;
        // Flags and version numbers are stored as given; no range check is made on the versions.
        this.legacyMode = legacyMode;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        if (namespaces == null) {
            throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
        }
        this.namespaces = namespaces;
        if (variables == null) {
            throw new NullPointerException(StaticVariableProvider.class.getName());
        }
        this.variables = variables;
        if (functions == null) {
            throw new NullPointerException(QmFunctionResolver.class.getName());
        }
        this.functions = functions;
    }

    public SmSequenceType getFocusType() {
        return focusType;
    }

    /**
     * Always the repeating-item type, whatever focus type was supplied.
     */
    public SmSequenceType getCurrentItemType() {
        return SMDT.REPEATING_ITEM;
    }

    public SmSequenceType getCurrentGroupType() {
        return SMDT.REPEATING_ITEM;
    }

    public XmlConvention getConvention() {
        return convention;
    }

    public StaticVariableProvider getInScopeVariables() {
        if (variables != null) {
            return variables;
        } else {
            throw new RuntimeException(StripQualifiers.strip(getClass().getName()));
        }
    }

    public QmFunctionResolver getInScopeFunctions() {
        return functions;
    }

    /**
     * Callers must not ask this context for schema components or the base URI; both throw
     * UnsupportedOperationException.
     */
    public SmComponentProviderEx getInScopeSchemaComponents() {
        throw new UnsupportedOperationException();
    }

    public PrefixToNamespaceResolver getInScopeNamespaces() {
        return namespaces;
    }

    public String getBaseURI() {
        throw new UnsupportedOperationException();
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
