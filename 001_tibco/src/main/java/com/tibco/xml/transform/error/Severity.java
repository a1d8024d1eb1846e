package com.tibco.xml.transform.error;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Typesafe enumeration of error severities.
 * 
 */
public class Severity implements Serializable {
	/** Represents the ERROR severity value. */
	public static final Severity ERROR = new Severity("error");
	/** Represents the WARNING severity value. */
	public static final Severity WARNING = new Severity("warning");
	/** Represents the UNCHECKED severity value. */
	public static final Severity UNCHECKED = new Severity("unchecked");
	/** Represents the AUTOCAST severity value. */
	public static final Severity AUTOCAST = new Severity("autocast");
	/** Represents the MARKER severity value. */
	public static final Severity MARKER = new Severity("marker");
	/** Represents the UNKNOWN severity value. */
	public static final Severity UNKNOWN = new Severity("unknown");

	/**
	 * This runs after the six instances are built. They took ordinals 0 to 5 from the default
	 * zero, and this line then resets the counter.
	 */
	private static int count = 0;
	/**
	 * Must list the instances in declaration order, because readResolve indexes this array by
	 * ordinal.
	 */
	private static final Severity[] values=
		{ Severity.ERROR, Severity.WARNING, Severity.UNCHECKED, Severity.AUTOCAST, Severity.MARKER, Severity.UNKNOWN };

	/** A String label for this value. */
	private final String label;
	private final int ordinal=count++;

	public String toString() {
		return this.label;
	}

	/**
	 * Equality is final and by identity; readResolve keeps one instance per value, so ==
	 * comparisons hold after deserialization.
	 */
	public final boolean equals(Object o) {
		return super.equals(o);
	}

	public final int hashCode() {
		return super.hashCode();
	}

	Object readResolve() throws ObjectStreamException {
		return values[ordinal];
	}

	private Severity(String label) {
		this.label= label;
	}
}
