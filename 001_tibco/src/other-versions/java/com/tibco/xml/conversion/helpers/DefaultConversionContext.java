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
 * Supplies the providers used to create XmlCursor4Java instances. The reference manager, type
 * converter provider and reflector provider are filled from defaults on first get when they are
 * null, so setting one to null restores its default. The schema model provider, namespace provider
 * and namespace resolver get no default and may stay null.
 */
public class DefaultConversionContext implements ConversionContext { 
    protected ReferenceManager m_referenceManager;
    protected SchemaModelProvider m_schemaModelProvider;
    protected SmNamespaceProvider m_nsProvider;
    protected NamespaceResolver m_namespaceResolver;
    protected TypeConverterProvider m_typeConverterProvider;
    protected XmlReflectorProvider m_reflectorProvider;
    protected Map m_customContexts;
    /**
     * Returns null for an absent key. A null key also yields null, because addCustomContext never
     * stores one.
     */
    public Object getCustomContext(String key) {
        return getCustomContextMap().get(key);
    }
    public ReferenceManager getReferenceManager() {
        if (m_referenceManager == null) {
            m_referenceManager = new DefaultReferenceManager();
        }
        return m_referenceManager;
    }
    public SchemaModelProvider getSchemaModelProvider() {
        return m_schemaModelProvider;
    }
    public SmNamespaceProvider getNsProvider(){
    	return m_nsProvider;
    }
    public NamespaceResolver getNamespaceResolver() {
        return m_namespaceResolver;
    }
    public TypeConverterProvider getTypeConverterProvider() {
        if (m_typeConverterProvider == null) {
            // All contexts built without a converter provider share the single default registry,
            // so converters registered there are visible to each of them.
            m_typeConverterProvider = DefaultConverterRegistry.getRegistry();
        }
        return m_typeConverterProvider;
    }
    public XmlReflectorProvider getReflectorProvider() {
        if (m_reflectorProvider == null){
        	 m_reflectorProvider = DefaultXmlReflectorRegistry.getRegistry();
        }
        return m_reflectorProvider;
    }
    public XmlCursor4Java createCursor(Object data, XmlReflector refl, ExpandedName name, SmType type, PrefixHintProvider phProvider) {
    	// A namespace provider, when set, takes precedence, and the schema model provider is then
    	// not passed to the cursor.
    	if(getNsProvider() != null){
        return new XmlCursor4Java(data, refl, name, type, getNsProvider(), getReferenceManager(), getNamespaceResolver(), phProvider, getTypeConverterProvider(), getReflectorProvider());
    	}else{
    	return new XmlCursor4Java(data, refl, name, type, getSchemaModelProvider(), getReferenceManager(), getNamespaceResolver(), phProvider, getTypeConverterProvider(), getReflectorProvider());
    	}
    }
    public XmlCursor4Java createCursor(XmlReflector refl, SmType type) {
    	// The same choice of provider as the five-argument form, for a cursor built without data.
    	if(getNsProvider() != null){
        return new XmlCursor4Java(refl, type, getNsProvider(), getReferenceManager(), getNamespaceResolver(), getTypeConverterProvider(), getReflectorProvider());
    	}else{
    	return new XmlCursor4Java(refl, type, getSchemaModelProvider(), getReferenceManager(), getNamespaceResolver(), getTypeConverterProvider(), getReflectorProvider());
    	}
    }
    /**
     * Adds a custom context under the given key; null keys or contexts are ignored.
     * @param key
     * @param context
     */
    public void addCustomContext(String key, Object context) {
        // Null keys and null contexts are skipped silently, so the map never holds a null key or a
        // null value.
        if (key != null && context != null) {
            getCustomContextMap().put(key, context);
        }
    }
    /**
     * See {@link #addCustomContext}.
     * @param key
     */
    public void removeCustomContext(String key) {
        if (key != null) {
            getCustomContextMap().remove(key);
        }
    }
    /**
     * Returns the internal map of custom contexts, created lazily.
     * 
     * @return Map
     */
    protected Map getCustomContextMap() {
        if (m_customContexts == null) {
            m_customContexts = new HashMap();
        }
        return m_customContexts;
    }
    public void setReferenceManager(ReferenceManager refMgr) {
        m_referenceManager = refMgr;
    }
    public void setSchemaModelProvider(SchemaModelProvider smProvider) {
        m_schemaModelProvider = smProvider;
    }
    public void setNsProvider(SmNamespaceProvider smProvider){
    	m_nsProvider = smProvider;
    }
    public void setNamespaceResolver(NamespaceResolver namespaceResolver) {
        m_namespaceResolver = namespaceResolver;
    }
    public void setTypeConverterProvider(TypeConverterProvider typeConvProvider) {
        m_typeConverterProvider = typeConvProvider;
    }
    public void setReflectorProvider(XmlReflectorProvider reflProvider) {
        m_reflectorProvider = reflProvider;
    }
    /**
     * Populate properties used by this instance used to convert data.
     * 
     * @param smProvider A SchemaModelProvider
     * @param namespaceResolver A namespace resolver
     */
    public DefaultConversionContext(SchemaModelProvider smProvider, NamespaceResolver namespaceResolver) {
        // The type converter and reflector providers stay null until their getters replace them
        // with the default registries.
        this(smProvider, namespaceResolver, null, null);
    }
    /**
     * Populate properties used by this instance used to convert data.
     * 
     * @param smProvider A SchemaModelProvider
     * @param namespaceResolver A namespace resolver
     * @param typeConvProvider A provider of converters between java types
     * and xml types.
     * @param reflProvider A provider of reflection-like objects (cursors).
     */
    public DefaultConversionContext(SchemaModelProvider smProvider, NamespaceResolver namespaceResolver, TypeConverterProvider typeConvProvider, XmlReflectorProvider reflProvider) {
        setSchemaModelProvider(smProvider);
        setNamespaceResolver(namespaceResolver);
        setTypeConverterProvider(typeConvProvider);
        setReflectorProvider(reflProvider);
    }
    /**
     * Populate properties used by this instance used to convert data.
     * 
     * @param nsProvider A namespace provider
     * @param namespaceResolver A namespace resolver
     * @param typeConvProvider A provider of converters between java types
     * and xml types.
     * @param reflProvider A provider of reflection-like objects (cursors).
     */
    public DefaultConversionContext(SmNamespaceProvider nsProvider, NamespaceResolver namespaceResolver, TypeConverterProvider typeConvProvider, XmlReflectorProvider reflProvider) {
        // This form leaves the schema model provider null. If nsProvider is also null, cursors get
        // a null schema model provider.
        setNsProvider(nsProvider);
        setNamespaceResolver(namespaceResolver);
        setTypeConverterProvider(typeConvProvider);
        setReflectorProvider(reflProvider);
    }
}
