/*
 * Orders methods by name alone, so overloads compare as equal.
 */
package com.tibco.xml.cxf.functionlist;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodNameComparator implements Comparator<Method> {
	@Override
	public int compare(Method m1, Method m2) {
        return m1.getName().compareTo(m2.getName());
    }
}
