/*
 * Adds position-based access to the template-body collection: get, replace, insert and remove by
 * index, plus looking up an element's index.
 */
package com.tibco.xml.transform.model;

public interface TmInsideTemplateBodyList extends TmInsideTemplateBodyCollection {
	TmInsideTemplateBody get(int index);

	TmInsideTemplateBody set(int index, TmInsideTemplateBody obj);

	int indexOf(TmInsideTemplateBody obj);

	void add(int index, TmInsideTemplateBody obj);

	TmInsideTemplateBody remove(int index);
}
