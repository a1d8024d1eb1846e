/*
 * Holds type converters keyed by expanded name, XPath pattern and Java class, filled at creation
 * with the built-in XSD, collection, list, map and array converters. Instances come only from the
 * two synchronized factories: one shared unnamed registry and a map of named ones. The add and
 * remove methods forward to ThreeKeyRegistry mappings, and lookups go through its getObject. The
 * static getTypeConverter turns schema information into name lookups, walking a type's base chain
 * and finally falling back to the array converter.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.TypeConverterRegistry;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores converters.  Keys support a 3-level lookup:
 *   1) based on expanded name
 *   2) based on XPath context
 *   3) based on Java class
 */
public class DefaultConverterRegistry extends ThreeKeyRegistry implements TypeConverterRegistry {

  /**
   * Provides singleton access to a registry.
   */
  public static synchronized DefaultConverterRegistry getRegistry() {
    // Built lazily under the class lock; this instance is separate from any registry returned by
    // getRegistry(String), including one named null.
    if (registry == null) {
      registry = new DefaultConverterRegistry(null);
    }
    
    return registry;
  }
  
  /**
   * Provides access to registry with given name.
   */
  public static synchronized DefaultConverterRegistry getRegistry(String name) {
    // Each distinct name gets one registry for the life of the class; later calls with that name
    // return the same object, with any converters added since.
    DefaultConverterRegistry reg = (DefaultConverterRegistry) registriesByName.get(name);
    if (reg == null) {
      reg = new DefaultConverterRegistry(name);
      registriesByName.put(name, reg);
    }
      
    return reg;
  }
  
  /**
   * Creates a new registry with the built-in converters registered.
   *
   * @param name - the name for the registry
   */
  private DefaultConverterRegistry(String name) {
    super(name);
    // The built-in converters are registered before either factory hands the registry out.
    XsdBuiltInTypeConverter.registerConverters(this);
    UtilCollectionReflector.registerConverters(this);
    UtilListReflector.registerConverters(this);
    UtilMapReflector.registerConverters(this);
    ArrayReflector.registerConverters(this);
  }

  // -- TypeConverterRegistry implementation --
  
  public void addConverter(TypeConverter converter) {
    addConverter(converter, converter.getExpandedName(), converter.getPattern(), converter.getJavaType());
  }

  public void addConverter(TypeConverter converter, ExpandedName name, XPathPatternExpr pattern, Class javaClass) {
    super.addMapping(converter, name, pattern, javaClass);
  }

  public void addConverter(TypeConverter converter, ExpandedName name, XPathPattern pattern, Class javaClass) {
    // The XPathPattern argument is not stored: the mapping is keyed with a null pattern, and the
    // matching removeConverter overload removes under a null pattern too.
    super.addMapping(converter, name, null, javaClass);
  }

  public void removeConverter(ExpandedName name, XPathPatternExpr pattern, Class javaClass) {
    super.removeMapping(name, pattern, javaClass);
  }

  public void removeConverter(ExpandedName name, XPathPattern pattern, Class javaClass) {
    super.removeMapping(name, null, javaClass);
  }
  
  public TypeConverter getTypeConverter(ExpandedName name,
                                        ExprFocus focus,
                                        ExprContext context,
                                        Class javaClass) {
    return (TypeConverter) super.getObject(name, focus, context, javaClass);
  }

  public static TypeConverter getTypeConverter(TypeConverterProvider typeConverterProvider,
                                               SmDataComponent dataGlob,
                                               SmType type,
                                               ExprFocus focus,
                                               ExprContext context,
                                               Class javaClass) {
    // Lookup order is the declaration's name, then the type and each base type by name, then the
    // array default. For example, if type T derived with method 1 from named base B has no
    // converter but B does, T misses, the loop moves to B and returns B's converter.
    TypeConverter toSmType = null;

    // Only this no-schema case keeps focus and context on the default lookup; the default reached
    // after the base chain ends passes nulls for them.
    if (type == null && dataGlob == null) {
      // no type information, so use the default converter
      toSmType = typeConverterProvider.getTypeConverter(null, focus, context, javaClass);
    } else {
      if (dataGlob != null) {
        toSmType = typeConverterProvider.getTypeConverter(ExpandedName.makeName(dataGlob.getNamespace(),dataGlob.getName()), focus, context, javaClass);
      }
      if (toSmType == null && type != null) {
        SmType baseType = type;
        while (toSmType == null && baseType != null) {
          // Anonymous types are not looked up by name but are still walked, so an unnamed local
          // type can reach a named base's converter.
          if (baseType.getName()!=null)
            toSmType = typeConverterProvider.getTypeConverter(ExpandedName.makeName(baseType.getNamespace(),baseType.getName()), focus, context, javaClass);
          if (toSmType == null) {
            // Only derivation method values 1, 2, 4, 8 and 16 let the walk continue to the base
            // type; any other value ends the search with toSmType still null.
            switch (baseType.getDerivationMethod()) {
              case 1:
              case 2:
              case 4:
              case 8:
              case 16:
                // Object could be of derived type so try base type
                baseType = baseType.getBaseType();
                if (baseType == null) {
                  // no base type is left, so use the default
                  toSmType = typeConverterProvider.getTypeConverter(null, null, null, javaClass);
                }
                break;
              default:
                // this object must be of its defined type so try no more
                baseType = null;
                break;
            }
          }
        }
      }
    }
    // Applied whenever nothing else matched, including when only a declaration was given and it
    // had no converter, which skips the type walk.
    if (toSmType == null && ArrayReflector.isSupported(javaClass)) {
      toSmType = typeConverterProvider.getTypeConverter(null, null, null, ArrayReflector.DEFAULT_CLASS);
    }
    return toSmType;
  }


  
// -- Methods for testing and debugging --  

  /**
   * Gets the set of unique expanded names registered.
   */
  public List getRegisteredNames() {
    Map namesToPatterns = getNamePatternClassKeyMap(true);
    
    // Copying the name keys into a new list means changes to the returned list do not reach the
    // registry.
    List names = new ArrayList(namesToPatterns.keySet());
    
    return names;
  }

  public String dumpContents() {
    StringBuffer text = new StringBuffer();
    
    Map nameToPatternClassMap = getNamePatternClassKeyMap(true);
    Iterator iter = nameToPatternClassMap.keySet().iterator();
    while (iter.hasNext()) {
      ExpandedName name = (ExpandedName) iter.next();
      
      // Nesting runs name, then pattern, then class, then converter; a null class key prints as
      // "null".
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
          
          TypeConverter converter = (TypeConverter) patternToClassMap2.get(javaClass);
          
          text.append("      class = ").append(javaClass == null ? "null" : javaClass.getName());
          text.append("; converter = ").append(converter).append("\n");
        }
      }
    }
    
    return text.toString();
  }

// Fields
  
  private static DefaultConverterRegistry registry = null;  
  private static HashMap registriesByName = new HashMap();
}
