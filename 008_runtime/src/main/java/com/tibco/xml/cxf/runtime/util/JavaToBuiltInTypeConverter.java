/*
 * Looks up the XML Schema native type for a Java class. A static table covers each primitive, its
 * boxed class, and String, keyed by Class identity.
 */
package com.tibco.xml.cxf.runtime.util;

import java.util.HashMap;
import java.util.Map;

import org.genxdm.xs.types.NativeType;

public class JavaToBuiltInTypeConverter {
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static Map<Class<?>, NativeType>	nativeTypes;
	
	static {
		nativeTypes = new HashMap<Class<?>,NativeType>();
		nativeTypes.put(Byte.class, NativeType.BYTE);
		nativeTypes.put(byte.class, NativeType.BYTE);
		nativeTypes.put(Short.class, NativeType.SHORT);
		nativeTypes.put(short.class, NativeType.SHORT);
		nativeTypes.put(Integer.class, NativeType.INTEGER);
		nativeTypes.put(int.class, NativeType.INTEGER);
		nativeTypes.put(Long.class, NativeType.LONG);
		nativeTypes.put(long.class, NativeType.LONG);
		nativeTypes.put(Float.class, NativeType.FLOAT);
		nativeTypes.put(float.class, NativeType.FLOAT);
		nativeTypes.put(Double.class, NativeType.DOUBLE);
		nativeTypes.put(double.class, NativeType.DOUBLE);
		nativeTypes.put(Boolean.class, NativeType.BOOLEAN);
		nativeTypes.put(boolean.class, NativeType.BOOLEAN);
		nativeTypes.put(String.class, NativeType.STRING);
	}
	
	/**
	 * Returns null for any unmapped class, for example Character or java.util.Date.
	 */
	public static NativeType getNativeType(Class<?> c) {
		return nativeTypes.get(c);
	}
}
