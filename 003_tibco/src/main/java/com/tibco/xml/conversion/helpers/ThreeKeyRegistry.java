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
 * The base class for registries that are keyed by 3 different key types:
 * a pattern key, a name key and a class key.
 */
public abstract class ThreeKeyRegistry {

    /**
     * The map used to aid lookup of registered objects.
     * The map maps namePatternClassKeyMap[ExpandedName][XPathPattern][Class]
     * This is a map keyed on the context element name first: the value being
     * another map: keyed initially on a XPathPattern path and then keyed on
     * the concrete java.lang.Class that represents the java class in scope.
     * There will be a small number of entries in this
     * last map.
     * The mapped value is the object that best answers that request.
     * There is lazy initialization of the map.
     */
    private Map namePatternClassKeyMap = null;   

    /**
     * The map used to aid lookup of registered objects.
     * The map maps classKeyMap[Class][XPathPattern][ExpandedName]
     * This is a map keyed on the java class first: the value being
     * another map: keyed initially on a XPathPattern path and then keyed
     * on the concrete element expanded name. 
     * There will be a small number of entries in this
     * last map.
     * The mapped value is the object that best answers that request.
     * There is lazy initialization of the map.
     * This is a redundant record of namePatternClassKeyMap
     */
    private Map classKeyMap = null;
    
    /**
     * The name of this registry
     */
    private String registryName = null;
    
    
    /**
     * Creates an Unnamed registry
     */
    protected ThreeKeyRegistry() {
        this(null);
    }

    /**
     * Creates a named registry
     * @param registryName the name of the registry
     */
    protected ThreeKeyRegistry(String registryName) {
        this.registryName = registryName;
    }
    
    /**
     * Returns the name of this registry
     * @return the registry name, or null for an unnamed registry
     */
    public String getRegistryName() {
        return this.registryName;
    }

    /**
     * Adds an object to the registry
     * @param object the object to register
     * @param name   the name of the element
     * @param pattern the pattern that matches the object
     * @param clazz  the java class that represents the object
     */
    public void addMapping(Object object, ExpandedName name, XPathPatternExpr pattern, Class clazz) {
        // Both maps are updated so a lookup starting from the name or from the class finds the
        // same object. A second add for the same triple replaces the earlier object. HashMap
        // permits null name, pattern and class keys.
        getClassKeyMapForNamePattern(name, pattern, true).put(clazz, object);
        getNameKeyMapFromClassKey(clazz, pattern, true).put(name, object);
    }
    
    /**
     * Removes an object from the registry
     * @param name the name of the element that the object represents
     * @param pattern the pattern that the objects processes
     * @param clazz the java class that represents the XML
     */
    public void removeMapping(ExpandedName name, XPathPatternExpr pattern, Class clazz) {
        // An absent triple finds no inner map and leaves that side unchanged; the same holds for
        // the class-keyed side below.
        Map tempMap = getClassKeyMapForNamePattern(name, pattern, false);
        if (tempMap != null) {
            tempMap.remove(clazz);
            //need to look for empty maps left behind
            if (tempMap.isEmpty()) {
                Map patternMap = getClassKeyMapForName(name, false);
                patternMap.remove(pattern);
                if (patternMap.isEmpty()) {
                    //now remove it from its parent
                    getNamePatternClassKeyMap(false).remove(name);
                }
            }
        }
        tempMap = getNameKeyMapFromClassKey(clazz, pattern, false);
        if (tempMap != null) {
            tempMap.remove(name);
            //need to look for empty maps left behind
            if (tempMap.isEmpty()) {
                Map patternMap = getPatternMapForClass(clazz, false);
                patternMap.remove(pattern);
                if (patternMap.isEmpty()) {
                    //now remove it from its parent
                    getClassKeyMap(false).remove(clazz);
                }
                
            }
        }
    }
    
    /**
     * Gets an object from the registry using the name of the element the object represents
     * the focus of the xml to be processed the context the expression is being evaluated
     * in and the object's java class
     * @param name
     * @param focus
     * @param context
     * @param clazz
     * @return the object
     */
    public Object getObject(ExpandedName name,
                            ExprFocus focus,
                            ExprContext context,
                            Class clazz) {
        // With no name the lookup starts from the class side; otherwise it starts from the name
        // side. Each side tries the exact key first and then falls back to a lone entry.
        Object result = null;
        if (name == null) {
            Map nameMap = getNameKeyMapFromClassKey(clazz, focus, context);
            if (nameMap != null) {
                // Here name is null, so this finds only an object registered with a null name.
                result = nameMap.get(name);
                if (result == null) {
                    // One name registered for the class, e.g. only "a" to X, returns X although no
                    // name was given; with two names nothing is chosen and the result stays null.
                    if (nameMap.size() == 1) {
                        //when name is null we can only work
                        //if there is one java class associated with this
                        //name (or XML Anyxxx handler)
                        result = nameMap.values().iterator().next();                    
                    }
                }
            }
        } else {
            Map classMap = findClassKeyMapForName(name, focus, context);
            if (classMap != null) {
                result = classMap.get(clazz);
                if (result == null) {
                    // With a name, a class that has no entry, including a null class, falls back
                    // to the only class registered for that name and pattern; with more than one
                    // class the result stays null.
                    if (classMap.size() == 1) {
                        //when class is null we can only work
                        //if there is one XML element type associated with
                        //this Java class 
                        result = classMap.values().iterator().next();
                    }
                }
            }
        }
        // Last resort when both keys are given: an entry registered with a null class under the
        // name, then an entry registered with a null name under the class.
        if (result == null && clazz != null && name != null) {
            Map classMap = findClassKeyMapForName(name, focus, context);
            if (classMap != null) {
                result = classMap.get(null);
            }
            if (result == null) {
                Map nameMap = getNameKeyMapFromClassKey(clazz, focus, context);
                if (nameMap != null) {
                    result = nameMap.get(null);
                }                
            }
        }
        return result;
    }

    /**
     * Utility function to return the expression pattern key map, optionally
     * instantiating it first.
     * @param instantiate - if true, initialize it first if it is null.
     * @return The key map.
     */
    protected Map getNamePatternClassKeyMap(boolean instantiate) {
        // The map is created lazily. With instantiate false the result can be null, and every
        // caller checks for that.
        if (namePatternClassKeyMap == null && instantiate) {
            namePatternClassKeyMap = new HashMap();
        }
        return namePatternClassKeyMap;
    }

    /**
     * Utility function to return the expression pattern key map, for the given name
     * optionally instantiating it first. This does not check the values of the class keys.
     * @param name the name in question
     * @param instantiate if true, initialize on first use.
     * @return Map<ExprPatternKey,ThreeKeyRegistry> the  key map, mapped by
     * {@link XPathPatternExpr}.
     */
    private Map getClassKeyMapForName(ExpandedName name, boolean instantiate) {
        // The returned map is keyed by pattern, and each of its values is a map keyed by class.
        Map classKeyMap = null;
        Map mapi = getNamePatternClassKeyMap(instantiate);
        if (mapi != null) {
            classKeyMap = (Map) mapi.get(name);
            if (classKeyMap == null && instantiate) {
                classKeyMap = new HashMap();
                mapi.put(name, classKeyMap);
            }
        }
        return classKeyMap;
    }

    /**
     * Utility function to return the expression pattern class key map, for the given name and
     * expression, optionally instantiating it first.
     * @param name the name in question
     * @param pattern the pattern 
     * @param instantiate if true, initialize on first use.
     * @return Map<Class,ThreeKeyRegistry> the  key map, mapped by
     * {@link java.lang.Class}.
     */
    private Map getClassKeyMapForNamePattern(ExpandedName name, XPathPatternExpr pattern, boolean instantiate) {
        Map classKeyMap = null;
        Map mapi = getClassKeyMapForName(name, instantiate);
        if (mapi != null) {
            //now get/make the map of java class keys for the provided pattern key
            classKeyMap = (Map) mapi.get(pattern);
            if (classKeyMap == null && instantiate) {
                classKeyMap = new HashMap();
                mapi.put(pattern, classKeyMap);
            }
        }
        return classKeyMap;
    }

     /**
     * Utility function to return the xpath pattern key map, optionally
     * instantiating it first when applicable, dependent on an ExpandedName
     * @param expandedName - The ExpandedName to find
     * @param focus - The focus to filter the map by
     * @param context - The context to use to find the map
     * @return Map<Class,Object> the  key map, mapped by
     * {@link java.lang.Class}.
     */
    private Map findClassKeyMapForName(ExpandedName expandedName,
                                       ExprFocus focus,
                                       ExprContext context) {
        Map mapi = null;
        // This is a read-only lookup: instantiate is false, so no maps are created while
        // searching.
        mapi = getClassKeyMapForName(expandedName, false);
        return getMapFromPatternKey(mapi, focus, context);
    }

    /**
     * Utility function to return the expression pattern key map, optionally
     * instantiating it first.
     * @param instantiate - if true, initialize it first if it is null.
     * @return The key map.
     */
    private Map getClassKeyMap(boolean instantiate) {
        if (classKeyMap == null && instantiate) {
            classKeyMap = new HashMap();
        }
        return classKeyMap;
    }

    /**
     * Utility function to return the expression pattern map, for the given class, optionally
     * instantiating it first. This does not check the values of the name keys.
     * @param javaClass the java class in question
     * @param instantiate if true, initialize on first use.
     * @return Map<ExpandedName,ThreeKeyRegistry> the  key map, mapped by
     * {@link java.lang.Class}.
     */
    private Map getPatternMapForClass(Object javaClass, boolean instantiate) {
        Map classKeyMap = null;
        //first get/make the map of name keys keyed by the java class
        Map mapi = getClassKeyMap(instantiate);
        if (mapi != null) {
            // This outer map is keyed by class, and each of its values is a map keyed by pattern
            // and then by name.
            classKeyMap = (Map) mapi.get(javaClass);
            if (classKeyMap == null && instantiate) {
                classKeyMap = new HashMap();
                mapi.put(javaClass, classKeyMap);
            }
        }
        return classKeyMap;
    }

    /**
     * Utility function to return the expression pattern map, for the given class and pattern, optionally
     * instantiating it first.
     * @param javaClass the java class in question
     * @param pattern the pattern in question
     * @param instantiate if true, initialize on first use.
     * @return Map<ExpandedName,Object> the  key map, mapped by
     * {@link ExpandedName}.
     */
    protected Map getNameKeyMapFromClassKey(Object javaClass,
                                            Object pattern,
                                            boolean instantiate) {
        Map nameKeyMap = null;
        Map mapi = getPatternMapForClass(javaClass, instantiate);
        if (mapi != null) {
            //now get/make the map of name keys for the provided pattern key
            nameKeyMap = (Map) mapi.get(pattern);
            if (nameKeyMap == null && instantiate) {
                nameKeyMap = new HashMap();
                mapi.put(pattern, nameKeyMap);
            }
        }
        return nameKeyMap;
    }

     /**
     * Utility function to return the xpath pattern key map, dependent on a Class
     * @param javaClass - The Class to find
     * @param focus - The focus to filter the map by
     * @param context - The context to use to find the map
     * @return Map<ExpandedName,Object> the  key map, mapped by
     * {@link ExpandedName}.
     */
    protected Map getNameKeyMapFromClassKey(Class javaClass,
                                            ExprFocus focus,
                                            ExprContext context) {
        Map mapi = null;
        mapi = getPatternMapForClass(javaClass, false);
        // This is a read-only lookup; a class never registered gives a null map and a null result.
        return getMapFromPatternKey(mapi, focus, context);
    }
    
    /**
     * Utility method to apply the given focus and context to loop through a pattern map
     * @param maybeMap - The map with patterns as keys that is to be searched to find a map to return
     * @param focus - The focus to use to search for a matching convertor
     * @param context - The expression context to use to search for a matching convertor
     * @return the Map that matches the given focus and context
     */
    protected HashMap getMapFromPatternKey(Map maybeMap,
                                           ExprFocus focus,
                                           ExprContext context) {
        // Returns the inner map of the first pattern key that passes the tests. Keys are visited
        // in HashMap order, so when several patterns match, which one wins is not fixed. The cast
        // holds because every inner map is created as a HashMap.
        HashMap result = null;
        if (maybeMap != null) {
            Iterator i1 = maybeMap.keySet().iterator();
            while (result == null && i1.hasNext()) {
                XPathPatternExpr pk = (XPathPatternExpr)i1.next();
                try {
                    // A null pattern key stands for an entry registered without a pattern. It
                    // matches when no focus is given.
                    if (pk == null && focus == null) {
                        //if its root with no focus
                        result = (HashMap)maybeMap.get(pk);
                    } else if (pk != null && focus != null && pk.matches(focus, context)) {
                        //if its matches the focus
                        result = (HashMap)maybeMap.get(pk);
                    }
                    // A null pattern key that is the only key also matches when a focus is given.
                    // An ExprException from any pattern makes the whole lookup return null, even
                    // if a later key would match.
                    if (pk == null && maybeMap.size() == 1) {
                        //if its root with no lexical context, provide it anyway
                        result = (HashMap)maybeMap.get(pk);
                    } else if (pk != null && focus != null && pk.matches(focus, context)) {
                        //if its matches the focus
                        result = (HashMap)maybeMap.get(pk);
                    }
                } catch (ExprException e) {
                    //break out
                    return null;
                }
            }
        }
        return result;
    }    
}
