package com.tibco.xml.transform.build;

/**
 * A condition checked during processing.
 */
public interface Condition
{
	/**
	 * Checks the condition, a cancellation request.
	 * @return true if the operation has been cancelled.
	 */
	public boolean hasBeenCancelled ();
}
