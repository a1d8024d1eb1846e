/*
 * Declares a set-like container of TmParam values that can be iterated through TmParamIterable.
 */
package com.tibco.xml.transform.model;

/**
 * A collection of TmParams.
 * 
 */
public interface TmParamCollection extends TmParamIterable {
	int size();
	boolean isEmpty();
	boolean contains(TmParam node);
	TmParam[] toArray();
	boolean add(TmParam node);
	boolean remove(TmParam node);
	void clear();
}
