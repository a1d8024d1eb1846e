/*
 * Wraps DefaultSchemaSpace as a read-only view for tests. A lookup first checks the space's own
 * entries and falls back to the TargetNamespaceProvider. Every add, put and remove override ends
 * the test through Assert.fail instead of changing the space.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.tns.TargetNamespaceProvider;

import junit.framework.Assert;

/**
 * A read-only SmSchemaSpace that looks up missing SmSchema objects from a
 * TargetNamespaceProvider and fails the test when modification is attempted.
 */
class ReadOnlySchemaSpace extends DefaultSchemaSpace {
    private TargetNamespaceProvider namespaceProvider;

    /* Lazily looked-up SmNamespace class. */
    private static Class smNamespaceClass;
    
    ReadOnlySchemaSpace(final TargetNamespaceProvider namespaceProvider) {
        this.namespaceProvider = namespaceProvider;
    }
    
    public SmSchema getSchema(final String namespace) {
        final SmSchema s = super.getSchema(namespace);
        if (s != null) {
            return s;
        }
        else {
            // The SmNamespace class is resolved by name on the first fallback and cached in the
            // static field, so later lookups in any instance reuse it.
            return (SmSchema) namespaceProvider.getNamespace(namespace,
                    smNamespaceClass!=null ? smNamespaceClass :
                            (smNamespaceClass = classForName(
                                    "com.tibco.xml.schema.SmNamespace")));
        }
    }
    
    /**
     * The null return is never reached because Assert.fail throws AssertionFailedError; the
     * SmSchema return type only lets the remove overrides return its result directly.
     */
    private static SmSchema rejectModification(final String namespace) {
        Assert.fail(
                "Attempting to 'add/remove' SmSchema for namespace = " +
                namespace);
        return null;
    }

    public void putSchema(final String namespace, final SmSchema schema) {
        rejectModification(namespace);
    }

    public void add(final SmSchema schema, final String targetNamespace)
            throws SmException {
        // The schema's namespace is read before the failure, so a null schema raises
        // NullPointerException rather than the assertion message.
        rejectModification(schema.getNamespace());
    }

    public void add(final SmSchema schema) throws SmException {
        rejectModification(schema.getNamespace());
    }

    public void add(final SmSchemaSpace schemaSpace) {
        rejectModification("SchemaSpace " + schemaSpace);
    }

    public SmSchema remove(final SmSchema schema) {
        return rejectModification(schema.getNamespace());
    }

    public SmSchema removeDTD(final String publicId) {
         return rejectModification(publicId);
   }

    public SmSchema remove(final String namespace) {
        return rejectModification(namespace);
    }

    public boolean remove(final SmSchemaSpace schemaSpace) {
        return rejectModification("schemaSpace " + schemaSpace) != null;
    }

    public void addXDR(final SmSchema schema, final String systemId)
            throws SmException {
        rejectModification(systemId);
    }

    public void addDTD(final SmSchema schema, final String publicId)
            throws SmException {
        rejectModification(publicId);
    }
    
    /**
     * A missing class becomes NoClassDefFoundError carrying the original message; it is unchecked,
     * so getSchema needs no throws clause.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException cnfe) {
            final NoClassDefFoundError ncdfe = 
                new NoClassDefFoundError(cnfe.getMessage());
            throw ncdfe;
        }
}
}
