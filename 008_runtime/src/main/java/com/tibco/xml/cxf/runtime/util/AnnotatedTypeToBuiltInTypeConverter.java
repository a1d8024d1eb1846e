package com.tibco.xml.cxf.runtime.util;

import java.util.HashMap;
import java.util.Map;

import org.genxdm.xs.types.NativeType;

/*
 * NOTE : need to add all possible map annotated type to built
 * in type if required.
 */
public class AnnotatedTypeToBuiltInTypeConverter {
	
	/**
	 * Both node kinds map to ANY_ATOMIC_TYPE. Names without an entry make getNativeType return
	 * null, so callers must handle a missing mapping.
	 */
	private static Map<String,NativeType> nativeTypes = new HashMap<String, NativeType>();
	
	static{
		//in case of node
		nativeTypes.put("node",NativeType.ANY_ATOMIC_TYPE);
		
		//in case of node-set
		nativeTypes.put("node-set",NativeType.ANY_ATOMIC_TYPE);
		
	}
	
	public static NativeType getNativeType(String annotedType){
		return nativeTypes.get(annotedType);
	}

}
