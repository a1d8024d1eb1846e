/*
 * A single call appends named content with a scalar value and returns a SimpleSaxSink.
 */
package com.tibco.xml.util;

public interface SimpleSaxSink {
	SimpleSaxSink appendContent(String nameQual, String scalarValue,
			boolean mayHaveChildren) throws ContentException;
}
