package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of <i>Flavor</i>.
 */
public class DefaultFlavor implements SmFlavor {

    /**
     * Flavors version.
     */
    protected String m_version;

    /**
     * Flavors suffix.
     */
    protected String m_suffix;

    /**
     * Flavors namespace.
     */
    protected String m_namespace;

    /**
     * Flavors name.
     */
    protected String m_name;

    /**
     * Native schema types.
     */
    protected Map /*<String name, MutableType>*/ m_nativeTypes;

    /**
     * Native schema facets.
     */
    protected Map m_nativeTypeFacets;

    /**
     * Predefined schema attributes.
     */
    protected Map m_predefinedAttrs;

    /**
     * Allowed facets map.
     */
    protected Map m_allowedFacets;

    /**
     * Constructs a new <i>DefaultFlavor</i>.
     * @param ns - flavor namespace.
     * @param name - flavor name.
     * @param version - flavor version.
     * @param suffix - flavor suffix.
     */
    public DefaultFlavor(String ns, String name, String version, String suffix) {
        // All maps are keyed by the item's name at insertion. Adding another item with the same
        // name replaces the earlier one.
        m_nativeTypes = new HashMap();
        m_nativeTypeFacets = new HashMap();
        m_predefinedAttrs = new HashMap();

        m_namespace = ns;
        m_name = name;
        m_version = version;
        m_suffix = suffix;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getNamespace()
     * @inheritDoc
     */
    public String getNamespace() {
        return m_namespace;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#supportsNamespaces()
     * @inheritDoc
     */
    public boolean supportsNamespaces() {
        // True for every flavor, whatever its namespace.
        return true;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getVersion()
     * @inheritDoc
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getName()
     * @inheritDoc
     */
    public String getName() {
        return m_name;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getSuffix()
     * @inheritDoc
     */
    public String getSuffix() {
        return m_suffix;
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getNativeTypes()
     * @inheritDoc
     */
    public Iterator getNativeTypes() {
        // HashMap gives no fixed iteration order.
        return m_nativeTypes.values().iterator();
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getNativeType(java.lang.String)
     * @inheritDoc
     */
    public SmType getNativeType(String name) {
        return (SmType) m_nativeTypes.get(name);
    }

    /**
     * Adds a native type to the flavor.
     * @param nativeType - the native type to add.
     */
    public void addNativeType(MutableType nativeType) {
        // Marked native before storing. DefaultDataComponent.clone shares native types instead of
        // cloning them. Renaming the type later leaves it under its old key.
        nativeType.setNative(true);
        m_nativeTypes.put(nativeType.getName(), nativeType);
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getNativeTypeFacets()
     * @inheritDoc
     */
    public Iterator getNativeTypeFacets() {
        return m_nativeTypeFacets.values().iterator();
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getNativeTypeFacet(java.lang.String)
     * @inheritDoc
     */
    public SmTypeFacet getNativeTypeFacet(String name) {
        return (SmTypeFacet) m_nativeTypeFacets.get(name);
    }

    /**
     * Adds a native type facet to the flavor.
     * @param nativeTypeFacet - the native type facet to add.
     */
    public void addNativeTypeFacet(SmTypeFacet nativeTypeFacet) {
        // The key is the facet name at insertion.
        m_nativeTypeFacets.put(nativeTypeFacet.getName(), nativeTypeFacet);
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getPredefinedAttributes()
     * @inheritDoc
     */
    public Iterator getPredefinedAttributes() {
        return m_predefinedAttrs.values().iterator();
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#getPredefinedAttribute(java.lang.String)
     * @inheritDoc
     */
    public SmAttribute getPredefinedAttribute(String name) {
        return (SmAttribute) m_predefinedAttrs.get(name);
    }

    /**
     * Add a predefined attribute to the flavor.
     * @param predefAttr - predefined attribute to add.
     */
    public void addPredefinedAttribute(SmAttribute predefAttr) {
        // The key is the attribute name at insertion.
        m_predefinedAttrs.put(predefAttr.getName(), predefAttr);
    }

    /**
     * @see com.tibco.xml.schema.SmFlavor#isAllowed(com.tibco.xml.schema.SmTypeFacet,
     *      com.tibco.xml.schema.SmType)
     * @inheritDoc
     */
    public boolean isAllowed(SmTypeFacet facet, SmType baseType) {
        // every facet is allowed
        return true;
    }
}
