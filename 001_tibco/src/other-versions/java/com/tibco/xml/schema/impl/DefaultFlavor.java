/*
 * Describes a schema flavor by namespace, name, version and suffix. It keeps three name-keyed
 * registries, for native types, native type facets and predefined attributes, which callers fill
 * through the add methods and then query by name or iterate. It puts no limit on facets, allowing
 * each facet on every type, and always reports namespace support.
 */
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
 * The default 'no-op-permitted-derivation' implementation of Flavor.
 */
public class DefaultFlavor
    implements SmFlavor
{   
    protected String m_namespace;
    protected String m_name;
    protected String m_version;
    protected String m_suffix;
    /**
     * HashMaps keyed by component name: adding a second entry with the same name replaces the
     * first, and iteration order is not insertion order.
     */
    protected Map m_nativeTypes = new HashMap();
    protected Map m_nativeTypeFacets = new HashMap();
    protected Map m_predefinedAttrs = new HashMap();
    protected Map m_allowedFacets;

    public DefaultFlavor(String pNamespace,
                         String pName,
                         String pVersion,
                         String pSuffix) {
        super();
        m_namespace = pNamespace;
        m_name = pName;
        m_version = pVersion;
        m_suffix = pSuffix;
    }

    public String getNamespace() { return m_namespace; }
    public boolean supportsNamespaces() { return true; }

    public String getVersion() { return m_version; }

    public String getName() { return m_name; }

    public String getSuffix() { return m_suffix; }

    public Iterator getNativeTypes() {
        return m_nativeTypes.values().iterator();
    }

    /**
     * Returns null when no type of that name was added.
     */
    public SmType getNativeType(String pName) {
        return (SmType)m_nativeTypes.get(pName);
    }

    /**
     * The type is flagged native before it is registered, so each type placed in this registry
     * reports itself as native.
     */
    public void addNativeType(MutableType pType) {
        pType.setNative(true);
        m_nativeTypes.put(pType.getName(), pType);
    }

    public Iterator getNativeTypeFacets() {
        return m_nativeTypeFacets.values().iterator();
    }

    public SmTypeFacet getNativeTypeFacet(String pName) {
        return (SmTypeFacet)m_nativeTypeFacets.get(pName);
    }

    public void addNativeTypeFacet(SmTypeFacet pTypeFacet) {
        m_nativeTypeFacets.put(pTypeFacet.getName(), pTypeFacet);
    }

    public Iterator getPredefinedAttributes() {
        return m_predefinedAttrs.values().iterator();
    }

    public SmAttribute getPredefinedAttribute(String pName) {
        return (SmAttribute)m_predefinedAttrs.get(pName);
    }

    public void addPredefinedAttribute(SmAttribute pAttr) {
        m_predefinedAttrs.put(pAttr.getName(), pAttr);
    }

    public boolean isAllowed(SmTypeFacet pTypeFacet, SmType pTypeDef) {
        // all facets allowed for all types
        return true;
    }
}
