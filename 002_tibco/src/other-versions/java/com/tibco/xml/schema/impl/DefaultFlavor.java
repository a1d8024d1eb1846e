/*
 * Describes a schema flavor: its namespace, name, version and suffix, plus name-keyed tables of
 * native types, native type facets and predefined attributes. Each add method stores an item under
 * its getName(), so a second item with the same name replaces the first. Each lookup returns null
 * for an unknown name. The iterators walk HashMap values, so no order is guaranteed.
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
 * An implementation of the Flavour interface.
 *
 */
public class DefaultFlavor implements SmFlavor {
    
    protected String m_namespace;
    protected String m_name;
    protected String m_version;
    protected String m_suffix;

    protected Map m_nativeTypes;

    protected Map m_nativeTypeFacets;

    protected Map m_predefinedAttrs;

    protected Map m_allowedFacets;

    public DefaultFlavor(String namespaceURI, String name, String version, String suffix) {
        // Only these three tables are created here; the four descriptive fields are stored as
        // given, null included.
        this.m_nativeTypes = new HashMap();
        this.m_nativeTypeFacets = new HashMap();
        this.m_predefinedAttrs = new HashMap();
        this.m_namespace = namespaceURI;
        this.m_name = name;
        this.m_version = version;
        this.m_suffix = suffix;
    }

    public String getNamespace() { return m_namespace; }

    public boolean supportsNamespaces() { return true; }

    public String getVersion() { return m_version; }

    public String getName() { return m_name; }

    public String getSuffix() { return m_suffix; }

    // Type table
    
    @Override
    public Iterator getNativeTypes() { return m_nativeTypes.values().iterator(); }

    @Override
    public SmType getNativeType(String xsdNativeName) {
        return (SmType)m_nativeTypes.get(xsdNativeName);
    }

    @Override
    public void addNativeType(MutableType type) {
        // setNative(true) is called before the type is stored, so every type added through this
        // method has been marked native.
        type.setNative(true);
        m_nativeTypes.put(type.getName(), type);
    }
    
    
    // Type facet table
    @Override
    public Iterator getNativeTypeFacets() {
        return m_nativeTypeFacets.values().iterator();
    }
    
    @Override
    public SmTypeFacet getNativeTypeFacet(String xsdNativeTypeFacetName) {
        return (SmTypeFacet)m_nativeTypeFacets.get(xsdNativeTypeFacetName);
    }
    
    @Override
    public void addNativeTypeFacet(SmTypeFacet nativeFacet) {
        m_nativeTypeFacets.put(nativeFacet.getName(), nativeFacet);
    }


    // Predefined attribute table
    
    @Override
    public Iterator getPredefinedAttributes() { return m_predefinedAttrs.values().iterator(); }

    @Override
    public SmAttribute getPredefinedAttribute(String xsdNativeAttributeName) {
        return (SmAttribute) m_predefinedAttrs.get(xsdNativeAttributeName);
    }
    
    @Override
    public void addPredefinedAttribute(SmAttribute attribute) {
        m_predefinedAttrs.put(attribute.getName(), attribute);
    }

    @Override
    public boolean isAllowed(SmTypeFacet nativeFacet, SmType type) {
        // Returns true whatever the facet and type, so this flavor places no limit on facets.
        return true;
    }
}
