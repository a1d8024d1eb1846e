package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;

/**
 * A foreign attribute: an expanded name paired with a value.
 */
public class DefaultMetaForeignAttribute
extends DefaultNamedComponent
implements MutableMetaForeignAttribute
{
    private String value;
    private NamespaceContext namespaceContext;
    
    /**
     * Leaves the name and value null until they are set.
     */
    public DefaultMetaForeignAttribute() {
    }
    
    public DefaultMetaForeignAttribute(String namespaceUri, String localName, String value) {
        setExpandedName(ExpandedName.makeName(namespaceUri, localName));
        setValue(value);
    }
    
    /**
     * The expanded name is used as given.
     */
    public DefaultMetaForeignAttribute(ExpandedName fate, String value) {
        setExpandedName(fate);
        setValue(value);
    }
    
    @Override
    public int getComponentType() {
        return 10;
    }
    
    
    @Override
    public void accept(SmVisitor visitor)
    throws SmException {
        visitor.visitMetaForeignAttribute(this);
    }
    
    /**
     * Fetch the value of the foreign attribute.
     * @return the value, possibly null.
     */
    @Override
    public String getValue() {
        return value;
    }
    
    /**
     * Set the value of the foreign attribute.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Can be called during parsing in order to pass on namespace prefix
     * information.
     * @see #getNamespaceContext()
     */
    @Override
    public void setNamespaceContext(NamespaceContext namespaceContext) {
        this.namespaceContext = namespaceContext;
    }   
    
    /**
     * Retrieve the context this was declared in, if it was set.
     * 
     * @return the NamespaceContext at the site of declaration, or null.
     */
    @Override
    public NamespaceContext getNamespaceContext() {
        // Null unless setNamespaceContext was called.
        return namespaceContext;
    }
    
    // No-op: a foreign attribute keeps the namespace of its own name.
    @Override
    public void assumeNamespace(String namespace) {
    }

    @Override
    public String getIdentifier() {
        // String concatenation renders a null value as null, e.g. {ns}a=null.
        return getExpandedName().toString() + '=' + value;
    }
}
