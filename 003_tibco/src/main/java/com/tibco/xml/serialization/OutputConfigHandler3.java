package com.tibco.xml.serialization;

import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;

/**
 * Interface for receiving serialization output configuration options.
 */
public interface OutputConfigHandler3 extends OutputConfigHandler2 {
	/**
	 * @param atomicSerializer the serializer used for atomic values
	 */
	void setAtomicValueSerializer(XmlAtomicValueSerializer atomicSerializer);
}
