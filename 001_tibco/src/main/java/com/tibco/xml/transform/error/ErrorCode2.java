/*
 * Holds error codes as single shared constants, currently only XTSE0010, whose toString gives the
 * code text passed to error constructors; serialization keeps one instance per code.
 */
package com.tibco.xml.transform.error;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Typesafe enumeration of error codes.
 * 
 */
public class ErrorCode2 implements Serializable {
	public static final ErrorCode2 XTSE0010 = new ErrorCode2("XTSE0010");

	private final String label;
	private static int count=0;
	private static final ErrorCode2[] values=
		{ ErrorCode2.XTSE0010 };

	/**
	 * Ordinals come from the static counter in creation order, so XTSE0010 gets 0, which is its
	 * slot in values.
	 */
	private final int ordinal=count++;

	public String toString() {
		return this.label;
	}

	/**
	 * Swaps a deserialized copy for the constant at the same ordinal, so codes can still be
	 * compared with ==.
	 */
	Object readResolve() throws ObjectStreamException {
		return values[ordinal];
	}

	private ErrorCode2(String label) {
		this.label=label;
	}
}
