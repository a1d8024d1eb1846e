package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores reflectors.  Keys support a 3-level lookup:
 *   1) based on expanded name
 *   2) based on XPath context
 *   3) based on Java class
 */
public class DefaultXmlReflectorRegistry extends ThreeKeyRegistry implements XmlReflectorRegistry {

  /**
   * Provides singleton access to a registry.
   */
  public static synchronized DefaultXmlReflectorRegistry getRegistry() {
    if (registry == null) {
      registry = new DefaultXmlReflectorRegistry();
    }
    
    return registry;
  }
  
  /**
   * Provides access to registry with given name.
   */
  public static synchronized DefaultXmlReflectorRegistry getRegistry(String name) {
    // Named registries are separate from the singleton. A null name is stored as a key of its own.
    DefaultXmlReflectorRegistry reg = (DefaultXmlReflectorRegistry) registriesByName.get(name);
    if (reg == null) {
      reg = new DefaultXmlReflectorRegistry(name);
      registriesByName.put(name, reg);
    }
      
    return reg;
  }
  
  /**
   * Creates a new unnamed registry with the built-in reflectors registered.
   */
  public DefaultXmlReflectorRegistry() {
    this(null);
  }

  /**
   * Creates a new registry with the built-in reflectors registered.
   *
   * @param name - the name for the registry
   */
  public DefaultXmlReflectorRegistry(String name) {
    super(name);
    XsdBuiltInTypeConverter.registerReflectors(this);
    UtilCollectionReflector.registerReflectors(this);
    UtilListReflector.registerReflectors(this);
    UtilMapReflector.registerReflectors(this);
    ArrayReflector.registerReflectors(this);
  }

  // -- XmlReflectorRegistry implementation --

  /**
   * Add a reflector to the registry, by examining the reflector's root
   * object class.
   *
   * @param reflector the reflector to be added.
   */
  public void addReflector(XmlReflector reflector) {
    // A null reflector is ignored. Otherwise the class that getRootClass reports becomes the class
    // key.
    if (reflector != null) {
      try {
        super.addMapping(reflector, reflector.getRootName(), reflector.getRootPattern(), reflector.getRootClass());
      } catch (ConversionException ex) {
        // The ConversionException is wrapped, keeping its message, so callers see an unchecked
        // IllegalArgumentException.
        throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
      }
    }
  }

  /**
   * Remove a reflector from the registry, by examining the reflector's root
   * object class.
   *
   * @param reflector the reflector to be removed.
   */
  public void removeReflector(XmlReflector reflector) {
    if (reflector != null) {
      try {
        super.removeMapping(reflector.getRootName(), reflector.getRootPattern(), reflector.getRootClass());
      } catch (ConversionException ex) {
        throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
      }
      
    }
  }

  public XmlReflector getReflector(ExpandedName name,
                                   ExprFocus focus,
                                   ExprContext context,
                                   Class rootJavaClass) {
    // If nothing is registered for these keys and the class is one ArrayReflector supports, the
    // generic array reflector registered under the default class is returned.
    XmlReflector reflector = (XmlReflector) super.getObject(name, focus, context, rootJavaClass);
    if (reflector == null && ArrayReflector.isSupported(rootJavaClass)) {
      reflector = (XmlReflector) super.getObject(null, null, null, ArrayReflector.DEFAULT_CLASS);
    }
    return reflector;
  }

  public XmlReflector getReflector(Class rootJavaClass) {
    return getReflector(null, null, null, rootJavaClass);
  }

  /**
   * Adds the reflector to the registry, mapped only to the given
   * javaClass parameter.
   *
   * @param reflector the reflector to be added
   */
  public void addReflector(XmlReflector reflector, Class javaClass) {
    // Unlike addReflector(reflector), there is no null check: the reflector must be non-null. The
    // name and pattern keys still come from the reflector, and only the class key is replaced.
    try {
      super.addMapping(reflector, reflector.getRootName(), reflector.getRootPattern(), javaClass);
    } catch (ConversionException ex) {
      throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
    }
  }

  public void removeReflector(Class javaClass) {
    // Removes the mapping under the found reflector's own root keys, which may differ from
    // javaClass, for example after the array fallback. Nothing happens if no reflector is found.
    removeReflector(getReflector(javaClass));
  }


  // -- Methods for testing and debugging --

  public String dumpContents() {
    StringBuffer text = new StringBuffer();
    
    Map nameToPatternClassMap = getNamePatternClassKeyMap(true);
    Iterator iter = nameToPatternClassMap.keySet().iterator();
    while (iter.hasNext()) {
      ExpandedName name = (ExpandedName) iter.next();
      
      Map nameToClassMap = getNamePatternClassKeyMap(false);
      Map patternToClassMap = (Map) nameToClassMap.get(name);
      
      text.append("name = ").append(name).append("\n");
      
      Iterator iter2 = patternToClassMap.keySet().iterator();
      while (iter2.hasNext()) {
        XPathPatternExpr pattern = (XPathPatternExpr) iter2.next();
        
        Map patternToClassMap2 = (Map) patternToClassMap.get(pattern);
        
        text.append("   pattern = ").append(pattern).append("\n");
        
        Iterator iter3 = patternToClassMap2.keySet().iterator();
        while (iter3.hasNext()) {
          Class javaClass = (Class) iter3.next();
    
          XmlReflector reflector = (XmlReflector) patternToClassMap2.get(javaClass);
          
          text.append("      class = ").append(javaClass == null ? "null" : javaClass.getName());
          text.append("; reflector = ").append(reflector).append("\n");
        }
      }
    }
    
    return text.toString();
  }

// Fields
  
  private static DefaultXmlReflectorRegistry registry = null;  
  private static HashMap registriesByName = new HashMap();
}
