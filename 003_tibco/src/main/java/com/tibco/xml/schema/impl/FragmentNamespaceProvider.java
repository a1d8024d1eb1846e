package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/**
 * A schema and namespace provider that delegates to a single schema
 * fragment and only knows that fragment's namespace.
 */
class FragmentNamespaceProvider extends DefaultSchema implements SmNamespaceProvider {

    /**
     * The schema fragment.
     */
    private final SmSchemaFragment schemaFragment;

    /**
     * Construct a provider around this schema fragment.
     * @param schemaFragment Operate on this schema fragment.
     */
    public FragmentNamespaceProvider(SmSchemaFragment schemaFragment) {
        // Every lookup below is delegated to this fragment, so a null fragment fails with a
        // NullPointerException on the first call, not here.
        this.schemaFragment = schemaFragment;
    }

    /**
     * @see com.tibco.xml.schema.SmNamespace#getNamespaceURI()
     */
    @Override
    public String getNamespaceURI() {
        return schemaFragment.getNamespaceURI();
    }

    /**
     * @see com.tibco.xml.tns.TnsNamespace#getComponent(java.lang.String, int)
     */
    @Override
    public TnsComponent getComponent(String name, int flavor) throws IllegalArgumentException {
        return schemaFragment.getComponent(name, flavor);
    }

    /**
     * @see com.tibco.xml.tns.TnsNamespace#getComponents(int)
     */
    @Override
    public Iterator getComponents(int flavor) throws IllegalArgumentException {
        return schemaFragment.getComponents(flavor);
    }

    /**
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace()
     */
    @Override
    public String getNamespace() {
        return schemaFragment.getNamespace();
    }

    /**
     * @see com.tibco.xml.schema.SmNamespaceProvider#getComponent(int, java.lang.String)
     */
    @Override
	public SmComponent getComponent(int flavor, String name) {
        return schemaFragment.getComponent(flavor, name);
    }

    /**
     * @see com.tibco.xml.schema.SmNamespaceProvider#accept(com.tibco.xml.schema.SmVisitor)
     * @param visitor is the visitor on this provider
     */
    @Override
	public void accept(SmVisitor visitor) throws SmException{
        schemaFragment.accept(visitor);
    }

    /**
     * @see com.tibco.xml.schema.SmSchema#getLocation()
     */
    @Override
	public String getLocation() {
        // The location is that of the document the fragment belongs to, not one held by the
        // fragment itself.
        return schemaFragment.getDocument().getLocation();
    }

    /**
     * This will always return XSDL.FLAVOR.
     * @see com.tibco.xml.schema.SmSchema#getFlavor()
     */
    @Override
	public SmFlavor getFlavor() {
        // The flavor is fixed and does not depend on the fragment.
        return XSDL.FLAVOR;
    }

    /**
     * Unsupported.
     * @see com.tibco.xml.schema.SmSchema#checkErrors(com.tibco.xml.schema.SmSchemaError.Handler)
     */
    @Override
	public void checkErrors(SmSchemaError.Handler errorHandler) throws SmException {
        // This throws instead of returning quietly, so a caller cannot read an empty result as a
        // passed check.
        throw new UnsupportedOperationException();
    }

    /**
     * Always empty.
     */
    @Override
	public Iterator getMetaForeignAttributes() {return Iterators.EMPTY;}

    /**
     * Always empty.
     */
    @Override
	public Iterator getAnnotations() {return Iterators.EMPTY;}

    /**
     * This object is its own namespace provider.
     */
    @Override
	public SmNamespaceProvider getNamespaceProvider() {
        // The same object acts as schema, namespace and namespace provider.
        return this;
    }

    /**
     * Only return the thing if it's our namespace.
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace(java.lang.String)
     */
    @Override
	public SmNamespace getNamespace(String namespaceURI) {
        // Only the fragment's own namespace URI matches. Any other URI yields null, never another
        // provider.
        if (SmSupport.equalStrings(namespaceURI, schemaFragment.getNamespaceURI()))
            return this;
        else
            return null;
    }

    /**
     * Unsupported.
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespaces()
     */
    @Override
	public Iterator getNamespaces() {throw new UnsupportedOperationException();}

}
