package com.tibco.xml.transform.model;

/**
 * The terminate value is an AVT, so it may be computed at run time.
 */
public interface  TmMessage extends TmExpr, TmHasSuppliedValue, TmInstruction{
	/**
	 * @return the terminate AVT
	 */
	TmAVT getTerminate();
	/**
	 * @param terminate the termination value to set.
	 */
	void setTerminate(TmAVT terminate);
}
