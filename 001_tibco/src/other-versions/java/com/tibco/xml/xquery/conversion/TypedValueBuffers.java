package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.impl.XmlTypedValueBuffer;

/**
 * Utility class to produce an XmlTypedValueBuffer
 */

public class TypedValueBuffers {
	
	/**
	 * Callers get an AtomSequence; TypedValueBuffer's joining of adjacent values is not used.
	 */
	public static XmlTypedValueBuffer newBuffer(){
		return new AtomSequence();
	}
}
