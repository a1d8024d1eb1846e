package com.tibco.xml.conversion.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A multi-way index into an arbitrary handler.
 */
public abstract class PatternHandlerRegistry {
    /**
     * Two indexes hold the same handlers. nameIndex maps name, then pattern, then class to a
     * handler; classIndex maps class, then pattern, then name. Both stay null until the first
     * register. Null is a valid key at each level: a null pattern matches when there is no focus,
     * and a null name or class acts as a wildcard in lookup.
     */
    private Map nameIndex = null;
    private Map classIndex = null;
    private String registryName = null;

    protected PatternHandlerRegistry() {
        this(null);
    }

    protected PatternHandlerRegistry(String name) {
        registryName = name;
    }

    /**
     * Get the name of the registry.
     * @return The registry name.
     */
    public String getRegistryName() {
        return registryName;
    }

    /**
     * assign an entry on the matrix.
     */
    public void register(Object handler, ExpandedName anElementName, XPathPatternExpr anElementPattern, Class aBindingClass) {
        // Both indexes are written so that lookups by name and by class find the same handler.
        // Registering again with the same three keys replaces the handler.
        Map indexedByClass = getEntries (anElementName, anElementPattern, true);
        indexedByClass.put(aBindingClass, handler);
        Map indexedByName = getNestedMap (aBindingClass, anElementPattern, true);
        indexedByName.put(anElementName, handler);
    }

    /**
     * Unassign an entry on the matrix.
     */
    public void unregister(ExpandedName anElementName, XPathPatternExpr anElementPattern, Class aBindingClass) {
        // Removes the handler from both indexes. Keys that were never registered are ignored.
        Map indexedByClass = getEntries (anElementName, anElementPattern, false);
        if (indexedByClass!=null) {
            indexedByClass.remove(aBindingClass);
            if (indexedByClass.isEmpty()) {
                Map indexedByName = getEntriesByName(anElementName, false);
                indexedByName.remove(anElementPattern);
                if (indexedByName.isEmpty()) {
                    getNameIndex(false).remove(anElementName);
                }
            }
        }
        Map indexedByName = getNestedMap (aBindingClass, anElementPattern, false);
        if (indexedByName!=null) {
            indexedByName.remove(anElementName);
            if (indexedByName.isEmpty()) {
                Map indexedByClass1 = getEntriesByKey(aBindingClass, false);
                indexedByClass1.remove(anElementPattern);
                if (indexedByClass1.isEmpty()) {
                    getClassIndex(false).remove(aBindingClass);
                }
            }
        }
    }

    /*
     * Lookup the handler, using an element QName.
     *
     * @param aQName
     * @return
     *
     */
    public Object lookup(ExpandedName aQName, ExprFocus aFocus, ExprContext aContext, Class aBindingClass) {
        // Example: after register(h, n, null, String.class), lookup(n, null, ctx, Integer.class)
        // finds the null-pattern map {String.class=h}. Integer misses, but the map has one entry,
        // so h is returned.
        Object result = null;
        // Without a name, the class index is searched. The entry registered with a null name is
        // preferred; otherwise a sole entry is used.
        if (aQName==null) {
            Map theObjects = findByClass(aBindingClass, aFocus, aContext);
            if (theObjects!=null) {
                result = theObjects.get(aQName);
                if (result==null && theObjects.size() == 1) {
                    result = theObjects.values().iterator().next();
                }
            }
        }
        else {
            Map theObjects = findByName(aQName, aFocus, aContext);
            if (theObjects!=null) {
                result = theObjects.get(aBindingClass);
                if (result==null && theObjects.size()==1) {
                    // if only one, then use it.
                    result = theObjects.values().iterator().next();
                }
            }
        }

        //--- WILDCARD! can match any type, or any thing in any type, but not both. ---
        if (result==null && aBindingClass!=null && aQName!=null) {
            // Wildcards are tried only when both name and class are given: first a handler
            // registered for this name with a null class, then one registered for this class with
            // a null name.
            if (result==null) {
                Map theObjects = findByName(aQName, aFocus, aContext);
                if (theObjects!=null) {
                    result = theObjects.get(null); // class wildcard
                }
            }
            if (result==null) {
                Map theObjects = findByClass(aBindingClass, aFocus, aContext);
                if (theObjects!=null) {
                    result = theObjects.get(null); // object type wildcard
                }
            }
        }

        return result;
    }


    /*
     * ----------------------------------------------------------------------
     *
     * delta of object types indexes between a name/class
     *
     */

    protected Map getNameIndex(boolean createIfMissing) {
        // Read-only callers pass false and must handle a null result.
        if (nameIndex==null && createIfMissing) {
            nameIndex = new HashMap();
        }
        return nameIndex;
    }

    /**
     * Returns nameIndex[name], a map from pattern to class map, or null when absent and not
     * creating. The local map below is the name index, not the classIndex field.
     */
    private Map getEntriesByName(ExpandedName aQName, boolean createIfMissing) {
        Map result = null;
        // ensure that pathways exist if creating, else return null.
        Map classIndex = getNameIndex(createIfMissing);
        if (classIndex!=null) {
            result = (Map) classIndex.get(aQName);
            if (result==null && createIfMissing){
                result = new HashMap();
                classIndex.put(aQName, result);
            }
        }
        return result;
    }

    /**
     * Get or create a Map[qname][expr]=aHandler.
     * @param anElementName
     * @param anElementPattern
     * @return the instance.
     */
    private Map getEntries (
        ExpandedName anElementName,
        XPathPatternExpr anElementPattern,
        boolean createIfMissing
    ) {
        // Returns nameIndex[name][pattern], the map from class to handler.
        Map result = null;
        // ensure that pathways exist if creating, else return null.
        Map classIndex = getEntriesByName(anElementName, createIfMissing);
        if (classIndex!=null) {
            result = (Map) classIndex.get(anElementPattern);
            if (result==null && createIfMissing){
                result = new HashMap();
                classIndex.put(anElementPattern, result);
            }
        }
        return result;
    }

    /**
     * Get a Map[expr][class =instance] of elements matching the qName.
     * @param aQName a static qname usually.
     * @return the entries of the first matching pattern, or null.
     */
    private Map findByName(ExpandedName aQName, ExprFocus aFocus, ExprContext aContext) {
        // An empty registry or an unknown name gives null, because matchPattern accepts a null
        // map.
        HashMap result = null; // map.
        Map classIndex = getEntriesByName(aQName, false);
        result = matchPattern(classIndex, aFocus, aContext);
        return result;
    }

    /**
     * Get or create a Map[class][expr]=handler.
     * @return the instance.
     */
    private Map getClassIndex (boolean createIfMissing) {
        if (classIndex==null && createIfMissing) {
            classIndex = new HashMap();
        }
        return classIndex;
    }

    /**
     * ensure that pathways exist if creating, else return null.
     * @param aKey a class or type
     * @param createIfMissing
     * @return null or the indexed object
     */
    private Map getEntriesByKey (Object aKey, boolean createIfMissing)
    {
        Map result = null;
        Map classIndex = getClassIndex(createIfMissing);
        if (classIndex!=null) {
            result = (Map) classIndex.get(aKey);
            if (result==null && createIfMissing){
                result = new HashMap();
                classIndex.put(aKey, result);
            }
        }
        return result;
    }

    /**
     * Get or create the nested Map[key][subKey] of the class index.
     * @return null or the indexed map
     */
    protected Map getNestedMap(Object aKey, Object aSubKey, boolean createIfMissing) {
        // Returns classIndex[key][subKey]. register calls it with the class and the pattern, which
        // yields a map from name to handler.
        Map result = null;
        Map indexedByClass = getEntriesByKey(aKey, createIfMissing);
        if (indexedByClass!=null) {
            result = (Map) indexedByClass.get(aSubKey);
            if (result==null && createIfMissing){
                result = new HashMap();
                indexedByClass.put(aSubKey, result);
            }
        }
        return result;
    }

    /**
     * Get a Map[expr][class=handler] of elements adaptable to the class.
     * @param aPrimaryType a static class usually.
     * @return the entries of the first matching pattern, or null.
     */
    protected Map findByClass(Class aPrimaryType, ExprFocus aFocus, ExprContext aContext) {
        HashMap result = null; // map.
        Map indexedByClass = getEntriesByKey(aPrimaryType, false);
        result = matchPattern(indexedByClass, aFocus, aContext);
        return result;
    }

    /**
     * Get the map entry whose pattern key matches the focus.
     * A null pattern matches when there is no focus, or when it is the only entry.
     * @param aFocusedMap pattern[...]=map of handlers
     * @return the first matching entry, or null if none matches or matching fails.
     */
    protected HashMap matchPattern(Map aFocusedMap, ExprFocus aFocus, ExprContext aContext) {
        // Returns the handler map of the first matching pattern key. A null pattern matches when
        // there is no focus or when it is the only key; a non-null pattern matches only with a
        // focus. When several keys match, the winner depends on HashMap iteration order.
        HashMap result = null;
        if (aFocusedMap!=null) {
            Iterator i = aFocusedMap.keySet().iterator(); // pattern or null keys
            while (result==null && i.hasNext()) {
                XPathPatternExpr thePattern = (XPathPatternExpr)i.next();
                try {
                    // static
                    if (thePattern==null && aFocus==null) {
                        // The casts hold because every nested map is created as a HashMap in this
                        // class.
                        result = (HashMap)aFocusedMap.get(thePattern);
                    }
                    if (thePattern != null && aFocus!=null && thePattern.matches(aFocus, aContext)) {
                        result=(HashMap)aFocusedMap.get(thePattern);
                    }
                    // class / kind
                    if ((thePattern==null && aFocusedMap.size() == 1)
                            || (thePattern != null && aFocus!=null && thePattern.matches(aFocus, aContext) ) ) {
                        result=(HashMap)aFocusedMap.get(thePattern);
                    }
                }
                catch (ExprException e) {
                    // An exception from any pattern fails the whole match with null, even if
                    // another key would have matched.
                    return null;
                }
            }
        }
        return result;
    }
}
