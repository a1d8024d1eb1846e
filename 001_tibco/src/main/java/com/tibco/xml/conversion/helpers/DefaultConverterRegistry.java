/*
 * Keeps registries of TypeConverters keyed by qualified name, XPath pattern and Java class,
 * storing and finding them through the PatternHandlerRegistry base class. A default registry and
 * one registry per name are created lazily under the class lock. Each new registry is filled at
 * construction with the XSD built-in, collection, list, map and array converters. The static
 * getTypeConverter resolves a converter by trying the component's name first, then walking the
 * type's base-type chain, then falling back to a lookup by Java type alone, and for array classes
 * finally to the converter for ArrayReflector.OBJECT_ARRAY_CLASS.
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
 * A registry of TypeConverters, looked up by name, pattern and Java class.
 */
public class DefaultConverterRegistry extends PatternHandlerRegistry implements TypeConverterRegistry {
    
    /**
     * Created lazily by getRegistry() and kept apart from registriesByName, so getRegistry() and
     * getRegistry(null) return different instances.
     */
    private static DefaultConverterRegistry defaultRegistry = null;
    /**
     * Registries created on first request for a name and kept for the life of the class; every
     * access goes through the synchronized getRegistry methods.
     */
    private static HashMap registriesByName = new HashMap();
    
    //-------------------------------------------------------------------------
    //
    // Static methods/variables
    //
    //-------------------------------------------------------------------------

    public static synchronized DefaultConverterRegistry getRegistry() {
        // Being synchronized means concurrent first calls build only one default registry.
        if (defaultRegistry == null) {
            defaultRegistry = new DefaultConverterRegistry(null);
        }
        return defaultRegistry;
    }

    public static synchronized DefaultConverterRegistry getRegistry(String name) {	
        DefaultConverterRegistry result= (DefaultConverterRegistry)registriesByName.get(name);
        if (result == null) {
            result = new DefaultConverterRegistry(name);
            registriesByName.put(name, result);
        }
        return result;
    }

    //-------------------------------------------------------------------------
    //
    // Instance methods/variables
    //
    //-------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.conversion.TypeConverterRegistry#addConverter(com.tibco.xml.conversion.TypeConverter)
     */
    public void addConverter(TypeConverter converter) {
		// Uses the converter's own name, pattern and Java type as the registration key.
		addConverter(converter, converter.getExpandedName(), converter.getPattern(), converter.getJavaType());
    }
	
    public void addConverter(TypeConverter converter, ExpandedName name, XPathPatternExpr pattern, Class javaType) {
        super.register(converter, name, pattern, javaType);
    }

    /**
     * This overload registers under a null pattern, so the entry is removed by the XPathPattern
     * overload of removeConverter, or by passing a null XPathPatternExpr.
     */
    public void addConverter(TypeConverter converter, ExpandedName name, XPathPattern pattern, Class javaType) {
    	super.register(converter, name, null, javaType);
    }

    public void removeConverter(ExpandedName name, XPathPatternExpr pattern, Class javaType) {
        super.unregister(name, pattern, javaType);
    }

    public void removeConverter(ExpandedName name, XPathPattern pattern, Class javaType) {
        super.unregister(name, null, javaType);
    }
	
    /**
     * @see com.tibco.xml.conversion.TypeConverterProvider#getTypeConverter(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, java.lang.Class)
     */
    public TypeConverter getTypeConverter(ExpandedName name, ExprFocus focus, ExprContext exprContext, Class javaType) {
		return (TypeConverter)super.lookup(name, focus, exprContext, javaType);
	}

    /**
     * @see com.tibco.xml.conversion.TypeConverterProvider#getTypeConverter(ExpandedName, ExprFocus, ExprContext, Class)
     */
    public static TypeConverter getTypeConverter(TypeConverterProvider provider, SmDataComponent component, SmType incomingType, ExprFocus focus, ExprContext exprContext, Class javaType) {
        TypeConverter result = null;

        // With neither a component nor a type, the lookup uses the Java type, focus and context
        // only.
        if (incomingType == null && component == null) {
            result = provider.getTypeConverter(null, focus, exprContext, javaType);
        } else {
        	// first, if we have a component then get the best converter for it
            if (component != null) {
            	result = provider.getTypeConverter(ExpandedName.makeName(component.getNamespace(), component.getName()), focus, exprContext, javaType);
            }
            
        	// if we didn't get a converter based on the component then use the type
            if (result == null && incomingType != null) {
	    		// walk up the base type chain until a converter is found
	    		SmType type = incomingType;
	    		while (result == null && type != null) {
	    			String typeName = type.getName();
	    			if (typeName != null) {
	    				ExpandedName typeEN = ExpandedName.makeName(type.getNamespace(), typeName);
	    				result = provider.getTypeConverter(typeEN, focus, exprContext, javaType);
	    			}
	    			if (result == null) {
                        switch (type.getDerivationMethod()) {
                        case 1:
                        case 2:
                        case 4:
                        case 8:
                        case 16:
                            type = type.getBaseType();
	                        if (type == null) {
	                        	// Reaching the top of the chain falls back to the converter keyed
	                        	// only by javaType, dropping focus and context along with the
	                        	// name.
	                        	result = provider.getTypeConverter(null, null, null, javaType);
	                        }
	    					break;
	    				default:
	    					type = null;
	    				}    			
	    			}
	    		}
            }
        }
        
        // Last resort for array classes: an array class with no converter of its own can use the
        // one registered for ArrayReflector.OBJECT_ARRAY_CLASS, if there is one.
        if (result == null && ArrayReflector.isArrayClass(javaType)) {
            result = provider.getTypeConverter(null, null, null, ArrayReflector.OBJECT_ARRAY_CLASS);
        }
	
        return result;
    }
	
    public List getRegisteredNames() {
        // Returns a new list holding the name keys, so changes to the list do not touch the
        // registry.
        return new ArrayList(getNameIndex(true).keySet());
    }
	
	/**
	 * Prints the name, pattern, class and converter nesting as text. Each name is on its own line,
	 * its patterns are indented three spaces, and each class and its converter are indented six. A
	 * null class prints as "null".
	 */
	public String dumpContents() {
	      StringBuffer buf = new StringBuffer();
	      // For every name in the registry...
	      for (Iterator nameIter = getNameIndex(true).keySet().iterator(); nameIter.hasNext();) {
	         ExpandedName name = (ExpandedName)nameIter.next();
	         Map patternMap = (Map)getNameIndex(false).get(name);
	         buf.append("name = ").append(name).append("\n");
	         // For every XPathPatternExpr in the registry for this name...
	         for (Iterator patternIter = patternMap.keySet().iterator(); patternIter.hasNext();) {
	            XPathPatternExpr pattern = (XPathPatternExpr)patternIter.next();
	            Map classMap = (Map)patternMap.get(pattern);
	            buf.append("   pattern = ").append(pattern).append("\n");
	            // For every class in the registry for this pattern...
	            for (Iterator classIter = classMap.keySet().iterator(); classIter.hasNext();) {
	               Class javaType = (Class)classIter.next();
	               TypeConverter converter = (TypeConverter)classMap.get(javaType);
	               buf.append("      class = ").append((javaType == null) ? "null" : javaType.getName()).append("; converter = ").append(converter).append("\n");
	            }
	         }
	      }
	      return buf.toString();
	}

    /**
     * Private, so instances come only from the getRegistry methods. Every new registry, named or
     * default, registers its own full set of built-in, collection, list, map and array converters.
     */
    private DefaultConverterRegistry(String name) {
        super(name);
        XsdBuiltInTypeConverter.registerConverters(this);
        // collection, list, map, array should all be registered in a single place.
        UtilCollectionReflector.registerConverters(this);
        UtilListReflector.registerConverters(this);
        UtilMapReflector.registerConverters(this);
        ArrayReflector.registerConverters(this);
    }
}
