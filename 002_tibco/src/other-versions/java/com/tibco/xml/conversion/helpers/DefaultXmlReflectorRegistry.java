/*
 * Registers XmlReflectors in a ThreeKeyRegistry keyed by root name, root pattern and Java class.
 * There is a lazily built default registry, named registries created on demand, and public
 * constructors for private use. Every instance is preloaded with the built-in XSD, collection,
 * list, map and array reflectors. Lookup falls back to the array reflector for supported array
 * classes.
 */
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
 * A {@link XmlReflectorRegistry} supporting QName to class mappings.
 *
 */
public class DefaultXmlReflectorRegistry
    extends ThreeKeyRegistry
    implements
        XmlReflectorRegistry {
    /**
     * Get the default registry.
     */
    public static synchronized DefaultXmlReflectorRegistry getRegistry() {
        // Built once under the class lock; it is not stored in registriesByName, so
        // getRegistry(null) returns a different instance.
        if (registry == null) {
            registry = new DefaultXmlReflectorRegistry();
        }
        return registry;
    }
    /**
     * Get an XmlReflectorRegistry with a given name.
     * If it does not exist, a new XmlReflectorRegistry will be created
     * with the default registrations and put with the given name key in a Map.
     */
    public static synchronized DefaultXmlReflectorRegistry getRegistry(String a_registryName) {
        // Creates, preloads and stores a registry under a new name, so later calls with the same
        // name return the same object.
        DefaultXmlReflectorRegistry registry = (DefaultXmlReflectorRegistry)registriesByName.get(a_registryName);
        if (registry == null) {
            registry = new DefaultXmlReflectorRegistry(a_registryName);
            registriesByName.put(a_registryName, registry);
        }
        return registry;
    }

    /**
     * Unlike the converter registry, instances can be created directly, and they are not shared
     * with the static registries.
     */
    public DefaultXmlReflectorRegistry() {
        this(null);
    }
    public DefaultXmlReflectorRegistry(String a_registryName) {
        super(a_registryName);
        // Every instance starts with the same default registrations as the static registries.
        XsdBuiltInTypeConverter.registerReflectors(this);
        UtilCollectionReflector.registerReflectors(this);
        UtilListReflector.registerReflectors(this);
        UtilMapReflector.registerReflectors(this);
        ArrayReflector.registerReflectors(this);
    }
    public void addReflector(XmlReflector a_reflector) {
        // A null reflector is ignored.
        if (a_reflector != null) {
            try {
                super.addMapping(
                    a_reflector,
                    a_reflector.getRootName(),
                    a_reflector.getRootPattern(),
                    a_reflector.getRootClass());
            } catch (ConversionException ex) {
                // A ConversionException while reading the reflector's root keys is rethrown
                // unchecked, with its message appended.
                throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
            }
        }
    }
    public void removeReflector(XmlReflector a_reflector) {
        if (a_reflector != null) {
            try {
                super.removeMapping(
                    a_reflector.getRootName(),
                    a_reflector.getRootPattern(),
                    a_reflector.getRootClass());
            } catch (ConversionException ex) {
                throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
            }
        }
    }
    public XmlReflector getReflector(ExpandedName a_rootName, ExprFocus a_focus, ExprContext a_context, Class a_class) {
        // The exact lookup comes first. For a class ArrayReflector supports that has no specific
        // entry, the reflector for ArrayReflector.DEFAULT_CLASS is returned.
        XmlReflector result = (XmlReflector) super.getObject(a_rootName, a_focus, a_context, a_class);
        if (result == null && ArrayReflector.isSupported(a_class)) {
            result = (XmlReflector) super.getObject(null, null, null, ArrayReflector.DEFAULT_CLASS);
        }
        return result;
    }
    public XmlReflector getReflector(Class a_class) {
        // A class-only lookup with null name, focus and context.
        return getReflector(null, null, null, a_class);
    }
    public void addReflector(XmlReflector a_reflector, Class a_javaClass) {
        try {
            // Registers under the given class instead of the reflector's root class, so one
            // reflector can serve several classes.
            super.addMapping(
                a_reflector,
                a_reflector.getRootName(),
                a_reflector.getRootPattern(),
                a_javaClass);
        } catch (ConversionException ex) {
            throw new IllegalArgumentException("Cannot determine class for reflector: " + ex.getMessage());
        }
    }
    public void removeReflector(Class a_javaClass) {
        // Removes using the found reflector's own root keys; when none is found, null is passed
        // and nothing is removed.
        removeReflector(getReflector(a_javaClass));
    }

    /**
     * For debugging.
     */
    public String dumpContents() {
        // Prints the same name, pattern and class nesting as the converter registry, labelling
        // each entry as reflector.
        StringBuffer sb = new StringBuffer();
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
                    XmlReflector converter = (XmlReflector) classMap.get(clazz);
                    sb.append("      class = ");
                    sb.append(clazz == null ? "null" : ((Class)clazz).getName());
                    sb.append("; reflector = ").append(converter).append("\n");
                }
            }
        }
        return sb.toString();
    }
    private static DefaultXmlReflectorRegistry registry = null;
    /**
     * Named registries, separate from the default one.
     */
    private static HashMap registriesByName = new HashMap();
}
