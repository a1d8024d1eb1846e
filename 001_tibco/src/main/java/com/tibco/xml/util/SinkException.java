/*
 * Wraps either a cause or a message in a WrappedException subtype.
 */
package com.tibco.xml.util;

import com.tibco.util.WrappedException;

public class SinkException extends WrappedException {
	public SinkException (Throwable ex) {
		super(ex);
	}
	public SinkException (String msg) {
		super(msg);
	}
}
