package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiAbstract;
import com.tibco.xml.wsil.WsiItemWithAbstracts;

/**
 * Represents the mutable portion of a WSIL inspection item with abstracts. 
 */
public interface WsiMutableItemWithAbstracts extends WsiMutableComponent,
														WsiItemWithAbstracts {
	/**
	 * ItemWithAbstractsHandler calls this as each abstract child element ends.
	 */
	public void addAbstract(WsiAbstract abstract_);
}
