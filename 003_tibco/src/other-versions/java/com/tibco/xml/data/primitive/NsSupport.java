/*
 * Compares two namespace strings, treating null and empty as the same no-namespace value;
 * otherwise the strings must be equal. For example, (null, "") gives true and ("a", null) gives
 * false.
 */
package com.tibco.xml.data.primitive;

public class NsSupport {

    public static boolean isSameNamespace(String namespace1, String namespace2) {
        if ((namespace1 == null) || (namespace1.length() == 0)) {
            if ((namespace2 == null) || (namespace2.length() == 0)) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((namespace2 == null) || (!namespace1.equals(namespace2) )) {
                return false;
            } else {
                return true;
            }
        }
    }

}
