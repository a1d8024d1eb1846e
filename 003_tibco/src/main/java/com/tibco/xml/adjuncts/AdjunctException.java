package com.tibco.xml.adjuncts;

import com.tibco.util.WrappedException;

/**
 * An exception that is thrown by SAF.
 */
public class AdjunctException extends WrappedException {
	/**
	 * Wraps any cause. AdjunctUtilities passes every Throwable from reading through here.
	 */
	public AdjunctException(Throwable ex) {
		super(ex);
	}

	public AdjunctException(String msg) {
		super(msg);
	}
}
