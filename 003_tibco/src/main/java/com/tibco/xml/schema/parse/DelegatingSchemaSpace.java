package com.tibco.xml.schema.parse;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;

import java.util.Iterator;

/**
 * Inverts the sense of a schema model provider and schema space, and 
 * allows mutation. 
 */
class DelegatingSchemaSpace implements SmSchemaSpace {
    
    /**
     * the subsumed object model 
     */
    private SchemaModelProvider provider;
    
    /**
     * A repository for added schemas 
     */
    private SmSchemaSpace delegate;

    /**
     * Subsume a model provider
     */
    public DelegatingSchemaSpace(SchemaModelProvider provider) {
        this.provider = provider;
        // This space is per instance and holds only schemas added through this object.
        delegate = new DefaultSchemaSpace();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#get(java.lang.String)
     */
    public SmSchema get(String namespace) {
        // The provider wins. The local space is consulted only when the provider has nothing for
        // the namespace, so added schemas never shadow provided ones.
        SmSchema s = provider.getSchema(namespace);
        
        // don't overwrite
        if (s == null) {
            s = delegate.get(namespace);
        }
        return s;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#setPolicy(java.lang.String, java.lang.String)
     */
    public void setPolicy(String name, String value) {
        // Policies and the error handler live only in the local space; the provider does not see
        // them.
        delegate.setPolicy(name, value);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#isPolicySet(java.lang.String)
     */
    public boolean isPolicySet(String name) {
        return delegate.isPolicySet(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#getPolicy(java.lang.String)
     */
    public String getPolicy(String name) {
        return delegate.getPolicy(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#setErrorHandler(com.tibco.xml.schema.SmSchemaError.Handler)
     */
    public void setErrorHandler(SmSchemaError.Handler errorHandler) {
        delegate.setErrorHandler(errorHandler);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#getErrorHandler()
     */
    public SmSchemaError.Handler getErrorHandler() {
        return delegate.getErrorHandler();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchema, java.lang.String)
     */
    public void add(final SmSchema subject, String namespace) throws SmException {
        // An add is refused when the provider already serves the schema's own namespace, since get
        // would never return the added one. The check uses the schema's namespace, not the
        // namespace argument.
        if (provider.getSchema(subject.getNamespace()) == null) {
            delegate.add(subject, namespace);
        } else {
            throw new SmException("already existing " + subject.getNamespace());
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchema)
     */
    public void add(final SmSchema subject) throws SmException {
        if (provider.getSchema(subject.getNamespace()) == null) {
            delegate.add(subject);
        } else {
            throw new SmException("already existing " + subject.getNamespace());
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#addXDR(com.tibco.xml.schema.SmSchema, java.lang.String)
     */
    public void addXDR(SmSchema subject, String namespace) throws SmException {
        delegate.add(subject, namespace);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#addDTD(com.tibco.xml.schema.SmSchema, java.lang.String)
     */
    public void addDTD(SmSchema model, String namespace) throws SmException {
        delegate.addDTD(model, namespace);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#remove(com.tibco.xml.schema.SmSchema)
     */
    public SmSchema remove(SmSchema subject) {
        // Removal reaches only the local space. Schemas from the provider cannot be removed and
        // stay visible through get.
        return delegate.remove(subject);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#remove(java.lang.String)
     */
    public SmSchema remove(String namespace) {
        return delegate.remove(namespace);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#removeDTD(java.lang.String)
     */
    public SmSchema removeDTD(String namespace) {
        return delegate.removeDTD(namespace);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#add(com.tibco.xml.schema.SmSchemaSpace)
     */
    public void add(SmSchemaSpace subject) {
        delegate.add(subject);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#remove(com.tibco.xml.schema.SmSchemaSpace)
     */
    public boolean remove(SmSchemaSpace subject) {
        return delegate.remove(subject);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#getDTD(java.lang.String)
     */
    public SmSchema getDTD(String dtdName) {
        return delegate.getDTD(dtdName);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#getPreferredPrefix(java.lang.String)
     */
    public String getPreferredPrefix(String namespaceURI) {
        return delegate.getPreferredPrefix(namespaceURI);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#schemaIterator()
     */
    public Iterator schemaIterator() {
        // not exposed by this space
        return Iterators.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#schemaSpaceIterator()
     */
    public Iterator schemaSpaceIterator() {
        // not exposed by this space
        return Iterators.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmSchemaSpace#dtdIterator()
     */
    public Iterator dtdIterator() {
        // not exposed by this space
        return Iterators.EMPTY;
    }

}
