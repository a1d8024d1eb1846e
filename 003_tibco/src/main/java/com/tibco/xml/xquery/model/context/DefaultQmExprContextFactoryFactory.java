/*
 * Used as a singleton; each call wraps an existing context in a DerivedContext that overrides one
 * aspect and delegates the rest, so contexts form a chain and none is modified. Variable scopes
 * nest: the provider made for a new variable answers for its own name first and otherwise asks the
 * provider it captured from the outer context. A derived context can itself be the base of
 * another, so repeated calls stack layers.
 */
package com.tibco.xml.xquery.model.context;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Derives new expression contexts from existing ones: with another focus type, or with one more
 * variable in scope. The derived context answers everything else from the context it was made
 * from.
 */
public class DefaultQmExprContextFactoryFactory
{
    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static final DefaultQmExprContextFactoryFactory INSTANCE = new DefaultQmExprContextFactoryFactory();

    private DefaultQmExprContextFactoryFactory()
    {
    }

    public static DefaultQmExprContextFactoryFactory getInstance()
    {
        return INSTANCE;
    }

    public QmExprContext createWithNewFocus(SmSequenceType focusType, QmExprContext context)
    {
        // The variables provider is read from the base now and stored, so the new context keeps
        // that same provider object while only the focus type changes.
        return new DerivedContext(context, focusType, context.getInScopeVariables());
    }

    public QmExprContext createWithNewVariable(final ExpandedName name, final SmSequenceType type,
            QmExprContext context)
    {
        // May be null; both lookups below then answer only for the new name.
        final StaticVariableProvider outer = context.getInScopeVariables();
        StaticVariableProvider variables = new StaticVariableProvider()
        {
            public SmSequenceType getVariableType(ExpandedName varName)
            {
                // The new binding shadows an outer one of the same name. For example, binding $x
                // as integer over an outer $x as string makes this return integer. name must not
                // be null, because equals is called on it.
                if (name.equals(varName))
                {
                    return type;
                }
                // Unknown names fall through the chain of outer providers and end as null when
                // none knows them.
                return outer == null ? null : outer.getVariableType(varName);
            }

            public boolean containsKey(ExpandedName varName)
            {
                return name.equals(varName) || (outer != null && outer.containsKey(varName));
            }
        };
        // The focus type is copied from the base, so only the variables differ.
        return new DerivedContext(context, context.getFocusType(), variables);
    }

    /**
     * Every getter except getFocusType and getInScopeVariables delegates to base at call time, so
     * base must be non-null.
     */
    private static final class DerivedContext implements QmExprContext
    {
        private final QmExprContext base;
        private final SmSequenceType focusType;
        private final StaticVariableProvider variables;

        DerivedContext(QmExprContext base, SmSequenceType focusType, StaticVariableProvider variables)
        {
            this.base = base;
            this.focusType = focusType;
            this.variables = variables;
        }

        public SmSequenceType getFocusType()
        {
            return focusType;
        }

        public SmSequenceType getCurrentItemType()
        {
            return base.getCurrentItemType();
        }

        public SmSequenceType getCurrentGroupType()
        {
            return base.getCurrentGroupType();
        }

        public QmFunctionResolver getInScopeFunctions()
        {
            return base.getInScopeFunctions();
        }

        public PrefixToNamespaceResolver getInScopeNamespaces()
        {
            return base.getInScopeNamespaces();
        }

        public XmlConvention getConvention()
        {
            return base.getConvention();
        }

        public SmComponentProviderEx getInScopeSchemaComponents()
        {
            return base.getInScopeSchemaComponents();
        }

        public StaticVariableProvider getInScopeVariables()
        {
            return variables;
        }

        public String getBaseURI()
        {
            return base.getBaseURI();
        }

        public boolean isLegacyMode()
        {
            return base.isLegacyMode();
        }

        public int getMajorVersion()
        {
            return base.getMajorVersion();
        }

        public int getMinorVersion()
        {
            return base.getMinorVersion();
        }
    }
}
