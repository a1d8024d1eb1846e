/*
 * Declares a typed collection of template-body nodes that mirrors the java.util.Collection
 * operations without generics and is iterable through TmInsideTemplateBodyIterable.
 */
package com.tibco.xml.transform.model;

public interface TmInsideTemplateBodyCollection extends TmInsideTemplateBodyIterable {
	int size();

	boolean isEmpty();

	boolean contains(TmInsideTemplateBody obj);

	TmInsideTemplateBody[] toArray();

	boolean add(TmInsideTemplateBody obj);

	boolean remove(TmInsideTemplateBody obj);

	void clear();
}
