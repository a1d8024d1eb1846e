/*
 * Holds one named foreign attribute: its expanded name, its string value and the namespace context
 * for interpreting that value, which is visited as a meta foreign attribute and identified as
 * name=value.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;

public class DefaultMetaForeignAttribute
    extends DefaultNamedComponent
    implements MutableMetaForeignAttribute
{
    private String value;
    private NamespaceContext namespaceContext;

    public int getComponentType()
    {
        return 10;
    }

    public void accept(SmVisitor visitor) throws SmException
    {
        visitor.visitMetaForeignAttribute(this);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setNamespaceContext(NamespaceContext namespaceContext)
    {
        this.namespaceContext = namespaceContext;
    }

    public NamespaceContext getNamespaceContext()
    {
        return namespaceContext;
    }

    /**
     * Does nothing, so the expanded name given at construction is kept whatever namespace is
     * assumed.
     */
    public void assumeNamespace(String namespace)
    {
    }

    public String getIdentifier()
    {
        StringBuffer sb = new StringBuffer();
        // Example: with a null value the text ends in =null, since StringBuffer appends null as
        // that word.
        sb.append(getExpandedName().toString()).append("=").append(value);
        return sb.toString();
    }

    public DefaultMetaForeignAttribute()
    {
    }

    public DefaultMetaForeignAttribute(String ns, String name, String value)
    {
        super();
        // Combines the namespace and the local name into one expanded name before the value is
        // stored.
        setExpandedName(ExpandedName.makeName(ns, name));
        setValue(value);
    }

    public DefaultMetaForeignAttribute(ExpandedName ename, String value)
    {
        super();
        setExpandedName(ename);
        setValue(value);
    }
}
