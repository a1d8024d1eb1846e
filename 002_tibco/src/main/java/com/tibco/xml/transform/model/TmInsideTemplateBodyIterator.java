/*
 * Declares a forward-only iterator over template-body nodes with a remove operation.
 */
package com.tibco.xml.transform.model;

public interface TmInsideTemplateBodyIterator {

	boolean hasNext();

	TmInsideTemplateBody next();

	void remove();
}
