/*
 * Declares a single operation that runs with the given array of matchers and may raise
 * YapException.
 */
package com.tibco.yap;

public interface RuleSet {
	public void execute(Matcher[] m) throws YapException;
}
