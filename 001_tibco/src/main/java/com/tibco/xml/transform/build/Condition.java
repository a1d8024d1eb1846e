package com.tibco.xml.transform.build;

/**
 * A condition checked during processing.
 */
public interface Condition
{
	/**
	 * Checks the condition.
	 * @return true if the condition is satisfied.
	 */
	public boolean isSatisfied ();
}
