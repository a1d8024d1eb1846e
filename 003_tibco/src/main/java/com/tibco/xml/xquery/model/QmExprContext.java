/*
 * Read-only view that typing code queries for everything an expression may refer to statically.
 * There are no setters, so a changed context is always a new object.
 * DefaultQmExprContextFactoryFactory builds such objects by replacing the focus type or the
 * variables and forwarding every other query to the original.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;

/**
 * The static context an expression is typed in.
 */
public interface QmExprContext
{
    public SmSequenceType getFocusType();

    public SmSequenceType getCurrentItemType();

    public SmSequenceType getCurrentGroupType();

    public QmFunctionResolver getInScopeFunctions();

    public PrefixToNamespaceResolver getInScopeNamespaces();

    public XmlConvention getConvention();

    public SmComponentProviderEx getInScopeSchemaComponents();

    public StaticVariableProvider getInScopeVariables();

    public String getBaseURI();

    public boolean isLegacyMode();

    public int getMajorVersion();

    public int getMinorVersion();
}
