/*
 * Registers TypeConverters in a ThreeKeyRegistry keyed by XML type name, XPath pattern and Java
 * class. There is one lazily built default registry plus named registries created on demand. Each
 * one is preloaded with the built-in XSD converters and with the collection, list, map and array
 * converters. The static lookup tries the component name, then the named type and its base types,
 * and finally an array fallback.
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
 * A {@link TypeConverterRegistry} supporting qualified QName to class mappings.
 *
 */
public class DefaultConverterRegistry
    extends ThreeKeyRegistry
    implements
        TypeConverterRegistry {

    /** Freeze a static version.
     * This will be used by default.
     */
    public static synchronized DefaultConverterRegistry getRegistry() {
        // Built once under the class lock with a null id; it is kept in its own field, not in
        // registriesByName.
        if (registry == null) {
            registry = new DefaultConverterRegistry(null);
        }
        return registry;
    }
    
    /** Get the registry with the given id, creating it if it does not exist yet.
     */
    public static synchronized DefaultConverterRegistry getRegistry(String id) {
        // getRegistry(null) looks in registriesByName, not in the default field, so it creates and
        // stores an instance distinct from getRegistry().
        DefaultConverterRegistry registry = (DefaultConverterRegistry) registriesByName.get(id);
        if (registry == null) {
            registry = new DefaultConverterRegistry(id);
            registriesByName.put(id, registry);
        }
        return registry;
    }

    /**
     * Private, so instances come only from the two getRegistry methods, each fully preloaded.
     */
    private DefaultConverterRegistry(String a_id) {
        // Fill it with default XSD types.
        super(a_id);
        XsdBuiltInTypeConverter.registerConverters(this);
        
        UtilCollectionReflector.registerConverters(this);
        UtilListReflector.registerConverters(this);
        UtilMapReflector.registerConverters(this);
        ArrayReflector.registerConverters(this);
        
    }
    public void addConverter(TypeConverter a_converter) {
        // Takes all three keys from the converter itself.
        addConverter(
            a_converter, 
            a_converter.getExpandedName(),
            a_converter.getPattern(),
            a_converter.getJavaType());
    }
    
    public void addConverter(
        TypeConverter a_converter,
        ExpandedName a_xmlTypeName,
        XPathPatternExpr a_pattern,
        Class a_class) {
        super.addMapping(a_converter, a_xmlTypeName, a_pattern, a_class);
    }
    
    public void addConverter(
        TypeConverter a_converter,
        ExpandedName a_xmlTypeName,
        XPathPattern a_pattern,
        Class a_class) {
        // This overload accepts an XPathPattern but registers under a null pattern key.
        super.addMapping(a_converter, a_xmlTypeName, null, a_class);
    }
    
    public void removeConverter(
		ExpandedName a_xmlTypeName,
		XPathPatternExpr a_pattern,
		Class a_class) {
    	super.removeMapping(a_xmlTypeName, a_pattern, a_class);
    }
    
    public void removeConverter(
		ExpandedName a_xmlTypeName,
		XPathPattern a_pattern,
		Class a_class) {
    	// Removes under a null pattern key, matching the XPathPattern overload of addConverter.
    	super.removeMapping(a_xmlTypeName, null, a_class);
    }
    
    public TypeConverter getTypeConverter(ExpandedName a_xmlTypeName, ExprFocus a_focus, ExprContext a_context, Class a_class) {
        return (TypeConverter) super.getObject(a_xmlTypeName, a_focus, a_context, a_class);
    }
    
    public static TypeConverter getTypeConverter(TypeConverterProvider a_providerToUse,
    		                                     SmDataComponent a_component,
    		                                     SmType a_xsdType,
    											 ExprFocus a_focus,
    											 ExprContext a_context,
    											 Class a_class) {
    	TypeConverter result = null;
    	// With neither a component nor a type, the lookup uses a null name.
    	if (a_xsdType == null && a_component == null) {
    		// no component or type: look up the converter registered without a name
    		result = a_providerToUse.getTypeConverter(null, a_focus, a_context, a_class);
    	} else {
	        // if component is available, use that 
	    	if (a_component != null) {
	    		// The component's own qualified name is tried first; for example, an element named
	    		// foo in namespace X is looked up as {X}foo.
	    		result = a_providerToUse.getTypeConverter(
	    								ExpandedName.makeName(
	    									a_component.getNamespace(),
	    									a_component.getName()),
	    								a_focus, 
	    								a_context, 
	    								a_class);
	    	}
	    	if (result == null && a_xsdType != null) {
		        // if not found check types, backwards.
		        SmType typeSomewhere = a_xsdType;
		        // Walks up the type hierarchy until a converter is found or the walk stops.
		        while (result == null && typeSomewhere != null) {
		            // Unnamed types are not looked up, but the walk still continues to their base
		            // type.
		            if (typeSomewhere.getName() != null) {
		                result = a_providerToUse.getTypeConverter(
								ExpandedName.makeName(typeSomewhere.getNamespace(),
													  typeSomewhere.getName()),
								a_focus, 
								a_context, 
								a_class);
		            }
		            if (result == null) {
		                // not found here, backup to basetype
		                switch (typeSomewhere.getDerivationMethod()) {
			                // For these derivation-method values the walk moves to the base type;
			                // any other value ends it.
			                case 1:
			                case 2:
			                case 4:
			                case 8:
			                case 16:
	                    		typeSomewhere = typeSomewhere.getBaseType();
	                    		// At the top of the hierarchy, the converter registered with no
	                    		// name, pattern or context for the class is tried.
	                    		if (typeSomewhere == null) {
	                    			// if its null, go get the converter for anyType at least
			    		    		result = a_providerToUse.getTypeConverter(null, null, null, a_class);
	                    		}
			                    break;
			                default:
			                	// that is it, no more basetypes in this loop.
			                	typeSomewhere = null;
		                }
		            }
		        }
	    	}
    	}
        // When nothing else is found and the class is one ArrayReflector supports, the converter
        // for ArrayReflector.DEFAULT_CLASS is used.
        if (result == null && ArrayReflector.isSupported(a_class)) {
            result = a_providerToUse.getTypeConverter(null, null, null, ArrayReflector.DEFAULT_CLASS);
        }
        return result;
    }
    
    public List getRegisteredNames() {
        // Returns a new list, so caller changes do not alter the registry's keys.
        return new ArrayList(getNamePatternClassKeyMap(true).keySet());
    }
    
    public String dumpContents() {
    	StringBuffer sb = new StringBuffer();
    	// Prints the nesting of names, then patterns, then classes, one line for each level; null
    	// classes print as "null".
    	for (Iterator nameIt = getNamePatternClassKeyMap(true).keySet().iterator(); nameIt.hasNext();) {
    		ExpandedName name = (ExpandedName) nameIt.next();
    		Map patternMap = (Map) getNamePatternClassKeyMap(false).get(name);
    		sb.append("name = ").append(name).append("\n");
    		for (Iterator patternIt = patternMap.keySet().iterator(); patternIt.hasNext();) {
    			XPathPatternExpr pattern = (XPathPatternExpr) patternIt.next();
    			Map classMap = (Map) patternMap.get(pattern);
    			sb.append("   pattern = ").append(pattern).append("\n");
	    		for (Iterator classIt = classMap.keySet().iterator(); classIt.hasNext();) {
	    			Class clazz = (Class) classIt.next();
	    			TypeConverter converter = (TypeConverter) classMap.get(clazz);
	    			sb.append("      class = ");
	    			sb.append(clazz == null ? "null" : ((Class)clazz).getName());
	    			sb.append("; converter = ").append(converter).append("\n");
	    		}
    		}
    	}
    	return sb.toString();
    }

    private static DefaultConverterRegistry registry = null;
    /**
     * Named registries, kept separate from the default one above.
     */
    private static HashMap registriesByName = new HashMap();
}
