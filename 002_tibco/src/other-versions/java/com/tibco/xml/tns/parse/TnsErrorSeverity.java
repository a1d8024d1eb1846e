/*
 * Defines three fixed error severities, each a display label plus an integer level that sets their
 * order; the private constructor keeps these the only instances.
 */
package com.tibco.xml.tns.parse;

/**
 * Represents a severity of an error in a TNS parser.
 */
public class TnsErrorSeverity implements Comparable {
	public static final TnsErrorSeverity FATAL = new TnsErrorSeverity(
			"Fatal error", 15);
	public static final TnsErrorSeverity ERROR = new TnsErrorSeverity("Error",
			10);
	public static final TnsErrorSeverity WARNING = new TnsErrorSeverity(
			"Warning", 5);

	private final String label;
	private final int level;

	private TnsErrorSeverity(String label, int level) {
		this.label = label;
		this.level = level;
	}

	public String toString() {
		return label;
	}

	public int compareTo(Object o) {
		int olevel = ((TnsErrorSeverity) o).level;
		// A higher level compares greater. For example, FATAL (15) against WARNING (5) gives 1, so
		// "compareTo(min) >= 0" means at or above min.
		return olevel == level ? 0 : olevel < level ? 1 : -1;
	}

}
