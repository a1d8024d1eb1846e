package com.tibco.xml.transform.model;

/**
 * An ordered list of TmParams.
 * 
 */
public interface TmParamList extends TmParamCollection {
	/**
	 * Index-based access typed to TmParam, in the same shape as TmNodeList.
	 */
	TmParam get(int i);
	TmParam set(int i, TmParam d);
	int indexOf(TmParam d);

	void add(int i, TmParam d);

	TmParam remove(int i);
}
