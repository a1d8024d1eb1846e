package com.tibco.xml.transform.error;

/**
 * A group of transform errors that can be iterated.
 * 
 */
 
public interface ErrorGroup extends ErrorSource {
	/**
	 * @return the number of errors in the group.
	 */
	int size();

	/**
	 * Adds an error to the group.
	 * @param e the error to add.
	 * @return true if the group changed.
	 */
	boolean contains(TransformError e);

	/**
	 * Adds all errors of another group to this group.
	 * @param eg the group whose errors are added.
	 * @return true if the group changed.
	 */
	boolean containsAll(ErrorGroup eg);

	/**
	 * @return the number of errors with severity ERROR or WARNING.
	 */
	int countNonFatal();

	/**
	 * @return the number of errors with severity MARKER.
	 */
	int countNew();
}
