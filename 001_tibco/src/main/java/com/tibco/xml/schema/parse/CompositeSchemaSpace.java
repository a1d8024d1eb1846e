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
 * Composite SchemaSpace used during parsing.
 * <p>
 * This composite schemaspace redirects schema lookups first through the provided
 * {@link SchemaModelProvider} used for parsing. If no schema is found there, the default
 * {@link SmSchemaSpace} is used. When adding a {@link SmSchema} in the add methods, first
 * <code>SchemaModelProvider.getSchema(namespace)</code> is used to check the pre-existence of such
 * schema, before adding it to the default {@link SmSchemaSpace}.
 */
class CompositeSchemaSpace implements SmSchemaSpace {
    private SchemaModelProvider modelProvider;

    private SmSchemaSpace defaultSpace;

    // methods with implementation

    public SmSchema get(String namespace) {
        // The provider is asked first, so its schemas shadow any added to the default space for
        // the same namespace.
        SmSchema s = modelProvider.getSchema(namespace);
        if (s == null) {
            s = defaultSpace.get(namespace);
        }
        return s;
    }

    // delegation methods
    public void setPolicy(String policyKey, String policyValue) {
        defaultSpace.setPolicy(policyKey, policyValue);
    }

    public boolean isPolicySet(String policyKey) {
        return defaultSpace.isPolicySet(policyKey);
    }

    public String getPolicy(String policyKey) {
        return defaultSpace.getPolicy(policyKey);
    }

    public void setErrorHandler(SmSchemaError.Handler eh) {
        defaultSpace.setErrorHandler(eh);
    }

    public SmSchemaError.Handler getErrorHandler() {
        return defaultSpace.getErrorHandler();
    }

    /**
     * A schema is rejected when the provider already serves its namespace, because get would never
     * return it. The check uses the schema's own namespace, not ns.
     */
    public void add(SmSchema s, String ns) throws SmException {
        if (modelProvider.getSchema(s.getNamespace()) == null)
            defaultSpace.add(s, ns);
        else
            throw new SmException("already existing " + s.getNamespace());
    }

    public void add(SmSchema s) throws SmException {
        if (modelProvider.getSchema(s.getNamespace()) == null)
            defaultSpace.add(s);
        else
            throw new SmException("already existing " + s.getNamespace());
    }

    /**
     * Unlike add, there is no provider check here; it goes straight to add(s, ns) on the default
     * space.
     */
    public void addXDR(SmSchema s, String ns) throws SmException {
        defaultSpace.add(s, ns);
    }

    public void addDTD(SmSchema s, String ns) throws SmException {
        defaultSpace.addDTD(s, ns);
    }

    /**
     * Removal affects only the default space; schemas from the provider cannot be removed.
     */
    public SmSchema remove(SmSchema o) {
        return defaultSpace.remove(o);
    }

    public SmSchema remove(String namespace) {
        return defaultSpace.remove(namespace);
    }

    public SmSchema removeDTD(String systemID) {
        return defaultSpace.removeDTD(systemID);
    }

    public void add(SmSchemaSpace ss) {
        defaultSpace.add(ss);
    }

    public boolean remove(SmSchemaSpace ss) {
        return defaultSpace.remove(ss);
    }

    public SmSchema getDTD(String systemID) {
        return defaultSpace.getDTD(systemID);
    }

    public String getPreferredPrefix(String namespace) {
        return defaultSpace.getPreferredPrefix(namespace);
    }

    // stub (=non-implementing) methods
    public Iterator schemaIterator() {
        return Iterators.EMPTY;
    }

    public Iterator schemaSpaceIterator() {
        return Iterators.EMPTY;
    }

    public Iterator dtdIterator() {
        return Iterators.EMPTY;
    }

    public CompositeSchemaSpace(SchemaModelProvider modelProvider) {
        super();
        this.modelProvider = modelProvider;
        // Each instance starts with an empty default space, which holds the policies and the error
        // handler.
        this.defaultSpace = new DefaultSchemaSpace();
    }

}
