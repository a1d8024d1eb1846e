/*
 * Holds the services a conversion needs: schema lookup, namespace resolution, type converters,
 * reflectors and ID references. It passes them into each XmlCursor4Java it creates. Services left
 * null are filled lazily: the reference manager with a new per-context instance, and the converter
 * and reflector providers with the process-wide default registries. Callers can attach extra
 * objects under string keys through a map that is created on first use. Cursor creation prefers
 * the namespace provider over the schema model provider when both are present.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of ConversionContext.
 * @see com.tibco.xml.conversion.ConversionContext
 *
 */
public class DefaultConversionContext
    implements
    	ConversionContext {
    
    /**
     * Null converter and reflector providers mean the getters later fall back to the default
     * registries.
     */
    public DefaultConversionContext(SchemaModelProvider a_schemaModelProvider, NamespaceResolver a_namespaceResolver) {
    	this(a_schemaModelProvider, a_namespaceResolver, (TypeConverterProvider)null, (XmlReflectorProvider)null);
    }
    
    /**
     * Goes through the setters, so the result is the same as building an empty context and calling
     * each setter.
     */
    public DefaultConversionContext(SchemaModelProvider a_schemaModelProvider, NamespaceResolver a_namespaceResolver, TypeConverterProvider a_typeConverterProvider, XmlReflectorProvider a_reflectorProvider) {
    	this.setSchemaModelProvider(a_schemaModelProvider);
    	this.setNamespaceResolver(a_namespaceResolver);
    	this.setTypeConverterProvider(a_typeConverterProvider);
    	this.setReflectorProvider(a_reflectorProvider);
    }

    /**
     * Leaves the schema model provider null, so createCursor always takes the namespace-provider
     * branch for contexts built this way.
     */
    public DefaultConversionContext(SmNamespaceProvider a_nsProvider, NamespaceResolver a_namespaceResolver, TypeConverterProvider a_typeConverterProvider, XmlReflectorProvider a_reflectorProvider) {
    	this.setNsProvider(a_nsProvider);
    	this.setNamespaceResolver(a_namespaceResolver);
    	this.setTypeConverterProvider(a_typeConverterProvider);
    	this.setReflectorProvider(a_reflectorProvider);
    }

    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getCustomContext(java.lang.String)
     */
    public Object getCustomContext(String a_key) {
        // An unknown key yields null; the map is created even on this read-only call.
        return getCustomContextMap().get(a_key);
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getReferenceManager()
     */
    public ReferenceManager getReferenceManager() {
        // Created on first request and then kept, so every cursor made from this context shares
        // one reference manager and therefore one ID space.
        if (m_referenceManager == null) {
            m_referenceManager = new DefaultReferenceManager();
        }
        return m_referenceManager;
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getSchemaModelProvider()
     */
    public SchemaModelProvider getSchemaModelProvider() {
        return m_schemaModelProvider;
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getNsProvider()
     */
    public SmNamespaceProvider getNsProvider() {
        return m_nsProvider;
    }

    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getNamespaceResolver()
     */
    public NamespaceResolver getNamespaceResolver() {
        return m_namespaceResolver;
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getTypeConverterProvider()
     */
    public TypeConverterProvider getTypeConverterProvider() {
        if (m_typeConverterProvider == null) {
            // Falls back to the shared default registry; setting null later makes the next call
            // return that registry again.
            m_typeConverterProvider = DefaultConverterRegistry.getRegistry();
        }
        return m_typeConverterProvider;
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#getReflectorProvider()
     */
    public XmlReflectorProvider getReflectorProvider() {
        if (m_reflectorProvider == null) {
            // Same lazy fallback as the converter provider, using the default reflector registry.
            m_reflectorProvider = DefaultXmlReflectorRegistry.getRegistry();
        }
        return m_reflectorProvider;
    }
    
    /** 
     * Factory method to create a new XmlCursor4Java.
     */
    public XmlCursor4Java createCursor(Object a_value,
    								   XmlReflector a_reflector,
    								   ExpandedName a_expandedName,
    								   SmType a_xsdType,
    								   PrefixHintProvider a_prefixHintProvider) {
    	// A non-null namespace provider wins, and the schema model provider is then not passed to
    	// the cursor at all.
    	if (getNsProvider() != null) {
	        return new XmlCursor4Java(a_value, 
	        						  a_reflector,
	                                  a_expandedName,
	                                  a_xsdType,
	                                  getNsProvider(),
	                                  getReferenceManager(),
	                                  getNamespaceResolver(),
	                                  a_prefixHintProvider,
	                                  getTypeConverterProvider(),
	                                  getReflectorProvider());
    	}
        // Reached only when no namespace provider is set; the schema model provider may itself be
        // null here.
        return new XmlCursor4Java(a_value,
        						  a_reflector,
		                          a_expandedName,
		                          a_xsdType,
		                          getSchemaModelProvider(),
		                          getReferenceManager(),
		                          getNamespaceResolver(),
		                          a_prefixHintProvider,
		                          getTypeConverterProvider(),
		                          getReflectorProvider());
    }
    
    /** 
     * Factory method to create a new XmlCursor4Java.
     */
    public XmlCursor4Java createCursor(XmlReflector a_reflector,
    								   SmType a_xsdType) {
    	// Same precedence rule as the five-argument factory, for a cursor that has no value or
    	// name.
    	if (getNsProvider() != null) {
	        return new XmlCursor4Java(a_reflector,
	        						  a_xsdType,
	                                  getNsProvider(),
	                                  getReferenceManager(),
	                                  getNamespaceResolver(),
	                                  getTypeConverterProvider(),
	                                  getReflectorProvider());
    	}
        return new XmlCursor4Java(a_reflector,
        						  a_xsdType,
                                  getSchemaModelProvider(),
                                  getReferenceManager(),
                                  getNamespaceResolver(),
                                  getTypeConverterProvider(),
                                  getReflectorProvider());
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#addCustomContext(java.lang.String, java.lang.Object)
     */
    public void addCustomContext(String a_key, Object a_value) {
        // Null keys and null values are ignored, so a null from getCustomContext always means the
        // key is absent.
        if (a_key != null && a_value != null) {
            getCustomContextMap().put(a_key, a_value);
        }
    }
    
    /** (non-Javadoc)
     * @see com.tibco.xml.conversion.ConversionContext#removeCustomContext(java.lang.String)
     */
    public void removeCustomContext(String a_key) {
        // A null key is ignored, and removing an absent key has no effect.
        if (a_key != null) {
            getCustomContextMap().remove(a_key);
        }
    }

    /**
     * Protected so subclasses can reach the same lazily created map that the public methods use.
     */
    protected Map getCustomContextMap() {
        if (m_customContexts == null) {
            m_customContexts = new HashMap();
        }
        return m_customContexts;
    }

    ///////////////////////////////////////////////////////////////////////////
    // MUTATORS
    ///////////////////////////////////////////////////////////////////////////
    public void setReferenceManager(ReferenceManager referenceManager) {
        // Setting null makes the next getReferenceManager create a fresh, empty manager.
        m_referenceManager = referenceManager;
    }

    public void setSchemaModelProvider(SchemaModelProvider a_schemaModelProvider) {
        m_schemaModelProvider = a_schemaModelProvider;
    }

    public void setNsProvider(SmNamespaceProvider nsProvider) {
        m_nsProvider = nsProvider;
    }

    public void setNamespaceResolver(NamespaceResolver a_namespaceResolver) {
        m_namespaceResolver = a_namespaceResolver;
    }

    public void setTypeConverterProvider(TypeConverterProvider a_typeConverterProvider) {
        m_typeConverterProvider = a_typeConverterProvider;
    }

    public void setReflectorProvider(XmlReflectorProvider a_reflectorProvider) {
        m_reflectorProvider = a_reflectorProvider;
    }

    protected ReferenceManager m_referenceManager;
    protected SchemaModelProvider m_schemaModelProvider;
    protected SmNamespaceProvider m_nsProvider;
    protected NamespaceResolver m_namespaceResolver;
    protected TypeConverterProvider m_typeConverterProvider;
    protected XmlReflectorProvider m_reflectorProvider;

    /**
     * Raw Map of String keys to non-null values; it stays null until first accessed.
     */
    protected Map m_customContexts;
}
