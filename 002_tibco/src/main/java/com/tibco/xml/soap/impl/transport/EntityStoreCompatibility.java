/*
 * Decides by reflection whether a class offers a public, non-abstract getEntityStore() method,
 * caching each class that passes in a synchronized set. A single failed or abstract lookup sets a
 * static flag, after which every check answers false for all classes.
 */
package com.tibco.xml.soap.impl.transport;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Compatibility routines for TransportEntityStore
 */
public class EntityStoreCompatibility {

    /**
     * Shared by all classes: once set, checks skip both the cache and reflection and return false.
     */
    static boolean lookupFailed = false;

    private final static Class[] noArgTypes;
    private final static String getterName = "getEntityStore";

    private final static Set compatibleClasses;

    static {
        noArgTypes = new Class[0];
        compatibleClasses = Collections.synchronizedSet(new HashSet());
    }

    protected static boolean checkEntityStoreCompatibility(final Class clazz) {
        if (lookupFailed)
            return false;
        if (compatibleClasses.contains(clazz))
            return true;
        boolean res = false;
        try {
            // getMethod finds only public methods, inherited ones included; a missing method
            // throws NoSuchMethodException, which is caught below.
            Method getterMethod = clazz.getMethod(getterName, noArgTypes);
            if (getterMethod == null || Modifier.isAbstract(getterMethod.getModifiers()))
                lookupFailed = true;
            else {
                res = true;
                compatibleClasses.add(clazz);
            }
        } catch (Exception e) {
            lookupFailed = true;
        }
        return res;
    }
}
