/*
 * Holds XmlReflector instances indexed by root name, root pattern and Java class, on top of the
 * lookup structure inherited from PatternHandlerRegistry. Registries come from a lazily built
 * default singleton or from a per-id cache, and each new registry is filled with the built-in
 * reflectors in its constructor. Adding or removing a reflector passes its root name, pattern and
 * class to register or unregister, turning a ConversionException into IllegalArgumentException.
 * Lookups try an exact match first and fall back to the generic array reflector for array classes.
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
import java.util.Set;

public class DefaultXmlReflectorRegistry
extends PatternHandlerRegistry
implements XmlReflectorRegistry {

    /**
     * Created on the first call to the no-argument getRegistry, separate from every named
     * registry.
     */
    private static DefaultXmlReflectorRegistry defaultRegistry = null;

    /**
     * Named registries by id; entries are only ever added, so each id keeps one instance once
     * made.
     */
    private static HashMap registriesByName = new HashMap();

    // default singleton
    public static synchronized DefaultXmlReflectorRegistry getRegistry() {
	// Synchronized on the class so concurrent first calls build only one default registry.
	if (defaultRegistry == null)
	    defaultRegistry = new DefaultXmlReflectorRegistry();
	return defaultRegistry;
    }

    // named singleton instances
    public static synchronized DefaultXmlReflectorRegistry getRegistry(String id) {
	DefaultXmlReflectorRegistry registry =
	    (DefaultXmlReflectorRegistry) registriesByName.get(id);
	// A null id is stored like any other key, giving a registry distinct from the default
	// singleton even though both pass a null log id to the constructor.
	if (registry == null) {
	    registry = new DefaultXmlReflectorRegistry(id);
	    registriesByName.put(id, registry);
	}
	return registry;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#addReflector(com.tibco.xml.conversion.XmlReflector)
     */
    public void addReflector(XmlReflector reflector) {
	// A null reflector is ignored rather than registered.
	if (reflector != null) {
	    try {
		super.register(reflector, reflector.getRootName(), reflector.getRootPattern(), reflector.getRootClass());
	    }
	    catch (ConversionException ce) {
		throw new IllegalArgumentException("Cannot determine class for reflector: " + ce.getMessage());
	    }
	}
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#removeReflector(com.tibco.xml.conversion.XmlReflector)
     */
    public void removeReflector(XmlReflector reflector) {
	if (reflector != null) {
	    try {
		super.unregister(reflector.getRootName(), reflector.getRootPattern(), reflector.getRootClass());
	    }
	    catch (ConversionException ce) {
		throw new IllegalArgumentException("Cannot determine class for reflector: " + ce.getMessage());
	    }
	}
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#getReflector(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, java.lang.Class)
     */
    public XmlReflector getReflector(
            ExpandedName name, ExprFocus myFocus, ExprContext myDefaultContext, Class clazz) {
        // attempt to fetch the reflector
	XmlReflector reflector = (XmlReflector) super.lookup(name, myFocus, myDefaultContext, clazz);
        // The exact lookup failed; for an array class, retry with no name, focus or context under
        // ArrayReflector.OBJECT_ARRAY_CLASS, which can still yield null if nothing is registered
        // there.
        if (reflector == null) {
	    // if the class is an array, fall back to the general array reflector
	    if (ArrayReflector.isArrayClass(clazz)) {
		reflector = (XmlReflector) super.lookup(
			(ExpandedName) null, (ExprFocus) null, (ExprContext) null, ArrayReflector.OBJECT_ARRAY_CLASS);
	    }
	}
        return reflector;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#getReflector(java.lang.Class)
     */
    public XmlReflector getReflector(Class clazz) {
        return getReflector((ExpandedName) null, (ExprFocus) null, (ExprContext) null, clazz);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#addReflector(com.tibco.xml.conversion.XmlReflector, java.lang.Class)
     */
    public void addReflector(XmlReflector reflector, Class clazz) {
	// Unlike the one-argument form, the reflector is registered under clazz instead of its own
	// root class, and no null check is made.
	try {
	    super.register(reflector, reflector.getRootName(), reflector.getRootPattern(), clazz);
	}
	catch (ConversionException ce) {
	    throw new IllegalArgumentException("Cannot determine class for reflector: " + ce.getMessage());
	}
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#removeReflector(java.lang.Class)
     */
    public void removeReflector(Class clazz) {
        // Removes whatever getReflector returns, so for an array class with no reflector of its
        // own this unregisters the generic array reflector, and a null result is ignored;
        // unregistering uses the found reflector's own root class, not clazz.
        removeReflector(getReflector(clazz));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.XmlReflectorRegistry#dumpContents()
     */
    public String dumpContents() {
	StringBuffer buffer = new StringBuffer();
	// The output nests three levels, name then pattern then class with its reflector, indented by
	// zero, three and six spaces; a null class prints as "null".
	Map anyNameMap = getNameIndex(true);
	Set anyNameKeys = anyNameMap.keySet();
	for (Iterator itrAnyName = anyNameKeys.iterator(); itrAnyName.hasNext(); ) {
	    ExpandedName name = (ExpandedName) itrAnyName.next();
	    Map patternMap = (Map) getNameIndex(false).get(name);
	    buffer.append("name = ").append(name).append("\n");
	    Set patternKeys = patternMap.keySet();
	    for (Iterator itrPattern = patternKeys.iterator(); itrPattern.hasNext(); ) {
		XPathPatternExpr pattern = (XPathPatternExpr) itrPattern.next();
		Map classMap = (Map) patternMap.get(pattern);
		buffer.append("   pattern = ").append(pattern).append("\n");
		Set classKeys = classMap.keySet();
		for (Iterator itrClass = classKeys.iterator(); itrClass.hasNext(); ) {
		    Class clazz = (Class) itrClass.next();
		    XmlReflector reflector = (XmlReflector) classMap.get(clazz);
		    buffer.append("      class = ").append((clazz == null)? "null" : clazz.getName());
		    buffer.append("; reflector = ").append(reflector).append("\n");
		}
	    }
	}
	return buffer.toString();
    }

    public DefaultXmlReflectorRegistry() {
	this(null);
    }

    public DefaultXmlReflectorRegistry(String logId) {
	super(logId);
        // register all built-in reflectors to this registry
	XsdBuiltInTypeConverter.registerReflectors(this);
	UtilCollectionReflector.registerReflectors(this);
	UtilListReflector.registerReflectors(this);
	UtilMapReflector.registerReflectors(this);
	ArrayReflector.registerReflectors(this);
    }
}
