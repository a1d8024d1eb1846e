/*
 * Finds which class or method carries the function annotations. Each helper returns its argument
 * when that is annotated, otherwise the direct superclass or its matching method if that one is
 * annotated, and otherwise the argument unchanged.
 */
package com.tibco.xml.cxf.common;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;

import java.lang.reflect.Method;

public class CustomXPathFunctionUtils {

	public static Class<? extends Object> getAnnotatedClass(Class<? extends Object> clazz) {
		Class<? extends Object> result = clazz;
		if( clazz != null) {
			XPathFunctionGroup annotation = clazz.getAnnotation(XPathFunctionGroup.class);
			if( annotation == null) {
				Class<?> parentClass = clazz.getSuperclass();
				// Checks only one level up; a null superclass, as for Object or interfaces, yields
				// null.
				annotation = parentClass == null ? null : parentClass.getAnnotation(XPathFunctionGroup.class);
				if( annotation != null) {
					result = parentClass;
				}
			}
		}
		return result;
	}
	
	public static Method getAnnotatedMethod(Method method) {
		Method result = method;
		
		XPathFunction annotation = method.getAnnotation(XPathFunction.class);
		if( annotation == null) {
			//The XPathFunction annotation may be on the equivalent parent-class method instead
			
			Class<?> parentClass = method.getDeclaringClass().getSuperclass();
			try {
				// Needed because annotations on overridden methods are not inherited. Only public
				// methods match, and a null superclass throws here and is caught below.
				Method parentMethod = parentClass.getMethod(method.getName(), method.getParameterTypes());
				annotation = parentMethod.getAnnotation(XPathFunction.class);
				if( annotation != null) {
					result = parentMethod;
				}
			} catch (Exception e) {
				//no matching parent-class method; keep the original method
			}
		}
		return result;
	}
}
