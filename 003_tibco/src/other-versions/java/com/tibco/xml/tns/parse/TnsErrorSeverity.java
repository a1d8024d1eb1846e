/*
 * Ranks three shared severities by their level numbers, FATAL 15, ERROR 10 and WARNING 5.
 * compareTo gives 1, 0 or -1, so "at least severity S" means compareTo(S) >= 0.
 */
package com.tibco.xml.tns.parse;

public class TnsErrorSeverity implements Comparable {

	public static final TnsErrorSeverity FATAL	= new TnsErrorSeverity("Fatal error", 15);
	public static final TnsErrorSeverity ERROR	= new TnsErrorSeverity("Error", 10);
	public static final TnsErrorSeverity WARNING	= new TnsErrorSeverity("Warning", 5);

	private final String name;
	private final int level;

	private TnsErrorSeverity(String name, int level) {
		this.name = name;
		this.level = level;
	}

	public String toString() {
		return name;
	}
	/**
	 * The argument is cast, so a non-severity argument throws ClassCastException; for example,
	 * ERROR.compareTo(WARNING) returns 1 because 5 < 10.
	 */
	public int compareTo(Object o) {
		int oLevel = ((TnsErrorSeverity)o).level;
		return (oLevel == level) ? 0 : (oLevel < level) ? 1 : -1;
	}
}
