/*
 * Marker NodeWriter role; the default factory fills it with ParamElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface ParamWriter extends NodeWriter {

}
