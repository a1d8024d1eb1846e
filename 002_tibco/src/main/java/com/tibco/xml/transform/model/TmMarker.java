/*
 * Declares a model node that reports a schema sequence type as its marker type.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.schema.SmSequenceType;

public interface TmMarker extends TmNode {
	SmSequenceType getMarkerType();
}
