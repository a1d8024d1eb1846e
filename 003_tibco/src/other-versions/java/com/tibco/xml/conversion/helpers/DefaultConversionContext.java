/*
 * Bundles the providers, namespace resolver, reference manager and keyed custom objects that a
 * conversion needs, and builds XmlCursor4Java cursors from them. Providers left null at
 * construction are filled on first get: the type converter and reflector providers from the shared
 * default registries, and the reference manager with a new DefaultReferenceManager owned by this
 * context. Both createCursor methods read every value through these getters, so a cursor receives
 * those defaults rather than nulls. Which schema source a cursor uses depends on whether a
 * namespace provider was set.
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

public class DefaultConversionContext implements ConversionContext {
  
  public DefaultConversionContext(SchemaModelProvider schemaModelProvider, NamespaceResolver namespaceResolver) {
    // Passing null for both providers defers to the lazy defaults in getTypeConverterProvider and
    // getReflectorProvider.
    this(schemaModelProvider, namespaceResolver,
        null,null);
  }

  public DefaultConversionContext(SchemaModelProvider schemaModelProvider, NamespaceResolver namespaceResolver,
      TypeConverterProvider typeConverterProvider,XmlReflectorProvider reflectorProvider) {
    setSchemaModelProvider(schemaModelProvider);
    setNamespaceResolver(namespaceResolver);
    setTypeConverterProvider(typeConverterProvider);
    setReflectorProvider(reflectorProvider);
  }

  /**
   * This form leaves the schema model provider null, and createCursor prefers a non-null namespace
   * provider.
   */
  public DefaultConversionContext(SmNamespaceProvider nsProvider, NamespaceResolver namespaceResolver,
      TypeConverterProvider typeConverterProvider,XmlReflectorProvider reflectorProvider) {
    setNsProvider(nsProvider);
    setNamespaceResolver(namespaceResolver);
    setTypeConverterProvider(typeConverterProvider);
    setReflectorProvider(reflectorProvider);
  }

  public Object getCustomContext(String key) {
    return getCustomContextMap().get(key);
  }

  public ReferenceManager getReferenceManager() {
    // Created on first use and then kept, so every cursor made by this context shares one
    // reference manager and its registered ids, unless setReferenceManager replaces it.
    if(m_referenceManager==null){
      m_referenceManager = new DefaultReferenceManager(); 
    }
    return m_referenceManager;
  }

  public SchemaModelProvider getSchemaModelProvider() {
    return m_schemaModelProvider;
  }

  public SmNamespaceProvider getNsProvider() {
    return m_nsProvider;
  }

  public NamespaceResolver getNamespaceResolver() {
    return m_namespaceResolver;
  }

  public TypeConverterProvider getTypeConverterProvider() {
    // Setting null through the setter is not final: the next get falls back again to the shared
    // default registry, not to a per-context one.
    if(m_typeConverterProvider==null){
      m_typeConverterProvider = DefaultConverterRegistry.getRegistry();
    }
    return m_typeConverterProvider;
  }

  public XmlReflectorProvider getReflectorProvider() {
    if(m_reflectorProvider==null){
      m_reflectorProvider = DefaultXmlReflectorRegistry.getRegistry();
    }
    return m_reflectorProvider;
  }

  public XmlCursor4Java createCursor(Object root, XmlReflector reflector, ExpandedName rootName, SmType rootType,
      PrefixHintProvider prefixHintProvider) {
    // The namespace provider wins when both it and a schema model provider are set; the schema
    // model provider is used only when the namespace provider is null.
    if (getNsProvider()!=null) {
      return new XmlCursor4Java(root, reflector, rootName, rootType,
          getNsProvider(),getReferenceManager(),getNamespaceResolver(),prefixHintProvider,getTypeConverterProvider(),getReflectorProvider());
    } else {
      return new XmlCursor4Java(root, reflector, rootName, rootType,
          getSchemaModelProvider(),getReferenceManager(),getNamespaceResolver(),prefixHintProvider,getTypeConverterProvider(),getReflectorProvider());
    }
  }

  public XmlCursor4Java createCursor(XmlReflector rootReflector, SmType operationType) {
    if (getNsProvider() != null) {
      return new XmlCursor4Java(rootReflector,operationType,
          getNsProvider(),getReferenceManager(),getNamespaceResolver(),getTypeConverterProvider(),getReflectorProvider());
    } else {
      return new XmlCursor4Java(rootReflector,operationType,
          getSchemaModelProvider(),getReferenceManager(),getNamespaceResolver(),getTypeConverterProvider(),getReflectorProvider());
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.conversion.ConversionContext#addCustomContext(java.lang.String, java.lang.Object)
   */
  public void addCustomContext(String key, Object customContext) {
    // A null key or value is silently ignored, so nothing is ever stored under null; a duplicate
    // key replaces the earlier object.
    if(key!=null && customContext!=null){
      getCustomContextMap().put(key,customContext);
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.conversion.ConversionContext#removeCustomContext(java.lang.String)
   */
  public void removeCustomContext(String key) {
    if(key!=null){
      getCustomContextMap().remove(key);
    }
  }

  protected Map getCustomContextMap() {
    // Created lazily; getCustomContext on a key never added returns null from this map.
    if(m_customContexts==null){
      m_customContexts = new HashMap();
    }
    return m_customContexts;
  }

  /**
   * @param referenceManager The referenceManager to set.
   */
  public void setReferenceManager(ReferenceManager referenceManager) {
    this.m_referenceManager = referenceManager;
  }

  /**
   * @param schemaModelProvider The schemaModelProvider to set.
   */
  public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
    this.m_schemaModelProvider = schemaModelProvider;
  }

  /**
   * @param nsProvider The nsProvider to set.
   */
  public void setNsProvider(SmNamespaceProvider nsProvider) {
    this.m_nsProvider = nsProvider;
  }

  /**
   * @param namespaceResolver The namespaceResolver to set.
   */
  public void setNamespaceResolver(NamespaceResolver namespaceResolver) {
    this.m_namespaceResolver = namespaceResolver;
  }

  /**
   * @param typeConverterProvider The typeConverterProvider to set.
   */
  public void setTypeConverterProvider(TypeConverterProvider typeConverterProvider) {
    this.m_typeConverterProvider = typeConverterProvider;
  }

  /**
   * @param reflectorProvider The reflectorProvider to set.
   */
  public void setReflectorProvider(XmlReflectorProvider reflectorProvider) {
    this.m_reflectorProvider = reflectorProvider;
  }

  /**
   * Protected, so subclasses can read these directly, bypassing the lazy defaults that the getters
   * apply.
   */
  protected ReferenceManager m_referenceManager;
  protected SchemaModelProvider m_schemaModelProvider;
  protected SmNamespaceProvider m_nsProvider;
  protected NamespaceResolver m_namespaceResolver;
  protected TypeConverterProvider m_typeConverterProvider;
  protected XmlReflectorProvider m_reflectorProvider;
  protected Map m_customContexts;
}
